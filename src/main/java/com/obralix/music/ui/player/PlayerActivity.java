/*
 * Runs the music player screen: a ViewPager of player pages with an indicator, a PlayingPlayerView
 * of controls placed in a frame, a changeable background image and a bottom banner. A
 * PlaylistPresenter, attached with this activity as its view, delivers playlists through
 * showPlaylists and the background through setBackground. The more button opens a popup whose
 * entries for playlist, favorite, ringtone, equalizer, share and properties each act on
 * MusicPlayer's current song. When the player service connects, the controls view is registered as
 * a listener and any URI in the launching intent is played; onNewIntent does the same for later
 * intents.
 */
package com.obralix.music.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.obralix.music.AppConfig;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.helper.RingtoneSetter;
import com.obralix.music.helper.SongPopupMenu2;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.base.BaseActivity2;
import com.obralix.music.ui.wallpaper.WallpaperFragment;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.FragmentHelper;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.KeyboardUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends BaseActivity2 implements PlayerView {
    @BindView(R.id.pager_player)
    ViewPager pagerPlayer;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.iv_player_background)
    AppCompatImageView ivPlayerBackground;
    @BindView(R.id.ib_player_more)
    ImageButton ibPlayerMore;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.view_pager_indicator)
    ViewPagerIndicator viewPagerIndicator;
    /**
     * Always this activity; showPopupWindow also casts it to Activity to read the display metrics.
     */
    private Context mContext;
    private PlaylistPresenter presenter;
    private PlayerPagerAdapter pagerAdapter;
    private PlayingPlayerView playerView;
    private RingtoneSetter ringtoneHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        mContext = this;
        ButterKnife.bind(this);
        presenter = new PlaylistPresenter(mContext);
        presenter.attachView(this);

        ringtoneHelper = new RingtoneSetter(mContext);

        // Restores the page saved in onSaveInstanceState; a fresh start, or a bundle without the
        // key, opens index 1, the second page, since ViewPager counts from 0.
        if (savedInstanceState != null) {
            setupViews(savedInstanceState.getInt("position", 1));
        } else {
            setupViews(1);
        }
    }

    public void setupKeyboardListener() {
        // Ad-free build has no banner to toggle
        if (AppConfig.DEV_FULL) return;

        // Each time the soft keyboard shows or hides, onKeyboardToggled runs with the new state.
        KeyboardUtils.addKeyboardToggleListener(this, this::onKeyboardToggled);
    }

    /**
     * Hides the banner while the keyboard is up and shows it again 250 ms after the keyboard
     * closes; both steps do nothing when AdSlots.primaryAd is null, so the banner keeps its
     * current visibility then.
     */
    private void onKeyboardToggled(boolean isVisible) {
        if (isVisible) {
            if (AdSlots.primaryAd != null)
                llBannerBottom.setVisibility(View.GONE);
        } else {
            new Handler().postDelayed(this::showBanner, 250);
        }
    }

    private void showBanner() {
        if (AdSlots.primaryAd != null)
            llBannerBottom.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the same key that onCreate reads back.
        savedInstanceState.putInt("position", pagerPlayer.getCurrentItem());
    }

    private void setupViews(int page) {

        // A zero-length animation to alpha 0 hides the pager at once; it stays hidden until
        // setCurrentPage has chosen the page and fades it in.
        ViewCompat.animate(pagerPlayer).alpha(0f).setDuration(0L).start();
        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
        pagerPlayer.setAdapter(pagerAdapter);
        viewPagerIndicator.setupWithViewPager(pagerPlayer);

        DebugLog.logd("init mPlayingPlayerView");
        playerView = new PlayingPlayerView(mContext);
        frPlayerControls.addView(playerView);
        presenter.refreshBackground();

        // The page is set 50 ms after the adapter is attached, and setCurrentPage then fades the
        // pager in over 500 ms.
        new Handler().postDelayed(() -> setCurrentPage(page), 50);

        setupKeyboardListener();
    }

    private void setCurrentPage(int page) {
        pagerPlayer.setCurrentItem(page);
        ViewCompat.animate(pagerPlayer).alpha(1f).setDuration(500L).start();

    }

    @Override
    protected void initBannerAds() {
        showBannerAd(llBannerBottom);
    }

    /**
     * Shows the system audio-effect panel for the player's audio session, with request code 11. If
     * no activity handles the intent, the exception is caught and a toast says sound effects are
     * unsupported.
     */
    public void openEqualizer() {
        try {
            Intent equalizer = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            equalizer.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, MusicPlayer.getAudioSessionId());
            startActivityForResult(equalizer, 11);
        } catch (Exception e) {
            ToastUtils.showToast(mContext, R.string.msg_no_support_sound_effect);
        }
    }

    private MaterialDialog playlistDialog;

    public void showAddPlaylistDialog() {
        // Returns early while an earlier dialog is still on screen, so repeated taps do not stack
        // dialogs; because autoDismiss is off, each button handler closes the dialog itself.
        if (playlistDialog != null && playlistDialog.isShowing()) return;
        playlistDialog = new MaterialDialog.Builder(mContext)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(mContext.getString(R.string.add_new_playlist_hint), "",
                        (dialog, input) -> ignoreInput(dialog, input))
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> onPlaylistDialogCancel(dialog, which))
                .positiveText(R.string.msg_add)
                .autoDismiss(false) // disable dismissing dialog when users click
                .onPositive((dialog, which) -> onPlaylistDialogConfirm(dialog, which))
                .build();
        playlistDialog.show();
    }

    private void onPlaylistDialogCancel(MaterialDialog dialog, DialogAction which) {
        UtilsLib.hideKeyboard(mContext, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * The input is trimmed first, so "  Rock " becomes "Rock" and a blank entry counts as empty.
     * An empty name or an existing name shows a toast and leaves the dialog open for another try;
     * otherwise the playlist is created, the current song is added to it, and the dialog closes.
     */
    private void onPlaylistDialogConfirm(MaterialDialog dialog, DialogAction which) {
        String inputString = dialog.getInputEditText().getText().toString().trim();
        if (!inputString.isEmpty()) {
            if (!presenter.isPlaylistExist(inputString)) {
                presenter.createPlaylist(inputString);
                presenter.addSongToPlaylist(MusicPlayer.getCurrentSong(), inputString);

                dialog.dismiss();
            } else {
                ToastUtils.showToast(mContext, R.string.msg_playlist_name_exist);
            }
        } else {
            ToastUtils.showToast(mContext, R.string.msg_playlist_name_empty);
        }
    }

    /**
     * The builder needs an input callback, but the text is read from the edit text on confirm, so
     * this one does nothing.
     */
    private static void ignoreInput(MaterialDialog dialog, CharSequence charSequence) {
    }

    /**
     * The last list delivered by the presenter; it starts empty and is never null, so
     * addToPlaylist can read its size before the first delivery.
     */
    private List<Playlist> playlists = new ArrayList<>();

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
        if (this.playlists == null) this.playlists = new ArrayList<>();
    }

    /**
     * The menu order puts the favorite playlist first: it gets order 0 and the others get i + 1.
     * Example: [A, Fav, B] with Fav the favorite gives orders 1, 0, 3, so the menu reads Fav, A,
     * B.
     */
    public void addToPlaylist(View view) {
        final PopupMenu popupMenu = new PopupMenu(this, view);
        final Menu menu = popupMenu.getMenu();

        if (playlists.size() > 0) {
            for (int i = 0; i < playlists.size(); i++) {
                final Playlist playlist = playlists.get(i);
                menu.add(Menu.NONE, Menu.NONE, playlist.getFavorite() ? 0 : i + 1,
                        playlist.getShowedPlaylistName());
            }
        } else {
            // With no playlists, one disabled, centred red item shows the empty message, so it
            // cannot be picked as a playlist.
            MenuItem item = menu.add(Menu.NONE, Menu.NONE, 0, "");
            SpannableString noSongSpan = new SpannableString(mContext.getString(R.string.tab_playlist_no_playlist));
            noSongSpan.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, noSongSpan.length(), 0);
            noSongSpan.setSpan(new RelativeSizeSpan(1f), 0, noSongSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            noSongSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, noSongSpan.length(), 0);
            item.setTitle(noSongSpan);
            item.setEnabled(false);
        }

        // The add entry gets order menu.size(), which is at least as large as every earlier order
        // (n playlists use at most order n), so it is placed last; onPlaylistMenuItemClicked
        // recognises it by that position.
        MenuItem item = menu.add(Menu.NONE, Menu.NONE, menu.size(), "+");
        SpannableString addSpan = new SpannableString("  " + mContext.getString(R.string.btn_add_new_playlist) + "  ");
        addSpan.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this, R.color.green_common)), 0, addSpan.length(), 0);
        addSpan.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, addSpan.length(), 0);
        addSpan.setSpan(new RelativeSizeSpan(1.2f), 0, addSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        addSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, addSpan.length(), 0);

        item.setTitle(addSpan);

        popupMenu.show();
        // The listener is set after show(); it only needs to be in place before the user taps an
        // item.
        popupMenu.setOnMenuItemClickListener(menuItem -> onPlaylistMenuItemClicked(popupMenu, menu, menuItem));
    }

    /**
     * The last item opens the new-playlist dialog. Any other item is treated as a playlist, and
     * its shown title is passed to the presenter as the playlist name. Returning true marks the
     * click as handled.
     */
    private boolean onPlaylistMenuItemClicked(PopupMenu popupMenu, Menu menu, MenuItem menuItem) {
        if (popupMenu.getMenu().getItem(menu.size() - 1).equals(menuItem)) {
            showAddPlaylistDialog();
        } else {
            String playlistName = menuItem.getTitle().toString();
            presenter.addSongToPlaylist(MusicPlayer.getCurrentSong(), playlistName);
        }
        return true;

    }

    @Override
    public void onPlayingMetaChanged() {
        super.onPlayingMetaChanged();

    }

    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
    }

    @Override
    public void onPlayStateChanged() {
        super.onPlayStateChanged();

    }

    @Override
    public void onMediaStoreChanged() {
        super.onMediaStoreChanged();

    }

    @Override
    public void onRepeatModeChanged() {
        super.onRepeatModeChanged();

    }

    @Override
    public void onShuffleModeChanged() {
        super.onShuffleModeChanged();
    }

    @OnClick(R.id.ib_player_back)
    void onBack() {
        onBackPressed();
    }

    private PopupWindow popupWindow;

    private void showPopupWindow(View anchor, View popupView) {
        // The last argument makes the popup focusable, which together with outside-touchable lets
        // a tap outside close it.
        popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        // Closes the popup window when touch outside of it - when looses focus
        popupWindow.setOutsideTouchable(true);

        // Removes default black background
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int[] outPos = new int[2];
        anchor.getLocationOnScreen(outPos);

        final Rect anchorRect = new Rect();
        anchorRect.left = outPos[0];
        anchorRect.top = outPos[1];
        anchorRect.right = anchorRect.left + anchor.getWidth();
        anchorRect.bottom = anchorRect.top + anchor.getHeight();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The threshold is four times the one-item dimension. Example: with that dimension at 50
        // px, an arrow of 10 px and a 40 px anchor whose top is at 100, 100 < 200 + 40, so the
        // popup shows below: its top sits 130 px from the screen top and its right edge 20 px from
        // the screen's right edge. With the anchor top at 1500 on a 1920 px screen, it is placed
        // 1920 - 1500 - 10 = 410 px up from the bottom, so it ends just above the anchor.
        int threshold = ((int) mContext.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)) * 4;
        int arrowOffset = ((int) mContext.getResources().getDimension(R.dimen.dp_popup_arrow));

        // Place the popup relative to the top or the bottom of the screen depending on the anchor position.
        // anchor near the top: show below it
        if (anchorRect.top < threshold + anchor.getHeight())
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, anchor.getWidth() / 2, anchorRect.bottom - arrowOffset);
            // otherwise show above it
        else {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, anchor.getWidth() / 2, displayMetrics.heightPixels - anchorRect.top - arrowOffset);
        }

        // Entries are wired after the popup is shown. Each handler dismisses the popup before
        // acting on the current song.
        popupView.findViewById(R.id.mi_add_to_playlist).setOnClickListener(this::addToPlaylistFromPopup);
        popupView.findViewById(R.id.mi_add_to_favorite).setOnClickListener(this::addToFavoriteFromPopup);
        popupView.findViewById(R.id.mi_ringtone).setOnClickListener(this::setAsRingtoneFromPopup);
        popupView.findViewById(R.id.mi_effect).setOnClickListener(this::openEffectFromPopup);
        popupView.findViewById(R.id.mi_song_share).setOnClickListener(this::shareSong);
        popupView.findViewById(R.id.mi_song_properties).setOnClickListener(this::showSongProperties);

        try {
            // The favorite entry and its separator are made visible only when the current song is
            // not yet a favorite. Any exception is printed, and both keep the visibility set in
            // the layout.
            if (!DataManager.getInstance().getDatabaseHelper().isExistSongInFavorites(MusicPlayer.getCurrentSong().getId())) {
                popupView.findViewById(R.id.mi_add_to_favorite).setVisibility(View.VISIBLE);
                popupView.findViewById(R.id.sp_favorite).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addToPlaylistFromPopup(View v) {
        popupWindow.dismiss();
        // Opens the playlist menu anchored on the more button.
        addToPlaylist(ibPlayerMore);
    }

    private void addToFavoriteFromPopup(View v) {
        popupWindow.dismiss();
        MusicPlayer.addSongToFavorites(MusicPlayer.getCurrentSong());
    }

    private void setAsRingtoneFromPopup(View v) {
        popupWindow.dismiss();
        ringtoneHelper.setRingtone(MusicPlayer.getCurrentSong());
    }

    private void openEffectFromPopup(View v) {
        popupWindow.dismiss();
        openEqualizer();
    }

    private void shareSong(View v) {
        popupWindow.dismiss();
        ToastUtils.shareSong(mContext, MusicPlayer.getCurrentSong());
    }

    private void showSongProperties(View v) {
        popupWindow.dismiss();
        SongPopupMenu2.showProperties(mContext, MusicPlayer.getCurrentSong());
    }

    @OnClick(R.id.ib_player_more)
    void onShowMoreOptions() {
        // Closes any popup still open, so only one is shown and popupWindow always refers to the
        // newest.
        if (popupWindow != null) popupWindow.dismiss();
        final View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_player, null);
        showPopupWindow(ibPlayerMore, popupView);
    }

    @OnClick(R.id.ib_player_timer)
    void onSetTimer() {
        StopTimerDialog dialog = new StopTimerDialog();
        // The dialog reads and writes the song timer only through this callback, which stores it
        // in AppPreferences.
        dialog.setCallback(new StopTimerDialog.TimerCallback() {
            @Override
            public long getTimer() {
                return AppPreferences.getTimerSong(PlayerActivity.this);
            }

            @Override
            public void setTimer(long timer) {
                AppPreferences.setTimerSong(PlayerActivity.this, timer);
            }
        });
        dialog.show(getSupportFragmentManager(), "Timer Dialog");
    }

    @OnClick(R.id.ib_player_setting_background)
    void onSetBackground() {
        FragmentHelper.addFragment(WallpaperFragment.newInstance(), true, "CHOOSE_WALLPAPER", getSupportFragmentManager(),
                R.id.fr_fragment_choose_wallpaper);
    }

    @Override
    public void setBackground(int resId) {
        ToastUtils.loadImage(this, "", resId, ivPlayerBackground);
    }

    /**
     * Registers the controls view as a player listener before the base class handles the
     * connection, then plays any URI carried by the current intent.
     */
    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        addPlayerServiceListener(playerView);
        super.onServiceConnected();
        handleIntentData(getIntent());
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        super.onServiceDisconnected();
        // Undoes onServiceConnected in reverse order, with the listener removed after the base
        // class handling.
        removePlayerServiceListener(playerView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentData(intent);
    }

    /**
     * Plays the URI passed in the intent data, if any, and then clears the intent.
     */
    private void handleIntentData(Intent intent) {
        if (intent == null)
            return;
        boolean isHandled = false;
        Uri uri = intent.getData();
        if (uri != null && uri.toString().length() > 0) {
            MusicPlayer.playFromUri(uri);
            isHandled = true;
        }
        // Replacing the intent with an empty one means a later onServiceConnected, which rereads
        // getIntent(), does not play the same URI again. An intent without data is left as it is.
        if (isHandled) {
            setIntent(new Intent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is passed to the ringtone helper; the equalizer's code 11 goes only
        // to the base class.
        if (requestCode == 10
                && ringtoneHelper != null) {
            ringtoneHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the base class tears the activity down.
        presenter.onDestroy();
        super.onDestroy();
    }
}
