/*
 * Reads and writes the app's stored settings through SharedPreference, with one static getter and
 * setter pair per key, so callers pass a Context and no state is held here. Most values are
 * booleans, longs or strings stored under fixed keys. Sort choices are saved as enum names and
 * parsed back, the tab list is saved as a bracketed text list, and the current song is saved as
 * Gson JSON. Each getter supplies its own default, which is what a caller gets for a key that was
 * never written.
 */
package com.obralix.music.data.local.prefs;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.AlbumSort;
import com.obralix.music.data.models.sorts.ArtistSort;
import com.obralix.music.data.models.sorts.PlaylistSort;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.utils.BackgroundPlayers;
import com.obralix.music.utils.ToastUtils;
import com.utility.SharedPreference;

import java.io.File;
import java.util.Arrays;

public class AppPreferences {

    /**
     * Every key is the MusicService.PACKAGE_NAME prefix plus a fixed suffix; changing either
     * string makes the getters miss values saved under the old key and return their defaults
     * instead.
     */
    private static final String FIRST_APP_OPENED = MusicService.PACKAGE_NAME + "FIRST_APP_OPENED";

    private static final String SONG_SORT_BY = MusicService.PACKAGE_NAME + "SONG_SORT_BY";
    private static final String ALBUM_SORT_BY = MusicService.PACKAGE_NAME + "ALBUM_SORT_BY";
    private static final String ARTIST_SORT_BY = MusicService.PACKAGE_NAME + "ARTIST_SORT_BY";
    private static final String PLAYLIST_SORT_BY = MusicService.PACKAGE_NAME + "PLAYLIST_SORT_BY";

    private static final String SONG_SORT_ASCENDING = MusicService.PACKAGE_NAME + "SONG_SORT_ASCENDING";
    private static final String ALBUM_SORT_ASCENDING = MusicService.PACKAGE_NAME + "ALBUM_SORT_ASCENDING";
    private static final String ARTIST_SORT_ASCENDING = MusicService.PACKAGE_NAME + "ARTIST_SORT_ASCENDING";
    private static final String PLAYLIST_SORT_ASCENDING = MusicService.PACKAGE_NAME + "PLAYLIST_SORT_ASCENDING";

    private static final String DEFAULT_BACKGROUND_PLAYING_PLAYER = MusicService.PACKAGE_NAME + "DEFAULT_BACKGROUND_PLAYING_PLAYER";
    private static final String TIMER_SONG = MusicService.PACKAGE_NAME + "TIMER_SONG";
    private static final String GRID_ALBUM = MusicService.PACKAGE_NAME + "GRID_ALBUM";
    private static final String ON_OFF_HIDE_SONG = MusicService.PACKAGE_NAME + "ON_OFF_HIDE_SONG";
    private static final String DURATION_HIDE_SONG = MusicService.PACKAGE_NAME + "DURATION_HIDE_SONG";
    private static final String ON_OFF_FADE_VOLUME = MusicService.PACKAGE_NAME + "ON_OFF_FADE_VOLUME";
    private static final String ON_OFF_SHAKE_HAND = MusicService.PACKAGE_NAME + "ON_OFF_SHAKE_HAND";
    private static final String ON_OFF_PLAY_LOCKSCREEN = MusicService.PACKAGE_NAME + "ON_OFF_PLAY_LOCKSCREEN";

    private static final String SMART_PLAYLIST_SHOW = MusicService.PACKAGE_NAME + "SMART_PLAYLIST_SHOW";

    private static final String SAVE_PLAYED_SONG = MusicService.PACKAGE_NAME + "SAVE_PLAYED_SONG";
    private static final String CURRENT_SONG = MusicService.PACKAGE_NAME + "CURRENT_SONG";

    private static final String TIME_OPA_SHOWED = MusicService.PACKAGE_NAME + "TIME_OPA_SHOWED";

    /**
     * Holds the shown tab numbers as the text Arrays.toString produces, for example "[0, 2, 5]",
     * which getTabsShowed parses back into numbers.
     */
    private static final String TAB_SHOWED = MusicService.PACKAGE_NAME + "TAB_SHOWED";

    public static void setTabsShowed(Context context, Integer[] tabsShowed) {
        SharedPreference.setString(context, TAB_SHOWED, Arrays.toString(tabsShowed));
    }

    /**
     * Parses the stored list by removing both brackets, splitting on commas and trimming each
     * piece, so "[0, 2, 5]" gives the pieces "0", " 2" and " 5" and then the numbers 0, 2 and 5;
     * with nothing stored, all six tabs 0 to 5 are returned.
     */
    public static Integer[] getTabsShowed(Context context) {
        String stringValue = SharedPreference.getString(context, TAB_SHOWED, "[0,1,2,3,4,5]");
        stringValue = stringValue.replace("[", "").replace("]", "");
        final String[] arrayValues = stringValue.split(",");

        final Integer[] tabsShowed = new Integer[arrayValues.length];
        for (int i = 0; i < tabsShowed.length; i++) {
            tabsShowed[i] = Integer.parseInt(arrayValues[i].trim());
        }
        // Sorting makes the result ascending whatever order setTabsShowed was given, so callers
        // cannot rely on a stored order.
        Arrays.sort(tabsShowed);
        return tabsShowed;
    }

    public static void setFirstAppOpened(Context context, boolean isFirstAppOpened) {
        SharedPreference.setBoolean(context, FIRST_APP_OPENED, isFirstAppOpened);
    }

    /**
     * Returns true until setFirstAppOpened(context, false) has been written.
     */
    public static boolean isFirstAppOpened(Context context) {
        return SharedPreference.getBoolean(context, FIRST_APP_OPENED, true);
    }

    public static void setSongSort(Context context, SongSort songSort) {
        SharedPreference.setString(context, SONG_SORT_BY, songSort.toString());
    } // default SongSort.NAME

    /**
     * The setter stores toString() and this reads it back with valueOf(), so both must yield the
     * same constant name; a stored name that matches no SongSort constant makes valueOf throw
     * IllegalArgumentException. The album, artist and playlist getters below follow the same
     * pattern.
     */
    public static SongSort getSongSort(Context context) {
        return SongSort.valueOf(SharedPreference.getString(context, SONG_SORT_BY, SongSort.NAME.toString()));
    }

    public static void setAlbumSort(Context context, AlbumSort albumSort) {
        SharedPreference.setString(context, ALBUM_SORT_BY, albumSort.toString());
    } // default AlbumSort.NAME

    public static AlbumSort getAlbumSort(Context context) {
        return AlbumSort.valueOf(SharedPreference.getString(context, ALBUM_SORT_BY, AlbumSort.NAME.toString()));
    }

    public static void setArtistSort(Context context, ArtistSort artistSort) {
        SharedPreference.setString(context, ARTIST_SORT_BY, artistSort.toString());
    } // default ArtistSort.NAME

    public static ArtistSort getArtistSort(Context context) {
        return ArtistSort.valueOf(SharedPreference.getString(context, ARTIST_SORT_BY, ArtistSort.NAME.toString()));
    }

    public static void setPlaylistSort(Context context, PlaylistSort playlistSort) {
        SharedPreference.setString(context, PLAYLIST_SORT_BY, playlistSort.toString());
    } // default PlaylistSort.NAME

    public static PlaylistSort getPlaylistSort(Context context) {
        return PlaylistSort.valueOf(SharedPreference.getString(context, PLAYLIST_SORT_BY, PlaylistSort.NAME.toString()));
    }

    public static void setSongSortAscending(Context context, boolean songSortAscending) {
        SharedPreference.setBoolean(context, SONG_SORT_ASCENDING, songSortAscending);
    }

    /**
     * All four sort directions default to ascending when nothing has been stored.
     */
    public static boolean isSongSortAscending(Context context) {
        return SharedPreference.getBoolean(context, SONG_SORT_ASCENDING, true);
    }

    public static void setAlbumSortAscending(Context context, boolean albumSortAscending) {
        SharedPreference.setBoolean(context, ALBUM_SORT_ASCENDING, albumSortAscending);
    }

    public static boolean isAlbumSortAscending(Context context) {
        return SharedPreference.getBoolean(context, ALBUM_SORT_ASCENDING, true);
    }

    public static void setArtistSortAscending(Context context, boolean artistSortAscending) {
        SharedPreference.setBoolean(context, ARTIST_SORT_ASCENDING, artistSortAscending);
    }

    public static boolean isArtistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, ARTIST_SORT_ASCENDING, true);
    }

    public static void setPlaylistSortAscending(Context context, boolean playlistSortAscending) {
        SharedPreference.setBoolean(context, PLAYLIST_SORT_ASCENDING, playlistSortAscending);
    }

    public static boolean isPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, PLAYLIST_SORT_ASCENDING, true);
    }

    /**
     * Returns the id matching the stored background name, "bg5" by default.
     */
    public static int getDefaultBackgroundPlayer(Context context) {
        return ToastUtils.getPlayerId(SharedPreference.getString(context, DEFAULT_BACKGROUND_PLAYING_PLAYER, "bg5"), context);
    }

    /**
     * Stores the background name that belongs to the given id.
     */
    public static void setDefaultBackgroundPlayer(Context context, int id) {
        // Finds id in BackgroundPlayers.ids and stores the name at the same index of
        // BackgroundPlayers.names, so the two arrays must stay in matching order; an id that is
        // not in ids writes nothing and leaves the previous choice in place.
        for (int i = 0; i < BackgroundPlayers.ids.length; i++)
            if (id == BackgroundPlayers.ids[i]) {
                SharedPreference.setString(context, DEFAULT_BACKGROUND_PLAYING_PLAYER, BackgroundPlayers.names[i]);
                break;
            }
    }

    public static long getTimerSong(Context context) {
        // Defaults to 0 when no timer value has been saved.
        return SharedPreference.getLong(context, TIMER_SONG, 0);
    }

    public static void setTimerSong(Context context, long value) {
        SharedPreference.setLong(context, TIMER_SONG, value);
    }

    public static boolean isGridAlbum(Context context) {
        return SharedPreference.getBoolean(context, GRID_ALBUM, false);
    }

    public static void setGridAlbum(Context context, boolean value) {
        SharedPreference.setBoolean(context, GRID_ALBUM, value);
    }

    /**
     * This switch and the fade, shake and lockscreen switches below are all off until they are
     * explicitly enabled.
     */
    public static void setHideSongEnabled(Context context, boolean value) {
        SharedPreference.setBoolean(context, ON_OFF_HIDE_SONG, value);
    }

    public static boolean isHideSongEnabled(Context context) {
        return SharedPreference.getBoolean(context, ON_OFF_HIDE_SONG, false);
    }

    public static void setHideSongDuration(Context context, long value) {
        SharedPreference.setLong(context, DURATION_HIDE_SONG, value);
    }

    public static long getHideSongDuration(Context context) {
        // Defaults to 3000 when no duration has been saved.
        return SharedPreference.getLong(context, DURATION_HIDE_SONG, 3000);
    }

    public static void setFadeVolumeEnabled(Context context, boolean value) {
        SharedPreference.setBoolean(context, ON_OFF_FADE_VOLUME, value);
    }

    public static boolean isFadeVolumeEnabled(Context context) {
        return SharedPreference.getBoolean(context, ON_OFF_FADE_VOLUME, false);
    }

    public static void setShakeHandEnabled(Context context, boolean value) {
        SharedPreference.setBoolean(context, ON_OFF_SHAKE_HAND, value);
    }

    public static boolean isShakeHandEnabled(Context context) {
        return SharedPreference.getBoolean(context, ON_OFF_SHAKE_HAND, false);
    }

    public static void setPlayLockscreenEnabled(Context context, boolean value) {
        SharedPreference.setBoolean(context, ON_OFF_PLAY_LOCKSCREEN, value);
    }

    public static boolean isPlayLockscreenEnabled(Context context) {
        return SharedPreference.getBoolean(context, ON_OFF_PLAY_LOCKSCREEN, false);
    }

    /**
     * Off by default; only showSmartPlaylist turns it on, and hideSmartPlaylist turns it off
     * again.
     */
    public static boolean isSmartPlaylistShown(Context context) {
        return SharedPreference.getBoolean(context, SMART_PLAYLIST_SHOW, false);
    }

    public static void hideSmartPlaylist(Context context) {
        SharedPreference.setBoolean(context, SMART_PLAYLIST_SHOW, false);
    }

    public static void showSmartPlaylist(Context context) {
        SharedPreference.setBoolean(context, SMART_PLAYLIST_SHOW, true);
    }

    public static boolean isSavePlayedSong(Context context) {
        return SharedPreference.getBoolean(context, SAVE_PLAYED_SONG, false);
    }

    public static void setSavePlayedSong(Context context, boolean value) {
        SharedPreference.setBoolean(context, SAVE_PLAYED_SONG, value);
    }

    public static void setCurrentSong(Context context, Song song) {
        // Serialises the whole Song with a new Gson instance; passing null stores the JSON text
        // "null", which getCurrentSong reads back as a null Song and therefore replaces with the
        // default song.
        SharedPreference.setString(context, CURRENT_SONG, new GsonBuilder().create().toJson(song));
    }

    /**
     * Returns the saved song only when its JSON parses to a non-null Song whose data path still
     * names an existing file; a missing key, a null parse result or a file deleted since saving
     * all fall back to MusicPlayer.getDefaultSong().
     */
    public static Song getCurrentSong(Context context) {
        // A null default marks that no song has ever been saved.
        String json = SharedPreference.getString(context, CURRENT_SONG, null);
        if (json != null) {
            Song song = new GsonBuilder().create().fromJson(json, Song.class);
            if (song != null) {
                if (new File(song.data).exists())
                    return song;
                else
                    return MusicPlayer.getDefaultSong();
            } else
                return MusicPlayer.getDefaultSong();
        } else
            return MusicPlayer.getDefaultSong();
    }

    /**
     * Records the current wall-clock time in milliseconds since the epoch, which getOpaShownTime
     * returns; that getter returns 0 as long as this has never been called.
     */
    public static void markOpaShown(Context context) {
        SharedPreference.setLong(context, TIME_OPA_SHOWED, System.currentTimeMillis());
    }

    public static long getOpaShownTime(Context context) {
        return SharedPreference.getLong(context, TIME_OPA_SHOWED, 0);
    }
}
