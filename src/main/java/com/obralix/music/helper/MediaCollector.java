/*
 * Builds artist and album summaries from an already loaded song list, counting tracks per artist,
 * tracks per album and albums per artist. loadArtists and loadAlbums wrap the work in Observables
 * that make one pass over the songs, emit one list and complete. The count helpers search the
 * lists built so far linearly, so each song costs a scan of the entries collected before it.
 * Matching is by name only: songs with the same album name but different album ids fold into one
 * Album, which keeps the id and artwork of the first song seen.
 */
package com.obralix.music.helper;

import io.reactivex.Emitter;
import io.reactivex.Observable;

import android.content.ContentUris;
import android.net.Uri;

import com.obralix.music.data.models.Album;
import com.obralix.music.data.models.Artist;
import com.obralix.music.data.models.Song;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaCollector {

    /**
     * The scan runs each time the returned Observable is subscribed, on the subscribing thread. It
     * always ends with one onNext and onComplete, with an empty list for null or empty input.
     */
    public static Observable<List<Artist>> loadArtists(final List<Song> songList) {
        return Observable.create(emitter -> fillArtists(songList, emitter));
    }

    /**
     * One pass over the songs. A first-seen artist starts at one track and no album. A first-seen
     * album name adds one album to that artist.
     */
    private static void fillArtists(List songList, Emitter emitter) {
        List artists = new ArrayList<>();
        List albums = new ArrayList<>();

        if (!(songList == null || songList.isEmpty())) {
            Iterator it = songList.iterator();
            // Artwork is addressed by appending an album id to this media-store base URI.
            Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
            while (it.hasNext()) {
                Song song = (Song) it.next();
                try {
                    // String.valueOf turns a null name into the text "null", so songs with no
                    // artist share one entry of that name. An empty name never matches, so each
                    // such song adds its own entry.
                    if (!countTrackForArtist(String.valueOf(song.artistName), artists, song)) {
                        Uri artUri = ContentUris.withAppendedId(artworkUri, song.albumId);
                        // A new artist takes the artwork of its first song's album. Example: songs
                        // X/P, X/P, X/Q give artist X three tracks and two albums, album P two
                        // tracks and album Q one.
                        artists.add(new Artist(String.valueOf(song.artistName), 1, 0, artUri));
                    }
                    if (!countTrackForAlbum(String.valueOf(song.albumName), albums, song)) {
                        albums.add(new Album(song.albumId, String.valueOf(song.albumName),
                                song.getArtistName(), 1, ContentUris.withAppendedId(artworkUri, song.albumId)));
                        // This passes the raw artistName, not the valueOf form, so a null name
                        // skips the album count. A new artist starts at no album, so its first
                        // album is counted here: after one song it has one.
                        countAlbumForArtist(song.artistName, artists);
                    }
                } catch (Exception ex) {
                    // A failure on one song is logged and the loop moves on, so the counts can be
                    // short by that song.
                    DebugLog.loge(ex);
                }
            }
        }

        // This runs only after the loop, so subscribers get the finished list once, never partial
        // results.
        emitter.onNext(artists);
        emitter.onComplete();
    }

    public static Observable<List<Album>> loadAlbums(final List<Song> songList) {
        return Observable.create(emitter -> fillAlbums(songList, emitter));
    }

    private static void fillAlbums(List songList, Emitter emitter) {
        List albums = new ArrayList<>();

        if (!(songList == null || songList.isEmpty())) {
            Iterator it = songList.iterator();
            Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
            while (it.hasNext()) {
                Song song = (Song) it.next();
                try {
                    // The name rule is the same as in fillArtists: an empty album name never
                    // matches, so each such song becomes its own one-track album. An album's
                    // artist is that of its first song.
                    if (!countTrackForAlbum(String.valueOf(song.albumName), albums, song))
                        albums.add(new Album(song.albumId, String.valueOf(song.albumName),
                                String.valueOf(song.artistName), 1, ContentUris.withAppendedId(artworkUri, song.albumId)));
                } catch (Exception ex) {
                    DebugLog.loge(ex);
                }
            }
        }

        emitter.onNext(albums);
        emitter.onComplete();
    }

    /**
     * Increments the first artist whose name equals the given one and returns true. It returns
     * false and changes nothing for a null or empty name, an empty list or no match, which tells
     * the caller to add a new entry. Null entries and entries with null names are skipped, and an
     * exception from one entry is printed and the search goes on.
     */
    public static boolean countTrackForArtist(String artist, List<Artist> artists, Song song) {
        if (!(artist == null || artist.isEmpty() || artists.isEmpty())) {
            for (Artist item : artists) {
                if (item != null) {
                    try {
                        if (item.getArtistName() != null && item.getArtistName().equals(artist)) {
                            item.setNoOfTracks(item.getNoOfTracks() + 1);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same contract as countTrackForArtist, applied to albums and matched by exact album name
     * only.
     */
    public static boolean countTrackForAlbum(String album, List<Album> albums, Song song) {
        if ((album == null || album.isEmpty())) {
            return false;
        } else if (!(albums.isEmpty())) {
            for (Album item : albums) {
                if (item != null) {
                    try {
                        if (item.getAlbumName() != null && item.getAlbumName().equals(album)) {
                            item.setNoOfTracks(item.getNoOfTracks() + 1);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    /**
     * Adds one album to the first artist with this exact name. Nothing happens for a null or empty
     * name, an empty list or no match.
     */
    public static void countAlbumForArtist(String artist, List<Artist> artists) {
        if (!(artist == null || artist.isEmpty() || artists.isEmpty())) {
            for (Artist item : artists) {
                if (item != null) {
                    try {
                        if (item.getArtistName() != null && item.getArtistName().equals(artist)) {
                            item.setNoOfAlbums(item.getNoOfAlbums() + 1);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
