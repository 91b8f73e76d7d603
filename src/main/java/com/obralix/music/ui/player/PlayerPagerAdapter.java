/*
 * Supplies the two pages of the player pager: the playing list comes first, then the player
 * controls.
 */
package com.obralix.music.ui.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obralix.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.obralix.music.ui.player.fragments.playing.PlayingListFragment;

public class PlayerPagerAdapter extends FragmentStatePagerAdapter {

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Page 0 is the playing-list fragment and page 1 is the player fragment; any other index
        // returns null.
        switch (position) {
            case 0:
                return PlayingListFragment.newInstance();
            case 1:
                return PlayingPlayerFragment.newInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem; a larger count would make the pager ask for a
        // page that comes back null.
        return 2;
    }
}
