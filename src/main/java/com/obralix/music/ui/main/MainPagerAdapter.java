/*
 * Supplies the main screen's swipeable tabs. A list of visible tab titles is built from the full
 * title resource array, filtered and ordered by the user's saved tab indexes. Each page position
 * is then resolved back to a fragment by matching its title against fixed slots of that array. The
 * six page fragments are created on first request and cached in fields, so repeated getItem calls
 * for the same tab return the same instance. Titles, count and items all read tabTitles, so
 * reloading it changes all of them together.
 */
package com.obralix.music.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dolbymusicplayer.R;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.ui.album.list.AlbumFragment;
import com.obralix.music.ui.artist.list.ArtistFragment;
import com.obralix.music.ui.folder.list.FolderFragment;
import com.obralix.music.ui.playlist.list.PlaylistFragment;
import com.obralix.music.ui.settings.SettingsFragment;
import com.obralix.music.ui.songs.SongsFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Every title the app knows, in a fixed order; getItem ties slots 0 to 5 to the songs, albums,
     * artists, playlists, folders and settings pages.
     */
    private final String[] titleArray;

    /**
     * Titles of the tabs currently shown, in display order; a page position indexes this list.
     */
    private List<String> tabTitles = new ArrayList<>();

    /**
     * Cached page fragments, each null until getItem first asks for its tab, then kept for the
     * adapter's lifetime.
     */
    private SettingsFragment settingsFragment;
    private FolderFragment folderFragment;
    private PlaylistFragment playlistFragment;
    private ArtistFragment artistFragment;
    private AlbumFragment albumFragment;
    private SongsFragment songsFragment;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // Loaded before loadTabTitles, which filters saved indexes against this array's length.
        titleArray = context.getResources().getStringArray(R.array.titles);
        loadTabTitles(context);
    }

    /**
     * Null until the settings tab has been requested through getItem.
     */
    public SettingsFragment getSettingsFragment() {
        return settingsFragment;
    }

    /**
     * Rebuilds the visible titles from the saved tab indexes, keeping their saved order and
     * skipping any index past the end of titleArray; for example, saved indexes [3, 0, 9] with six
     * titles give [titleArray[3], titleArray[0]].
     */
    public void loadTabTitles(Context context) {
        // Cleared first so a repeated call replaces the tabs rather than appending duplicates.
        tabTitles.clear();

        Integer[] tabsShowed = AppPreferences.getTabsShowed(context);

        for (int position : tabsShowed) {
            if (titleArray.length > position) {
                tabTitles.add(titleArray[position]);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Passes null to finishUpdate before the page is removed.
        finishUpdate(null);
        super.destroyItem(container, position, object);
    }

    // Fragment shown for the tab at the given position
    @Override
    public Fragment getItem(int position) {

        // Resolves the page by comparing its title with each fixed slot of titleArray; with the
        // example above, position 0 holds titleArray[3] and so yields the playlist fragment. If
        // two slots held equal titles, the first matching branch would win.
        if (tabTitles.get(position).equals(titleArray[0])) {
            if (songsFragment == null) {
                songsFragment = SongsFragment.newInstance();
            }
            return songsFragment;
        } else if (tabTitles.get(position).equals(titleArray[1])) {
            if (albumFragment == null) {
                albumFragment = AlbumFragment.newInstance();
            }
            return albumFragment;
        } else if (tabTitles.get(position).equals(titleArray[2])) {
            if (artistFragment == null) {
                artistFragment = ArtistFragment.newInstance();
            }
            return artistFragment;
        } else if (tabTitles.get(position).equals(titleArray[3])) {
            if (playlistFragment == null) {
                playlistFragment = PlaylistFragment.newInstance();
            }
            return playlistFragment;
        } else if (tabTitles.get(position).equals(titleArray[4])) {
            if (folderFragment == null) {
                folderFragment = FolderFragment.newInstance();
            }
            return folderFragment;
        } else if (tabTitles.get(position).equals(titleArray[5])) {
            if (settingsFragment == null) {
                settingsFragment = SettingsFragment.newInstance();
            }
            return settingsFragment;
        }
        // Reached only when the title matches none of the first six slots.
        return null;
    }

    // Tab title
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    // Tab count
    @Override
    public int getCount() {
        // Follows whatever list the last loadTabTitles call built.
        return tabTitles.size();
    }

}
