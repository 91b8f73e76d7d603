/*
 * Connects PlayerSongView's widget fields and click handlers to the views in its inflated layout,
 * and later disconnects them. The constructor looks up each view by id, failing if any is absent
 * or of the wrong type, and installs debouncing click listeners that forward to onPlay,
 * onPlayNext, onPlayPrev and onOpenPlayerScreen. The clickable views are kept in fields so unbind
 * can clear their listeners, and unbind may succeed only once.
 */
package com.obralix.music.ui.main;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.custom.CircleImageView;

public class PlayerSongView_ViewBinding implements Unbinder {
  private PlayerSongView target;

  private View viewPlayingPlay;

  private View viewPlayingNext;

  private View viewPlayingPrev;

  private View viewPlayerContainer;

  /**
   * source is the root view searched for every id.
   */
  public PlayerSongView_ViewBinding(final PlayerSongView target, View source) {
    this.target = target;

    View view;
    target.pbPlayingSong = Utils.findRequiredViewAsType(source, R.id.pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
    target.ivCoverPlayingSong = Utils.findRequiredViewAsType(source, R.id.iv_cover_playing_song, "field 'ivCoverPlayingSong'", CircleImageView.class);
    target.tvPlayingSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_title, "field 'tvPlayingSongTitle'", TextView.class);
    target.tvPlayingSongAuthor = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_author, "field 'tvPlayingSongAuthor'", TextView.class);
    target.pbProgressbar = Utils.findRequiredViewAsType(source, R.id.pb_progressbar, "field 'pbProgressbar'", ProgressBar.class);
    // The play button is both a field and a click target, so it is found once, cast for the field
    // and remembered for unbind.
    view = Utils.findRequiredView(source, R.id.iv_playing_play, "field 'ivPlayingPlay' and method 'onPlay'");
    target.ivPlayingPlay = Utils.castView(view, R.id.iv_playing_play, "field 'ivPlayingPlay'", AppCompatImageView.class);
    viewPlayingPlay = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_playing_next, "field 'ivPlayingNext' and method 'onPlayNext'");
    target.ivPlayingNext = Utils.castView(view, R.id.iv_playing_next, "field 'ivPlayingNext'", AppCompatImageView.class);
    viewPlayingNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_playing_prev, "field 'ivPlayingPrev' and method 'onPlayPrev'");
    target.ivPlayingPrev = Utils.castView(view, R.id.iv_playing_prev, "field 'ivPlayingPrev'", AppCompatImageView.class);
    viewPlayingPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPrev();
      }
    });
    // The container is only a click target and has no field on the target.
    view = Utils.findRequiredView(source, R.id.rl_home_player_container, "method 'onOpenPlayerScreen'");
    viewPlayerContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenPlayerScreen();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerSongView target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the target no longer holds views; using them afterwards would
    // throw a NullPointerException.
    target.pbPlayingSong = null;
    target.ivCoverPlayingSong = null;
    target.tvPlayingSongTitle = null;
    target.tvPlayingSongAuthor = null;
    target.pbProgressbar = null;
    target.ivPlayingPlay = null;
    target.ivPlayingNext = null;
    target.ivPlayingPrev = null;

    // Listeners are cleared through the remembered views, since the target holds no reference to
    // the container.
    viewPlayingPlay.setOnClickListener(null);
    viewPlayingPlay = null;
    viewPlayingNext.setOnClickListener(null);
    viewPlayingNext = null;
    viewPlayingPrev.setOnClickListener(null);
    viewPlayingPrev = null;
    viewPlayerContainer.setOnClickListener(null);
    viewPlayerContainer = null;
  }
}
