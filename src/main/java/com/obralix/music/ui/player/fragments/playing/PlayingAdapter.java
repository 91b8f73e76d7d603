package com.obralix.music.ui.player.fragments.playing;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.ToastUtils;

/**
 * The play queue, used by PlayingListFragment and the lock screen. It reads
 * MusicPlayer.getPlayingQueue() on every call instead of keeping a list, because the service
 * replaces the queue list (shuffle, a new queue); so notifyDataSetChanged is all a queue or song
 * change needs. The current song is marked, and a tap plays that queue index.
 */
public class PlayingAdapter extends RecyclerView.Adapter<PlayingAdapter.ViewHolder> {
    private Context context;

    public PlayingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playing_song, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return MusicPlayer.getPlayingQueue().size();
    }

    /**
     * The queue index of the current song, or -1 while nothing is bound or queued.
     */
    private static int getCurrentIndex() {
        return MusicPlayer.service != null ? MusicPlayer.service.getPosition() : -1;
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_playing_song_mark)
        ImageView ivPlayingSongMark;
        @BindView(R.id.tv_playing_song_title)
        TextView tvPlayingSongTitle;
        @BindView(R.id.tv_playing_song_artist)
        TextView tvPlayingSongArtist;
        @BindView(R.id.tv_playing_song_duration)
        TextView tvPlayingSongDuration;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(v -> onPlaySong());
        }

        @Override
        protected void clear() {
            tvPlayingSongTitle.setText("");
            tvPlayingSongArtist.setText("");
            tvPlayingSongDuration.setText("");
            ivPlayingSongMark.setVisibility(View.INVISIBLE);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Song song = MusicPlayer.getPlayingQueue().get(position);
            boolean current = position == getCurrentIndex();
            tvPlayingSongTitle.setText(song.getTitle());
            tvPlayingSongTitle.setTextColor(ContextCompat.getColor(context, current ? R.color.green_common : R.color.white));
            tvPlayingSongArtist.setText(song.getArtistName());
            tvPlayingSongDuration.setText(ToastUtils.formatDuration(song.getDuration()));
            ivPlayingSongMark.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Plays this row of the queue.
         */
        private void onPlaySong() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                MusicPlayer.playSongAt(position);
            }
        }
    }
}
