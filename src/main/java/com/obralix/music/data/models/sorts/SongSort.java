package com.obralix.music.data.models.sorts;

/**
 * Song list orders. Stored by name in AppPreferences, so the names must not change.
 */
public enum SongSort {
    NAME,
    ALBUM,
    ARTIST,
    DURATION,
    DATE_MODIFIED
}
