/*
 * Checks through the database helper that clearing a song from favourites deletes only its join
 * with the favourites playlist. The test first removes the song before any favourites playlist
 * exists. It then saves that playlist and a second one, joins the song to both, and removes it
 * again. The join to the other playlist must stay.
 */
package com.obralix.music.data.local.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The favourites removal (the player's heart calls removeSongOutFavorite) and the join checks
 * that adding to playlists and favourites rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreenDAOHelperTest {

    @Test
    public void removingFromFavoritesDropsOnlyThatJoin() {
        GreenDAOHelper db = DataManager.getInstance().getDatabaseHelper();
        Song song = new Song(1, "Harbour", 2, 2019, 6000, "/sdcard/Music/Harbour.mp3", 0, 1, "First Light", 1, "Ana Field");
        db.saveSongs(Collections.singletonList(song));
        // This runs before saveFavoritesPlaylist, so the removal has to cope with no favourites
        // playlist existing yet.
        db.removeSongOutFavorite(song.getId());
        assertFalse(db.isExistSongInFavorites(song.getId()));

        db.saveFavoritesPlaylist();
        Playlist mix = new Playlist(null, "Mix", false, 0, 0);
        db.savePlayList(mix);
        // mix was built with a null id, so its join relies on savePlayList having filled that id
        // in.
        db.saveJoins(Arrays.asList(join(db.getFavoritesPlaylist(), song), join(mix, song)));
        assertTrue(db.isExistSongInFavorites(song.getId()));

        db.removeSongOutFavorite(song.getId());
        assertFalse(db.isExistSongInFavorites(song.getId()));
        // The join to mix survives, and mix still lists exactly this one song.
        assertTrue(db.isExistSongInPlayList(song.getId(), mix.getId()));
        assertEquals(Collections.singletonList(song), db.getSongsOfPlaylist(mix.getId()));
    }

    /**
     * Builds an unsaved join from the ids that the playlist and the song carry at the time of the
     * call.
     */
    private static JoinSongWithPlayList join(Playlist playlist, Song song) {
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setPlaylistId(playlist.getId());
        join.setSongId(song.getId());
        return join;
    }
}
