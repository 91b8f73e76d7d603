/*
 * One Robolectric test walks from the main screen's playlist tab into PlaylistAddSongActivity and
 * back. Sample music is written and scanned through the service, a playlist "Mine" is saved and
 * joined with Harbour, and the details of Mine are opened from the playlist list. The picker then
 * has to offer only the songs not yet in Mine, refuse a save with nothing ticked by a toast while
 * staying open, and on a save with Morning Light ticked finish and leave the same details list
 * showing both songs.
 */
package com.obralix.music.ui.playlist.addsong.playlist;

import static com.obralix.music.Screens.idle;
import static com.obralix.music.Screens.rows;
import static com.obralix.music.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.playlist.list.PlaylistFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From the details of "Mine" (which holds Harbour) the add button opens the song picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistAddSongActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Trampoline runs IO-scheduler work at once on the calling thread, so loads and saves end
     * before the next step; tearDown resets it.
     */
    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void offersTheSongsNotInThePlaylistAndSaveAddsThePickedOnes() throws Exception {
        GreenDAOHelper dao = DataManager.getInstance().getDatabaseHelper();
        File musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        AppHost.startMusicService();
        // Saved with a null id; savePlayList fills it in, since getId is read below for the join.
        Playlist mine = new Playlist(null, "Mine", false, 1L, 1L);
        dao.savePlayList(mine);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main looper for ten seconds so the main screen's startup work ends before the
        // song list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setPlaylistId(mine.getId());
        // The first song in the list is Harbour, so Mine starts with Harbour only.
        join.setSongId(dao.getSongList().get(0).getId());
        dao.saveJoin(join);
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(3, false);
        idle();
        PlaylistFragment tab = null;
        // Keeps the last PlaylistFragment among the main screen's fragments.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlaylistFragment) {
                tab = (PlaylistFragment) fragment;
            }
        }
        // Row 2 of the playlist list opens the details of Mine in the tab's child fragment.
        rows(tab.getView().findViewById(R.id.rv_playlist)).get(2).performClick();
        idle();
        View details = tab.getChildFragmentManager().findFragmentById(R.id.fr_playlist_details).getView();
        details.findViewById(R.id.ib_pl_detail_add).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaylistAddSongActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the intent the details screen started, which carries the playlist.
        PlaylistAddSongActivity picker = Robolectric.buildActivity(PlaylistAddSongActivity.class, intent).setup().get();
        idle();
        assertEquals("Add to playlist \"Mine\"", picker.getSupportActionBar().getTitle().toString());
        RecyclerView offered = picker.findViewById(R.id.rv_playlist_add_song);
        // Harbour is left out because Mine already holds it.
        assertEquals(Arrays.asList("Long Road", "Morning Light"), texts(offered, R.id.tv_item_song_title));

        // Saving with nothing ticked shows a toast and keeps the picker open.
        shadowOf(picker).clickMenuItem(R.id.action_save);
        idle();
        assertEquals(picker.getString(R.string.msg_add_at_least_one_song), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Tapping a row ticks its checkbox; row 1 is Morning Light.
        rows(offered).get(1).performClick();
        assertTrue(((CheckBox) rows(offered).get(1).findViewById(R.id.cb_item_song_selected)).isChecked());
        shadowOf(picker).clickMenuItem(R.id.action_save);
        idle();
        assertTrue(picker.isFinishing());
        // The details view captured before the picker opened now lists both songs.
        assertEquals(Arrays.asList("Harbour", "Morning Light"),
                texts(details.findViewById(R.id.rv_pl_detail), R.id.tv_item_song_title));
    }
}
