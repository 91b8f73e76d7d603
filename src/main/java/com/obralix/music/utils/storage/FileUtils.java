package com.obralix.music.utils.storage;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.obralix.music.data.models.Song;
import com.utility.DebugLog;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Announces files to MediaStore and writes a song's album and artist into its file's tags.
 */
public class FileUtils {

    /**
     * Asks the system media scanner to (re)read the file, so MediaStore learns a new, changed or
     * moved file.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Writes the song's album and artist into the file at its path where they differ from the
     * tags, then rescans the file (also when the tags could not be written, so MediaStore still
     * learns a new path). A file on the SD card is edited as a copy in the cache and written back
     * through the stored tree grant. False when the file could not be read or written.
     */
    public static boolean updateSongFile(Context context, Song song) {
        boolean success;
        try {
            File file = new File(song.getData());
            AudioFile audioFile = AudioFileIO.read(file);
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            boolean albumChanged = isChanged(tag, FieldKey.ALBUM, song.getAlbumName());
            boolean artistChanged = isChanged(tag, FieldKey.ARTIST, song.getArtistName());
            if (albumChanged || artistChanged) {
                boolean onSdCard = ActivityPermissionHelper.isOnSdCard(context, song.getData());
                File copy = new File(context.getCacheDir(), file.getName());
                if (onSdCard) {
                    copy(new FileInputStream(file), new FileOutputStream(copy));
                    audioFile = AudioFileIO.read(copy);
                    tag = audioFile.getTagOrCreateAndSetDefault();
                }
                if (albumChanged)
                    tag.setField(FieldKey.ALBUM, song.getAlbumName());
                if (artistChanged)
                    tag.setField(FieldKey.ARTIST, song.getArtistName());
                audioFile.commit();
                if (onSdCard) {
                    copy(new FileInputStream(copy), context.getContentResolver()
                            .openOutputStream(ActivityPermissionHelper.getDocumentFile(context, file).getUri(), "wt"));
                    copy.delete();
                }
            }
            success = true;
        } catch (Exception e) {
            DebugLog.loge(e);
            success = false;
        }
        scanFile(context, song.getData());
        return success;
    }

    /**
     * MediaStore's "<unknown>" stands for an empty tag and is never written.
     */
    private static boolean isChanged(Tag tag, FieldKey key, String value) {
        return value != null && !value.equals(MediaStore.UNKNOWN_STRING) && !value.equals(tag.getFirst(key));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0)
                out.write(buffer, 0, count);
        } finally {
            in.close();
            out.close();
        }
    }
}
