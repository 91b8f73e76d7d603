package com.obralix.music.ui.base;

/**
 * Marker for a view a presenter drives.
 */
public interface MvpView {
}
