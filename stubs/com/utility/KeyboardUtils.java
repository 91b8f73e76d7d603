/*
 * Stand-in for the com.utility utility library: KeyboardUtils, a soft-keyboard visibility
 * listener for an activity. Only the members the app calls.
 */
package com.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes, by comparing the visible frame height with the
 * height of the activity's root view on each layout pass.
 */
public class KeyboardUtils {

    /**
     * Receives the new keyboard state, only when it changes.
     */
    public interface KeyboardToggleListener {
        void onToggle(boolean isVisible);
    }

    public static void addKeyboardToggleListener(Activity activity, KeyboardToggleListener listener) {
        View root = activity.getWindow().getDecorView();
        Rect visibleFrame = new Rect();
        boolean[] lastVisible = {false};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            root.getWindowVisibleDisplayFrame(visibleFrame);
            int rootHeight = root.getRootView().getHeight();
            // The keyboard covers far more than the status and navigation bars do.
            boolean isVisible = rootHeight - visibleFrame.height() > rootHeight / 4;
            if (isVisible != lastVisible[0]) {
                lastVisible[0] = isVisible;
                listener.onToggle(isVisible);
            }
        });
    }
}
