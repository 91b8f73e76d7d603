/*
 * Wires the lock-screen layout's widgets and click handlers to a LockScreenView instance, and
 * later undoes that wiring. The constructor looks up each view by id in the given root, casts it
 * to the field's type and stores it in the target. If an id is missing or a view has the wrong
 * type, it fails with an exception that names the field or method. Six views also get debouncing
 * click listeners that forward to the target's handler methods, and those views are kept in this
 * object's own fields so unbind() can detach the listeners. unbind() may run only once; it clears
 * the target's fields and listeners and drops the target.
 */
package com.obralix.music.ui.lockscreen;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

public class LockScreenView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), and that null state is what makes a second unbind() throw.
     */
    private LockScreenView target;

    /**
     * Views that carry click listeners, held here so unbind() can remove them; the prev and next
     * views have no matching field on the target.
     */
    private View ivPrevView;
    private View frLockScreenView;
    private View ivShuffleView;
    private View ivPlayView;
    private View ivNextView;
    private View ivRepeatView;

    public LockScreenView_ViewBinding(LockScreenView target, View source) {
        this.target = target;

        // Reused for every view that needs both a field and a listener, so each such view is
        // looked up once and then cast, not searched for twice.
        View view;
        target.msgNoSong = Utils.findRequiredViewAsType(source, R.id.msg_no_song, "field 'msgNoSong'", TextView.class);
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
        target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvSongArtist'", TextView.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'tvPosition'", TextView.class);
        target.pbPlayingSong = Utils.findRequiredViewAsType(source, R.id.pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'tvDuration'", TextView.class);
        target.rvListSong = Utils.findRequiredViewAsType(source, R.id.rv_list_song, "field 'rvListSong'", RecyclerView.class);
        // The description names both the field and the handler, so a missing iv_shuffle id is
        // reported against both.
        view = Utils.findRequiredView(source, R.id.iv_shuffle, "field 'ivShuffle' and method 'onSetShuffleMode'");
        target.ivShuffle = Utils.castView(view, R.id.iv_shuffle, "field 'ivShuffle'", AppCompatImageView.class);
        ivShuffleView = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
        // click is still being handled, so rapid taps do not call the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetShuffleMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onPlay'");
        target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", AppCompatImageView.class);
        ivPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlay();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_repeat, "field 'ivRepeat' and method 'onSetRepeatMode'");
        target.ivRepeat = Utils.castView(view, R.id.iv_repeat, "field 'ivRepeat'", AppCompatImageView.class);
        ivRepeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetRepeatMode();
            }
        });
        target.sbVolume = Utils.findRequiredViewAsType(source, R.id.sb_volume, "field 'sbVolume'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.fr_lock_screen, "field 'frLockScreen' and method 'onUnlockAndOpenApp'");
        target.frLockScreen = Utils.castView(view, R.id.fr_lock_screen, "field 'frLockScreen'", FrameLayout.class);
        frLockScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnlockAndOpenApp();
            }
        });
        target.llControlMusic = Utils.findRequiredViewAsType(source, R.id.ll_control_music, "field 'llControlMusic'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
        // Prev and next are bound for clicks only; the target keeps no field for them, which is
        // why the description names only the method.
        view = Utils.findRequiredView(source, R.id.iv_prev, "method 'onPlayPrevSong'");
        ivPrevView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayPrevSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_next, "method 'onPlayNextSong'");
        ivNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayNextSong();
            }
        });
    }

    @Override
    public void unbind() {
        LockScreenView target = this.target;
        // The target is copied into a local first, so its fields can still be cleared after
        // this.target is nulled to mark the binding as released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field releases the target's references to the layout's views.
        target.msgNoSong = null;
        target.ivCover = null;
        target.tvSongTitle = null;
        target.tvSongArtist = null;
        target.tvPosition = null;
        target.pbPlayingSong = null;
        target.tvDuration = null;
        target.rvListSong = null;
        target.ivShuffle = null;
        target.ivPlay = null;
        target.ivRepeat = null;
        target.sbVolume = null;
        target.frLockScreen = null;
        target.llControlMusic = null;
        target.progressBar = null;
        target.tvMessage = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // hold anonymous classes that reference the target.
        ivShuffleView.setOnClickListener(null);
        ivShuffleView = null;
        ivPlayView.setOnClickListener(null);
        ivPlayView = null;
        ivRepeatView.setOnClickListener(null);
        ivRepeatView = null;
        frLockScreenView.setOnClickListener(null);
        frLockScreenView = null;
        ivPrevView.setOnClickListener(null);
        ivPrevView = null;
        ivNextView.setOnClickListener(null);
        ivNextView = null;
    }
}
