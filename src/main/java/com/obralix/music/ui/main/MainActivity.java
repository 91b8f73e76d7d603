/*
 * Hosts the main screen: a tab pager of fragments, a bottom banner, a mini player view attached
 * once the player service connects, and a splash overlay that covers startup. onCreate wires the
 * presenter, pager and ad settings, requests an interstitial and starts a splash timer. The timer,
 * the shared ad listener and the back-press flow all go through showInterstitialOrFinish,
 * showExitAdOrDialog and showInterstitialOnResult, which share one interstitial and an hourly
 * limit checked against AppPreferences. The volatile flags splashAdPending and exitDialogPending
 * record which flow opened the ad, so the listener callbacks know what to do next. EventBus events
 * and activity results drive pager rebuilds, permission requests, theme changes and the lock
 * screen setting.
 */
package com.obralix.music.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.obralix.lib.AdLibHelper;
import com.obralix.lib.AppLibConfig;
import com.obralix.music.AppConfig;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.ui.base.BaseActivity2;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.ui.custom.smarttablayout.SmartTabLayout;
import com.obralix.music.ui.lockscreen.LockScreenManager;
import com.obralix.music.ui.settings.SettingsHelper;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.AdHelper;
import com.obralix.music.utils.AdBannerBuilder;
import com.obralix.music.utils.AppActions;
import com.obralix.music.utils.RemoteConfigManager;
import com.obralix.music.utils.ToastUtils;
import com.obralix.music.utils.permission.ActivityPermissionHelper;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity2 implements MainView {

    /**
     * Minimum time the splash image stays up; startSplashTimer adds 5000 ms to it for non-pro
     * builds to give the interstitial time to load. It is static and not final, so every instance
     * shares one value.
     */
    private static int splashDelayMs = 2000;
    private Context context;
    private MainPresenter presenter;
    private MainPagerAdapter pagerAdapter;
    private int currentTabPosition;

    @BindView(R.id.pager_tab)
    SmartTabLayout pagerTab;
    @BindView(R.id.pager_main)
    ViewPager pagerMain;
    @BindView(R.id.main_screen)
    View mainScreen;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.rl_splash)
    RelativeLayout rlSplash;
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;
    @BindView(R.id.fab_create_playlist)
    public FloatingActionMenu fabCreatePlaylist;
    @BindView(R.id.app_bar)
    public AppBarLayout appBarLayout;

    private PlayerSongView playerSongView;

    /**
     * Assigned in startSplashTimer; onTick cancels the timer through this field once it no longer
     * needs to wait.
     */
    private CountDownTimer splashTimer;

    private InterstitialAd interstitialAd;
    /**
     * Set false in onResume and true in onStop; showInterstitialOrFinish checks it so the startup
     * interstitial is not shown while the activity is stopped.
     */
    public boolean isStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before any use of the bound view fields below, such as rlSplash and the pager.
        ButterKnife.bind(this);
        context = getContext();
        UtilsLib.preventCrashError(getApplicationContext());

        presenter = new MainPresenter(this);
        presenter.attachView(this);

        rlSplash.setVisibility(View.VISIBLE);
        setupPager();
        initAdsSdk();

        // When this check returns true, the presenter's permission request is posted 250 ms later
        // instead of running inside onCreate.
        if (RuntimePermissions.checkAccessStoragePermission(getContext())) {
            new Handler().postDelayed(() -> {
                requestStoragePermission();
            }, 250);
        }

        EventBus.getDefault().register(this);
        new Thread(() -> {
            loadInterstitialOnUiThread();
        }).run();
        // With ads disabled or no network, interstitialAd stays null, and the first tick ends the
        // splash at once.
        startSplashTimer();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Remote config is fetched 200 ms after creation, through a Handler on the thread
                // running onCreate.
                RemoteConfigManager.getInstance().fetchConfig(MainActivity.this);
            }
        }, 200);
    }

    private void requestStoragePermission() {
        if (presenter != null) {
            presenter.requestStoragePermission();
        }
    }

    private void loadInterstitialOnUiThread() {
        runOnUiThread(() -> {
            loadInterstitialAd();
        });
    }

    /**
     * Runs after the startup splash ends, from either showInterstitialOrFinish or the ad listener.
     * It posts the pro-version check at 500 ms, for non-pro builds only, and a storage permission
     * request at 250 ms, so the permission request comes first.
     */
    private void checkProAppVersionLater() {
        scheduleProAppVersionCheck();
        new Handler().postDelayed(() -> {
            requestStoragePermission();
        }, 250);
    }

    private void scheduleProAppVersionCheck() {
        if (AppConfig.isProVersion) return;
        new Handler().postDelayed(() -> {
            checkProAppVersion();
        }, 500);
    }


    private void checkProAppVersion() {
        // The whole prompt is skipped once OK or No thanks has set the disable flag.
        if (!SharedPreference.getBoolean(getContext(), "com.obralix.music.mp3.mp3playerGET_PRO_APP_VERSION_DISABLE", false)) {
            // Trace from a fresh install: the first call stores 1 and shows nothing, the second
            // stores 2, and from then on prompts follow the rule below. The counter is written on
            // every call, even when no dialog is shown.
            int nget_pro_app_version = SharedPreference.getInt(getContext(), "com.obralix.music.mp3.mp3playerGET_PRO_APP_VERSION", 0) + 1;
            // Shows the dialog on the 3rd launch and on every 5th launch after that, never on the
            // first app open. When the count reaches 3, it is stored as 5, so the next prompt comes
            // 5 launches later, at 10.
            if (nget_pro_app_version > 0 && (nget_pro_app_version == 3 || nget_pro_app_version % 5 == 0) && !AppPreferences.isFirstAppOpened(context)) {
                if (nget_pro_app_version == 3) {
                    nget_pro_app_version = 5;
                }
                showGetProDialog();
            }

            // On the first open the counter is reset to 1; the final write stores the value.
            if (AppPreferences.isFirstAppOpened(context)) {
                nget_pro_app_version = 1;
            }
            // Cleared after both reads of the flag, so the first-open branch applies to only one
            // call.
            AppPreferences.setFirstAppOpened(context, false);
            SharedPreference.setInt(getContext(), "com.obralix.music.mp3.mp3playerGET_PRO_APP_VERSION", nget_pro_app_version);
        }
    }

    /**
     * Later has no handler, so the counter keeps running and the prompt comes back; OK and No
     * thanks both set the disable flag. Errors while building or showing the dialog are printed
     * and not rethrown.
     */
    public void showGetProDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this)
                .title(R.string.lbl_get_full_version)
                .content(R.string.lbl_get_pro_version_title)
                .negativeText(getString(R.string.lbl_later))
                .positiveText(getString(R.string.lbl_ok))
                .onPositive((dialog, which) -> {
                    onGetProClicked(dialog, which);
                })
                .neutralText(getString(R.string.lbl_no_thanks))
                .onNeutral((dialog, which) -> {
                    onNoThanksClicked(dialog, which);
                });
        try {
            dialogBuilder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The disable flag is written before the store is opened.
     */
    private void onGetProClicked(MaterialDialog dialog, DialogAction which) {
        SharedPreference.setBoolean(getContext(), "com.obralix.music.mp3.mp3playerGET_PRO_APP_VERSION_DISABLE", true);
        AppActions.openProVersionStore(getContext());
    }

    private void onNoThanksClicked(MaterialDialog dialog, DialogAction which) {
        SharedPreference.setBoolean(getContext(), "com.obralix.music.mp3.mp3playerGET_PRO_APP_VERSION_DISABLE", true);
    }

    /**
     * Rebuilds the pager from scratch: a new adapter replaces the old one and the tab strip is
     * rebound to it. Called from onCreate and again on MAIN_TAB_CHANGE.
     */
    public void setupPager() {
        fabCreatePlaylist.setClosedOnTouchOutside(true);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), context);
        pagerMain.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        pagerMain.setOffscreenPageLimit(6);
        pagerTab.setViewPager(pagerMain);
        applyTheme(mainScreen);

        pagerMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTabPosition = position;
                refreshCurrentFragment();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Errors from the library config are logged and not rethrown, so startup continues.
     */
    private void initAdsSdk() {
        try {
            AppLibConfig.init(SettingsHelper.getAppLibSettings(this));
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    protected void initBannerAds() {
        // The bottom banner is requested every time; the AdSlots fields are static, so each medium
        // banner below is built only while its slot is null and is reused after that.
        showBannerAd(llBannerBottom);

        if (AdSlots.quaternaryAd == null) {
            AdSlots.quaternaryAd = new AdBannerBuilder(this).buildMediumBanner(null, getString(R.string.banner_medium_id_exit_dialog), getString(R.string.banner_medium_id_exit_dialog_retry_1));
        }
        if (AdSlots.tertiaryAd == null) {
            AdSlots.tertiaryAd = new AdBannerBuilder(this).buildMediumBanner(null, getString(R.string.banner_medium_id_empty_page), getString(R.string.banner_medium_id_empty_page_retry_1));
        }
        if (AdSlots.secondaryAd == null) {
            AdSlots.secondaryAd = new AdBannerBuilder(this).buildBanner(null, null, null, new String[]{getString(R.string.banner_medium_id_player_page), getString(R.string.banner_medium_id_player_page_retry_1)});
        }
    }

    /**
     * Interstitial unit ids tried in order when a load fails; adRetryIndex picks the id that the
     * next load uses.
     */
    private int[] adRetryIds = {R.string.interstitial_open_app, R.string.interstitial_open_app_retry_1, R.string.interstitial_open_app_retry_2};
    private int adRetryIndex = 0;

    private void loadInterstitialAd() {
        // With ads disabled or no network nothing loads and interstitialAd keeps its previous
        // value, which is null at startup.
        if (!AppConfig.adsEnabled || !UtilsLib.isNetworkConnect(getContext())) return;
        interstitialAd = AdHelper.createInterstitialAd(getContext(), getString(adRetryIds[adRetryIndex]), new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A success resets the chain, so the next load starts from the first id.
                adRetryIndex = 0;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialAd = null;
                // Retry with the next ad unit id, if any
                if (adRetryIndex < adRetryIds.length - 1) {
                    adRetryIndex++;

                    new Thread(() -> {
                        reloadAd();
                    }).run();
                } else {
                    adRetryIndex = 0;
                }
            }

            private void reloadAd() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitialAd();
                    }
                });
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Set only by showExitAdOrDialog, so closing an ad opened at startup or after an
                // activity result does not open the exit dialog.
                if (exitDialogPending) {
                    exitDialogPending = false;
                    showExitDialog();
                }
            }

            @Override
            public void c() {
                super.c();
                // Pairs with showInterstitialOrFinish: when the startup ad set splashAdPending,
                // this clears it, hides the loading overlay and starts the pro and permission
                // checks that the no-ad branch runs directly.
                if (splashAdPending) {
                    splashAdPending = false;
                    mProgressLoading.setVisibility(View.GONE);
                    checkProAppVersionLater();
                }
            }
        });
    }

    private void startSplashTimer() {
        rlSplash.setVisibility(View.VISIBLE);
        mProgressLoading.setVisibility(View.VISIBLE);
        // Skipped when an interstitial was shown less than an hour ago; the screen then proceeds
        // without waiting.
        if (isAdIntervalElapsed()) {
            // Trace for a non-pro build: 2000 + 5000 = 7000 ms in all, ticking every 100 ms; a pro
            // build waits 2000 ms.
            final long totalDelay = splashDelayMs + (AppConfig.isProVersion ? 0 : 5000);
            splashTimer = new CountDownTimer(totalDelay, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Proceeds as soon as there is no ad to wait for or the ad is ready.
                    // Otherwise, after 2000 ms the splash image is hidden while the loading
                    // overlay stays; at 3000 ms elapsed with the ad still loading, only rlSplash
                    // is gone, until the ad loads or 7000 ms pass.
                    if (interstitialAd == null || (interstitialAd != null && interstitialAd.isLoaded())) {
                        splashTimer.cancel();
                        showInterstitialOrFinish();
                    } else if (totalDelay - millisUntilFinished >= splashDelayMs) {
                        rlSplash.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinish() {
                    showInterstitialOrFinish();
                }
            };
            splashTimer.start();
        } else {
            showInterstitialOrFinish();
        }
    }

    private volatile boolean splashAdPending = false;
    private volatile boolean exitDialogPending = false;

    /**
     * Ends the splash in either case. With an eligible loaded ad it shows the ad and leaves the
     * follow-up checks to the listener through splashAdPending; otherwise it runs them now.
     */
    private void showInterstitialOrFinish() {
        if (isAdIntervalElapsed() && interstitialAd != null && interstitialAd.isLoaded() && !isStopped) {
            splashAdPending = true;

            AppPreferences.markOpaShown(this);
            interstitialAd.show();
        } else {
            checkProAppVersionLater();
            mProgressLoading.setVisibility(View.GONE);
        }
        // Both overlays are hidden in both branches, including while the ad is on screen.
        rlSplash.setVisibility(View.GONE);
        mProgressLoading.setVisibility(View.GONE);
    }

    // At most one interstitial per hour
    private boolean isAdIntervalElapsed() {
        // Strictly greater: with the stored time 30 minutes back, 1,800,000 ms is not over
        // 3,600,000 ms, so this returns false.
        return System.currentTimeMillis() - AppPreferences.getOpaShownTime(this) > DateUtils.HOUR_IN_MILLIS;
    }

    private void refreshCurrentFragment() {
        // Only when ads are enabled, tells the fragment on the visible page that it became
        // visible; the cast requires every page fragment to extend BaseFragment.
        if (!AppConfig.adsEnabled || pagerAdapter == null) return;
        ((BaseFragment) pagerAdapter.getItem(pagerMain.getCurrentItem())).onUserVisible();
    }

    /**
     * Any earlier exit dialog under the same tag is removed in the same transaction, so only one
     * is attached; the transaction goes on the back stack so Back dismisses it.
     */
    private void showExitDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fPrev = getSupportFragmentManager().findFragmentByTag("dialogExitApp");
        if (fPrev != null) {
            ft.remove(fPrev);
        }
        ft.addToBackStack(null);

        DialogExitFragment dialogExitFragment = DialogExitFragment.newInstance();
        dialogExitFragment.show(ft, "dialogExitApp");
    }

    /**
     * Set when an ad was shown after an activity result; after that the exit flow opens the dialog
     * without another ad.
     */
    private volatile boolean exitAdShown = false;

    /**
     * Unlike the other two show paths, this one also checks adsEnabled and sets no pending flag,
     * so nothing follows when this ad closes.
     */
    public void showInterstitialOnResult() {
        if (AppConfig.adsEnabled && isAdIntervalElapsed() && interstitialAd != null && interstitialAd.isLoaded()) {
            AppPreferences.markOpaShown(this);
            interstitialAd.show();
            exitAdShown = true;
        }
    }

    /**
     * If an ad is shown, the exit dialog waits for onAdClosed through exitDialogPending; otherwise
     * it opens at once. With ads disabled interstitialAd is never loaded, so the dialog path is
     * taken.
     */
    public void showExitAdOrDialog() {
        if (isAdIntervalElapsed() && interstitialAd != null && interstitialAd.isLoaded() && !exitAdShown) {
            exitDialogPending = true;

            AppPreferences.markOpaShown(this);
            interstitialAd.show();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerSongView != null) playerSongView.onConfigurationChanged(newConfig);
    }

    @Override
    public void showPermissionDenied() {
        // A toast plus an indefinite snackbar whose Grant action asks again after 250 ms; the
        // action text is tinted yellow through its view id in com.utility resources.
        ToastUtils.showToast(context, R.string.lbl_alert_storage_permission_denied);

        Snackbar snackbar = Snackbar.make(mainScreen, getString(R.string.lbl_permission_storage_denied), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.lbl_grant), (view) -> {
                    onSnackbarActionClick(view);
                });
        TextView tv = snackbar.getView().findViewById(com.utility.R.id.snackbar_action);
        tv.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    private void onSnackbarActionClick(View view) {
        new Handler().postDelayed(() -> {
            requestStoragePermission();
        }, 250);
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // The view is created once, on the first connect. On reconnect it is added to the
        // listeners again and refreshed, which shows it again when there is a song.
        if (playerSongView == null) {
            DebugLog.logd("onServiceConnected  init mPlayerSongView");
            playerSongView = new PlayerSongView(context);
            frPlayerControls.addView(playerSongView);
            addPlayerServiceListener(playerSongView);
        } else {
            addPlayerServiceListener(playerSongView);
            playerSongView.updateSongInfo();
        }
    }

    @Override
    public void onServiceDisconnected() {
        super.onServiceDisconnected();
        // Hides the mini player and stops its callbacks until the service reconnects, when
        // onServiceConnected registers and refreshes it again.
        if (playerSongView != null) {
            DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
            playerSongView.setVisibility(View.GONE);
            removePlayerServiceListener(playerSongView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStopped = false;

        try {
            // Keeps the layout from resizing for the keyboard; a failure here is printed and
            // ignored.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ToastUtils.hideKeyboard(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtils.hideKeyboard(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 gives a chance to show an interstitial on return; 1234 with RESULT_OK
        // tells subscribers that the song list changed.
        if (requestCode == 12) {
            showInterstitialOnResult();
        }
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        }

        // The overlay permission screen: granting it turns on the lock screen player and registers
        // its receiver.
        if (requestCode == RuntimePermissions.REQUEST_CODE_OVERLAY_PERMISSION) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                UtilsLib.showToast(getContext(), getString(R.string.msg_overlay_permission_denied));
                // The settings fragment may not exist yet, so its switch is updated only when it
                // does; on grant the preference and lock screen setup run regardless.
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null) {
                    pagerAdapter.getSettingsFragment().turnOffLockScreenSwitch();
                }
            } else {
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null) {
                    pagerAdapter.getSettingsFragment().turnOnLockScreenSwitch();
                }
                AppPreferences.setPlayLockscreenEnabled(context, true);
                LockScreenManager.init(getApplicationContext());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Order: a child fragment can consume Back first, then the library rate dialog, then the
        // exit flow, which finishes at once when .EXIT_APP_PREF is true.
        if (BaseFragment.isBackHandledByChild(getSupportFragmentManager()))
            return;

        if (!AdLibHelper.showRateDialogIfNeeded(this, 1, AppActions.feedbackEmail, getString(com.utility.R.string.app_name))) {
            if (!SharedPreference.getBoolean(getContext(), ".EXIT_APP_PREF", false)) {
                showExitAdOrDialog();
            } else {
                finish();
            }
        } else {
            // The rate dialog was shown, so exit is decided by polling the library flag instead of
            // finishing now.
            postExitRunnable();
        }
    }

    /**
     * Created lazily by postExitRunnable; both it and exitRunnable are nulled once exit is
     * requested.
     */
    private Handler exitHandler;
    // Polls until the library dialog asks to exit, then finishes the activity
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            if (AdLibHelper.isExitRequested()) {
                AdLibHelper.setExitRequested(false);
                exitHandler.removeCallbacks(exitRunnable);
                exitRunnable = null;
                exitHandler = null;
                finish();
            } else {
                // While the flag is unset, the runnable reposts itself every 100 ms.
                exitHandler.postDelayed(this, 100);
            }
        }
    };

    private void postExitRunnable() {
        if (exitHandler == null) {
            exitHandler = new Handler();
        }
        exitHandler.postDelayed(exitRunnable, 100);
    }

    /**
     * Delivered on the main thread, so UI work here is allowed; the three event checks are
     * independent of each other.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent event) {
        if (event == AppEvent.MAIN_TAB_CHANGE) {
            setupPager();
        }
        if (event == AppEvent.REQUEST_PERMISSION) {
            ActivityPermissionHelper.requestStoragePermission(this);
        }

        if (event == AppEvent.CHANGE_THEME) {
            applyTheme(mainScreen);
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the register call in onCreate; the player view and presenter are released before
        // the base teardown.
        EventBus.getDefault().unregister(this);
        if (playerSongView != null) playerSongView.onDestroy();
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * The handler does nothing, but the click listener makes the loading overlay consume taps, so
     * views under it receive none during the splash.
     */
    @OnClick(R.id.progress_loading)
    void fakeClickProgress() {
        // DO NOTHING
    }

}
