/*
 * Lists playlists as checkable rows and records which ones the user picks. At bind time each row's
 * checked state is taken from selectedPlaylistIds, and a click on either the row or its checkbox
 * toggles that playlist's id in the list and rebinds every row. The playlist whose id equals
 * currentPlaylistId cannot be picked: its checkbox is disabled, and a click on its row shows a
 * toast instead. getSelectedPlaylistIds hands out the picks.
 */
package com.obralix.music.ui.playlist.addsong.song;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<Playlist> playlists;

    /**
     * Ids in the order they were picked; an id is added only when it is absent, so each appears at
     * most once.
     */
    private List<Long> selectedPlaylistIds = new ArrayList<>();

    /**
     * -1 means no playlist is excluded; the constructor always overwrites this default.
     */
    private long currentPlaylistId = -1L;

    public SongToPlaylistAdapter(Context context, List<Playlist> playlists, long currentPlaylistId) {
        this.context = context;
        this.playlists = playlists;
        this.currentPlaylistId = currentPlaylistId;
    }

    /**
     * Every view type gets the same row layout, inflated without attaching so the RecyclerView can
     * add it itself.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_playlist_add_song, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_song_to_pl_avatar)
        ImageView ivItemSongToPlAvatar;
        @BindView(R.id.tv_item_song_to_pl_name)
        TextView tvItemSongToPlName;
        @BindView(R.id.cb_item_playlist_selected)
        CheckBox cbItemPlaylistSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {
            tvItemSongToPlName.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Playlist playlist = playlists.get(position);
            ivItemSongToPlAvatar.setImageResource(R.drawable.ic_img_playlist_default);

            // setting name
            tvItemSongToPlName.setText(playlist.getShowedPlaylistName());

            // The checked state is set in both branches because a recycled holder keeps whatever
            // state its previous playlist left.
            if (selectedPlaylistIds.contains(playlist.getId())) {
                cbItemPlaylistSelected.setChecked(true);
            } else {
                cbItemPlaylistSelected.setChecked(false);
            }

            // Disabling only the checkbox still leaves the row clickable, which is why
            // onItemClicked repeats the self check.
            if (currentPlaylistId != -1L && currentPlaylistId == playlist.getId()) {
                cbItemPlaylistSelected.setEnabled(false);
            } else {
                cbItemPlaylistSelected.setEnabled(true);
            }
            cbItemPlaylistSelected.setOnClickListener(v -> onCheckboxClicked(playlist, v));

            itemView.setOnClickListener(v -> onItemClicked(playlist, v));
        }

        private void onCheckboxClicked(Playlist playlist, View v) {
            if (currentPlaylistId != -1L && currentPlaylistId == playlist.getId()) {
                ToastUtils.showToast(context, R.string.msg_add_playlist_to_self);
                return;
            }

            if (selectedPlaylistIds.contains(playlist.getId())) {
                selectedPlaylistIds.remove(playlist.getId());
            } else {
                selectedPlaylistIds.add(playlist.getId());
            }
            // Rebinding all rows resets each checkbox from selectedPlaylistIds, replacing the
            // toggle the CheckBox made on its own when it was clicked.
            notifyDataSetChanged();
        }

        private void onItemClicked(Playlist playlist, View v) {
            if (currentPlaylistId != -1L && currentPlaylistId == playlist.getId()) {
                ToastUtils.showToast(context, R.string.msg_add_playlist_to_self);
                return;
            }

            if (selectedPlaylistIds.contains(playlist.getId())) {
                selectedPlaylistIds.remove(playlist.getId());
            } else {
                selectedPlaylistIds.add(playlist.getId());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes also change which rows show
     * as checked.
     */
    public List<Long> getSelectedPlaylistIds() {
        return selectedPlaylistIds;
    }
}
