/*
 * Carries one album's id, name, artist, track count and art Uri between Android components as a
 * Parcelable: writeToParcel writes the five fields, and CREATOR rebuilds them through the Parcel
 * constructor.
 */
package com.obralix.music.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album built in memory from the songs sharing its name; not stored.
 */
public class Album implements Parcelable {

    private long albumId;
    private String albumName;
    private String artistName;
    private int noOfTracks;
    private Uri albumArtUri;

    public Album(long albumId, String albumName, String artistName, int noOfTracks, Uri albumArtUri) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistName = artistName;
        this.noOfTracks = noOfTracks;
        this.albumArtUri = albumArtUri;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, so a field added to one must be
     * added at the same place in the other.
     */
    protected Album(Parcel in) {
        albumId = in.readLong();
        albumName = in.readString();
        artistName = in.readString();
        noOfTracks = in.readInt();
        // The Uri class loader lets readParcelable rebuild the art Uri; a null Uri that was
        // written comes back as null.
        albumArtUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild an Album from a Parcel or to make an array of them.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    /**
     * The line shown under the album name: its artist.
     */
    public String getAlbumInfo() {
        return artistName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    /**
     * The only setter, so the track count is the only field that can change after construction.
     */
    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeInt(noOfTracks);
        dest.writeParcelable(albumArtUri, flags);
    }
}
