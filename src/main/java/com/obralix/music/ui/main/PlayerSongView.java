/*
 * Shows a compact now-playing bar with cover, title, artist, a progress bar and play, next and
 * previous buttons, all read from the static MusicPlayer state. It refreshes from two sources,
 * player service callbacks and PlaybackEvent messages on the event bus, and both funnel into
 * updateSongInfo, updatePlayButton or startProgressUpdates. Progress is polled every 250 ms while
 * playback runs. The bar hides itself when the current song's file is gone or the queue is empty.
 * initView must run before any update because it binds the widgets those updates touch, and
 * onDestroy undoes its bus registration and pending polls.
 */
package com.obralix.music.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.PlaybackEvent;
import com.obralix.music.playback.state.PlayerState;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.listener.PlayerServiceListener;
import com.obralix.music.ui.base.view.BaseView;
import com.obralix.music.ui.custom.CircleImageView;
import com.obralix.music.ui.player.PlayerActivity;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerSongView extends BaseView implements PlayerServiceListener {
    // Widget
    @BindView(R.id.pb_playing_song)
    ProgressBar pbPlayingSong;
    @BindView(R.id.iv_cover_playing_song)
    CircleImageView ivCoverPlayingSong;
    @BindView(R.id.tv_playing_song_title)
    TextView tvPlayingSongTitle;
    @BindView(R.id.tv_playing_song_author)
    TextView tvPlayingSongAuthor;
    @BindView(R.id.pb_progressbar)
    ProgressBar pbProgressbar;
    @BindView(R.id.iv_playing_play)
    AppCompatImageView ivPlayingPlay;
    @BindView(R.id.iv_playing_next)
    AppCompatImageView ivPlayingNext;
    @BindView(R.id.iv_playing_prev)
    AppCompatImageView ivPlayingPrev;

    // Variable
    private View rootView;

    /**
     * Song last read from MusicPlayer; its duration is copied into currentDuration for the
     * progress calculation.
     */
    private Song currentSong;
    private Context context;
    private Handler progressHandler = new Handler();
    private Runnable progressRunnable;
    /**
     * Stays zero when no playable song is loaded.
     */
    private long currentDuration;

    public PlayerSongView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // The hosting activity; onOpenPlayerScreen later casts it to Activity.
        context = getBaseActivity();

        // Inflated without a parent, added, then bound; binding must come before resetProgressBar
        // and updateSongInfo, which use the bound widgets.
        rootView = LayoutInflater.from(context).inflate(R.layout.subview_home_player, null);
        addView(rootView);
        ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        resetProgressBar();
        updateSongInfo();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape shrinks the cover and play button to 32 dp and next and previous to 28 dp;
        // portrait restores 42 dp and lets next and previous size to their content.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ivCoverPlayingSong.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 32);
            ivPlayingPlay.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 32);
            ivPlayingNext.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 28);
            ivPlayingPrev.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 28);
        } else {
            ivCoverPlayingSong.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 42);
            ivPlayingPlay.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 42);

            ivPlayingNext.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ivPlayingPrev.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private void resetProgressBar() {
        pbPlayingSong.setProgress(0);
        // The bar runs from 0 to 100.
        pbPlayingSong.setMax(100);
    }

    /**
     * Reloads the current song from MusicPlayer and redraws the bar. A song whose file no longer
     * exists is removed from the player and the bar hidden, returning before the play button is
     * updated. With no song path and a null or empty queue the bar hides; with no song path but a
     * non-empty queue its visibility is left as it was.
     */
    public void updateSongInfo() {
        DebugLog.loge("setPlayingSongInfo - Playing queue: " + MusicPlayer.getPlayingQueue().size());
        currentSong = MusicPlayer.getCurrentSong();
        // Reset so a stale duration isn't used when no song qualifies.
        currentDuration = 0;
        if (currentSong != null && currentSong.data != null && !currentSong.data.isEmpty()) {
            try {
                // Trường hợp file bài hát không tồn tại
                File songFile = new File(currentSong.data);
                if (!songFile.exists()) {

                    setVisibility(View.GONE);
                    MusicPlayer.removeCurrentSong();

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Also reached when the existence check threw, in which case the song is treated as
            // present.
            currentDuration = currentSong.duration;

            setVisibility(View.VISIBLE);

            // Set info
            tvPlayingSongTitle.setText(currentSong.title);
            tvPlayingSongAuthor.setText(currentSong.getArtistName());
            ToastUtils.loadImage(context, currentSong.data,
                    R.drawable.ic_img_song_default,
                    ivCoverPlayingSong);

            // Start update progress
            startProgressUpdates();
        } else if (MusicPlayer.getPlayingQueue() == null || MusicPlayer.getPlayingQueue().isEmpty()) {
            // Hide play queue when no data
            setVisibility(View.GONE);
        }
        updatePlayButton();
    }

    public void updatePlayButton() {
        if (MusicPlayer.isPlaying()) {
            ivPlayingPlay.setImageResource(R.drawable.ic_pause_min);
        } else {
            ivPlayingPlay.setImageResource(R.drawable.ic_play_min);
        }
    }

    /**
     * Creates the handler and the polling runnable on first use, then cancels any pending run
     * before posting a new one 250 ms out, so repeated calls never stack several polling chains.
     */
    public void startProgressUpdates() {
        if (progressHandler == null) {
            progressHandler = new Handler();
        }
        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                public void run() {
                    int position = MusicPlayer.getCurrentPosition();
                    // Progress is computed from the player position and the duration captured in
                    // updateSongInfo.
                    pbPlayingSong.setProgress(ToastUtils.calculateProgress(position, currentDuration));
                    // The chain reschedules itself only while playing; after a pause it stops
                    // until startProgressUpdates is called again.
                    if (MusicPlayer.isPlaying()) {
                        progressHandler.postDelayed(this, 250);
                    }
                }
            };
        }

        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.postDelayed(progressRunnable, 250);
    }

    // Set Click Event
    @OnClick(R.id.iv_playing_play)
    void onPlay() {
        // Toggles playback based on the player's current state.
        if (MusicPlayer.isPlaying()) {
            MusicPlayer.pause();
        } else {
            MusicPlayer.play();
        }
    }

    @OnClick(R.id.iv_playing_next)
    void onPlayNext() {
        MusicPlayer.playNext();
    }

    @OnClick(R.id.iv_playing_prev)
    void onPlayPrev() {
        MusicPlayer.playPrevious();
    }

    @OnClick(R.id.rl_home_player_container)
    void onOpenPlayerScreen() {
        // Opens the full player for a result with request code 12, delivered to the hosting
        // activity.
        Intent intent = new Intent(context, PlayerActivity.class);
        ((Activity) context).startActivityForResult(intent, 12);
    }

    // Event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaybackEvent event) {
        // Preparing, prepared and started only refresh the cached song. The widgets are redrawn
        // when playback starts (progress and button) or completes (full refresh).
        if (event.getState() == PlayerState.PREPARING ||
                event.getState() == PlayerState.PREPARED ||
                event.getState() == PlayerState.STARTED) {

            currentSong = MusicPlayer.getCurrentSong();
        }

        if (event.getState() == PlayerState.STARTED) {
            startProgressUpdates();
            updatePlayButton();
        } else if (event.getState() == PlayerState.COMPLETED) {

            updateSongInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Stops bus events and cancels any pending progress run so nothing updates this view after
        // destruction.
        EventBus.getDefault().unregister(this);
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        updateSongInfo();
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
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
        // If playback is now paused, the restarted poll updates progress once and then stops.
        DebugLog.logd("onPlayStateChanged");
        updatePlayButton();

        startProgressUpdates();
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
    }

    @Override
    public void onMediaStoreChanged() {
        DebugLog.logd("onMediaStoreChanged");
        updateSongInfo();
    }
}
