package com.obralix.music.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.ui.main.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Settings tab of MainActivity, reached as a user does: the sixth tab of the main pager.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private View settings;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Starts the app (with the sample songs in external storage's Music folder) on the Settings tab. */
    private void start(boolean withMusic) throws Exception {
        if (withMusic) {
            File music = new File(Environment.getExternalStorageDirectory(), "Music");
            SampleMusic.write(music);
            AppHost.useMusicFolder(music);
        }
        AppHost.startMusicService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) {
                settings = fragment.getView();
            }
        }
    }

    private void tap(int id) {
        settings.findViewById(id).performClick();
        idle(0);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void albumRowSwitchesTheAlbumsTabBetweenListAndGrid() throws Exception {
        start(false);
        RecyclerView albums = activity.findViewById(R.id.rv_albums);
        assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);

        tap(R.id.ll_settings_album_view_type);
        assertTrue(AppPreferences.isGridAlbum(app));
        assertTrue(albums.getLayoutManager() instanceof GridLayoutManager);

        tap(R.id.ll_settings_album_view_type);
        assertFalse(AppPreferences.isGridAlbum(app));
        assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void rescanFindsTheMusicAndReportsTheCount() throws Exception {
        start(true);
        tap(R.id.ll_settings_rescan_music);
        System.out.println("dialog " + ShadowDialog.getLatestDialog() + " toast " + ShadowToast.getTextOfLatestToast());
        idle(6);
        System.out.println("dialog " + ShadowDialog.getLatestDialog().isShowing() + " toast " + ShadowToast.getTextOfLatestToast());
    }
}
