/*
 * Backs the player screen's playlist and background features: it reads sort preferences and
 * playlists from the shared database helper and pushes the results to the attached PlayerView. It
 * registers with EventBus in its constructor and unregisters in onDestroy, reloading playlists
 * when playlist events arrive and swapping the background when the setting changes. Adding a song
 * to a playlist writes a song–playlist join row, unless that pair already exists.
 */
package com.obralix.music.ui.player;

import android.content.Context;

import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.event.SettingEvent;
import com.obralix.music.event.SettingType;
import com.obralix.music.ui.base.BasePresenter;
import com.obralix.music.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistPresenter extends BasePresenter<PlayerView> {

    private GreenDAOHelper dbHelper;
    private Context context;

    public PlaylistPresenter(Context context) {
        this.context = context;
        dbHelper = DataManager.getInstance().getDatabaseHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void refreshBackground() {
        if (getView() != null) {
            int resId = AppPreferences.getDefaultBackgroundPlayer(context);
            // A stored value of zero or less means no background has been chosen, so bg5 is used.
            getView().setBackground(resId <= 0 ? R.drawable.bg5 : resId);

            loadPlaylists();
        }
    }

    private void loadPlaylists() {
        // The saved playlist sort field and direction decide the order in which the view receives
        // the playlists.
        List<Playlist> playlists = dbHelper.getPlaylistList(AppPreferences.getPlaylistSort(context),
                AppPreferences.isPlaylistSortAscending(context),
                false
        );
        getView().showPlaylists(playlists);
    }

    public void addSongToPlaylist(Song song, String playlistName) {
        // A missing song, name or song id makes this a silent no-op, with no toast.
        if (song == null || playlistName == null || song.getId() == null)
            return;

        Playlist playlist = dbHelper.getPlaylistByName(playlistName);
        if (playlist == null || playlist.getId() == null)
            return;

        // The existence check keeps a song from being joined to the same playlist twice; either
        // way the user gets a toast.
        if (!dbHelper.isExistSongInPlayList(song.getId(), playlist.getId())) {
            JoinSongWithPlayList newItem = new JoinSongWithPlayList();
            newItem.setSongId(song.getId());
            newItem.setPlaylistId(playlist.getId());
            dbHelper.saveJoin(newItem);
            ToastUtils.showToast(context, R.string.msg_added_song_to_playlist);
        } else {
            ToastUtils.showToast(context, R.string.msg_song_exist_in_playlist);
        }
    }

    public void createPlaylist(String newPlaylistName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(newPlaylistName);
        // Created and modified come from two separate clock reads, so they can differ by a
        // millisecond.
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        dbHelper.savePlayList(playlist);
    }

    public boolean isPlaylistExist(String newPlaylistName) {
        // Existence depends only on whether a lookup by this exact name finds a playlist.
        return dbHelper.getPlaylistByName(newPlaylistName) != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Both the list-changed and playlist-changed events trigger the same full reload.
        if (event.getType() == AppEvent.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();
        } else if (event.getType() == AppEvent.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSettingEvent(SettingEvent event) {
        if (event.getType() == SettingType.BACKGROUND_CHANGED) {
            if (getView() != null) {
                // The first event value is expected to be an Integer resource id; a value of zero
                // or less falls back to bg5.
                int resId = (Integer) event.getValues()[0];
                getView().setBackground(resId <= 0 ? R.drawable.bg5 : resId);
            }
        }
    }
}
