/*
 * Stand-in for com.obralix.lib, the maker's ad and rate library: AdLibHelper. The rate prompt is
 * not rebuilt; the exit flag is a plain static flag. Only the members the app calls.
 */
package com.obralix.lib;

import android.app.Activity;

/**
 * Rate prompt on exit and the flag that asks the host activity to finish.
 */
public class AdLibHelper {

    private static boolean exitRequested = false;

    /**
     * Shows no prompt and returns false, so the caller goes on with its own exit path.
     */
    public static boolean showRateDialogIfNeeded(Activity activity, int times, String feedbackEmail, String appName) {
        return false;
    }

    public static boolean isExitRequested() {
        return exitRequested;
    }

    public static void setExitRequested(boolean requested) {
        exitRequested = requested;
    }
}
