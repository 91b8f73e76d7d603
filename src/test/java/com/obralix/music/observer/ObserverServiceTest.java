/*
 * Tests the storage-watching service under Robolectric. Setup grants storage permissions, creates
 * the Music folder and starts the service with its start-observe intent. Each test makes a write
 * event reach a folder's PathObserver and takes the intent the service then starts on itself. That
 * intent is fed back through startCommand, which is what makes the scan request reach the shadow
 * media scanner. Results that do not show up at once are polled with waitFor.
 */
package com.obralix.music.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;

import java.io.File;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * ObserverService watches the folders of external storage; a file written into one is
 * handed to the system scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class ObserverServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File music = new File(Environment.getExternalStorageDirectory(), "Music");
    private ServiceController<ObserverService> service;

    @Before
    public void setUp() {
        // Granted before the service is built, so its creation and its first command both run with
        // storage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Created before the service starts, so the folder already exists when the service sets up
        // its watching.
        music.mkdirs();
        // This is start id 1; the tests number each later command 2, 3 and so on, in the order
        // they are sent.
        service = Robolectric.buildService(ObserverService.class, new Intent("com.obralix.filemanager.start_observe"))
                .create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        // Every test builds a new service in setUp, so each one is destroyed here.
        service.destroy();
    }

    /** The intent the service would next receive, waiting up to 5 s for it. */
    private Intent nextServiceIntent() {
        return waitFor(() -> shadowOf(app).getNextStartedService());
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s in all, and treats null and Boolean.FALSE
     * as "not yet". On timeout it returns null, so a caller's assertNotNull fails. For example, a
     * scanned check that is false for three polls and then true returns Boolean.TRUE after about
     * 30 ms.
     */
    private static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 500; i++) {
            T result = value.get();
            // The Boolean.FALSE check lets boolean checks such as scanned use the same helper as
            // object suppliers.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the wait becomes a test failure rather than an early return.
                throw new AssertionError(e);
            }
        }
        return null;
    }

    private static boolean scanned(File file) {
        // Paths are compared as exact strings, so the saved path must match getPath of the File
        // the test built.
        return ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath());
    }

    /** The system tells a folder's observer that a file in it was written. */
    private Intent written(File file) throws Exception {
        file.createNewFile();
        // Calls onEvent directly with CLOSE_WRITE instead of waiting for a real filesystem event.
        // As with FileObserver, the name passed is relative to the watched folder.
        new PathObserver(service.get(), file.getParent()).onEvent(FileObserver.CLOSE_WRITE, file.getName());
        return nextServiceIntent();
    }

    @Test
    public void aFileWrittenIntoAWatchedFolderGoesToTheScan() throws Exception {
        File song = new File(music, "New.mp3");
        Intent added = written(song);
        assertEquals("com.obralix.filemanager.add_path", added.getAction());
        assertEquals(song.getPath(), added.getStringExtra("path"));

        // The scan is only requested once the add_path intent is fed back to the service.
        service.withIntent(added).startCommand(0, 2);
        assertNotNull(waitFor(() -> scanned(song)));
    }

    @Test
    public void newFoldersAreWatchedAndUntrackedOrNonAudioFilesAreNotScanned() throws Exception {
        File folder = new File(music, "Live");
        assertTrue(folder.mkdir());
        // No onEvent call is made here: creating the folder must by itself lead to a started
        // intent that carries its path.
        Intent added = nextServiceIntent();
        assertEquals(folder.getPath(), added.getStringExtra("path"));

        File song = new File(music, "Untracked.mp3");
        File other = new File(music, "Other.mp3");
        File cover = new File(music, "cover.jpg");
        // The untrack request is sent before the writes, so it is in force when Untracked.mp3's
        // intent arrives.
        service.withIntent(new Intent("com.obralix.filemanager.untrack_path").putExtra("path", song.getPath())).startCommand(0, 2);
        service.withIntent(written(song)).startCommand(0, 3);
        service.withIntent(written(cover)).startCommand(0, 4);
        service.withIntent(written(other)).startCommand(0, 5);
        // Other.mp3 is sent last. Waiting for it to be scanned gives the two earlier files the
        // time they would have needed to be scanned. Only then is their absence checked.
        assertNotNull(waitFor(() -> scanned(other)));
        assertFalse(scanned(song));
        assertFalse(scanned(cover));

        // This intent carries no path, and afterwards the same file is scanned again when written.
        // The untrack rule for it no longer holds.
        service.withIntent(new Intent("com.obralix.filemanager.remove_untrack_path")).startCommand(0, 6);
        service.withIntent(written(song)).startCommand(0, 7);
        assertNotNull(waitFor(() -> scanned(song)));
    }
}
