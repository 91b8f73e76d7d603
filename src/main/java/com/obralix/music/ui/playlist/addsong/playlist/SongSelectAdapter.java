/*
 * Shows a list of songs as rows with a checkbox and a chosen marker, and collects the songs the
 * user ticks. The song list is held by reference, so the adapter reads whatever the caller's list
 * holds at each bind. All holders share one selectedSongs list; a click on the checkbox or
 * anywhere on the row toggles the song in it and redraws every row, so each checkbox and marker
 * again matches the list.
 */
package com.obralix.music.ui.playlist.addsong.playlist;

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
import com.obralix.music.data.models.Song;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to show list of songs to select
 */
public class SongSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<Song> songs;
    /**
     * Live selection list; getSelectedSongs returns this same object, not a copy, so later taps
     * change what a caller already holds.
     */
    private List<Song> selectedSongs = new ArrayList<>();

    public SongSelectAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    public List<Song> getSelectedSongs() {
        return selectedSongs;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_song_select, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Row count follows the caller's list, so changes to it need a notify call from the
        // caller.
        return songs.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;

        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;

        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;

        @BindView(R.id.cb_item_song_selected)
        CheckBox cbItemSongSelected;

        @BindView(R.id.iv_item_add_song_chosen)
        ImageView ivSongSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Empties the two text fields so a recycled row shows no old song text.
         */
        @Override
        protected void clear() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }


        /**
         * Holders are recycled, so every bind must reset the chosen marker, the checked state and
         * both click listeners; otherwise a row would keep the state and song of its previous
         * position.
         */
        @Override
        public void bind(int position) {
            super.bind(position);
            final Song song = songs.get(position);

            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());

            // Avatar is loaded from the song's data value into the image view.
            ToastUtils.loadSongAvatar(context, song.getData(), ivItemSongAvatar);

            if (selectedSongs.contains(song)) {
                ivSongSelected.setVisibility(View.VISIBLE);
            } else {
                ivSongSelected.setVisibility(View.GONE);
            }
            // Checkbox state is set from the list rather than kept by the view, so it stays right
            // after scrolling.
            cbItemSongSelected.setChecked(selectedSongs.contains(song));
            cbItemSongSelected.setOnClickListener(v -> onCheckboxClicked(song, v));

            itemView.setOnClickListener(v -> onItemClicked(song, v));

        }

        /**
         * Toggles membership: a selected song is removed, any other is added, so the same song
         * never appears twice. notifyDataSetChanged redraws all rows, not just this one.
         */
        private void onCheckboxClicked(Song song, View view) {
            if (selectedSongs.contains(song)) {
                selectedSongs.remove(song);
            } else {
                selectedSongs.add(song);
            }
            notifyDataSetChanged();
        }


        /**
         * Same toggle as the checkbox, so tapping the row body also selects or unselects.
         */
        private void onItemClicked(Song song, View v) {

            if (selectedSongs.contains(song)) {
                selectedSongs.remove(song);
            } else {
                selectedSongs.add(song);
            }
            notifyDataSetChanged();
        }
    }
}
