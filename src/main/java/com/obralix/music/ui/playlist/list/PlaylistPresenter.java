/*
 * Loads playlists from the database using the saved sort order and smart-playlist setting, keeps
 * them in memory, and sends either the full list or a filtered subset to the attached view. Search
 * text enters through search() and is debounced for 300 ms. It is then filtered on an io thread
 * and delivered on the main thread. A result is dropped if its query no longer matches
 * searchQuery. attachView registers with EventBus and detachView unregisters, so playlist and song
 * events reload the list only while a view is attached.
 */
package com.obralix.music.ui.playlist.list;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.sorts.PlaylistSort;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.ui.base.BasePresenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistPresenter extends BasePresenter<PlaylistListener> {
    private Context context;
    /**
     * Holds the last query that passed the debounce; the empty string means no filter, so
     * loadPlaylists shows the whole list.
     */
    private String searchQuery = "";
    private GreenDAOHelper database;
    /**
     * The last loaded list, which the filter works from; it stays null until loadPlaylists runs
     * with a view attached.
     */
    private List<Playlist> playlists;
    private PublishSubject<String> searchSubject;


    public PlaylistPresenter(Context context) {
        this.context = context;
        this.database = DataManager.getInstance().getDatabaseHelper();
        // The subject is subscribed in the constructor, so search() works even before a view is
        // attached; deliverResult then discards results while there is no view.
        subscribeSearch();
    }

    @Override
    public void attachView(PlaylistListener view) {
        super.attachView(view);
        // Registration follows super.attachView, so an event that triggers loadPlaylists finds the
        // view already set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadPlaylists() {
        // With no view attached, nothing is loaded and the cached list stays unchanged.
        if (getView() != null) {
            PlaylistSort sortType = AppPreferences.getPlaylistSort(context);
            boolean isAscending = AppPreferences.isPlaylistSortAscending(context);
            boolean smartPlaylistShown = AppPreferences.isSmartPlaylistShown(context);

            List<Playlist> playlistList = database.getPlaylistList(sortType, isAscending, smartPlaylistShown);

            if (playlistList != null && !playlistList.isEmpty()) {
                // Each playlist's song list is reset and its avatar is set from its first song,
                // which costs one database query per playlist.
                for (Playlist playlist : playlistList) {
                    playlist.resetSongList();
                    playlist.setSongAvatar(database.getFirstSongOfPlaylist(playlist.getId()));
                }
            }
            // The list is cached even when it is null or empty; the filter then yields an empty
            // result.
            playlists = playlistList;

            if (searchQuery.isEmpty()) {
                getView().showPlaylists(playlistList);
            } else {
                // While a query is active, the fresh list is filtered instead of shown whole, so a
                // reload keeps the search applied.
                searchPlaylists(searchQuery);
            }
        }
    }

    private void subscribeSearch() {
        searchSubject = PublishSubject.create();
        // Only a query left unchanged for 300 ms passes. Typing "r", "ro", "roc" quickly emits
        // only "roc". observeOn(main) means searchQuery is written on the main thread.
        searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchQueryChanged);
    }

    private void onSearchQueryChanged(String query) {
        // searchQuery is set before filtering starts, because deliverResult compares against it.
        searchQuery = query;
        searchPlaylists(query);
    }


    public void search(String query){
        searchSubject.onNext(query);
    }

    private void searchPlaylists(String constraint) {
        // The filter runs on an io thread and reads the cached playlists field.
        Observable.create((ObservableOnSubscribe<List<Playlist>>) emitter -> {
            applyFilter(constraint, emitter);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    deliverResult(constraint, result);
                }, throwable -> {
                    deliverError(constraint, throwable);
                });
    }


    private void applyFilter(String constraint, ObservableEmitter<List<Playlist>> emitter){
        List<Playlist> values = new ArrayList<>();
        if (playlists != null && !playlists.isEmpty()) {
            for (Playlist item : playlists) {
                // An item matches if either its accent-stripped name or its raw name, lowercased,
                // contains the lowercased query. An empty query matches every item, because
                // contains("") is true.
                if (UtilsLib.removeAccents(item.getShowedPlaylistName()).toLowerCase().contains(constraint.toLowerCase())
                        || item.getShowedPlaylistName().toLowerCase().contains(constraint.toLowerCase()))
                    values.add(item);
            }
        }
        // The emitter emits one list and never calls onComplete.
        if (!emitter.isDisposed()) emitter.onNext(values);
    }

    private void deliverResult(String constraint, List<Playlist> result) {
        // Drops stale results. If filtering for "ro" finishes after searchQuery became "roc", the
        // list for "ro" is not shown.
        if (getView() != null && constraint.equals(searchQuery)) {
            getView().showPlaylists(result);
        }
    }

    private void deliverError(String constraint, Throwable error) {
        DebugLog.loge(error.getMessage());
        if (getView() != null && constraint.equals(searchQuery)) {
            // On failure, an empty list is shown for the current query.
            getView().showPlaylists(new ArrayList<>());
        }
    }

    //create new play list
    public void createPlaylist(String playListName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playListName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        database.savePlayList(playlist);
    }

    public boolean isPlaylistNameTaken(String playListName) {
        Playlist playlistExisted = database.getPlaylistByName(playListName);
        // A name counts as taken only if a playlist with that name exists and is not flagged
        // favorite.
        return playlistExisted != null && !playlistExisted.getFavorite();
    }



//------------------------EVENT BUS------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Any of these five event types reloads the list on the main thread; other events are
        // ignored.
        if (event.getType() == AppEvent.PLAYLIST_CHANGED
                || event.getType() == AppEvent.SONG_DELETED
                || event.getType() == AppEvent.PLAYLIST_LIST_CHANGED
                || event.getType() == AppEvent.PLAYLIST_SORT
                || event.getType() == AppEvent.SONG_LIST_CHANGED) {
            loadPlaylists();
        }
    }



}
