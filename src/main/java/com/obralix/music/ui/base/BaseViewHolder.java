package com.obralix.music.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder base. bind blanks the row through clear before the subclass fills it, so a recycled
 * row shows nothing stale.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected void clear() {
    }

    public void bind(int position) {
        clear();
    }
}
