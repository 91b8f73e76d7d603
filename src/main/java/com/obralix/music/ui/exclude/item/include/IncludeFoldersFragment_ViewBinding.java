/*
 * Connects IncludeFoldersFragment to its inflated layout. The constructor looks up five views by
 * id and stores them in the fragment's bound fields. unbind sets those fields back to null and
 * then lets BaseFragment_ViewBinding clear its own part. Every lookup is required, so a layout
 * lacking one of these ids fails when binding.
 */
package com.obralix.music.ui.exclude.item.include;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class IncludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
    private IncludeFoldersFragment target;

    public IncludeFoldersFragment_ViewBinding(IncludeFoldersFragment target, View source) {
        // The base binding runs first, so its fields are set before these.
        super(target, source);

        this.target = target;

        target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        IncludeFoldersFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvExInSongs = null;
        target.ivSongNoSong = null;
        target.tvSongNoSong = null;
        target.llAdsContainerEmptySong = null;
        target.fab = null;

        super.unbind();
    }
}
