package com.obralix.music.data.models;

import android.graphics.Bitmap;

/**
 * New cover art for a tag edit: a null artwork means the cover is removed.
 */
public class ArtworkInfo {

    public final long albumId;
    public final Bitmap artwork;

    public ArtworkInfo(long albumId, Bitmap artwork) {
        this.albumId = albumId;
        this.artwork = artwork;
    }
}
