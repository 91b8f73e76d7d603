/*
 * Connects AlbumDetailsFragment to its layout, in the same way as ArtistDetailsFragment_ViewBinding:
 * required lookups for the fields, debounced click listeners for the @OnClick methods, and an
 * unbind that clears both once and then unbinds the base bindings.
 */
package com.obralix.music.ui.album.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

/**
 * Nothing may touch the target's bound fields until this constructor has run.
 */
public class AlbumDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held until unbind; setting it to null marks the bindings as cleared, so the check in unbind
   * catches a second call.
   */
  private AlbumDetailsFragment target;

  /**
   * Each clickable view is kept so that unbind can remove its listener.
   */
  private View sortListView;

  private View shuffleAllView;

  private View editTagsView;

  private View backView;

  private View rootContainerView;

  public AlbumDetailsFragment_ViewBinding(final AlbumDetailsFragment target, View source) {
    // The superclass runs first and fills the optional base fields, then the required fields below
    // are filled.
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout or the view has another type,
    // and the message names the field. These ids are the ones the artist detail layout uses.
    target.rvAlbumDetail = Utils.findRequiredViewAsType(source, R.id.rv_artist_detail, "field 'rvAlbumDetail'", RecyclerView.class);
    target.swipeRefreshAlbumDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artist_detail, "field 'swipeRefreshAlbumDetail'", SwipeRefreshLayout.class);
    target.tvAlbumDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_detail_title, "field 'tvAlbumDetailTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_edit_tags, "method 'editTags'");
    editTagsView = view;
    // A debouncing listener drops rapid repeat taps, so one tap opens only one tag dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editTags();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shuft_list, "method 'shuffAllSong'");
    shuffleAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shuffAllSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
    sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because sortListSong uses it as the anchor for the sort
        // menu.
        target.sortListSong(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_artist_detail_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    rootContainerView = view;
    // With a click listener set, the root becomes clickable and takes up taps, so they do not
    // reach views behind the fragment; fakeClick itself does nothing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAlbumDetail = null;
    target.swipeRefreshAlbumDetail = null;
    target.tvAlbumDetailTitle = null;

    // Each listener is removed before its field is cleared, so the view no longer holds the
    // fragment.
    editTagsView.setOnClickListener(null);
    editTagsView = null;
    shuffleAllView.setOnClickListener(null);
    shuffleAllView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    backView.setOnClickListener(null);
    backView = null;
    rootContainerView.setOnClickListener(null);
    rootContainerView = null;

    // The base bindings are cleared last, and their own once-only check applies to them too.
    super.unbind();
  }
}
