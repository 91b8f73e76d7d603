/*
 * Connects PlayingPlayerView to its inflated layout: it looks up each view by id, stores it in the
 * matching field, and sets click listeners that forward to the view's handler methods. Each lookup
 * gets a description string that names the field or method, so a missing id reports which binding
 * failed. The clickable views are also kept here, so unbind can detach their listeners. A binding
 * is meant to be used once: after unbind, the target's view fields are null and a second unbind
 * throws.
 */
package com.obralix.music.ui.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

public class PlayingPlayerView_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; a null value means this binding has already
     * been released.
     */
    private PlayingPlayerView target;

    /**
     * Held only so unbind can remove the listener from these views; prev and next have no field in
     * the target and exist only here.
     */
    private View playView;
    private View favoriteView;
    private View shuffleView;
    private View repeatView;
    private View addToPlaylistView;
    private View prevView;
    private View nextView;

    public PlayingPlayerView_ViewBinding(final PlayingPlayerView target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an error naming the field when the id is missing or the
        // view has a different type.
        target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
        target.llSongTitle = Utils.findRequiredViewAsType(source, R.id.ll_song_title, "field 'llSongTitle'", LinearLayout.class);
        target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
        target.llSongArtist = Utils.findRequiredViewAsType(source, R.id.ll_song_artist, "field 'llSongArtist'", LinearLayout.class);
        target.rlSongInfo = Utils.findRequiredViewAsType(source, R.id.rl_song_info, "field 'rlSongInfo'", LinearLayout.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
        // The play button is both a field and a click target, so the view is looked up once, cast
        // for the field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
        target.ibPlay = Utils.castView(view, R.id.ib_play, "field 'ibPlay'", ImageButton.class);
        playView = view;
        // The debouncing listener passes the clicked view through, so the handler can disable and
        // re-enable that same button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayCurrentSong(v);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.ib_favorite, "field 'ibFavorite' and method 'onFavoriteCurrentSong'");
        target.ibFavorite = Utils.castView(view, R.id.ib_favorite, "field 'ibFavorite'", ImageView.class);
        favoriteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFavoriteCurrentSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
        target.ibShuffle = Utils.castView(view, R.id.ib_shuffle, "field 'ibShuffle'", ImageView.class);
        shuffleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetShuffleMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_repeat, "field 'ibRepeat' and method 'onSetRepeatMode'");
        target.ibRepeat = Utils.castView(view, R.id.ib_repeat, "field 'ibRepeat'", ImageView.class);
        repeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetRepeatMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_add_song_to_playlist, "field 'ivAddSongToPlaylist' and method 'onAddSongToPlaylist'");
        target.ivAddSongToPlaylist = Utils.castView(view, R.id.ib_add_song_to_playlist, "field 'ivAddSongToPlaylist'", ImageView.class);
        addToPlaylistView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddSongToPlaylist();
            }
        });
        target.rlControlMusic = Utils.findRequiredViewAsType(source, R.id.rl_control_music, "field 'rlControlMusic'", RelativeLayout.class);
        // Previous and next are click-only: the target has no field for them, so their description
        // names only the method.
        view = Utils.findRequiredView(source, R.id.ib_prev, "method 'onPlayPrevSong'");
        prevView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayPrevSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_next, "method 'onPlayNextSong'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayNextSong();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied and the field cleared first, so a second call hits the null check
        // and throws instead of clearing twice.
        PlayingPlayerView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the target's fields drops its references to the views.
        target.tvSongTitle = null;
        target.llSongTitle = null;
        target.tvSongArtist = null;
        target.llSongArtist = null;
        target.rlSongInfo = null;
        target.tvPosition = null;
        target.sbProgress = null;
        target.tvDuration = null;
        target.rlProgress = null;
        target.ibPlay = null;
        target.progressBar = null;
        target.ibFavorite = null;
        target.ibShuffle = null;
        target.ibRepeat = null;
        target.ivAddSongToPlaylist = null;
        target.rlControlMusic = null;

        // Removing the listeners means later taps on these views cannot call back into the
        // released target.
        playView.setOnClickListener(null);
        playView = null;
        favoriteView.setOnClickListener(null);
        favoriteView = null;
        shuffleView.setOnClickListener(null);
        shuffleView = null;
        repeatView.setOnClickListener(null);
        repeatView = null;
        addToPlaylistView.setOnClickListener(null);
        addToPlaylistView = null;
        prevView.setOnClickListener(null);
        prevView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
