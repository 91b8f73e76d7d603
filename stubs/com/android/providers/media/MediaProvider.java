/*
 * Stand-in for Android's system media provider (com.android.providers.media, authority "media"),
 * which Robolectric does not have: serves MediaStore.Audio.Media rows for the audio files under one
 * folder, their duration and tags read with jaudiotagger, and keeps the rows the app inserts. Only
 * the uris and columns the app uses. The host registers it (AppHost.useMusicFolder).
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * The audio table of external storage: content://media/external/audio/media and one row of it by
 * id. Rows for the folder's files are read from the files at each query; a file keeps its id, and
 * an album or artist name keeps its id, for the life of the provider.
 */
public class MediaProvider extends ContentProvider {

    private static final String[] ALL_COLUMNS = {
            MediaStore.Audio.AudioColumns._ID,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.TRACK,
            MediaStore.Audio.AudioColumns.YEAR,
            MediaStore.Audio.AudioColumns.DURATION,
            MediaStore.Audio.AudioColumns.DATE_MODIFIED,
            MediaStore.Audio.AudioColumns.ALBUM_ID,
            MediaStore.Audio.AudioColumns.ALBUM,
            MediaStore.Audio.AudioColumns.ARTIST_ID,
            MediaStore.Audio.AudioColumns.ARTIST,
    };

    private final File folder;
    private final Map<String, Long> idsByPath = new HashMap<>();
    private final Map<String, Long> albumIds = new HashMap<>();
    private final Map<String, Long> artistIds = new HashMap<>();
    /**
     * Inserted rows by path; a row here wins over the file's own row.
     */
    private final Map<String, ContentValues> inserted = new LinkedHashMap<>();

    public MediaProvider(File folder) {
        this.folder = folder;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Selection and sort order are not applied (the app passes none); a projection of null gives
     * every column the stand-in knows.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!isAudioUri(uri)) {
            return null;
        }
        Long onlyId = uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ? null : ContentUris.parseId(uri);
        String[] columns = projection != null ? projection : ALL_COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows()) {
            if (onlyId != null && !onlyId.equals(row.getAsLong(MediaStore.Audio.AudioColumns._ID))) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /**
     * Keeps the row as given, with a new id (or the id its file already has).
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        String path = values.getAsString(MediaStore.Audio.AudioColumns.DATA);
        long id = idOf(idsByPath, path);
        row.put(MediaStore.Audio.AudioColumns._ID, id);
        inserted.put(path, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static boolean isAudioUri(Uri uri) {
        String path = uri.getPath();
        String base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath();
        return path != null && (path.equals(base) || path.matches(base + "/\\d+"));
    }

    /**
     * The folder's audio files in path order (files jaudiotagger cannot read are not audio here),
     * then the inserted rows.
     */
    private List<ContentValues> rows() {
        List<File> files = new ArrayList<>();
        collectFiles(folder, files);
        List<ContentValues> rows = new ArrayList<>();
        for (File file : files) {
            if (!inserted.containsKey(file.getAbsolutePath())) {
                ContentValues row = readRow(file);
                if (row != null) {
                    rows.add(row);
                }
            }
        }
        rows.addAll(inserted.values());
        return rows;
    }

    private static void collectFiles(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /**
     * As the system scanner does: no title tag gives the file name without its extension, no
     * album the folder's name, no artist "<unknown>". Duration in ms, date modified in seconds.
     */
    private ContentValues readRow(File file) {
        AudioFile audioFile;
        try {
            audioFile = AudioFileIO.read(file);
        } catch (Exception e) {
            return null;
        }
        Tag tag = audioFile.getTag();
        String name = file.getName();
        String title = text(tag, FieldKey.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        String album = text(tag, FieldKey.ALBUM, file.getParentFile().getName());
        String artist = text(tag, FieldKey.ARTIST, MediaStore.UNKNOWN_STRING);

        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.AudioColumns._ID, idOf(idsByPath, file.getAbsolutePath()));
        row.put(MediaStore.Audio.AudioColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.Audio.AudioColumns.TITLE, title);
        row.put(MediaStore.Audio.AudioColumns.TRACK, number(text(tag, FieldKey.TRACK, "")));
        row.put(MediaStore.Audio.AudioColumns.YEAR, number(text(tag, FieldKey.YEAR, "")));
        row.put(MediaStore.Audio.AudioColumns.DURATION, Math.round(audioFile.getAudioHeader().getPreciseTrackLength() * 1000));
        row.put(MediaStore.Audio.AudioColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.Audio.AudioColumns.ALBUM_ID, idOf(albumIds, album));
        row.put(MediaStore.Audio.AudioColumns.ALBUM, album);
        row.put(MediaStore.Audio.AudioColumns.ARTIST_ID, idOf(artistIds, artist));
        row.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
        return row;
    }

    private static String text(Tag tag, FieldKey key, String missing) {
        String value = tag != null ? tag.getFirst(key) : null;
        return value == null || value.isEmpty() ? missing : value;
    }

    /**
     * The leading number of a tag value, e.g. "3/12" gives 3 and "2019-05-01" gives 2019; none
     * gives null.
     */
    private static Integer number(String value) {
        int end = 0;
        while (end < value.length() && Character.isDigit(value.charAt(end))) {
            end++;
        }
        return end == 0 ? null : Integer.valueOf(value.substring(0, end));
    }

    /**
     * The id kept for a path or name: 1, 2, ... in the order first seen.
     */
    private static long idOf(Map<String, Long> ids, String name) {
        Long id = ids.get(name);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(name, id);
        }
        return id;
    }
}
