/*
 * Keeps at most one screen-state broadcast receiver registered, and starts or stops the
 * lock-screen service. The receiver lives in a static field shared by all callers. init() first
 * unregisters any earlier receiver, so repeated calls never leave two registered, then registers a
 * new one for screen off, screen on, user present and boot completed. Starting the service always
 * stops a running instance first.
 */
package com.obralix.music.ui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;

import com.utility.DebugLog;
import com.utility.UtilsLib;

public class LockScreenManager {
    // The registered receiver, kept so that it can be unregistered again
    private static LockScreenReceiver lockScreenReceiver;

    public static void init(Context context) {
        unregisterLockScreenReceiver(context);

        try {
            IntentFilter screenStateFilter = new IntentFilter();
            screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
            screenStateFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            screenStateFilter.setPriority(989);
            lockScreenReceiver = new LockScreenReceiver();
            // If registration throws, the exception is only printed, and lockScreenReceiver still
            // holds the new receiver.
            context.registerReceiver(lockScreenReceiver, screenStateFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterLockScreenReceiver(Context context) {
        if (lockScreenReceiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(lockScreenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when unregistering failed, so the next call does not try the same receiver
        // again.
        lockScreenReceiver = null;
    }

    public static void startLockScreenService(Context context) {
        stopLockScreenService(context);
        // ContextCompat sends a foreground start request on platforms that require one and a plain
        // start request on older ones.
        ContextCompat.startForegroundService(context, new Intent(context, LockScreenService.class));
    }

    public static void stopLockScreenService(Context context) {
        try {
            // The stop request is sent only when isServiceRunning reports the service running; any
            // exception is logged and swallowed, so callers never see it.
            if (UtilsLib.isServiceRunning(context, LockScreenService.class)) {
                Intent in = new Intent(context, LockScreenService.class);
                context.stopService(in);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
