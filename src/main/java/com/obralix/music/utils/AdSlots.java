/*
 * Shared static holders for the app's banner ad builders.
 */
package com.obralix.music.utils;

public class AdSlots {
    public static AdBannerBuilder primaryAd, secondaryAd, tertiaryAd, quaternaryAd;
}
