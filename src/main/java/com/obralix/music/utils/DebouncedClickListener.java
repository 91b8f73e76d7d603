/*
 * Drops clicks that come within one second of the previous click and passes the rest to
 * onDebouncedClick.
 */
package com.obralix.music.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        // The time is stored even for dropped clicks, so taps at 5000, 5600 and 6200 ms fire only
        // the first.
        lastClickTime = currentTime;
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        }

        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
