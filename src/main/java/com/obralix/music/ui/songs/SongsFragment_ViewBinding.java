/*
 * Connects SongsFragment to its layout. It finds each view by id into the fragment's fields and
 * wires click and text-change events to the fragment's handlers. Clicks go through
 * DebouncingOnClickListener, and text changes go through a TextWatcher that forwards only
 * onTextChanged. Each view with a listener is also kept in a field here, so unbind can detach
 * exactly those listeners, null the fragment's fields, and then let the base binding release its
 * part. A second unbind call throws.
 */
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
     * Null after unbind, which makes it the guard against a second call.
     */
    private SongsFragment target;
    /**
     * Views that hold listeners are kept here so unbind can still reach them after the fragment's
     * own fields are cleared.
     */
    private View searchButtonView;
    private View titleView;
    private View searchTrackView;
    private TextWatcher searchWatcher;
    private View sortButtonView;
    private View shuffleButtonView;
    private View clearButtonView;

    public SongsFragment_ViewBinding(SongsFragment songsFragment, View source) {
        // The base binding is set up first, with the same source view.
        super(songsFragment, source);
        this.target = songsFragment;
        songsFragment.rvSongs = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
        songsFragment.swipeRefreshSongs = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_songs, "field 'swipeRefreshSongs'", SwipeRefreshLayout.class);
        songsFragment.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        songsFragment.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        songsFragment.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        // findRequiredView followed by castView serves views that need both a field and a
        // listener, so one lookup covers both.
        View view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSongSearch' and method 'onSearch'");
        songsFragment.ibSongSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSongSearch'", ImageView.class);
        this.searchButtonView = view;
        // DebouncingOnClickListener drops a click that arrives right after another accepted click,
        // so a double tap does not toggle onSearch twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                songsFragment.onSearch();
            }
        });
        // The title text shares the onSearch handler with the search button, so tapping either one
        // opens or closes the search box.
        view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'txtSearchTitle' and method 'onSearch'");
        songsFragment.txtSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'txtSearchTitle'", TextView.class);
        this.titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                songsFragment.onSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvSongSearchTrack' and method 'onTextChanged'");
        songsFragment.actvSongSearchTrack = Utils.castView(view, R.id.actv_song_search_track, "field 'actvSongSearchTrack'", AutoCompleteTextView.class);
        this.searchTrackView = view;
        // Only onTextChanged is forwarded. The before and after callbacks do nothing.
        this.searchWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                songsFragment.onTextChanged(s, start, before, count);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }
        };
        ((TextView) view).addTextChangedListener(this.searchWatcher);
        songsFragment.rlSongSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
        // boxSearch is bound as a plain View, with no type check.
        songsFragment.boxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch'");
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
        songsFragment.btnSortList = view;
        this.sortButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                songsFragment.sortListSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleList' and method 'shuffAllSong'");
        songsFragment.btnShuffleList = view;
        this.shuffleButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                songsFragment.shuffAllSong();
            }
        });
        // The clear button gets a listener but no fragment field, so clearButtonView is the only
        // reference kept to it.
        view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearBoxSearch'");
        this.clearButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                songsFragment.onClearBoxSearch();
            }
        });
    }

    @Override
    public void unbind() {
        SongsFragment songsFragment = this.target;
        if (songsFragment == null) {
            // Reached on a second unbind, because the first call already set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // The fragment's fields are nulled first, and the listener views kept in this class are
        // released after.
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
        this.searchButtonView.setOnClickListener(null);
        this.searchButtonView = null;
        this.titleView.setOnClickListener(null);
        this.titleView = null;
        ((TextView) this.searchTrackView).removeTextChangedListener(this.searchWatcher);
        // The watcher is removed from the field before both references are dropped, so later text
        // edits no longer reach the fragment.
        this.searchWatcher = null;
        this.searchTrackView = null;
        this.sortButtonView.setOnClickListener(null);
        this.sortButtonView = null;
        this.shuffleButtonView.setOnClickListener(null);
        this.shuffleButtonView = null;
        this.clearButtonView.setOnClickListener(null);
        this.clearButtonView = null;
        // The base class cleanup runs last, after all of this class's own bindings are released.
        super.unbind();
    }
}
