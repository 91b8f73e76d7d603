/*
 * Binds each view field of a SongAdapter.ViewHolder to its child in the row view by resource id,
 * and clears those fields again on unbind. The constructor looks up all eight views at once and
 * fails if any id is missing or has the wrong type, keeping the holder as target. unbind drops the
 * target and nulls the same fields, and can succeed only once per binding.
 */
package com.obralix.music.ui.songs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

public class SongAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields were filled. unbind sets it to null so that a second call can be
     * detected.
     */
    private SongAdapter.ViewHolder target;

    public SongAdapter$ViewHolder_ViewBinding(SongAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // findRequiredViewAsType throws if the id is absent from the row view or the view is not
        // of the given class. The quoted text names the field in that error.
        viewHolder.ivItemSongVisualization = Utils.findRequiredViewAsType(view, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
        viewHolder.ivItemNormal = Utils.findRequiredViewAsType(view, R.id.iv_item_normal, "field 'ivItemNormal'", ImageView.class);
        viewHolder.ivItemSongAvatar = Utils.findRequiredViewAsType(view, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        viewHolder.tvItemSongTitle = Utils.findRequiredViewAsType(view, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        viewHolder.tvItemSongArtist = Utils.findRequiredViewAsType(view, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        viewHolder.ibItemSongMore = Utils.findRequiredViewAsType(view, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
        viewHolder.tvItemSongDuration = Utils.findRequiredViewAsType(view, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
        viewHolder.rlSong = Utils.findRequiredViewAsType(view, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SongAdapter.ViewHolder viewHolder = this.target;
        if (viewHolder == null) {
            // A second unbind on the same binding ends here, because the first call already set
            // target to null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared before the fields, so the guard above catches any later call.
            this.target = null;
            viewHolder.ivItemSongVisualization = null;
            viewHolder.ivItemNormal = null;
            viewHolder.ivItemSongAvatar = null;
            viewHolder.tvItemSongTitle = null;
            viewHolder.tvItemSongArtist = null;
            viewHolder.ibItemSongMore = null;
            viewHolder.tvItemSongDuration = null;
            viewHolder.rlSong = null;
        }
    }
}
