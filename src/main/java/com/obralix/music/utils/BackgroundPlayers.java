package com.obralix.music.utils;

import com.dolbymusicplayer.R;

/**
 * The player backgrounds the user can choose from. The two arrays are parallel: the preference
 * stores the name at the index of the chosen drawable id.
 */
public class BackgroundPlayers {

    public static final int[] ids = {R.drawable.bg1, R.drawable.bg5};

    public static final String[] names = {"bg1", "bg5"};
}
