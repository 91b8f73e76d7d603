/*
 * Connects WallpaperFragment to fragment_wallpaper. The constructor fills rvWallpaper and wires
 * the back button to onBack. unbind undoes both before handing over to the base binding.
 */
package com.obralix.music.ui.wallpaper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

/**
 * Binds the grid and the back button of fragment_wallpaper; a missing view fails when binding.
 */
public class WallpaperFragment_ViewBinding extends BaseFragment_ViewBinding {
  private WallpaperFragment target;

  /**
   * This view is kept so that unbind can remove the click listener set on it.
   */
  private View ivWallpaperBackView;

  public WallpaperFragment_ViewBinding(final WallpaperFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvWallpaper = Utils.findRequiredViewAsType(source, R.id.rv_wallpaper, "field 'rvWallpaper'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_wallpaper_back, "method 'onBack'");
    ivWallpaperBackView = view;
    // The debouncing listener passes on only one of several very quick taps. This way a double tap
    // does not pop the back stack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    WallpaperFragment target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWallpaper = null;

    ivWallpaperBackView.setOnClickListener(null);
    ivWallpaperBackView = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
