/*
 * Exercises the per-song popup of the Songs tab end to end. Each test taps a row's more button and
 * one popup item, then idles the main looper. It then checks the player queue, the started
 * intents, dialogs, files on disk, database rows and toasts. setUp writes the sample music into a
 * temp folder, starts the music service and the main screen, and keeps the database helper. Io
 * work runs on the trampoline scheduler so it finishes inside each tap. Rows are addressed by
 * adapter position: 0 Harbour, 1 Long Road, 2 Morning Light.
 */
package com.obralix.music.helper;

import static com.obralix.music.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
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
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.editor.RingtoneEditActivity;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.playlist.addsong.song.SongToPlaylistActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The song popup of the Songs tab (rows Harbour, Long Road, Morning Light, scanned
 * from the sample music) and what its rows do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongPopupMenu2Test {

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
        // editTagsWritesTheFileAndTheRow overrides the AsyncTask executor, so it is reset here to
        // keep later tests on the default.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void playPlayNextAndAddToQueue() {
        // Playing row 1 makes the whole list the queue and starts at Long Road.
        tap(1, R.id.pw_song_play);
        assertEquals("Long Road", MusicPlayer.getCurrentSong().getTitle());
        assertEquals("[Harbour, Long Road, Morning Light]", queueTitles());

        // Play next on the song that is already playing is refused with a toast, and the queue
        // stays the same.
        tap(1, R.id.pw_song_play_next);
        assertEquals(activity.getString(R.string.msg_cannot_playnext_playing_song), ShadowToast.getTextOfLatestToast());
        // Morning Light goes right after the playing Long Road, giving [Harbour, Long Road,
        // Morning Light, Morning Light]. Adding Harbour to the queue then appends it at the end.
        tap(2, R.id.pw_song_play_next);
        tap(0, R.id.pw_add_song_to_queue);
        assertEquals("[Harbour, Long Road, Morning Light, Morning Light, Harbour]", queueTitles());
    }

    @Test
    public void cutRingtoneOpensTheEditorWhoseSaveWritesAShorterMp3() throws Exception {
        tap(0, R.id.pw_make_ringtone);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The editor is started for a result with request code 1234 and action ACTION_EDIT, aimed
        // at RingtoneEditActivity.
        assertEquals(1234, started.requestCode);
        assertEquals(Intent.ACTION_EDIT, started.intent.getAction());
        assertEquals(RingtoneEditActivity.class.getName(), started.intent.getComponent().getClassName());

        // The editor is built from the very intent MainActivity started, so it sees the same
        // extras.
        RingtoneEditActivity editor = Robolectric.buildActivity(RingtoneEditActivity.class, started.intent).setup().get();
        ((SeekBar) editor.findViewById(R.id.sb_ringtone_start)).setProgress(1000);
        ((SeekBar) editor.findViewById(R.id.sb_ringtone_end)).setProgress(3000);
        // The seek bars are set to 1000 and 3000, so the save is expected to keep 3000 − 1000 =
        // 2000 ms, checked below as about 2.0 seconds.
        editor.findViewById(R.id.btn_ringtone_save).performClick();

        // The cut is saved in the public Ringtones directory, named with the title followed by "
        // ringtone".
        File ringtone = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "Harbour ringtone.mp3");
        // The track length is in seconds, and the test accepts 2.0 ± 0.1.
        assertEquals(2.0, AudioFileIO.read(ringtone).getAudioHeader().getPreciseTrackLength(), 0.1);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());

        // The subscriber is registered only while the result is delivered, so it collects just the
        // events MainActivity posts for that result.
        Events events = new Events();
        EventBus.getDefault().register(events);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        EventBus.getDefault().unregister(events);
        // An OK result from the editor makes MainActivity post SONG_LIST_CHANGED.
        assertTrue(events.types.contains(AppEvent.SONG_LIST_CHANGED));
    }

    @Test
    public void setAsRingtoneAsksForTheSettingsGrantThenSetsTheSong() {
        // With the write-settings app-op errored, the tap starts the system grant screen for a
        // result (code 10), and no ringtone is set.
        writeSettings(AppOpsManager.MODE_ERRORED);
        tap(0, R.id.pw_set_as_ringtone);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        // Once the app-op is allowed, the same tap sets Harbour as the default ringtone. The uri
        // is resolved back to a file path through MediaStore for the comparison.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        tap(0, R.id.pw_set_as_ringtone);
        assertEquals(harbour().getData(), dataOf(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE)));
    }

    @Test
    public void shareSendsTheSongsAudio() {
        tap(0, R.id.pw_share_song);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(harbour().getData(), dataOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void addToPlaylistOpensThePickerWhoseSaveJoinsTheSong() {
        // roadTrip is built with a null id; the final check relies on savePlayList filling it in.
        Playlist roadTrip = new Playlist(null, "Road trip", false, 0, 0);
        db.savePlayList(roadTrip);
        tap(0, R.id.pw_song_add_playlist);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The song reaches the picker as a long SONG_ID extra; -1 is what comes back when the
        // extra is absent.
        assertEquals(harbour().getId(), (Long) intent.getLongExtra("SONG_ID", -1));

        SongToPlaylistActivity picker = Robolectric.buildActivity(SongToPlaylistActivity.class, intent).setup().get();
        RecyclerView playlists = picker.findViewById(R.id.rv_song_to_pl_data);
        // Position 0 is taken as Road trip, the only playlist saved in this test. Clicking it
        // selects the playlist before the menu's save.
        playlists.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(picker).clickMenuItem(R.id.action_save);

        assertEquals(Collections.singletonList(harbour()), db.getSongsOfPlaylist(roadTrip.getId()));
        assertEquals(activity.getString(R.string.msg_add_song_to_playlist_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void removeFromPlaylistInThePlaylistScreenDropsTheJoin() {
        Playlist roadTrip = new Playlist(null, "Road trip", false, 0, 0);
        db.savePlayList(roadTrip);
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setPlaylistId(roadTrip.getId());
        join.setSongId(harbour().getId());
        db.saveJoin(join);
        // Idles so the Playlists tab shows the new playlist before its row is looked up by text.
        shadowOf(Looper.getMainLooper()).idle();

        rowWith(activity.findViewById(R.id.rv_playlist), "Road trip").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView details = activity.findViewById(R.id.rv_pl_detail);
        // Inside a playlist the song popup relabels the add-to-playlist row as remove from
        // playlist, and tapping it drops the join.
        View popup = openMenu(details.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_item_song_more));
        assertEquals(activity.getString(R.string.mi_remove_from_playlist), ((TextView) popup.findViewById(R.id.tv_song_add_playlist)).getText().toString());
        popup.findViewById(R.id.pw_song_add_playlist).performClick();

        assertTrue(db.getSongsOfPlaylist(roadTrip.getId()).isEmpty());
    }

    @Test
    public void addToFavoritesMakesTheFavoritesPlaylistAndJoinsOnce() {
        // The first tap creates the favourites playlist. The second tap on the same song must not
        // add a second join, so the list is exactly [Harbour].
        assertNull(db.getFavoritesPlaylist());
        tap(0, R.id.pw_song_add_favorite);
        tap(0, R.id.pw_song_add_favorite);
        assertEquals(Collections.singletonList(harbour()), db.getSongsOfPlaylist(db.getFavoritesPlaylist().getId()));
        assertEquals(activity.getString(R.string.msg_add_song_to_playlist_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameRenamesTheFileAndTheRow() {
        // The id is kept because the rename changes the path, and the row is read back by id
        // afterwards.
        long id = harbour().getId();
        tap(0, R.id.pw_song_rename);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog starts with the title filled in. The new name becomes the file name, with the
        // .mp3 extension kept.
        assertEquals("Harbour", dialog.getInputEditText().getText().toString());
        dialog.getInputEditText().setText("Harbour Lights");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File renamed = new File(musicDir, "Harbour Lights.mp3");
        assertTrue(renamed.exists());
        assertFalse(new File(musicDir, "Harbour.mp3").exists());
        assertEquals(renamed.getAbsolutePath(), db.getSong(id).getData());
        assertEquals(activity.getString(R.string.msg_rename_song_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameIsRefusedForThePlayingSongAndOntoAnotherSongsFile() {
        // Row 1 is made the playing song so the rename on it is refused with a toast.
        tap(1, R.id.pw_song_play);
        tap(1, R.id.pw_song_rename);
        assertEquals(activity.getString(R.string.msg_song_playing_song_rename), ShadowToast.getTextOfLatestToast());

        // The size is recorded to show that renaming Harbour onto an existing file name leaves
        // that file untouched and Harbour in place.
        long roadSize = new File(musicDir, "Long Road.mp3").length();
        tap(0, R.id.pw_song_rename);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Long Road");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.msg_rename_song_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(musicDir, "Harbour.mp3").exists());
        assertEquals(roadSize, new File(musicDir, "Long Road.mp3").length());
    }

    @Test
    public void smartPlaylistRowsHideDeleteAndOnlyMp3CanBeCut() {
        // The anchor is a real row's more button given the tag -2L. With that tag the popup hides
        // delete and tag editing, as checked below.
        View anchor = ((RecyclerView) activity.findViewById(R.id.rv_songs)).getChildAt(0).findViewById(R.id.ib_item_song_more);
        anchor.setTag(-2L);
        // This song has an .m4a path and is shown straight through SongPopupMenu2. The ringtone
        // cutter refuses it with a toast and starts no activity.
        Song voice = new Song(9, "Voice", 0, 0, 4000, new File(musicDir, "Voice.m4a").getAbsolutePath(), 0, 1, "Memos", 1, "Ana Field");
        new SongPopupMenu2(activity, activity.getSupportFragmentManager()).showSongMenu(anchor, voice, 0, new ArrayList<>(Collections.singletonList(voice)));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        assertEquals(View.GONE, popup.findViewById(R.id.pw_song_delete).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.pw_edit_tag).getVisibility());
        assertEquals(activity.getString(R.string.mi_add_to_playlist), text(popup, R.id.tv_song_add_playlist));
        popup.findViewById(R.id.pw_make_ringtone).performClick();
        assertEquals(activity.getString(R.string.msg_not_support_edit_audio_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void deleteAfterConfirmRemovesTheFileAndTheRow() {
        // Row 2 is Morning Light, and delete first asks for confirmation in a MaterialDialog.
        tap(2, R.id.pw_song_delete);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.confirm_delete_song), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File file = new File(musicDir, "Morning Light.mp3");
        assertFalse(file.exists());
        assertNull(db.getSongByPath(file.getAbsolutePath()));
        assertEquals(activity.getString(R.string.msg_delete_song_ok), ShadowToast.getTextOfLatestToast());
        // After the confirmed delete the Songs list goes from three rows to two.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_songs)).getAdapter().getItemCount());
    }

    @Test
    public void editTagsWritesTheFileAndTheRow() throws Exception {
        // Runs the tag editor's AsyncTask work inline on the calling thread; tearDown resets it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        long id = harbour().getId();
        tap(0, R.id.pw_edit_tag);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Harbour", ((EditText) dialog.findViewById(R.id.title1)).getText().toString());
        ((EditText) dialog.findViewById(R.id.title1)).setText("Harbour Lights");
        ((EditText) dialog.findViewById(R.id.genre)).setText("Folk");
        ((EditText) dialog.findViewById(R.id.year)).setText("2020");
        // OK writes the edited title, genre and year into the file and the database row. The
        // artist was not edited, so it must stay Ana Field.
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Tag tag = AudioFileIO.read(new File(musicDir, "Harbour.mp3")).getTag();
        assertEquals("Harbour Lights", tag.getFirst(FieldKey.TITLE));
        assertEquals("Folk", tag.getFirst(FieldKey.GENRE));
        assertEquals("2020", tag.getFirst(FieldKey.YEAR));
        assertEquals("Ana Field", tag.getFirst(FieldKey.ARTIST));
        assertEquals("Harbour Lights", db.getSong(id).getTitle());
        assertEquals(2020, db.getSong(id).getYear());
        assertEquals(activity.getString(R.string.edit_tag_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void propertiesShowTheSongsFileDetails() {
        tap(0, R.id.pw_song_properties);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        File file = new File(musicDir, "Harbour.mp3");
        assertEquals("Harbour", text(dialog, R.id.tv_song_name));
        assertEquals("First Light", text(dialog, R.id.tv_album_name));
        assertEquals("Ana Field", text(dialog, R.id.tv_artist_name));
        assertEquals(file.getAbsolutePath(), text(dialog, R.id.tv_location));
        // The size is the file length divided by 1024, with an optional single decimal. For
        // example, a 6000-byte file would show as 5 KB or 5.x KB.
        assertTrue(text(dialog, R.id.tv_file_size), text(dialog, R.id.tv_file_size).matches(file.length() / 1024 + "(\\.\\d)? KB"));
        assertEquals("MP3", text(dialog, R.id.tv_file_type));
        // Only the leading dd/MM/yyyy date is compared, so any time shown after it does not
        // matter.
        assertTrue(text(dialog, R.id.tv_file_modified).startsWith(new SimpleDateFormat("dd/MM/yyyy").format(new Date(file.lastModified()))));
    }

    /**
     * Taps the more button of a Songs tab row, then the popup row with that id.
     */
    private void tap(int row, int item) {
        RecyclerView list = activity.findViewById(R.id.rv_songs);
        // The popup is read as the latest PopupWindow Robolectric recorded, which is the one this
        // more button just opened.
        openMenu(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ib_item_song_more)).findViewById(item).performClick();
        // Idles so that work posted by the item, such as toasts or list refreshes, runs before the
        // caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a more button and returns the popup it opens.
     */
    private static View openMenu(View moreButton) {
        moreButton.performClick();
        // Robolectric keeps track of the most recently shown PopupWindow, and its content view
        // holds the item ids.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View rowWith(RecyclerView list, String text) {
        // Only rows currently laid out as children are searched. The first row whose subtree has a
        // view with the text is returned; if none does, it throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private void writeSettings(int mode) {
        // Sets the app-op for writing system settings for this app's own uid and package.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), mode);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads Harbour's row fresh by path on each call, so it reflects any earlier change to the
     * database.
     */
    private Song harbour() {
        return db.getSongByPath(new File(musicDir, "Harbour.mp3").getAbsolutePath());
    }

    /**
     * The file path MediaStore gives for a content uri.
     */
    private String dataOf(Uri uri) {
        // Queries only the DATA column and returns null when the uri matches no row.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Audio.AudioColumns.DATA}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public static class Events {
        final List<AppEvent> types = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            types.add(event.getType());
        }
    }

    /**
     * Formats the queue titles the way List.toString does, for example "[Harbour, Long Road]".
     */
    private static String queueTitles() {
        List<String> titles = new ArrayList<>();
        for (Song song : MusicPlayer.getPlayingQueue()) {
            titles.add(song.getTitle());
        }
        return titles.toString();
    }
}
