package com.obralix.music.ui.playlist.list;

import android.view.View;

import com.obralix.music.data.models.Playlist;

/**
 * Row callbacks of the playlist list: a tap on a playlist and a tap on its more button.
 */
public interface PlaylistActions {
    void onPlaylistClicked(Playlist playlist);

    void onMoreClicked(View v, Playlist playlist, int position);
}
