package com.obralix.music.ui.custom;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onHide once when the list has scrolled down past a threshold, and onShow once when it has
 * scrolled back up past it. Used to slide a button or search box away while the user scrolls.
 */
public abstract class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    /**
     * Scroll distance in pixels needed to switch.
     */
    private static final int THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (visible && scrolledDistance > THRESHOLD) {
            onHide();
            visible = false;
            scrolledDistance = 0;
        } else if (!visible && scrolledDistance < -THRESHOLD) {
            onShow();
            visible = true;
            scrolledDistance = 0;
        }
        // Only movement in the direction that would switch is counted.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
