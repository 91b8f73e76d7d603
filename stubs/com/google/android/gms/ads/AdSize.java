/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served): AdSize. Ad services
 * are not rebuilt.
 */
package com.google.android.gms.ads;

/**
 * Banner sizes.
 */
public final class AdSize {

    /** Banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize();

    /** Medium rectangle, 300x250 dp. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
