/*
 * Drives MainActivity through a deferred SD-card delete. setUp writes the sample music into a temp
 * folder, points the app at it, starts the music service and the main screen, and looks up
 * Harbour's row by path. deferDelete stores a delete PendingAction and opens the tree picker. Each
 * test then feeds a picker result back to the activity. It checks the stored tree uri, the file,
 * the database row and the toast.
 */
package com.obralix.music.helper;

import static com.obralix.music.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.utils.storage.ActivityPermissionHelper;
import com.utility.SharedPreference;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * An SD-card edit waits as a PendingAction while the storage tree picker (request 1006)
 * is open; a granted card root is stored under TREE_URI and the edit runs, anything else drops it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PendingActionTest {

    /**
     * The tests read this preference key directly; an empty string as the default means no tree
     * has been stored.
     */
    private static final String TREE_URI = "com.obralix.music.mp3.mp3playerTREE_URI";
    private static final Uri CARD_ROOT = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File file;
    private Song song;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Makes io-scheduled work run on the calling thread, so scanning and deleting finish
        // before the next line; tearDown resets this.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        File musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        AppHost.startMusicService();
        activity = startMain();
        file = new File(musicDir, "Harbour.mp3");
        // The song is fetched by its absolute path, and the PendingAction in deferDelete is built
        // from this row.
        song = DataManager.getInstance().getDatabaseHelper().getSongByPath(file.getAbsolutePath());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void grantedCardRootIsStoredAndThePendingDeleteRuns() {
        Intent picker = deferDelete();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(CARD_ROOT));
        // Idling the main looper lets work the result handler posts, such as the delete and its
        // toast, run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CARD_ROOT.toString(), SharedPreference.getString(activity, TREE_URI, ""));
        // Once the card root is stored, the song no longer needs a permission request.
        assertFalse(ActivityPermissionHelper.isPermissionRequired(activity, song));
        assertFalse(file.exists());
        assertNull(DataManager.getInstance().getDatabaseHelper().getSongByPath(file.getAbsolutePath()));
        assertEquals(activity.getString(R.string.msg_delete_song_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPickerOrAPrimaryTreeRunsNothing() {
        // A cancelled picker with no data intent drops the pending delete and shows the failure
        // toast.
        shadowOf(activity).receiveResult(deferDelete(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.msg_delete_song_failed), ShadowToast.getTextOfLatestToast());

        Uri primary = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A");
        // A primary-storage tree comes back with RESULT_OK but is not a card root. Nothing is
        // stored under TREE_URI, and the delete does not run, so the file is still there.
        shadowOf(activity).receiveResult(deferDelete(), Activity.RESULT_OK, new Intent().setData(primary));
        assertEquals("", SharedPreference.getString(activity, TREE_URI, ""));
        assertTrue(file.exists());
    }

    /**
     * Stores a delete of the song as the song popup does for a file on the SD card, opens the
     * tree picker and returns its intent.
     */
    private Intent deferDelete() {
        activity.setPendingAction(new PendingAction(PendingAction.ActionType.DELETE, song));
        // The action is stored before the picker opens, so it is waiting when the result arrives.
        ActivityPermissionHelper.requestPermission(activity);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        return picker;
    }
}
