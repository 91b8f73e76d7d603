/*
 * Binds the five views of one selectable song row to a SongSelectAdapter.ViewHolder by resource id
 * and nulls them again on unbind. A required view that is missing or of the wrong type makes the
 * constructor throw.
 */
package com.obralix.music.ui.playlist.addsong.playlist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

public class SongSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind, which is how a second unbind is detected.
   */
  private SongSelectAdapter.ViewHolder target;

  public SongSelectAdapter$ViewHolder_ViewBinding(SongSelectAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.cbItemSongSelected = Utils.findRequiredViewAsType(source, R.id.cb_item_song_selected, "field 'cbItemSongSelected'", CheckBox.class);
    target.ivSongSelected = Utils.findRequiredViewAsType(source, R.id.iv_item_add_song_chosen, "field 'ivSongSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    SongSelectAdapter.ViewHolder target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.cbItemSongSelected = null;
    target.ivSongSelected = null;
  }
}
