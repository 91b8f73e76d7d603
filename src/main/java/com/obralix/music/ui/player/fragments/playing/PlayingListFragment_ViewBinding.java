/*
 * Sets and clears the fragment's rvPlayingList field, and chains to BaseFragment_ViewBinding in
 * both directions for the base class's bindings.
 */
package com.obralix.music.ui.player.fragments.playing;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

/**
 * Binds the queue list of fragment_playing_list; a missing view fails when binding.
 */
public class PlayingListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PlayingListFragment target;

  public PlayingListFragment_ViewBinding(PlayingListFragment target, View source) {
    // The base bindings run before this class sets its own field.
    super(target, source);

    this.target = target;

    target.rvPlayingList = Utils.findRequiredViewAsType(source, R.id.rv_playing_list, "field 'rvPlayingList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayingListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPlayingList = null;

    // The own field is cleared first and the base unbinding runs last, the reverse of the binding
    // order.
    super.unbind();
  }
}
