/*
 * Checks the ringtone editor against Harbour, written by SampleMusic and saved to the library
 * database with its real path. The open helper starts the editor with an edit intent whose data is
 * that path. Tests cover how the start and end bars push each other and how an empty part is
 * refused. They also check how repeated saves get new names and reach MediaStore, and what the
 * RingtoneUtils cut writes.
 */
package com.obralix.music.ui.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.SeekBar;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The ringtone editor's rules: the part to keep, the names of saved ringtones, and the cut itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingtoneEditActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File harbour;

    @Before
    public void setUp() throws Exception {
        File musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        harbour = new File(musicDir, "Harbour.mp3");
        // The path ties this row to the written file, and 6000 is the length the end bar is
        // expected to start at.
        DataManager.getInstance().getDatabaseHelper().saveSongs(Collections.singletonList(
                new Song(2, "Harbour", 2, 2019, 6000, harbour.getAbsolutePath(), 0, 1, "First Light", 1, "Ana Field")));
    }

    @Test
    public void barsKeepTheStartBeforeTheEndAndAnEmptyPartSavesNothing() {
        RingtoneEditActivity editor = open();
        SeekBar start = editor.findViewById(R.id.sb_ringtone_start);
        SeekBar end = editor.findViewById(R.id.sb_ringtone_end);
        // The end bar starts at the full 6000, so by default the whole song is kept.
        assertEquals(6000, end.getProgress());
        end.setProgress(2000);
        // Moving the start to 3000, past the end at 2000, pushes the end up to 3000.
        start.setProgress(3000);
        assertEquals(3000, end.getProgress());
        // Moving the end to 1000, below the start, pulls the start down with it and leaves a part
        // of zero length.
        end.setProgress(1000);
        assertEquals(1000, start.getProgress());

        // Saving a zero-length part shows the failure message, keeps the editor open and writes no
        // file.
        editor.findViewById(R.id.btn_ringtone_save).performClick();
        assertEquals(editor.getString(R.string.msg_ringtone_save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertFalse(new File(ringtones(), "Harbour ringtone.mp3").exists());
    }

    @Test
    public void eachSaveIsANewRingtoneFileKnownToMediaStore() throws Exception {
        // The first save takes the plain name; the second screen's save gets the " 2" suffix
        // instead of overwriting it.
        open().findViewById(R.id.btn_ringtone_save).performClick();
        RingtoneEditActivity second = open();
        second.findViewById(R.id.btn_ringtone_save).performClick();

        // The names are sorted because File.list gives no fixed order. "Harbour ringtone 2.mp3"
        // comes first because a space sorts before a dot.
        assertEquals(Arrays.asList("Harbour ringtone 2.mp3", "Harbour ringtone.mp3"), Arrays.asList(sorted(ringtones().list())));
        assertEquals(second.getString(R.string.msg_ringtone_saved), ShadowToast.getTextOfLatestToast());
        try (Cursor cursor = second.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.IS_RINGTONE}, null, null, null)) {
            boolean found = false;
            while (cursor.moveToNext()) {
                // The ringtone flag is accepted as either "1" or "true", however the store returns
                // it.
                found |= cursor.getString(0).equals(new File(ringtones(), "Harbour ringtone 2.mp3").getAbsolutePath()) && Arrays.asList("1", "true").contains(cursor.getString(1));
            }
            assertTrue(found);
        }
    }

    @Test
    public void theCutStartsOnAFrameAndLeavesTheTagsOut() throws Exception {
        File part = temp.newFile("part.mp3");
        // Cuts the span from 1000 to 3000 ms out of the 6000 ms song.
        RingtoneUtils.cutFile(harbour, part, 1000, 3000, 6000);
        byte[] bytes = Files.readAllBytes(part.toPath());
        // The cut must begin with exactly these four bytes, with nothing written ahead of them.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x18, (byte) 0xC0}, Arrays.copyOf(bytes, 4));
        // The length must be a whole number of 144-byte blocks.
        assertEquals(0, bytes.length % 144);
        // 2000 divided by 36 gives 55 in integer division, so the block count may be 54 to 56.
        assertEquals(2000 / 36, bytes.length / 144, 1);
        // The extension check ignores case and accepts mp3 but not m4a.
        assertTrue(RingtoneUtils.isFilenameSupported("/music/SONG.MP3"));
        assertFalse(RingtoneUtils.isFilenameSupported("/music/song.m4a"));
    }

    private RingtoneEditActivity open() {
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(harbour.getAbsolutePath()));
        return Robolectric.buildActivity(RingtoneEditActivity.class, intent).setup().get();
    }

    private static File ringtones() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
    }

    /**
     * Sorts the given array in place and returns the same array.
     */
    private static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }
}
