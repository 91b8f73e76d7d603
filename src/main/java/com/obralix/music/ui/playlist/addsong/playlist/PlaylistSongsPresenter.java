/*
 * Loads the songs that are not yet in one playlist and saves the user's picks into it, reporting
 * results to a PlaylistSongsView. loadPlaylist reads the playlist id from the arguments, shows the
 * title at once, then computes the unadded songs on an io thread and delivers them on the main
 * thread. addSongs later builds one join record per picked song using the id stored by
 * loadPlaylist, saves them on an io thread and tells the view when done. Each view call checks
 * getView() first, so results arriving after the view is gone are dropped.
 */
package com.obralix.music.ui.playlist.addsong.playlist;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.os.Bundle;

import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.ui.base.BasePresenter;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Class handle business logic
 */
public class PlaylistSongsPresenter extends BasePresenter<PlaylistSongsView> {

    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Set only by loadPlaylist and read by saveSongs, so loadPlaylist must succeed before addSongs
     * or the joins carry the field's default value.
     */
    private long playlistId;


    public PlaylistSongsPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDatabaseHelper();
    }

    /**
     * Returns early with nothing shown if the bundle is null or lacks PLAYLIST_ID. The title is
     * set synchronously on the calling thread, while the song list arrives later.
     */
    public void loadPlaylist(Bundle receivedArguments) {
        if (receivedArguments == null) {
            return;
        }
        if (!receivedArguments.containsKey("PLAYLIST_ID")) {
            return;
        }
        playlistId = receivedArguments.getLong("PLAYLIST_ID");
        final Playlist playlist = daoHelper.getPlaylist(playlistId);
        showPlaylistTitle(playlist);
        // Anything thrown inside the create block is routed by RxJava to logLoadError, which only
        // logs its message.
        Observable.create((ObservableOnSubscribe<List<Song>>) emitter
                -> loadUnaddedSongs(playlist, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAvailableSongs, PlaylistSongsPresenter::logLoadError);

    }

    /**
     * Keeps every library song not found in the playlist, comparing with List.contains and so
     * Song's equals; for example, library A, B, C and playlist B emits A, C. An empty or null
     * playlist list emits the whole library. One list is emitted, then completion.
     */
    private void loadUnaddedSongs(Playlist playlist, ObservableEmitter<List<Song>> emitter) {
        playlist.resetSongList();
        List<Song> unaddedSongs = new ArrayList<>();
        List<Song> playlistSongs = playlist.getSongList();
        List<Song> allSongs = daoHelper.getSongList();
        if (playlistSongs == null || playlistSongs.isEmpty()) {
            unaddedSongs.addAll(allSongs);
        } else {
            if (allSongs != null && !allSongs.isEmpty()) {
                for (Song song : allSongs) {
                    if (!playlistSongs.contains(song)) {
                        unaddedSongs.add(song);
                    }
                }
            }
        }
        emitter.onNext(unaddedSongs);
        emitter.onComplete();
    }


    private void showAvailableSongs(List<Song> songs) {
        if (getView() != null) {
            getView().showSongs(songs);
        }
    }

    private static void logLoadError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Builds the title from the string resource, a space and the quoted display name, for example
     * the resource text followed by "Road" in quotes.
     */
    private void showPlaylistTitle(Playlist playlist) {
        if (playlist == null || getView() == null) {
            return;
        }
        String title = context.getString(R.string.mi_add_to_playlist);
        title += " \"" + playlist.getShowedPlaylistName() + "\"";
        getView().showTitle(title);
    }

    /**
     * An empty selection shows a toast and saves nothing.
     */
    public void addSongs(List<Song> songs) {
        if (songs.isEmpty()) {
            ToastUtils.showToast(context, R.string.msg_add_at_least_one_song);
            return;
        }
        Observable.create((ObservableOnSubscribe<Boolean>) emitter
                -> saveSongs(songs, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaveSuccess, PlaylistSongsPresenter::logSaveError);
    }

    /**
     * Each song becomes one join row pairing its id with playlistId; all rows go to saveJoins in
     * one call, then true is emitted once.
     */
    private void saveSongs(List<Song> songs, ObservableEmitter<Boolean> emitter) {
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Song song : songs) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlistId);
            join.setSongId(song.getId());
            joins.add(join);
        }
        DataManager.getInstance().getDatabaseHelper().saveJoins(joins);
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * The Boolean is not inspected; reaching here means saveJoins returned without throwing.
     */
    private void onSaveSuccess(Boolean result) {
        if (getView() != null) {
            getView().onSongsAdded();
        }
    }

    private static void logSaveError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }
}
