/*
 * Drives the Albums tab of the main screen against sample songs written to a temporary folder and
 * scanned at start. The io scheduler runs inline so background work is synchronous. The
 * computation scheduler is replaced by a test clock, so the search only fires when a test advances
 * time. Tests cover the list and grid layouts, opening album details and playing from them, and
 * rewriting the album tag in the files. They also cover search and sort, including sorting after
 * the tab's view is rebuilt.
 */
package com.obralix.music.ui.album.list;

import static com.obralix.music.Screens.idle;
import static com.obralix.music.Screens.menuTitles;
import static com.obralix.music.Screens.popupList;
import static com.obralix.music.Screens.recreateView;
import static com.obralix.music.Screens.rows;
import static com.obralix.music.Screens.showTab;
import static com.obralix.music.Screens.startMain;
import static com.obralix.music.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.AlbumSort;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.album.details.AlbumDetailsFragment;
import com.obralix.music.ui.main.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The Albums tab, album details and album tags, and the tab's own search and sort, over the
 * sample music scanned at start: "First Light" (Harbour, Morning Light) and "Road Songs" (Long
 * Road).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Stands in for the computation scheduler. Time on it moves only through advanceTimeBy, which
     * is how the search test releases the typed query.
     */
    private final TestScheduler clock = new TestScheduler();
    private MainActivity activity;
    private AlbumFragment tab;
    private RecyclerView list;
    /**
     * Kept so the tag test can read the written files back.
     */
    private File musicDir;

    @Before
    public void setUp() throws Exception {
        // Runs io work on the calling thread, so scanning and loading finish inside the calls that
        // start them.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        AppHost.startMusicService();
        activity = startMain();
        // Index 1 is the Albums tab; showTab returns its fragment as an AlbumFragment.
        tab = showTab(activity, 1, AlbumFragment.class);
        list = tab.getView().findViewById(R.id.rv_albums);
    }

    @After
    public void tearDown() {
        // Restores the real schedulers so later tests are not left on the trampoline and the test
        // clock.
        RxJavaPlugins.reset();
        // Also undoes the inline AsyncTask executor that the tag test installs.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void listsTheAlbumsAsAListOrAsAGridOfThree() {
        // The list layout is the default; the grid appears only after the setting and the event
        // below.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("First Light", "Road Songs"), texts(list, R.id.tv_item_album_name));
        assertEquals(Arrays.asList("Ana Field", "The Gravel Band"), texts(list, R.id.tv_item_album_info));
        // List rows carry a more button that grid rows lack, as the last check of this test
        // confirms.
        assertNotNull(rows(list).get(0).findViewById(R.id.ib_item_album_more_list));

        // The album grid setting posts GRID_VIEWS.
        AppPreferences.setGridAlbum(activity, true);
        EventBus.getDefault().post(new MessageEvent(AppEvent.GRID_VIEWS));
        idle();
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("First Light", "Road Songs"), texts(list, R.id.tv_item_album_name));
        // The song counts 2 and 1 follow the sample music: First Light has two songs, Road Songs
        // has one.
        assertEquals(Arrays.asList("2", "1"), texts(list, R.id.tv_song_count));
        assertNull(rows(list).get(0).findViewById(R.id.ib_item_album_more_list));
    }

    @Test
    public void tappingAnAlbumOpensItsSongsAndATapPlaysThem() {
        // The first row is First Light, and its details open in the tab's own child container.
        rows(list).get(0).performClick();
        idle();
        Fragment details = tab.getChildFragmentManager().findFragmentById(R.id.fr_album_details);
        assertTrue(details instanceof AlbumDetailsFragment);
        assertEquals("First Light", ((TextView) details.getView().findViewById(R.id.tv_artist_detail_title)).getText().toString());
        RecyclerView songs = details.getView().findViewById(R.id.rv_artist_detail);
        assertEquals(Arrays.asList("Harbour", "Morning Light"), texts(songs, R.id.tv_item_song_title));

        // Tapping the second song plays it and queues the whole album in order, so Harbour stays
        // ahead of Morning Light.
        rows(songs).get(1).performClick();
        idle();
        assertEquals("Morning Light", MusicPlayer.getCurrentSong().getTitle());
        List<String> queue = new ArrayList<>();
        for (Song song : MusicPlayer.getPlayingQueue()) {
            queue.add(song.getTitle());
        }
        assertEquals(Arrays.asList("Harbour", "Morning Light"), queue);
    }

    @Test
    public void tagsButtonOfTheDetailsRewritesTheAlbumInItsFiles() throws Exception {
        // Runs AsyncTask work inline so the tag write finishes within the OK click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        rows(list).get(0).performClick();
        idle();
        Fragment details = tab.getChildFragmentManager().findFragmentById(R.id.fr_album_details);
        details.getView().findViewById(R.id.btn_edit_tags).performClick();
        idle();
        // The dialog opened by the tags button is the most recent one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.utility.R.id.title)).setText("Dawn");
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();

        assertFalse(dialog.isShowing());
        // Both songs of First Light get the new album name, while Long Road keeps Road Songs.
        assertEquals("Dawn", AudioFileIO.read(new File(musicDir, "Harbour.mp3")).getTag().getFirst(FieldKey.ALBUM));
        assertEquals("Dawn", AudioFileIO.read(new File(musicDir, "Morning Light.mp3")).getTag().getFirst(FieldKey.ALBUM));
        assertEquals("Road Songs", AudioFileIO.read(new File(musicDir, "Long Road.mp3")).getTag().getFirst(FieldKey.ALBUM));
    }

    @Test
    public void aRecreatedViewStillFollowsTheSort() {
        // Tears down and rebuilds the tab's view, so the sort button and the list must be bound
        // again to the new view.
        recreateView(tab);
        tab.getView().findViewById(R.id.btn_sort_list).performClick();
        // Position 1 is "Number of songs", which puts Road Songs, with one song, ahead of First
        // Light, with two.
        popupList().performItemClick(null, 1, 1);
        idle();
        // The list is looked up again because the view from setUp has been replaced.
        assertEquals(Arrays.asList("Road Songs", "First Light"),
                texts(tab.getView().findViewById(R.id.rv_albums), R.id.tv_item_album_name));
    }

    @Test
    public void searchAndSortApplyToTheAlbums() {
        TextView field = tab.getView().findViewById(R.id.actv_song_search_track);
        // Upper-case "LIGHT" is expected to find "First Light", so the match ignores case.
        field.setText("LIGHT");
        // Moves the test clock 300 ms so the delayed search runs; idle then lets the result reach
        // the list.
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(Collections.singletonList("First Light"), texts(list, R.id.tv_item_album_name));
        // Clearing the field brings both albums back before the sort check.
        field.setText("");
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        idle();

        tab.getView().findViewById(R.id.btn_sort_list).performClick();
        ListView menu = popupList();
        assertEquals(Arrays.asList("Name", "Number of songs", "Ascending", "Descending"), menuTitles(menu));
        menu.performItemClick(null, 1, 1);
        idle();
        // The choice is stored in the preferences as well as applied to the list.
        assertEquals(AlbumSort.NO_OF_TRACKS, AppPreferences.getAlbumSort(activity));
        assertEquals(Arrays.asList("Road Songs", "First Light"), texts(list, R.id.tv_item_album_name));
    }
}
