package com.obralix.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obralix.music.data.DataManager;

import java.util.List;

/**
 * A directory holding songs, kept in the folders table; songs point to it through their folder
 * id. The song list is not parcelled and is read again after unparcelling.
 */
public class Folder implements Parcelable {

    private Long id;
    private String name;
    private String path;
    /**
     * The directory's last-modified time in ms.
     */
    private long created;
    private boolean exclude;

    private transient List<Song> songList;

    public Folder() {
    }

    public Folder(String name, String path, long created) {
        this.name = name;
        this.path = path;
        this.created = created;
    }

    protected Folder(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        path = in.readString();
        created = in.readLong();
        exclude = in.readByte() != 0;
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public boolean getExclude() {
        return exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    /**
     * Every song of this folder, excluded and short ones included; read on first use.
     */
    public List<Song> getSongList() {
        if (songList == null) {
            songList = DataManager.getInstance().getDatabaseHelper().getSongsOfFolder(id);
        }
        return songList;
    }

    public void resetSongList() {
        songList = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(created);
        dest.writeByte((byte) (exclude ? 1 : 0));
    }
}
