/*
 * Stand-in for the com.utility utility library: DebugLog, the app's logging helper. Only the
 * members the app calls, written on android.util.Log.
 */
package com.utility;

import android.util.Log;

/**
 * Writes debug and error lines to logcat under one tag.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void logd(String message) {
        Log.d(TAG, message);
    }

    public static void loge(String message) {
        Log.e(TAG, message);
    }

    /**
     * Logs the throwable with its stack trace.
     */
    public static void loge(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
