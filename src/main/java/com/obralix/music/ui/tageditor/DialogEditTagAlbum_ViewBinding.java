/*
 * Connects DialogEditTagAlbum's four text fields and its cancel and ok buttons to views in the
 * inflated layout, and undoes this on unbind. The required lookups throw when a view is missing or
 * has the wrong type. Taps go through debouncing listeners to onClickCancel and onClickOk.
 */
package com.obralix.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.utility.R;

public class DialogEditTagAlbum_ViewBinding
        implements Unbinder {

    /**
     * Kept so that unbind can clear the fragment's fields; null once unbound.
     */
    private DialogEditTagAlbum target;
    /**
     * Kept only so that unbind can remove the click listener.
     */
    private View cancelButton;
    private View okButton;

    public DialogEditTagAlbum_ViewBinding(final DialogEditTagAlbum target, View source) {
        this.target = target;

        // The title field's id comes from a different resource class than the three fields below
        // it.
        target.albumTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'albumTitle'", EditText.class);
        target.albumArtist = Utils.findRequiredViewAsType(source, com.dolbymusicplayer.R.id.album_artist, "field 'albumArtist'", EditText.class);
        target.genre = Utils.findRequiredViewAsType(source, com.dolbymusicplayer.R.id.genre, "field 'genre'", EditText.class);
        target.year = Utils.findRequiredViewAsType(source, com.dolbymusicplayer.R.id.year, "field 'year'", EditText.class);
        cancelButton = Utils.findRequiredView(source, com.dolbymusicplayer.R.id.btn_cancel, "method 'onClickCancel'");
        // A debouncing listener ignores further taps that come right after one has been handled.
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancel();
            }
        });
        okButton = Utils.findRequiredView(source, com.dolbymusicplayer.R.id.btn_ok, "method 'onClickOk'");
        okButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOk();
            }
        });
    }

    @Override
    public void unbind() {
        DialogEditTagAlbum target = this.target;
        // A second unbind throws, so each binding may be released only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.albumTitle = null;
        target.albumArtist = null;
        target.genre = null;
        target.year = null;
        // Removing the listeners stops a tap that comes after the fragment is gone from calling
        // into it.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        okButton.setOnClickListener(null);
        okButton = null;
    }
}
