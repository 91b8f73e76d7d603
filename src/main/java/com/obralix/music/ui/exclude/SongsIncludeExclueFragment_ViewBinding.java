/*
 * Assigns the five view fields of SongsIncludeExclueFragment by looking up their ids in the
 * fragment's inflated root. Every lookup is required, so a missing view or one of the wrong type
 * fails in the constructor with the quoted field name in the message. unbind reverses this,
 * leaving the fragment with no references to the destroyed views.
 */
package com.obralix.music.ui.exclude;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

public class SongsIncludeExclueFragment_ViewBinding implements Unbinder {
  private SongsIncludeExclueFragment target;

  public SongsIncludeExclueFragment_ViewBinding(SongsIncludeExclueFragment target, View source) {
    this.target = target;

    target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    target.tvTitleDialogSongInFolder = Utils.findRequiredViewAsType(source, R.id.tv_title_dialog_song_in_folder, "field 'tvTitleDialogSongInFolder'", TextView.class);
  }

  @Override
  public void unbind() {
    SongsIncludeExclueFragment target = this.target;
    // target is cleared before the fields, so calling unbind a second time throws instead of
    // silently nulling them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSongs = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.tvTitleDialogSongInFolder = null;
  }
}
