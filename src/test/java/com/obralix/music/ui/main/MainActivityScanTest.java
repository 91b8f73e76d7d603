/*
 * Runs MainActivity's first start under Robolectric, once with storage access and once with it
 * refused, and checks the library returned by DataManager's database helper. Setup writes the
 * sample songs into a temporary Music folder, points AppHost at it and starts the music service.
 * In-place io work makes any scan finish while the main looper idles. The granted case compares
 * the saved songs' fields and the Songs list's texts. The refused case answers the permission
 * request itself, then looks for the toast, the snackbar text anywhere in the window, and an empty
 * library.
 */
package com.obralix.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * With storage access the first start scans the device's music (MediaStore) into
 * the library and the Songs tab lists it; without it a toast and a snackbar say so and nothing is
 * scanned.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityScanTest {

    /**
     * TemporaryFolder gives each test a fresh folder that JUnit deletes afterwards, so one test's
     * files do not reach the other's scan.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File musicDir;

    @Before
    public void setUp() throws Exception {
        // Background (io) work runs in place, so a scan is done once the main looper is idle.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The scan is expected to find exactly the files written here.
        musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        AppHost.startMusicService();
    }

    @After
    public void tearDown() {
        // Restores the normal io scheduler for later test classes.
        RxJavaPlugins.reset();
    }

    @Test
    public void grantedAccessScansTheMusicIntoTheLibraryAndSongsTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten seconds of fake time covers the startup work and the scan it triggers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        List<Song> songs = DataManager.getInstance().getDatabaseHelper().getSongList();
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        // The library holds the three sample songs, in this order.
        assertEquals(Arrays.asList("Harbour", "Long Road", "Morning Light"), titles);
        Song harbour = songs.get(0);
        assertEquals("Ana Field", harbour.getArtistName());
        assertEquals("First Light", harbour.getAlbumName());
        // These fields come from the sample files' metadata; getData holds the file's absolute
        // path.
        assertEquals(2, harbour.getTrackNumber());
        assertEquals(2019, harbour.getYear());
        assertEquals(6000, harbour.getDuration());
        assertEquals(new File(musicDir, "Harbour.mp3").getAbsolutePath(), harbour.getData());

        RecyclerView songsList = activity.findViewById(R.id.rv_songs);
        // The adapter count is checked on its own because collectTexts only sees rows that have
        // child views.
        assertEquals(3, songsList.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        collectTexts(songsList, shown);
        assertTrue(shown.toString(), shown.containsAll(titles));
    }

    @Test
    public void refusedAccessShowsToastAndSnackbarAndScansNothing() {
        // Both storage permissions are denied before launch, so the activity has to request them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // After the splash the app asks for storage access; the user refuses.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // The result is delivered by hand with two DENIED entries, one per permission the test
        // expects to have been requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // One second lets the toast and snackbar be posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(activity.getString(R.string.lbl_alert_storage_permission_denied), ShadowToast.getTextOfLatestToast());
        List<String> shown = new ArrayList<>();
        // The snackbar text is looked for anywhere under the decor view.
        collectTexts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.lbl_permission_storage_denied)));
        assertTrue(DataManager.getInstance().getDatabaseHelper().getSongList().isEmpty());
    }

    /**
     * Adds every TextView's text, empty ones and button labels included, in depth-first child
     * order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
