package com.obralix.music.ui.theme;

/**
 * One theme: the gradient drawn behind screens, toolbars and widgets, and the row background.
 * Two themes with the same resources are equal, so a screen skips re-theming with an unchanged one.
 */
public class ThemeColors {
    /**
     * Colour resource ids of the gradient ends.
     */
    public final int startColor;
    public final int endColor;
    /**
     * Drawable resource id of a selectable row background.
     */
    public final int itemBackground;

    public ThemeColors(int startColor, int endColor, int itemBackground) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.itemBackground = itemBackground;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ThemeColors)) return false;
        ThemeColors that = (ThemeColors) o;
        return startColor == that.startColor && endColor == that.endColor
                && itemBackground == that.itemBackground;
    }

    @Override
    public int hashCode() {
        return (startColor * 31 + endColor) * 31 + itemBackground;
    }
}
