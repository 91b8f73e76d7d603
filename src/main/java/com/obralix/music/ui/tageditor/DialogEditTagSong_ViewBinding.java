/*
 * Connects DialogEditTagSong's seven text fields and its cancel and ok buttons to views in the
 * inflated layout, and undoes this on unbind. Each required lookup throws when the view is missing
 * or has the wrong type. Taps go through debouncing listeners to onClickCancel and onClickOk.
 * unbind clears every field and listener and may be called only once.
 */
package com.obralix.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

public class DialogEditTagSong_ViewBinding
        implements Unbinder {
    /**
     * Kept so that unbind can clear the fragment's fields; null once unbound.
     */
    private DialogEditTagSong target;

    /**
     * Both buttons are kept only so that unbind can remove their listeners.
     */
    private View cancelButton;
    private View okButton;

    public DialogEditTagSong_ViewBinding(DialogEditTagSong target, View source) {
        this.target = target;

        // Reused for both buttons; each one is copied into its field before view is reassigned.
        View view;
        target.songTitle = Utils.findRequiredViewAsType(source, R.id.title1, "field 'songTitle'", EditText.class);
        target.albumTitle = Utils.findRequiredViewAsType(source, R.id.title2, "field 'albumTitle'", EditText.class);
        target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", EditText.class);
        target.genre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'genre'", EditText.class);
        target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", EditText.class);
        target.trackNumber = Utils.findRequiredViewAsType(source, R.id.image_text, "field 'trackNumber'", EditText.class);
        target.lyrics = Utils.findRequiredViewAsType(source, R.id.lyrics, "field 'lyrics'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
        cancelButton = view;
        // A debouncing listener ignores further taps that come right after one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
        okButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOk();
            }
        });
    }

    @Override
    public void unbind() {
        DialogEditTagSong target = this.target;
        // A second unbind throws, so each binding may be released only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.songTitle = null;
        target.albumTitle = null;
        target.artist = null;
        target.genre = null;
        target.year = null;
        target.trackNumber = null;
        target.lyrics = null;

        // Removing the listeners stops taps from reaching a destroyed fragment.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        okButton.setOnClickListener(null);
        okButton = null;
    }
}
