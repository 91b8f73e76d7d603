package com.obralix.music.ui.theme;

import com.dolbymusicplayer.R;

/**
 * Holds the app theme. There is one theme: the primary to dark primary gradient, with a dark row
 * highlight.
 */
public class ThemeManager {
    private static final ThemeManager instance = new ThemeManager();

    private final ThemeColors currentTheme = new ThemeColors(R.color.colorPrimary,
            R.color.colorPrimaryDark, R.drawable.abc_item_background_holo_dark);

    public static ThemeManager getInstance() {
        return instance;
    }

    public ThemeColors getCurrentTheme() {
        return currentTheme;
    }
}
