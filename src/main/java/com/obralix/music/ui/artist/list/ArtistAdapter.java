/*
 * Turns a list of artists into rows showing art, name and an album/track summary, and passes taps
 * on to a listener. The list is held by reference, so the owner changes it in place and then
 * notifies the adapter; getItemCount and bind always read the current contents. A tap on the whole
 * row goes to onItemClick, while a tap on the more button goes to onMoreClick with that button and
 * the row position.
 */
package com.obralix.music.ui.artist.list;

import android.content.Context;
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
import com.obralix.music.data.models.Artist;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.DebouncedClickListener;
import com.obralix.music.utils.ToastUtils;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<Artist> artists;
    private Context context;
    private ArtistClickListener listener;

    public ArtistAdapter(Context context, List<Artist> artists, ArtistClickListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_artist, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_artist_art)
        ImageView ivItemArtistArt;
        @BindView(R.id.tv_item_artist_name)
        TextView tvItemArtistName;
        @BindView(R.id.tv_item_artist_info)
        TextView tvItemArtistInfo;
        @BindView(R.id.ib_item_artist_more)
        ImageButton ibItemArtistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Blanks only the two text views; the art and both click listeners stay until the next
         * bind overwrites them.
         */
        @Override
        protected void clear() {
            tvItemArtistName.setText("");
            tvItemArtistInfo.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final Artist artist = artists.get(position);

            // Counts of zero or one both take the singular string. For example, 3 albums and 1
            // track give "3 " plus the plural album string, then ", 1 " plus the singular song
            // string.
            int noOfAlbums = artist.getNoOfAlbums();
            String infoAlbums = noOfAlbums + " ";
            if (noOfAlbums <= 1)
                infoAlbums += context.getString(R.string.info_album_one);
            else
                infoAlbums += context.getString(R.string.info_album_multi);

            int noOfTracks = artist.getNoOfTracks();
            String infoTracks = noOfTracks + " ";
            if (noOfTracks <= 1)
                infoTracks += context.getString(R.string.info_song_one);
            else
                infoTracks += context.getString(R.string.info_song_multi);

            String artistInfo = infoAlbums + ", " + infoTracks;

            ToastUtils.loadImage(context, artist.getAlbumArtUri(), R.drawable.ic_img_artist_default, ivItemArtistArt);
            tvItemArtistName.setText(artist.getArtistName());
            tvItemArtistInfo.setText(artistInfo);

            // The lambda captures artist and position at bind time, so a tap reports the row as it
            // was last bound.
            ibItemArtistMore.setOnClickListener(view -> onMoreClicked(artist, position, view));

            // The row tap goes through DebouncedClickListener to onItemClick; if the listener is
            // null, the tap does nothing.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(artist);
                    }
                }
            });
        }

        /**
         * Sends the more-button tap to onMoreClick and passes the button, so the listener can
         * anchor a menu to it.
         */
        private void onMoreClicked(Artist artist, int position, View view) {
            if (listener != null) {
                listener.onMoreClick(view, artist, position);
            }
        }
    }
}
