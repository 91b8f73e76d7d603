package com.obralix.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by LockScreenManager.init while the lock-screen player is on. Screen off (and boot,
 * which only a manifest receiver would ever see) starts the lock-screen service. Screen on and user
 * present are left alone: the overlay stays until the user swipes or taps it away.
 */
public class LockScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            LockScreenManager.startLockScreenService(context);
        }
    }
}
