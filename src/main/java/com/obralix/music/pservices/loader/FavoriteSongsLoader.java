package com.obralix.music.pservices.loader;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.SongSort;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds smart playlist -3, which every screen titles "Recently added": the newest shown songs by
 * file date. The user's favorites are the favorites playlist, not this list.
 */
public class FavoriteSongsLoader {

    private static final int MAX_SONGS = 100;

    /**
     * At most MAX_SONGS songs, newest first, in a list the caller may sort.
     */
    public static List<Song> getSongs(Context context) {
        List<Song> songs = DataManager.getInstance().getDatabaseHelper().getSongList(SongSort.DATE_MODIFIED, false);
        return new ArrayList<>(songs.subList(0, Math.min(MAX_SONGS, songs.size())));
    }
}
