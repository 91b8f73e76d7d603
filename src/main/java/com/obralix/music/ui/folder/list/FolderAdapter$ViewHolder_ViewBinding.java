/*
 * Binds a folder row's six child views into a FolderAdapter.ViewHolder's fields when it is
 * constructed, and clears them again on unbind. Each lookup is required, so a layout that lacks
 * one of these ids fails while the holder is being built, not later on first use.
 */
package com.obralix.music.ui.folder.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

public class FolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FolderAdapter.ViewHolder holder;

  /**
   * Constructed by the holder's ButterKnife.bind call, with the row's inflated view as source.
   */
  public FolderAdapter$ViewHolder_ViewBinding(FolderAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    holder.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    holder.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
    holder.tvItemFolderCreated = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_created, "field 'tvItemFolderCreated'", TextView.class);
    holder.ibItemFolderMore = Utils.findRequiredViewAsType(source, R.id.ib_item_folder_more, "field 'ibItemFolderMore'", ImageButton.class);
    holder.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
  }

  /**
   * Can run only once: the holder reference is nulled before the fields are, so a second call
   * throws instead of clearing again.
   */
  @Override
  public void unbind() {
    FolderAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivItemFolderAvatar = null;
    holder.tvItemFolderTitle = null;
    holder.tvItemFolderPath = null;
    holder.tvItemFolderCreated = null;
    holder.ibItemFolderMore = null;
    holder.rlFolder = null;
  }
}
