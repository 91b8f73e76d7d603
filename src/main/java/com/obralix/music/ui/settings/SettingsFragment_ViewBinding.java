/*
 * Connects the settings screen's layout to SettingsFragment: the constructor looks up each
 * required view by id, stores some of them in the fragment's fields, and attaches listeners that
 * forward clicks, checked-state changes and touches to the fragment's handler methods. Every view
 * that gets a listener is also kept in a field of this class, so that unbind can detach exactly
 * those listeners later. The constructor must run once after the layout is inflated, and unbind
 * must run once when the fragment's views go away. Calling unbind a second time throws.
 */
package com.obralix.music.ui.settings;

import android.annotation.SuppressLint;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

/**
 * Needed because two switches get raw OnTouchListeners, and lint warns when a touch listener never
 * calls performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Holds the fragment that is bound. It is set to null in unbind, which is how a second unbind
     * call is detected.
     */
    private SettingsFragment target;

    /**
     * Each of these views is kept only so unbind can remove its listener. Without this, the
     * anonymous listeners would keep the fragment reachable from the view tree.
     */
    private View getProVersionView;
    private View giftView;
    private View albumTypeView;
    private View fadeVolumeSwitchView;
    private View shakeHandSwitchView;
    private View rememberPositionSwitchView;
    private View lockScreenSwitchView;
    private View hideSongSwitchView;
    private View albumViewTypeView;
    private View fadeVolumeView;
    private View shakeChangeSongView;
    private View playInLockscreenView;
    private View rescanMusicView;
    private View excludeSongsView;
    private View rememberPlayedPositionView;
    private View feedbackView;
    private View rateView;
    private View changeThemeView;
    private View languageView;
    private View shareView;
    private View hiddenTabView;
    private View hideSongView;
    private View sleepTimeView;

    /**
     * The source is the root view that is searched by id. Because findRequiredView fails on any
     * missing id, this layout must contain every id used below.
     */
    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        // The base binding runs first, so its own fields and listeners are in place before this
        // class adds the settings-specific ones.
        super(target, source);

        this.target = target;

        // The description string is used only in the error message when the id is missing. It
        // names both the field and the handler that depend on this view.
        View getProVersion = Utils.findRequiredView(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion' and method 'onGetProVersion'");
        // castView checks the found view against the expected class and fails with the field name
        // if the type does not match.
        target.llGetProVersion = Utils.castView(getProVersion, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
        getProVersionView = getProVersion;
        // A debouncing listener drops rapid repeat taps, so a double tap does not open the
        // pro-version flow twice.
        getProVersion.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onGetProVersion();
            }
        });
        View gift = Utils.findRequiredView(source, R.id.ll_settings_gift, "field 'rlGift' and method 'onOpenGift'");
        // The gift row is cast to RelativeLayout, so the view with this id must be a
        // RelativeLayout or a subclass of it.
        target.rlGift = Utils.castView(gift, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
        giftView = gift;
        gift.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOpenGift();
            }
        });
        // These text views only receive a field and no listener, so nothing for them is kept for
        // unbind apart from nulling the fields.
        target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
        target.tvSettingLanauge = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingLanauge'", TextView.class);
        // The album-type switch reports changes through a checked-change listener. That listener
        // also fires when the fragment calls setChecked in code, not only when the user taps.
        View albumType = Utils.findRequiredView(source, R.id.tg_album_type, "field 'swAlbumType' and method 'onCheckedChanged'");
        target.swAlbumType = Utils.castView(albumType, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
        albumTypeView = albumType;
        ((CompoundButton) albumType).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        // The fade-volume switch forwards every checked-state change, together with the new state,
        // to the fragment's fade-volume handler.
        View fadeVolume = Utils.findRequiredView(source, R.id.tg_fade_volume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
        target.swFadeVolume = Utils.castView(fadeVolume, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
        fadeVolumeSwitchView = fadeVolume;
        ((CompoundButton) fadeVolume).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChangedFadeVolume(buttonView, isChecked);
            }
        });
        // The shake-to-change-song switch follows the same pattern, forwarding to
        // onCheckedChangeShakeSong.
        View switchHand = Utils.findRequiredView(source, R.id.tg_shake_change_song, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
        target.swShakeHand = Utils.castView(switchHand, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
        shakeHandSwitchView = switchHand;
        ((CompoundButton) switchHand).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChangeShakeSong(buttonView, isChecked);
            }
        });
        // The remember-played-position switch forwards to onCheckedRememberLocation.
        View switchRemember = Utils.findRequiredView(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
        target.swRememberPlayedPosition = Utils.castView(switchRemember, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
        rememberPositionSwitchView = switchRemember;
        ((CompoundButton) switchRemember).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedRememberLocation(buttonView, isChecked);
            }
        });
        // Unlike the switches above, this one is observed through raw touch events rather than
        // checked changes.
        View playLockScreen = Utils.findRequiredView(source, R.id.tg_play_lockscreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
        target.swLockScreen = Utils.castView(playLockScreen, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
        lockScreenSwitchView = playLockScreen;
        playLockScreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // castParam turns the touched view into a SwitchCompat for the handler's first
                // parameter. The handler's boolean is returned as-is: if it returns true, the
                // touch is consumed and the switch does not toggle by itself, so the fragment
                // decides whether the state changes.
                return target.onSwitchLockScreen(Utils.<SwitchCompat>castParam(v, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), event);
            }
        });
        // Bound only as a field and used for display; it gets no listener.
        target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
        // The hide-song switch uses the same touch-interception pattern as the lock-screen switch,
        // so onSwitchHideSong controls whether a touch may toggle it.
        View hide = Utils.findRequiredView(source, R.id.sw_hide_song, "field 'sw_hide_song' and method 'onSwitchHideSong'");
        target.sw_hide_song = Utils.castView(hide, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
        hideSongSwitchView = hide;
        // This is a touch listener, so unbind must clear it with setOnTouchListener rather than
        // setOnClickListener.
        hide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onSwitchHideSong(Utils.<SwitchCompat>castParam(v, "onTouch", 0, "onSwitchHideSong", 0, SwitchCompat.class), event);
            }
        });
        // From here on, rows are bound only for their click handlers and produce no fragment
        // field. One local variable is reused for each row, while its own field keeps the view for
        // unbind.
        View view = Utils.findRequiredView(source, R.id.ll_settings_album_view_type, "method 'onClickGridType'");
        albumViewTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This is the only row handler that receives the clicked view, so onClickGridType
                // can tell its caller apart by view.
                target.onClickGridType(v);
            }
        });
        // Tapping the fade-volume row calls a separate handler from the switch inside it, so row
        // taps and switch changes reach the fragment by different paths.
        view = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "method 'onClickFadeVolume'");
        fadeVolumeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFadeVolume();
            }
        });
        // The shake-change-song row gets its own click handler, apart from the switch's
        // checked-change handler.
        view = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "method 'onClickShakeHand'");
        shakeChangeSongView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShakeHand();
            }
        });
        // The play-in-lockscreen row click goes to onClickPlayOnScreen, while touches on the
        // switch go to onSwitchLockScreen.
        view = Utils.findRequiredView(source, R.id.ll_settings_play_in_lockscreen, "method 'onClickPlayOnScreen'");
        playInLockscreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPlayOnScreen();
            }
        });
        // Each remaining row follows the same pattern: a required lookup by id, the view kept for
        // unbind, and a debounced click forwarded to a no-argument handler.
        view = Utils.findRequiredView(source, R.id.ll_settings_rescan_music, "method 'onScanMusic'");
        rescanMusicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScanMusic();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_exclude_songs, "method 'onExcludeSongs'");
        excludeSongsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExcludeSongs();
            }
        });
        // This row's click shows the remember note, while the switch with the similar id is
        // handled separately above.
        view = Utils.findRequiredView(source, R.id.ll_remember_played_position, "method 'onShowRememberNote'");
        rememberPlayedPositionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowRememberNote();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_feedback, "method 'onFeedback'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFeedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_rate, "method 'onRateUs'");
        rateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRateUs();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_change_theme, "method 'onChangeThemes'");
        changeThemeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeThemes();
            }
        });
        // The handler name is spelled as in the fragment. Renaming it on either side alone would
        // break this binding at compile time.
        view = Utils.findRequiredView(source, R.id.ll_settings_language, "method 'onChangeLanague'");
        languageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeLanague();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_share, "method 'onShareApp'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareApp();
            }
        });
        // The id and handler keep their existing spelling and must match the layout and the
        // fragment exactly.
        view = Utils.findRequiredView(source, R.id.ll_settings_hiden_tab, "method 'onHidenTabs'");
        hiddenTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHidenTabs();
            }
        });
        // This row reaches the hide-duration handler, separate from the hide-song switch's touch
        // handler.
        view = Utils.findRequiredView(source, R.id.ll_settings_hide_song, "method 'onDurationHideSong'");
        hideSongView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDurationHideSong();
            }
        });
        // The last binding. Any view added after this point also needs a matching cleanup step in
        // unbind.
        view = Utils.findRequiredView(source, R.id.ll_settings_sleep_time, "method 'onSleepTimer'");
        sleepTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSleepTimer();
            }
        });
    }

    /**
     * Reverses the constructor. The fragment's fields are nulled, every stored view has its
     * listener removed, and the base binding is cleared last.
     */
    @Override
    public void unbind() {
        // The target is copied to a local variable before the field is cleared, so the fragment's
        // fields can still be nulled after this.target becomes null.
        SettingsFragment target = this.target;
        // A null target means unbind already ran, so a second call fails loudly instead of hitting
        // the nulled view fields.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the fragment's fields means any later access after unbind shows up as a
        // NullPointerException rather than touching a detached view.
        target.llGetProVersion = null;
        target.rlGift = null;
        target.tvSettingsVersion = null;
        target.tvSettingLanauge = null;
        target.swAlbumType = null;
        target.swFadeVolume = null;
        target.swShakeHand = null;
        target.swRememberPlayedPosition = null;
        target.swLockScreen = null;
        target.tv_hide_short_time = null;
        target.sw_hide_song = null;
        // Each listener is removed before its reference is dropped, using the same listener type
        // that was set: click, checked-change or touch.
        getProVersionView.setOnClickListener(null);
        getProVersionView = null;
        giftView.setOnClickListener(null);
        giftView = null;
        ((CompoundButton) albumTypeView).setOnCheckedChangeListener(null);
        albumTypeView = null;
        ((CompoundButton) fadeVolumeSwitchView).setOnCheckedChangeListener(null);
        fadeVolumeSwitchView = null;
        ((CompoundButton) shakeHandSwitchView).setOnCheckedChangeListener(null);
        shakeHandSwitchView = null;
        ((CompoundButton) rememberPositionSwitchView).setOnCheckedChangeListener(null);
        rememberPositionSwitchView = null;
        // These two switches carried touch listeners, so touch listeners are what get cleared
        // here.
        lockScreenSwitchView.setOnTouchListener(null);
        lockScreenSwitchView = null;
        hideSongSwitchView.setOnTouchListener(null);
        hideSongSwitchView = null;
        // The row click listeners are cleared in the same order they were attached in the
        // constructor.
        albumViewTypeView.setOnClickListener(null);
        albumViewTypeView = null;
        fadeVolumeView.setOnClickListener(null);
        fadeVolumeView = null;
        shakeChangeSongView.setOnClickListener(null);
        shakeChangeSongView = null;
        playInLockscreenView.setOnClickListener(null);
        playInLockscreenView = null;
        rescanMusicView.setOnClickListener(null);
        rescanMusicView = null;
        excludeSongsView.setOnClickListener(null);
        excludeSongsView = null;
        rememberPlayedPositionView.setOnClickListener(null);
        rememberPlayedPositionView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        rateView.setOnClickListener(null);
        rateView = null;
        changeThemeView.setOnClickListener(null);
        changeThemeView = null;
        languageView.setOnClickListener(null);
        languageView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        hiddenTabView.setOnClickListener(null);
        hiddenTabView = null;
        hideSongView.setOnClickListener(null);
        hideSongView = null;
        sleepTimeView.setOnClickListener(null);
        sleepTimeView = null;
        // The base binding is cleared only after this class's own views, the reverse of the
        // constructor's order.
        super.unbind();
    }
}
