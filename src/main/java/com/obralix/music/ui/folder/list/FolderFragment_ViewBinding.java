/*
 * Binds FolderFragment's views from the inflated layout after the base class has done its binding,
 * and wires touches on the show-root switch to switchStatus and clicks on the search box to
 * fakeClick. Both wired views are kept so that unbind can remove their listeners, null every
 * field, and then hand off to the base unbind. A layout that lacks any required id fails at bind
 * time.
 */
package com.obralix.music.ui.folder.list;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class FolderFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FolderFragment fragment;

  /**
   * Holds the show-root switch so unbind can clear its touch listener.
   */
  private View view2131296332;

  /**
   * Holds the search box so unbind can clear its click listener.
   */
  private View view2131296309;

  @SuppressLint("ClickableViewAccessibility")
  public FolderFragment_ViewBinding(final FolderFragment fragment, View source) {
    // The base binding runs first, so BaseFragment's own fields are set before this class's fields
    // are.
    super(fragment, source);

    this.fragment = fragment;

    View view;
    fragment.rvFolders = Utils.findRequiredViewAsType(source, R.id.rv_folders, "field 'rvFolders'", RecyclerView.class);
    fragment.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    fragment.ivNoFolders = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoFolders'", ImageView.class);
    fragment.llAdsContainerEmptyFolder = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyFolder'", LinearLayout.class);
    fragment.tvNoFolders = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoFolders'", TextView.class);
    fragment.frTreeFolder = Utils.findRequiredViewAsType(source, R.id.fr_tree_folder, "field 'frTreeFolder'", FrameLayout.class);
    fragment.frFolderDetail = Utils.findRequiredViewAsType(source, R.id.fr_folder_details, "field 'frFolderDetail'", FrameLayout.class);
    // The switch is looked up once as a plain View for the listener, then cast to SwitchCompat for
    // the field.
    view = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
    fragment.swShowRoot = Utils.castView(view, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    view2131296332 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Casts the touched view to SwitchCompat before passing it on; the value switchStatus
        // returns decides whether the touch is consumed.
        return fragment.switchStatus(Utils.castParam(p0, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch' and method 'fakeClick'");
    fragment.boxSearch = view;
    view2131296309 = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.fakeClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FolderFragment fragment = this.fragment;
    // A second unbind throws, because the fragment reference is cleared first.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.rvFolders = null;
    fragment.swipeRefreshFolders = null;
    fragment.ivNoFolders = null;
    fragment.llAdsContainerEmptyFolder = null;
    fragment.tvNoFolders = null;
    fragment.frTreeFolder = null;
    fragment.frFolderDetail = null;
    fragment.swShowRoot = null;
    fragment.boxSearch = null;

    view2131296332.setOnTouchListener(null);
    view2131296332 = null;
    view2131296309.setOnClickListener(null);
    view2131296309 = null;

    // The base class is unbound last, after this class's fields and listeners.
    super.unbind();
  }
}
