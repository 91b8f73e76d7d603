/*
 * Callbacks for a click on an album item and on its options.
 */
package com.obralix.music.ui.album.list;

import android.view.View;

import com.obralix.music.data.models.Album;

public interface AlbumItemListener {
	void onMoreClick(View v, Album item, int pos);

	void onItemClick(Album item);
}
