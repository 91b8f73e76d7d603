package com.obralix.music.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * One banner slot. It creates the ad view through AdHelper, tries the next unit id when a load
 * fails, and places the view into containers. Built without a container, the view stays GONE
 * until an ad has loaded, so callers test getAdView().getVisibility() for a loaded ad.
 */
public class AdBannerBuilder {
    private final Context context;
    private AdView adView;
    private ViewGroup container;
    private AdListener listener;
    private View.OnClickListener closeListener;
    private String[] ids;
    private int idIndex = 0;
    private boolean mediumSize;

    private final AdListener retryListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            adView.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            if (idIndex < ids.length - 1) {
                idIndex++;
                createAdView();
            } else if (listener != null) {
                listener.onAdFailedToLoad(errorCode);
            }
        }
    };

    public AdBannerBuilder(Context context) {
        this.context = context;
    }

    /**
     * A small banner shown in the container; later calls only move it into the new container.
     * The two retry ids are tried in turn when a load fails.
     */
    public AdBannerBuilder loadBanner(ViewGroup container, String id, String retryId1, String retryId2) {
        this.container = container;
        if (adView == null) {
            ids = new String[]{id, retryId1, retryId2};
            mediumSize = false;
            createAdView();
        } else {
            AdHelper.showAdInContainer(container, adView, closeListener);
        }
        return this;
    }

    /**
     * A medium banner; with a null container it only loads, to be placed later.
     */
    public AdBannerBuilder buildMediumBanner(ViewGroup container, String id, String retryId) {
        return buildBanner(container, null, null, new String[]{id, retryId});
    }

    /**
     * A medium banner that tries the ids in order. With a container it is shown there, with the
     * close listener on its close label; the listener hears of the load and of the last failure.
     */
    public AdBannerBuilder buildBanner(ViewGroup container, AdListener listener, View.OnClickListener closeListener, String[] ids) {
        this.container = container;
        this.listener = listener;
        this.closeListener = closeListener;
        this.ids = ids;
        mediumSize = true;
        createAdView();
        return this;
    }

    /**
     * Builds a medium banner from an id and a retry id and shows it in the container.
     */
    public AdBannerBuilder show(ViewGroup container, AdListener listener, View.OnClickListener closeListener, String id, String retryId) {
        return buildBanner(container, listener, closeListener, new String[]{id, retryId});
    }

    /**
     * Moves the already built ad into the container, with a listener and a close listener.
     */
    public void show(ViewGroup container, AdListener listener, View.OnClickListener closeListener) {
        this.container = container;
        this.listener = listener;
        this.closeListener = closeListener;
        AdHelper.showAdInContainer(container, adView, closeListener);
    }

    /**
     * Moves the already built ad into the container.
     */
    public void addToContainer(ViewGroup container) {
        this.container = container;
        AdHelper.showAdInContainer(container, adView, closeListener);
    }

    public AdView getAdView() {
        return adView;
    }

    private void createAdView() {
        if (mediumSize) {
            adView = AdHelper.createLargeBanner(context, ids[idIndex], retryListener);
        } else {
            adView = AdHelper.createBannerAd(context, ids[idIndex], retryListener);
        }
        if (container != null) {
            AdHelper.showAdInContainer(container, adView, closeListener);
        }
    }
}
