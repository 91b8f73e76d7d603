/*
 * View contract for the artist screen, adding showSongs to the base and song-list views.
 */
package com.obralix.music.ui.artist.details;

import com.obralix.music.data.models.Song;
import com.obralix.music.ui.base.BaseView;
import com.obralix.music.ui.songs.SongListView;

import java.util.List;

public interface ArtistDetailsView extends BaseView, SongListView {

    void showSongs(List<Song> songList);

}
