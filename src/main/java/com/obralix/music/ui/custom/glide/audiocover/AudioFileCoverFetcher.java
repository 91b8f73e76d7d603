package com.obralix.music.ui.custom.glide.audiocover;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads the picture embedded in the audio file. A file without one fails the load, so Glide shows
 * the request's error or placeholder image.
 */
public class AudioFileCoverFetcher implements DataFetcher<InputStream> {
    private final AudioFileCover model;

    public AudioFileCoverFetcher(AudioFileCover model) {
        this.model = model;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(model.filePath);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture == null) {
                throw new FileNotFoundException("No embedded picture in " + model.filePath);
            }
            return new ByteArrayInputStream(picture);
        } finally {
            retriever.release();
        }
    }

    @Override
    public void cleanup() {
    }

    /**
     * The path is the cache key; ArtworkLoader adds the file's modified date as the signature.
     */
    @Override
    public String getId() {
        return model.filePath;
    }

    @Override
    public void cancel() {
    }
}
