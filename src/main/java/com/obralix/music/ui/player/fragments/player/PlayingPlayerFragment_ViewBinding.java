/*
 * Fills PlayingPlayerFragment's two view fields from the inflated layout, failing if either id is
 * missing or of the wrong type, and clears them again on unbind.
 */
package com.obralix.music.ui.player.fragments.player;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;
import com.obralix.music.ui.custom.CircleImageView;

public class PlayingPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PlayingPlayerFragment target;

  public PlayingPlayerFragment_ViewBinding(PlayingPlayerFragment target, View source) {
    super(target, source);

    this.target = target;

    target.ivSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
    target.llAdsContainerEmpty = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmpty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PlayingPlayerFragment target = this.target;
    // A second unbind throws, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Both fields are nulled before the base class unbinds its own.
    target.ivSongAvatar = null;
    target.llAdsContainerEmpty = null;

    super.unbind();
  }
}
