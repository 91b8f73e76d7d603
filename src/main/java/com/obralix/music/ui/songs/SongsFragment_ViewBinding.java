package com.obralix.music.ui.songs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class SongsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Views that received listeners are kept, so unbind can detach exactly those listeners.
     */
    private SongsFragment target;
    private View searchButtonView;
    private View titleView;
    private View searchTrackView;
    private TextWatcher searchWatcher;
    private View sortButtonView;
    private View shuffleButtonView;
    private View clearButtonView;

    public SongsFragment_ViewBinding(SongsFragment songsFragment, View view) {
        super(songsFragment, view);
        this.target = songsFragment;
        // Required lookups throw if fragment_songs lacks the id or the view has another type.
        songsFragment.rvSongs = Utils.findRequiredViewAsType(view, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
        songsFragment.swipeRefreshSongs = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_songs, "field 'swipeRefreshSongs'", SwipeRefreshLayout.class);
        songsFragment.ivSongNoSong = Utils.findRequiredViewAsType(view, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        songsFragment.tvSongNoSong = Utils.findRequiredViewAsType(view, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        songsFragment.llAdsContainerEmptySong = Utils.findRequiredViewAsType(view, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        View view2 = Utils.findRequiredView(view, R.id.ib_song_search, "field 'ibSongSearch' and method 'onSearch'");
        songsFragment.ibSongSearch = Utils.castView(view2, R.id.ib_song_search, "field 'ibSongSearch'", ImageView.class);
        this.searchButtonView = view2;
        // ButterKnife's debouncing listener filters rapid repeat clicks before calling into the
        // fragment.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                songsFragment.onSearch();
            }
        });
        view2 = Utils.findRequiredView(view, R.id.txt_search_title, "field 'txtSearchTitle' and method 'onSearch'");
        songsFragment.txtSearchTitle = Utils.castView(view2, R.id.txt_search_title, "field 'txtSearchTitle'", TextView.class);
        this.titleView = view2;
        // The search icon and the title both toggle the search box through onSearch.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                songsFragment.onSearch();
            }
        });
        view2 = Utils.findRequiredView(view, R.id.actv_song_search_track, "field 'actvSongSearchTrack' and method 'onTextChanged'");
        songsFragment.actvSongSearchTrack = Utils.castView(view2, R.id.actv_song_search_track, "field 'actvSongSearchTrack'", AutoCompleteTextView.class);
        this.searchTrackView = view2;
        // Only onTextChanged is forwarded. The watcher is kept so unbind removes this same
        // instance.
        this.searchWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                songsFragment.onTextChanged(charSequence, i, i2, i3);
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
            }
        };
        ((TextView) view2).addTextChangedListener(this.searchWatcher);
        songsFragment.rlSongSearch = Utils.findRequiredViewAsType(view, R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
        songsFragment.boxSearch = Utils.findRequiredView(view, R.id.box_search, "field 'boxSearch'");
        view2 = Utils.findRequiredView(view, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
        songsFragment.btnSortList = view2;
        this.sortButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                songsFragment.sortListSong();
            }
        });
        view2 = Utils.findRequiredView(view, R.id.btn_shuft_list, "field 'btnShuffleList' and method 'shuffAllSong'");
        songsFragment.btnShuffleList = view2;
        this.shuffleButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                songsFragment.shuffAllSong();
            }
        });
        // The clear button has only a click method and no field on the fragment.
        view2 = Utils.findRequiredView(view, R.id.btn_clear_search_text, "method 'onClearBoxSearch'");
        this.clearButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                songsFragment.onClearBoxSearch();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is nulled on the first.
        SongsFragment songsFragment = this.target;
        if (songsFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        songsFragment.rvSongs = null;
        songsFragment.swipeRefreshSongs = null;
        songsFragment.ivSongNoSong = null;
        songsFragment.tvSongNoSong = null;
        songsFragment.llAdsContainerEmptySong = null;
        songsFragment.ibSongSearch = null;
        songsFragment.txtSearchTitle = null;
        songsFragment.actvSongSearchTrack = null;
        songsFragment.rlSongSearch = null;
        songsFragment.boxSearch = null;
        songsFragment.btnSortList = null;
        songsFragment.btnShuffleList = null;
        // Listeners are detached through this binding's own references, since the fragment fields
        // were nulled above.
        this.searchButtonView.setOnClickListener(null);
        this.searchButtonView = null;
        this.titleView.setOnClickListener(null);
        this.titleView = null;
        ((TextView) this.searchTrackView).removeTextChangedListener(this.searchWatcher);
        this.searchWatcher = null;
        this.searchTrackView = null;
        this.sortButtonView.setOnClickListener(null);
        this.sortButtonView = null;
        this.shuffleButtonView.setOnClickListener(null);
        this.shuffleButtonView = null;
        this.clearButtonView.setOnClickListener(null);
        this.clearButtonView = null;
        // The parent bindings are released last.
        super.unbind();
    }
}
