/*
 * Fills the fragment's view fields from the inflated layout and connects the floating button's
 * clicks to onAddFolderClick through a debouncing listener. Unbind nulls those fields, takes the
 * listener off the button and then lets the base binding release its own fields.
 */
package com.obralix.music.ui.exclude.item.exclude;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class ExcludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ExcludeFoldersFragment target;

  private View fabView;

  public ExcludeFoldersFragment_ViewBinding(final ExcludeFoldersFragment target, View source) {
    // The base binding runs first, so its fields are in place before this class fills its own.
    super(target, source);

    this.target = target;

    target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    View view;
    // One view serves both as the fab field and as the onAddFolderClick source; fabView keeps it
    // so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.fab_add_exclude_folder, "field 'fab' and method 'onAddFolderClick'");
    target.fab = Utils.castView(view, R.id.fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener drops a tap that comes too soon after one it has just handled, so a
    // quick double tap opens the include screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddFolderClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ExcludeFoldersFragment target = this.target;
    // Unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExInSongs = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.fab = null;

    // Removing the listener means the button no longer holds the fragment through the click
    // callback once it is unbound.
    fabView.setOnClickListener(null);
    fabView = null;

    // The base class is released last, after this class's own fields.
    super.unbind();
  }
}
