/*
 * Shows playlists in a RecyclerView split into two sections, each headed by a title row. Position
 * 0 is the system header, then come the leading system playlists (favorite or negative id), then a
 * user header, then the rest. getItemViewType recomputes the shared userSectionStart on every
 * call, and both holder types read it in bind to map positions to list indexes and to count each
 * section. Clicks on a row or its more button are forwarded to the PlaylistListener.
 */
package com.obralix.music.ui.playlist.list;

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
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.pservices.loader.FavoriteSongsLoader;
import com.obralix.music.pservices.loader.MostPlayedSongLoader;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.DebouncedClickListener;
import com.obralix.music.utils.ToastUtils;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter {
	/**
	 * The caller's list itself, not a copy. The owner changes it in place and then notifies the
	 * adapter.
	 */
	private List<Playlist> playlists;
	private PlaylistListener listener;
	private Context context;

	/**
	 * Adapter position of the user section header. It is written by getItemViewType and read by
	 * both holders' bind, so binding relies on the value left by the latest getItemViewType call.
	 */
	private int userSectionStart = 0;
	private static final int PLAYLIST_NORMAL = 1;
	private static final int PLAYLIST_HEADER = 0;

	public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistListener listener) {
		this.context = context;
		this.playlists = playlists;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		// Any view type other than PLAYLIST_NORMAL gets the header layout and holder.
		if (viewType == PLAYLIST_NORMAL) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false);
			return new ViewHolder(view);
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.item_playlist_header, parent, false);
			return new HViewHolder(view);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// System playlists (favorite or negative id) come first; the user section header follows them
		userSectionStart = 1;
		// Counting stops at the first ordinary playlist. For example, [favorite, id -1, id -2, A,
		// B] gives userSectionStart 4: headers sit at 0 and 4, system rows at 1 to 3, user rows at
		// 5 and 6. A system playlist placed after an ordinary one is shown in the user section.
		for (int i = 0; i < playlists.size(); i++) {
			if (playlists.get(i).getFavorite() || playlists.get(i).getId() < 0) {
				userSectionStart = userSectionStart + 1;
			} else {
				break;
			}
		}
		// With no system playlists, userSectionStart stays 1, so positions 0 and 1 are both
		// headers and the system section is empty.
		return position == 0 || position == userSectionStart ? PLAYLIST_HEADER : PLAYLIST_NORMAL;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemViewHolder((BaseViewHolder) holder, position);
	}

	public void bindItemViewHolder(BaseViewHolder holder, int position) {
		holder.bind(position);
	}

	@Override
	public int getItemCount() {
		// Two extra rows for the two headers. An empty list shows nothing at all, not even the
		// headers.
		if (playlists.size() > 0) {
			return playlists.size() + 2;
		} else {
			return 0;
		}
	}

	public class ViewHolder extends BaseViewHolder {
		@BindView(R.id.iv_playlist_art) ImageView ivPlaylistArt;
		@BindView(R.id.tv_playlist_name) TextView tvPlaylistName;
		@BindView(R.id.tv_playlist_info) TextView tvPlaylistInfo;
		@BindView(R.id.ib_item_playlist_more) ImageButton ibItemPlaylistMore;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}


		@Override
		protected void clear() {
			tvPlaylistName.setText("");
			tvPlaylistInfo.setText("");
		}

		@Override
		public void bind(int position) {
			super.bind(position);
			int songCount;
			Playlist selectedPlaylist;
			// Rows after the user header skip both headers (index = position - 2). Earlier rows
			// skip only the first (index = position - 1). In the example above, position 5 reads
			// index 3.
			if (position > userSectionStart) {
				selectedPlaylist = playlists.get(position - 2);
			} else {
				selectedPlaylist = playlists.get(position - 1);
			}
			// Ids -3, -2 and -1 take their counts from the favorites loader, the most-played
			// loader and the history table. Any other playlist counts its own shown songs.
			if (selectedPlaylist.getId() == -3) {
				songCount = FavoriteSongsLoader.getSongs(context).size();
			} else if (selectedPlaylist.getId() == -2) {
				songCount = MostPlayedSongLoader.getSongs(context).size();
			} else if (selectedPlaylist.getId() == -1) {
				songCount = (int) DataManager.getInstance().getDatabaseHelper().getSongCountInHistory();
			} else {
				songCount = selectedPlaylist.getSongShowInPlaylist().size();
			}
			String info = songCount + " ";
			// A count of 0 also uses the singular string.
			if (songCount <= 1) {
				info += context.getString(R.string.info_song_one);
			} else {
				info += context.getString(R.string.info_song_multi);
			}
			// Without an avatar song an empty path is passed, so the default playlist drawable is
			// given as the fallback.
			if (selectedPlaylist.getSongAvatar() != null) {
				ToastUtils.loadImage(context, selectedPlaylist.getSongAvatar().data, R.drawable.ic_img_playlist_default, ivPlaylistArt);
			} else {
				ToastUtils.loadImage(context, "", R.drawable.ic_img_playlist_default, ivPlaylistArt);
			}
			tvPlaylistName.setText(selectedPlaylist.getShowedPlaylistName());
			tvPlaylistInfo.setText(info);
			final Playlist playlist = selectedPlaylist;
			// The more button uses a plain listener, while the row click below goes through
			// DebouncedClickListener. Both skip the call when no listener was given.
			ibItemPlaylistMore.setOnClickListener((v) -> onMoreClicked(playlist, position, v));
			itemView.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					if (listener != null) {
						listener.onPlaylistClicked(playlist);
					}
				}
			});
		}

		private void onMoreClicked(Playlist playlist, int position, View view) {
			if (listener != null) {
				listener.onMoreClicked(view, playlist, position);
			}
		}
	}

	public class HViewHolder extends BaseViewHolder {
		@BindView(com.utility.R.id.title) TextView tvTitle;

		public HViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@Override
		protected void clear() {
			tvTitle.setText("");
		}

		@Override
		public void bind(int position) {
			super.bind(position);
			// System count is userSectionStart - 1 and user count is size - userSectionStart + 1.
			// With the example above: 3 and 2.
			if (position == 0) {
				tvTitle.setText(context.getString(R.string.s_system_playlists) + " (" + (userSectionStart - 1) + ")");
			} else {
				tvTitle.setText(context.getString(R.string.s_user_playlists) + " (" + (playlists.size() - userSectionStart + 1) + ")");
			}
		}
	}
}
