package com.obralix.music.pservices;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.helper.PendingAction;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.utils.ToastUtils;
import com.obralix.music.utils.storage.ActivityPermissionHelper;
import com.obralix.music.utils.storage.FileOperationResult;
import com.obralix.music.utils.storage.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static access to the bound MusicService for the screens. Until a screen has bound, the getters
 * give empty values and the controls do nothing.
 */
public class MusicPlayer {

    /**
     * The bound service; null while no screen is bound.
     */
    public static MusicService service;

    private static final List<PlayerServiceConnection> connections = new ArrayList<>();

    /**
     * What bindService returns; hand it back to unbindService.
     */
    public static class PlayerServiceConnection {
        private final Context context;
        private final ServiceBinder binder;

        private PlayerServiceConnection(Context context, ServiceBinder binder) {
            this.context = context;
            this.binder = binder;
        }
    }

    /**
     * Keeps the service reference and passes the callbacks on to the caller's connection.
     */
    private static class ServiceBinder implements ServiceConnection {
        private final ServiceConnection callback;

        private ServiceBinder(ServiceConnection callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((MusicService.MusicBinder) binder).getService();
            if (callback != null) {
                callback.onServiceConnected(name, binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (callback != null) {
                callback.onServiceDisconnected(name);
            }
            service = null;
        }
    }

    /**
     * Binds the context to MusicService. Null when the binding could not be made.
     */
    public static PlayerServiceConnection bindService(Context context, ServiceConnection callback) {
        ServiceBinder binder = new ServiceBinder(callback);
        if (!context.bindService(new Intent(context, MusicService.class), binder, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        PlayerServiceConnection connection = new PlayerServiceConnection(context, binder);
        connections.add(connection);
        return connection;
    }

    /**
     * Does nothing for null (a binding that was never made).
     */
    public static void unbindService(PlayerServiceConnection connection) {
        if (connection == null) {
            return;
        }
        connection.context.unbindService(connection.binder);
        connections.remove(connection);
        if (connections.isEmpty()) {
            service = null;
        }
    }

    public static boolean isPlayerActive() {
        return service != null;
    }

    /**
     * Never null: without a current song this is the placeholder from getDefaultSong.
     */
    public static Song getCurrentSong() {
        return service != null ? service.getCurrentSong() : getDefaultSong();
    }

    /**
     * The "no song" placeholder: cursorId -1 and empty texts.
     */
    public static Song getDefaultSong() {
        return new Song(-1, "", 0, 0, 0, "", 0, -1, "", -1, "");
    }

    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    /**
     * Never null; empty while not bound.
     */
    public static List<Song> getPlayingQueue() {
        return service != null ? service.getPlayingQueue() : new ArrayList<Song>();
    }

    /**
     * Time played of the current song, in ms.
     */
    public static int getCurrentPosition() {
        return service != null ? service.getSongProgressMillis() : 0;
    }

    /**
     * Length of the current song, in ms.
     */
    public static int getDuration() {
        return service != null ? service.getSongDurationMillis() : 0;
    }

    public static void seekTo(int millis) {
        if (service != null) {
            service.seek(millis);
        }
    }

    /**
     * 1 = shuffle on, 0 = off.
     */
    public static int getShuffleMode() {
        return service != null ? service.getShuffleMode() : MusicService.SHUFFLE_MODE_NONE;
    }

    /**
     * 0 = none, 1 = all, 2 = this song.
     */
    public static int getRepeatMode() {
        return service != null ? service.getRepeatMode() : MusicService.REPEAT_MODE_NONE;
    }

    public static int getAudioSessionId() {
        return service != null ? service.getAudioSessionId() : 0;
    }

    public static boolean hasNext() {
        return service != null && service.hasNext();
    }

    public static boolean hasPrevious() {
        return service != null && service.hasPrevious();
    }

    /**
     * Resumes the current song.
     */
    public static void play() {
        if (service != null) {
            service.play();
        }
    }

    public static void pause() {
        if (service != null) {
            service.pause();
        }
    }

    /**
     * Skips to the next song.
     */
    public static void playNext() {
        if (service != null) {
            service.playNextSong();
        }
    }

    public static void playPrevious() {
        if (service != null) {
            service.playPreviousSong();
        }
    }

    public static void toggleShuffleMode() {
        if (service != null) {
            service.toggleShuffleMode();
        }
    }

    public static void toggleRepeatMode() {
        if (service != null) {
            service.cycleRepeatMode();
        }
    }

    /**
     * Replaces the queue with the songs and opens the one at position.
     */
    public static void openQueue(List<Song> songs, int position, boolean startPlaying) {
        if (service != null) {
            service.openQueue(songs, position, startPlaying);
        }
    }

    /**
     * Plays the song at that index of the playing queue, keeping the queue's order.
     */
    public static void playSongAt(int index) {
        if (service != null) {
            service.playSongAt(index);
        }
    }

    /**
     * Turns shuffle on and plays the songs in random order.
     */
    public static void openAndShuffleQueue(List<Song> songs, boolean startPlaying) {
        if (service != null) {
            service.openAndShuffleQueue(songs, startPlaying);
        }
    }

    /**
     * Queues the songs right after the current one.
     */
    public static void playNext(List<Song> songs) {
        if (service != null) {
            service.playNext(songs);
        }
    }

    public static void playNext(Song song) {
        playNext(Collections.singletonList(song));
    }

    /**
     * Adds the songs at the end of the queue.
     */
    public static void enqueue(List<Song> songs) {
        if (service != null) {
            service.enqueue(songs);
        }
    }

    public static void enqueue(Song song) {
        enqueue(Collections.singletonList(song));
    }

    /**
     * Drops the current song from the queue, for example when its file is gone.
     */
    public static void removeCurrentSong() {
        if (service != null) {
            service.removeSong(service.getCurrentSong());
        }
    }

    /**
     * Puts the updated songs in place of the queued ones with the same id.
     */
    public static void refreshSongsInQueue(List<Song> songs) {
        if (service != null) {
            service.refreshSongsInQueue(songs);
        }
    }

    /**
     * Plays a file opened from another app.
     */
    public static void playFromUri(Uri uri) {
        if (service != null) {
            service.playFromUri(uri);
        }
    }

    public static void setShakeEnabled(boolean enabled) {
        if (service != null) {
            service.setShakeEnabled(enabled);
        }
    }

    /**
     * Adds the song to the favorites playlist, made first if missing; the DB helper posts
     * PLAYLIST_CHANGED.
     */
    public static void addSongToFavorites(Song song) {
        GreenDAOHelper databaseHelper = DataManager.getInstance().getDatabaseHelper();
        Playlist favoritePlaylist = databaseHelper.getFavoritesPlaylist();
        if (favoritePlaylist == null) {
            databaseHelper.saveFavoritesPlaylist();
            favoritePlaylist = databaseHelper.getFavoritesPlaylist();
        }
        if (!databaseHelper.isExistSongInPlayList(song.getId(), favoritePlaylist.getId())) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(favoritePlaylist.getId());
            join.setSongId(song.getId());
            databaseHelper.saveJoin(join);
        }
        if (service != null) {
            ToastUtils.showToast(service, R.string.msg_add_song_to_playlist_ok);
        }
    }

    /**
     * The DB helper posts PLAYLIST_CHANGED for the playlist.
     */
    public static void removeSongFromPlaylist(Song song, long playlistId) {
        DataManager.getInstance().getDatabaseHelper().removeSongOutPlaylist(song.getId(), playlistId);
    }

    /**
     * Deletes the file, then its row and its queue entries, and posts SONG_DELETED with the path.
     */
    public static void deleteSong(Context context, Song song) {
        FileOperationResult result = new ActivityPermissionHelper().deleteFile(context, new File(song.data));
        if (result.isSuccess()) {
            DataManager.getInstance().getDatabaseHelper().deleteSongsWithMissingFiles();
            if (service != null) {
                service.removeSong(song);
            }
            MessageEvent messageEvent = new MessageEvent(AppEvent.SONG_DELETED);
            messageEvent.setPath(song.data);
            EventBus.getDefault().post(messageEvent);
            ToastUtils.showToast(context, R.string.msg_delete_song_ok);
        } else {
            ToastUtils.showToast(context, R.string.msg_delete_song_failed);
        }
    }

    /**
     * Asks for the new file name, prefilled without the extension, which is kept. Where the
     * storage needs a grant first, the rename waits as a PendingAction of song, name and path.
     */
    public static void showRenameSongDialog(final Context context, final Song song) {
        final File file = new File(song.data);
        final String fileName = file.getName();
        final int dot = fileName.lastIndexOf('.');
        final String extension = dot >= 0 ? fileName.substring(dot) : "";
        new MaterialDialog.Builder(context)
                .title(R.string.lbl_rename_song)
                .input(context.getString(R.string.lbl_name), fileName.substring(0, fileName.length() - extension.length()),
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String newName = input.toString().trim() + extension;
                                String newPath = new File(file.getParentFile(), newName).getPath();
                                if (input.toString().trim().isEmpty() || newPath.equals(song.data)) {
                                    return;
                                }
                                if (ActivityPermissionHelper.isPermissionRequired(context, song)) {
                                    if (context instanceof BaseActivity) {
                                        ((BaseActivity) context).setPendingAction(new PendingAction(PendingAction.ActionType.RENAME, song, newName, newPath));
                                        ActivityPermissionHelper.requestPermission(context);
                                    }
                                } else {
                                    renameSong(context, song, newName, newPath);
                                }
                            }
                        })
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.lbl_change)
                .show();
    }

    /**
     * Renames the song's file to newName (in the same folder, so its path becomes newPath), then
     * updates MediaStore, the row and the queue, and posts SONG_LIST_CHANGED.
     */
    public static void renameSong(Context context, Song song, String newName, String newPath) {
        FileOperationResult result = ActivityPermissionHelper.renameFolder(context, newName, song.data);
        if (result.isSuccess()) {
            song.setData(newPath);
            FileUtils.updateSongFile(context, song);
            DataManager.getInstance().getDatabaseHelper().updateSongs(Collections.singletonList(song));
            refreshSongsInQueue(Collections.singletonList(song));
            EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
            ToastUtils.showToast(context, R.string.msg_rename_song_ok);
        } else {
            ToastUtils.showToast(context, R.string.msg_rename_song_failed);
        }
    }
}
