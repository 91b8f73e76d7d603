/*
 * Shows a list of Song rows in a RecyclerView and forwards taps to a SongListView listener. The
 * adapter keeps the caller's list by reference, so its size and contents follow whatever the
 * caller puts in it before notifying. Each ViewHolder reads the song at its position in bind and
 * fills the title, artist, duration and avatar. It then picks one of three indicator states by
 * comparing the song with MusicPlayer's current song. A tap on the row goes to the listener's
 * onSongClick, and a tap on the more button goes to its showSongMenu, tagged with tagId.
 */
package com.obralix.music.ui.songs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;

import java.util.List;

/**
 * Used in {@link SongsFragment} as adapter
 */

public class SongAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    /**
     * May be null. Rows then use the item_song_no_press layout, the more button is collapsed, and
     * taps reach no handler.
     */
    private SongListView listener;
    /**
     * Holds the caller's list object itself, so getItemCount and bind always read its current
     * contents.
     */
    private List<Song> songs;
    /**
     * Set as the more button's view tag before showSongMenu is called. It stays 0 until setTagId
     * is called.
     */
    private long tagId = 0;

    public SongAdapter(Context context, List<Song> list, SongListView listener) {
        this.context = context;
        this.songs = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null listener selects item_song_no_press, otherwise item_song. attachToRoot is false
        // because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(listener == null ? R.layout.item_song_no_press : R.layout.item_song, parent, false);
        return new ViewHolder(view);
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Delegates to the holder's bind, which looks up the song by this position.
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return this.songs.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;

        @BindView(R.id.iv_item_normal)
        ImageView ivItemNormal;

        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;

        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;

        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;

        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;

        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;

        @BindView(R.id.rl_song)
        RelativeLayout rlSong;

        /**
         * Minimum gap between two accepted row taps: a tap within 400 ms of the last accepted one
         * is ignored.
         */
        private final long clickIntervalMs = 400;
        /**
         * Time of the last accepted tap, kept per holder. It starts at 0, so the first tap always
         * passes.
         */
        private long lastClickTime = 0;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            if (listener == null) {
                // With no listener the more button has no handler, so its width is set to 0 while
                // it stays in the layout.
                ibItemSongMore.getLayoutParams().width = 0;
            }
        }

        @Override
        protected void clear() {
            // Resets the row to blank text and the idle wave icon. The avatar and the visibility
            // of the two indicator images are left as they are.
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
            ivItemNormal.setImageResource(R.drawable.music_wave);
        }

        @Override
        public void bind(final int adapterPosition) {
            super.bind(adapterPosition);

            final Song song = songs.get(adapterPosition);
            String songPath = song.getData();
            // The avatar is loaded from the song's path, which is the value of getData.
            ToastUtils.loadSongAvatar(context, songPath, ivItemSongAvatar);
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(ToastUtils.formatDuration(song.getDuration()));
            ivItemNormal.setImageResource(R.drawable.music_wave);
            // There are three states. If the current song is playing and matches this one, the
            // animated wave shows in the visualization view. If the current song has the same
            // cursorId but is not playing, the static active wave shows there. Any other song
            // shows the plain icon. Note that the playing case compares data paths while the
            // paused case compares cursorId.
            if (MusicPlayer.isPlaying()
                    && (MusicPlayer.getCurrentSong().getData().equals(song.getData()))) {
                DebugLog.loge("Playing : " + song.getTitle());

                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                // Glide animates the raw wave resource into the visualization view. The paused
                // branch sets a static drawable on the same view instead.
                Glide.with(context).load(R.raw.wave).into(ivItemSongVisualization);
            } else if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                DebugLog.loge("Pause : " + song.getTitle());

                ivItemSongVisualization.setVisibility(View.VISIBLE);
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
            } else {
                ivItemSongVisualization.setVisibility(View.GONE);
                ivItemNormal.setVisibility(View.VISIBLE);
            }

            // Listeners are replaced on every bind, so the captured song and position match the
            // row's current content when a holder is reused.
            ibItemSongMore.setOnClickListener(v -> this.onMoreClicked(song, adapterPosition, v));

            itemView.setOnClickListener(v -> this.onItemClicked(song, adapterPosition, v));
        }

        private void onMoreClicked(final Song song, final int position, View v) {
            if (listener != null) {
                // tagId is stored as the clicked view's tag before the listener receives that
                // view.
                v.setTag(tagId);
                listener.showSongMenu(v, song, position);
            }
        }

        private void onItemClicked(final Song song, final int position, View v) {
            // Example: taps at 1000 ms and 1300 ms are 300 ms apart, below 400, so the second
            // returns here. A tap at 1450 ms is 450 ms after the last accepted one, so it passes
            // and becomes the new lastClickTime.
            long now = System.currentTimeMillis();
            if (now - lastClickTime < clickIntervalMs) {
                return;
            }
            // The time is recorded even when listener is null, so the debounce behaves the same
            // either way.
            lastClickTime = now;
            if (listener != null) {
                listener.onSongClick(song, position);
            }
        }
    }
}
