/*
 * Shows a list of artists with search, sorting, an empty state with an ad slot, and a details
 * pane. The presenter loads or searches artists and calls showArtists, which refills the one list
 * object shared with the adapter, updates the title count and switches the empty state. Every
 * change to the search text goes from the text watcher to the presenter, and searchQuery records
 * it so the count appears only for the unfiltered list. A row tap adds an ArtistDetailsFragment,
 * which back handling and onUserVisible then check; onDestroyView ends the cycle by unbinding views and
 * detaching the presenter.
 */
package com.obralix.music.ui.artist.list;

import android.content.Context;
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
import com.obralix.music.data.models.Artist;
import com.obralix.music.helper.SongPopupMenu;
import com.obralix.music.helper.SongSortMenu;
import com.obralix.music.ui.artist.details.ArtistDetailsFragment;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.FragmentHelper;
import com.obralix.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class ArtistFragment extends BaseFragment implements ArtistListView {

    @BindView(R.id.rv_artists)
    RecyclerView rvArtists;
    @BindView(R.id.swipe_refresh_artists)
    SwipeRefreshLayout swipeRefreshArtists;
    @BindView(R.id.iv_no_data)
    ImageView ivArtistNoArtist;
    @BindView(R.id.tv_no_data)
    TextView tvArtistNoArtist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyArtist;
    @BindView(R.id.ib_song_search)
    ImageView ibArtistSearch;
    @BindView(R.id.txt_search_title)
    TextView tvArtistSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvArtistSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlArtistSearch;
    @BindView(R.id.box_search)
    View boxArtistSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;

    private Context context;
    private Unbinder unbinder;
    private ArtistAdapter adapter;
    private ArtistListPresenter presenter;
    private SongPopupMenu artistMenu;
    private SongSortMenu sortHelper;
    /**
     * This is the single list instance handed to the adapter; it is cleared and refilled in place
     * and never reassigned, so the adapter always sees it.
     */
    private List<Artist> artists = new ArrayList<>();
    /**
     * Set when a details pane is added and cleared on back; while it is non-null, back and
     * visibility handling go to it first.
     */
    private ArtistDetailsFragment detailsFragment;
    /**
     * An empty value means the list is unfiltered; in that case showArtists adds the artist count
     * to the title.
     */
    private String searchQuery = "";

    public static ArtistFragment newInstance() {
        Bundle args = new Bundle();
        ArtistFragment fragment = new ArtistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The presenter is created and attached here, before any view exists; loadArtists runs
        // only after the views are set up.
        presenter = new ArtistListPresenter(context);
        presenter.attachView(this);
        sortHelper = new SongSortMenu(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artists, container, false);
        unbinder = ButterKnife.bind(this, view);

        ivArtistNoArtist.setImageResource(R.drawable.ic_no_artist);
        tvArtistNoArtist.setText(R.string.tab_artist_no_artist);

        // Setting the saved text fires the bound text watcher, which runs the search again.
        // onArtistsSearch then toggles the search box, which opens it if the box is hidden at that
        // point.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("searchText"))) {
            actvArtistSearch.setText(savedInstanceState.getString("searchText"));
            onArtistsSearch();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same "searchText" key that onCreateView reads back.
        outState.putString("searchText", actvArtistSearch.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        tvArtistSearchTitle.setText(R.string.title_search_artists);
        actvArtistSearch.setHint(R.string.title_search_artists);

        // The adapter receives this fragment's own artists list, with the fragment itself as click
        // listener.
        adapter = new ArtistAdapter(context, artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvArtists.setAdapter(adapter);
        presenter.loadArtists();

        swipeRefreshArtists.setOnRefreshListener(this::onRefresh);

        setupSearch();
    }

    private void onRefresh() {
        presenter.loadArtists();
    }

    private void setupSearch() {
        ToastUtils.setKeyboardVisible(getActivity(), false);
        actvArtistSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvArtistSearch.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * Any of five IME actions runs the search, hides the keyboard and puts focus back on the field
     * 200 ms later. Returning false leaves the action unconsumed, so the editor's default handling
     * still runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND) {
            //do search
            search(actvArtistSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
            //focus at search edit text
            new Handler().postDelayed(this::focusSearch, 200);
        }
        return false;
    }

    private void focusSearch() {
        actvArtistSearch.requestFocus();
    }

    private void search(String keySearch) {
        presenter.search(keySearch);
    }

    /**
     * Showing the empty state also hides the sort button and calls onUserVisible so an ad can fill
     * the empty container.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            btnSortList.setVisibility(View.GONE);
            tvArtistNoArtist.setVisibility(View.VISIBLE);
            ivArtistNoArtist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyArtist.setVisibility(View.VISIBLE);
            onUserVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvArtistNoArtist.setVisibility(View.GONE);
            ivArtistNoArtist.setVisibility(View.GONE);
            llAdsContainerEmptyArtist.setVisibility(View.GONE);
        }
    }

    private void updateEmptyState() {
        if (artists.isEmpty())
            showEmptyState(true);
        else
            showEmptyState(false);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            // Any exception during ad placement is only printed. If a details pane exists and isAdded()
            // is true, visibility is passed to the pane instead. Otherwise, with an empty list, a
            // visible tertiary ad replaces the no-artist image in the container; if there is no
            // such ad, the image is shown.
            if (AppConfig.adsEnabled && getUserVisibleHint()) {
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onUserVisible();
                } else {
                    if (artists.isEmpty()) {
                        if (AdSlots.tertiaryAd != null &&
                            AdSlots.tertiaryAd.getAdView() != null &&
                            AdSlots.tertiaryAd.getAdView().getVisibility() == View.VISIBLE) {
                            ivArtistNoArtist.setVisibility(View.GONE);
                            AdSlots.tertiaryAd.addToContainer(llAdsContainerEmptyArtist);
                        } else {
                            ivArtistNoArtist.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showArtists(List<Artist> artists) {
        if (swipeRefreshArtists.isRefreshing()) {
            swipeRefreshArtists.setRefreshing(false);
        }
        // The list is refilled in place rather than replaced, so the adapter, which holds the same
        // reference, sees the new data; a null result leaves the list empty.
        this.artists.clear();
        if (artists != null) {
            this.artists.addAll(artists);
        }
        adapter.notifyDataSetChanged();

        if (this.artists.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)) {//chi xu ly khi khong phai la search
                tvArtistSearchTitle.setText(R.string.title_search_artists);
                actvArtistSearch.setHint(R.string.title_search_artists);
            }
            showEmptyState(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                // With 12 artists and no search, title and hint read the search-artists string
                // followed by " (12)"; during a search they keep their previous text.
                tvArtistSearchTitle.setText(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
                actvArtistSearch.setHint(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
            }
            // The list is non-empty at this point, so this always hides the empty state.
            updateEmptyState();
        }
    }

    @OnClick(R.id.btn_sort_list)
    void sortListArtist() {
        sortHelper.show(btnSortList, "ARTIST");
    }

    @Override
    public void onItemClick(Artist artist) {
        // Reached from a row tap. The reference is kept so back handling and onUserVisible can
        // reach the pane added to fr_artist_details under the ARTIST_DETAILS tag.
        detailsFragment = ArtistDetailsFragment.newInstance(artist);
        FragmentHelper.addFragment(detailsFragment, true, "ARTIST_DETAILS", getChildFragmentManager(), R.id.fr_artist_details);
    }

    @Override
    public void onMoreClick(View view, Artist artist, int position) {
        // Reached from a row's more button; the popup menu is built on first use and reused after
        // that.
        if (artistMenu == null) artistMenu = new SongPopupMenu(context);
        artistMenu.showMenu(view, artist);
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearArtistSearch() {
        // Closing takes two taps. The first empties the text, which fires the watcher and runs an
        // empty search; the second, on empty text, collapses the search box and brings back the
        // title and the search icon.
        if (actvArtistSearch.getText() == null || actvArtistSearch.getText().toString().isEmpty()) {
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            rlArtistSearch.setVisibility(View.GONE);
            ibArtistSearch.setClickable(true);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        } else {
            actvArtistSearch.setText(null);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onArtistsSearch() {
        // Opening hides the title and makes the search icon unclickable, so neither can be tapped
        // while the box is open; onClearArtistSearch restores both.
        if (rlArtistSearch.getVisibility() == View.GONE) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            actvArtistSearch.requestFocus();
            ToastUtils.setKeyboardVisible(getActivity(), true);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
        } else {
            rlArtistSearch.setVisibility(View.GONE);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onArtistsTextChanged(CharSequence c, int start, int before, int count) {
        // Runs on every text change, including setText calls from restore and clear. searchQuery
        // is updated before the search so showArtists knows whether a search is active.
        searchQuery = c.toString();
        search(c.toString());
    }

    @Override
    public synchronized boolean handleBackPressed() {
        // Any open details pane gets onDestroy() and the reference is dropped before the base class
        // handles the back press.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Releases the view bindings and detaches the presenter, matching bind in onCreateView and
        // attachView in onCreate.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
