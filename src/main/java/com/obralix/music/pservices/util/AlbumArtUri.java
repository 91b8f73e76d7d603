package com.obralix.music.pservices.util;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Builds the MediaStore album-art Uri for an album id.
 */
public class AlbumArtUri {

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }
}
