package com.obralix.music.ui.custom.glide.audiocover;

/**
 * Glide model for the cover picture embedded in an audio file. Two covers of the same path are
 * equal, so Glide treats them as one request.
 */
public class AudioFileCover {
    public final String filePath;

    public AudioFileCover(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudioFileCover)) return false;
        AudioFileCover that = (AudioFileCover) o;
        return filePath != null ? filePath.equals(that.filePath) : that.filePath == null;
    }

    @Override
    public int hashCode() {
        return filePath != null ? filePath.hashCode() : 0;
    }
}
