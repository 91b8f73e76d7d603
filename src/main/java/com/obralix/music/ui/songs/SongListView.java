package com.obralix.music.ui.songs;

import android.view.View;

import com.obralix.music.data.models.Song;

/**
 * Row callbacks of a song list (SongAdapter, FileMemoryAdapter): a tap on a song and a tap on its
 * more button.
 */
public interface SongListView {
    void onSongClick(Song song, int position);

    void showSongMenu(View v, Song song, int position);
}
