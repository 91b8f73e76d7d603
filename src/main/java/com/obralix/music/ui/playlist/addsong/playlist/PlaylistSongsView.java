package com.obralix.music.ui.playlist.addsong.playlist;

import com.obralix.music.data.models.Song;
import com.obralix.music.ui.base.BaseView;

import java.util.List;

/**
 * Interface define view methods for implementing
 */
public interface PlaylistSongsView extends BaseView {

    /**
     * Implement this method to set title text of songs view
     *
     * @param title {@link String}
     */
    void showTitle(String title);

    /**
     * Handle on songs are added to the playlist
     */
    void onSongsAdded();

    /**
     * Implement this method to display songs to UI
     *
     * @param songs {@link List} of {@link Song}
     */
    void showSongs(List<Song> songs);
}
