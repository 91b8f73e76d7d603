/*
 * Base dialog fragment for editing audio file tags. A subclass gives the layout, the file paths,
 * the view setup and the save action. onCreateDialog inflates and binds the layout, stores the
 * paths and builds the dialog. The tag getters read fields from the first path's tag, and writes
 * go to a TagEditorTask along with a callback. The view binding is released in onDestroy.
 */
package com.obralix.music.ui.tageditor;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obralix.music.data.models.ArtworkInfo;
import com.obralix.music.data.models.Song;
import com.utility.DebugLog;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

public abstract class BaseTagEditDialog
        extends DialogFragment {

    /**
     * Set only when a layout was inflated; cleared in onDestroy.
     */
    protected Unbinder unbinder;

    /**
     * Stored in onCreateDialog; the tag getters read index 0, so they rely on it holding at least
     * one path.
     */
    private List<String> filePaths;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = null;
        // A layout id of 0 inflates nothing, and setupViews and the dialog then get a null view.
        int layoutId = getLayoutId(savedInstanceState);
        if (layoutId != 0) {
            view = LayoutInflater.from(getContext()).inflate(layoutId, null);
            unbinder = ButterKnife.bind(this, view);
        }

        filePaths = getFilePaths();
        // With no files there is nothing to edit: the fragment closes and a plain dialog is
        // returned; a null list here throws.
        if (filePaths.isEmpty()) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        // Runs only after binding and only when there is at least one file.
        setupViews(savedInstanceState, view);

        return new MaterialDialog.Builder(getActivity())
                .customView(view, false)
                .build();
    }

    protected void writeSongTags(Song song, Map<FieldKey, String> data, ArtworkInfo artworkInfo, TagEditCallback callback) {
        // Calls getFilePaths again instead of using the stored list, so a subclass that builds
        // paths from a query runs that query again here.
        new TagEditorTask(getActivity(), callback)
                .execute(new TagEditorTask.TagEditRequest(song, getFilePaths(), data, artworkInfo));
    }

    protected void writeAlbumTags(Map<FieldKey, String> data, ArtworkInfo artworkInfo, TagEditCallback callback) {
        new TagEditorTask(getActivity(), callback)
                .execute(new TagEditorTask.TagEditRequest(getFilePaths(), data, artworkInfo));
    }

    protected String getAlbumTitle() {
        try {
            // Any failure, such as an empty path list or an unreadable tag, ends up in the catch
            // and gives null.
            return readAudioFile(filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.ALBUM);
        } catch (Exception ignored) {
            return null;
        }
    }

    protected String getAlbumArtist() {
        try {
            return readAudioFile(filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.ALBUM_ARTIST);
        } catch (Exception ignored) {
            return null;
        }
    }

    protected String getYear() {
        try {
            return readAudioFile(filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.YEAR);
        } catch (Exception ignored) {
            return null;
        }
    }

    protected String getGenre() {
        try {
            return readAudioFile(filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.GENRE);
        } catch (Exception ignored) {
            return null;
        }
    }

    protected String getLyrics() {
        try {
            return readAudioFile(filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.LYRICS);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A read failure is logged and an empty AudioFile is returned instead of an exception.
     * Whatever the getter then does with that object is covered by the getter's own catch.
     */
    private AudioFile readAudioFile(String path) {
        try {
            return AudioFileIO.read(new File(path));
        } catch (Exception e) {
            DebugLog.loge("Could not read audio file " + path);
            return new AudioFile();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Resize with the soft keyboard and use 80% of the activity width
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (getDialog().getWindow() != null) {
            // Example: a decor view 1080 px wide gives 1080 * 8 / 10 = 864 px, since the
            // multiplication comes before the integer division.
            getDialog().getWindow().setLayout(getActivity().getWindow().getDecorView().getWidth() * 8 / 10,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinder.EMPTY is left alone; a real binding is unbound once, and the null assignment
        // below keeps it from being unbound twice.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        unbinder = null;
    }

    protected abstract void setupViews(Bundle savedInstanceState, View view);

    protected abstract void onSaveClicked();

    /**
     * Called in onCreateDialog and on every write; it must return a list, possibly empty, and not
     * null.
     */
    protected abstract List<String> getFilePaths();

    /**
     * Returning 0 means no custom view is inflated.
     */
    protected abstract int getLayoutId(Bundle savedInstanceState);

    /**
     * Passed to TagEditorTask, which reports the outcome of the write through it.
     */
    public interface TagEditCallback {

        void onSuccess();

        void onFailure();
    }

}
