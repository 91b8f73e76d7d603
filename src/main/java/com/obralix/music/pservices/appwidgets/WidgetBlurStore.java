/*
 * Keeps the blur settings of every widget as one JSON array of WidgetBlur in shared preferences
 * under a single key. saveBlur reads the whole array, updates or appends the entry for one id, and
 * writes the array back. getBlur reads the array and returns the matching entry, or a default if
 * there is none.
 */
package com.obralix.music.pservices.appwidgets;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obralix.music.data.models.WidgetBlur;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetBlurStore {
    private static final String WIDGET_BLUR_KEY = "com.obralix.music.mp3.mp3playerNEW_WIDGET_SELECTED2";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static WidgetBlurStore instance;

    public static WidgetBlurStore getInstance() {
        if (instance == null)
            instance = new WidgetBlurStore();
        return instance;
    }

    public void saveBlur(Context context, WidgetBlur blur) {
        Gson gson = new GsonBuilder().create();


        //list appwidgetids
        List<WidgetBlur> blurList = new ArrayList<>();
        boolean isExist = false;
        try {
            // If nothing is stored yet or the JSON can't be parsed, the exception is caught and
            // blurList stays empty, so the array written back holds only the new entry.
            blurList.addAll(Arrays.asList(gson.fromJson(SharedPreference.getString(context, WIDGET_BLUR_KEY, null), WidgetBlur[].class)));
            if (blurList != null && blurList.size() > 0)
                for (WidgetBlur wg : blurList) {
                    // Ids are compared by value; the first match is updated in place and every
                    // other entry is written back unchanged.
                    if (wg.id == blur.id) {
                        isExist = true;
                        wg.opacity = blur.opacity;
                        wg.isRound = blur.isRound;
                        break;
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isExist)
            blurList.add(blur);

        SharedPreference.setString(context, WIDGET_BLUR_KEY, gson.toJson(blurList));
    }

    public WidgetBlur getBlur(Context context, int id) {
        Gson gson = new GsonBuilder().create();

        //list appwidgetids
        try {
            // Arrays.asList returns a fixed-size view, which is enough here because the list is
            // only read.
            List<WidgetBlur> blurList = Arrays.asList(gson.fromJson(SharedPreference.getString(context, WIDGET_BLUR_KEY, null), WidgetBlur[].class));
            if (blurList != null && blurList.size() > 0)
                for (WidgetBlur wg : blurList) {
                    if (wg.id == id)
                        return wg;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned for an unknown id or unreadable data: fully opaque (1f) with square corners.
        return new WidgetBlur(id, 1f, false);
    }
}
