package com.obralix.music.ui.playlist.list;

/**
 * The playlist tab's view; the presenter and the adapter take it as a PlaylistListener.
 */
public interface PlaylistView extends PlaylistListener {
}
