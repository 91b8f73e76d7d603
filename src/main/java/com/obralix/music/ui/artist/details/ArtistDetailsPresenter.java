/*
 * Loads the songs of one artist from the database, ordered by the saved song sort, and sends them
 * to the view. The last requested artist is kept, so bus events can reload it without the fragment
 * asking. Errors and deletion of the shown artist send an empty list, which the fragment may treat
 * as a reason to go back.
 */
package com.obralix.music.ui.artist.details;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Artist;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArtistDetailsPresenter extends BasePresenter<ArtistDetailsView> {

    private Context context;
    private GreenDAOHelper dbHelper;
    private Artist artist;

    public ArtistDetailsPresenter(Context context) {
        this.context = context;
        dbHelper = DataManager.getInstance().getDatabaseHelper();
    }

    @Override
    public void attachView(ArtistDetailsView view) {
        super.attachView(view);
        // EventBus.getDefault().unregister(this) in detachView mirrors this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadSongs(Artist artist){
        // The artist is stored even when the view is null, so later events still reload the right
        // artist.
        this.artist = artist;
        if (getView() != null) {
            Observable.create((ObservableOnSubscribe<List>) emitter -> fetchSongs(artist, emitter))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(songs -> deliverSongs(songs), error -> onLoadError(error));
        }
    }

    private void fetchSongs(Artist artist, ObservableEmitter emitter) {
        try {
            // Sort field and direction are read from AppPreferences on every load, so a SONG_SORT
            // event picks up the new order.
            List<Song> songs = dbHelper.getSongListOfArtist(artist.getArtistName(), AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            // A null result from dbHelper becomes an empty list.
            if (songs == null) songs = new ArrayList<>();
            emitter.onNext(songs);
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private void deliverSongs(List songs) {
        // Skips delivery when getView() is null at the time the result arrives.
        if (getView() != null) {
            getView().showSongs(songs);
        }

    }

    private void onLoadError(Throwable error) {
        DebugLog.loge(error.getMessage());
        if (getView() != null) {
            getView().showSongs(new ArrayList<>());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == AppEvent.ARTIST_CHANGED || event.getType() == AppEvent.ALBUM_DELETED|| event.getType() == AppEvent.SONG_SORT) {
            loadSongs(artist);
        } else if (event.getType() == AppEvent.ARTIST_DELETED) {
            Object deletedArtist = event.getData();
            // Only deletion of the artist currently shown clears the list, compared with equals
            // against the event data.
            if (deletedArtist.equals(artist)) {
                if(getView() != null){
                    getView().showSongs(new ArrayList<>());
                }
            }
        }else if(event.getType() == AppEvent.SONG_DELETED || event.getType() == AppEvent.SONG_LIST_CHANGED){
            // Reloads with the stored artist, the same as the events in the first branch.
            loadSongs(artist);
        }
    }
}
