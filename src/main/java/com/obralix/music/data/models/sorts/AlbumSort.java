package com.obralix.music.data.models.sorts;

/**
 * Album list orders. Stored by name in AppPreferences, so the names must not change.
 */
public enum AlbumSort {
    NAME,
    NO_OF_TRACKS
}
