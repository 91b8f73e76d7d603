/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served): AdListener. Ad
 * services are not rebuilt.
 */
package com.google.android.gms.ads;

/**
 * Ad events; subclasses override the ones they need. The stand-in ads only ever report a failed
 * load, through onAdFailedToLoad.
 */
public abstract class AdListener {

    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    /** The ad failed to load. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad was closed. */
    public void onAdClosed() {
    }

    /** Third event the app overrides, unsure which (dismissed or opened); never raised here. */
    public void c() {
    }
}
