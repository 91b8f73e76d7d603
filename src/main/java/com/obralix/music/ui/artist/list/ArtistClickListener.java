package com.obralix.music.ui.artist.list;

import android.view.View;

import com.obralix.music.data.models.Artist;

/**
 * onItemClick carries the clicked view and the list position; onMoreClick receives only the
 * artist.
 */
public interface ArtistClickListener {
	void onItemClick(View view, Artist artist, int position);

	void onMoreClick(Artist artist);
}
