/*
 * Feeds a RecyclerView with one row per FileInfo, drawing entries that carry a song with a song
 * layout and all others with a folder/file layout. The list is held by reference and replaced
 * through updateFiles; both inner holder classes read it by position at bind time, so the view
 * type and the bound holder always agree on whether the entry has a song. Folder rows report taps
 * to a FileItemListener and song rows to a SongListView, and taps are ignored while the matching
 * listener is null. Song rows also read MusicPlayer during each bind to mark the current track, so
 * their look depends on playback state.
 */
package com.obralix.music.ui.folder.tree;

import android.content.Context;
import android.support.annotation.Nullable;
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
import com.obralix.music.data.models.FileInfo;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.ui.songs.SongListView;
import com.obralix.music.utils.ToastUtils;
import com.obralix.music.utils.file.ActivityPermissionHelper;
import com.utility.DebugLog;

import java.io.File;
import java.util.List;

public class FileMemoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;


    private FileItemListener folderListener;
    private SongListView songListener;

    /**
     * Takes the new list without copying it and redraws every row, so later edits to the caller's
     * list object are seen by the adapter.
     */
    public void updateFiles(List<FileInfo> files) {

        this.files = files;
        notifyDataSetChanged();
    }

    private List<FileInfo> files;

    /**
     * Holders are inflated with the given context and bind against files, so files must be
     * non-null before the first layout pass, since getItemCount calls size on it.
     */
    public FileMemoryAdapter(Context context, List<FileInfo> files, FileItemListener listener, SongListView songListener) {
        this.context = context;
        this.files = files;
        this.songListener = songListener;
        this.folderListener = listener;
    }

    // 1 for song rows, 0 for folders and other files
    @Override
    public int getItemViewType(int position) {
        return files.get(position).song != null ? 1 : 0;
    }

    /**
     * Inflates item_song only for view type 1 (an entry with a song); any other type, including 0,
     * gets item_media_list.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media_list, parent, false));
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Row for a directory or a plain file; its thumbnail depends on whether the path is a folder,
     * a music file, or neither.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.item_thumbnail_image)
        ImageView thumbnail;
        @BindView(R.id.item_more_option)
        ImageView moreOption;
        @BindView(R.id.item_name_folder)
        TextView title;
        @Nullable
        @BindView(R.id.item_size)
        TextView itemSizeCount;
        @Nullable
        @BindView(R.id.item_create_time)
        TextView timeCreate;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Blanks the text so a recycled row shows nothing stale; the thumbnail is set or cleared in
         * bind.
         */
        @Override
        protected void clear() {
            title.setText("");
            if (timeCreate != null) {
                timeCreate.setText("");
            }
            if (itemSizeCount != null) {
                itemSizeCount.setText("");
            }
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            FileInfo file = files.get(position);
            String path = file.getPath();

            title.setText(file.getName());

            // Either the stored flag or a live filesystem check marks a folder, so an entry
            // without isDirectory set still gets the folder icon if its path is a directory on
            // disk.
            if (file.isDirectory || new File(file.getPath()).isDirectory()) {
                Glide.with(context).load(R.drawable.ic_folder).into(thumbnail);
            } else if (ActivityPermissionHelper.isMusicFile(path)) {
                Glide.with(context).load(R.drawable.ic_music_default).into(thumbnail);
            } else {
                // Neither folder nor music: clearing the image view keeps a recycled row from
                // showing the previous entry's icon.
                Glide.clear(thumbnail);
            }

            // Only layouts that include the creation-time view show the modified time, formatted
            // with the context's time format.
            if (timeCreate != null) {
                timeCreate.setText(ActivityPermissionHelper
                        .formatModifiedTime(path, ActivityPermissionHelper.getTimeFormat(context)));
            }

            // The lambdas capture file and position as they were at this bind; updateFiles
            // triggers a full rebind that replaces them.
            moreOption.setOnClickListener(view -> onMoreClicked(file, position, view));
            itemView.setOnClickListener(view -> onItemClicked(file, position, view));
        }

        private void onMoreClicked(FileInfo file, int position, View view) {
            if (folderListener != null) {
                folderListener.onMoreClicked(view, file, position);
            }
        }

        private void onItemClicked(FileInfo file, int position, View view) {
            if (folderListener != null) {
                folderListener.onItemClicked(view, file, position);
            }
        }
    }

    /**
     * Row for an entry carrying a Song; it shows title, artist, duration and cover, plus a marker
     * for the track the player reports as current.
     */
    public class SongViewHolder extends BaseViewHolder {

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
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
        @BindView(R.id.iv_item_normal)
        ImageView ivItemNormal;

        public SongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
            ivItemNormal.setImageResource(R.drawable.music_wave);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            // Non-null here, because getItemViewType gives type 1, and so this holder, only to
            // entries whose song is set.
            Song song = files.get(position).song;
            String songPath = song.getData();

            ToastUtils.loadSongAvatar(context, songPath, ivItemSongAvatar);

            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(ToastUtils.formatDuration(song.getDuration()));
            ivItemNormal.setImageResource(R.drawable.music_wave);

            // Playing is tested first: the current song while playing gets the animated wave, the
            // current song while paused gets the static active icon, and any other song shows only
            // the idle marker. Matching is by cursorId, so two entries with the same id are both
            // marked.
            if (MusicPlayer.isPlaying() && MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                DebugLog.loge("Playing : " + song.getTitle());
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.raw.wave)
                        .into(ivItemSongVisualization);
            } else if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                DebugLog.loge("Pause : " + song.getTitle());
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
            } else {
                ivItemSongVisualization.setVisibility(View.GONE);
                ivItemNormal.setVisibility(View.VISIBLE);
            }

            ibItemSongMore.setOnClickListener(view -> onMoreClicked(song, position, view));
            itemView.setOnClickListener(view -> onItemClicked(song, position, view));

        }

        private void onMoreClicked(Song song, int position, View view) {
            if (songListener != null) {
                // The button carries tag -1L when it reaches showSongMenu.
                view.setTag(-1L);
                songListener.showSongMenu(view, song, position);
            }
        }

        private void onItemClicked(Song song, int position, View view) {
            if (songListener != null) {
                songListener.onSongClick(song, position);
            }
        }

    }
}
