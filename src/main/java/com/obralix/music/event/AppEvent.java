package com.obralix.music.event;

/**
 * Constants name the kinds of messages carried on the app's event bus, and the trailing counts
 * record how many constants each group holds.
 */
public enum AppEvent {
    // System event: update music list
    PLAYLIST_LIST_CHANGED,
    SONG_LIST_CHANGED,
    ALBUM_LIST_CHANGED,
    ARTIST_LIST_CHANGED,
    FOLDER_LIST_CHANGED,  // = 5

    SONG_DELETED,
    ALBUM_DELETED,
    ARTIST_DELETED,
    FOLDER_DELETED,  // = 4

    // Data/Music Item has changed
    PLAYLIST_CHANGED,
    ARTIST_CHANGED,
    ALBUM_CHANGED,
    SONG_CHANGED,
    FOLDER_CHANGED,  // = 5

    // Sort event
    PLAYLIST_SORT,
    ARTIST_SORT,
    ALBUM_SORT,
    SONG_SORT,
    FOLDER_SORT,  // = 5

    GRID_VIEWS,  // = 1 event

    // UI event
    MAIN_TAB_CHANGE,  // = 1 event

    // Permission event
    REQUEST_PERMISSION,  // = 1 event

    // Preferences
    CHANGE_THEME,
    // Firebase
    FIREBASE_CONFIG_LOADED  // = 2 events
}
