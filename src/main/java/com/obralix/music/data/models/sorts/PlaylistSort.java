package com.obralix.music.data.models.sorts;

/**
 * Playlist list orders. Stored by name in AppPreferences, so the names must not change.
 */
public enum PlaylistSort {
    NAME
}
