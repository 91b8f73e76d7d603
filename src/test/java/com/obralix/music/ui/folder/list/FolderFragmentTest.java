/*
 * Builds two sibling folders under a temporary storage folder, scans their parent and drives the
 * Folders tab. The openMusic helper opens the details of the Music row, which the tests use to
 * check song lists, playback and closing. Hiding short songs is done the way the setting does it:
 * store the duration and the flag, then post SONG_LIST_CHANGED. Tests use that to check which
 * folders remain, that details close once their folder shows no songs, and that rebuilt views pick
 * up filters. The last test deletes a folder from the database while its details are open.
 */
package com.obralix.music.ui.folder.list;

import static com.obralix.music.Screens.idle;
import static com.obralix.music.Screens.recreateView;
import static com.obralix.music.Screens.rows;
import static com.obralix.music.Screens.showTab;
import static com.obralix.music.Screens.startMain;
import static com.obralix.music.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.folder.details.FolderDetailsFragment;
import com.obralix.music.ui.main.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Folders tab and folder details over two scanned folders: "Music" with the three sample songs (4 to 6 s) and
 * "Clips" with only the 4 s Morning Light.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderFragmentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MainActivity activity;
    private FolderFragment tab;
    private RecyclerView list;
    private File musicDir;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Both folders share the parent storage folder, so one scan of that parent finds them
        // both.
        musicDir = temp.newFolder("storage", "Music");
        SampleMusic.write(musicDir);
        File clips = temp.newFolder("storage", "Clips");
        SampleMusic.write(clips);
        // Removing two files leaves Clips with only Morning Light.
        new File(clips, "Harbour.mp3").delete();
        new File(clips, "Long Road.mp3").delete();
        // The scan starts at the parent, so Music and Clips show up as separate folders.
        AppHost.useMusicFolder(musicDir.getParentFile());
        AppHost.startMusicService();
        activity = startMain();
        // Index 4 is the Folders tab.
        tab = showTab(activity, 4, FolderFragment.class);
        list = tab.getView().findViewById(R.id.rv_folders);
    }

    @After
    public void tearDown() {
        // Restores the real schedulers, and with them the default RxJava error handling that two
        // tests replace.
        RxJavaPlugins.reset();
    }

    @Test
    public void listsTheFoldersAndHidingShortSongsKeepsFoldersWithALongerSong() {
        // Folders are listed by name, so Clips comes before Music.
        assertEquals(Arrays.asList("Clips", "Music"), texts(list, R.id.tv_item_folder_title));
        // The path line of the Music row shows its full path.
        assertEquals(musicDir.getPath(), texts(list, R.id.tv_item_folder_path).get(1));

        // As the hide-short-songs setting does: store it and post SONG_LIST_CHANGED.
        AppPreferences.setHideSongDuration(activity, 4000);
        AppPreferences.setHideSongEnabled(activity, true);
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        idle();
        // At 4000 the 4 s Morning Light counts as short, so Clips, holding only that song,
        // disappears, while Music keeps its longer songs.
        assertEquals(Collections.singletonList("Music"), texts(list, R.id.tv_item_folder_title));
    }

    @Test
    public void detailsListTheFoldersSongsATapPlaysThemAndBackCloses() {
        View details = openMusic();
        assertEquals(musicDir.getPath(), ((TextView) details.findViewById(R.id.tv_folder_detail_title)).getText().toString());
        RecyclerView songs = details.findViewById(R.id.rv_folder_detail);
        // The details list the folder's songs by title.
        assertEquals(Arrays.asList("Harbour", "Long Road", "Morning Light"), texts(songs, R.id.tv_item_song_title));

        // Row 2 is Morning Light, and the queue holds the whole folder in list order.
        rows(songs).get(2).performClick();
        idle();
        assertEquals("Morning Light", MusicPlayer.getCurrentSong().getTitle());
        List<String> queue = new ArrayList<>();
        for (Song song : MusicPlayer.getPlayingQueue()) {
            queue.add(song.getTitle());
        }
        assertEquals(Arrays.asList("Harbour", "Long Road", "Morning Light"), queue);

        // Back removes the details from the tab's child container.
        details.findViewById(R.id.ib_folder_detail_back).performClick();
        idle();
        assertNull(tab.getChildFragmentManager().findFragmentById(R.id.fr_folder_details));
    }

    @Test
    public void detailsCloseWhenNoSongOfTheFolderIsShownAnyMore() {
        openMusic();
        // 6000 hides every song of Music, so the open details have nothing left to show.
        AppPreferences.setHideSongDuration(activity, 6000);
        AppPreferences.setHideSongEnabled(activity, true);
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        idle();
        // The details are still there right after idle; closing runs after a delay.
        assertNotNull(tab.getChildFragmentManager().findFragmentById(R.id.fr_folder_details));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(tab.getChildFragmentManager().findFragmentById(R.id.fr_folder_details));
        // Closing the details must not bring up the exit dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialogExitApp"));
    }

    @Test
    public void aRecreatedListAndDetailsFollowTheLibraryAndDropAFilterThatArrivesWithoutThem() {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        openMusic();
        AppPreferences.setHideSongDuration(activity, 4000);
        AppPreferences.setHideSongEnabled(activity, true);
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        // The view is rebuilt before idle, so the filter started by the event may finish while no
        // list is shown. The errors list collects anything RxJava could not deliver.
        recreateView(tab);
        assertEquals(Collections.emptyList(), errors);
        // The rebuilt list already follows the filter and shows only Music.
        assertEquals(Collections.singletonList("Music"), texts(tab.getView().findViewById(R.id.rv_folders), R.id.tv_item_folder_title));

        // At 5000 only Harbour stays in the open details, which the rebuilt details must reflect.
        AppPreferences.setHideSongDuration(activity, 5000);
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        idle();
        View details = tab.getChildFragmentManager().findFragmentById(R.id.fr_folder_details).getView();
        assertEquals(Collections.singletonList("Harbour"), texts(details.findViewById(R.id.rv_folder_detail), R.id.tv_item_song_title));
    }

    @Test
    public void detailsCloseOnceWhenTheirFolderIsDeleted() {
        // Row 0 is Clips, and its details open.
        rows(list).get(0).performClick();
        idle();
        GreenDAOHelper dao = DataManager.getInstance().getDatabaseHelper();
        // Deletes the Clips folder record from the database; the files on disk stay.
        dao.deleteFolder(dao.getFolderByPath(new File(musicDir.getParentFile(), "Clips").getPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        // After the event and 300 ms of delayed work, no details fragment may remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(tab.getChildFragmentManager().findFragmentById(R.id.fr_folder_details));
    }

    /**
     * Row 1 is Music; fails the calling test unless a FolderDetailsFragment opens.
     */
    private View openMusic() {
        rows(list).get(1).performClick();
        idle();
        Fragment details = tab.getChildFragmentManager().findFragmentById(R.id.fr_folder_details);
        assertTrue(details instanceof FolderDetailsFragment);
        return details.getView();
    }
}
