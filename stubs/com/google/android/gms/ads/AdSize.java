/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served): AdSize, under the
 * shrunk field names the app uses. Ad services are not rebuilt.
 */
package com.google.android.gms.ads;

/**
 * Banner sizes.
 */
public final class AdSize {

    /** Banner, 320x50 dp. */
    public static final AdSize a = new AdSize();

    /** Medium rectangle, 300x250 dp. */
    public static final AdSize e = new AdSize();

    private AdSize() {
    }
}
