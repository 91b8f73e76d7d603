/*
 * Music panel shown inside the lock-screen overlay: current song, a playback position bar, play,
 * shuffle and repeat controls, a queue list and a music-volume slider. initView inflates and binds
 * the views, refreshes the UI and registers a receiver for player broadcasts; 500 ms after
 * construction the panel binds to the player service, and onServiceConnected refreshes again.
 * Broadcasts route to refreshSong or the icon updaters, while a handler loop advances the position
 * every 250 ms during playback. Control taps call into MusicPlayer, a tap on the frame unlocks
 * through the listener and then opens MainActivity, and onDestroy releases the bindings, pending
 * posts and receiver.
 */
package com.obralix.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dolbymusicplayer.R;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.base.view.BaseView;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.player.fragments.playing.PlayingAdapter;
import com.obralix.music.ui.settings.SettingsHelper;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;

/**
 *  LockScreenView
 */
public class LockScreenView extends BaseView implements ServiceConnection {

    /**
     * Null until initView binds the views; refreshSong and updateEmptyState check it before
     * touching them.
     */
    private Unbinder unbinder;
    /**
     * Receives onUnlock when the frame is tapped; in LockScreenService it is the service itself.
     */
    private UnlockListener unlockListener;
    private Context context;

    // View
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.tv_author)
    TextView tvSongArtist;
    @BindView(R.id.pb_playing_song)
    ProgressBar pbPlayingSong;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.endTime)
    TextView tvDuration;
    @BindView(R.id.startTime)
    TextView tvPosition;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.ll_control_music)
    LinearLayout llControlMusic;
    @BindView(R.id.msg_no_song)
    TextView msgNoSong;

    // Music control view
    @BindView(R.id.iv_play)
    AppCompatImageView ivPlay;
    @BindView(R.id.iv_shuffle)
    AppCompatImageView ivShuffle;
    @BindView(R.id.iv_repeat)
    AppCompatImageView ivRepeat;
    private View rootView;
    @BindView(R.id.rv_list_song)
    RecyclerView rvListSong;
    @BindView(R.id.sb_volume)
    SeekBar sbVolume;
    private PlayingAdapter adapter;
    @BindView(R.id.fr_lock_screen)
    FrameLayout frLockScreen;

    /**
     * Last song read from preferences by refreshSong.
     */
    private Song currentSong;
    /**
     * Copied from the current song in refreshSong and used by progressRunnable for the bar's
     * progress.
     */
    private long duration; // In milliseconds
    private boolean receiverRegistered;
    /**
     * Returned by bindService and handed back to unbindService in onDestroy.
     */
    private MusicPlayer.PlayerServiceConnection playerBinding;
    /**
     * Carries both the delayed service bind and the progress loop, so clearing it in onDestroy
     * cancels both.
     */
    private Handler progressHandler = new Handler();
    /**
     * Separate handler for hiding the first/last-song message, so clearing it does not stop the
     * progress loop.
     */
    private Handler messageHandler = new Handler();
    private String placeholder = "";

    private PlayerStateReceiver playerStateReceiver;

    /**
     * Updates the position text and bar, then reposts itself every 250 ms only while music is
     * playing; once playback stops the loop ends until startProgressUpdates runs again, for
     * example after a play-state broadcast.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int position = MusicPlayer.getCurrentPosition();
            // Positions under one second, such as 800 ms, show the default position text instead
            // of a formatted value.
            if (position < 1000) {
                tvPosition.setText(R.string.default_position);
            } else {
                tvPosition.setText(ToastUtils.formatDuration(position));
            }
            pbPlayingSong.setProgress(ToastUtils.calculateProgress(position, duration));
            if (MusicPlayer.isPlaying()) {
                progressHandler.postDelayed(this, 250);
            }
        }
    };

    public LockScreenView(Context context, UnlockListener unlockListener) {
        super(context);

        this.unlockListener = unlockListener;
        // Binds to the player 500 ms after construction, unless onDestroy ran first. refreshSong
        // runs again from onServiceConnected once the binding completes.
        progressHandler.postDelayed(() -> bindPlayerService(context), 500);
    }

    /**
     * Keeps the returned binding so onDestroy can release it.
     */
    private void bindPlayerService(Context context) {
        playerBinding = MusicPlayer.bindService(context, this);
    }

    /**
     * Inflates view_lock_screen, binds fields and clicks with ButterKnife, adds the layout as a
     * child, sets up the queue list and volume slider, then resets the UI and registers the player
     * receiver; those last two need the bound views and context set here.
     */
    @Override
    public void initView() {
        context = getContext();
        SettingsHelper.wrapContext(context);

        rootView = LayoutInflater.from(context).inflate(R.layout.view_lock_screen, null, false);
        // Must run before any bound field is used; the returned unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this, rootView);

        addView(rootView);
        adapter = new PlayingAdapter(context);
        rvListSong.setLayoutManager(new LinearLayoutManager(context));
        rvListSong.setAdapter(adapter);
        // The slider shows and sets the music stream's volume.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The slider's range is the stream's own volume steps, so slider progress equals the
        // volume index.
        sbVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the volume, so setting progress from code does not feed
                // back; flags 0 means no system volume UI appears.
                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        resetUi();
        registerPlayerReceiver();
    }

    /**
     * Puts the panel in its loading state: spinner shown, message and controls hidden, bar emptied
     * with a max of 100; then refreshSong tries to fill it at once.
     */
    public void resetUi() {
        DebugLog.loge("");
        progressBar.setVisibility(View.VISIBLE);
        msgNoSong.setVisibility(View.GONE);
        llControlMusic.setVisibility(View.GONE);
        pbPlayingSong.setProgress(0);
        pbPlayingSong.setMax(100);

        refreshSong();
    }

    /**
     * Refresh Song and Playlist UI
     */
    private void refreshSong() {
        try {
            currentSong = AppPreferences.getCurrentSong(context);
            // A non-null unbinder means the views are still bound. After onDestroy, the UI is left
            // unchanged.
            if (currentSong != null &&
                    unbinder != null &&
                    MusicPlayer.getPlayingQueue() != null &&
                    !MusicPlayer.getPlayingQueue().isEmpty()) {
                duration = currentSong.duration;

                tvSongTitle.setText(currentSong.title);
                // Selection is what lets a TextView set to marquee scroll a long title.
                tvSongTitle.setSelected(true);
                tvSongArtist.setText(currentSong.artistName);
                tvDuration.setText(ToastUtils.formatDuration(duration));

                ToastUtils.loadImage(context, currentSong.data, R.drawable.ic_img_song_default, ivCover);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Syncs the icons and restarts the position loop, so a play-state broadcast
                // resumes progress updates.
                updatePlayControls();
                startProgressUpdates();

                progressBar.setVisibility(View.GONE);
                msgNoSong.setVisibility(View.GONE);
                llControlMusic.setVisibility(View.VISIBLE);
            }

            // Runs the empty check when the player is active, which handles the case the block
            // above skips: an empty queue shows the no-song message.
            if (MusicPlayer.isPlayerActive()) {
                updateEmptyState();
            }
        } catch (Exception e) {
            // A failure while reading the song or player state leaves the UI as it was.
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner and shows either the no-song message or the controls, depending on whether
     * the queue has songs; a null queue counts as empty.
     */
    public void updateEmptyState() {
        if (unbinder == null) {
            return;
        }

        progressBar.setVisibility(View.GONE);

        if (MusicPlayer.getPlayingQueue() == null || MusicPlayer.getPlayingQueue().isEmpty()) {
            msgNoSong.setVisibility(View.VISIBLE);
            llControlMusic.setVisibility(View.GONE);
        } else {
            msgNoSong.setVisibility(View.GONE);
            llControlMusic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While playing the button shows the pause icon, otherwise the play icon; shuffle and repeat
     * icons follow the player's modes.
     */
    private void updatePlayControls() {
        if (MusicPlayer.isPlaying()) {
            ivPlay.setImageResource(R.drawable.pause);
        } else {
            ivPlay.setImageResource(R.drawable.play);
        }
        updateShuffleIcon();
        updateRepeatIcon();
    }

    private void updateShuffleIcon() {
        if (MusicPlayer.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
            ivShuffle.setImageResource(R.drawable.shuffle_active);
        } else {
            ivShuffle.setImageResource(R.drawable.shuffle);
        }
    }

    /**
     * Maps the three known repeat modes to icons; any other value leaves the icon as it is.
     */
    private void updateRepeatIcon() {
        int repeat = MusicPlayer.getRepeatMode();
        if (repeat == MusicService.REPEAT_MODE_NONE) {
            ivRepeat.setImageResource(R.drawable.repeat_off);
        } else if (repeat == MusicService.REPEAT_MODE_ALL) {
            ivRepeat.setImageResource(R.drawable.repeat);
        } else if (repeat == MusicService.REPEAT_MODE_THIS) {
            ivRepeat.setImageResource(R.drawable.repeat_once);
        }
    }

    /**
     * Receiver used to update the UI when the player broadcasts a state change.
     */
    private class PlayerStateReceiver extends BroadcastReceiver {

        /**
         * Metadata, play-state and queue changes all rebuild the song UI; queue changes also rerun
         * the empty check, since refreshSong only fills the UI for a non-empty queue. Media-store
         * changes are received but take no action here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case MusicService.META_CHANGED:
                    refreshSong();
                    break;
                case MusicService.PLAY_STATE_CHANGED:
                    refreshSong();
                    break;
                case MusicService.REPEAT_MODE_CHANGED:
                    updateRepeatIcon();
                    break;
                case MusicService.SHUFFLE_MODE_CHANGED:
                    updateShuffleIcon();
                    break;
                case MusicService.MEDIA_STORE_CHANGED:
                    break;
                case MusicService.QUEUE_CHANGED:
                    refreshSong();
                    updateEmptyState();
                    break;
            }
        }
    }

    /**
     * Use to register receivers to detect player state changes
     */
    public void registerPlayerReceiver() {
        // The flag prevents registering twice and lets onDestroy unregister only what was
        // registered.
        if (!receiverRegistered) {
            // One receiver handles all six player actions.
            playerStateReceiver = new PlayerStateReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(MusicService.PLAY_STATE_CHANGED);
            filter.addAction(MusicService.SHUFFLE_MODE_CHANGED);
            filter.addAction(MusicService.REPEAT_MODE_CHANGED);
            filter.addAction(MusicService.META_CHANGED);
            filter.addAction(MusicService.QUEUE_CHANGED);
            filter.addAction(MusicService.MEDIA_STORE_CHANGED);
            context.registerReceiver(playerStateReceiver, filter);

            receiverRegistered = true;
        }
    }

    /**
     * Removing first keeps at most one pending tick, so repeated refreshes never run two loops at
     * once; the first tick comes 250 ms later.
     */
    public void startProgressUpdates() {
        if (progressHandler == null) {
            progressHandler = new Handler();
        }
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.postDelayed(progressRunnable, 250);
    }

    /**
     * Toggles by current state; the icon is updated through the play-state broadcast, not here.
     */
    @OnClick(R.id.iv_play)
    void onPlay() {
        if (MusicPlayer.isPlaying()) {
            MusicPlayer.pause();
        } else {
            MusicPlayer.play();
        }
    }

    /**
     * At the first song with repeat off there is nothing to go back to, so a message shows for 4
     * seconds instead; otherwise the player moves back.
     */
    @OnClick(R.id.iv_prev)
    void onPlayPrevSong() {
        if (!MusicPlayer.hasPrevious() && MusicPlayer.getRepeatMode() == MusicService.REPEAT_MODE_NONE) {
            // Clearing pending hides first means a repeated tap keeps the message up for a full 4
            // seconds from that tap.
            messageHandler.removeCallbacksAndMessages(null);
            tvMessage.setText(R.string.msg_first_song);
            tvMessage.setVisibility(View.VISIBLE);
            messageHandler.postDelayed(() -> hidePrevMessage(), 4000);
        } else {
            MusicPlayer.playPrevious();
        }
    }

    /**
     * tvMessage is null once ButterKnife has unbound, so a late hide is skipped.
     */
    private void hidePrevMessage() {
        if (tvMessage != null) {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as onPlayPrevSong, for the last song and the next button.
     */
    @OnClick(R.id.iv_next)
    void onPlayNextSong() {
        if (!MusicPlayer.hasNext() && MusicPlayer.getRepeatMode() == MusicService.REPEAT_MODE_NONE) {
            messageHandler.removeCallbacksAndMessages(null);
            tvMessage.setText(R.string.msg_last_song);
            tvMessage.setVisibility(View.VISIBLE);
            messageHandler.postDelayed(() -> hideNextMessage(), 4000);
        } else {
            MusicPlayer.playNext();
        }
    }

    /**
     * tvMessage is null once ButterKnife has unbound, so a late hide is skipped.
     */
    private void hideNextMessage() {
        if (tvMessage != null) {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The new mode reaches the icon through the shuffle broadcast.
     */
    @OnClick(R.id.iv_shuffle)
    void onSetShuffleMode() {
        MusicPlayer.toggleShuffleMode();
    }

    /**
     * The new mode reaches the icon through the repeat broadcast.
     */
    @OnClick(R.id.iv_repeat)
    void onSetRepeatMode() {
        MusicPlayer.toggleRepeatMode();
    }

    /**
     * Unlocking first stops the overlay service, which destroys this view; a new Handler, not
     * progressHandler, posts the activity start so the clearing in onDestroy cannot cancel it. The
     * activity opens 250 ms later.
     */
    @OnClick(R.id.fr_lock_screen)
    void onUnlockAndOpenApp() {
        if (unlockListener != null) {
            unlockListener.onUnlock();
        }
        new Handler().postDelayed(() -> openMainActivity(), 250);
    }

    /**
     * NEW_TASK is required to start an activity from a non-activity context; SINGLE_TOP reuses
     * MainActivity if it is already on top.
     */
    private void openMainActivity() {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(mainIntent);
    }

    /**
     * Refreshes once the player service is bound, since the first refresh from initView ran before
     * this binding existed.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        refreshSong();
    }

    /**
     * Stops the position loop when the player service goes away.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Releases what the constructor and initView set up: the view binding, the player binding,
     * every pending post on progressHandler including a bind still waiting, and the receiver if
     * registered. LockScreenService calls this from its own onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();

        MusicPlayer.unbindService(playerBinding);

        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (receiverRegistered) {
            context.unregisterReceiver(playerStateReceiver);
            receiverRegistered = false;
        }
    }
}
