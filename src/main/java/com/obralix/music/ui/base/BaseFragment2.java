package com.obralix.music.ui.base;

import com.obralix.music.ui.songs.SongAdapter;

/**
 * Base of the screens that show a song list through a SongAdapter. Subclasses create the adapter.
 */
public abstract class BaseFragment2 extends BaseFragment {
    protected SongAdapter adapter;
}
