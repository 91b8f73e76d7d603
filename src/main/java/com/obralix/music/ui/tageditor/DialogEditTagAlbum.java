/*
 * Edits the tags shared by an album. Title, album artist, genre and year are filled from the tags
 * of the album's first song file. On save the same values are written to every song file of the
 * album, together with an artwork change if one was set.
 */
package com.obralix.music.ui.tageditor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Album;
import com.obralix.music.data.models.ArtworkInfo;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.SongSort;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.tag.FieldKey;

public class DialogEditTagAlbum
        extends BaseTagEditDialog {

    private Album album;
    /**
     * Checked before artwork when building the artwork change, so a removal wins over a new image.
     */
    private boolean artworkRemoved;
    private Bitmap artwork;

    /**
     * This id comes from a different resource class than the other fields.
     */
    @BindView(com.utility.R.id.title)
    EditText albumTitle;
    @BindView(R.id.album_artist)
    EditText albumArtist;
    @BindView(R.id.genre)
    EditText genre;
    @BindView(R.id.year)
    EditText year;

    public static DialogEditTagAlbum newInstance(Album album) {
        DialogEditTagAlbum dialog = new DialogEditTagAlbum();
        // Kept only in a field, like DialogEditTagSong's song; a recreated dialog closes.
        dialog.album = album;
        return dialog;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState, View view) {
        populateFields();
    }

    private void populateFields() {
        albumTitle.setText(getAlbumTitle());
        albumArtist.setText(getAlbumArtist());
        genre.setText(getGenre());
        year.setText(getYear());
    }

    /**
     * Wired to the cancel button by DialogEditTagAlbum_ViewBinding.
     */
    void onClickCancel() {
        dismiss();
    }

    /**
     * Wired to the ok button by DialogEditTagAlbum_ViewBinding.
     */
    void onClickOk() {
        onSaveClicked();
    }

    @Override
    protected void onSaveClicked() {
        Map<FieldKey, String> data = new EnumMap<>(FieldKey.class);
        data.put(FieldKey.ALBUM, albumTitle.getText().toString());
        // The album artist text goes into both ARTIST and ALBUM_ARTIST, so every song's artist tag
        // is overwritten with it.
        data.put(FieldKey.ARTIST, albumArtist.getText().toString());
        data.put(FieldKey.ALBUM_ARTIST, albumArtist.getText().toString());
        data.put(FieldKey.GENRE, genre.getText().toString());
        data.put(FieldKey.YEAR, year.getText().toString());

        // Stays null when the artwork was neither removed nor replaced; the fragment's own id is
        // passed along in both other cases.
        ArtworkInfo artworkInfo = null;
        if (artworkRemoved) {
            artworkInfo = new ArtworkInfo(getId(), null);
        } else if (artwork != null) {
            artworkInfo = new ArtworkInfo(getId(), artwork);
        }

        // The dialog closes on both outcomes, with no message.
        writeAlbumTags(data, artworkInfo, new TagEditCallback() {
            @Override
            public void onSuccess() {
                dismiss();
            }

            @Override
            public void onFailure() {
                dismiss();
            }
        });
    }

    @Override
    protected List<String> getFilePaths() {
        // The files of the album's songs, as its song list shows them; none when the dialog was
        // recreated without its album.
        List<String> paths = new ArrayList<>();
        if (album == null) {
            return paths;
        }
        // Songs are looked up by album name and sorted by name, ascending, so the first name in
        // that order supplies the values shown in the fields.
        for (Song song : DataManager.getInstance().getDatabaseHelper().getSongListInAlbum(album.getAlbumName(), SongSort.NAME, true)) {
            paths.add(song.getData());
        }
        return paths;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_edit_album_tag;
    }
}
