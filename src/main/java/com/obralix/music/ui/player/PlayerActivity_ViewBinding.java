/*
 * Connects PlayerActivity's annotated fields and click methods to views in the inflated layout,
 * and disconnects them on unbind. The constructor looks up each required view by id, casts it to
 * the field's type and stores it on the target. The four clickable views are also kept here so
 * that unbind can remove their listeners. Clicks pass through DebouncingOnClickListener, which
 * ignores rapid repeat taps, before calling the activity method. unbind may run only once: it
 * clears the target fields, then the listeners, then the base class bindings.
 */
package com.obralix.music.ui.player;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.obralix.music.ui.base.BaseActivity_ViewBinding;

public class PlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlayerActivity target;

  private View ibPlayerMoreView;

  private View ibPlayerBackView;

  private View ibPlayerTimerView;

  private View ibPlayerBackgroundView;

  /**
   * A missing id makes the lookup throw; the description string names the field or method in that
   * error.
   */
  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivPlayerBackground = Utils.findRequiredViewAsType(source, R.id.iv_player_background, "field 'ivPlayerBackground'", AppCompatImageView.class);
    target.pagerPlayer = Utils.findRequiredViewAsType(source, R.id.pager_player, "field 'pagerPlayer'", ViewPager.class);
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    // ib_player_more is both a field and a click target, so it is found once, then cast for the
    // field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.ib_player_more, "field 'ibPlayerMore' and method 'onShowMoreOptions'");
    target.ibPlayerMore = Utils.castView(view, R.id.ib_player_more, "field 'ibPlayerMore'", ImageButton.class);
    ibPlayerMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMoreOptions();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    view = Utils.findRequiredView(source, R.id.ib_player_back, "method 'onBack'");
    ibPlayerBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_player_timer, "method 'onSetTimer'");
    ibPlayerTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_player_setting_background, "method 'onSetBackground'");
    ibPlayerBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetBackground();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    // The target is set to null on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlayerBackground = null;
    target.pagerPlayer = null;
    target.frPlayerControls = null;
    target.ibPlayerMore = null;
    target.llBannerBottom = null;
    target.viewPagerIndicator = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // listener classes.
    ibPlayerMoreView.setOnClickListener(null);
    ibPlayerMoreView = null;
    ibPlayerBackView.setOnClickListener(null);
    ibPlayerBackView = null;
    ibPlayerTimerView.setOnClickListener(null);
    ibPlayerTimerView = null;
    ibPlayerBackgroundView.setOnClickListener(null);
    ibPlayerBackgroundView = null;

    super.unbind();
  }
}
