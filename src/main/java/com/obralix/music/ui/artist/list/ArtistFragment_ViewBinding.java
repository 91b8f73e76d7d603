/*
 * Wires ArtistFragment's views and handlers after the base class binds its own, and undoes both on
 * unbind. Every lookup is required, so a missing id or wrong view type fails during construction.
 * Views that carry handlers are also kept in fields so that unbind can remove their listeners.
 */
package com.obralix.music.ui.artist.list;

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

public class ArtistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null on unbind; it also serves as the flag that the bindings were already cleared.
   */
  private ArtistFragment target;

  private View viewSearchButton;

  private View viewSearchTitle;

  private View viewSearchText;

  private TextWatcher searchTextWatcher;

  private View viewSortList;

  private View viewClearSearch;

  /**
   * target is final so the anonymous listeners can call back into the fragment.
   */
  public ArtistFragment_ViewBinding(final ArtistFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvArtists = Utils.findRequiredViewAsType(source, R.id.rv_artists, "field 'rvArtists'", RecyclerView.class);
    target.swipeRefreshArtists = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artists, "field 'swipeRefreshArtists'", SwipeRefreshLayout.class);
    target.ivArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivArtistNoArtist'", ImageView.class);
    target.tvArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvArtistNoArtist'", TextView.class);
    target.llAdsContainerEmptyArtist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyArtist'", LinearLayout.class);
    // The search icon and the title text share one handler, onArtistsSearch, each through its own
    // debouncing listener that filters rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibArtistSearch' and method 'onArtistsSearch'");
    target.ibArtistSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibArtistSearch'", ImageView.class);
    viewSearchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistsSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvArtistSearchTitle' and method 'onArtistsSearch'");
    target.tvArtistSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvArtistSearchTitle'", TextView.class);
    viewSearchTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistsSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvArtistSearch' and method 'onArtistsTextChanged'");
    target.actvArtistSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvArtistSearch'", AutoCompleteTextView.class);
    viewSearchText = view;
    // Only onTextChanged is passed on; the before and after callbacks are empty. The watcher is
    // kept in a field because removing it later needs the same instance.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onArtistsTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    // The search box container and box_search are plain fields with no handlers.
    target.rlArtistSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlArtistSearch'", RelativeLayout.class);
    target.boxArtistSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxArtistSearch'");
    // btnSortList is declared as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListArtist'");
    target.btnSortList = view;
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListArtist();
      }
    });
    // The clear button is looked up only to attach onClearArtistSearch; it has no fragment field.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearArtistSearch'");
    viewClearSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearArtistSearch();
      }
    });
  }

  @Override
  public void unbind() {
    ArtistFragment target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are set to null first, then each stored view loses its listener; the text watcher
    // is removed using the exact instance added in the constructor.
    target.rvArtists = null;
    target.swipeRefreshArtists = null;
    target.ivArtistNoArtist = null;
    target.tvArtistNoArtist = null;
    target.llAdsContainerEmptyArtist = null;
    target.ibArtistSearch = null;
    target.tvArtistSearchTitle = null;
    target.actvArtistSearch = null;
    target.rlArtistSearch = null;
    target.boxArtistSearch = null;
    target.btnSortList = null;

    viewSearchButton.setOnClickListener(null);
    viewSearchButton = null;
    viewSearchTitle.setOnClickListener(null);
    viewSearchTitle = null;
    ((TextView) viewSearchText).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    viewSearchText = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewClearSearch.setOnClickListener(null);
    viewClearSearch = null;

    // The base bindings are released last, in reverse of the constructor's order.
    super.unbind();
  }
}
