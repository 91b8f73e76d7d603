package com.obralix.music.data.models.sorts;

/**
 * Artist list orders. Stored by name in AppPreferences, so the names must not change.
 */
public enum ArtistSort {
    NAME,
    NO_OF_TRACKS,
    NO_OF_ALBUMS
}
