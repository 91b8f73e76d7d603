package com.obralix.music.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.ArtworkInfo;
import com.obralix.music.data.models.Song;
import com.obralix.music.utils.storage.FileUtils;
import com.utility.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

/**
 * Writes the tag values of a request into each of its files with jaudiotagger, behind a progress
 * dialog, then stores the new values in the songs' rows (which posts SONG_LIST_CHANGED) and asks
 * MediaStore to reread the files. The callback gets onSuccess or onFailure on the main thread.
 */
public class TagEditorTask
        extends ProgressDialogTask<TagEditorTask.TagEditRequest, Void, Boolean> {

    private final BaseTagEditDialog.TagEditCallback callback;

    public TagEditorTask(Context context, BaseTagEditDialog.TagEditCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected Dialog createDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .content(R.string.lbl_please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    /**
     * Any file that cannot be read or written ends the task with false; files written before it
     * keep their new tags.
     */
    @Override
    protected Boolean doInBackground(TagEditRequest... requests) {
        TagEditRequest request = requests[0];
        try {
            List<Song> songs = new ArrayList<>();
            for (String path : request.paths) {
                AudioFile audioFile = AudioFileIO.read(new File(path));
                Tag tag = audioFile.getTagOrCreateAndSetDefault();
                for (Map.Entry<FieldKey, String> field : request.fields.entrySet()) {
                    // MEDIA carries the file path (DialogEditTagSong), not a tag value.
                    if (field.getKey() == FieldKey.MEDIA) {
                        continue;
                    }
                    // An emptied field is removed; jaudiotagger refuses empty numbers.
                    if (field.getValue().isEmpty()) {
                        tag.deleteField(field.getKey());
                    } else {
                        tag.setField(field.getKey(), field.getValue());
                    }
                }
                if (request.artworkInfo != null) {
                    tag.deleteArtworkField();
                    if (request.artworkInfo.artwork != null) {
                        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                        request.artworkInfo.artwork.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
                        Artwork artwork = ArtworkFactory.getNew();
                        artwork.setBinaryData(jpeg.toByteArray());
                        artwork.setMimeType("image/jpeg");
                        tag.setField(artwork);
                    }
                }
                audioFile.commit();
                FileUtils.scanFile(getContext(), path);

                Song song = request.song != null ? request.song
                        : DataManager.getInstance().getDatabaseHelper().getSongByPath(path);
                if (song != null) {
                    applyFields(song, request.fields);
                    songs.add(song);
                }
            }
            DataManager.getInstance().getDatabaseHelper().updateSongs(songs);
            return true;
        } catch (Exception e) {
            DebugLog.loge(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    /**
     * Copies the written values the song rows keep: title, album, artist, year and track.
     */
    private static void applyFields(Song song, Map<FieldKey, String> fields) {
        if (fields.containsKey(FieldKey.TITLE)) {
            song.title = fields.get(FieldKey.TITLE);
        }
        if (fields.containsKey(FieldKey.ALBUM)) {
            song.setAlbumName(fields.get(FieldKey.ALBUM));
        }
        if (fields.containsKey(FieldKey.ARTIST)) {
            song.setArtistName(fields.get(FieldKey.ARTIST));
        }
        if (fields.containsKey(FieldKey.YEAR)) {
            song.year = toInt(fields.get(FieldKey.YEAR));
        }
        if (fields.containsKey(FieldKey.TRACK)) {
            song.trackNumber = toInt(fields.get(FieldKey.TRACK));
        }
    }

    /**
     * 0 (MediaStore's "none") for an empty or unreadable number.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The files to write and the values to write into each. With a song (one-song edit) that
     * song object is updated, otherwise the songs are looked up by path.
     */
    public static class TagEditRequest {

        final Song song;
        final List<String> paths;
        final Map<FieldKey, String> fields;
        /**
         * Null leaves the artwork alone; an ArtworkInfo with a null bitmap removes it.
         */
        final ArtworkInfo artworkInfo;

        public TagEditRequest(Song song, List<String> paths, Map<FieldKey, String> fields, ArtworkInfo artworkInfo) {
            this.song = song;
            this.paths = paths;
            this.fields = fields;
            this.artworkInfo = artworkInfo;
        }

        public TagEditRequest(List<String> paths, Map<FieldKey, String> fields, ArtworkInfo artworkInfo) {
            this(null, paths, fields, artworkInfo);
        }
    }
}
