/*
 * Exercises the popup shared by album, artist, playlist and folder rows over the sample music.
 * Tests find a row by its visible text, tap its more button and one item, then idle the main
 * looper. They then check the queue, shared streams, tags in files, renamed or deleted
 * directories, database rows and toasts. setUp puts io work on the trampoline scheduler so each
 * tap completes before its checks. One test instead queues the io work and runs it after closing
 * the database. Two tests call SongPopupMenu and SongPopupMenu2 directly with a folder made in the
 * test or an added anchor view.
 */
package com.obralix.music.helper;

import static com.obralix.music.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.playlist.addsong.song.SongToPlaylistActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The collection popup of the Albums, Artists, Playlists and Folders tabs over the
 * sample music (albums First Light and Road Songs, one folder "Music") and what its rows do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongPopupMenuTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File musicDir;
    private MainActivity activity;
    private GreenDAOHelper db;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        AppHost.startMusicService();
        activity = startMain();
        db = DataManager.getInstance().getDatabaseHelper();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void playShuffleNextQueueAndShareACollection() {
        // Play on First Light makes its two songs the queue and starts Harbour.
        tapAlbum("First Light", R.id.pw_play);
        assertEquals("[Harbour, Morning Light]", queueTitles());
        assertEquals("Harbour", MusicPlayer.getCurrentSong().getTitle());
        // Play next puts Long Road after the playing Harbour, and add to queue appends it again at
        // the end.
        tapAlbum("Road Songs", R.id.pw_play_next);
        tapAlbum("Road Songs", R.id.pw_add_to_queue);
        assertEquals("[Harbour, Long Road, Morning Light, Long Road]", queueTitles());

        // Shuffle all turns shuffle mode on. The queue order then varies, so the titles are sorted
        // before comparing.
        tapAlbum("First Light", R.id.pw_shuffle_all);
        assertEquals(MusicService.SHUFFLE_MODE_SHUFFLE, MusicPlayer.getShuffleMode());
        List<Song> queue = new ArrayList<>(MusicPlayer.getPlayingQueue());
        Collections.sort(queue, (a, b) -> a.getTitle().compareTo(b.getTitle()));
        assertEquals("[Harbour, Morning Light]", titles(queue));

        // Sharing an artist sends its songs in one ACTION_SEND_MULTIPLE. Each stream uri is
        // resolved to its file through MediaStore.
        tap(R.id.rv_artists, "Ana Field", R.id.ib_item_artist_more, R.id.pw_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<String> shared = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            shared.add(dataOf(uri));
        }
        assertEquals(Arrays.asList(path("Harbour"), path("Morning Light")), shared);
    }

    @Test
    public void addACollectionToAPlaylistOrToFavorites() {
        // Add to playlist on an album opens SongToPlaylistActivity with the album name as the
        // ALBUM_NAME extra.
        tapAlbum("First Light", R.id.pw_add_playlist);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongToPlaylistActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("First Light", intent.getStringExtra("ALBUM_NAME"));

        // Adding this artist to favourites twice still leaves one join for its only song, Long
        // Road.
        tap(R.id.rv_artists, "The Gravel Band", R.id.ib_item_artist_more, R.id.pw_add_favorite);
        tap(R.id.rv_artists, "The Gravel Band", R.id.ib_item_artist_more, R.id.pw_add_favorite);
        assertEquals("[Long Road]", titles(db.getSongsOfPlaylist(db.getFavoritesPlaylist().getId())));
        assertEquals(activity.getString(R.string.msg_add_song_to_playlist_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameAlbumRewritesItsSongsTagsAndRows() throws Exception {
        // Renaming the album rewrites the album tag in each of its files and moves its rows under
        // the new name.
        tapAlbum("First Light", R.id.pw_rename);
        answer("Dawn");

        assertEquals("Dawn", AudioFileIO.read(new File(path("Harbour"))).getTag().getFirst(FieldKey.ALBUM));
        assertEquals("Dawn", AudioFileIO.read(new File(path("Morning Light"))).getTag().getFirst(FieldKey.ALBUM));
        assertEquals("[Harbour, Morning Light]", titles(db.getSongListInAlbum("Dawn", SongSort.NAME, true)));
        assertTrue(db.getSongListInAlbum("First Light", SongSort.NAME, true).isEmpty());
        assertEquals(activity.getString(R.string.msg_rename_album_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameFolderMovesTheDirectoryAndItsSongs() {
        // Renaming the folder renames the directory beside it. It also rewrites the folder's path
        // and the song paths in the database.
        tap(R.id.rv_folders, "Music", R.id.ib_item_folder_more, R.id.pw_rename);
        answer("Tunes");

        File tunes = new File(musicDir.getParentFile(), "Tunes");
        assertFalse(musicDir.exists());
        assertTrue(new File(tunes, "Harbour.mp3").exists());
        // get(0) is relied on to be the only folder, and the first song is relied on to be
        // Harbour.
        assertEquals(tunes.getAbsolutePath(), db.getFoldersList().get(0).getPath());
        assertEquals(new File(tunes, "Harbour.mp3").getAbsolutePath(), db.getSongList().get(0).getData());
        assertEquals(activity.getString(R.string.msg_rename_folder_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameIsRefusedForATakenPlaylistNameFavoritesAndSendAnywhere() {
        Playlist roadTrip = new Playlist(null, "Road trip", false, 0, 0);
        db.savePlayList(roadTrip);
        db.savePlayList(new Playlist(null, "Sunday", false, 0, 0));
        db.saveFavoritesPlaylist();
        // Idles so the Playlists tab shows the three saved playlists before any row is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        tap(R.id.rv_playlist, "Road trip", R.id.ib_item_playlist_more, R.id.pw_rename);
        // A name another playlist already has is refused with a toast. The next answer, on the
        // latest dialog, renames the playlist.
        answer("Sunday");
        assertEquals(activity.getString(R.string.msg_playlist_name_exist), ShadowToast.getTextOfLatestToast());
        answer("Night drive");
        assertEquals("Night drive", db.getPlaylist(roadTrip.getId()).getPlaylistName());

        // On the favourites row the popup hides both rename and add to favourites.
        View popup = openMenu(rowWith(R.id.rv_playlist, "Favorites").findViewById(R.id.ib_item_playlist_more));
        assertEquals(View.GONE, popup.findViewById(R.id.pw_rename).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.pw_add_favorite).getVisibility());

        // This Folder is built in the test with the SendAnywhere path under external storage.
        // Rename on it is refused with a toast, and no dialog is left showing.
        Folder sendAnywhere = new Folder("SendAnywhere", Environment.getExternalStorageDirectory() + "/SendAnywhere", 0);
        new SongPopupMenu(activity).showMenu(rowWith(R.id.rv_folders, "Music").findViewById(R.id.ib_item_folder_more), sendAnywhere);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pw_rename).performClick();
        assertEquals(activity.getString(R.string.s_cannot_rename_smartshare_folder), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deletePlaylistAfterConfirmDropsItsRowAndJoins() {
        Playlist roadTrip = new Playlist(null, "Road trip", false, 0, 0);
        db.savePlayList(roadTrip);
        shadowOf(Looper.getMainLooper()).idle();
        // Adding First Light to favourites creates that playlist, so its id can be kept for the
        // check after it is deleted.
        tapAlbum("First Light", R.id.pw_add_favorite);
        long favorites = db.getFavoritesPlaylist().getId();

        tap(R.id.rv_playlist, "Road trip", R.id.ib_item_playlist_more, R.id.pw_delete);
        confirm();
        assertNull(db.getPlaylist(roadTrip.getId()));
        assertEquals(activity.getString(R.string.msg_delete_playlist_ok), ShadowToast.getTextOfLatestToast());

        // Deleting favourites removes the playlist and its joins, but the three songs stay in the
        // database.
        tap(R.id.rv_playlist, "Favorites", R.id.ib_item_playlist_more, R.id.pw_delete);
        confirm();
        assertNull(db.getFavoritesPlaylist());
        assertTrue(db.getSongsOfPlaylist(favorites).isEmpty());
        assertEquals(3, db.getSongList().size());
    }

    @Test
    public void deleteAlbumKeepsTheFilesButDeleteFolderRemovesThem() {
        // Deleting an album removes only its database rows; Long Road's file stays on disk.
        tapAlbum("Road Songs", R.id.pw_delete);
        confirm();
        assertEquals("[Harbour, Morning Light]", titles(db.getSongList()));
        assertTrue(new File(path("Long Road")).exists());
        assertEquals(activity.getString(R.string.msg_delete_album_ok), ShadowToast.getTextOfLatestToast());

        // Deleting the folder removes the directory and leaves no song or folder rows.
        tap(R.id.rv_folders, "Music", R.id.ib_item_folder_more, R.id.pw_delete);
        confirm();
        assertFalse(musicDir.exists());
        assertTrue(db.getSongList().isEmpty());
        assertTrue(db.getFoldersList().isEmpty());
        assertEquals(activity.getString(R.string.msg_delete_folder_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void excludeThenIncludeAFolderFromItsMenu() {
        // Excluding the folder adds its path to ExcludedFolders, flags the folder row and hides
        // its songs. The toast is the quoted folder name followed by the hidden-folder text.
        tap(R.id.rv_folders, "Music", R.id.ib_item_folder_more, R.id.pw_add_blacklist);
        assertEquals(Collections.singletonList(musicDir.getAbsolutePath()), ExcludedFolders.getExcludedFolders(activity));
        assertTrue(db.isExcludeFolder(db.getFoldersList().get(0).getId()));
        assertTrue(db.getSongList().isEmpty());
        assertEquals("'Music' " + activity.getString(R.string.txt_hidden_folder), ShadowToast.getTextOfLatestToast());

        View popup = openMenu(rowWith(R.id.rv_folders, "Music").findViewById(R.id.ib_item_folder_more));
        // On an excluded folder the same item reads remove from blacklist. Tapping it clears the
        // list and brings back all three songs.
        assertEquals(activity.getString(R.string.s_remove_from_blacklist), ((TextView) popup.findViewById(R.id.tv_blacklist)).getText().toString());
        popup.findViewById(R.id.pw_add_blacklist).performClick();
        assertTrue(ExcludedFolders.getExcludedFolders(activity).isEmpty());
        assertEquals(3, db.getSongList().size());
        assertEquals("'Music' " + activity.getString(R.string.txt_show_folder), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void menusOpenedNearTheScreenBottomEndAtTheirAnchor() {
        View anchor = new View(activity);
        anchor.setTag(0L);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(anchor,
                new FrameLayout.LayoutParams(40, 40, Gravity.BOTTOM));
        // Idles so the anchor is laid out at the bottom before the popups measure its position.
        shadowOf(Looper.getMainLooper()).idle();

        new SongPopupMenu(activity).showMenu(anchor, db.getFoldersList().get(0));
        // The mask removes the horizontal bits, so only the vertical gravity is compared.
        assertEquals(Gravity.BOTTOM, popupGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        new SongPopupMenu2(activity, activity.getSupportFragmentManager())
                .showSongMenu(anchor, db.getSongList().get(0), 0, new ArrayList<>(db.getSongList()));
        assertEquals(Gravity.BOTTOM, popupGravity() & Gravity.VERTICAL_GRAVITY_MASK);
    }

    /**
     * The gravity is read from the window layout params of the root view that holds the popup
     * content.
     */
    private static int popupGravity() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((WindowManager.LayoutParams) content.getRootView().getLayoutParams()).gravity;
    }

    @Test
    public void renameAndDeleteReportADatabaseErrorAndCloseTheirProgress() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Io work is queued here instead of run, so the rename and the delete start but do not
        // finish yet.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(background::add));
        tapAlbum("First Light", R.id.pw_rename);
        answer("Dawn");
        tapAlbum("Road Songs", R.id.pw_delete);
        confirm();
        // The helper's private field is read by reflection, cast to SQLiteDatabase and closed, so
        // the queued work then meets a closed database.
        Field database = GreenDAOHelper.class.getDeclaredField("db");
        database.setAccessible(true);
        ((SQLiteDatabase) database.get(db)).close();
        // Runs the queued tasks in order; any task queued while running is picked up by the same
        // loop.
        while (!background.isEmpty()) {
            background.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // showedToast looks through all toasts, because the delete failure came later and is the
        // latest one.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.msg_rename_album_failure)));
        assertEquals(activity.getString(R.string.msg_delete_album_failed), ShadowToast.getTextOfLatestToast());
        // Both failures must clear the busy flag and leave no dialog showing.
        assertFalse(activity.isBusy());
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    private void tapAlbum(String album, int item) {
        tap(R.id.rv_albums, album, R.id.ib_item_album_more_list, item);
    }

    /**
     * Opens the popup of the row showing rowText in that tab's list and taps its item.
     */
    private void tap(int listId, String rowText, int moreId, int item) {
        // The row is found by its text, the popup is read from the latest PopupWindow, and the
        // idle lets the item's posted work finish.
        openMenu(rowWith(listId, rowText).findViewById(moreId)).findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View openMenu(View moreButton) {
        moreButton.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private View rowWith(int listId, String text) {
        // Only rows currently laid out as children are searched. The first row whose subtree has a
        // view with the text is returned; if none does, it throws.
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Types the name into the open rename dialog and taps its positive button.
     */
    private static void answer(String name) {
        // Uses the latest dialog Robolectric recorded, so it answers whichever rename dialog
        // opened last.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the positive button of the latest dialog, then idles so the confirmed action's posted
     * work runs.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String path(String title) {
        // Sample files are named after their titles with an .mp3 extension inside the music
        // folder.
        return new File(musicDir, title + ".mp3").getAbsolutePath();
    }

    private String dataOf(Uri uri) {
        // Queries only the DATA column and returns null when the uri matches no row.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Audio.AudioColumns.DATA}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static String queueTitles() {
        return titles(MusicPlayer.getPlayingQueue());
    }

    /**
     * Formats titles the way List.toString does, for example "[Harbour, Morning Light]".
     */
    private static String titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        return titles.toString();
    }
}
