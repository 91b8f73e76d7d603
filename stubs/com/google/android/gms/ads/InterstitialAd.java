/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served): InterstitialAd. Ad
 * services are not rebuilt: it never loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad that never loads. loadAd reports a failed load (no fill) to the listener on
 * the main looper.
 */
public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Always false. */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show. */
    public void show() {
    }
}
