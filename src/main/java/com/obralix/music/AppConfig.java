package com.obralix.music;

/**
 * Build flags. This build has no ad service, so it is the ad-free build: every ad flag follows
 * DEV_FULL, and they always agree.
 */
public class AppConfig {
    /**
     * Ad-free build.
     */
    public static final boolean DEV_FULL = true;
    public static final boolean adsEnabled = !DEV_FULL;
    /**
     * The empty-page ad only shows when ads are on.
     */
    public static final boolean showEmptyViewAds = adsEnabled;
    /**
     * Use the test ad unit ids and the test device.
     */
    public static final boolean testAds = false;
    public static final boolean isProVersion = false;
    /**
     * True hides the "get pro" and gift rows in Settings. False here, matching isProVersion: this
     * build offers the pro version, as the launch prompt does.
     */
    public static final boolean HAS_STORE_PRO_VERSION = false;
}
