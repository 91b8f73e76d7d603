package com.obralix.music.ui.base;

/**
 * Marker for the screens' view interfaces; the same role as MvpView.
 */
public interface BaseView extends MvpView {
}
