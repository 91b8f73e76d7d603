package com.obralix.music.event;

/**
 * An app event posted on the EventBus. Besides its type it may carry the path of a deleted song,
 * the id of a changed playlist, or another object such as a deleted Artist.
 */
public class MessageEvent {

    private AppEvent type;
    private String path;
    private long playlistId;
    private Object data;

    public MessageEvent(AppEvent type) {
        this.type = type;
    }

    public AppEvent getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
