/*
 * Edits the tags of one song. The fields are filled from the song model, except genre and lyrics,
 * which are read from the file. On save a blank title is rejected and an unchanged form simply
 * closes. Otherwise a tag map is built from the trimmed values. When a permission is needed, the
 * write is stored as a pending action on the activity and the permission is requested; when it is
 * not, the tags are written at once and a toast reports the outcome.
 */
package com.obralix.music.ui.tageditor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.helper.PendingAction;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.utils.ToastUtils;
import com.obralix.music.utils.permission.ActivityPermissionHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.tag.FieldKey;

public class DialogEditTagSong
        extends BaseTagEditDialog {

    /**
     * Supplies both the initial values and the single file path.
     */
    private Song song;

    @BindView(R.id.title1)
    EditText songTitle;
    @BindView(R.id.title2)
    EditText albumTitle;
    @BindView(R.id.artist)
    EditText artist;
    @BindView(R.id.genre)
    EditText genre;
    @BindView(R.id.year)
    EditText year;
    @BindView(R.id.image_text)
    EditText trackNumber;
    @BindView(R.id.lyrics)
    EditText lyrics;

    public static DialogEditTagSong newInstance(Song song) {
        DialogEditTagSong dialog = new DialogEditTagSong();
        // The song is kept only in a field, not in arguments, so it is absent if the system
        // recreates the dialog, which then has no file and closes.
        dialog.song = song;
        return dialog;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState, View view) {
        populateFields();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after the base onStart, so this wrap-content size replaces the 80% width
        // set there, on every resume.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(getDialog().getWindow().getAttributes());

        wlp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        wlp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(wlp);
    }

    private void populateFields() {
        songTitle.setText(song.getTitle());
        // The cursor is put at the end of each text so typing appends.
        moveCursor(songTitle, (song.getTitle()).length());
        albumTitle.setText(song.getAlbumName());
        moveCursor(albumTitle, (song.getAlbumName()).length());
        artist.setText(song.getArtistName());
        moveCursor(artist, (song.getArtistName()).length());
        String genreSong = getGenre();
        genre.setText(genreSong);
        // The cursor is moved only for a non-empty genre; the genre is then read from the file a
        // second time for its length.
        if (!TextUtils.isEmpty(genreSong)) {
            moveCursor(genre, (getGenre()).length());
        }
        // Year and track number are shown as String.valueOf of the model values; onSaveClicked
        // compares them in the same way.
        year.setText(String.valueOf(song.getYear()));
        moveCursor(year, (String.valueOf(song.getYear())).length());
        trackNumber.setText(String.valueOf(song.getTrackNumber()));
        moveCursor(trackNumber, (String.valueOf(song.getTrackNumber())).length());
        lyrics.setText(getLyrics());
    }

    /**
     * Errors from setSelection, such as a position past the end of the text, are ignored and the
     * cursor is left where it is.
     */
    private void moveCursor(EditText txt, int position) {
        try {
            txt.setSelection(position);
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.btn_ok)
    public void onClickOk() {
        this.onSaveClicked();
    }

    @Override
    protected void onSaveClicked() {
        String title = songTitle.getText().toString();
        String albumText = albumTitle.getText().toString();
        String artistText = artist.getText().toString();
        String genreText = genre.getText().toString();
        String yearText = year.getText().toString();
        String trackText = trackNumber.getText().toString();
        String lyricsText = lyrics.getText().toString();
        // Genre and lyrics are read from the file again so the change check compares against the
        // file, with a missing value counted as "".
        String fileGenre = getGenre();
        String fileLyrics = getLyrics();
        // Example: a title of "   " trims to length 0, so a toast is shown and the dialog stays
        // open.
        if (TextUtils.isEmpty(title) || title.trim().length() == 0) {
            ToastUtils.showToast(getActivity(), R.string.msg_song_title_empty);
            return;
        }

        // The comparison uses the untrimmed text. Example: "Song " against a stored "Song" counts
        // as a change and writes the trimmed "Song".
        if (song.getTitle().equals(title) && song.getAlbumName().equals(albumText) && song.getArtistName().equals(artistText) &&
                String.valueOf(song.getYear()).equals(yearText) && String.valueOf(song.getTrackNumber()).equals(trackText)
                && TextUtils.equals(fileGenre == null ? "" : fileGenre, genreText)
                && TextUtils.equals(fileLyrics == null ? "" : fileLyrics, lyricsText)) {
            dismiss();
            return;
        }

        Map<FieldKey, String> data = new EnumMap<>(FieldKey.class);
        data.put(FieldKey.TITLE, title.trim());
        data.put(FieldKey.ALBUM, albumText.trim());
        data.put(FieldKey.ARTIST, artistText.trim());
        data.put(FieldKey.GENRE, genreText.trim());
        data.put(FieldKey.YEAR, yearText.trim());
        data.put(FieldKey.TRACK, trackText.trim());
        data.put(FieldKey.LYRICS, lyricsText.trim());
        // MEDIA carries the song's file path inside the tag map.
        data.put(FieldKey.MEDIA, song.getData());

        if (ActivityPermissionHelper.isPermissionRequired(getActivity(), song)) {
            ((BaseActivity) getActivity()).setPendingAction(new PendingAction(PendingAction.ActionType.EDITAG, song, data));
            ActivityPermissionHelper.requestPermission(getActivity());
            dismiss();
        } else {
            writeSongTags(song, data, null, new TagEditCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.showToast(getActivity(), R.string.edit_tag_success);
                    dismiss();
                }

                private void showFailure() {
                    ToastUtils.showToast(getActivity(), R.string.edit_tag_fail);
                }

                @Override
                public void onFailure() {
                    // The failure toast is posted to the main looper, while dismiss runs at once
                    // on the calling thread; the success toast is shown directly.
                    new Handler(Looper.getMainLooper()).post(() -> showFailure());
                    dismiss();
                }
            });
        }
    }

    @Override
    protected List<String> getFilePaths() {
        // Holds the song's own file, or nothing when the dialog was recreated without its song.
        List<String> paths = new ArrayList<>(1);
        if (song != null) {
            paths.add(song.data);
        }
        return paths;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_edit_song_tag;
    }
}
