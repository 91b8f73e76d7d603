/*
 * Drives the Artists tab over sample songs written to a temporary folder. Io work runs inline, and
 * the computation scheduler is swapped for a test clock that only advances on demand. The
 * openDetails helper taps a row and returns the artist details fragment from the tab's child
 * container. Tests use it to check song lists and playback, closing with back, and closing without
 * a tap once the artist's songs are deleted from the database. The last test checks search and
 * sort.
 */
package com.obralix.music.ui.artist.list;

import static com.obralix.music.Screens.idle;
import static com.obralix.music.Screens.menuTitles;
import static com.obralix.music.Screens.popupList;
import static com.obralix.music.Screens.rows;
import static com.obralix.music.Screens.showTab;
import static com.obralix.music.Screens.startMain;
import static com.obralix.music.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.ArtistSort;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.artist.details.ArtistDetailsFragment;
import com.obralix.music.ui.main.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Artists tab and artist details, and the tab's own search and sort, over the sample music
 * scanned at start: Ana Field (Harbour, Morning Light) and The Gravel Band (Long Road).
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistFragmentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Holds back the search until a test moves it with advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    private MainActivity activity;
    private ArtistFragment tab;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        File musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        AppHost.startMusicService();
        activity = startMain();
        // Index 2 is the Artists tab.
        tab = showTab(activity, 2, ArtistFragment.class);
        list = tab.getView().findViewById(R.id.rv_artists);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void listsTheArtistsWithTheirAlbumAndSongCounts() {
        assertEquals(Arrays.asList("Ana Field", "The Gravel Band"), texts(list, R.id.tv_item_artist_name));
        // The counts follow the sample: Ana Field has one album of two songs, The Gravel Band one
        // album of one song, with the singular word for one song.
        assertEquals(Arrays.asList("1 album, 2 songs", "1 album, 1 song"), texts(list, R.id.tv_item_artist_info));
        // The title carries the number of artists shown.
        assertEquals("Artists (2)", ((TextView) tab.getView().findViewById(R.id.txt_search_title)).getText().toString());
    }

    @Test
    public void detailsListTheArtistsSongsATapPlaysThemAndBackCloses() {
        Fragment details = openDetails(0);
        assertEquals("Ana Field", ((TextView) details.getView().findViewById(R.id.tv_artist_detail_title)).getText().toString());
        RecyclerView songs = details.getView().findViewById(R.id.rv_artist_detail);
        assertEquals(Arrays.asList("Harbour", "Morning Light"), texts(songs, R.id.tv_item_song_title));

        // The second song, Morning Light, is played, and the queue holds the artist's songs in
        // list order.
        rows(songs).get(1).performClick();
        idle();
        assertEquals("Morning Light", MusicPlayer.getCurrentSong().getTitle());
        List<String> queue = new ArrayList<>();
        for (Song song : MusicPlayer.getPlayingQueue()) {
            queue.add(song.getTitle());
        }
        assertEquals(Arrays.asList("Harbour", "Morning Light"), queue);

        // Back removes the details fragment from the tab's child container.
        details.getView().findViewById(R.id.ib_artist_detail_back).performClick();
        idle();
        assertNull(tab.getChildFragmentManager().findFragmentById(R.id.fr_artist_details));
    }

    @Test
    public void detailsCloseWhenTheArtistHasNoSongsLeft() {
        // Row 1 is The Gravel Band, whose only song is Long Road.
        openDetails(1);
        DataManager.getInstance().getDatabaseHelper().deleteArtist("The Gravel Band");
        idle();
        // The details are still open right after the deletion; they close only after a delay.
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.fr_artist_details) != null);
        // Another 300 ms of main-looper time lets the delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(tab.getChildFragmentManager().findFragmentById(R.id.fr_artist_details));
        // Closing the details this way must not bring up the exit dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialogExitApp"));
        // The tab's own list drops the deleted artist as well.
        assertEquals(Collections.singletonList("Ana Field"), texts(list, R.id.tv_item_artist_name));
    }

    @Test
    public void searchAndSortApplyToTheArtists() {
        TextView field = tab.getView().findViewById(R.id.actv_song_search_track);
        // Lower-case "gravel" is expected to find "The Gravel Band", so the match ignores case.
        field.setText("gravel");
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(Collections.singletonList("The Gravel Band"), texts(list, R.id.tv_item_artist_name));
        field.setText("");
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        idle();

        tab.getView().findViewById(R.id.btn_sort_list).performClick();
        ListView menu = popupList();
        // The artist menu has one more choice than the album menu: "Number of albums".
        assertEquals(Arrays.asList("Name", "Number of songs", "Number of albums", "Ascending", "Descending"), menuTitles(menu));
        // Position 1 is "Number of songs", so The Gravel Band, with one song, comes before Ana
        // Field, with two.
        menu.performItemClick(null, 1, 1);
        idle();
        assertEquals(ArtistSort.NO_OF_TRACKS, AppPreferences.getArtistSort(activity));
        assertEquals(Arrays.asList("The Gravel Band", "Ana Field"), texts(list, R.id.tv_item_artist_name));
    }

    /**
     * Fails the calling test unless the tapped row opens an ArtistDetailsFragment.
     */
    private Fragment openDetails(int row) {
        rows(list).get(row).performClick();
        idle();
        Fragment details = tab.getChildFragmentManager().findFragmentById(R.id.fr_artist_details);
        assertTrue(details instanceof ArtistDetailsFragment);
        return details;
    }
}
