/*
 * Binds the playlist screen's views into the fragment's fields and routes their clicks and text
 * edits to fragment methods. The constructor calls super first, so the base binding's fields are
 * filled before this class's fields. unbind reverses each step: it nulls the fields, detaches
 * every listener it added and calls super last. Each listener captures the fragment, so detaching
 * them drops those references. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.obralix.music.ui.playlist.list;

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

public class PlaylistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held so unbind can clear the fragment's fields; set to null once the binding is released.
   */
  private PlaylistFragment target;

  /**
   * The views that get listeners are kept here so unbind can detach each one.
   */
  private View searchButton;

  private View searchTitle;

  private View searchInput;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher searchInputTextWatcher;

  private View sortButton;

  private View clearSearchButton;

  public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'rvPlaylist'", RecyclerView.class);
    target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_playlist, "field 'swipeRefreshPlaylist'", SwipeRefreshLayout.class);
    target.ivPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlaylistNoPlaylist'", ImageView.class);
    target.tvPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlaylistNoPlaylist'", TextView.class);
    target.llAdsContainerEmptyPlaylist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlaylist'", LinearLayout.class);
    // This view fills a field and also gets a click handler, so the description names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibPlayListSearch' and method 'onPlayListSearch'");
    target.ibPlayListSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibPlayListSearch'", ImageView.class);
    searchButton = view;
    // The debouncing listener suppresses rapid repeat clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayListSearch();
      }
    });
    // The search title calls the same handler as the search button, so tapping either one opens
    // search.
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvPlayListSearchTitle' and method 'onPlayListSearch'");
    target.tvPlayListSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvPlayListSearchTitle'", TextView.class);
    searchTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayListSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvPlayListSearch' and method 'onPlayListTextChanged'");
    target.actvPlayListSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvPlayListSearch'", AutoCompleteTextView.class);
    searchInput = view;
    // Only onTextChanged forwards to the fragment, with all four arguments; the before and after
    // callbacks are left empty.
    searchInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPlayListTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchInputTextWatcher);
    target.rlPlayListSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlPlayListSearch'", RelativeLayout.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.boxPlayListSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxPlayListSearch'");
    // btnSortList is also stored as a plain View, with no castView type check.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListPlayList'");
    target.btnSortList = view;
    sortButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortListPlayList();
      }
    });
    // The clear-search view has no fragment field; only clearSearchButton holds it, so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearPlayListSearch'");
    clearSearchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearPlayListSearch();
      }
    });
  }

  @Override
  public void unbind() {
    PlaylistFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPlaylist = null;
    target.swipeRefreshPlaylist = null;
    target.ivPlaylistNoPlaylist = null;
    target.tvPlaylistNoPlaylist = null;
    target.llAdsContainerEmptyPlaylist = null;
    target.ibPlayListSearch = null;
    target.tvPlayListSearchTitle = null;
    target.actvPlayListSearch = null;
    target.rlPlayListSearch = null;
    target.boxPlayListSearch = null;
    target.btnSortList = null;

    // Detaching the click listeners releases the anonymous listeners, which hold the fragment.
    searchButton.setOnClickListener(null);
    searchButton = null;
    searchTitle.setOnClickListener(null);
    searchTitle = null;
    ((TextView) searchInput).removeTextChangedListener(searchInputTextWatcher);
    // The watcher is removed before it is nulled; nulling it first would leave it attached to the
    // input.
    searchInputTextWatcher = null;
    searchInput = null;
    sortButton.setOnClickListener(null);
    sortButton = null;
    clearSearchButton.setOnClickListener(null);
    clearSearchButton = null;

    // The parent unbinds last, after this class has released its own views.
    super.unbind();
  }
}
