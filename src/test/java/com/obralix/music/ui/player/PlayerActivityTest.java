/*
 * Robolectric tests drive PlayerActivity over sample music written to a temporary folder, scanned
 * into the database and served by a started MusicService. Each test opens a queue on the service,
 * starts the screen with start() or an ACTION_VIEW intent, taps views through click(), and checks
 * titles, drawable resource ids, stored preferences, scheduled alarms and started intents. The IO
 * scheduler is swapped for trampoline so database and scan work finishes on the calling thread
 * before the next step. The shared controller field is set by every test and destroyed in
 * tearDown, together with the service, before the RxJava hooks are reset.
 */
package com.obralix.music.ui.player;

import static com.obralix.music.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.helper.MediaScanner;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.obralix.music.ui.player.fragments.playing.PlayingListFragment;
import com.obralix.music.ui.wallpaper.WallpaperFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The full player screen over the sample music (Harbour, Long Road, Morning Light): its pages,
 * controls, sleep timer, background, effects and files opened from other apps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerActivityTest {

    /**
     * A new folder for each test, deleted afterwards; it holds the Music folder and, in one test,
     * a Downloads folder.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Robolectric's application, used to build intents and reach system services and shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File musicDir;
    private MusicService service;
    private List<Song> songs;
    /**
     * Set by start() or directly by a test; tearDown calls destroy on it, so every test has to
     * start a screen.
     */
    private ActivityController<PlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs each IO-scheduler task at once on the calling thread, so the scan and
        // database loads finish before setUp reads the song list.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        // Scanned before the service starts, so the list read at the end of setUp already holds
        // the three sample songs, indexed by the tests as Harbour, Long Road, Morning Light.
        new MediaScanner(app, null).startScan();
        service = AppHost.startMusicService();
        // Lets main-thread work posted while the service started run before the song list is read.
        idle();
        songs = DataManager.getInstance().getDatabaseHelper().getSongList();
    }

    @After
    public void tearDown() {
        controller.destroy();
        service.onDestroy();
        RxJavaPlugins.reset();
    }

    @Test
    public void opensOnThePlayerPageWithTheQueuePageBeforeIt() {
        // Opened without starting playback: start() must not run while a song plays (see
        // layout()).
        service.openQueue(songs, 0, false);
        PlayerActivity activity = start(new Intent(app, PlayerActivity.class));

        ViewPager pager = activity.findViewById(R.id.pager_player);
        // Two pages: the queue page at 0 and the player page at 1, which the screen opens on.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            pages.add(fragment.getClass());
        }
        assertTrue(pages.toString(), pages.contains(PlayingListFragment.class) && pages.contains(PlayingPlayerFragment.class));
        assertEquals("Harbour", text(activity, R.id.tv_song_title));
        assertEquals("Ana Field", text(activity, R.id.tv_song_artist));
        // With no background stored in the preferences, the player shows bg5.
        assertEquals(R.drawable.bg5, drawableId(activity, R.id.iv_player_background));
    }

    @Test
    public void controlsPlaySeekSkipShuffleAndRepeat() {
        service.openQueue(songs, 0, false);
        PlayerActivity activity = start(new Intent(app, PlayerActivity.class));

        click(activity, R.id.ib_play);
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_max, drawableId(activity, R.id.ib_play));
        click(activity, R.id.ib_play);
        assertFalse(MusicPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_max, drawableId(activity, R.id.ib_play));

        SeekBar seekBar = activity.findViewById(R.id.sb_progress);
        // Calls the listener directly with fromUser true; progress 50 lands on half the duration,
        // which the position label shows as 00:03 for this sample song.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        idle();
        assertEquals(MusicPlayer.getDuration() / 2, MusicPlayer.getCurrentPosition());
        assertEquals("00:03", text(activity, R.id.tv_position));

        click(activity, R.id.ib_next);
        assertEquals("Long Road", text(activity, R.id.tv_song_title));
        click(activity, R.id.ib_prev);
        assertEquals("Harbour", text(activity, R.id.tv_song_title));

        click(activity, R.id.ib_shuffle);
        assertEquals(MusicService.SHUFFLE_MODE_SHUFFLE, MusicPlayer.getShuffleMode());
        assertEquals(R.drawable.ic_shuffter_sel, drawableId(activity, R.id.ib_shuffle));
        click(activity, R.id.ib_shuffle);
        assertEquals(R.drawable.ic_no_shuffter, drawableId(activity, R.id.ib_shuffle));

        // Icons in the order the repeat button steps through them.
        int[] icons = {R.drawable.ic_repeat_all, R.drawable.ic_repeat_one, R.drawable.ic_no_repeat};
        for (int mode = 1; mode <= 3; mode++) {
            click(activity, R.id.ib_repeat);
            // Three taps give modes 1, 2 and 0 (mode % 3 for 1, 2, 3), shown as repeat all, repeat
            // one and no repeat.
            assertEquals(mode % 3, MusicPlayer.getRepeatMode());
            assertEquals(icons[mode - 1], drawableId(activity, R.id.ib_repeat));
        }
    }

    @Test
    public void queuePageListsTheQueueMarksTheCurrentSongAndATapPlaysIt() {
        service.openQueue(songs, 0, false);
        PlayerActivity activity = start(new Intent(app, PlayerActivity.class));
        ((ViewPager) activity.findViewById(R.id.pager_player)).setCurrentItem(0);
        // Switching to the queue page and letting the looper run lays out the list; before that
        // findViewHolderForAdapterPosition finds no rows.
        layout();

        RecyclerView list = activity.findViewById(R.id.rv_playing_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Long Road", rowText(list, 1, R.id.tv_playing_song_title));
        assertEquals("The Gravel Band", rowText(list, 1, R.id.tv_playing_song_artist));
        // Harbour, the current song at row 0, carries the mark; other rows do not.
        assertTrue(rowMarked(list, 0));
        assertFalse(rowMarked(list, 2));

        // Tapping a row plays that song inside the same queue instead of opening a new one.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals("Morning Light", MusicPlayer.getCurrentSong().title);
        assertTrue(MusicPlayer.isPlaying());
        assertEquals(songs, MusicPlayer.getPlayingQueue());
        // Paused, so the list can be laid out again (see layout()).
        MusicPlayer.pause();
        layout();
        assertFalse(rowMarked(list, 0));
        assertTrue(rowMarked(list, 2));
    }

    @Test
    public void sleepTimerSetsTheEndTimeAndAnAlarmThatQuitsTheService() {
        service.openQueue(songs, 0, false);
        PlayerActivity activity = start(new Intent(app, PlayerActivity.class));
        // Playback starts only after start(), since start() lets the looper run and must not do so
        // while a song plays.
        service.play();
        click(activity, R.id.ib_player_timer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SwitchCompat) dialog.findViewById(R.id.sw_duration)).setChecked(true);
        SeekBar minutes = dialog.findViewById(R.id.sb_timer);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(minutes).getOnSeekBarChangeListener();
        // The dialog reads the minutes when tracking stops, so progress is set between the start
        // and stop calls.
        listener.onStartTrackingTouch(minutes);
        minutes.setProgress(10);
        listener.onStopTrackingTouch(minutes);

        // Ten minutes on the elapsed-realtime clock: 10 * 60 * 1000 = 600000 ms past now;
        // Robolectric's clock does not move between the save and this line.
        long end = SystemClock.elapsedRealtime() + 10 * 60 * 1000;
        assertEquals(end, AppPreferences.getTimerSong(activity));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The wakeup type uses the same elapsed-realtime base as the stored end time.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(end, alarm.triggerAtTime);
        // The alarm's PendingIntent targets MusicService with ACTION_QUIT.
        Intent quit = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(MusicService.ACTION_QUIT, quit.getAction());
        assertEquals(MusicService.class.getName(), quit.getComponent().getClassName());

        // The alarm goes off: the service pauses, stops and forgets the timer.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // The saved quit intent is handed to onStartCommand directly, as the alarm's delivery.
        service.onStartCommand(quit, 0, 1);
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Zero is the stored value for no timer set.
        assertEquals(0, AppPreferences.getTimerSong(activity));

        // Setting it again and switching it off cancels the alarm.
        listener.onStartTrackingTouch(minutes);
        // Stopping the drag again with progress still at 10 re-arms the timer, leaving one
        // scheduled alarm.
        listener.onStopTrackingTouch(minutes);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ((SwitchCompat) dialog.findViewById(R.id.sw_duration)).setChecked(false);
        // Switching the duration off clears the stored end time and cancels the alarm.
        assertEquals(0, AppPreferences.getTimerSong(activity));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void chosenBackgroundIsStoredAndShown() {
        // No queue is opened here, so nothing plays and layout() may run freely.
        PlayerActivity activity = start(new Intent(app, PlayerActivity.class));
        // The background button adds a WallpaperFragment tagged CHOOSE_WALLPAPER; the layout pass
        // binds its list so rows can be tapped.
        click(activity, R.id.ib_player_setting_background);
        layout();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CHOOSE_WALLPAPER") instanceof WallpaperFragment);

        RecyclerView choices = activity.findViewById(R.id.rv_wallpaper);
        // The first choice is bg1; choosing it stores it, shows it behind the player and removes
        // the picker fragment.
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(R.drawable.bg1, AppPreferences.getDefaultBackgroundPlayer(activity));
        assertEquals(R.drawable.bg1, drawableId(activity, R.id.iv_player_background));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CHOOSE_WALLPAPER"));
    }

    @Test
    public void effectsEntryOpensTheSystemEqualizerForTheSessionOrSaysItIsMissing() {
        service.openQueue(songs, 0, false);
        PlayerActivity activity = start(new Intent(app, PlayerActivity.class));
        // Makes startActivity throw when nothing resolves the intent, so with no equalizer
        // installed the screen falls back to the no-support toast.
        shadowOf(app).checkActivities(true);
        openEffects(activity);
        assertEquals(activity.getString(R.string.msg_no_support_sound_effect), ShadowToast.getTextOfLatestToast());

        // Registering an activity for the control panel action lets the second attempt start it.
        ResolveInfo equalizer = new ResolveInfo();
        equalizer.activityInfo = new ActivityInfo();
        equalizer.activityInfo.packageName = "com.example.equalizer";
        equalizer.activityInfo.name = "com.example.equalizer.Panel";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL), equalizer);
        openEffects(activity);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, opened.intent.getAction());
        // The session extra has to match the service's audio session; -1 would mean it was
        // missing.
        assertEquals(service.getAudioSessionId(), opened.intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
    }

    @Test
    public void audioFileOpenedFromAnotherAppPlaysAsItsLibrarySong() {
        File longRoad = new File(musicDir, "Long Road.mp3");
        // It plays from the start, so the screen is not left to settle (see layout()).
        controller = Robolectric.buildActivity(PlayerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(longRoad))).setup();
        idle();
        PlayerActivity activity = controller.get();

        assertTrue(service.isPlaying());
        // A file path inside the library is matched to the scanned song, with its database id.
        assertEquals(songs.get(1).getId(), service.getCurrentSong().getId());
        assertEquals("Long Road", text(activity, R.id.tv_song_title));
        // The screen clears the intent's data once it has handled it.
        assertNull(activity.getIntent().getData());
    }

    @Test
    public void openedFileOutsideTheLibraryPlaysUnderItsNameAndAContentUriIsLookedUp() throws Exception {
        PlayerActivity activity = start(new Intent(app, PlayerActivity.class));
        File outside = new File(temp.newFolder("Downloads"), "voice note.mp3");
        // A copy outside the scanned folder, so no library song has this path.
        Files.copy(new File(musicDir, "Harbour.mp3").toPath(), outside.toPath());
        // Gives ShadowMediaPlayer a 6000 ms duration for the new path so the player can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(outside.getPath()), new ShadowMediaPlayer.MediaInfo(6000, 0));

        // Delivered to the running screen through onNewIntent rather than a new launch.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(outside)));
        idle();
        assertTrue(service.isPlaying());
        assertEquals("voice note.mp3", service.getCurrentSong().title);
        // A file outside the library plays under its file name and has no database id.
        assertNull(service.getCurrentSong().getId());

        Song morningLight = songs.get(2);
        // A MediaStore content Uri built from the song's cursor id is looked up to the library
        // song.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, morningLight.cursorId)));
        idle();
        assertEquals(morningLight.getId(), service.getCurrentSong().getId());
        assertEquals("Morning Light", text(activity, R.id.tv_song_title));
    }

    /**
     * Starts the screen and lets it settle on the player page; nothing may be playing yet.
     */
    private PlayerActivity start(Intent intent) {
        // setup() takes the activity through create, start, resume and making it visible.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        layout();
        return controller.get();
    }

    private void openEffects(PlayerActivity activity) {
        // The more button shows a popup window; the effect entry is found in that popup's content
        // view.
        click(activity, R.id.ib_player_more);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mi_effect).performClick();
        idle();
    }

    /**
     * Taps the view and lets the main looper run, which also ends ButterKnife's debounce of the
     * next tap.
     */
    private static void click(PlayerActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int drawableId(PlayerActivity activity, int id) {
        // Compares icons by the resource id the drawable was created from, not by the bitmap.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The row has to be laid out, or the view holder lookup returns null.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * A row counts as marked when its mark icon is visible.
     */
    private static boolean rowMarked(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_playing_song_mark)
                .getVisibility() == View.VISIBLE;
    }

    /**
     * Runs the main looper long enough for the first page change, its fade and a layout pass. Not
     * while the player page shows a playing song: its cover turns without end and each frame
     * moves the clock on, so the looper would run until the song is over.
     */
    private static void layout() {
        // 100 ms on the main looper, with time moving on for scheduled messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
