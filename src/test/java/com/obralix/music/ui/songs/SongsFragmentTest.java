/*
 * Runs the Songs tab of a started MainActivity under Robolectric, over sample audio files written
 * into a temporary Music folder. setUp makes RxJava io work run inline on the calling thread and
 * puts computation work on a TestScheduler, so library loads finish at once while the search
 * debounce fires only when the test advances that clock. tearDown undoes both. Each test acts on
 * the tab's views and calls idle(), then checks the visible row titles, the player queue, started
 * activities or stored sort preferences.
 */
package com.obralix.music.ui.songs;

import static com.obralix.music.Screens.fragment;
import static com.obralix.music.Screens.idle;
import static com.obralix.music.Screens.menuTitles;
import static com.obralix.music.Screens.popupList;
import static com.obralix.music.Screens.rows;
import static com.obralix.music.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.player.PlayerActivity;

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

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Browsing, search and sort on the Songs tab of MainActivity, over the sample music scanned at
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class SongsFragmentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The search debounce runs on the computation scheduler; this clock lets the test move it.
     */
    private final TestScheduler clock = new TestScheduler();
    private MainActivity activity;
    private View tab;

    @Before
    public void setUp() throws Exception {
        // This is set before startMain, so the first library load and the later reloads finish
        // before the next statement runs.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // This is also set before startMain, so computation work scheduled by the tab waits on
        // clock rather than on real time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        File musicDir = temp.newFolder("Music");
        // The files must exist before the activity starts, because the tab's first load reads
        // whatever the folder holds at that moment.
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        AppHost.startMusicService();
        activity = startMain();
        // Every view lookup in the tests goes through this root view of the Songs fragment.
        tab = fragment(activity, SongsFragment.class).getView();
    }

    @After
    public void tearDown() {
        // Without the reset, the scheduler handlers would stay in place for later test classes in
        // the same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void listsTheLibraryAndATapPlaysTheShownListOrOpensThePlayer() throws Exception {
        RecyclerView list = tab.findViewById(R.id.rv_songs);
        // These are the three sample songs, shown in this order before any sort is picked.
        assertEquals(Arrays.asList("Harbour", "Long Road", "Morning Light"), titles(list));

        // Tapping the second row plays that song, using the whole shown list as the queue, and
        // opens no screen.
        rows(list).get(1).performClick();
        idle();
        assertEquals("Long Road", MusicPlayer.getCurrentSong().getTitle());
        assertEquals(Arrays.asList("Harbour", "Long Road", "Morning Light"), titlesOf(MusicPlayer.getPlayingQueue()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second tap on the current song opens the player. The row ignores taps within 400 ms
        // of the last one by the wall clock, so the test waits that out.
        Thread.sleep(450);
        rows(list).get(1).performClick();
        // The player is started for a result, so it is read from the for-result queue and not from
        // getNextStartedActivity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(12, started.requestCode);
        // The second tap only opens the player and leaves the current song as it was.
        assertEquals("Long Road", MusicPlayer.getCurrentSong().getTitle());
    }

    @Test
    public void searchFiltersTitlesIgnoringCaseAndAccentsOncePauseInTypingEnds() {
        // The accented title is needed because the search text "CAFE" only finds it if accents are
        // ignored.
        Song cafe = new Song(99, "Café Noir", 1, 2020, 7000, new File(temp.getRoot(), "cafe.mp3").getPath(), 0, 9, "Night", 9, "Zoe");
        DataManager.getInstance().getDatabaseHelper().saveSongs(Collections.singletonList(cafe));
        // The event makes the tab reload from the database, which raises the row count from 3 to
        // 4.
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        idle();
        RecyclerView list = tab.findViewById(R.id.rv_songs);
        TextView title = tab.findViewById(R.id.txt_search_title);
        TextView field = tab.findViewById(R.id.actv_song_search_track);
        assertEquals(4, titles(list).size());

        // This button opens the search field.
        tab.findViewById(R.id.ib_song_search).performClick();
        field.setText("CA");
        // The debounce is 300 ms. "CA" is typed at 0 ms and "CAFE" at 200 ms, which restarts the
        // wait. At 499 ms the last text is 299 ms old, so the list still has 4 rows. The one extra
        // millisecond makes it 300 ms old and the filter runs.
        clock.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        field.setText("CAFE");
        clock.advanceTimeBy(299, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(4, titles(list).size());
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(Collections.singletonList("Café Noir"), titles(list));

        // Mixed-case input still matches "Harbour".
        field.setText("hArB");
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(Collections.singletonList("Harbour"), titles(list));
        // The count in the title is of the whole list, and a search leaves it as it was.
        assertEquals(activity.getString(R.string.tab_song_search_hint) + " (4)", title.getText().toString());

        // A song deleted during the search leaves the list filtered.
        MessageEvent deleted = new MessageEvent(AppEvent.SONG_DELETED);
        // The event carries the path of the Long Road song, so the tab treats that song as
        // removed.
        deleted.setPath(new File(temp.getRoot(), "Music/Long Road.mp3").getAbsolutePath());
        EventBus.getDefault().post(deleted);
        idle();
        assertEquals(Collections.singletonList("Harbour"), titles(list));

        // Clearing the text shows the full list again: 4 songs minus the deleted one gives 3.
        field.setText("");
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(3, titles(list).size());
    }

    @Test
    public void sortMenuStoresTheSortAndTheListReorders() {
        RecyclerView list = tab.findViewById(R.id.rv_songs);
        // The sort button opens a popup, which popupList returns as a ListView.
        tab.findViewById(R.id.btn_sort_list).performClick();
        idle();
        ListView menu = popupList();
        // The menu lists five sort keys first, then the two directions.
        assertEquals(Arrays.asList("Name", "Album", "Artist", "Duration", "Date modified", "Ascending", "Descending"),
                menuTitles(menu));

        pick(menu, "Duration");
        idle();
        assertEquals(SongSort.DURATION, AppPreferences.getSongSort(activity));
        // Sorting by duration ascending puts the shortest sample first.
        assertEquals(Arrays.asList("Morning Light", "Long Road", "Harbour"), titles(list));

        tab.findViewById(R.id.btn_sort_list).performClick();
        idle();
        // Choosing a direction keeps the duration key and reverses the order.
        pick(popupList(), "Descending");
        idle();
        assertFalse(AppPreferences.isSongSortAscending(activity));
        assertEquals(Arrays.asList("Harbour", "Long Road", "Morning Light"), titles(list));
    }

    /**
     * This finds the entry by its title and clicks its position. It fails with the menu's contents
     * if the title is absent, instead of clicking position -1.
     */
    private static void pick(ListView menu, String title) {
        int index = menuTitles(menu).indexOf(title);
        if (index < 0) {
            fail(title + " not in " + menuTitles(menu));
        }
        menu.performItemClick(null, index, index);
    }

    /**
     * This reads the title view of each row returned by rows(list), in row order.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            titles.add(((TextView) row.findViewById(R.id.tv_item_song_title)).getText().toString());
        }
        return titles;
    }

    /**
     * This gives the titles of a song list such as the player queue, so it can be compared with
     * the shown rows.
     */
    private static List<String> titlesOf(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }
}
