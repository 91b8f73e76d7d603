/*
 * Player screen contract: the view displays a playlist list and applies a background resource.
 */
package com.obralix.music.ui.player;

import com.obralix.music.data.models.Playlist;
import com.obralix.music.ui.base.BaseView;

import java.util.List;

public interface PlayerView extends BaseView {

    void showPlaylists(List<Playlist> playlists);

    void setBackground(int background);
}
