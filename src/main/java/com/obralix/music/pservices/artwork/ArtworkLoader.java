package com.obralix.music.pservices.artwork;

import android.graphics.Bitmap;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.util.AlbumArtUri;
import com.obralix.music.ui.custom.glide.audiocover.AudioFileCover;

/**
 * Glide request settings for music artwork; every request built here shares the same disk cache
 * strategy, size, placeholder, fade animation and signature.
 */
public class ArtworkLoader {
    public static final DiskCacheStrategy DISK_CACHE_STRATEGY = DiskCacheStrategy.NONE;

    // Loads the cover from the audio file itself, or else the album art by album id.
    public static DrawableTypeRequest loadArtwork(RequestManager glide, Song song, boolean fromAudioFile) {
        // With fromAudioFile set, the cover is read from the audio file at song.data; otherwise the
        // lookup goes by album id, so songs on one album share an image.
        if (fromAudioFile) {
            return glide.load(new AudioFileCover(song.data));
        } else {
            return glide.load(AlbumArtUri.getAlbumArtUri(song.albumId));
        }
    }

    /**
     * The signature carries song.dateModified, so a song whose modified date changes gets a new
     * cache key and reloads its artwork rather than reusing the old image.
     */
    public static Key createSignature(Song song) {
        return new com.bumptech.glide.signature.MediaStoreSignature(
                "",
                song.dateModified,
                0);
    }

    public static class ArtworkRequestBuilder {
        final RequestManager requestManager;
        final Song song;
        boolean fromAudioFile;

        public static ArtworkRequestBuilder create(RequestManager requestManager,
                                                   Song song) {
            return new ArtworkRequestBuilder(requestManager, song);
        }

        private ArtworkRequestBuilder(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public ArtworkRequest build() {
            return new ArtworkRequest(this);
        }

        /**
         * Defaults to false until set, which makes the request use the album id lookup.
         */
        public ArtworkRequestBuilder setFromAudioFile(boolean fromAudioFile) {
            this.fromAudioFile = fromAudioFile;
            return this;
        }
    }

    public static class ArtworkRequest {
        private final ArtworkRequestBuilder builder;

        public ArtworkRequest(ArtworkRequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * Every request asks for a 400 by 400 bitmap and shows ic_img_song_default when loading fails.
         */
        public com.bumptech.glide.BitmapRequestBuilder<?, Bitmap> build() {
            return loadArtwork(builder.requestManager, builder.song, builder.fromAudioFile)
                    .asBitmap()
                    .diskCacheStrategy(DISK_CACHE_STRATEGY)
                    .override(400, 400)
                    .error(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(createSignature(builder.song));
        }
    }

}
