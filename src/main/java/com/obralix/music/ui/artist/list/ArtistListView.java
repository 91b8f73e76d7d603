/*
 * Contract the presenter uses to deliver artist lists, plus click and base-view callbacks.
 */
package com.obralix.music.ui.artist.list;

import com.obralix.music.data.models.Artist;
import com.obralix.music.ui.base.BaseView;

import java.util.List;

public interface ArtistListView extends ArtistClickListener, BaseView{
    void showArtists(List<Artist> artists);
}
