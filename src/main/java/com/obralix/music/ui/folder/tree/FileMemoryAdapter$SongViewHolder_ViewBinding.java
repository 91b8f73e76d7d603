/*
 * Connects a SongViewHolder's fields to the views of one song row and later releases them.
 * ButterKnife.bind in the holder's constructor builds this object, and its constructor fills every
 * field from the row; unbind then nulls them and can run only once per binding.
 */
package com.obralix.music.ui.folder.tree;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

public class FileMemoryAdapter$SongViewHolder_ViewBinding implements Unbinder {
   private FileMemoryAdapter.SongViewHolder target;

   public FileMemoryAdapter$SongViewHolder_ViewBinding(FileMemoryAdapter.SongViewHolder target, View source) {
      this.target = target;
      // Each lookup is required: if the row lacks the id or the view has another type, the call
      // throws, and the quoted field name appears in that error.
      target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
      target.ivItemNormal = Utils.findRequiredViewAsType(source, R.id.iv_item_normal, "field 'ivItemNormal'", ImageView.class);
      target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
      target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
      target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
      target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
      target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
      target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
   }

   @Override
   public void unbind() {
      FileMemoryAdapter.SongViewHolder target = this.target;
      // A second unbind throws, because the target was already cleared on the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      // Nulling every field removes the holder's references to the row's views.
      target.ivItemSongVisualization = null;
      target.ivItemNormal = null;
      target.ivItemSongAvatar = null;
      target.tvItemSongTitle = null;
      target.tvItemSongArtist = null;
      target.ibItemSongMore = null;
      target.tvItemSongDuration = null;
      target.rlSong = null;
   }
}
