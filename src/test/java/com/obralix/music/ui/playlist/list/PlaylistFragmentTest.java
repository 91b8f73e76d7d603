/*
 * Robolectric tests for the Playlists tab: the order and headers of its list, the FAB buttons that
 * toggle the smart playlists and create a playlist, and the tab's search field and sort menu.
 * setUp saves the favourites playlist and three user playlists before MainActivity starts, then
 * joins two songs to "Mine", shows the tab and keeps its rv_playlist. IO work runs on a trampoline
 * while computation work goes to a TestScheduler, so search results appear only after a test
 * advances that clock. rowTexts flattens each laid-out row to its non-empty texts joined by " | ".
 * That is how section headers such as "My playlists (3)" and playlist rows such as "Mine | 2
 * songs" are compared.
 */
package com.obralix.music.ui.playlist.list;

import static com.obralix.music.Screens.idle;
import static com.obralix.music.Screens.menuTitles;
import static com.obralix.music.Screens.popupList;
import static com.obralix.music.Screens.recreateView;
import static com.obralix.music.Screens.showTab;
import static com.obralix.music.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.ui.main.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Playlists tab, its smart lists and new playlists, and the tab's own search and sort. The
 * library has the sample music, the favourites playlist and the user playlists "Zed", "alpha" and
 * "Mine" (with Harbour and Long Road).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Time on this scheduler moves only through advanceTimeBy, which lets
     * searchAndSortApplyToThePlaylists decide when a typed query takes effect.
     */
    private final TestScheduler clock = new TestScheduler();
    private final GreenDAOHelper dao = DataManager.getInstance().getDatabaseHelper();
    private MainActivity activity;
    private PlaylistFragment tab;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Every request for the computation scheduler gets the same TestScheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        File musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        AppHost.startMusicService();
        // Favourites appears under the "Smart playlists" header, not under "My playlists".
        dao.saveFavoritesPlaylist();
        // The expected ascending order is alpha, Mine, Zed, so the sort ignores case; a plain
        // character order would put "alpha" last.
        for (String name : new String[]{"Zed", "alpha", "Mine"}) {
            dao.savePlayList(new Playlist(null, name, false, 1L, 1L));
        }
        activity = startMain();
        for (Song song : dao.getSongList()) {
            if (!song.getTitle().equals("Morning Light")) {
                JoinSongWithPlayList join = new JoinSongWithPlayList();
                join.setPlaylistId(dao.getPlaylistByName("Mine").getId());
                join.setSongId(song.getId());
                dao.saveJoin(join);
            }
        }
        tab = showTab(activity, 3, PlaylistFragment.class);
        list = tab.getView().findViewById(R.id.rv_playlist);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void listsFavouritesFirstThenUserPlaylistsByName() {
        // "Smart playlists (1)" counts only Favorites while the other smart lists are hidden, and
        // a count of zero is written "0 song".
        assertEquals(Arrays.asList("Smart playlists (1)", "Favorites | 0 song", "My playlists (3)", "alpha | 0 song",
                "Mine | 2 songs", "Zed | 0 song"), rowTexts(list));
        // The title counts 4 playlists: Favorites plus the three user playlists.
        assertEquals("Playlists (4)", ((TextView) tab.getView().findViewById(R.id.txt_search_title)).getText().toString());
    }

    @Test
    public void smartPlaylistButtonShowsTheSmartListsAfterFavouritesAndHidesThem() {
        View button = activity.fabCreatePlaylist.findViewById(R.id.fab_smart_playlist);
        button.performClick();
        idle();
        assertTrue(AppPreferences.isSmartPlaylistShown(activity));
        // The four smart lists are Favorites, Recently played, Most played and Recently added;
        // "Recently added" holds all three sample songs.
        assertEquals(Arrays.asList("Smart playlists (4)", "Favorites | 0 song", "Recently played | 0 song",
                "Most played | 0 song", "Recently added | 3 songs", "My playlists (3)", "alpha | 0 song",
                "Mine | 2 songs", "Zed | 0 song"), rowTexts(list));

        button.performClick();
        idle();
        assertFalse(AppPreferences.isSmartPlaylistShown(activity));
        // Hidden again, the list is back to the six rows of the default layout.
        assertEquals(6, rowTexts(list).size());
    }

    @Test
    public void aRecreatedViewStillReloadsThePlaylists() {
        // After recreateView the toggle must still reach the new view: 9 rows are two headers,
        // four smart lists and three user playlists.
        recreateView(tab);
        activity.fabCreatePlaylist.findViewById(R.id.fab_smart_playlist).performClick();
        idle();
        // The rv_playlist is looked up again because the list field still points into the view
        // that recreateView replaced.
        assertEquals(9, rowTexts(tab.getView().findViewById(R.id.rv_playlist)).size());
    }

    @Test
    public void createAsksForANameAndRefusesAnEmptyOrTakenOne() {
        MaterialDialog dialog = openCreateDialog();
        dialog.getInputEditText().setText("Road trip");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNotNull(dao.getPlaylistByName("Road trip"));
        // subList(2, 7) skips the smart header and Favorites; "Road trip" falls between "Mine" and
        // "Zed" by name.
        assertEquals(Arrays.asList("My playlists (4)", "alpha | 0 song", "Mine | 2 songs", "Road trip | 0 song",
                "Zed | 0 song"), rowTexts(list).subList(2, 7));

        dialog = openCreateDialog();
        dialog.getInputEditText().setText("Mine");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // A taken name and a blank name each give their own toast.
        assertEquals(activity.getString(R.string.msg_playlist_name_exist), ShadowToast.getTextOfLatestToast());
        // Two spaces count as empty, so the name is checked after trimming.
        dialog.getInputEditText().setText("  ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.msg_playlist_name_empty), ShadowToast.getTextOfLatestToast());
        idle();
        // The dialog stays open after both refusals.
        assertTrue(dialog.isShowing());
        // The 5 are Favorites, the three seeded playlists and "Road trip", so neither refused name
        // was saved.
        assertEquals(5, dao.getPlaylistList(AppPreferences.getPlaylistSort(activity), true, false).size());
    }

    @Test
    public void searchAndSortApplyToThePlaylists() {
        TextView field = tab.getView().findViewById(R.id.actv_song_search_track);
        // Matching ignores case: "MI" finds only "Mine", and the smart header drops to 0 because
        // "Favorites" does not match.
        field.setText("MI");
        // The query takes effect only once the clock passes 300 ms, since the computation
        // scheduler is the TestScheduler.
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(Arrays.asList("Smart playlists (0)", "My playlists (1)", "Mine | 2 songs"), rowTexts(list));
        // Clearing the query and advancing the clock again restores the full list before the sort
        // check.
        field.setText("");
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        idle();

        tab.getView().findViewById(R.id.btn_sort_list).performClick();
        ListView menu = popupList();
        assertEquals(Arrays.asList("Name", "Ascending", "Descending"), menuTitles(menu));
        // Position 2 is "Descending" in the menu titles asserted above.
        menu.performItemClick(null, 2, 2);
        idle();
        assertFalse(AppPreferences.isPlaylistSortAscending(activity));
        // Descending order is Zed, Mine, alpha; Favorites keeps its place in its own section.
        assertEquals(Arrays.asList("Smart playlists (1)", "Favorites | 0 song", "My playlists (3)", "Zed | 0 song",
                "Mine | 2 songs", "alpha | 0 song"), rowTexts(list));
    }

    private MaterialDialog openCreateDialog() {
        activity.fabCreatePlaylist.findViewById(R.id.fab_add_playlist).performClick();
        idle();
        // The dialog opened by the add button is taken as the latest dialog Robolectric recorded.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The texts of each row, joined by " | ".
     */
    private static List<String> rowTexts(RecyclerView list) {
        // The list is laid out at a fixed 1080 by 3000 pixels so that its rows are bound before
        // their texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /**
     * Depth-first: a view's own text comes before its children's, so each row's texts follow
     * layout order; empty texts are skipped so the joined row has no blank parts.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof check is in the loop condition, so a view that is not a ViewGroup ends
        // the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
