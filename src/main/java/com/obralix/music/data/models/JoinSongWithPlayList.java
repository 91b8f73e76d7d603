package com.obralix.music.data.models;

/**
 * One row of the playlist-song join table: song songId is in playlist playlistId.
 */
public class JoinSongWithPlayList {

    private Long id;
    private Long playlistId;
    private Long songId;

    public JoinSongWithPlayList() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(Long playlistId) {
        this.playlistId = playlistId;
    }

    public Long getSongId() {
        return songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }
}
