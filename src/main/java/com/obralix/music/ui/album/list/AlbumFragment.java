/*
 * Shows albums in a RecyclerView with pull-to-refresh, an inline search box, a sort menu and an
 * empty state that can host an ad. It attaches to AlbumListPresenter when its view is created,
 * asks it for albums, sends each search keystroke to it, and receives results through showAlbums,
 * which copies them into the list the adapter reads. Row taps open AlbumDetailsFragment in a child
 * container, and that fragment is tracked so that ad visibility and back handling can be passed to
 * it. The view is unbound and the presenter detached in onDestroyView.
 */
package com.obralix.music.ui.album.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Album;
import com.obralix.music.helper.SongPopupMenu;
import com.obralix.music.helper.SongSortMenu;
import com.obralix.music.ui.album.details.AlbumDetailsFragment;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.FragmentHelper;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link AlbumFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AlbumFragment extends BaseFragment implements AlbumListView {

    @BindView(R.id.iv_no_data)
    ImageView ivAlbumNoAlbum;
    @BindView(R.id.tv_no_data)
    TextView tvAlbumNoAlbum;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyAlbum;
    @BindView(R.id.txt_search_title)
    TextView tvAlbumSearchTitle;
    @BindView(R.id.box_search)
    View boxAlbumSearch;
    @BindView(R.id.swipe_refresh_albums)
    SwipeRefreshLayout swipeRefreshAlbums;
    @BindView(R.id.rv_albums)
    RecyclerView rvAlbums;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.ib_song_search)
    ImageView ibAlbumSearch;

    private AlbumListPresenter presenter;
    private AlbumAdapter adapter;
    /**
     * Created once per fragment instance and handed to each new adapter, so it outlives view
     * recreation; showAlbums refills it in place rather than replacing it.
     */
    private List<Album> albumList = new ArrayList<>();

    private Context context;
    private SongSortMenu sortMenu;
    private SongPopupMenu popupMenu;
    private AlbumDetailsFragment detailsFragment;
    /**
     * Mirrors the search box text; it drives the saved state and whether the title shows a count.
     */
    private String searchText = "";

    private Unbinder unbinder;

    public static AlbumFragment newInstance() {
        Bundle args = new Bundle();
        AlbumFragment fragment = new AlbumFragment();
        // Empty bundle; the fragment reads no arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Presenter is attached with each new view in onViewCreated. The first load is requested
        // only in setupViews, once the adapter is set, because showAlbums uses the adapter.
        presenter = new AlbumListPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_albums, container, false);
        // Binding happens before the restore below, so setting the text there already fires
        // onAlbumTextChanged.
        unbinder = ButterKnife.bind(this, view);
        ivAlbumNoAlbum.setImageResource(R.drawable.ic_no_album);
        tvAlbumNoAlbum.setText(R.string.tab_album_no_artist);
        sortMenu = new SongSortMenu(context);
        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(savedInstanceState.getString("searchText"))) {
                actvAlbumSearch.setText(savedInstanceState.getString("searchText"));
                // Toggles the search box; when the box is hidden, this opens it so the restored
                // query is visible.
                onAlbumSearch();
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This key must match the one read back when the view is recreated. The field is read, not
        // the search box, which is unbound while the view is destroyed.
        outState.putString("searchText", searchText);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        setupViews();
    }

    private void setupViews() {
        tvAlbumSearchTitle.setText(R.string.title_search_album);
        actvAlbumSearch.setHint(R.string.title_search_album);
        boolean isGridAlbum = AppPreferences.isGridAlbum(context);
        adapter = new AlbumAdapter(context, albumList, this);
        // Three columns in grid mode; setGridMode makes the same choice.
        rvAlbums.setLayoutManager(isGridAlbum ? new GridLayoutManager(context, 3) : new LinearLayoutManager(context));
        rvAlbums.setAdapter(adapter);
        adapter.setGridMode(isGridAlbum);
        presenter.loadAlbums();
        // A pull runs the same load as the first request, and showAlbums stops the spinner when
        // the results arrive.
        swipeRefreshAlbums.setOnRefreshListener(this::reloadAlbums);
        setupSearch();
    }

    private void reloadAlbums() {
        presenter.loadAlbums();
    }

    private void setupSearch() {
        ToastUtils.setKeyboardVisible(getActivity(), false);
        actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvAlbumSearch.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent keyEvent) {
        // Any of these editor actions counts as a submit, so keyboards that label the key Next,
        // Go, Send or Done all run the search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_SEND) {
            searchAlbums(actvAlbumSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(requireActivity(), false);
            // Focus is requested again after a short delay, once the keyboard has been hidden.
            new Handler().postDelayed(this::focusSearch, 200);
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the search.
        return false;
    }

    private void focusSearch() {
        actvAlbumSearch.requestFocus();
    }

    private void searchAlbums(String value) {
        presenter.submitQuery(value);
    }

    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvAlbumNoAlbum.setVisibility(View.VISIBLE);
            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
            llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
            // Lets the ad logic fill the empty-state container while that container is shown.
            onUserVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvAlbumNoAlbum.setVisibility(View.GONE);
            ivAlbumNoAlbum.setVisibility(View.GONE);
            llAdsContainerEmptyAlbum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            // Nothing happens unless ads are on and the fragment is visible to the user; when a
            // details page is open, the call is passed to it instead.
            if (AppConfig.adsEnabled && getUserVisibleHint()) {
                if (detailsFragment != null) {
                    detailsFragment.onUserVisible();
                } else {
                    if (albumList.isEmpty()) {
                        // When the shared tertiary ad has a visible view, it replaces the no-data
                        // image inside the empty container; otherwise the image is shown. Any
                        // exception here is printed and ignored.
                        if (AdSlots.tertiaryAd != null && AdSlots.tertiaryAd.getAdView() != null && AdSlots.tertiaryAd.getAdView().getVisibility() == View.VISIBLE) {
                            ivAlbumNoAlbum.setVisibility(View.GONE);
                            AdSlots.tertiaryAd.addToContainer(llAdsContainerEmptyAlbum);
                        } else {
                            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateEmptyState() {
        // Only reached from showAlbums with a non-empty list, where it shows the non-empty state.
        if (albumList.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    @OnClick(R.id.btn_sort_list)
    void sortListAlbum() {
        sortMenu.show(btnSortList, "ALBUM");
    }

    @Override
    public void showAlbums(List<Album> albums) {
        // Stops a pull-to-refresh spinner once results arrive, whether they came from a refresh or
        // from a search.
        if (swipeRefreshAlbums.isRefreshing()) {
            swipeRefreshAlbums.setRefreshing(false);
        }
        // Refilled in place because the adapter holds this same list; a null result leaves it
        // empty.
        albumList.clear();
        if (albums != null) {
            albumList.addAll(albums);
        }
        DebugLog.loge("mAlbumList: " + albumList.size());
        adapter.notifyDataSetChanged();
        if (albumList.isEmpty()) {
            // Nothing data
            if (TextUtils.isEmpty(searchText)) {
                tvAlbumSearchTitle.setText(R.string.title_search_album);
                actvAlbumSearch.setHint(R.string.title_search_album);
            }
            showEmptyState(true);
        } else {
            // The count goes into the title only when no search is active; for example, 12 albums
            // give the title text followed by " (12)". During a search, the title keeps its last
            // text.
            if (TextUtils.isEmpty(searchText)) {
                tvAlbumSearchTitle.setText(context.getString(R.string.title_search_album) + " (" + albumList.size() + ")");
                actvAlbumSearch.setHint(context.getString(R.string.title_search_album) + " (" + albumList.size() + ")");
            }
            updateEmptyState();
        }
    }

    @Override
    public void setGridMode(boolean isGrid) {
        // The layout manager is swapped, and the adapter is set again so existing holders are
        // discarded and rows are inflated anew with the layout for the new mode.
        rvAlbums.setLayoutManager(isGrid ? new GridLayoutManager(getContext(), 3) : new LinearLayoutManager(getContext()));
        rvAlbums.setItemAnimator(new DefaultItemAnimator());
        rvAlbums.setAdapter(adapter);
        adapter.setGridMode(isGrid);
    }

    @Override
    public void onItemClick(Album album) {
        // Kept so onUserVisible and back handling can reach the open details page.
        detailsFragment = AlbumDetailsFragment.newInstance(album);
        FragmentHelper.addFragment(detailsFragment, true, "ALBUM_DETAILS", getChildFragmentManager(), R.id.fr_album_details);
    }

    @Override
    public void onMoreClick(View view, Album album, int position) {
        // Created on first use and reused for later taps.
        if (popupMenu == null) {
            popupMenu = new SongPopupMenu(context);
        }
        popupMenu.showMenu(view, album);
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearAlbumSearch() {
        // The first tap clears the text, which fires onAlbumTextChanged with an empty query; a tap
        // on an already empty box closes the search and makes the search icon clickable again.
        if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
            actvAlbumSearch.setText(null);
        } else {
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(true);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onAlbumSearch() {
        // Toggles the search box; opening it makes the icon unclickable, and the icon stays that
        // way until the clear button closes the box.
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();
            ToastUtils.setKeyboardVisible(getActivity(), true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        } else {
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onAlbumTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke submits a query; searchText is updated first, so showAlbums sees the
        // current query when results come back.
        searchText = s.toString();
        searchAlbums(s.toString());
    }

    @Override
    public synchronized boolean handleBackPressed() {
        if (detailsFragment != null) {
            // The details fragment's onDestroy is called directly and the reference dropped before
            // the base class handles the back press.
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before the presenter is detached, and from here on the bound fields
        // are null.
        unbinder.unbind();
        presenter.detachView();
    }
}
