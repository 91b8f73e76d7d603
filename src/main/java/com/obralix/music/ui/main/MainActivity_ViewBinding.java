/*
 * Connects MainActivity's view fields to the views in a given root: each id is looked up as a
 * required view, cast to the field's type where one is named, and assigned, after the base class
 * binds its own fields. The progress overlay also gets a debouncing click listener that calls
 * fakeClickProgress. unbind reverses this: it throws if already cleared, nulls every field and the
 * listener, then lets the base class unbind.
 */
package com.obralix.music.ui.main;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.github.clans.fab.FloatingActionMenu;
import com.obralix.music.ui.base.BaseActivity_ViewBinding;
import com.obralix.music.ui.custom.smarttablayout.SmartTabLayout;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity reference is cleared.
   */
  private View progressLoadingView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mainScreen = Utils.findRequiredView(source, R.id.main_screen, "field 'mainScreen'");
    target.pagerTab = Utils.findRequiredViewAsType(source, R.id.pager_tab, "field 'pagerTab'", SmartTabLayout.class);
    target.pagerMain = Utils.findRequiredViewAsType(source, R.id.pager_main, "field 'pagerMain'", ViewPager.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    target.rlSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rlSplash'", RelativeLayout.class);
    // Looked up once and used for both the field and the click binding; the message names both, so
    // a missing view reports each.
    view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
    target.mProgressLoading = Utils.castView(view, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    progressLoadingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClickProgress();
      }
    });
    target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionMenu.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call fails here, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainScreen = null;
    target.pagerTab = null;
    target.pagerMain = null;
    target.llBannerBottom = null;
    target.frPlayerControls = null;
    target.rlSplash = null;
    target.mProgressLoading = null;
    target.fabCreatePlaylist = null;
    target.appBarLayout = null;

    progressLoadingView.setOnClickListener(null);
    progressLoadingView = null;

    // Base fields are cleared last, after this class's own.
    super.unbind();
  }
}
