/*
 * Loads albums built from every song in the database, sorts them by the saved album sort, caches
 * the sorted list and filters it by a search query. Queries from submitQuery go through
 * searchSubject to onSearchQuery, which records currentQuery and filters the cached albums. A
 * filtered result is shown only if its query still equals currentQuery, so results for an older
 * query are dropped. loadAlbums ignores calls while a load is pending. The result goes through
 * setAlbums, which sorts, caches, and then shows all albums or reruns the current query. Album and
 * song change events trigger a reload, and GRID_VIEWS updates the grid mode.
 */
package com.obralix.music.ui.album.list;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.subjects.PublishSubject;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Album;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.AlbumSort;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.helper.MediaCollector;
import com.obralix.music.ui.base.BasePresenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlbumListPresenter extends BasePresenter<AlbumListView> {

	private final Context context;
	private final GreenDAOHelper dbHelper;
	private List<Album> albums;
	/**
	 * Starts empty, so setAlbums shows the unfiltered list until a query arrives.
	 */
	private String currentQuery = "";
	private PublishSubject<String> searchSubject;
	/**
	 * Set before a load starts and cleared on both success and error, so a failed load does not
	 * block later calls to loadAlbums.
	 */
	private volatile boolean loading = false;

	public AlbumListPresenter(Context context) {
		this.context = context;
		dbHelper = DataManager.getInstance().getDatabaseHelper();
		setupSearch();
	}

    @Override
    public void attachView(AlbumListView view) {
        super.attachView(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

	private void setupSearch() {
		searchSubject = PublishSubject.create();
		searchSubject
				.debounce(300L, TimeUnit.MILLISECONDS)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(query -> AlbumListPresenter.this.onSearchQuery(query));
	}

	private void onSearchQuery(String query) {
		currentQuery = query;
		searchAlbums(query);
	}

	/**
	 * The query reaches onSearchQuery only through the chain built in setupSearch, not directly.
	 */
	public void submitQuery(String query) {
		searchSubject.onNext(query);
	}

	private void searchAlbums(String query) {
		// There is nothing to filter before the first load. setAlbums reruns the search once
		// albums arrive with a non-empty currentQuery.
		if (albums == null || albums.isEmpty()) return;

		Observable.create((ObservableOnSubscribe<List>) emitter -> filterAlbums(query, emitter))
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(filteredAlbums -> showResults(query, filteredAlbums),
						error -> showSearchError(query, error));
	}

	private void filterAlbums(String query, ObservableEmitter emitter) {
		// Returns without calling the emitter, so neither showResults nor showSearchError runs for
		// this query.
		if (albums == null || albums.isEmpty()) return;

		List<Album> filteredAlbums = new ArrayList<>();

		for (Album album : albums) {
			// Tests the lowercased query against both the accent-stripped name and the raw name,
			// lowercased. The query itself is not accent-stripped, so an accented query can only
			// match through the raw test. Example: "BLUE" becomes "blue" and matches "Kind of
			// Blue". An empty query matches every album because contains("") is true.
			if (UtilsLib.removeAccents(album.getAlbumName()).toLowerCase().contains(query.toLowerCase()) ||
					album.getAlbumName().toLowerCase().contains(query.toLowerCase())) {
				filteredAlbums.add(album);
			}
		}
		if (!emitter.isDisposed()) {
			emitter.onNext(filteredAlbums);
		}
	}

	private void showResults(String query, List filteredAlbums) {
		// Drops stale results. If filtering for "ab" finishes after currentQuery has become "abc",
		// that list is not shown.
		if (getView() != null && query.equals(currentQuery)) {
			getView().showAlbums(filteredAlbums);
		}
	}

	private void showSearchError(String query, Throwable error) {
		DebugLog.loge(error.getMessage());
		if (getView() != null && query.equals(currentQuery)) {
			// On error the view gets an empty list, under the same staleness check as showResults.
			getView().showAlbums(new ArrayList());
		}
	}

	public void loadAlbums() {
		if (getView() == null || loading) return;

		// The song list is read on the calling thread before the loading flag is set.
		// MediaCollector.loadAlbums builds the albums from it.
		List<Song> allSongs = dbHelper.getSongList();
		loading = true;

		MediaCollector.loadAlbums(allSongs)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(this::onAlbumsLoaded, this::onLoadError);
	}

	private void onAlbumsLoaded(List albums) {
		loading = false;
		setAlbums(albums);
	}

	private void onLoadError(Throwable error) {
		loading = false;
		DebugLog.loge(error.getMessage());
		if (getView() != null) getView().showAlbums(new ArrayList<>());
	}

	/**
	 * Sorts the caller's list in place and keeps that same list as the cache. A null list is
	 * ignored, and the previous albums stay.
	 */
	public synchronized void setAlbums(List<Album> albums) {
		if (albums == null) {
            return;
        }

		AlbumSort sortOrder = AppPreferences.getAlbumSort(context);
		boolean isAscending = AppPreferences.isAlbumSortAscending(context);

		//Sort albums
		Collections.sort(albums, (album1, album2) -> AlbumListPresenter.compareAlbums(sortOrder, album1, album2));

		// Descending order is produced by reversing the ascending sort, so ties also end up in
		// reversed order.
		if (!isAscending) {
            Collections.reverse(albums);
        }

		this.albums = albums;

		if (getView() != null) {
			if (currentQuery.isEmpty()) {
				getView().showAlbums(albums);
			} else {
				searchAlbums(currentQuery);
			}
		}
	}

	private static int compareAlbums(AlbumSort sort, Album album1, Album album2) {
		if (sort == AlbumSort.NAME) {
            // Uses the default-locale Collator, so names compare by locale rules rather than by
            // raw character codes.
            return Collator.getInstance().compare(album1.getAlbumName(), album2.getAlbumName());

        }
		else if (sort == AlbumSort.NO_OF_TRACKS) {
            // A three-way comparison that returns -1, 0 or 1.
            return album1.getNoOfTracks() < album2.getNoOfTracks() ? -1 : (album1.getNoOfTracks() == album2.getNoOfTracks() ? 0 : 1);

        }
		else {
			// Any other sort value, including null, treats all albums as equal.
			return 0;
		}
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // All five events go through loadAlbums, which does nothing if the view is gone or a load
        // is already pending.
        if (event.getType() == AppEvent.ALBUM_LIST_CHANGED
				|| event.getType() == AppEvent.ALBUM_CHANGED
				|| event.getType() == AppEvent.ALBUM_SORT
				|| event.getType() == AppEvent.SONG_LIST_CHANGED
				|| event.getType() == AppEvent.SONG_DELETED) {
            loadAlbums();

		} else if (event.getType() == AppEvent.GRID_VIEWS) {
			// Reads the grid preference fresh each time and passes it to the view.
			boolean isGrid = AppPreferences.isGridAlbum(context);
			getView().setGridMode(isGrid);
		}
    }
}
