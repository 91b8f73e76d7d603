/*
 * Connects the AudioFileCover model to Glide's stream loading. Glide asks the Factory for a
 * loader, and the loader gives each request a new AudioFileCoverFetcher, which reads the picture
 * embedded in the file.
 */
package com.obralix.music.ui.custom.glide.audiocover;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/**
 * Lets Glide load an {@link AudioFileCover}; registered with
 * {@code Glide.register(AudioFileCover.class, InputStream.class, new AudioFileCoverLoader.Factory())}.
 */
public class AudioFileCoverLoader implements StreamModelLoader<AudioFileCover> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(AudioFileCover model, int width, int height) {
        // Width and height are ignored. The fetcher returns the picture at its stored size and
        // leaves any scaling to Glide's decoding.
        return new AudioFileCoverFetcher(model);
    }

    public static class Factory implements ModelLoaderFactory<AudioFileCover, InputStream> {

        @Override
        public ModelLoader<AudioFileCover, InputStream> build(Context context, GenericLoaderFactory factories) {
            // Keeps no state, so a new loader per build is enough and teardown has nothing to
            // release.
            return new AudioFileCoverLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
