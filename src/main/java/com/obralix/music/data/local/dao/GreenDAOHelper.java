package com.obralix.music.data.local.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dolbymusicplayer.R;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Artist;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.PlaylistSort;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's database: songs, folders, playlists and their songs, play history with play counts,
 * and saved play positions, all in one SQLite file. Song lists leave out excluded songs and, when
 * the hide-short-songs setting is on, songs not longer than its duration. Changes that lists show
 * are announced with a MessageEvent on the EventBus.
 */
public class GreenDAOHelper {

    private static final String DATABASE_NAME = "music.db";
    private static final int DATABASE_VERSION = 1;

    private static final String SONGS = "songs";
    private static final String FOLDERS = "folders";
    private static final String PLAYLISTS = "playlists";
    private static final String PLAYLIST_SONGS = "playlist_songs";
    private static final String HISTORY = "history";
    private static final String PLAYED_POSITIONS = "played_positions";

    /**
     * The filter of shown songs; its ? takes minDuration().
     */
    private static final String SHOWN = "s.exclude = 0 AND s.duration > ?";

    /**
     * Name given to the favorites playlist when it is first created.
     */
    private static final String FAVORITES_NAME = "Favorites";

    private final Context context;
    private final SQLiteDatabase db;

    public GreenDAOHelper(Context context) {
        this.context = context;
        this.db = new DatabaseOpenHelper(context).getWritableDatabase();
    }

    /**
     * Creates the tables on first use. History keeps one row per song: the last time it started
     * and how many times it has.
     */
    private static class DatabaseOpenHelper extends SQLiteOpenHelper {

        DatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + SONGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cursor_id INTEGER,"
                    + " title TEXT, track_number INTEGER, year INTEGER, duration INTEGER, data TEXT UNIQUE,"
                    + " date_modified INTEGER, album_id INTEGER, album_name TEXT, artist_id INTEGER,"
                    + " artist_name TEXT, folder_id INTEGER, exclude INTEGER)");
            db.execSQL("CREATE TABLE " + FOLDERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT,"
                    + " created INTEGER, exclude INTEGER)");
            db.execSQL("CREATE TABLE " + PLAYLISTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                    + " favorite INTEGER, created INTEGER, modified INTEGER)");
            db.execSQL("CREATE TABLE " + PLAYLIST_SONGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " playlist_id INTEGER, song_id INTEGER)");
            db.execSQL("CREATE TABLE " + HISTORY + " (song_id INTEGER PRIMARY KEY, last_played INTEGER,"
                    + " play_count INTEGER)");
            db.execSQL("CREATE TABLE " + PLAYED_POSITIONS + " (song_id INTEGER PRIMARY KEY, position INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    //region Songs

    /**
     * Every shown song, by title.
     */
    public List<Song> getSongList() {
        return getSongList(SongSort.NAME, true);
    }

    public List<Song> getSongList(SongSort sort, boolean ascending) {
        return querySongs("SELECT s.* FROM " + SONGS + " s WHERE " + SHOWN + orderBy(sort, ascending),
                minDuration());
    }

    /**
     * Null when no song has that id.
     */
    public Song getSong(long id) {
        return firstSong(querySongs("SELECT s.* FROM " + SONGS + " s WHERE s._id = ?", String.valueOf(id)));
    }

    /**
     * Null when no song has that path.
     */
    public Song getSongByPath(String data) {
        return firstSong(querySongs("SELECT s.* FROM " + SONGS + " s WHERE s.data = ?", data));
    }

    public List<Song> getSongListInAlbum(String albumName, SongSort sort, boolean ascending) {
        return querySongs("SELECT s.* FROM " + SONGS + " s WHERE s.album_name = ? AND " + SHOWN
                + orderBy(sort, ascending), albumName, minDuration());
    }

    public List<Song> getSongListOfArtist(String artistName, SongSort sort, boolean ascending) {
        return querySongs("SELECT s.* FROM " + SONGS + " s WHERE s.artist_name = ? AND " + SHOWN
                + orderBy(sort, ascending), artistName, minDuration());
    }

    /**
     * A folder shows its excluded songs too, so an excluded folder can still be browsed; only
     * too-short songs are left out.
     */
    public List<Song> getSongListInFolder(long folderId, SongSort sort, boolean ascending) {
        return querySongs("SELECT s.* FROM " + SONGS + " s WHERE s.folder_id = ? AND s.duration > ?"
                + orderBy(sort, ascending), String.valueOf(folderId), minDuration());
    }

    public List<Song> getSongListOfPlaylist(long playlistId, SongSort sort, boolean ascending) {
        return querySongs("SELECT s.* FROM " + SONGS + " s JOIN " + PLAYLIST_SONGS + " j ON j.song_id = s._id"
                + " WHERE j.playlist_id = ? AND " + SHOWN + orderBy(sort, ascending),
                String.valueOf(playlistId), minDuration());
    }

    /**
     * Every song joined to the playlist, shown or not, in the order added (Playlist.getSongList).
     */
    public List<Song> getSongsOfPlaylist(Long playlistId) {
        return querySongs("SELECT s.* FROM " + SONGS + " s JOIN " + PLAYLIST_SONGS + " j ON j.song_id = s._id"
                + " WHERE j.playlist_id = ? ORDER BY j._id", String.valueOf(playlistId));
    }

    /**
     * Every song of the folder, shown or not (Folder.getSongList).
     */
    public List<Song> getSongsOfFolder(Long folderId) {
        return querySongs("SELECT s.* FROM " + SONGS + " s WHERE s.folder_id = ? ORDER BY s._id",
                String.valueOf(folderId));
    }

    /**
     * The first shown song of the playlist, or null; its art stands for the playlist.
     */
    public Song getFirstSongOfPlaylist(Long playlistId) {
        return firstSong(querySongs("SELECT s.* FROM " + SONGS + " s JOIN " + PLAYLIST_SONGS + " j ON j.song_id = s._id"
                + " WHERE j.playlist_id = ? AND " + SHOWN + " ORDER BY j._id LIMIT 1",
                String.valueOf(playlistId), minDuration()));
    }

    /**
     * Upserts the scanned songs in one transaction. A song whose path is already stored keeps its
     * row id, so playlists, history and positions still point to it, and stays excluded if it was.
     * Each song gets its row id set.
     */
    public void saveSongs(List<Song> songs) {
        Map<String, Long> ids = new HashMap<>();
        Map<String, Boolean> excluded = new HashMap<>();
        Cursor cursor = db.rawQuery("SELECT _id, data, exclude FROM " + SONGS, null);
        while (cursor.moveToNext()) {
            ids.put(cursor.getString(1), cursor.getLong(0));
            excluded.put(cursor.getString(1), cursor.getInt(2) != 0);
        }
        cursor.close();

        db.beginTransaction();
        try {
            for (Song song : songs) {
                Long id = ids.get(song.data);
                if (id == null) {
                    id = db.insert(SONGS, null, songValues(song));
                    ids.put(song.data, id);
                } else {
                    if (Boolean.TRUE.equals(excluded.get(song.data))) {
                        song.setExclude(true);
                    }
                    db.update(SONGS, songValues(song), "_id = ?", new String[]{String.valueOf(id)});
                }
                song.setId(id);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the songs' current fields to their rows (after a rename or a tag edit).
     */
    public void updateSongs(List<Song> songs) {
        db.beginTransaction();
        try {
            for (Song song : songs) {
                db.update(SONGS, songValues(song), "_id = ?", new String[]{String.valueOf(song.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
    }

    /**
     * Deletes the rows whose file is no longer on disk.
     */
    public void deleteSongsWithMissingFiles() {
        List<String> missingIds = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT _id, data FROM " + SONGS, null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1) == null || !new File(cursor.getString(1)).exists()) {
                missingIds.add(cursor.getString(0));
            }
        }
        cursor.close();

        db.beginTransaction();
        try {
            for (String id : missingIds) {
                db.delete(SONGS, "_id = ?", new String[]{id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets the exclude flag of each song (true hides it from the lists).
     */
    public void excludeSongs(List<Song> songs, boolean exclude) {
        ContentValues values = new ContentValues();
        values.put("exclude", exclude ? 1 : 0);
        db.beginTransaction();
        try {
            for (Song song : songs) {
                song.setExclude(exclude);
                db.update(SONGS, values, "_id = ?", new String[]{String.valueOf(song.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
    }

    /**
     * Deletes the album's song rows, not its files. True when any row was deleted.
     */
    public boolean deleteAlbum(String albumName) {
        int deleted = db.delete(SONGS, "album_name = ?", new String[]{albumName});
        MessageEvent event = new MessageEvent(AppEvent.ALBUM_DELETED);
        event.setData(albumName);
        post(event);
        post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        return deleted > 0;
    }

    /**
     * Deletes the artist's song rows, not its files. The event carries an Artist, which equals any
     * Artist of that name. True when any row was deleted.
     */
    public boolean deleteArtist(String artistName) {
        int deleted = db.delete(SONGS, "artist_name = ?", new String[]{artistName});
        MessageEvent event = new MessageEvent(AppEvent.ARTIST_DELETED);
        event.setData(new Artist(artistName, 0, 0, null));
        post(event);
        post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        return deleted > 0;
    }

    //endregion

    //region History, play counts and positions

    /**
     * Records that the song started playing now: it moves into "Recently played" and its play
     * count grows by one. A song without a row id (an outside file) is not recorded.
     */
    public void addSongToHistory(Song song) {
        if (song.getId() == null) return;
        long now = System.currentTimeMillis();
        db.execSQL("INSERT OR IGNORE INTO " + HISTORY + " (song_id, last_played, play_count) VALUES (?, ?, 0)",
                new Object[]{song.getId(), now});
        db.execSQL("UPDATE " + HISTORY + " SET last_played = ?, play_count = play_count + 1 WHERE song_id = ?",
                new Object[]{now, song.getId()});
    }

    /**
     * "Recently played" (smart playlist -1): every shown song that has been played.
     */
    public List<Song> getSongListInHistory(SongSort sort, boolean ascending) {
        return querySongs("SELECT s.* FROM " + SONGS + " s JOIN " + HISTORY + " h ON h.song_id = s._id"
                + " WHERE " + SHOWN + orderBy(sort, ascending), minDuration());
    }

    public long getSongCountInHistory() {
        return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + SONGS + " s JOIN " + HISTORY
                + " h ON h.song_id = s._id WHERE " + SHOWN, new String[]{minDuration()});
    }

    /**
     * Shown songs by play count, most played first, at most limit of them.
     */
    public List<Song> getMostPlayedSongs(int limit) {
        return querySongs("SELECT s.* FROM " + SONGS + " s JOIN " + HISTORY + " h ON h.song_id = s._id"
                + " WHERE " + SHOWN + " ORDER BY h.play_count DESC, h.last_played DESC LIMIT ?",
                minDuration(), String.valueOf(limit));
    }

    public void saveSongPlayedPosition(long songId, long positionMs) {
        ContentValues values = new ContentValues();
        values.put("song_id", songId);
        values.put("position", positionMs);
        db.insertWithOnConflict(PLAYED_POSITIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The saved position in ms, or 0 when none is saved.
     */
    public long getSongPlayedPosition(long songId) {
        Cursor cursor = db.rawQuery("SELECT position FROM " + PLAYED_POSITIONS + " WHERE song_id = ?",
                new String[]{String.valueOf(songId)});
        long position = cursor.moveToFirst() ? cursor.getLong(0) : 0;
        cursor.close();
        return position;
    }

    public void clearSongInPlayedPosition() {
        db.delete(PLAYED_POSITIONS, null, null);
    }

    //endregion

    //region Playlists

    /**
     * Null when no playlist has that id.
     */
    public Playlist getPlaylist(long id) {
        return firstPlaylist(queryPlaylists("_id = ?", new String[]{String.valueOf(id)}, null));
    }

    /**
     * Null when no playlist has that name.
     */
    public Playlist getPlaylistByName(String name) {
        return firstPlaylist(queryPlaylists("name = ?", new String[]{name}, null));
    }

    /**
     * System entries first: the favorites playlist, then with withSmart the smart lists -1
     * Recently played, -2 Most played and -3 Recently added. The user playlists follow by name
     * (PlaylistSort has only NAME).
     */
    public List<Playlist> getPlaylistList(PlaylistSort sort, boolean ascending, boolean withSmart) {
        List<Playlist> playlists = new ArrayList<>();
        Playlist favorites = getFavoritesPlaylist();
        if (favorites != null) {
            playlists.add(favorites);
        }
        if (withSmart) {
            playlists.add(new Playlist(-1L, context.getString(R.string.s_recently_played), false, 0L, 0L));
            playlists.add(new Playlist(-2L, context.getString(R.string.s_most_played), false, 0L, 0L));
            playlists.add(new Playlist(-3L, context.getString(R.string.s_recently_added), false, 0L, 0L));
        }
        playlists.addAll(queryPlaylists("favorite = 0", null, "name COLLATE NOCASE" + (ascending ? " ASC" : " DESC")));
        return playlists;
    }

    /**
     * Inserts the playlist and sets its new id on it.
     */
    public void savePlayList(Playlist playlist) {
        playlist.setId(db.insert(PLAYLISTS, null, playlistValues(playlist)));
        post(new MessageEvent(AppEvent.PLAYLIST_LIST_CHANGED));
    }

    public boolean updatePlayList(Playlist playlist) {
        int updated = db.update(PLAYLISTS, playlistValues(playlist), "_id = ?",
                new String[]{String.valueOf(playlist.getId())});
        postPlaylistChanged(playlist.getId());
        return updated > 0;
    }

    /**
     * Deletes the playlist and its song joins; the songs stay.
     */
    public boolean deletePlayList(Playlist playlist) {
        String[] args = {String.valueOf(playlist.getId())};
        db.delete(PLAYLIST_SONGS, "playlist_id = ?", args);
        int deleted = db.delete(PLAYLISTS, "_id = ?", args);
        post(new MessageEvent(AppEvent.PLAYLIST_LIST_CHANGED));
        return deleted > 0;
    }

    /**
     * Null until saveFavoritesPlaylist has run.
     */
    public Playlist getFavoritesPlaylist() {
        return firstPlaylist(queryPlaylists("favorite = 1", null, "_id"));
    }

    public void saveFavoritesPlaylist() {
        long now = System.currentTimeMillis();
        savePlayList(new Playlist(null, FAVORITES_NAME, true, now, now));
    }

    public boolean isExistSongInPlayList(Long songId, Long playlistId) {
        return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + PLAYLIST_SONGS
                + " WHERE song_id = ? AND playlist_id = ?",
                new String[]{String.valueOf(songId), String.valueOf(playlistId)}) > 0;
    }

    public boolean isExistSongInFavorites(Long songId) {
        Playlist favorites = getFavoritesPlaylist();
        return favorites != null && isExistSongInPlayList(songId, favorites.getId());
    }

    /**
     * Inserts the join and sets its new id on it.
     */
    public void saveJoin(JoinSongWithPlayList join) {
        join.setId(db.insert(PLAYLIST_SONGS, null, joinValues(join)));
        postPlaylistChanged(join.getPlaylistId());
    }

    /**
     * Inserts the joins in one transaction; one PLAYLIST_CHANGED is posted per playlist touched.
     */
    public void saveJoins(List<JoinSongWithPlayList> joins) {
        Set<Long> playlistIds = new LinkedHashSet<>();
        db.beginTransaction();
        try {
            for (JoinSongWithPlayList join : joins) {
                join.setId(db.insert(PLAYLIST_SONGS, null, joinValues(join)));
                playlistIds.add(join.getPlaylistId());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        for (Long playlistId : playlistIds) {
            postPlaylistChanged(playlistId);
        }
    }

    public void removeSongOutPlaylist(Long songId, Long playlistId) {
        db.delete(PLAYLIST_SONGS, "song_id = ? AND playlist_id = ?",
                new String[]{String.valueOf(songId), String.valueOf(playlistId)});
        postPlaylistChanged(playlistId);
    }

    public void removeSongOutFavorite(Long songId) {
        Playlist favorites = getFavoritesPlaylist();
        if (favorites != null) {
            removeSongOutPlaylist(songId, favorites.getId());
        }
    }

    //endregion

    //region Folders

    /**
     * Every folder, excluded ones included, by name.
     */
    public List<Folder> getFoldersList() {
        return queryFolders(null, null);
    }

    public List<Folder> getExcludeFolder() {
        return queryFolders("exclude = 1", null);
    }

    public List<Folder> getIncludeFolder() {
        return queryFolders("exclude = 0", null);
    }

    /**
     * Null when no folder has that id.
     */
    public Folder getFolder(long id) {
        return firstFolder(queryFolders("_id = ?", new String[]{String.valueOf(id)}));
    }

    /**
     * Null when no folder has that path.
     */
    public Folder getFolderByPath(String path) {
        return firstFolder(queryFolders("path = ?", new String[]{path}));
    }

    /**
     * Inserts the folder and sets its new id on it.
     */
    public void saveFolder(Folder folder) {
        folder.setId(db.insert(FOLDERS, null, folderValues(folder)));
    }

    public void updateFolder(Folder folder) {
        db.update(FOLDERS, folderValues(folder), "_id = ?", new String[]{String.valueOf(folder.getId())});
        post(new MessageEvent(AppEvent.FOLDER_CHANGED));
    }

    /**
     * Deletes the folder row and its song rows (called once its directory is gone).
     */
    public void deleteFolder(Folder folder) {
        String[] args = {String.valueOf(folder.getId())};
        db.delete(SONGS, "folder_id = ?", args);
        db.delete(FOLDERS, "_id = ?", args);
        post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
    }

    /**
     * Deletes every folder row; songs are kept (a scan saves the folders again).
     */
    public void deleteAllFolders() {
        db.delete(FOLDERS, null, null);
    }

    public boolean isExcludeFolder(Long folderId) {
        return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + FOLDERS + " WHERE _id = ? AND exclude = 1",
                new String[]{String.valueOf(folderId)}) > 0;
    }

    /**
     * Sets the exclude flag of the folder and of all its songs.
     */
    public void excludeFolder(Folder folder, boolean exclude) {
        setFolderExcluded(folder, exclude);
        post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
    }

    public void excludeFolders(List<Folder> folders, boolean exclude) {
        db.beginTransaction();
        try {
            for (Folder folder : folders) {
                setFolderExcluded(folder, exclude);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
    }

    private void setFolderExcluded(Folder folder, boolean exclude) {
        folder.setExclude(exclude);
        ContentValues values = new ContentValues();
        values.put("exclude", exclude ? 1 : 0);
        String[] args = {String.valueOf(folder.getId())};
        db.update(FOLDERS, values, "_id = ?", args);
        db.update(SONGS, values, "folder_id = ?", args);
    }

    //endregion

    //region Reading and writing rows

    /**
     * Songs must be longer than this (ms) to be shown: the hide-short-songs duration when that
     * setting is on, otherwise -1, which every song passes.
     */
    private String minDuration() {
        return String.valueOf(AppPreferences.isHideSongEnabled(context) ? AppPreferences.getHideSongDuration(context) : -1);
    }

    private static String orderBy(SongSort sort, boolean ascending) {
        String column;
        switch (sort) {
            case ALBUM:
                column = "s.album_name COLLATE NOCASE";
                break;
            case ARTIST:
                column = "s.artist_name COLLATE NOCASE";
                break;
            case DURATION:
                column = "s.duration";
                break;
            case DATE_MODIFIED:
                column = "s.date_modified";
                break;
            default:
                column = "s.title COLLATE NOCASE";
                break;
        }
        return " ORDER BY " + column + (ascending ? " ASC" : " DESC");
    }

    private List<Song> querySongs(String sql, String... args) {
        List<Song> songs = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            Song song = new Song(
                    cursor.getInt(cursor.getColumnIndexOrThrow("cursor_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("title")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("track_number")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("year")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("duration")),
                    cursor.getString(cursor.getColumnIndexOrThrow("data")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("date_modified")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("album_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("album_name")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("artist_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("artist_name")));
            song.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            int folderId = cursor.getColumnIndexOrThrow("folder_id");
            song.setFolderId(cursor.isNull(folderId) ? null : cursor.getLong(folderId));
            song.setExclude(cursor.getInt(cursor.getColumnIndexOrThrow("exclude")) != 0);
            songs.add(song);
        }
        cursor.close();
        return songs;
    }

    private static Song firstSong(List<Song> songs) {
        return songs.isEmpty() ? null : songs.get(0);
    }

    private ContentValues songValues(Song song) {
        ContentValues values = new ContentValues();
        values.put("cursor_id", song.cursorId);
        values.put("title", song.title);
        values.put("track_number", song.trackNumber);
        values.put("year", song.year);
        values.put("duration", song.duration);
        values.put("data", song.data);
        values.put("date_modified", song.dateModified);
        values.put("album_id", song.albumId);
        values.put("album_name", song.albumName);
        values.put("artist_id", song.artistId);
        values.put("artist_name", song.artistName);
        values.put("folder_id", song.getFolderId());
        values.put("exclude", song.getExclude() ? 1 : 0);
        return values;
    }

    private List<Playlist> queryPlaylists(String where, String[] args, String orderBy) {
        List<Playlist> playlists = new ArrayList<>();
        Cursor cursor = db.query(PLAYLISTS, null, where, args, null, null, orderBy);
        while (cursor.moveToNext()) {
            playlists.add(new Playlist(
                    cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) != 0,
                    cursor.getLong(cursor.getColumnIndexOrThrow("created")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("modified"))));
        }
        cursor.close();
        return playlists;
    }

    private static Playlist firstPlaylist(List<Playlist> playlists) {
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    private ContentValues playlistValues(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.getPlaylistName());
        values.put("favorite", playlist.getFavorite() ? 1 : 0);
        values.put("created", playlist.getCreated());
        values.put("modified", playlist.getModified());
        return values;
    }

    private ContentValues joinValues(JoinSongWithPlayList join) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", join.getPlaylistId());
        values.put("song_id", join.getSongId());
        return values;
    }

    private List<Folder> queryFolders(String where, String[] args) {
        List<Folder> folders = new ArrayList<>();
        Cursor cursor = db.query(FOLDERS, null, where, args, null, null, "name COLLATE NOCASE");
        while (cursor.moveToNext()) {
            Folder folder = new Folder(
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("path")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("created")));
            folder.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            folder.setExclude(cursor.getInt(cursor.getColumnIndexOrThrow("exclude")) != 0);
            folders.add(folder);
        }
        cursor.close();
        return folders;
    }

    private static Folder firstFolder(List<Folder> folders) {
        return folders.isEmpty() ? null : folders.get(0);
    }

    private ContentValues folderValues(Folder folder) {
        ContentValues values = new ContentValues();
        values.put("name", folder.getName());
        values.put("path", folder.getPath());
        values.put("created", folder.getCreated());
        values.put("exclude", folder.getExclude() ? 1 : 0);
        return values;
    }

    //endregion

    //region Events

    private static void post(MessageEvent event) {
        EventBus.getDefault().post(event);
    }

    private static void postPlaylistChanged(Long playlistId) {
        MessageEvent event = new MessageEvent(AppEvent.PLAYLIST_CHANGED);
        event.setPlaylistId(playlistId);
        post(event);
    }

    //endregion
}
