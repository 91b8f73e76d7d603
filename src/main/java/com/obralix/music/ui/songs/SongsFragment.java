/*
 * Screen listing songs with search, sort, shuffle and an empty state that may hold an ad. onCreate
 * attaches a SongListPresenter and onCreateView binds the views. onViewCreated then builds the
 * adapter over the songs list and asks the presenter to reload. Results return through showSongs,
 * which refills that same list, notifies the adapter and switches the empty state. Every search
 * text change is sent to the presenter as a query, and swipe-to-refresh starts a scan.
 * onDestroyView destroys the presenter and then unbinds the views.
 */
package com.obralix.music.ui.songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.dolbymusicplayer.R;
import com.obralix.music.AppConfig;
import com.obralix.music.data.models.Song;
import com.obralix.music.helper.SongPopupMenu2;
import com.obralix.music.helper.SongSortMenu;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.base.BaseFragment2;
import com.obralix.music.ui.player.PlayerActivity;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class SongsFragment extends BaseFragment2 implements SongListView2 {
    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.swipe_refresh_songs)
    SwipeRefreshLayout swipeRefreshSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.ib_song_search)
    ImageView ibSongSearch;
    @BindView(R.id.txt_search_title)
    TextView txtSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSongSearchTrack;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;
    @BindView(R.id.box_search)
    View boxSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleList;

    /**
     * The one list shared with SongAdapter. showSongs refills it in place, so the adapter keeps
     * seeing the same object.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongSortMenu sortMenu;
    private SongListPresenter presenter;
    private Context context;
    private Unbinder unbinder;
    /**
     * Latest text typed into the search field. While it is non-empty, showSongs leaves the search
     * hint and title unchanged.
     */
    private String searchText = "";
    /**
     * Created on the first menu request and reused afterwards.
     */
    private SongPopupMenu2 optionsMenu;

    public SongsFragment() {
    }

    public static SongsFragment newInstance() {
        Bundle args = new Bundle();
        SongsFragment fragment = new SongsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached to this view here, and onDestroyView() later calls onDestroy on it.
        context = getContext();
        presenter = new SongListPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstantState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        // Binding must come before the field accesses below, which would otherwise be null.
        unbinder = ButterKnife.bind(this, view);

        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);

        sortMenu = new SongSortMenu(context);

        // Restores a saved non-empty query. Setting the text fires onTextChanged, which submits
        // the query, and onSearch then toggles the search box.
        if (savedInstantState != null && !TextUtils.isEmpty(savedInstantState.getString("searchText"))) {
            actvSongSearchTrack.setText(savedInstantState.getString("searchText"));
            onSearch();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same "searchText" key that onCreateView reads back.
        outState.putString("searchText", actvSongSearchTrack.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstantState) {
        super.onViewCreated(view, savedInstantState);
        setupRecyclerView();
        // setupRecyclerView runs first so the adapter exists before any result can reach
        // showSongs.
        refreshSongs();
    }

    public void refreshSongs() {
        // showSongs or hideRefreshing turns the indicator off again.
        swipeRefreshSongs.setRefreshing(true);
        presenter.reloadSongs();
    }

    private void setupRecyclerView() {
        adapter = new SongAdapter(context, songs, this);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSongs.setAdapter(adapter);

        // A pull-to-refresh asks the presenter for startScan rather than reloadSongs.
        swipeRefreshSongs.setOnRefreshListener(this::onSwipeRefresh);

        setupSearch();
        btnShuffleList.setVisibility(View.VISIBLE);
    }

    private void onSwipeRefresh() {
        presenter.startScan();
    }

    private void setupSearch() {
        ToastUtils.setKeyboardVisible(getActivity(), false);
        actvSongSearchTrack
                .getBackground()
                .setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvSongSearchTrack.setOnEditorActionListener(this::onSearchAction);
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Any of these five IME actions applies the current text as a query and hides the
        // keyboard. In every case it returns false, so the editor's default handling also runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {
            filterSongs(actvSongSearchTrack.getText().toString());
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);

            // Focus is requested again 200 ms later, after the keyboard hide has been issued.
            new Handler().postDelayed(this::focusSearchField, 200);
        }
        return false;
    }

    private void focusSearchField() {
        actvSongSearchTrack.requestFocus();
    }

    public void filterSongs(String querytext) {
        // Each keystroke reaches here through onTextChanged, so the presenter receives every
        // intermediate query.
        presenter.submitQuery(querytext);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            // The ad path applies only when ads are on, the list is empty and getUserVisibleHint() is true. Any
            // exception here is printed and swallowed.
            if (AppConfig.adsEnabled && songs.isEmpty() && this.getUserVisibleHint()) {
                // The ad moves into the empty-state container only when it exists, has a view, and
                // that view is visible. Otherwise the no-song image is shown instead.
                if (AdSlots.tertiaryAd != null
                        && AdSlots.tertiaryAd.getAdView() != null
                        && AdSlots.tertiaryAd.getAdView().getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                    AdSlots.tertiaryAd.addToContainer(llAdsContainerEmptySong);
                } else
                    ivSongNoSong.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between two sets of views: the sort and shuffle buttons, and the no-data image,
     * text and ad container. The empty case also calls onUserVisible so the ad may take the
     * image's place.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            btnShuffleList.setVisibility(View.GONE);

            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            onUserVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            btnShuffleList.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    /* SongListView2 implementation */

    @Override
    public void hideRefreshing() {
        // setRefreshing(false) is called only while the indicator is showing.
        if (swipeRefreshSongs.isRefreshing()) {
            swipeRefreshSongs.setRefreshing(false);
        }
    }

    @Override
    public void showSongs(List<Song> songs) {
        if (swipeRefreshSongs.isRefreshing()) {
            swipeRefreshSongs.setRefreshing(false);
        }

        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same object. A null argument leaves it empty.
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }

        // Runs before the empty check, so the list redraws in both cases.
        adapter.notifyDataSetChanged();

        if (this.songs.isEmpty()) {
            showEmptyState(true);

            if (TextUtils.isEmpty(searchText)) {
                txtSearchTitle.setText(R.string.tab_song_search_hint);
                actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
            }
        } else {
            showEmptyState(false);
            if (TextUtils.isEmpty(searchText)) {
                // Example: with 25 songs and no search text, the title and hint read as the search
                // hint string followed by " (25)".
                txtSearchTitle.setText(context.getString(R.string.tab_song_search_hint) + " (" + this.songs.size() + ")");
                actvSongSearchTrack.setHint(context.getString(R.string.tab_song_search_hint) + " (" + this.songs.size() + ")");
            }
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Tapping the current song opens PlayerActivity with request code 12, which requires
        // context to be an Activity because of the cast. Any other song opens a queue from the
        // whole displayed list, starting at the tapped position.
        if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else
            MusicPlayer.openQueue(songs, position, true);
    }

    @Override
    public void showSongMenu(View v, Song song, int position) {
        if (optionsMenu == null) {
            optionsMenu = new SongPopupMenu2(context, getChildFragmentManager());
        }
        // The menu receives the song, its position and the whole displayed list.
        optionsMenu.showSongMenu(v, song, position, songs);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong() {
        sortMenu.show(btnSortList, "SONG");
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        // Passes the list exactly as currently shown to the shuffle.
        MusicPlayer.openAndShuffleQueue(songs, true);
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearBoxSearch() {
        // The first press clears the text, which fires onTextChanged with an empty query. A press
        // on an already empty field closes the search box and hides the keyboard.
        if (actvSongSearchTrack.getText() != null && !actvSongSearchTrack.getText().toString().isEmpty()) {
            actvSongSearchTrack.setText(null);
        } else {
            txtSearchTitle.setVisibility(View.VISIBLE);
            rlSongSearch.setVisibility(View.GONE);
            ibSongSearch.setClickable(true);

            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch() {
        // Acts as a toggle. Opening shows the box, focuses the field, shows the keyboard and hides
        // the title. The search button is made unclickable while the box is open, and
        // onClearBoxSearch makes it clickable again.
        if (rlSongSearch.getVisibility() == View.GONE) {
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();
            ToastUtils.setKeyboardVisible(getActivity(), true);
            txtSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        } else {
            rlSongSearch.setVisibility(View.GONE);
            txtSearchTitle.setVisibility(View.VISIBLE);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(value = R.id.actv_song_search_track, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence s, int start, int before, int count) {
        // Stored before filtering so that, when a result arrives, showSongs can tell whether a
        // query is active.
        searchText = s.toString();
        filterSongs(searchText);
    }

    /* LifeCycle */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
        // After unbind every bound view field is null, so nothing may touch those fields until
        // onCreateView binds again.
        unbinder.unbind();
    }
}
