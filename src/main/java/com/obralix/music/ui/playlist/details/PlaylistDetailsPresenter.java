/*
 * Loads a playlist for PlaylistDetailsView, makes a copy from its songs and reloads when app
 * events touch it. loadPlaylist remembers the id, builds an in-memory Playlist for the built-in
 * ids -1, -2 and -3 or reads a stored one, and hands it to the view. createPlaylist saves a new
 * playlist, then on an io thread joins the songs of the last loaded playlist to it and reports
 * back on the main thread. It registers on the EventBus on attach and unregisters on detach, so
 * events reach it only while a view is attached.
 */
package com.obralix.music.ui.playlist.details;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;

import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.pservices.loader.FavoriteSongsLoader;
import com.obralix.music.pservices.loader.MostPlayedSongLoader;
import com.obralix.music.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlaylistDetailsPresenter extends BasePresenter<PlaylistDetailsView> {

	private GreenDAOHelper daoHelper;
	private Context context;
	/**
	 * Last playlist loaded; createPlaylist copies songs from it, not from the new playlist.
	 */
	private Playlist playlist;
	/**
	 * The last id requested, used to reload when events arrive.
	 */
	private long playlistId;

	public PlaylistDetailsPresenter(Context context) {
		this.context = context;
		daoHelper = DataManager.getInstance().getDatabaseHelper();
	}

	@Override public void attachView(PlaylistDetailsView view) {
		super.attachView(view);
		EventBus.getDefault().register(this);
	}

	@Override public void detachView() {
		super.detachView();
		EventBus.getDefault().unregister(this);
	}

	public void loadPlaylist(long playlistId) {
		this.playlistId = playlistId;
		// With no view attached, only the id is stored and nothing is loaded.
		if (getView() != null) {
			if (playlistId == -1L || playlistId == -2L || playlistId == -3L) {
				if (playlistId == -3L) {
					// Built-in lists are not stored, so each load builds a fresh Playlist with
					// zero timestamps and the localized name.
					playlist = new Playlist(-3L, context.getString(R.string.s_recently_added), false, 0L, 0L);
				}
				if (playlistId == -2L) {
					playlist = new Playlist(-2L, context.getString(R.string.s_most_played), false, 0L, 0L);
				}
				if (playlistId == -1L) {
					playlist = new Playlist(-1L, context.getString(R.string.s_recently_played), false, 0L, 0L);
				}
				getView().showPlaylist(playlist);
			} else {
				playlist = daoHelper.getPlaylist(playlistId);
				playlist.resetSongList();
				getView().showPlaylist(playlist);
			}
		}
	}

	public void createPlaylist(String playlistName) {
		Playlist playlist = new Playlist();
		playlist.setPlaylistName(playlistName);
		playlist.setCreated(System.currentTimeMillis());
		playlist.setModified(System.currentTimeMillis());
		// The new playlist is saved first so its id is there for the joins made in savePlaylist.
		daoHelper.savePlayList(playlist);
		savePlaylist(playlist);
	}

	private void savePlaylist(Playlist playlist) {
		// Song lookups and join writes run on an io thread; the result and errors come back on the
		// main thread. Errors are only logged, so the view is not told and the screen stays open.
		Observable.create((ObservableOnSubscribe<Boolean>) emitter -> saveJoinsForPlaylist(playlist, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(this::onPlaylistSaved, PlaylistDetailsPresenter::logError);
	}

	private void saveJoinsForPlaylist(Playlist savedPlaylist, ObservableEmitter<Boolean> emitter) {
		// If no playlist is loaded yet, nothing is copied but success is still emitted.
		if (playlist != null) {
			List<Song> songList = null;
			if (playlist.getId() == -1L) {
				songList = DataManager.getInstance().getDatabaseHelper().getSongListInHistory(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
			} else if (playlist.getId() == -2L) {
				songList = MostPlayedSongLoader.getSongs(context);
			} else if (playlist.getId() == -3L) {
				songList = FavoriteSongsLoader.getSongs(context);
			} else {
				songList = playlist.getSongList();
			}

			// A null or empty source adds no joins and still reports success, so an empty copy
			// results.
			if (songList != null && !songList.isEmpty()) {
				long playlistId = savedPlaylist.getId();
				List<JoinSongWithPlayList> joins = new ArrayList<>();
				for (Song song : songList) {
					// Songs the database already joins to the target are skipped.
					if (!DataManager.getInstance().getDatabaseHelper().isExistSongInPlayList(song.getId(), playlistId)) {
						JoinSongWithPlayList join = new JoinSongWithPlayList();
						join.setPlaylistId(playlistId);
						join.setSongId(song.getId());
						joins.add(join);
					}
				}
				daoHelper.saveJoins(joins);
			}
		}
		emitter.onNext(true);
		emitter.onComplete();
	}

	private void onPlaylistSaved(Boolean copied) {
		// The view may have been detached while the copy ran; the result is then dropped.
		if (getView() != null) {
			getView().onPlaylistCopied();
		}
	}

	private static void logError(Throwable e) {
		DebugLog.loge(e.getMessage());
	}

	public boolean isPlaylistNameExist(String playlistName) {
		// A name counts as taken when the helper finds any playlist with it.
		return daoHelper.getPlaylistByName(playlistName) != null;
	}

	/**
	 * Runs on the main thread, so loadPlaylist can call the view directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(MessageEvent event) {
		// Playlist-list changes reload only built-in lists (negative ids); song, delete and sort
		// events always reload; a playlist change reloads when its id matches or is 101L.
		if (event.getType() == AppEvent.PLAYLIST_LIST_CHANGED && playlistId < 0) {
			loadPlaylist(playlistId);
		} else if (event.getType() == AppEvent.SONG_LIST_CHANGED || event.getType() == AppEvent.SONG_DELETED || event.getType() == AppEvent.SONG_SORT) {
			loadPlaylist(playlistId);
		} else if (event.getType() == AppEvent.PLAYLIST_CHANGED && (event.getPlaylistId() == playlistId || event.getPlaylistId() == 101L)) {
			loadPlaylist(playlistId);
		}
	}
}
