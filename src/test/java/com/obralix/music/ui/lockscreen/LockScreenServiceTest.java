/*
 * Covers the lock-screen player under Robolectric. Each test writes the sample music, starts the
 * music service and the main activity, and finds the Settings fragment.
 * turnOnWithOverlayPermission taps the setting and answers the overlay-permission request as
 * granted or refused. screenOff then broadcasts screen-off and builds the LockScreenService from
 * the start intent that broadcast caused. The player is read as the last view in the service's
 * window manager; its buttons, slider and swipe handle are driven while the checks follow
 * MusicPlayer, the music volume, the preference and whether the service stopped itself.
 */
package com.obralix.music.ui.lockscreen;

import static com.obralix.music.Screens.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.settings.SettingsFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The Settings switch asks for the overlay permission, then a screen-off starts the
 * lock-screen service, whose player shows the current song and queue and drives playback.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
    /**
     * The application receives the screen-off broadcast and records the services and activities
     * started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The running music service, used to open a queue directly without going through the UI.
     */
    private MusicService music;
    private MainActivity activity;
    private SettingsFragment settings;

    @Before
    public void setUp() throws Exception {
        // In-place io work lets the library scan finish during the looper idles below.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        SampleMusic.write(folder);
        AppHost.useMusicFolder(folder);
        music = AppHost.startMusicService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper by 10 milliseconds of fake time, running the tasks due by then.
        idle(10);
        settings = fragment(activity, SettingsFragment.class);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Runs main-looper tasks due within millis of fake time; 0 runs only the tasks due now.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Clicks, then drains the tasks the click posted for now.
     */
    private static void click(View view) {
        view.performClick();
        idle(0);
    }

    /** Taps the lock-screen row and answers the overlay settings screen that opens. */
    private void turnOnWithOverlayPermission(boolean granted) {
        click(settings.getView().findViewById(R.id.ll_settings_play_in_lockscreen));
        // Until the permission is granted, the switch stays off.
        assertFalse(((CompoundButton) settings.getView().findViewById(R.id.tg_play_lockscreen)).isChecked());
        // The tap must have started the overlay settings screen for a result with request code
        // 1002; the test answers it by hand below.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(1002, request.requestCode);
        // The result code is RESULT_OK in both cases; only the canDrawOverlays value set here
        // separates granted from refused.
        ShadowSettings.setCanDrawOverlays(granted);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle(0);
    }

    /** The screen goes off; returns the lock-screen service it started, or null. */
    private LockScreenService screenOff() {
        // The broadcast goes through the application, so a receiver the app registered can react
        // and start the service.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        Intent started;
        // Started services are taken in order and any that is not LockScreenService is passed
        // over; when none matches, null is returned.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (LockScreenService.class.getName().equals(started.getComponent().getClassName())) {
                // Robolectric only records a start intent, so the service is built with that
                // intent and onStartCommand runs with flags 0 and start id 1.
                LockScreenService service = Robolectric.buildService(LockScreenService.class, started).create().startCommand(0, 1).get();
                // A second of fake time lets the service add and fill its window.
                idle(1000);
                return service;
            }
        }
        return null;
    }

    /**
     * The shadow window manager keeps added views in order and the last one is taken as the
     * player; an empty list throws IndexOutOfBoundsException.
     */
    private static View lockScreen(Context service) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return windows.get(windows.size() - 1);
    }

    /**
     * Throws ClassCastException when id is not a TextView and NullPointerException when no view
     * has it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void screenOffAfterTurningOnShowsThePlayerThatControlsPlaybackAndUnlocks() {
        turnOnWithOverlayPermission(true);
        assertTrue(AppPreferences.isPlayLockscreenEnabled(app));
        assertTrue(((CompoundButton) settings.getView().findViewById(R.id.tg_play_lockscreen)).isChecked());
        // Opens the library songs at position 0, so Harbour is current when the player appears.
        music.openQueue(DataManager.getInstance().getDatabaseHelper().getSongList(), 0, false);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume 3, so the slider's starting progress can be compared with it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

        LockScreenService service = screenOff();
        View root = lockScreen(service);
        assertEquals("Harbour", text(root, R.id.tv_song_title));
        assertEquals("Ana Field", text(root, R.id.tv_author));
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.rv_list_song)).getAdapter().getItemCount());
        // The volume slider shows the music volume, and dragging it sets that volume.
        SeekBar volume = root.findViewById(R.id.sb_volume);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        assertEquals(3, volume.getProgress());
        // The listener is called directly with fromUser true, as a drag would call it, and the
        // music stream must follow to 12.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 12, true);
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Next moves from Harbour to Long Road and plays; play then pauses; prev returns to
        // Harbour.
        click(root.findViewById(R.id.iv_next));
        assertEquals("Long Road", text(root, R.id.tv_song_title));
        assertTrue(MusicPlayer.isPlaying());
        click(root.findViewById(R.id.iv_play));
        assertFalse(MusicPlayer.isPlaying());
        click(root.findViewById(R.id.iv_prev));
        assertEquals("Harbour", text(root, R.id.tv_song_title));

        // A tap anywhere on the lock-screen frame unlocks: the service stops itself, and 300 ms
        // later MainActivity is started.
        click(root.findViewById(R.id.fr_lock_screen));
        assertTrue(shadowOf(service).isStoppedBySelf());
        idle(300);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Starting an activity from a non-activity context such as a service needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void slidingTheHandleOpenUnlocks() {
        turnOnWithOverlayPermission(true);
        LockScreenService service = screenOff();
        ((SwipeLayout) lockScreen(service).findViewById(R.id.view_swipe_lock_screen)).open(false);
        // 300 ms covers delayed work after the handle opens.
        idle(300);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void refusedPermissionOrTurningOffLeavesTheScreenOffAlone() {
        turnOnWithOverlayPermission(false);
        // Refusal shows the denied toast and leaves both the preference and the switch off.
        assertEquals(activity.getString(R.string.msg_overlay_permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.isPlayLockscreenEnabled(app));
        assertFalse(((CompoundButton) settings.getView().findViewById(R.id.tg_play_lockscreen)).isChecked());
        // With the preference off, screen-off starts no lock-screen service.
        assertNull(screenOff());
        // Started anyway (as after a reboot), the service stops itself.
        assertTrue(shadowOf(Robolectric.buildService(LockScreenService.class).create().get()).isStoppedBySelf());

        // Once overlays are allowed, each tap on the row flips the preference: on, then off.
        ShadowSettings.setCanDrawOverlays(true);
        click(settings.getView().findViewById(R.id.ll_settings_play_in_lockscreen));
        assertTrue(AppPreferences.isPlayLockscreenEnabled(app));
        click(settings.getView().findViewById(R.id.ll_settings_play_in_lockscreen));
        assertFalse(AppPreferences.isPlayLockscreenEnabled(app));
        assertNull(screenOff());
    }

    @Test
    public void playerSaysWhenThereIsNoSongOrNoSongBeforeOrAfter() {
        turnOnWithOverlayPermission(true);
        // No queue has been opened, so the player shows its no-song message and hides the
        // controls.
        View root = lockScreen(screenOff());
        assertEquals(View.VISIBLE, root.findViewById(R.id.msg_no_song).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_control_music).getVisibility());

        List<Song> songs = DataManager.getInstance().getDatabaseHelper().getSongList();
        // Position 0 is the first song, so prev below has no song before it.
        music.openQueue(songs, 0, false);
        idle(0);
        click(root.findViewById(R.id.iv_prev));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvMessage).getVisibility());
        assertEquals(activity.getString(R.string.msg_first_song), text(root, R.id.tvMessage));
        // After 4 seconds the message turns INVISIBLE rather than GONE, so it still takes up its
        // space in the layout.
        idle(4000);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.tvMessage).getVisibility());

        // Position 2 is the last of the three songs, Morning Light; next shows the last-song
        // message and the title does not change.
        music.openQueue(songs, 2, false);
        idle(0);
        click(root.findViewById(R.id.iv_next));
        assertEquals(activity.getString(R.string.msg_last_song), text(root, R.id.tvMessage));
        assertEquals("Morning Light", text(root, R.id.tv_song_title));
    }
}
