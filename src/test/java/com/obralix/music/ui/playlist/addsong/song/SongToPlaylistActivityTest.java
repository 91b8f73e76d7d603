/*
 * Tests of SongToPlaylistActivity over a database filled directly, with no scan or service: two
 * folders, three songs, "Mix" holding Long Road, "Road trip" holding Harbour, and empty playlists
 * A to D. Each test opens the picker with one launch extra, ticks rows found by their text through
 * rowWith, saves through the menu, and reads the target's songs back as a bracketed title list
 * from titles(). Since A to D start empty, each result shows exactly what one save added.
 */
package com.obralix.music.ui.playlist.addsong.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding to playlists: which songs each launch extra brings, joins already there are skipped, at least
 * one playlist must be picked, and the playlist the songs come from cannot be picked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongToPlaylistActivityTest {

    /**
     * Database helper shared by setUp, the assertions and the helpers.
     */
    private GreenDAOHelper db;
    /**
     * Holds Harbour and Morning Light; read by the FOLDER_ID extra.
     */
    private Folder music;
    /**
     * Holds Long Road only; opened as the source playlist in two tests.
     */
    private Playlist mix;

    @Before
    public void setUp() {
        db = DataManager.getInstance().getDatabaseHelper();
        music = new Folder("Music", "/sdcard/Music", 0);
        // Holds Long Road, so only two songs belong to the Music folder.
        Folder other = new Folder("Other", "/sdcard/Other", 0);
        db.saveFolder(music);
        db.saveFolder(other);
        Song harbour = song(1, "Harbour", "First Light", "Ana Field", music);
        Song morning = song(2, "Morning Light", "First Light", "Ana Field", music);
        Song road = song(3, "Long Road", "Road Songs", "The Gravel Band", other);
        // Saving assigns the song ids the joins below rely on.
        db.saveSongs(Arrays.asList(harbour, morning, road));
        mix = playlist("Mix", road);
        playlist("Road trip", harbour);
        // Empty targets, one for each extra tested, so a save's result lists only what it added.
        for (String name : new String[]{"A", "B", "C", "D"}) {
            playlist(name);
        }
    }

    @Test
    public void eachCollectionExtraAddsItsSongs() {
        // The album extra brings both First Light songs, and the title quotes the album name.
        SongToPlaylistActivity picker = open(new Intent().putExtra("ALBUM_NAME", "First Light"));
        assertTrue(picker.getSupportActionBar().getTitle().toString().contains("\"First Light\""));
        assertEquals("[Harbour, Morning Light]", save(picker, "A"));
        assertEquals("[Long Road]", save(open(new Intent().putExtra("ARTIST_NAME", "The Gravel Band")), "B"));
        assertEquals("[Long Road]", save(open(new Intent().putExtra("PLAYLIST_ID", (long) mix.getId())), "C"));
        assertEquals("[Harbour, Morning Light]", save(open(new Intent().putExtra("FOLDER_ID", (long) music.getId())), "D"));
    }

    @Test
    public void joinsAlreadyThereAreSkippedAndAPickIsNeeded() {
        // The first song is Harbour; a save with no playlist ticked shows a toast and keeps the
        // picker open.
        SongToPlaylistActivity picker = open(new Intent().putExtra("SONG_ID", (long) db.getSongList().get(0).getId()));
        shadowOf(picker).clickMenuItem(R.id.action_save);
        assertEquals(picker.getString(R.string.msg_add_at_least_one_playlist), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Road trip already holds Harbour; after the save it still lists Harbour once, so the
        // existing join is skipped.
        rowWith(picker, "Road trip").performClick();
        assertEquals("[Harbour]", save(picker, "A"));
        assertEquals("[Harbour]", titles(db.getPlaylistByName("Road trip")));
    }

    @Test
    public void theSourcePlaylistCannotBePicked() {
        SongToPlaylistActivity picker = open(new Intent().putExtra("PLAYLIST_ID", (long) mix.getId()));
        // The source playlist's checkbox is disabled, a tap only shows a toast, and saving leaves
        // Mix unchanged.
        View row = rowWith(picker, "Mix");
        assertFalse(row.findViewById(R.id.cb_item_playlist_selected).isEnabled());
        row.performClick();
        assertEquals(picker.getString(R.string.msg_add_playlist_to_self), ShadowToast.getTextOfLatestToast());
        shadowOf(picker).clickMenuItem(R.id.action_save);
        assertEquals("[Long Road]", titles(mix));
    }

    private static SongToPlaylistActivity open(Intent extras) {
        // setup() runs the picker through create, start, resume and visible.
        return Robolectric.buildActivity(SongToPlaylistActivity.class, extras).setup().get();
    }

    /**
     * Ticks the named playlist, saves and returns that playlist's songs.
     */
    private String save(SongToPlaylistActivity picker, String name) {
        // Ticks the row, saves, and takes finishing as the sign the save went through.
        rowWith(picker, name).performClick();
        shadowOf(picker).clickMenuItem(R.id.action_save);
        assertTrue(picker.isFinishing());
        return titles(db.getPlaylistByName(name));
    }

    private static View rowWith(SongToPlaylistActivity picker, String name) {
        // Lets the list bind its rows before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = picker.findViewById(R.id.rv_song_to_pl_data);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // Matches by View.findViewsWithText, returning the first laid-out row with a matching
            // view.
            list.getChildAt(i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        // Only laid-out children are searched, so a row off screen ends here too.
        throw new AssertionError("no row " + name);
    }

    private String titles(Playlist playlist) {
        List<String> titles = new ArrayList<>();
        // Read back from the database, not from the screen.
        for (Song song : db.getSongsOfPlaylist(playlist.getId())) {
            titles.add(song.getTitle());
        }
        return titles.toString();
    }

    private static Song song(int cursorId, String title, String album, String artist, Folder folder) {
        // The path is built from the folder path and the title, e.g. /sdcard/Music/Harbour.mp3.
        Song song = new Song(cursorId, title, 1, 2019, 5000, folder.getPath() + "/" + title + ".mp3", 0, 1, album, 1, artist);
        // Links the song to its folder, which the FOLDER_ID extra reads.
        song.setFolderId(folder.getId());
        return song;
    }

    private Playlist playlist(String name, Song... songs) {
        // Saved with a null id that savePlayList fills in, since the joins read it.
        Playlist playlist = new Playlist(null, name, false, 0, 0);
        db.savePlayList(playlist);
        for (Song song : songs) {
            // One join per song passed in.
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlist.getId());
            join.setSongId(song.getId());
            db.saveJoin(join);
        }
        return playlist;
    }
}
