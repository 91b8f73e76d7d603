package com.obralix.music.data.models;

import java.io.File;

/**
 * One audio file as read from MediaStore and kept in the songs table. It is also saved as JSON
 * (AppPreferences current song), so the non-transient field names are the stored keys.
 */
public class Song {

    /**
     * Database row id; null until the song has been saved. Kept when a rescan finds the same path.
     */
    private Long id;

    /**
     * MediaStore _ID; -1 marks the placeholder "no song".
     */
    public int cursorId;
    public String title;
    public int trackNumber;
    public int year;
    /**
     * Length in ms.
     */
    public long duration;
    /**
     * Absolute file path, unique per song.
     */
    public String data;
    public long dateModified;
    public int albumId;
    public String albumName;
    public int artistId;
    public String artistName;

    private Long folderId;
    private boolean exclude;

    public Song() {
    }

    public Song(int cursorId, String title, int trackNumber, int year, long duration, String data, long dateModified,
                int albumId, String albumName, int artistId, String artistName) {
        this.cursorId = cursorId;
        this.title = title;
        this.trackNumber = trackNumber;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public int getYear() {
        return year;
    }

    public long getDuration() {
        return duration;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The last segment of the path, e.g. "song.mp3" for "/music/song.mp3".
     */
    public String getNameFile() {
        return new File(data).getName();
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public boolean getExclude() {
        return exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    /**
     * Two songs are the same song when their paths are equal, so copies loaded separately match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Song)) return false;
        Song song = (Song) o;
        return data != null ? data.equals(song.data) : song.data == null;
    }

    @Override
    public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }
}
