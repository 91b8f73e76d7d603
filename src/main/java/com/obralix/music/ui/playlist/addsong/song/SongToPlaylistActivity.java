/*
 * Lists playlists so that songs passed in the launching intent can be added to the ones the user
 * ticks. AddSongToPlaylistPresenter loads from the intent extras and calls back showTitle,
 * showPlaylists and onSongsAdded. The floating button opens a dialog that creates a new playlist,
 * and the save menu action sends the adapter's selected playlist ids to the presenter. When ads
 * are enabled, the bottom banner is hidden while the soft keyboard is open and shown again shortly
 * after it closes.
 */
package com.obralix.music.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.AppConfig;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.ToastUtils;
import com.utility.KeyboardUtils;
import com.utility.UtilsLib;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * View for SongToPlaylist
 */
public class SongToPlaylistActivity extends BaseActivity implements AddSongToPlaylistView {
    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;

    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;

    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;

    @BindView(R.id.app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;

    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;

    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    @BindView(com.utility.R.id.container)
    View container;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    /**
     * Set to this activity in onCreate and used wherever a Context is needed.
     */
    private Context context;
    private SongToPlaylistAdapter adapter;

    private AddSongToPlaylistPresenter presenter;
    private MaterialDialog dialog;
    private Bundle arguments;
    /**
     * The adapter is built with this exact list, so showPlaylists refills it in place instead of
     * replacing it.
     */
    private List<Playlist> playlists = new ArrayList<>();

    /**
     * Last keyboard state seen, used to ignore repeated reports of the same state.
     */
    private boolean keyboardVisible = false;

    /**
     * Order matters: views are bound before use, the view is attached before loading so callbacks
     * reach it, and initViews creates the adapter before showPlaylists can call
     * notifyDataSetChanged on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        ButterKnife.bind(this);
        context = this;
        presenter = new AddSongToPlaylistPresenter(context);
        presenter.attachView(this);

        //Set image and text when empty
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);
        arguments = getIntent().getExtras();
        initViews();

        presenter.loadSongsFromBundle(arguments);

        registerKeyboardListener();
    }


    /**
     * Does nothing when ads are disabled, so the banner is then never toggled.
     */
    public void registerKeyboardListener() {
        if (!AppConfig.adsEnabled) {
            return;
        }
        KeyboardUtils.addKeyboardToggleListener(this, isVisible -> onKeyboardToggled(isVisible));
    }

    /**
     * Only acts on a change: hides the banner at once when the keyboard opens, and shows it again
     * 250 ms after it closes. Both directions skip the banner when AdSlots.primaryAd is null.
     */
    private void onKeyboardToggled(boolean isVisible) {
        if (isVisible == keyboardVisible) {
            return;
        }
        if (isVisible) {//KeyboardVisible -> hide Banner bottom
            if (AdSlots.primaryAd != null) {
                llBannerBottom.setVisibility(View.GONE);
            }

        } else {// KeyboardHidden -> show banner bottom after a delay time
            new Handler().postDelayed(SongToPlaylistActivity.this::showBannerBottom, 250);
        }
        keyboardVisible = isVisible;
    }

    //Show banner bottom
    private void showBannerBottom() {
        if (AdSlots.primaryAd != null) {
            llBannerBottom.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initBannerAds() {
        showBannerAd(llBannerBottom);
    }

    /**
     * Reads the toolbar's private title view by reflection to make the title a single line of 16
     * sp that scrolls as a marquee; if that field is absent or inaccessible, the error is ignored
     * and the title keeps its default style.
     */
    private void initViews() {
        TextView textView;
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTheme(container);
        //Set marquee title
        try {
            Field titleField = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            textView = (TextView) titleField.get(toolbarSongToPl);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.requestFocus();
            textView.setSingleLine(true);
            textView.setSelected(true);
            // A repeat limit of -1 keeps the marquee scrolling without end.
            textView.setMarqueeRepeatLimit(-1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {

        }
        // PLAYLIST_ID defaults to -1 when the extras lack it.
        adapter = new SongToPlaylistAdapter(context, playlists, arguments.getLong("PLAYLIST_ID", -1));
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    /**
     * Handle view in case empty and not
     */
    private void updateEmptyView() {
        if (playlists.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);
            showEmptyAds();
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        if (playlists == null) {
            playlists = new ArrayList<>();
        }
        this.playlists.clear();
        this.playlists.addAll(playlists);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void onSongsAdded() {
        ToastUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
        onBackPressed();
    }

    /**
     * Ignores the tap while a dialog is already showing, so repeated taps never stack dialogs.
     */
    @OnClick(R.id.fab_create_playlist)
    void onCreatePlaylist() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // autoDismiss(false) keeps the dialog open after a button press, so the positive handler
        // can reject bad input and each handler dismisses it itself.
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", (inputDialog, input) -> {
                    onPlaylistNameChanged(inputDialog, input);
                })
                .negativeText(R.string.msg_cancel)
                .onNegative(SongToPlaylistActivity.this::onDialogNegative)
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive(SongToPlaylistActivity.this::onDialogPositive)
                .build();
        // Turns off the full-screen extract editor, so the dialog stays visible while typing in
        // landscape.
        dialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        dialog.show();
    }

    /**
     * Hides the keyboard before dismissing, since the dialog no longer closes on its own.
     */
    private void onDialogNegative(MaterialDialog dialog, DialogAction action) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * Trims the name first, for example "  Road " becomes "Road"; an all-space name counts as
     * empty. Empty or taken names show a toast and leave the dialog open for correction.
     */
    private void onDialogPositive(MaterialDialog dialog, DialogAction action) {
        String input = dialog.getInputEditText().getText().toString().trim();
        if (input.isEmpty()) {
            ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
            return;
        }
        if (presenter.isPlaylistNameTaken(input)) {
            ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
            return;
        }
        presenter.createPlaylist(input);
        dialog.dismiss();
    }

    private static void onPlaylistNameChanged(MaterialDialog dialog, CharSequence input) {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    /**
     * The save action passes the adapter's selected playlist ids to the presenter; other items go
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            presenter.addSongsToPlaylists(adapter.getSelectedPlaylistIds());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Shows the tertiary ad in the empty container, hiding the empty image, only when empty-view
     * ads are on, there are no playlists and the ad view is visible; otherwise the image stays.
     * Any exception here is only printed.
     */
    public void showEmptyAds() {
        try {
            if (AppConfig.showEmptyViewAds && playlists.isEmpty()) {
                if (AdSlots.tertiaryAd != null && AdSlots.tertiaryAd.getAdView() != null && AdSlots.tertiaryAd.getAdView().getVisibility() == View.VISIBLE) {
                    ivSongToPlNoPl.setVisibility(View.GONE);
                    AdSlots.tertiaryAd.addToContainer(llAdsContainerEmptySong);
                } else {
                    ivSongToPlNoPl.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
