package com.obralix.music.pservices.loader;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;

import java.util.List;

/**
 * Feeds smart playlist -2, "Most played": the shown songs by play count, most played first.
 */
public class MostPlayedSongLoader {

    private static final int MAX_SONGS = 100;

    public static List<Song> getSongs(Context context) {
        return DataManager.getInstance().getDatabaseHelper().getMostPlayedSongs(MAX_SONGS);
    }
}
