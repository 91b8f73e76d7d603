/*
 * Robolectric tests for the playlist details screen, which is reached by tapping a row in the
 * Playlists tab of MainActivity. setUp writes the sample songs into a temporary Music folder and
 * starts the music service. It saves "Mine" before the activity starts, then joins every song
 * except "Morning Light" to it and shows the tab. Each test opens a playlist through open(), which
 * taps the row with that name and returns the view of the fragment now held in fr_playlist_details
 * by the tab's child fragment manager. rows() forces a layout so the RecyclerView has children to
 * read, and titles() and titlesOf() reduce rows or Song lists to titles for comparison.
 */
package com.obralix.music.ui.playlist.details;

import static com.obralix.music.Screens.idle;
import static com.obralix.music.Screens.recreateView;
import static com.obralix.music.Screens.showTab;
import static com.obralix.music.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.playlist.list.PlaylistFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Playlist details and saving a copy, opened from the Playlists tab. The library has the sample music and the user
 * playlist "Mine" with Harbour and Long Road.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailsFragmentTest {

    /**
     * Each test gets a fresh directory, so the sample files and folder from one test are not seen
     * by the next.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Taken from the DataManager singleton when the test instance is built; the tests use it to
     * seed and check the database directly, without going through the UI.
     */
    private final GreenDAOHelper dao = DataManager.getInstance().getDatabaseHelper();
    private MainActivity activity;
    private PlaylistFragment tab;

    @Before
    public void setUp() throws Exception {
        // A trampoline runs work scheduled on the IO scheduler in the calling thread, so loads
        // started by a tap finish before the test reads the views.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        File musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        AppHost.startMusicService();
        // Saved before startMain so the tab already has the playlist when it first loads.
        dao.savePlayList(new Playlist(null, "Mine", false, 1L, 1L));
        activity = startMain();
        // The joins give "Mine" exactly the songs Harbour and Long Road; "Morning Light" stays out
        // so a later test can add it.
        for (Song song : dao.getSongList()) {
            if (!song.getTitle().equals("Morning Light")) {
                JoinSongWithPlayList join = new JoinSongWithPlayList();
                // The id is looked up by name on each pass because the Playlist above was built
                // with a null id and its saved id is not kept here.
                join.setPlaylistId(dao.getPlaylistByName("Mine").getId());
                join.setSongId(song.getId());
                dao.saveJoin(join);
            }
        }
        // The tab index the other tests treat as Playlists; the returned fragment is the owner of
        // the details fragment.
        tab = showTab(activity, 3, PlaylistFragment.class);
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the trampoline does not carry into other test
        // classes.
        RxJavaPlugins.reset();
    }

    @Test
    public void listsThePlaylistsSongsATapPlaysThemAndBackCloses() {
        View details = open("Mine");
        assertEquals("Mine", ((TextView) details.findViewById(R.id.tv_pl_detail_title)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ib_pl_detail_add).getVisibility());
        RecyclerView songs = details.findViewById(R.id.rv_pl_detail);
        assertEquals(Arrays.asList("Harbour", "Long Road"), titles(songs));

        // Row 1 is Long Road given the order asserted above; the queue must still be the whole
        // playlist, not just the tapped song.
        rows(songs).get(1).performClick();
        idle();
        assertEquals("Long Road", MusicPlayer.getCurrentSong().getTitle());
        assertEquals(Arrays.asList("Harbour", "Long Road"), titlesOf(MusicPlayer.getPlayingQueue()));

        details.findViewById(R.id.ib_pl_detail_back).performClick();
        idle();
        // A null result means the details fragment was removed from the tab's child fragment
        // manager.
        assertNull(tab.getChildFragmentManager().findFragmentById(R.id.fr_playlist_details));
        assertEquals(View.VISIBLE, activity.fabCreatePlaylist.getVisibility());
    }

    @Test
    public void aRecreatedViewStillFollowsThePlaylist() {
        open("Mine");
        // The details fragment gets a new view, and the join below is written straight to the
        // database, so the new view must still receive playlist changes.
        recreateView(tab.getChildFragmentManager().findFragmentById(R.id.fr_playlist_details));
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setPlaylistId(dao.getPlaylistByName("Mine").getId());
        // Sorted by name ascending the songs are Harbour, Long Road, Morning Light, so index 2 is
        // the song that "Mine" lacked.
        join.setSongId(dao.getSongList(SongSort.NAME, true).get(2).getId());
        dao.saveJoin(join);
        idle();
        // Fetched again because the view captured before recreateView is no longer the fragment's
        // view.
        View details = tab.getChildFragmentManager().findFragmentById(R.id.fr_playlist_details).getView();
        assertEquals(Arrays.asList("Harbour", "Long Road", "Morning Light"), titles(details.findViewById(R.id.rv_pl_detail)));
    }

    @Test
    public void aSmartPlaylistListsItsComputedSongsAndTakesNoAddedSongs() {
        // Starting playback gives the "Recently played" smart list one entry, which the assertion
        // below expects to be Morning Light.
        MusicPlayer.openQueue(dao.getSongList(), 2, true);
        idle();
        // Smart playlists stay hidden from the list until this FAB button is tapped, so "Recently
        // played" has no row to open before then.
        activity.fabCreatePlaylist.findViewById(R.id.fab_smart_playlist).performClick();
        idle();
        View details = open("Recently played");
        assertEquals(Collections.singletonList("Morning Light"), titles(details.findViewById(R.id.rv_pl_detail)));
        // Unlike a user playlist, a smart playlist hides the add button.
        assertEquals(View.GONE, details.findViewById(R.id.ib_pl_detail_add).getVisibility());
    }

    @Test
    public void saveAsCopiesTheSongsIntoANewlyNamedPlaylist() {
        View details = open("Mine");
        details.findViewById(R.id.ib_pl_detail_more).performClick();
        // The more button opens a popup window rather than a dialog, so the menu item is reached
        // through the shadow application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_save_as).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The suggested name is "Copy of " followed by the source playlist's name.
        assertEquals("Copy of Mine", dialog.getInputEditText().getText().toString());

        // A name that already exists is refused with a toast, and the dialog stays open for
        // another try.
        dialog.getInputEditText().setText("Mine");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.msg_playlist_name_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.getInputEditText().setText("Copy of Mine");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // A valid name closes the dialog, shows the success toast and also closes the details
        // screen.
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.msg_playlist_copy_ok), ShadowToast.getTextOfLatestToast());
        Playlist copy = dao.getPlaylistByName("Copy of Mine");
        // Sorting by name makes the compared order independent of insertion order.
        assertEquals(Arrays.asList("Harbour", "Long Road"), titlesOf(dao.getSongListOfPlaylist(copy.getId(), SongSort.NAME, true)));
        assertNull(tab.getChildFragmentManager().findFragmentById(R.id.fr_playlist_details));
    }

    /**
     * Taps the playlist's row in the Playlists tab and returns the details view it opens.
     */
    private View open(String name) {
        // Every row whose name matches is clicked; the null check skips rows without a
        // tv_playlist_name view. If no row matches, no details fragment is added and the final
        // getView call throws a NullPointerException.
        RecyclerView list = tab.getView().findViewById(R.id.rv_playlist);
        for (View row : rows(list)) {
            TextView title = row.findViewById(R.id.tv_playlist_name);
            if (title != null && title.getText().toString().equals(name)) {
                row.performClick();
            }
        }
        idle();
        return tab.getChildFragmentManager().findFragmentById(R.id.fr_playlist_details).getView();
    }

    /**
     * The RecyclerView is measured at exactly 1080 by 3000 pixels and laid out so that it binds
     * its rows; only the rows that fit in that height are returned, which covers these short
     * lists.
     */
    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Each row must contain tv_item_song_title, or the cast and getText call fail with a
     * NullPointerException.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            titles.add(((TextView) row.findViewById(R.id.tv_item_song_title)).getText().toString());
        }
        return titles;
    }

    private static List<String> titlesOf(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }
}
