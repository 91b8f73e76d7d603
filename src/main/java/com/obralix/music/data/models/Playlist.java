package com.obralix.music.data.models;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.sorts.SongSort;

import java.util.List;

/**
 * A row of the playlists table. The favorites playlist is the row with favorite set; the smart
 * lists (-1 recently played, -2 most played, -3 recently added) are built in memory with those
 * ids and are never stored.
 */
public class Playlist {

    private Long id;
    private String playlistName;
    private boolean favorite;
    private long created;
    private long modified;

    /**
     * Songs joined to this playlist, read on first use; resetSongList makes the next read fresh.
     */
    private transient List<Song> songList;
    /**
     * Song whose art stands for the playlist in lists; set by the caller, never stored.
     */
    private transient Song songAvatar;

    public Playlist() {
    }

    public Playlist(Long id, String playlistName, boolean favorite, long created, long modified) {
        this.id = id;
        this.playlistName = playlistName;
        this.favorite = favorite;
        this.created = created;
        this.modified = modified;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    /**
     * The name shown to the user; the smart lists get their localized title as their name.
     */
    public String getShowedPlaylistName() {
        return playlistName;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    /**
     * Every song joined to this playlist, excluded and short ones included, in the order added.
     */
    public List<Song> getSongList() {
        if (songList == null) {
            songList = DataManager.getInstance().getDatabaseHelper().getSongsOfPlaylist(id);
        }
        return songList;
    }

    public void resetSongList() {
        songList = null;
    }

    /**
     * The songs the playlist screens show: excluded and too-short songs are left out.
     */
    public List<Song> getSongShowInPlaylist() {
        return DataManager.getInstance().getDatabaseHelper().getSongListOfPlaylist(id, SongSort.NAME, true);
    }

    public Song getSongAvatar() {
        return songAvatar;
    }

    public void setSongAvatar(Song songAvatar) {
        this.songAvatar = songAvatar;
    }
}
