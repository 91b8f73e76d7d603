/*
 * Keeps the excluded folder paths as one JSON array string in shared preferences, under a single
 * key. Every method reads the whole string and parses it, then either writes a changed copy back
 * or returns its entries as a list. A missing value reads as an empty array. A null context or
 * folder makes add and remove do nothing, and a null context makes the getter return an empty
 * list.
 */
package com.obralix.music.helper;

import android.content.Context;

import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExcludedFolders {

    public static void addExcludedFolder(Context context, String folder) {
        if (context == null || folder == null)
            return;
        // A missing key defaults to "[]", so the first add creates a one-element array.
        String excludedFolders = SharedPreference.getString(context, "com.obralix.music.mp3.mp3playerEXCLUDE_FOLDERS", "[]");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(excludedFolders);
            // There is no duplicate check, so adding a path twice stores it twice;
            // removeExcludedFolder then drops every copy.
            jsonArray.put(folder);
            SharedPreference.setString(context, "com.obralix.music.mp3.mp3playerEXCLUDE_FOLDERS", jsonArray.toString());
        } catch (JSONException e1) {
            DebugLog.loge(e1);
        }
    }

    public static void removeExcludedFolder(Context context, String folder) {
        if (context == null || folder == null)
            return;
        String excludedFolders = SharedPreference.getString(context, "com.obralix.music.mp3.mp3playerEXCLUDE_FOLDERS", "[]");
        JSONArray jsonArray;

        try {
            jsonArray = new JSONArray(excludedFolders);
            JSONArray newjsonArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries are compared with equals against the String, so only exact,
                // case-sensitive matches are removed, and every other entry is copied over in its
                // original order.
                if (!jsonArray.get(i).equals(folder))
                    newjsonArray.put(jsonArray.get(i));
            }
            SharedPreference.setString(context, "com.obralix.music.mp3.mp3playerEXCLUDE_FOLDERS", newjsonArray.toString());
        } catch (JSONException e1) {
            DebugLog.loge(e1);
        }
    }

    public static List<String> getExcludedFolders(Context context) {
        List<String> excludedFolders = new ArrayList<>();
        if (context == null) {
            return excludedFolders;
        }
        String excludedFoldersStr = SharedPreference.getString(context, "com.obralix.music.mp3.mp3playerEXCLUDE_FOLDERS", "[]");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(excludedFoldersStr);
            for (int i = 0; i < jsonArray.length(); ++i) {
                DebugLog.loge("folder: " + jsonArray.getString(i));
                excludedFolders.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            // On failure the method returns the entries read before it; unparsable text gives an
            // empty list.
            e.printStackTrace();
        }
        return excludedFolders;
    }
}
