/*
 * Settings screen that shows stored preferences as switches and labels, writes each change back
 * through AppPreferences and passes it on to the player, the lock screen or the EventBus. It also
 * runs a media rescan and reports how many new songs it found, builds a language picker from a
 * chain of country lookups, and opens dialogs for visible tabs, hiding short songs and the sleep
 * timer. Fields must be set up in order: onCreate captures the context and presenter, onCreateView
 * binds the views, and onViewCreated fills them from preferences. The songs snapshot and
 * scanStartTime carry state from the start of a scan to the result message.
 */
package com.obralix.music.ui.settings;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.google.android.gms.ads.InterstitialAd;
import com.obralix.music.AppConfig;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.helper.MediaScanner;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.ui.exclude.ExcludeSongActivity;
import com.obralix.music.ui.lockscreen.LockScreenManager;
import com.obralix.music.ui.player.StopTimerDialog;
import com.obralix.music.ui.theme.ChangeThemeActivity;
import com.obralix.music.utils.AppActions;
import com.obralix.music.utils.ToastUtils;
import com.utility.RuntimePermissions;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends BaseFragment implements MediaScanner.ScanCallback, SettingsView {

    @BindView(R.id.tg_album_type)
    SwitchCompat swAlbumType;
    @BindView(R.id.tg_fade_volume)
    SwitchCompat swFadeVolume;
    @BindView(R.id.tg_shake_change_song)
    SwitchCompat swShakeHand;
    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;
    @BindView(R.id.tg_play_lockscreen)
    SwitchCompat swLockScreen;
    @BindView(R.id.ll_settings_get_pro_version)
    LinearLayout llGetProVersion;
    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;
    @BindView(R.id.ll_settings_gift)
    RelativeLayout rlGift;
    @BindView(R.id.tv_settings_language)
    TextView tvSettingLanauge;
    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;
    @BindView(R.id.sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;
    /**
     * Minimum time in milliseconds between the start of a scan and the result toast; shorter scans
     * hold back the result until this much time has passed.
     */
    private final int DELAY_AFTER_SCAN_FINISH = 5000;
    private int counter = 0;
    private int offset = 0;
    private Context context;
    private SettingsPresenter presenter;
    private InterstitialAd giftAd;
    /**
     * Set in onScanStarted and read in onScanFinished to measure how long the scan took.
     */
    private long scanStartTime = 0;
    private UrlFetcher countryFetcher;
    /**
     * Songs in the database just before a rescan; showScanResult compares the scanned list against
     * it to count new songs.
     */
    private List<Song> songs = new ArrayList<>();

    private Unbinder unbinder;

    @Override
    public void onConfigLoaded() {

    }

    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every preference call, string lookup and dialog in this fragment uses this captured
        // context.
        context = getContext();
        presenter = new SettingsPresenter(context);
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must happen before onViewCreated, which writes into the bound switches; the
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        onConfigLoaded();
        countryFetcher = new UrlFetcher();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onConfigLoaded();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the stored preferences into the switches each time the view is created, so the
        // screen matches saved state after recreation.
        initSwitches();
        hideProVersionViews();
        tvSettingLanauge.setText(context.getString(R.string.lb_st_language) + " - " + Locale.getDefault().getDisplayName
                (Locale.getDefault()));
    }

    @SuppressLint("CheckResult")
    private void initSwitches() {
        tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " 7.1");
        swAlbumType.setChecked(AppPreferences.isGridAlbum(context));
        swFadeVolume.setChecked(AppPreferences.isFadeVolumeEnabled(context));
        swShakeHand.setChecked(AppPreferences.isShakeHandEnabled(context));

        swLockScreen.setChecked(AppPreferences.isPlayLockscreenEnabled(context));
        // Applies the stored lock-screen value through setLockScreen, so a value that is on while
        // overlay permission is missing shows the switch off and asks for permission again.
        setLockScreen(swLockScreen.isChecked());

        // The emitted value is ignored; only errors are logged
        com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.checkInternetConnectivity().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(isConnected -> {

        }, Throwable::printStackTrace);

        sw_hide_song.setChecked(AppPreferences.isHideSongEnabled(context));
        updateHideSongTime(AppPreferences.getHideSongDuration(context));

        swRememberPlayedPosition.setChecked(AppPreferences.isSavePlayedSong(context));
    }

    @OnCheckedChanged(R.id.tg_album_type)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setGridAlbum(context, isChecked);
        EventBus.getDefault().post(new MessageEvent(AppEvent.GRID_VIEWS));
    }

    @OnClick(R.id.ll_grid_type)
    public void onClickGridType(View view) {
        swAlbumType.setChecked(!swAlbumType.isChecked());
        onCheckedChanged(swAlbumType, swAlbumType.isChecked());
    }

    @OnCheckedChanged(R.id.tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setFadeVolumeEnabled(context, isChecked);
    }

    @OnCheckedChanged(R.id.sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setSavePlayedSong(context, isChecked);
        // Turning the option off also clears every stored played position, so no stale resume
        // point is left in the database.
        if (!AppPreferences.isSavePlayedSong(context)) {
            DataManager.getInstance().getDatabaseHelper().clearSongInPlayedPosition();
        }
    }

    @OnClick(R.id.ll_fade_volume)
    public void onClickFadeVolume() {
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
        onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
    }

    @OnCheckedChanged(R.id.tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setShakeHandEnabled(context, isChecked);
        // Besides saving the preference, pushes the new value to the player so shaking takes
        // effect at once.
        MusicPlayer.setShakeEnabled(isChecked);
    }

    @OnClick(R.id.ll_shake_hand)
    public void onClickShakeHand() {
        swShakeHand.setChecked(!swShakeHand.isChecked());
        onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
    }

    @OnClick(R.id.ll_lockscreen)
    public void onClickPlayOnScreen() {
        // The flipped value is only a request; setLockScreen may turn the switch back off if
        // overlay permission is missing.
        swLockScreen.setChecked(!swLockScreen.isChecked());
        setLockScreen(swLockScreen.isChecked());
    }

    @OnTouch(R.id.tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat s, MotionEvent event) {
        // Acts only on ACTION_DOWN so a single tap, which also sends MOVE and UP events, toggles
        // once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setLockScreen(!swLockScreen.isChecked());
        }
        // Returning true consumes the touch, so the switch never toggles itself and setLockScreen
        // alone decides its final state.
        return true;
    }


    /**
     * Turning on without overlay permission only requests it, keeps the switch off and leaves the
     * preference unchanged; they are set on when permission is already granted.
     */
    public void setLockScreen(boolean isChecked) {
        if (isChecked) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                swLockScreen.setChecked(false);
                RuntimePermissions.requestOverlayPermission(context);
            } else {
                swLockScreen.setChecked(true);
                AppPreferences.setPlayLockscreenEnabled(context, true);
                LockScreenManager.init(getContext().getApplicationContext());
            }
        } else {
            swLockScreen.setChecked(false);
            AppPreferences.setPlayLockscreenEnabled(context, false);
            LockScreenManager.unregisterLockScreenReceiver(getContext().getApplicationContext());
        }
    }

    public void turnOffLockScreenSwitch() {
        // Callers may run after the views were unbound, when ButterKnife has set the bound field
        // to null, so the check avoids touching a missing view.
        if (swLockScreen != null) {
            swLockScreen.setChecked(false);
        }
    }

    public void turnOnLockScreenSwitch() {
        if (swLockScreen != null) {
            swLockScreen.setChecked(true);
        }
    }

    public void hideProVersionViews() {
        // When the store has a pro version, both the upgrade row and the gift row are hidden.
        if (AppConfig.HAS_STORE_PRO_VERSION) {
            llGetProVersion.setVisibility(View.GONE);
            rlGift.setVisibility(View.GONE);
        }
    }

    public Observable<String> observeAppleCountry() {
        return Observable.create(this::emitAppleCountry);
    }

    // Looks up the country code online; always ends by emitting an empty string
    private void emitAppleCountry(ObservableEmitter<String> e) {
        try {
            e.onNext(countryFetcher.fetch("http://gsp1.apple.com/pep/gcc").toLowerCase());
            e.onComplete();
        } catch (Exception ignored) {
        }
        e.onNext("");
        e.onComplete();
    }

    private Observable<String> observeSimCountry() {
        return Observable.create(this::emitSimCountry);
    }

    // Country code from the SIM, or from the network when the phone is not CDMA
    private void emitSimCountry(ObservableEmitter<String> e) {
        String simCountry;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simCountry = manager.getSimCountryIso();
            // A SIM country is used only when it is exactly two characters, such as "de", and it
            // is lower-cased with Locale.US so the result does not depend on the device locale.
            if (simCountry != null && simCountry.length() == 2) {
                e.onNext(simCountry.toLowerCase(Locale.US));
            } else if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = manager.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    e.onNext(networkCountry.toLowerCase(Locale.US));
                }
            }
        } catch (Exception ignored) {
            // On failure an empty string is emitted; the language chain drops it with isNotEmpty
            // and goes on to the next source.
            e.onNext("");
        }
        // Completion is required for Observable.concat in onChangeLanague to move on to the online
        // lookup.
        e.onComplete();
    }

    @Override
    public void onScanStarted() {
        // While the host activity is busy, no progress is shown and scanStartTime is not updated,
        // so the delay in onScanFinished is measured from the previous value.
        if (getBaseActivity().isBusy()) {
            return;
        }
        showProgress(context.getString(R.string.lbl_scanning));
        // Taken after the progress is shown; onScanFinished subtracts it from the current time.
        scanStartTime = System.currentTimeMillis();
    }

    @Override
    public void onScanProgress(String folder) {
        showProgress(context.getString(R.string.lbl_scanning) + folder);
    }

    @Override
    public void onScanFinished(List<Song> songs) {
        // The scan only saved the songs; the lists reload on this event.
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        // Example: a scan that takes 1200 ms is below the 5000 ms minimum, so the result is posted
        // 5000 - 1200 = 3800 ms later and shows five seconds after the start.
        long scanTime = System.currentTimeMillis() - scanStartTime;
        if (scanTime < DELAY_AFTER_SCAN_FINISH) {
            // The delay is recomputed from the current time, not from scanTime, so it still ends
            // exactly DELAY_AFTER_SCAN_FINISH after scanStartTime.
            new Handler().postDelayed(() -> showScanResultDelayed(songs), DELAY_AFTER_SCAN_FINISH - System.currentTimeMillis() + scanStartTime);
        } else {
            showScanResult(songs);
        }
    }

    private void showScanResultDelayed(List<Song> songs) {
        showScanResult(songs);
    }

    private void showScanResult(List<Song> songs) {
        hideProgress();
        ToastUtils.showToast(context, R.string.lbl_rescan_audio_done);

        int numberNewSong;
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.lbl_found)).append(" ").append(songs.size()).append(" ")
                .append(context.getString(R.string.s_song_total_including) + " ");
        numberNewSong = countNewSongs(songs, this.songs);
        builder.append(numberNewSong).append(" ");
        // Zero and one both take the singular label; two or more take the plural.
        if (numberNewSong <= 1) {
            builder.append(context.getString(R.string.lbl_new_song));

        } else {
            builder.append(context.getString(R.string.lbl_new_songs));
        }
        ToastUtils.showMessage(context, builder.toString());
    }

    /**
     * Counts scanned songs whose data field matches no saved song, by a nested linear search.
     * Example: scanned paths a, b, c against saved a, b give 1. Repeated paths in the scanned list
     * are each counted, and an empty saved list makes every scanned song new.
     */
    private int countNewSongs(List<Song> scannedSongs, List<Song> savedSongs) {
        int newSongsCount = 0;
        boolean isFound;
        for (Song scannedSong : scannedSongs) {
            isFound = false;
            for (Song song : savedSongs) {
                if (song.data.equals(scannedSong.data)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                newSongsCount++;
            }
        }
        return newSongsCount;
    }

    @OnClick(R.id.ll_search_music)
    void onScanMusic() {
        // The snapshot has to be taken before the scan starts; otherwise the saved list would
        // already hold the scanned songs and no new ones would be counted.
        songs = DataManager.getInstance().getDatabaseHelper().getSongList();
        MediaScanner mediaScanner = new MediaScanner(context, this);
        mediaScanner.startFolderScan();
    }

    @OnClick(R.id.ll_exclude_songs)
    void onExcludeSongs() {
        Intent intent = new Intent(context, ExcludeSongActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_remember_location)
    void onShowRememberNote() {
        new MaterialDialog.Builder(context).content(R.string.s_remember_position_detail).positiveText(R.string.ok).show();
    }

    @OnClick(R.id.ll_get_pro_version)
    void onGetProVersion() {
        AppActions.openProVersionStore(context);
    }

    @OnClick(R.id.ll_feedback)
    void onFeedback() {
        AppActions.sendFeedback(context);
    }

    @OnClick(R.id.ll_rate)
    void onRateUs() {
        AppActions.rateApp(context);
    }

    @OnClick(R.id.ll_change_theme)
    void onChangeThemes() {
        Intent intent = new Intent(context, ChangeThemeActivity.class);
        startActivity(intent);
    }

    // Suggests a language from the SIM/network country first, then the online lookup, falling back to "US"
    @OnClick(R.id.ll_change_language)
    void onChangeLanague() {
        // Concat subscribes to the SIM source first and to the online lookup only after it
        // completes. Empty results are filtered out, and first("US") takes the first real code and
        // disposes the rest, or yields "US" when both sources finish empty. Example: a SIM country
        // of "fr" opens the dialog without any network request. The lookups run on the io
        // scheduler and the dialog is shown on the main thread.
        Observable.concat(observeSimCountry(), observeAppleCountry())
                .filter(SettingsFragment::isNotEmpty)
                .first("US")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::applyLanguage, this::onLanguageError);

    }

    private static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    private void applyLanguage(String country) {
        showLanguageDialog(country);
    }

    private void onLanguageError(Throwable e) {
        showLanguageDialog("US");
    }

    private void showLanguageDialog(String country) {
        int index = 0;
        boolean isCountryFound = false;
        String language = "en";
        String suggestedLanguage;

        final String[] languageCodes = context.getResources().getStringArray(R.array.key_language_support);
        List<String> languages = new ArrayList<>();
        Locale locale;
        String[] splittedCode;
        String languageName = context.getString(R.string.auto);

        // The suggested language code is resolved once from the country and decides which entry is
        // lifted to the top of the list.
        suggestedLanguage = ToastUtils.getLanguageForCountry(context, country);

        for (String languageCode : languageCodes) {
            splittedCode = languageCode.split("-");
            if (splittedCode.length > 1) {
                locale = new Locale(splittedCode[0], splittedCode[1]);
            } else {
                locale = new Locale(languageCode);
            }

            // Remembers the display name of the current language so it can be preselected; if no
            // code matches, the localized auto label stays as the name and matches entry 0 below.
            if (languageCode.equalsIgnoreCase(SettingsHelper.getLanguage(context))) {
                languageName = locale.getDisplayName(locale);
            }
            // English and the suggested language are left out here because they are inserted near
            // the top below.
            if (!languageCode.equalsIgnoreCase(language)) {
                // isCountryFound becomes true only when the suggestion is one of the supported
                // codes, so a suggestion outside the supported set is never shown.
                if (languageCode.equalsIgnoreCase(suggestedLanguage)) {
                    isCountryFound = true;
                } else {
                    languages.add(ToastUtils.capitalize(locale.getDisplayName(locale)));
                }
            }
        }
        // Only the remaining languages are sorted; the entries inserted at index 0 afterwards stay
        // in their fixed order.
        Collections.sort(languages);

        // The suggested language goes to the top, below "auto" and English
        if (!suggestedLanguage.equalsIgnoreCase(language)) {
            if (isCountryFound) {
                locale = new Locale(suggestedLanguage);
                languages.add(0, ToastUtils.capitalize(locale.getDisplayName(locale)));
            }
        }
        locale = new Locale(language);
        languages.add(0, ToastUtils.capitalize(locale.getDisplayName(locale)));
        languages.add(0, ToastUtils.capitalize(context.getString(R.string.auto)));

        // Comparison ignores case because the list entries were capitalized while languageName was
        // not.
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).equalsIgnoreCase(languageName)) {
                index = i;
                break;
            }
        }
        SettingsHelper.getLanguage(context);

        final int position = index;
        // The single-choice callback always accepts the choice, so only the OK button applies it;
        // position keeps the preselected index for comparison.
        new MaterialDialog.Builder(context)
                .title(R.string.tt_select_language)
                .items(languages)
                .itemsCallbackSingleChoice(index, (dialog, view, which, text) -> true)
                .positiveText(R.string.ok).onPositive((dialog, which) -> applyLanguageSelection(position, languages, languageCodes, dialog, which))
                .show();
    }

    private void applyLanguageSelection(int position, List<String> languages, String[] languageCodes, MaterialDialog dialog,
                                        DialogAction which) {
        // Choosing the already selected entry does nothing, so no restart happens.
        if (dialog.getSelectedIndex() != position) {
            // Index 0 is always the auto entry, so it is stored as "auto" rather than matched
            // against a language code.
            if (dialog.getSelectedIndex() == 0) {
                SettingsHelper.setLanguage(context, "auto");
                showRestartDialog();
                return;
            }
            String language = languages.get(dialog.getSelectedIndex());
            String[] splittedCode;
            for (String code : languageCodes) {
                splittedCode = code.split("-");
                Locale locale;
                if (splittedCode.length > 1) {
                    locale = new Locale(splittedCode[0], splittedCode[1]);
                } else {
                    locale = new Locale(code);
                }
                // Finds the code by rebuilding each supported locale's display name and comparing
                // it, ignoring the capitalization added in the list; only the first match is
                // stored, followed by one restart.
                if (language.equalsIgnoreCase(locale.getDisplayName(locale))) {
                    SettingsHelper.setLanguage(context, code);
                    showRestartDialog();
                    break;
                }
            }
        }
    }

    private void showRestartDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(R.string.s_restart_to_change_config).cancelable(false).canceledOnTouchOutside(false)
                .show();

        // The dialog cannot be cancelled; after 3000 ms restartApp closes it and restarts the
        // host, which is cast to BaseActivity, so the host must be one.
        new Handler().postDelayed(() -> restartApp(dialog), 3000);
    }

    private void restartApp(MaterialDialog dialog) {
        dialog.dismiss();
        ((BaseActivity) context).restartApp();
    }

    @OnClick(R.id.ll_share_app)
    void onShareApp() {
        AppActions.shareApp(context);
    }

    @OnClick(R.id.ll_settings_gift)
    void onOpenGift() {
        // The gift does nothing until an ad has been set and finished loading.
        if (giftAd != null && giftAd.isLoaded()) {
            giftAd.show();
        }
    }

    @OnClick(R.id.ll_hiden_tabs)
    void onHidenTabs() {
        new MaterialDialog.Builder(context)
                .title(R.string.title_hiden_tab)
                .items(R.array.titles)
                .itemsCallbackMultiChoice(AppPreferences.getTabsShowed(context), (dialog, which, text) -> {
                    // With alwaysCallMultiChoiceCallback the check runs on every tick, so
                    // unchecking down to a single tab is refused with a toast and the last change
                    // is undone.
                    if (dialog.getSelectedIndices().length == 1) {
                        ToastUtils.showToast(context, R.string.s_number_tab_need_greater_1);
                        return false;
                    }
                    return true;
                })
                .itemsDisabledIndices(new Integer[]{5})
                .alwaysCallMultiChoiceCallback()
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    // The selections are compared as strings so that saving and the tab change
                    // event happen only when the set of indices really changed.
                    if (!Arrays.toString(dialog.getSelectedIndices()).equals(Arrays.toString(AppPreferences.getTabsShowed(context)))) {
                        AppPreferences.setTabsShowed(context, dialog.getSelectedIndices());
                        EventBus.getDefault().post(AppEvent.MAIN_TAB_CHANGE);
                    }
                }).show();
    }

    private void updateHideSongTime(long time) {
        if (AppPreferences.isHideSongEnabled(context)) {
            tv_hide_short_time.setVisibility(View.VISIBLE);
        } else {
            tv_hide_short_time.setVisibility(View.GONE);
        }
        // Built from milliseconds; example: 30000 becomes 30 seconds by integer division. The text
        // is set even when the label is hidden, so it is ready when the option is turned on.
        tv_hide_short_time.setText(getResources().getString(R.string.lbl_hide_song_small) + " " + time / 1000 + " "
                + getResources().getString(R.string.lbl_seconds));
    }

    @OnClick(R.id.ll_duration_when_hide_song)
    public void onDurationHideSong() {
        final ChooseTimeToHideSongDialog chooseTimeDialog = new ChooseTimeToHideSongDialog();
        // The dialog reports which button was pressed through the view passed to
        // onDurationSelected.
        chooseTimeDialog.setOnChooseListener(this::onDurationSelected);
        chooseTimeDialog.show(getChildFragmentManager(), "choose_duration");
    }

    private void onDurationSelected(View view) {
        // Cancel turns hiding off and OK turns it on with the duration stored in the button's tag;
        // the switch change is posted 50 ms later rather than applied at once.
        switch (view.getId()) {
            case R.id.btn_cancel:
                new Handler().postDelayed(SettingsFragment.this::disableHideSong, 50);
                AppPreferences.setHideSongEnabled(getActivity(), false);
                tv_hide_short_time.setVisibility(View.GONE);
                break;
            case R.id.btn_ok:
                new Handler().postDelayed(SettingsFragment.this::enableHideSong, 50);

                AppPreferences.setHideSongEnabled(getActivity(), true);
                // The tag of the OK view is read as a Long holding the chosen duration in
                // milliseconds.
                updateHideSongTime((Long) view.getTag());
                break;

        }
        // Posted for either button, so song lists reload with the hidden songs shown or left out.
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
    }

    private void enableHideSong() {
        if (!sw_hide_song.isChecked())
            sw_hide_song.setChecked(true);
    }

    private void disableHideSong() {
        sw_hide_song.setChecked(false);
        tv_hide_short_time.setVisibility(View.GONE);
    }

    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat s, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The touch is consumed, so the switch only changes here: a checked switch is turned
            // off at once, while an unchecked one opens the duration dialog and is turned on only
            // after OK.
            if (sw_hide_song.isChecked()) {
                sw_hide_song.setChecked(false);
                AppPreferences.setHideSongEnabled(getActivity(), false);
                EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
                tv_hide_short_time.setVisibility(View.GONE);
            } else {
                onDurationHideSong();
                tv_hide_short_time.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @OnClick(R.id.ll_stop_timer)
    public void onSleepTimer() {
        StopTimerDialog timerDialog = new StopTimerDialog();
        // The dialog reads and writes the sleep timer end time only through this callback, which
        // keeps it in AppPreferences.
        timerDialog.setCallback(new StopTimerDialog.TimerCallback() {
            @Override
            public long getTimer() {
                return AppPreferences.getTimerSong(getActivity());
            }

            @Override
            public void setTimer(long endTime) {
                AppPreferences.setTimerSong(getActivity(), endTime);
            }
        });
        timerDialog.show(getChildFragmentManager(), "dialog");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released together with the views before the bound fields are cleared.
        presenter.onDestroy();
        unbinder.unbind();
    }
}
