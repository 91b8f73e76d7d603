/*
 * Fills and clears the four view fields of a PlayingAdapter.ViewHolder. The constructor looks each
 * view up in the row by id and type, and unbind sets the fields back to null. Unbind therefore
 * belongs after construction, and only once.
 */
package com.obralix.music.ui.player.fragments.playing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

/**
 * Binds the queue row views of item_playing_song; a missing view fails when binding.
 */
public class PlayingAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null here marks the bindings as already cleared.
     */
    private PlayingAdapter.ViewHolder target;

    public PlayingAdapter$ViewHolder_ViewBinding(PlayingAdapter.ViewHolder target, View source) {
        this.target = target;
        // The quoted field name goes into the error message, so a failure names the ViewHolder
        // field whose view is absent or of another type.
        target.ivPlayingSongMark = Utils.findRequiredViewAsType(source, R.id.iv_playing_song_mark, "field 'ivPlayingSongMark'", ImageView.class);
        target.tvPlayingSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_title, "field 'tvPlayingSongTitle'", TextView.class);
        target.tvPlayingSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_artist, "field 'tvPlayingSongArtist'", TextView.class);
        target.tvPlayingSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_duration, "field 'tvPlayingSongDuration'", TextView.class);
    }

    @Override
    public void unbind() {
        PlayingAdapter.ViewHolder target = this.target;
        // A second unbind fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPlayingSongMark = null;
        target.tvPlayingSongTitle = null;
        target.tvPlayingSongArtist = null;
        target.tvPlayingSongDuration = null;
    }
}
