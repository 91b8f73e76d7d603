/*
 * Shows the current song's title, artist, elapsed time, seek bar and playback controls, and keeps
 * them in sync with the shared MusicPlayer. After initView binds the layout, updateSongInfo reads
 * the current song and redraws labels and icons, and startProgressUpdates begins a 250 ms ticker
 * that moves the position text and seek bar. The same refresh runs on player-service callbacks and
 * on EventBus playback and message events. Button taps go straight to MusicPlayer or the favorites
 * database, and the resulting state changes return through those callbacks. onDestroyView
 * unregisters from EventBus and stops the ticker.
 */
package com.obralix.music.ui.player;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.event.PlaybackEvent;
import com.obralix.music.playback.state.PlayerState;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.listener.PlayerServiceListener;
import com.obralix.music.ui.base.view.BaseView;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerView extends BaseView implements PlayerServiceListener {
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.ll_song_title)
    LinearLayout llSongTitle;
    @BindView(R.id.tv_song_artist)
    TextView tvSongArtist;
    @BindView(R.id.ll_song_artist)
    LinearLayout llSongArtist;
    @BindView(R.id.rl_song_info)
    LinearLayout rlSongInfo;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    @BindView(R.id.ib_play)
    ImageButton ibPlay;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.ib_favorite)
    ImageView ibFavorite;
    @BindView(R.id.ib_shuffle)
    ImageView ibShuffle;
    @BindView(R.id.ib_repeat)
    ImageView ibRepeat;
    @BindView(R.id.ib_add_song_to_playlist)
    ImageView ivAddSongToPlaylist;
    @BindView(R.id.rl_control_music)
    RelativeLayout rlControlMusic;

    private Context context;
    private View rootView;
    /**
     * The song last read from MusicPlayer; favorite toggling and the favorite icon refresh act on
     * this song, so it must be refreshed whenever the playing song changes.
     */
    private Song currentSong;
    /**
     * Copied from currentSong.duration in updateSongInfo and used by the ticker to turn the
     * position into seek-bar progress; it is only replaced when a non-null song is read.
     */
    private long songDuration;
    private Handler handler = new Handler();
    private GreenDAOHelper dbHelper;

    /**
     * Ticker body: it reads the live position each run, and it reposts itself only while
     * MusicPlayer reports playing, so pausing ends the chain until startProgressUpdates is called
     * again.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            final int position = MusicPlayer.getCurrentPosition();
            // Update song elapsed
            if (position < 1000)
                tvPosition.setText(R.string.default_position);
            else
                tvPosition.setText(ToastUtils.formatDuration(position));
            // Update seek bar position
            sbProgress.setProgress(ToastUtils.calculateProgress(position, songDuration));
            if (MusicPlayer.isPlaying()) {
                handler.postDelayed(this, 250);
            }
        }
    };

    public PlayingPlayerView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // The layout must be inflated, added and bound before setupControls runs, because
        // setupControls and updateSongInfo touch the bound views straight away.
        context = getBaseActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.subview_playing_player_controls, null);
        addView(rootView);
        ButterKnife.bind(this, rootView);
        // Registering here lets the onMusicEvent and onMessageEvent subscribers fire;
        // onDestroyView undoes it, and without that the bus would keep this view alive.
        EventBus.getDefault().register(this);

        dbHelper = DataManager.getInstance().getDatabaseHelper();
        setupControls();
    }

    private void setupControls() {
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);
        sbProgress.getThumb().setColorFilter(ContextCompat.getColor(context, R.color.green_common), PorterDuff.Mode.SRC_IN);
        sbProgress.setProgress(0);
        // The seek bar works on a fixed 0 to 100 scale, which is what the seek formula in
        // onProgressChanged divides by.
        sbProgress.setMax(100);

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so the ticker's own setProgress calls do not feed back
                // into seekTo.
                if (fromUser) {
                    // The percentage is scaled by the live player duration: for example progress
                    // 50 with a duration of 200000 gives a seek to 100000.
                    int newPosition = progress * MusicPlayer.getDuration() / 100;
                    MusicPlayer.seekTo(newPosition);
                    tvPosition.setText(ToastUtils.formatDuration(newPosition));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        updateSongInfo();
    }

    /**
     * Called on every service callback and on track completion; when MusicPlayer has no current
     * song nothing is redrawn and no ticker is started.
     */
    private void updateSongInfo() {
        currentSong = MusicPlayer.getCurrentSong();
        if (currentSong != null) {
            songDuration = currentSong.duration;
            tvSongTitle.setText(currentSong.title);
            // Selecting the title lets a marquee-style TextView scroll a long title.
            tvSongTitle.setSelected(true);
            tvSongArtist.setText(currentSong.artistName);
            tvDuration.setText(ToastUtils.formatDuration(songDuration));
            updateControlIcons();
            // Restarting the ticker here makes the position and seek bar follow a new song at
            // once; the ticker keeps going only if playback is active.
            startProgressUpdates();
        }
    }

    /**
     * Redraws the favorite, play, shuffle and repeat icons from the player and database state,
     * without changing that state.
     */
    private void updateControlIcons() {
        // A song with no database id is never shown as a favorite, since the favorites lookup
        // needs an id.
        if (currentSong != null && currentSong.getId() != null
                && dbHelper.isExistSongInFavorites(currentSong.getId())) {
            ibFavorite.setImageResource(R.drawable.ic_favorite_active);
        } else {
            ibFavorite.setImageResource(R.drawable.ic_favorite);
        }

        if (MusicPlayer.isPlaying()) {
            ibPlay.setImageResource(R.drawable.ic_pause_max);
        } else {
            ibPlay.setImageResource(R.drawable.ic_play_max);
        }

        // A shuffle mode of 1 means on; every other value shows the off icon.
        if (MusicPlayer.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
            ibShuffle.setImageResource(R.drawable.ic_shuffter_sel);
        } else {
            ibShuffle.setImageResource(R.drawable.ic_no_shuffter);
        }

        int repeatMode = MusicPlayer.getRepeatMode();
        // Repeat modes map as 0 none, 1 all, 2 one; any other value leaves the previous icon in
        // place. onRepeatModeChanged uses the same mapping, so change both together.
        if (repeatMode == MusicService.REPEAT_MODE_NONE) {
            ibRepeat.setImageResource(R.drawable.ic_no_repeat);
        } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
            ibRepeat.setImageResource(R.drawable.ic_repeat_all);
        } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
            ibRepeat.setImageResource(R.drawable.ic_repeat_one);
        }
    }


    public void startProgressUpdates() {
        // initView sets handler at construction, so this null check only matters if the field is
        // cleared somewhere else.
        if (handler == null)
            handler = new Handler();
        // Clearing a pending run first keeps a single ticker chain, even when this method is
        // called several times in a row.
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 250);
    }

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        updateSongInfo();
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        // Stops the ticker once the service is gone, so it no longer polls the player.
        try {
            handler.removeCallbacks(progressRunnable);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void onQueueChanged() {
        DebugLog.logd("onQueueChanged");
        updateSongInfo();
    }

    @Override
    public void onPlayingMetaChanged() {
        DebugLog.logd("onPlayingMetaChanged");
        updateSongInfo();
    }

    @Override
    public void onPlayStateChanged() {
        DebugLog.logd("onPlayStateChanged");
        updateSongInfo();
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
        int repeatMode = MusicPlayer.getRepeatMode();
        if (repeatMode == MusicService.REPEAT_MODE_NONE) {
            ibRepeat.setImageResource(R.drawable.ic_no_repeat);
        } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
            ibRepeat.setImageResource(R.drawable.ic_repeat_all);
        } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
            ibRepeat.setImageResource(R.drawable.ic_repeat_one);
        }
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
        // Only the shuffle icon is updated here; the rest of the view is left unchanged.
        boolean isShuffle = MusicPlayer.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE;
        if (isShuffle) {
            ibShuffle.setImageResource(R.drawable.ic_shuffter_sel);
        } else {
            ibShuffle.setImageResource(R.drawable.ic_no_shuffter);
        }
    }

    @Override
    public void onPlayerStopped() {

    }

    @OnClick(R.id.ib_favorite)
    void onFavoriteCurrentSong() {
        // Songs without a database id cannot be stored as favorites, so the tap is ignored.
        if (currentSong == null || currentSong.getId() == null)
            return;
        if (dbHelper.isExistSongInFavorites(currentSong.getId())) {
            // The icon is switched before the database change, so it shows the new state at once.
            ibFavorite.setImageResource(R.drawable.ic_favorite);
            dbHelper.removeSongOutFavorite(currentSong.getId());
            ToastUtils.showToast(context, R.string.msg_removed_song_to_favorite);
        } else {
            ibFavorite.setImageResource(R.drawable.ic_favorite_active);
            // Adding goes through MusicPlayer instead of dbHelper; removal above calls the
            // database directly and shows its own toast.
            MusicPlayer.addSongToFavorites(currentSong);
        }
    }

    @OnClick(R.id.ib_shuffle)
    void onSetShuffleMode() {
        MusicPlayer.toggleShuffleMode();
    }

    @OnClick(R.id.ib_repeat)
    void onSetRepeatMode() {
        MusicPlayer.toggleRepeatMode();
    }

    @OnClick(R.id.ib_add_song_to_playlist)
    void onAddSongToPlaylist() {
        // The playlist picker belongs to the host activity, so the tap does nothing when this view
        // sits inside any other activity.
        if (getBaseActivity() instanceof PlayerActivity)
            ((PlayerActivity) getBaseActivity()).addToPlaylist(ivAddSongToPlaylist);
    }

    @OnClick(R.id.ib_prev)
    void onPlayPrevSong() {
        MusicPlayer.playPrevious();
    }

    @OnClick(R.id.ib_next)
    void onPlayNextSong() {
        MusicPlayer.playNext();
    }

    @OnClick(R.id.ib_play)
    void onPlayCurrentSong(View view) {
        // The button is disabled only for the span of the synchronous pause or play call and is
        // re-enabled before the method returns.
        view.setEnabled(false);
        if (MusicPlayer.isPlaying())
            MusicPlayer.pause();
        else {
            MusicPlayer.play();
        }
        view.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(PlaybackEvent event) {
        // During the preparing, prepared and started states only the cached song is refreshed, so
        // favorite actions target the new track before its labels are redrawn.
        if (event.getState() == PlayerState.PREPARING
                || event.getState() == PlayerState.PREPARED
                || event.getState() == PlayerState.STARTED) {
            currentSong = MusicPlayer.getCurrentSong();
        }

        if (event.getState() == PlayerState.STARTED) {
            // A start restarts the ticker, which stopped reposting itself while playback was not
            // running.
            startProgressUpdates();
        } else if (event.getState() == PlayerState.COMPLETED) {
            // On completion the whole view is refreshed, which also redraws the play icon for the
            // new state.
            updateSongInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Favorites changes arrive as PLAYLIST_CHANGED, so only the favorite icon is recomputed
        // for the cached song.
        if (event.getType() == AppEvent.PLAYLIST_CHANGED) {
            if (currentSong != null && dbHelper.isExistSongInFavorites(currentSong.getId())) {
                ibFavorite.setImageResource(R.drawable.ic_favorite_active);
            } else {
                ibFavorite.setImageResource(R.drawable.ic_favorite);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the pending run stops the ticker from touching views after the view is
        // destroyed.
        handler.removeCallbacks(progressRunnable);
    }

}
