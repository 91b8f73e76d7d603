/*
 * Drives a screen that adds a chosen set of songs to one or more playlists. loadSongsFromBundle is
 * meant to run first: it fills the shared songs list from whichever source key the Bundle carries,
 * builds the title, and calls loadPlaylists to show the playlists to choose from.
 * addSongsToPlaylists then writes a song–playlist join for each pair not already stored and tells
 * the view. The presenter is registered on the EventBus from construction until detachView, and
 * reloads the playlist list when playlist events arrive on the main thread.
 */
package com.obralix.music.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;

import com.dolbymusicplayer.R;
import com.obralix.music.BaseApplication;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.pservices.loader.FavoriteSongsLoader;
import com.obralix.music.pservices.loader.MostPlayedSongLoader;
import com.obralix.music.ui.base.BasePresenter;
import com.obralix.music.ui.settings.SettingsHelper;
import com.obralix.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddSongToPlaylistPresenter extends BasePresenter<AddSongToPlaylistView> {
    private Context context;
    private GreenDAOHelper dataHelper;
    /**
     * Songs to be added; filled by loadSongsFromBundle and read by addSongsToPlaylists, and only
     * ever appended to, never cleared.
     */
    private List<Song> songs = new ArrayList<>();
    public AddSongToPlaylistPresenter(Context context) {
        this.context = context;
        dataHelper = DataManager.getInstance().getDatabaseHelper();
        // Registered for the presenter's whole life; detachView must unregister it or the bus keeps
        // a reference to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadSongsFromBundle(Bundle bundle) {
        // With no view attached nothing happens, not even the song loading.
        if (getView() != null) {
            loadPlaylists();

            StringBuilder builder = new StringBuilder();
            builder.append(context.getString(R.string.msg_add)).append(" ").append("\"");
            // Keys are tried in this order and only the first one present is used; if none is
            // present, songs stays unchanged and the title reads msg_add, a space, two quotes with
            // nothing between them, a space and lbl_to_playlist.
            if (bundle.containsKey("SONG_ID")) {
                long songId = bundle.getLong("SONG_ID");
                Song song = dataHelper.getSong(songId);

                builder.append(song.getTitle());
                songs.add(song);
            } else if (bundle.containsKey("ALBUM_NAME")) {
                String album = bundle.getString("ALBUM_NAME");

                builder.append(album);
                List<Song> list = dataHelper.getSongListInAlbum(album, SongSort.NAME, true);
                // A null result from the database is treated as an empty list, because addAll
                // would throw on null.
                songs.addAll(list == null ? new ArrayList<>() : list);
            } else if (bundle.containsKey("ARTIST_NAME")) {
                String artist = bundle.getString("ARTIST_NAME");
                builder.append(artist);
                List<Song> list = dataHelper.getSongListOfArtist(artist, SongSort.NAME, true);
                songs.addAll(list == null ? new ArrayList<>() : list);
            } else if (bundle.containsKey("PLAYLIST_ID")) {
                long playListId = bundle.getLong("PLAYLIST_ID");
                List<Song> list;
                // The ids -3, -2 and -1 select lists built by loaders or by the history query
                // rather than a stored playlist; any other id is read from the database.
                if (playListId == -3L) {
                    list = FavoriteSongsLoader.getSongs(context);
                    builder.append(SettingsHelper.wrapContext(BaseApplication.instance).getString(R.string.s_recently_added));
                } else if (playListId == -2L) {
                    list = MostPlayedSongLoader.getSongs(context);
                    builder.append(SettingsHelper.wrapContext(BaseApplication.instance).getString(R.string.s_most_played));
                } else if (playListId == -1L) {
                    list = DataManager
                            .getInstance()
                            .getDatabaseHelper()
                            .getSongListInHistory(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
                    builder.append(SettingsHelper.wrapContext(BaseApplication.instance).getString(R.string.s_recently_played));
                } else {
                    Playlist playlist = dataHelper.getPlaylist(playListId);
                    builder.append(playlist.getShowedPlaylistName());
                    list = playlist.getSongList();
                }
                songs.addAll(list == null ? new ArrayList<>() : list);
            } else if (bundle.containsKey("FOLDER_ID")) {
                long folderId = bundle.getLong("FOLDER_ID");
                Folder folder = dataHelper.getFolder(folderId);

                builder.append(folder.getName());
                List<Song> listSong = folder.getSongList();
                songs.addAll(listSong == null ? new ArrayList<>() : listSong);
            }

            // For example, a single song titled Intro gives msg_add, then space, "Intro", space,
            // lbl_to_playlist; trim only removes outer whitespace, so the quotes stay.
            builder.append("\"").append(" ").append(context.getString(R.string.lbl_to_playlist));
            getView().showTitle(builder.toString().trim());
        }
    }

    public void loadPlaylists() {
        if (getView() != null) {
            List<Playlist> listPlaylist = dataHelper.getPlaylistList(
                    AppPreferences.getPlaylistSort(context),
                    AppPreferences.isPlaylistSortAscending(context),
                    false
            );

            // A null or empty list skips the loop but is still passed to showPlaylists.
            if (listPlaylist != null && !listPlaylist.isEmpty()) {
                for (Playlist playlist : listPlaylist) {
                    playlist.resetSongList();
                }
            }

            getView().showPlaylists(listPlaylist);
        }
    }

    public void addSongsToPlaylists(List<Long> playlistIds) {
        // With no playlist chosen a toast is shown, nothing is saved and onSongsAdded is not
        // called.
        if (playlistIds.isEmpty()) {
            ToastUtils.showToast(context, R.string.msg_add_at_least_one_playlist);
            return;
        }

        List<JoinSongWithPlayList> joins = new ArrayList<>();
        // Every playlist is paired with every song, and a join is made only if the database does
        // not already hold that pair; for example 2 playlists and 3 songs, one of them already in
        // the first playlist, give 5 joins.
        for (Long playListId : playlistIds) {
            for (Song song : songs) {
                if (!DataManager.getInstance().getDatabaseHelper().isExistSongInPlayList(song.getId(), playListId)) {
                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                    join.setPlaylistId(playListId);
                    join.setSongId(song.getId());
                    joins.add(join);
                }
            }
        }

        // All joins are saved in one call after both loops finish, even when the list is empty.
        DataManager.getInstance().getDatabaseHelper().saveJoins(joins);
        if (getView() != null) {
            getView().onSongsAdded();
        }
    }

    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        // Created and modified come from two separate clock reads, so they can differ by a
        // millisecond.
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        // The view is not refreshed here; the shown list changes only through loadPlaylists, such
        // as when onMessageEvent receives a playlist event.
        dataHelper.savePlayList(playlist);
    }

    public boolean isPlaylistNameTaken(String name) {
        return dataHelper.getPlaylistByName(name) != null;
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so loadPlaylists can update the view
     * directly; event types other than the two below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        if(event.getType() == AppEvent.PLAYLIST_LIST_CHANGED){
            loadPlaylists();
        } else if (event.getType() ==  AppEvent.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }
}
