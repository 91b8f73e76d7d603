/*
 * Posts sort-change events on the default EventBus so screens that listen for them can re-sort.
 * Each numbered method posts the same event as its siblings in that category: four for songs, two
 * for albums and six for artists. The event therefore carries only the category, never which
 * choice was made. postSortForFragment picks the event from a tag string instead.
 */
package com.obralix.music.helper;

import android.content.Context;
import android.util.Log;

import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class SortEventSender {
    private Context context;

    public SortEventSender(Context context){
        this.context = context;
    }

    public void postSongSortFirst() {
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_SORT));
    }

    public void postSongSortSecond() {
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_SORT));
    }

    public void postSongSortThird() {
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_SORT));
    }

    public void postSongSortFourth() {
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_SORT));
    }

    public void postAlbumSortFirst() {
        EventBus.getDefault().post(new MessageEvent(AppEvent.ALBUM_SORT));
    }

    public void postAlbumSortSecond() {
        EventBus.getDefault().post(new MessageEvent(AppEvent.ALBUM_SORT));
    }

    public void postArtistSortFirst() {
        EventBus.getDefault().post(new MessageEvent(AppEvent.ARTIST_SORT));
    }

    public void postArtistSortSecond() {
        EventBus.getDefault().post(new MessageEvent(AppEvent.ARTIST_SORT));
    }

    public void postArtistSortThird() {
        EventBus.getDefault().post(new MessageEvent(AppEvent.ARTIST_SORT));
    }

    public void postArtistSortFourth() {
        EventBus.getDefault().post(new MessageEvent(AppEvent.ARTIST_SORT));
    }

    public void postArtistSortFifth() {
        EventBus.getDefault().post(new MessageEvent(AppEvent.ARTIST_SORT));
    }

    public void postArtistSortSixth() {
        EventBus.getDefault().post(new MessageEvent(AppEvent.ARTIST_SORT));
    }

    /**
     * Tags are compared exactly and case-sensitively. An unknown tag posts nothing, and a null tag
     * throws NullPointerException at the first equals. At most one event is posted, since the four
     * tags differ.
     */
    public void postSortForFragment(String fragmentTag) {
        if (fragmentTag.equals("SONG")) {
            EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_SORT));
        }
        // Logged for every tag, including tags that match nothing.
        Log.d("dev_user", "fragmentTag :: " + fragmentTag);
        if (fragmentTag.equals("ALBUM")) {
            EventBus.getDefault().post(new MessageEvent(AppEvent.ALBUM_SORT));
        }
        if (fragmentTag.equals("ARTIST")) {
            EventBus.getDefault().post(new MessageEvent(AppEvent.ARTIST_SORT));
        }
        if (fragmentTag.equals("PLAYLIST")) {
            EventBus.getDefault().post(new MessageEvent(AppEvent.PLAYLIST_SORT));
        }
    }
}
