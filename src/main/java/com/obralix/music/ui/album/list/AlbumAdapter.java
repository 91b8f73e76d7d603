/*
 * Backs a RecyclerView of albums, inflating either a grid card or a list row according to the grid
 * flag and filling each row from the Album at its position. Clicks on a row or on its optional
 * more button are forwarded to the AlbumItemListener given at construction. The album list is kept
 * by reference, so its owner can change its contents and then notify the adapter.
 */
package com.obralix.music.ui.album.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Album;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.DebouncedClickListener;
import com.obralix.music.utils.ToastUtils;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<Album> albums;
    private Context context;
    private AlbumItemListener listener;
    /**
     * Read only when a holder is created, so changing it affects rows inflated afterwards, not
     * rows already on screen.
     */
    private boolean isGridMode = false;

    public AlbumAdapter(Context context, List<Album> albumList, AlbumItemListener listener) {
        this.context = context;
        this.albums = albumList;
        this.listener = listener;
    }

    public void setGridMode(boolean isGridMode) {
        this.isGridMode = isGridMode;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(isGridMode ? R.layout.item_album : R.layout.item_album_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw a NullPointerException.
        return albums.size();
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_album_art)
        ImageView ivItemAlbumArt;
        /**
         * Nullable because the lookup is optional; a layout without this id leaves it null.
         */
        @Nullable
        @BindView(R.id.tv_song_count)
        TextView tvSongCount;
        @BindView(R.id.tv_item_album_name)
        TextView tvItemAlbumName;
        @BindView(R.id.tv_item_album_info)
        TextView tvItemAlbumInfo;
        @Nullable
        @BindView(R.id.ib_item_album_more_list)
        ImageButton ibItemAlbumMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {
            // Resets the text fields only; the album art is replaced on the next bind.
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
            if (tvSongCount != null) {
                tvSongCount.setText("0");
            }
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final Album album = albums.get(position);
            ToastUtils.loadImage(context, album.getAlbumArtUri(), R.drawable.ic_img_album_default, ivItemAlbumArt);
            tvItemAlbumName.setText(String.valueOf(album.getAlbumName()));
            tvItemAlbumInfo.setText(String.valueOf(album.getAlbumInfo()));
            if (tvSongCount != null) {
                tvSongCount.setText(String.valueOf(album.getNoOfTracks()));
            }
            // A tap on the whole row goes to onItemClick, which the fragment uses to open album
            // details. The more button goes to onMoreClick instead.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(album);
                    }
                }
            });
            if (ibItemAlbumMore != null) {
                // The position is captured at bind time and passed to onMoreClick; if items shift
                // without a rebind, it can differ from the adapter position.
                ibItemAlbumMore.setOnClickListener(v -> onMoreClicked(album, position, v));
            }
        }

        private void onMoreClicked(Album album, int position, View view) {
            if (listener != null) {
                listener.onMoreClick(view, album, position);
            }
        }

    }
}
