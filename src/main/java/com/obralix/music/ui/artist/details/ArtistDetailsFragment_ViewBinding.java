/*
 * Connects ArtistDetailsFragment to its layout. It finds each required view by id, assigns the
 * @BindView fields and attaches click listeners that forward to the fragment's @OnClick methods.
 * Every clicked view is kept in a field so unbind can remove its listener. unbind clears the
 * fragment fields and listeners, then unbinds the base bindings, and it can run only once.
 */
package com.obralix.music.ui.artist.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class ArtistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ArtistDetailsFragment target;

  private View sortListView;

  private View shuffleAllView;

  private View backView;

  private View rootContainerView;

  public ArtistDetailsFragment_ViewBinding(final ArtistDetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string names the field in the error raised when the id is missing from the
    // layout.
    target.rvArtistDetail = Utils.findRequiredViewAsType(source, R.id.rv_artist_detail, "field 'rvArtistDetail'", RecyclerView.class);
    target.swipeRefreshArtistDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artist_detail, "field 'swipeRefreshArtistDetail'", SwipeRefreshLayout.class);
    target.tvArtistDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_detail_title, "field 'tvArtistDetailTitle'", TextView.class);
    // One lookup serves both the btnShuffleAll field and the shuffAllSong click handler.
    view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
    target.btnShuffleAll = view;
    shuffleAllView = view;
    // ButterKnife's DebouncingOnClickListener collapses rapid repeated clicks before forwarding to
    // the fragment.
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
        // Only sortListSong takes the clicked view, which it uses to anchor the sort menu.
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
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    ArtistDetailsFragment target = this.target;
    // A null target means unbind already ran, so a second call fails instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvArtistDetail = null;
    target.swipeRefreshArtistDetail = null;
    target.tvArtistDetailTitle = null;
    target.btnShuffleAll = null;

    // Removing the listeners drops their references to the fragment captured in the anonymous
    // classes.
    shuffleAllView.setOnClickListener(null);
    shuffleAllView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    backView.setOnClickListener(null);
    backView = null;
    rootContainerView.setOnClickListener(null);
    rootContainerView = null;

    // The base bindings are released after this class's own bindings.
    super.unbind();
  }
}
