/*
 * Contract for the playlist screen: base view behaviour, playlist actions and a callback that
 * receives the list to show.
 */
package com.obralix.music.ui.playlist.list;

import com.obralix.music.data.models.Playlist;
import com.obralix.music.ui.base.BaseView;

import java.util.List;

public interface PlaylistListener extends BaseView, PlaylistActions {
    void showPlaylists(List<Playlist> playlists);
}
