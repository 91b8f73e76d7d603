/*
 * Tests MusicService against sample music written to a temporary folder and scanned into the
 * database. setUp makes Rx io work run on the calling thread and keeps the shadow of each
 * MediaPlayer the service creates. It then starts and binds the service and runs pending work
 * before loading the song list. Tests drive the service directly, through intents, through the
 * main activity or through the sensor shadow. They check queue order and position, play state,
 * volume, listener callbacks and saved positions. tearDown resets the Rx plugins so the scheduler
 * override does not carry into other tests.
 */
package com.obralix.music.pservices;

import static com.obralix.music.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.helper.MediaScanner;
import com.obralix.music.pservices.listener.PlayerServiceListener;
import com.obralix.music.ui.main.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The playback service over the sample music: shuffle-play, its intent actions and broadcasts,
 * fade, shake and remembered positions, and the queue rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicServiceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private MusicService service;
    private ShadowMediaPlayer player;
    private MusicPlayer.PlayerServiceConnection connection;
    /**
     * The library by title: Harbour, Long Road, Morning Light.
     */
    private List<Song> songs;

    @Before
    public void setUp() throws Exception {
        // With the trampoline scheduler, work scheduled on io runs at once on the calling thread,
        // so the scan and database work are done before the asserts.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        File musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        // The music folder is set before the scan so the scanner finds the sample files.
        AppHost.useMusicFolder(musicDir);
        new MediaScanner(app, null).startScan();
        // The listener overwrites player each time, so it holds the shadow of the most recently
        // created MediaPlayer.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        service = AppHost.startMusicService();
        connection = MusicPlayer.bindService(app, null);
        // Pending work is run before the song list is read.
        idle();
        // The tests index this list as 0 Harbour, 1 Long Road, 2 Morning Light.
        songs = DataManager.getInstance().getDatabaseHelper().getSongList();
    }

    @After
    public void tearDown() {
        MusicPlayer.unbindService(connection);
        service.onDestroy();
        RxJavaPlugins.reset();
    }

    @Test
    public void shuffleButtonOfTheSongsTabPlaysTheWholeListShuffled() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the activity 10 s of main-looper time so its delayed startup work ends before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        activity.findViewById(R.id.btn_shuft_list).performClick();
        // Also ends ButterKnife's debounce, which would otherwise swallow later taps in this JVM.
        idle();
        assertEquals(MusicService.SHUFFLE_MODE_SHUFFLE, service.getShuffleMode());
        assertTrue(service.isPlaying());
        // The order is random, so only the members are compared as sets. Position 0 shows playback
        // starts at the head of the shuffled queue.
        assertEquals(new HashSet<>(songs), new HashSet<>(service.getPlayingQueue()));
        assertEquals(0, service.getPosition());
    }

    @Test
    public void shuffleKeepsTheCurrentSongFirstAndTurningItOffRestoresTheOrder() {
        service.openQueue(songs, 1, false);
        // Turning shuffle on moves the current song to the front: Long Road, at index 1 before, is
        // now at position 0.
        service.toggleShuffleMode();
        assertEquals(0, service.getPosition());
        assertEquals("Long Road", service.getCurrentSong().title);
        assertEquals(new HashSet<>(songs), new HashSet<>(service.getPlayingQueue()));

        // Turning shuffle off brings back the original list order, and Long Road is at index 1
        // again.
        service.toggleShuffleMode();
        assertEquals(songs, service.getPlayingQueue());
        assertEquals(1, service.getPosition());

        // With shuffle on, a new queue starts at the chosen song.
        service.toggleShuffleMode();
        // Opened at index 2 with shuffle on, Morning Light becomes position 0 rather than 2.
        service.openQueue(songs, 2, false);
        assertEquals(0, service.getPosition());
        assertEquals("Morning Light", service.getCurrentSong().title);
    }

    @Test
    public void intentActionsDriveThePlayerAndItsBroadcastsReachTheScreenListeners() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        List<String> heard = new ArrayList<>();
        activity.addPlayerServiceListener(new Recorder(heard));
        service.openQueue(songs, 0, false);
        idle();
        // Callbacks caused by opening the queue are dropped, so only those caused by the actions
        // below count.
        heard.clear();

        send(MusicService.ACTION_TOGGLE_PAUSE);
        assertTrue(service.isPlaying());
        // Starting playback also puts the service in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        send(MusicService.ACTION_SKIP);
        assertEquals("Long Road", service.getCurrentSong().title);
        // From position 1, rewind returns to Harbour at position 0.
        send(MusicService.ACTION_REWIND);
        assertEquals("Harbour", service.getCurrentSong().title);
        send(MusicService.ACTION_TOGGLE_SHUFFLE);
        assertEquals(MusicService.SHUFFLE_MODE_SHUFFLE, service.getShuffleMode());
        // The first toggle moves repeat from none to all.
        send(MusicService.ACTION_TOGGLE_REPEAT);
        assertEquals(MusicService.REPEAT_MODE_ALL, service.getRepeatMode());
        // Posting SONG_LIST_CHANGED on the EventBus is what yields the mediaStore callback.
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        idle();
        // containsAll is used because callbacks may repeat; the message shows everything heard if
        // one is missing.
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList(
                "playState", "meta", "shuffle", "queue", "repeat", "mediaStore")));

        send(MusicService.ACTION_QUIT);
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Quit both stops the service itself and takes it out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void skippingWrapsAndAFinishedSongIsFollowedAsTheRepeatModeSays() {
        // Opened at the last index, 2: next wraps to 0, and previous wraps back to 2.
        service.openQueue(songs, 2, true);
        service.playNextSong();
        assertEquals(0, service.getPosition());
        service.playPreviousSong();
        assertEquals(2, service.getPosition());

        // Repeat none: after the last song it stays there, paused.
        player.invokeCompletionListener();
        assertEquals(2, service.getPosition());
        assertFalse(service.isPlaying());

        // The cycle goes from none to all. play resumes, because the completion above left the
        // player paused. Completion on the last song then wraps to position 0 and playback goes
        // on.
        service.cycleRepeatMode();
        service.play();
        player.invokeCompletionListener();
        assertEquals(0, service.getPosition());
        assertTrue(service.isPlaying());

        service.cycleRepeatMode();
        // From all, one cycle gives THIS: completion replays position 0.
        assertEquals(MusicService.REPEAT_MODE_THIS, service.getRepeatMode());
        player.invokeCompletionListener();
        assertEquals(0, service.getPosition());
        assertTrue(service.isPlaying());
        service.cycleRepeatMode();
        // Repeat has three modes: a third cycle returns to none.
        assertEquals(MusicService.REPEAT_MODE_NONE, service.getRepeatMode());
    }

    @Test
    public void fadeVolumeRaisesTheVolumeOnPlayAndLowersItBeforePausing() {
        // Set before openQueue so the start of playback fades in.
        AppPreferences.setFadeVolumeEnabled(app, true);
        service.openQueue(songs, 0, true);
        assertEquals(0f, player.getLeftVolume(), 0f);
        // The fade reaches full volume within 1.1 s of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1f, player.getLeftVolume(), 0.001f);

        service.pause();
        assertFalse(service.isPlaying());
        // pause reports not playing at once, while the player keeps sounding until the fade-down
        // ends.
        assertTrue(player.isReallyPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0f, player.getLeftVolume(), 0.001f);
        assertFalse(player.isReallyPlaying());

        // Without the setting, play is at full volume and pause is at once.
        AppPreferences.setFadeVolumeEnabled(app, false);
        // The setting is read when play is called, so turning it off takes effect at the very next
        // play.
        service.play();
        assertEquals(1f, player.getLeftVolume(), 0f);
        service.pause();
        assertFalse(player.isReallyPlaying());
    }

    @Test
    public void shakeSettingListensToTheAccelerometerAndAShakeSkips() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The shadow accelerometer is registered before the service looks for one.
        shadowOf(sensors).addSensor(accelerometer);
        service.openQueue(songs, 0, true);
        // With the setting off, opening a queue does not register a listener.
        assertFalse(shadowOf(sensors).hasListener(service));

        // As the settings switch does.
        AppPreferences.setShakeHandEnabled(app, true);
        MusicPlayer.setShakeEnabled(true);
        assertTrue(shadowOf(sensors).hasListener(service, accelerometer));
        // More than a second passes on the clock before the first shake, the same gap the service
        // needs between two skips.
        SystemClock.sleep(1001);
        // A 1 g reading is about plain gravity and does not count as a shake; 3 g does.
        shake(sensors, accelerometer, 1f);
        assertEquals(0, service.getPosition());
        shake(sensors, accelerometer, 3f);
        assertEquals(1, service.getPosition());
        // A second shake within a second does not skip again.
        SystemClock.sleep(500);
        shake(sensors, accelerometer, 3f);
        assertEquals(1, service.getPosition());

        MusicPlayer.setShakeEnabled(false);
        assertFalse(shadowOf(sensors).hasListener(service));
        // A service started with the setting on listens from the start.
        ServiceController<MusicService> other = Robolectric.buildService(MusicService.class).create();
        assertTrue(shadowOf(sensors).hasListener(other.get(), accelerometer));
        other.destroy();
    }

    @Test
    public void rememberedPositionIsRestoredForgottenAtTheEndAndNotKeptWhenOff() {
        GreenDAOHelper db = DataManager.getInstance().getDatabaseHelper();
        Song harbour = songs.get(0);
        // Harbour's saved position is cleared first, so the 3000 checked below can only come from
        // this run.
        db.saveSongPlayedPosition(harbour.getId(), 0);
        AppPreferences.setSavePlayedSong(app, true);
        service.openQueue(songs, 0, true);
        service.seek(3000);
        idle();
        // Leaving a song with the setting on stores its progress, here the 3000 ms that was just
        // sought to.
        service.playNextSong();
        assertEquals(3000, db.getSongPlayedPosition(harbour.getId()));
        service.playSongAt(0);
        idle();
        // Playing Harbour again resumes at the stored 3000 ms.
        assertEquals(3000, service.getSongProgressMillis());

        player.invokeCompletionListener();
        // A song that plays to its end has its stored position cleared back to 0.
        assertEquals(0, db.getSongPlayedPosition(harbour.getId()));

        AppPreferences.setSavePlayedSong(app, false);
        service.playSongAt(0);
        service.seek(2000);
        idle();
        service.playNextSong();
        // With the setting off, leaving at 2000 ms stores nothing, and the 0 from before remains.
        assertEquals(0, db.getSongPlayedPosition(harbour.getId()));
    }

    @Test
    public void playWithAnEmptyQueueReopensTheSavedSongAndAnUnreadableFileDoesNotPlay() {
        AppPreferences.setCurrentSong(app, songs.get(1));
        // The queue is empty here, so play falls back to the song saved as current in the
        // preferences.
        service.play();
        assertTrue(service.isPlaying());
        assertEquals("Long Road", service.getCurrentSong().title);

        // Its data path points into the temp folder at a file that is never written.
        Song broken = new Song(99, "Broken", 0, 0, 0, temp.getRoot() + "/missing.mp3", 0, 0, "", 0, "");
        service.openQueue(Collections.singletonList(broken), 0, true);
        assertEquals("Broken", service.getCurrentSong().title);
        // The song becomes current, but neither opening it nor a later play starts playback.
        assertFalse(service.isPlaying());
        service.play();
        assertFalse(service.isPlaying());
    }

    private void send(String action) {
        // Calls onStartCommand directly, always with start id 1, then runs pending work so the
        // effects and broadcasts arrive before the asserts.
        service.onStartCommand(new Intent(action), 0, 1);
        idle();
    }

    private static void shake(SensorManager sensors, Sensor accelerometer, float g) {
        // g is in multiples of Earth's gravity, and the whole reading lies on the x axis.
        float a = g * SensorManager.GRAVITY_EARTH;
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{a, 0f, 0f}).build());
    }

    /**
     * Notes which player callbacks the screen passed on.
     */
    private static class Recorder implements PlayerServiceListener {
        /**
         * The list is shared with the test, which reads and clears it.
         */
        private final List<String> heard;

        Recorder(List<String> heard) {
            this.heard = heard;
        }

        @Override
        public void onQueueChanged() {
            heard.add("queue");
        }

        @Override
        public void onPlayingMetaChanged() {
            heard.add("meta");
        }

        @Override
        public void onPlayStateChanged() {
            heard.add("playState");
        }

        @Override
        public void onRepeatModeChanged() {
            heard.add("repeat");
        }

        @Override
        public void onShuffleModeChanged() {
            heard.add("shuffle");
        }

        @Override
        public void onMediaStoreChanged() {
            heard.add("mediaStore");
        }
    }
}
