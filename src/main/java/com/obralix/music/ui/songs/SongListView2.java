/*
 * View contract that combines BaseView and SongListView and adds two calls: show a list of songs
 * and stop the refresh indicator.
 */
package com.obralix.music.ui.songs;

import com.obralix.music.data.models.Song;
import com.obralix.music.ui.base.BaseView;

import java.util.List;

public interface SongListView2 extends BaseView, SongListView {

    void showSongs(List<Song> songs);

    void hideRefreshing();
}
