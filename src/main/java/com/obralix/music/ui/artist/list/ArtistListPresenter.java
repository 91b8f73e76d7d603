/*
 * Loads artists built from the database's song list, sorts them by the saved sort preference and
 * shows them in the attached view, filtered by a search query when one is set. loadArtists groups
 * songs through MediaCollector on an io thread and hands the result to setArtists, which sorts the
 * list, stores it in artists, then shows it or re-runs the current filter. Search text passes
 * through a PublishSubject debounced by 300 ms into applyQuery, which records query and filters on
 * an io thread. A filter result is shown only if its query still equals the latest one. EventBus
 * messages about artist, song or sort changes trigger a reload; the constructor registers with
 * EventBus and detachView unregisters.
 */
package com.obralix.music.ui.artist.list;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Artist;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.ArtistSort;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistListPresenter extends BasePresenter<ArtistListView> {

	/**
	 * Source of the full song list that loadArtists groups into artists.
	 */
	private GreenDAOHelper daoHelper;
	private Context context;
	/**
	 * Query last applied after the debounce; empty means the unfiltered list is shown. Each filter
	 * result is checked against it so results for older queries are dropped.
	 */
	private String query = "";
	/**
	 * Last sorted list from setArtists; search and filtering do nothing while it is null or empty.
	 */
	private List<Artist> artists;
	/**
	 * Set before a load starts and cleared in both the success and the error callback, so
	 * loadArtists calls made during a load are dropped, not queued.
	 */
	private volatile boolean loading = false;
	private PublishSubject<String> searchSubject;

	public ArtistListPresenter(Context context) {
		this.context = context;
		daoHelper = DataManager.getInstance().getDatabaseHelper();
		// Must run before any call to search, which pushes into searchSubject.
		setupSearch();
		EventBus.getDefault().register(this);
	}

	@Override
	public void detachView() {
		super.detachView();
		EventBus.getDefault().unregister(this);
	}

	public void loadArtists() {
		// With no view attached the whole load is skipped, since there is nowhere to show the
		// result.
		if (getView() == null) return;

		if (loading) return;

		// The song list is read on the calling thread; only the grouping into artists runs on the
		// io scheduler.
		List<Song> allSongs = daoHelper.getSongList();
		loading = true;

		MediaCollector.loadArtists(allSongs)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onArtistsLoaded, this::onLoadError);
	}

	private void onArtistsLoaded(List<Artist> artists) {
		loading = false;
		setArtists(artists);
	}

	private void onLoadError(Throwable throwable) {
		loading = false;
		DebugLog.loge(throwable.getMessage());
		// On failure the view is given an empty list.
		if (getView() != null) getView().showArtists(new ArrayList<>());
	}

	private void setupSearch() {
		searchSubject = PublishSubject.create();
		// With keystrokes at 0, 100 and 250 ms, only the 250 ms value reaches applyQuery, about
		// 300 ms after it was typed.
		searchSubject.debounce(300, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::applyQuery);
	}

	private void applyQuery(String query) {
		// Stored before filtering so showFilteredArtists can tell whether a result belongs to the
		// newest query.
		this.query = query;
		filterArtists(query);
	}

	public void search(String query) {
		// Queries sent before any artists are loaded are dropped and are not stored in query.
		if (artists == null || artists.isEmpty()) return;
		searchSubject.onNext(query);
	}

	private void filterArtists(String query) {
		Observable.<List<Artist>>create(emitter -> emitFilteredArtists(query, emitter))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(artists -> showFilteredArtists(query, artists), throwable -> showFilterError(query, throwable));
	}

	private void emitFilteredArtists(String query, ObservableEmitter<List<Artist>> emitter) {
		if (artists == null || artists.isEmpty()) return;

		List<Artist> filteredArtists = new ArrayList<>();
		for (Artist artist : artists) {
			// An artist matches when the lowercased query is a substring of the lowercased name,
			// either after UtilsLib.removeAccents or as it is; an empty query matches every
			// artist.
			if (UtilsLib.removeAccents(artist.getArtistName()).toLowerCase().contains(query.toLowerCase())
					|| artist.getArtistName().toLowerCase().contains(query.toLowerCase())) {
				filteredArtists.add(artist);
			}
		}

		if (!emitter.isDisposed()) {
			emitter.onNext(filteredArtists);
		}
		emitter.onComplete();
	}

	private void showFilteredArtists(String query, List<Artist> artists) {
		if (getView() == null) return;
		// Ignores results of a superseded query: results for "ab" that arrive after query became
		// "abc" are not shown.
		if (query.equals(ArtistListPresenter.this.query)) {
			getView().showArtists(artists);
		}
	}

	private void showFilterError(String query, Throwable throwable) {
		DebugLog.loge(throwable.getMessage());
		if (getView() == null) return;
		if (query.equals(ArtistListPresenter.this.query)) {
			getView().showArtists(new ArrayList<>());
		}
	}

	public synchronized void setArtists(List<Artist> artists) {
		if (artists == null) return;

		ArtistSort sortType = AppPreferences.getArtistSort(context);
		boolean ascending = AppPreferences.isArtistSortAscending(context);

		//sort
		Collections.sort(artists, (artist1, artist2) -> compareArtists(sortType, artist1, artist2));

		// Descending order is the ascending sort reversed: names A, B, C become C, B, A.
		if (!ascending) {
			Collections.reverse(artists);
		}

		this.artists = artists;

		if (getView() == null) return;

		// A non-empty query is applied to the new list instead of showing the list whole.
		if (query.isEmpty()) {
			getView().showArtists(artists);
		} else {
			filterArtists(query);
		}
	}

	/**
	 * Any sort type other than the three handled compares as equal, so the stable sort keeps the
	 * existing order.
	 */
	private static int compareArtists(ArtistSort sortType, Artist left, Artist right) {
		if (sortType == ArtistSort.NAME) {
			Collator collator = Collator.getInstance();
			return collator.compare(left.getArtistName(), right.getArtistName());
		} else if (sortType == ArtistSort.NO_OF_TRACKS) {
			// Ascending by track count: 3 tracks against 5 gives -1, so the 3-track artist comes
			// first.
			return left.getNoOfTracks() < right.getNoOfTracks() ? -1
					: (left.getNoOfTracks() == right.getNoOfTracks() ? 0 : 1);
		} else if (sortType == ArtistSort.NO_OF_ALBUMS) {
			return left.getNoOfAlbums() < right.getNoOfAlbums() ? -1
					: (left.getNoOfAlbums() == right.getNoOfAlbums() ? 0 : 1);
		}

		return 0;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		if (event.getType() == AppEvent.ARTIST_LIST_CHANGED || event.getType() == AppEvent.ARTIST_CHANGED
				|| event.getType() == AppEvent.ARTIST_SORT || event.getType() == AppEvent.SONG_LIST_CHANGED
				|| event.getType() == AppEvent.SONG_DELETED) {
			loadArtists();
		}
	}
}
