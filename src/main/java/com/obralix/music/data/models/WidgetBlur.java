package com.obralix.music.data.models;

/**
 * Background settings of one home-screen widget, stored as JSON by WidgetBlurStore; the field
 * names are the stored keys.
 */
public class WidgetBlur {

    public int id;
    /**
     * From 0 (transparent) to 1 (opaque).
     */
    public float opacity;
    public boolean isRound;

    public WidgetBlur() {
    }

    public WidgetBlur(int id, float opacity, boolean isRound) {
        this.id = id;
        this.opacity = opacity;
        this.isRound = isRound;
    }
}
