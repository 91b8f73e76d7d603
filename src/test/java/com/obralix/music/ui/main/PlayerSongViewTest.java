package com.obralix.music.ui.main;

import static com.obralix.music.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.player.PlayerActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The mini player bar on the main screen shows the playing song, and its buttons play and
 * pause, skip, go back and open the player screen; a song whose file is gone leaves the queue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerSongViewTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File musicDir;

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void barShowsTheSongAndItsButtonsControlPlayback() throws Exception {
        MainActivity activity = start();
        View bar = activity.findViewById(R.id.rl_home_player_container);
        TextView title = activity.findViewById(R.id.tv_playing_song_title);
        assertFalse(bar.isShown());

        // The user plays the library (Harbour, Long Road, Morning Light) from its first song.
        MusicPlayer.openQueue(DataManager.getInstance().getDatabaseHelper().getSongList(), 0, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.isShown());
        assertEquals("Harbour", title.getText().toString());
        assertEquals("Ana Field", ((TextView) activity.findViewById(R.id.tv_playing_song_author)).getText().toString());

        click(activity, R.id.iv_playing_play);
        assertFalse(MusicPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_min, playIcon(activity));
        click(activity, R.id.iv_playing_play);
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_min, playIcon(activity));

        click(activity, R.id.iv_playing_next);
        assertEquals("Long Road", title.getText().toString());
        click(activity, R.id.iv_playing_prev);
        click(activity, R.id.iv_playing_prev);
        assertEquals("Morning Light", title.getText().toString());

        click(activity, R.id.rl_home_player_container);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(12, opened.requestCode);

        // Taken off the screen while the song plays, the bar stops updating its progress.
        ProgressBar progress = activity.findViewById(R.id.pb_playing_song);
        ((ViewGroup) activity.findViewById(R.id.fr_player_controls)).removeAllViews();
        progress.setProgress(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(0, progress.getProgress());
    }

    @Test
    public void songWhoseFileIsGoneIsDroppedAndTheBarHidesWithTheQueue() throws Exception {
        MainActivity activity = start();
        View bar = activity.findViewById(R.id.rl_home_player_container);
        List<Song> songs = DataManager.getInstance().getDatabaseHelper().getSongList();
        MusicPlayer.openQueue(songs.subList(0, 2), 0, true);
        shadowOf(Looper.getMainLooper()).idle();

        // A rescan after Harbour was deleted elsewhere: the bar drops it and goes on with the next.
        assertTrue(new File(musicDir, "Harbour.mp3").delete());
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MusicPlayer.getPlayingQueue().size());
        assertEquals("Long Road", ((TextView) activity.findViewById(R.id.tv_playing_song_title)).getText().toString());
        assertTrue(bar.isShown());

        assertTrue(new File(musicDir, "Long Road.mp3").delete());
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MusicPlayer.getPlayingQueue().isEmpty());
        assertFalse(bar.isShown());
    }

    /**
     * The main screen over the sample music, scanned, with nothing playing yet.
     */
    private MainActivity start() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        AppHost.startMusicService();
        return startMain();
    }

    private static int playIcon(MainActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_playing_play)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps the view and lets the main looper run, which also ends ButterKnife's debounce of the
     * next tap.
     */
    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
