/*
 * Loads the songs of one album from the database, ordered by the saved song sort, and sends them
 * to the view. The last requested album is kept, so bus events can reload it. Errors send an
 * empty list, and so does a reload of a deleted album, which makes the fragment go back.
 */
package com.obralix.music.ui.album.details;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Album;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.ui.artist.details.ArtistDetailsView;
import com.obralix.music.ui.base.BasePresenter;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumDetailsPresenter extends BasePresenter<ArtistDetailsView> {

    private Context context;
    private GreenDAOHelper dbHelper;
    private Album album;

    public AlbumDetailsPresenter(Context context) {
        this.context = context;
        dbHelper = DataManager.getInstance().getDatabaseHelper();
    }

    @Override
    public void attachView(ArtistDetailsView view) {
        super.attachView(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadSongs(Album album) {
        this.album = album;
        if (getView() != null) {
            Observable.fromCallable(() -> fetchSongs(album))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::deliverSongs, this::onLoadError);
        }
    }

    private List<Song> fetchSongs(Album album) {
        // The sort is read on every load, so a SONG_SORT event picks up the new order.
        List<Song> songs = dbHelper.getSongListInAlbum(album.getAlbumName(), AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
        return songs == null ? new ArrayList<>() : songs;
    }

    private void deliverSongs(List<Song> songs) {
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
        AppEvent type = event.getType();
        if (type == AppEvent.ALBUM_CHANGED || type == AppEvent.ALBUM_DELETED || type == AppEvent.SONG_SORT
                || type == AppEvent.SONG_DELETED || type == AppEvent.SONG_LIST_CHANGED) {
            loadSongs(album);
        }
    }
}
