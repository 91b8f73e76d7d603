/*
 * Shows one sort popup for the song, album, artist and playlist lists and saves what the user
 * picks. show reads the stored sort and order for the tag, then shows only the menu items whose
 * names are constants of that tag's enum and checks the stored ones. A click goes to
 * onItemSelected, which stores either the direction or the sort field and then posts the sort
 * event. The two arrays are read in step by index, and the four if-chains route by the same tag
 * strings.
 */
package com.obralix.music.helper;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dolbymusicplayer.R;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.sorts.AlbumSort;
import com.obralix.music.data.models.sorts.ArtistSort;
import com.obralix.music.data.models.sorts.PlaylistSort;
import com.obralix.music.data.models.sorts.SongSort;

/**
 * Sort popup of a list: the sort fields of the list's tag ("SONG", "ALBUM", "ARTIST" or
 * "PLAYLIST") and ascending/descending. A pick is stored in AppPreferences and posted as the tag's
 * *_SORT event, on which the list reloads.
 */
public class SongSortMenu {

    /**
     * The menu items of menu_sort and the sort constant each stands for, by name; the four sort
     * enums share these names.
     */
    private static final int[] ITEM_IDS = {R.id.sort_name, R.id.sort_album, R.id.sort_artist, R.id.sort_duration,
            R.id.sort_date_modified, R.id.sort_no_of_tracks, R.id.sort_no_of_albums};
    /**
     * Must keep the same length and order as ITEM_IDS, since index i pairs an id with a name; e.g.
     * index 5 pairs sort_no_of_tracks with "NO_OF_TRACKS".
     */
    private static final String[] ITEM_SORTS = {"NAME", "ALBUM", "ARTIST", "DURATION",
            "DATE_MODIFIED", "NO_OF_TRACKS", "NO_OF_ALBUMS"};

    private final Context context;
    private final SortEventSender sortEventSender;

    public SongSortMenu(Context context) {
        this.context = context;
        this.sortEventSender = new SortEventSender(context);
    }

    /**
     * Opens the popup at the anchor with the stored sort and order checked.
     */
    public void show(View anchor, final String tag) {
        // Any tag other than "ALBUM", "ARTIST" or "PLAYLIST", "SONG" included, falls to the song
        // sorts.
        Enum[] sorts;
        Enum currentSort;
        boolean ascending;
        if (tag.equals("ALBUM")) {
            sorts = AlbumSort.values();
            currentSort = AppPreferences.getAlbumSort(context);
            ascending = AppPreferences.isAlbumSortAscending(context);
        } else if (tag.equals("ARTIST")) {
            sorts = ArtistSort.values();
            currentSort = AppPreferences.getArtistSort(context);
            ascending = AppPreferences.isArtistSortAscending(context);
        } else if (tag.equals("PLAYLIST")) {
            sorts = PlaylistSort.values();
            currentSort = AppPreferences.getPlaylistSort(context);
            ascending = AppPreferences.isPlaylistSortAscending(context);
        } else {
            sorts = SongSort.values();
            currentSort = AppPreferences.getSongSort(context);
            ascending = AppPreferences.isSongSortAscending(context);
        }

        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(R.menu.menu_sort);
        Menu menu = popupMenu.getMenu();
        // Each item starts hidden and is shown only if a constant of the chosen enum has its name;
        // for "ALBUM" only the name and number-of-tracks items stay visible.
        for (int i = 0; i < ITEM_IDS.length; i++) {
            MenuItem item = menu.findItem(ITEM_IDS[i]);
            item.setVisible(false);
            for (Enum sort : sorts) {
                if (sort.name().equals(ITEM_SORTS[i])) {
                    item.setVisible(true);
                }
            }
            // The stored sort belongs to the same enum, so only a visible item can end up checked.
            item.setChecked(currentSort.name().equals(ITEM_SORTS[i]));
        }
        // The direction items are checked apart from the sort fields, so one sort field and one
        // direction are checked together.
        menu.findItem(ascending ? R.id.sort_ascending : R.id.sort_descending).setChecked(true);
        popupMenu.setOnMenuItemClickListener(item -> onItemSelected(tag, item.getItemId()));
        popupMenu.show();
    }

    private boolean onItemSelected(String tag, int itemId) {
        // The direction items change only the stored direction and leave the stored sort field as
        // it is.
        if (itemId == R.id.sort_ascending || itemId == R.id.sort_descending) {
            setAscending(tag, itemId == R.id.sort_ascending);
        } else {
            // An id that is not in ITEM_IDS stores nothing, but the event below is still posted.
            for (int i = 0; i < ITEM_IDS.length; i++) {
                if (ITEM_IDS[i] == itemId) {
                    setSort(tag, ITEM_SORTS[i]);
                }
            }
        }
        // Posted after the preference is written, so a list reloading on the event reads the new
        // value.
        sortEventSender.postSortForFragment(tag);
        return true;
    }

    private void setSort(String tag, String sortName) {
        if (tag.equals("ALBUM")) {
            // valueOf needs the name to be a constant of that enum; the names come from visible
            // items only, and those match the tag's enum.
            AppPreferences.setAlbumSort(context, AlbumSort.valueOf(sortName));
        } else if (tag.equals("ARTIST")) {
            AppPreferences.setArtistSort(context, ArtistSort.valueOf(sortName));
        } else if (tag.equals("PLAYLIST")) {
            AppPreferences.setPlaylistSort(context, PlaylistSort.valueOf(sortName));
        } else {
            AppPreferences.setSongSort(context, SongSort.valueOf(sortName));
        }
    }

    private void setAscending(String tag, boolean ascending) {
        if (tag.equals("ALBUM")) {
            AppPreferences.setAlbumSortAscending(context, ascending);
        } else if (tag.equals("ARTIST")) {
            AppPreferences.setArtistSortAscending(context, ascending);
        } else if (tag.equals("PLAYLIST")) {
            AppPreferences.setPlaylistSortAscending(context, ascending);
        } else {
            AppPreferences.setSongSortAscending(context, ascending);
        }
    }
}
