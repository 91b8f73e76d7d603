/*
 * Holds the four app themes and remembers the picked one as its position in the list, saved in
 * preferences. setCurrentTheme stores the index found by equals, and getCurrentTheme reads it back
 * on each call, so every screen sees the same current theme.
 */
package com.obralix.music.ui.theme;

import com.dolbymusicplayer.R;
import com.obralix.music.BaseApplication;
import com.utility.SharedPreference;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the app themes (gradients with an opaque menu row background) and the one the user
 * picked, kept in preferences by its index.
 */
public class ThemeManager {
    private static final String THEME_INDEX = "com.obralix.music.mp3.mp3playerTHEME_INDEX";
    private static final ThemeManager instance = new ThemeManager();

    private final List<ThemeColors> themes = Arrays.asList(
            new ThemeColors(R.color.colorPrimary, R.color.colorPrimaryDark, R.drawable.item_background_indigo),
            new ThemeColors(R.color.theme_teal_start, R.color.theme_teal_end, R.drawable.item_background_teal),
            new ThemeColors(R.color.theme_wine_start, R.color.theme_wine_end, R.drawable.item_background_wine),
            new ThemeColors(R.color.theme_night_start, R.color.theme_night_end, R.drawable.item_background_night));

    public static ThemeManager getInstance() {
        return instance;
    }

    public List<ThemeColors> getThemes() {
        return themes;
    }

    public ThemeColors getCurrentTheme() {
        int index = SharedPreference.getInt(BaseApplication.instance, THEME_INDEX, 0);
        // A saved index outside 0 to 3 selects the first theme. For example, 5 or -1 both give
        // themes.get(0), and so does a fresh install, which falls back to the default of 0.
        return themes.get(index >= 0 && index < themes.size() ? index : 0);
    }

    public void setCurrentTheme(ThemeColors theme) {
        // indexOf uses ThemeColors.equals, so an equal copy of a listed theme saves that theme's
        // position. A theme not in the list saves -1, which getCurrentTheme reads back as the
        // first theme.
        SharedPreference.setInt(BaseApplication.instance, THEME_INDEX, themes.indexOf(theme));
    }
}
