/*
 * Opens the song tag dialog over a started MainActivity, with sample files in a temporary Music
 * folder. It checks what OK does to the dialog, the audio file, the song database and the toasts.
 * setUp runs RxJava io work inline and makes AsyncTask work run on the calling thread, so once OK
 * is clicked and the main looper is idled the save has finished. The helpers look songs up by file
 * path, open the dialog as a fragment, read its fields and press OK.
 */
package com.obralix.music.ui.tageditor;

import static com.obralix.music.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;
import com.obralix.music.ui.main.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The song tag editor's rules: a blank title is refused, an unchanged form writes nothing, an
 * emptied field is removed from the file, and a file that cannot be read fails with a toast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogEditTagSongTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File musicDir;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Without this, the tag write would still be pending when the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        AppHost.startMusicService();
        activity = startMain();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // This stops the inline executor from carrying over into other tests.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void blankTitleIsRefusedAndAnUnchangedFormWritesNothing() {
        File file = new File(musicDir, "Harbour.mp3");
        // The modification time is recorded so the test can show that an unchanged form leaves the
        // file alone.
        long written = file.lastModified();
        Dialog dialog = open("Harbour");
        // A title of spaces only counts as blank.
        field(dialog, R.id.title1).setText("  ");
        ok(dialog);
        assertEquals(activity.getString(R.string.msg_song_title_empty), ShadowToast.getTextOfLatestToast());
        // A refused save keeps the dialog open so the title can be fixed.
        assertTrue(dialog.isShowing());

        field(dialog, R.id.title1).setText("Harbour");
        ok(dialog);
        assertFalse(dialog.isShowing());
        // The file time is unchanged, and the only toast shown is the one from the refused title.
        assertEquals(written, file.lastModified());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void emptiedFieldsAreRemovedAndAnUnreadableFileFails() throws Exception {
        Dialog dialog = open("Harbour");
        // Emptying the year field should remove that field from the file.
        field(dialog, R.id.year).setText("");
        ok(dialog);
        // An empty first value shows that the year tag is gone, and the stored song's year reads
        // as 0.
        assertEquals("", AudioFileIO.read(new File(musicDir, "Harbour.mp3")).getTag().getFirst(FieldKey.YEAR));
        assertEquals(0, song("Harbour").getYear());

        dialog = open("Long Road");
        // The file is deleted after the dialog has opened, so the form still holds the song but
        // the write cannot read the file.
        assertTrue(new File(musicDir, "Long Road.mp3").delete());
        field(dialog, R.id.title1).setText("Short Road");
        ok(dialog);
        assertEquals(activity.getString(R.string.edit_tag_fail), ShadowToast.getTextOfLatestToast());
        // After the failure, no song is stored under a path built from the new title, and the old
        // record keeps its title.
        assertNull(DataManager.getInstance().getDatabaseHelper().getSongByPath(new File(musicDir, "Short Road.mp3").getAbsolutePath()));
        assertEquals("Long Road", song("Long Road").getTitle());
    }

    @Test
    public void dialogRecreatedWithoutItsSongCloses() {
        // The system recreates the dialog with its empty constructor, so it has no song.
        new DialogEditTagSong().show(activity.getSupportFragmentManager(), "EditSongTag");
        // Idling runs the show transaction. With no song, the dialog closes itself, so no fragment
        // remains under the tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("EditSongTag"));
    }

    /**
     * Opens the tag dialog of the song as the song popup does and returns its window.
     */
    private Dialog open(String title) {
        // This passes the song through newInstance, unlike the empty constructor used in the
        // recreation test.
        DialogEditTagSong.newInstance(song(title)).show(activity.getSupportFragmentManager(), "EditSongTag");
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private Song song(String title) {
        // Songs are looked up by the absolute path of the sample file named after the title.
        return DataManager.getInstance().getDatabaseHelper().getSongByPath(new File(musicDir, title + ".mp3").getAbsolutePath());
    }

    private static EditText field(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private static void ok(Dialog dialog) {
        dialog.findViewById(R.id.btn_ok).performClick();
        // Idling lets the click's queued work finish, including the save and the dialog's
        // dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
