/*
 * Callbacks the presenter uses to show a loaded playlist and report a finished copy, plus
 * song-list callbacks.
 */
package com.obralix.music.ui.playlist.details;

import com.obralix.music.data.models.Playlist;
import com.obralix.music.ui.base.BaseView;
import com.obralix.music.ui.songs.SongListView;

public interface PlaylistDetailsView extends BaseView, SongListView {
	void showPlaylist(Playlist playlist);
	void onPlaylistCopied();
}
