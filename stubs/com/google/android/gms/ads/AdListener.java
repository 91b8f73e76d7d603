/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served): AdListener, under the
 * shrunk method names the app overrides. Ad services are not rebuilt.
 */
package com.google.android.gms.ads;

/**
 * Ad events; subclasses override the ones they need. The stand-in ads only ever report a failed
 * load, through a(int).
 */
public abstract class AdListener {

    /** The ad has loaded (onAdLoaded). */
    public void a() {
    }

    /**
     * The ad failed to load (shrunk name); it passes the code on to onAdFailedToLoad, which
     * PlayingPlayerFragment overrides under the real name.
     */
    public void a(int errorCode) {
        onAdFailedToLoad(errorCode);
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad was closed (onAdClosed). */
    public void b() {
    }

    /** Third event the app overrides, unsure which (dismissed or opened); never raised here. */
    public void c() {
    }
}
