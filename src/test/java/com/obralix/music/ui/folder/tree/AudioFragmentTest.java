/*
 * Drives the Folders tab's file tree end to end under Robolectric. Sample songs are written into a
 * Music folder on external storage, the app starts, the tree is opened, and rows are tapped by
 * their first text. The checks cover the current-path label, the rows shown, the current song and
 * queue after a song is tapped, and back climbing one folder at a time before the tree closes. Io
 * work is swapped for in-place trampoline work so folder listings finish inside each idle. One
 * step instead captures io tasks and runs them in reverse, so an older listing ends last.
 */
package com.obralix.music.ui.folder.tree;

import static com.obralix.music.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.folder.list.FolderFragment;
import com.obralix.music.ui.main.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The file tree of the Folders tab, with the sample music in the storage's Music folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFragmentTest {

    @Before
    public void setUp() {
        // Runs io work on the calling thread, so a listing started by a tap is done before idle
        // returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Clears the scheduler hooks so later test classes in the same JVM get the normal io
        // scheduler back.
        RxJavaPlugins.reset();
    }

    @Test
    public void navigatesIntoFoldersBackGoesUpAndATapOnASongPlaysIt() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File musicDir = new File(storage, "Music");
        // These are the songs whose titles are asserted below.
        SampleMusic.write(musicDir);
        // Outside the music folder, so the library does not hold it.
        new File(storage, "Loose.mp3").createNewFile();
        AppHost.useMusicFolder(musicDir);
        AppHost.startMusicService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten seconds of fake main-looper time lets delayed startup work finish before the pager
        // is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(4, false);
        // Lets the fragment for the selected page be created and attached.
        idle();
        FolderFragment folders = null;
        // If several FolderFragments were present the last would win; if none were, folders stays
        // null and the next lookup throws NullPointerException.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FolderFragment) {
                folders = (FolderFragment) fragment;
            }
        }
        View showTree = folders.getView().findViewById(R.id.btn_show_root);
        // The button gets a real ACTION_DOWN then ACTION_UP at the same point and time through
        // dispatchTouchEvent, so a touch listener on it sees a tap.
        long now = SystemClock.uptimeMillis();
        showTree.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        showTree.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The tree is a child fragment of FolderFragment and its view holds the list and path
        // label, while the frame in the parent layout carries the visibility checked at the end.
        View tree = folders.getChildFragmentManager().findFragmentById(R.id.fr_tree_folder).getView();
        View treeFrame = folders.getView().findViewById(R.id.fr_tree_folder);
        RecyclerView list = tree.findViewById(R.id.rv_audio);
        TextView path = tree.findViewById(R.id.tv_current_path);
        assertEquals(View.VISIBLE, treeFrame.getVisibility());
        // The tree starts at "/", which shows the storage.
        assertEquals(Arrays.asList(storage.getAbsolutePath()), rowTexts(list));
        assertEquals(View.GONE, path.getVisibility());

        // Opening the storage row lists the storage's contents, which include the Music folder.
        tap(list, storage.getAbsolutePath());
        assertTrue(rowTexts(list).toString(), rowTexts(list).contains("Music"));
        // Loose.mp3 lies outside the library; after the tap the path is checked to still be the
        // storage.
        tap(list, "Loose.mp3");
        assertEquals(storage.getAbsolutePath(), path.getText().toString());
        tap(list, "Music");
        assertEquals(musicDir.getAbsolutePath(), path.getText().toString());
        // Inside Music the rows are the song titles, in this order.
        assertEquals(Arrays.asList("Harbour", "Long Road", "Morning Light"), rowTexts(list));

        // Tapping a song makes it current and queues the folder's songs in row order, with the
        // tapped one at its own position.
        tap(list, "Long Road");
        assertEquals("Long Road", MusicPlayer.getCurrentSong().getTitle());
        List<String> queue = new ArrayList<>();
        for (Song song : MusicPlayer.getPlayingQueue()) {
            queue.add(song.getTitle());
        }
        assertEquals(Arrays.asList("Harbour", "Long Road", "Morning Light"), queue);

        // Back climbs one level, from Music to the storage.
        activity.onBackPressed();
        idle();
        assertEquals(storage.getAbsolutePath(), path.getText().toString());
        assertTrue(rowTexts(list).contains("Music"));
        // Music opened and left again before its scan ends, which then ends last.
        List<Runnable> scans = new ArrayList<>();
        // Io tasks are now only stored in scans, so the test decides when each listing runs and in
        // what order.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(scans::add));
        tap(list, "Music");
        activity.onBackPressed();
        // Running the stored tasks from last to first makes the Music listing finish after the
        // later one; the rows must still be the storage's, so a late result for a folder already
        // left must not replace them.
        for (int i = scans.size() - 1; i >= 0; i--) {
            scans.get(i).run();
        }
        idle();
        assertTrue(rowTexts(list).contains("Music"));
        // Back to in-place io work for the remaining steps.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        activity.onBackPressed();
        idle();
        // Back from the storage returns to "/", which lists only the storage and hides the path
        // label.
        assertEquals(Arrays.asList(storage.getAbsolutePath()), rowTexts(list));
        assertEquals(View.GONE, path.getVisibility());
        // At the start folder back leaves the tree for the folder list.
        activity.onBackPressed();
        idle();
        // Checked through the frame in FolderFragment's layout rather than the child fragment's
        // view.
        assertEquals(View.GONE, treeFrame.getVisibility());
    }

    /**
     * Clicks the laid-out row whose first text equals text. If no row matches, indexOf gives -1,
     * getChildAt returns null and performClick throws NullPointerException; idle then lets the
     * click's work settle.
     */
    private static void tap(RecyclerView list, String text) {
        List<String> texts = rowTexts(list);
        list.getChildAt(texts.indexOf(text)).performClick();
        idle();
    }

    /**
     * The first text of each row: a folder's name or a song's title.
     */
    private static List<String> rowTexts(RecyclerView list) {
        // Measuring and laying out at a fixed 1080x1920 size makes the children match the current
        // adapter data; rows beyond that height have no child view and are not listed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(firstText(list.getChildAt(i)));
        }
        return texts;
    }

    private static String firstText(View view) {
        // Empty TextViews are skipped so a blank label does not win; the search is depth first in
        // child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        // The loop condition doubles as the type check, so a view that is neither a non-empty
        // TextView nor a ViewGroup ends at once with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
