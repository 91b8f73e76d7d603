/*
 * Launches outside apps to send feedback email, open the store listing and share the app link.
 * Each action builds an implicit intent and starts it from the given context. Failures from a
 * missing handler are caught: sendFeedback shows a toast, and the store and share actions do
 * nothing. The public static fields supply the address, package, name and link these intents use,
 * and they can be reassigned before a call.
 */
package com.obralix.music.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.dolbymusicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class AppActions {

    public static String feedbackEmail = "feedback@app.example";
    public static String appPackage = "com.dolbymusicplayerpro";
    public static String appName = "Dolby HD Music Player";
    public static String appUrl = "http://play.google.com/store/apps/details?id=com.dolbymusicplayer";

    /**
     * ACTION_SENDTO with a mailto URI limits handlers to email apps; when none is installed,
     * startActivity throws ActivityNotFoundException and the user sees msg_no_email_app.
     */
    public static void sendFeedback(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + feedbackEmail));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_title));
        try {
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.lbl_send_feedback)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, R.string.msg_no_email_app);
        }
    }

    /**
     * Tries the market: scheme first so a store app opens the listing, then falls back to the
     * https page; if that also fails, nothing happens. FLAG_ACTIVITY_NEW_TASK lets this start from
     * a context that is not an activity.
     */
    public static void rateApp(Context context) {
        Intent goMarket = new Intent(Intent.ACTION_VIEW);
        goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            goMarket.setData(Uri.parse("market://details?id=" + appPackage));
            context.startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
            try {
                goMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
                context.startActivity(goMarket);
            } catch (Exception stillBad) {
                //No-op
            }
        }
    }

    /**
     * Opens the store page of the pro version. That page is the one rateApp opens (appPackage).
     */
    public static void openProVersionStore(Context context) {
        rateApp(context);
    }

    /**
     * Works the same way as rateApp but uses a fixed package id instead of appPackage.
     */
    public static void rateAppDirect(Context context) {
        Intent goMarket = new Intent(Intent.ACTION_VIEW);
        goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            goMarket.setData(Uri.parse("market://details?id=com.dolbymusicplayer"));
            context.startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
            try {
                goMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dolbymusicplayer"));
                context.startActivity(goMarket);
            } catch (Exception stillBad) {
                //No-op
            }
        }
    }

    /**
     * The first targeted intent becomes the chooser's main intent and the rest are offered through
     * EXTRA_INITIAL_INTENTS; for example, if only two of the six names match, the chooser lists
     * those two apps. With no match nothing opens.
     */
    public static void shareApp(Context context) {
        if (context == null) {
            return;
        }
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent shareIntent;
        String[] targetNames = new String[]{"facebook", "twitter", "plus", "line", "zalo", "gmail"};
        for (String target : targetNames) {
            shareIntent = createShareIntent(context, target);
            if (shareIntent != null) {
                targetedShareIntents.add(shareIntent);
            }
        }
        if (!targetedShareIntents.isEmpty()) {
            try {
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), context.getString(R.string.lbl_share_app));
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
                context.startActivity(chooserIntent);
            } catch (Exception ex) {
            }
        }
    }

    private static Intent createShareIntent(Context context, String targetName) {
        Intent it = new Intent(Intent.ACTION_SEND);
        if (targetName.equals("gmail")) {
            it.setType("*/*");
        } else {
            it.setType("text/plain");
        }
        boolean found = false;
        PackageManager packManager = context.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(it, 0);
        if (!resolvedInfoList.isEmpty()) {
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(targetName) || resolveInfo.activityInfo.name.toLowerCase().contains(targetName)) {
                    it.putExtra(Intent.EXTRA_SUBJECT, appName);
                    it.putExtra(Intent.EXTRA_TEXT, appUrl);
                    it.setPackage(resolveInfo.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return null;
            }
            return it;
        }
        return null;
    }

}
