/*
 * Keeps a cached song list loaded from the database in the saved sort order, shows it in the view,
 * and narrows it by a search query. Keywords pass through a subject debounced by 300 ms. The
 * filter runs on an io thread and its result reaches the main thread, where it is shown only if
 * its keyword is still the current query. Bus events either reload the list from the database or
 * drop one deleted song. A finished scan posts a list-changed event that leads back to a reload.
 * The constructor subscribes and registers with the bus, and onDestroy undoes both, so submitQuery
 * must not be called after onDestroy.
 */
package com.obralix.music.ui.songs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.helper.MediaScanner;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Song;
import com.obralix.music.ui.base.BasePresenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongListPresenter
        extends BasePresenter<SongListView2>
        implements MediaScanner.ScanCallback {

    /**
     * Used for the sort preferences and for building each scanner.
     */
    private Context context;
    private GreenDAOHelper daoHelper;
    private MediaScanner mediaScanner;
    /**
     * Full list in the current sort order; filters read it, and a reload or removal replaces it
     * with a new list instead of changing it. It stays null until the first reload, and while it
     * is null filtering emits nothing.
     */
    private List<Song> songs;

    /**
     * Created in the constructor, then completed and set to null in onDestroy.
     */
    private PublishSubject<String> searchSubject;
    /**
     * The last keyword that got past the debounce; an empty string means the whole list is shown.
     * Only applySearch sets it, so a submitted keyword counts only after the 300 ms pause.
     */
    private String searchQuery = "";

    /**
     * Each presenter subscribes and registers with the bus here, so each one must reach onDestroy
     * to let go of both.
     */
    public SongListPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDatabaseHelper();
        subscribeSearch();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Completing the subject ends the debounced search subscription, whose disposable is not
        // kept anywhere else.
        searchSubject.onComplete();
        searchSubject = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the database on the calling thread, which is the main thread when the call comes from
     * a bus event. Without an attached view nothing is loaded. With an active query the filtered
     * list is shown instead of the full one.
     */
    public void reloadSongs() {
        if (getView() != null) {
            songs = daoHelper.getSongList(
                    AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            if (searchQuery.isEmpty()) {
                getView().showSongs(songs);
            } else {
                filterSongs(searchQuery);
            }
        }
    }

    /**
     * Starts a media scan unless one is already running. The result is reported through
     * {@link MediaScanner.ScanCallback}.
     */
    public void startScan() {
        if (mediaScanner != null && mediaScanner.isScanning()) {
            return;
        }

        // A new scanner is made for each scan, and it replaces a previous one that has finished.
        mediaScanner = new MediaScanner(context, this);

        mediaScanner.startScan();
    }

    public void submitQuery(String keyword) {
        // Throws if called after onDestroy, because the subject is null by then.
        searchSubject.onNext(keyword);
    }

    private void subscribeSearch() {
        searchSubject = PublishSubject.create();

        // Example: "a", "ab" and "abc" typed less than 300 ms apart yield only "abc", 300 ms after
        // the last key. observeOn keeps applySearch and the write to searchQuery on the main
        // thread.
        searchSubject
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(keyword -> {
                    applySearch(keyword);
                });
    }

    private void applySearch(String keyword) {
        // The query is set before filtering so that showSearchResults accepts this keyword's
        // result and drops results of older keywords that finish later.
        searchQuery = keyword;
        filterSongs(keyword);
    }

    private void filterSongs(String keyword) {
        // Each call starts its own stream, so several filters can overlap; the keyword check in
        // the handlers decides which one is shown.
        Observable.create(
                (ObservableOnSubscribe<List>) emitter ->
                        emitFilteredSongs(
                                keyword, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result ->
                                showSearchResults(keyword, result),
                        error ->
                                showSearchError(keyword, error));
    }

    /**
     * A match is a case-insensitive substring of the title, tested on the title as UtilsLib strips
     * its accents and on the raw title. Example: "LOVE" matches "Love Story". An empty keyword
     * matches every song. A null or empty cache emits nothing, so the view keeps what it showed.
     * The emitter is never completed.
     */
    private void emitFilteredSongs(String keyword, ObservableEmitter emitter) {
        if (songs != null && !songs.isEmpty()) {
            List<Song> results = new ArrayList<>();
            for (Song song : songs) {
                if (UtilsLib.removeAccents(song.getTitle()).toLowerCase().contains(keyword.toLowerCase())
                        || song.getTitle().toLowerCase().contains(keyword.toLowerCase())) {
                    results.add(song);
                }
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(results);
            }
        }
    }

    private void showSearchResults(String keyword, List result) {
        // A result for a keyword that is no longer current is dropped.
        if (getView() != null && keyword.equals(searchQuery)) {
            getView().showSongs(result);
        }
    }

    private void showSearchError(String keyword, Throwable throwable) {
        DebugLog.loge(throwable.getMessage());

        if (getView() != null && keyword.equals(searchQuery)) {
            // On error the view is cleared, but only if the failed keyword is still the current
            // query.
            getView().showSongs(new ArrayList());
        }
    }

    private void removeSong(String pathSongRemoved) {
        // Removal runs on an io thread; the result, or an error, is handled on the main thread.
        Observable.create(
                (ObservableOnSubscribe<List>) emitter ->
                        removeSongFromList(
                                pathSongRemoved, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result ->
                                showSongs(result),
                        error ->
                                showError(error));
    }

    /**
     * synchronized makes two removals run one after the other on this presenter.
     */
    private synchronized void removeSongFromList(String pathSongRemoved, ObservableEmitter emitter) {
        if (songs != null && !songs.isEmpty()) {
            for (Song song : songs) {
                // Only the first song whose path matches is removed; the loop stops at once. It is
                // removed from a copy, so a search filtering the old list on another thread never
                // sees it change.
                if (song.getData().equals(pathSongRemoved)) {
                    songs = new ArrayList<>(songs);
                    songs.remove(song);
                    break;
                }
            }
            if (!emitter.isDisposed()) {
                // The list held by the presenter is emitted; it is not changed afterwards.
                emitter.onNext(songs);
            }
        }
    }

    private void showSongs(List result) {
        if (getView() != null) {
            // With an active query the list is filtered again instead of shown whole.
            if (searchQuery.isEmpty()) {
                getView().showSongs(result);
            } else {
                filterSongs(searchQuery);
            }
        }
    }

    /**
     * A failed removal is logged and the view is cleared.
     */
    private void showError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());

        if (getView() != null) {
            getView().showSongs(new ArrayList());
        }
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanProgress(String status) {

    }

    @Override
    public void onScanFinished(List<Song> songs) {
        // Without an attached view neither the event is posted nor the refresh indicator hidden.
        if (getView() != null) {
            // The scan only saved the songs; the lists reload on this event.
            EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
            getView().hideRefreshing();
        }
    }

    /**
     * Events arrive on the main thread; sort and list changes reload from the database, a deletion
     * only edits the cached list and keeps the search filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == AppEvent.SONG_LIST_CHANGED
                || event.getType() == AppEvent.SONG_SORT) {
            reloadSongs();
        } else if (event.getType() == AppEvent.SONG_DELETED) {
            removeSong(event.getPath());
        }
    }
}
