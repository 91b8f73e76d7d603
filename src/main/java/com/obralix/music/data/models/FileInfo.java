package com.obralix.music.data.models;

/**
 * One row of the folder tree: a directory or a file. A music file carries its Song; the two
 * positions remember where the list was scrolled when the user went into a subdirectory.
 */
public class FileInfo {

    private String path;
    private String name;

    public boolean isDirectory;
    public Song song;
    public int currentPosition;
    public int offsetPosition;

    public FileInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
