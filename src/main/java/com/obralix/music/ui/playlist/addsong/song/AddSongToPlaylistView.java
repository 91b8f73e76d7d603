/*
 * Lets the presenter give the screen its title and the playlists to choose from, and signal that
 * the songs were saved.
 */
package com.obralix.music.ui.playlist.addsong.song;

import com.obralix.music.data.models.Playlist;
import com.obralix.music.ui.base.BaseView;

import java.util.List;

public interface AddSongToPlaylistView extends BaseView {
    void showPlaylists(List<Playlist> playlists);
    void onSongsAdded();
    /**
     * Shows the "add ... to playlist" title text.
     */
    void showTitle(String title);
}
