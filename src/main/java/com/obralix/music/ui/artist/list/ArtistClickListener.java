package com.obralix.music.ui.artist.list;

import android.view.View;

import com.obralix.music.data.models.Artist;

/**
 * onMoreClick carries the clicked view and the list position; onItemClick receives only the
 * artist.
 */
public interface ArtistClickListener {
	void onMoreClick(View view, Artist artist, int position);

	void onItemClick(Artist artist);
}
