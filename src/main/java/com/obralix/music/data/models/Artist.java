/*
 * Holds an artist's name, its track and album counts and an album-art Uri, and can be written into
 * a Parcel and rebuilt from one so it can be handed between Android components. The name and art
 * are fixed at construction, while the two counts can be changed later through their setters.
 */
package com.obralix.music.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist built in memory from the songs sharing its name; not stored. Two artists are equal
 * when their names are.
 */
public class Artist implements Parcelable {

    private String artistName;
    private int noOfTracks;
    private int noOfAlbums;
    private Uri albumArtUri;

    public Artist(String artistName, int noOfTracks, int noOfAlbums, Uri albumArtUri) {
        this.artistName = artistName;
        this.noOfTracks = noOfTracks;
        this.noOfAlbums = noOfAlbums;
        this.albumArtUri = albumArtUri;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (name, tracks, albums, Uri);
     * changing one order without the other shifts every later field.
     */
    protected Artist(Parcel in) {
        artistName = in.readString();
        noOfTracks = in.readInt();
        noOfAlbums = in.readInt();
        albumArtUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    public String getArtistName() {
        return artistName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public int getNoOfAlbums() {
        return noOfAlbums;
    }

    public void setNoOfAlbums(int noOfAlbums) {
        this.noOfAlbums = noOfAlbums;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Artist)) return false;
        Artist artist = (Artist) o;
        // A null name equals only another null name, so two artists without a name count as the
        // same artist.
        return artistName != null ? artistName.equals(artist.artistName) : artist.artistName == null;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal artists always give equal hashes; a null
        // name hashes to 0.
        return artistName != null ? artistName.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistName);
        dest.writeInt(noOfTracks);
        dest.writeInt(noOfAlbums);
        dest.writeParcelable(albumArtUri, flags);
    }
}
