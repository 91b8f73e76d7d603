/*
 * Builds banner and interstitial ads and places banners into layout containers. The create methods
 * set the unit id, swap it for a test id when AppConfig.testAds is on, start loading at once and
 * return the ad hidden. showAdInContainer later makes a banner visible inside a container. It
 * wraps the secondary and tertiary slots from AdSlots in a scroll view under a close or remove-ads
 * label. Every request comes from buildAdRequest, and the static closedByUser flag records that a
 * user closed a wrapped slot.
 */
package com.obralix.music.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dolbymusicplayer.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obralix.music.AppConfig;

public class AdHelper {

    public static boolean closedByUser = false;

    /**
     * With AppConfig.testAds on, the id from ToastUtils.getDeviceId is registered as a test device
     * so this device gets test ads; otherwise the request is built with no extras.
     */
    public static AdRequest buildAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (AppConfig.testAds) {
            builder.addTestDevice(ToastUtils.getDeviceId(context));
        }
        return builder.build();
    }

    /**
     * Hides the container, and an fl_ads_area parent with it, when adView is null or ads are
     * disabled. Any exception is printed and swallowed, so a failed placement leaves the layout in
     * whatever state it had reached.
     */
    public static void showAdInContainer(ViewGroup container, AdView adView, View.OnClickListener closeAdsListener) {
        boolean canShowAd = adView != null && AppConfig.adsEnabled;
        try {
            if (canShowAd) {
                adView.setVisibility(View.VISIBLE);
                // A view can have only one parent, so an ad still attached elsewhere is detached
                // first; the removal below clears every child of that old parent, not just the ad.
                if (adView.getParent() != null) {
                    if (adView.getParent() == container) {
                        // Do not re-add if already added before. If you try, Exception will throw out!
                        return;
                    }

                    // A wrapped slot sits three levels down (LinearLayout, then ScrollView, then
                    // container), so its direct parent is never the container and this second
                    // check stops it from being rebuilt.
                    if (((AdSlots.tertiaryAd != null && adView == AdSlots.tertiaryAd.getAdView())
                            || (AdSlots.secondaryAd != null && adView == AdSlots.secondaryAd.getAdView()))
                            && adView.getParent() != null
                            && adView.getParent().getParent() != null
                            && adView.getParent().getParent().getParent() == container) {
                        // these slots are already wrapped as container#ScrollView#LinearLayout#AdView
                        return;
                    }
                    ((ViewGroup) adView.getParent()).removeAllViews();
                }

                container.setVisibility(View.VISIBLE);
                if (container.getParent() != null && ((View) container.getParent()).getId() == R.id.fl_ads_area) {
                    ((View) container.getParent()).setVisibility(View.VISIBLE);
                }
                // Clearing first means one container holds one ad or wrapper at a time.
                container.removeAllViews();
                boolean isNeedContainerAds = (AdSlots.tertiaryAd != null && adView == AdSlots.tertiaryAd.getAdView())
                        || (AdSlots.secondaryAd != null && adView == AdSlots.secondaryAd.getAdView());
                if (isNeedContainerAds) {
                    ScrollView scrollView = new ScrollView(container.getContext());
                    LinearLayout linearLayout = new LinearLayout(container.getContext());

                    TextView txtCloseAd = new TextView(container.getContext());
                    // With a listener the label reads close_ads and hides the container; showAd
                    // passes null, so its wrapped slots get lb_remove_ads, which opens the store
                    // page through AppActions.rateApp.
                    if (closeAdsListener != null) {
                        txtCloseAd.setText(R.string.close_ads);
                        txtCloseAd.setOnClickListener(v -> onCloseAdClick(container, closeAdsListener, v));
                    } else {
                        txtCloseAd.setText(R.string.lb_remove_ads);
                        txtCloseAd.setOnClickListener(v -> onRemoveAdsClick(v));
                    }

                    txtCloseAd.setTextColor(Color.GRAY);
                    txtCloseAd.setGravity(Gravity.RIGHT);
                    txtCloseAd.setTypeface(null, Typeface.BOLD);
                    linearLayout.addView(adView);
                    scrollView.addView(linearLayout);
                    container.addView(txtCloseAd);
                    int padding = 8;
                    container.setPadding(padding, padding, padding, padding);
                    container.setBackgroundResource(R.drawable.bg_ads);
                    container.addView(scrollView);
                } else {
                    container.addView(adView);
                }
            } else {
                container.setVisibility(View.GONE);
                if (container.getParent() != null && ((View) container.getParent()).getId() == R.id.fl_ads_area) {
                    ((View) container.getParent()).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * closedByUser is set before the listener runs, so code the listener triggers can already read
     * it.
     */
    private static void onCloseAdClick(ViewGroup container, View.OnClickListener closeAdsListener, View v) {
        //set dummy setting to indicate that: Ads slot is clicked by users
        closedByUser = true;
        container.setVisibility(View.GONE);
        closeAdsListener.onClick(v);
    }

    private static void onRemoveAdsClick(View v) {
        AppActions.rateApp(v.getContext());
    }

    /**
     * A null container is skipped; passing no close listener gives wrapped slots the remove-ads
     * label.
     */
    public static void showAd(ViewGroup containerAds, AdView adView) {
        if (containerAds == null) {
            return;
        }
        showAdInContainer(containerAds, adView, null);
    }

    /**
     * In test mode the given id is replaced by banner_test_id. The view is built on the
     * application context, starts loading at once and stays GONE until showAdInContainer makes it
     * visible.
     */
    public static AdView createBannerAd(Context context, String id, AdListener l) {
        String adId = id;
        if (AppConfig.testAds) {
            adId = context.getString(R.string.banner_test_id);
        }
        AdView adView = new AdView(context.getApplicationContext());

        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adId);
        if (l != null) {
            adView.setAdListener(l);
        }
        adView.setVisibility(View.GONE);
        adView.loadAd(buildAdRequest(context));
        return adView;
    }

    public static AdView createLargeBanner(Context context, String id, AdListener l) {
        String adId = id;
        if (AppConfig.testAds) {
            adId = context.getString(R.string.banner_test_id);
        }
        AdView adView = new AdView(context.getApplicationContext());

        // MEDIUM_RECTANGLE is the 300x250 size; test mode uses the same banner test id as
        // createBannerAd.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(adId);
        adView.setVisibility(View.GONE);
        adView.loadAd(buildAdRequest(context));
        if (l != null) {
            adView.setAdListener(l);
        }
        return adView;
    }

    /**
     * The listener is attached before loading begins, so it receives load events from the first
     * request; in test mode interstitial_test_id replaces the given id.
     */
    public static InterstitialAd createInterstitialAd(Context context, String id, AdListener l) {
        String adId = id;
        if (AppConfig.testAds) {
            adId = context.getString(R.string.interstitial_test_id);
        }

        InterstitialAd mInterstitialAd = new InterstitialAd(context.getApplicationContext());
        mInterstitialAd.setAdUnitId(adId);
        if (l != null) {
            mInterstitialAd.setAdListener(l);
        }
        mInterstitialAd.loadAd(buildAdRequest(context));
        return mInterstitialAd;
    }
}
