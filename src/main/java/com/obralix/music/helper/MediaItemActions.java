/*
 * Carries out menu actions on albums, artists, playlists and folders: play, play next, queue,
 * shuffle, favorite, exclude, share, add to playlist, rename and delete. onItemAction sends DELETE
 * and RENAME to a confirmation or input dialog, and every other action to a per-type handler. That
 * handler either opens SongToPlaylistActivity or loads the item's songs and passes them to
 * performSongAction. Album and artist loading, renaming, deleting and saving favorites run on an
 * RxJava io thread and report back on the main thread. When ActivityPermissionHelper says a rename
 * or delete needs a permission, the step is stored as a PendingAction on a BaseActivity, which
 * later calls the public renameItem or deleteItem.
 */
package com.obralix.music.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.InputType;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Album;
import com.obralix.music.data.models.Artist;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.JoinSongWithPlayList;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.loader.FavoriteSongsLoader;
import com.obralix.music.pservices.loader.MostPlayedSongLoader;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.obralix.music.utils.ToastUtils;
import com.obralix.music.utils.storage.ActivityPermissionHelper;
import com.obralix.music.utils.storage.FileOperationResult;
import com.obralix.music.utils.storage.FileUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * One instance is bound to one Context, which supplies dialogs, strings, toasts and activity
 * starts. Pending actions and the delete loading screen are used only when that context is a
 * BaseActivity.
 */
public class MediaItemActions {
    private final Context context;
    private final RingtoneSetter ringtoneSetter;
    /**
     * Progress dialog used only by rename; delete uses the BaseActivity loading screen instead.
     * showProgress reuses it while it is showing, and hideProgress sets it back to null.
     */
    MaterialDialog progressDialog;

    public MediaItemActions(Context context) {
        this.context = context;
        this.ringtoneSetter = new RingtoneSetter(context);
    }

    /**
     * DELETE and RENAME are checked before the type dispatch, so they reach their dialogs for any
     * object. Any other action on an object that is none of the four handled types does nothing.
     */
    public void onItemAction(Object mediaItem, MenuAction action) {
        if (action == MenuAction.DELETE) {
            confirmDelete(mediaItem);
            return;
        }

        if (action == MenuAction.RENAME) {
            showRenameDialog(mediaItem);
            return;
        }
        if (mediaItem instanceof Album) {
            Album album = (Album) mediaItem;
            handleAlbumAction(album, action);

        } else if (mediaItem instanceof Artist) {
            Artist artist = (Artist) mediaItem;
            handleArtistAction(artist, action);

        } else if (mediaItem instanceof Playlist) {
            Playlist playlist = (Playlist) mediaItem;
            handlePlaylistAction(playlist, action);

        } else if (mediaItem instanceof Folder) {
            Folder folder = (Folder) mediaItem;
            handleFolderAction(folder, action);
        }
    }

    //region Handle album actions
    private void handleAlbumAction(final Album album, final MenuAction action) {
        // The picker screen gets only the album name under the ALBUM_NAME extra, and no songs are
        // loaded here.
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent i = new Intent(context, SongToPlaylistActivity.class);
            i.putExtra("ALBUM_NAME", album.getAlbumName());
            context.startActivity(i);
            return;
        }

        // The album's songs are read on an io thread, sorted by the user's song sort field and
        // direction. A null result is replaced by an empty list, so the main-thread callback
        // always receives a list.
        Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> {
            try {
                List<Song> songs = DataManager.getInstance().getDatabaseHelper().getSongListInAlbum(album.getAlbumName(),
                        AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
                if (songs == null) songs = new ArrayList<>();
                emitter.onNext(songs);

            } catch (Exception e) {
                // An exception goes to logAlbumError, which only logs its message, so the user
                // sees no toast for a failed load.
                emitter.onError(e);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> onAlbumSongsLoaded(action, songs), MediaItemActions::logAlbumError);
    }

    /**
     * Runs on the main thread. Albums and artists pass an empty string as the playlist name.
     */
    private void onAlbumSongsLoaded(MenuAction action, List<Song> songs) {
        if (songs != null) {
            performSongAction(songs, action, "");
        }
    }

    private static void logAlbumError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    //endregion

    //region Handle artist actions
    private void handleArtistAction(Artist artist, MenuAction action) {
        // Same shape as the album path, but the picker receives the artist name under ARTIST_NAME.
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent i = new Intent(context, SongToPlaylistActivity.class);
            i.putExtra("ARTIST_NAME", artist.getArtistName());
            context.startActivity(i);
            return;
        }

        // Loads the artist's songs on an io thread with the preferred sort; a null result becomes
        // an empty list before it is emitted.
        Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> {
            try {
                List<Song> songs = DataManager.getInstance().getDatabaseHelper().getSongListOfArtist(artist.getArtistName(),
                        AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
                if (songs == null) songs = new ArrayList<>();
                emitter.onNext(songs);

            } catch (Exception e) {
                emitter.onError(e);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> onArtistSongsLoaded(action, songs), MediaItemActions::logArtistError);
    }

    private void onArtistSongsLoaded(MenuAction action, List<Song> songs) {
        if (songs != null) {
            performSongAction(songs, action, "");
        }
    }

    private static void logArtistError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    //endregion

    //region Handle playlist actions
    private void handlePlaylistAction(Playlist playlist, MenuAction action) {
        // The picker receives the playlist id under PLAYLIST_ID.
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent i = new Intent(context, SongToPlaylistActivity.class);
            i.putExtra("PLAYLIST_ID", playlist.getId());
            context.startActivity(i);
            return;
        }
        // Unlike albums and artists, playlist songs are loaded on the calling thread. The id picks
        // the source: -1 reads history, -2 uses MostPlayedSongLoader, -3 uses FavoriteSongsLoader.
        // Any other id reads the stored playlist, but only when getSongList() is non-null; history
        // and stored playlists use the preferred sort.
        playlist.resetSongList();
        List<Song> songs = null;
        if (playlist.getId() == -1L) {
            songs = DataManager.getInstance().getDatabaseHelper().getSongListInHistory(AppPreferences.getSongSort(context),
                    AppPreferences.isSongSortAscending(context));
        } else if (playlist.getId() == -2L) {
            songs = MostPlayedSongLoader.getSongs(context);
        } else if (playlist.getId() == -3L) {
            songs = FavoriteSongsLoader.getSongs(context);
        } else if (playlist.getSongList() != null) {
            songs = DataManager.getInstance().getDatabaseHelper().getSongListOfPlaylist(playlist.getId(),
                    AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
        }
        // The playlist's shown name is passed on as playlistName; the other item types pass an
        // empty string.
        performSongAction(songs, action, playlist.getShowedPlaylistName());
    }

    //endregion

    //region Handle folder actions
    private void handleFolderAction(Folder folder, MenuAction action) {
        // The picker receives the folder id under FOLDER_ID.
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent i = new Intent(context, SongToPlaylistActivity.class);
            i.putExtra("FOLDER_ID", folder.getId());
            context.startActivity(i);
            return;
        }

        // getSongList() only decides whether anything happens. The songs actually used are read
        // again from the database by folder id, sorted by preference, on the calling thread.
        if (folder.getSongList() != null) {
            List<Song> songs = DataManager.getInstance().getDatabaseHelper().getSongListInFolder(folder.getId(),
                    AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            performSongAction(songs, action, "");
        }
    }

    //endregion

    //region Rename item
    private void showRenameDialog(Object item) {
        // Title and prefilled name come from the item type; for any other type both stay empty
        // strings.
        String title = "";
        String currentName = "";
        if (item instanceof Album) {
            title = context.getString(R.string.lbl_rename_album);
            currentName = ((Album) item).getAlbumName();
        } else if (item instanceof Artist) {
            title = context.getString(R.string.lbl_rename_artist);
            currentName = ((Artist) item).getArtistName();
        } else if (item instanceof Playlist) {
            title = context.getString(R.string.rename_playlist);
            currentName = ((Playlist) item).getShowedPlaylistName();
        } else if (item instanceof Folder) {
            title = context.getString(R.string.lbl_rename_folder);
            currentName = ((Folder) item).getName();
        }
        // Kept so the positive button can tell an unchanged name from a real change.
        final String originalName = currentName;
        // autoDismiss(false) leaves the dialog open after a button press, so each callback
        // dismisses it itself. This lets an empty name show a toast while the dialog stays up for
        // another try. cancelable(false) stops back presses and outside taps from closing it.
        new MaterialDialog.Builder(context)
                .title(title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.lbl_name), currentName, new MaterialDialog.InputCallback() {
                    // Left empty; the entered text is read from the EditText when the positive
                    // button is pressed.
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                })
                .negativeText(R.string.msg_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction callback) {
                        // The keyboard is hidden before dismissal so it does not stay on screen
                        // over the list.
                        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .positiveText(R.string.lbl_change)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction callback) {
                        // Input is trimmed, so " Rock " and "Rock" count as the same name, and
                        // input made only of spaces counts as empty.
                        final String newName = dialog.getInputEditText().getText().toString().trim();
                        if (newName.isEmpty()) {
                            // The empty-name toast uses the playlist message for every item type.
                            ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                        } else if (newName.equals(originalName)) {
                            dialog.dismiss();
                        } else {
                            // When a permission is needed, the rename is stored as a PendingAction
                            // holding the item and the new name, and PendingAction.execute later
                            // replays it through renameItem. If the context is not a BaseActivity,
                            // nothing is stored or requested, yet the dialog still closes.
                            if (ActivityPermissionHelper.isPermissionRequired(context, item)) {
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity) context).setPendingAction(new PendingAction(PendingAction.ActionType.RENAME, item, newName));
                                    ActivityPermissionHelper.requestPermission(context);
                                }
                            } else {
                                renameItem(item, newName);
                            }
                            UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                            dialog.dismiss();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Public so that PendingAction can call it after a permission grant. For a playlist, a name
     * already used by an existing playlist stops the rename with a toast, before any progress is
     * shown. This lookup runs on the calling thread. The rest runs on io and always ends in
     * showRenameResult; an error counts as failure.
     */
    public void renameItem(Object item, String newName) {
        if (item instanceof Playlist) {
            final Playlist exist = DataManager.getInstance().getDatabaseHelper().getPlaylistByName(newName);
            if (exist != null) {
                ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                return;
            }
        }

        // The dialog is shown before subscribing, and showRenameResult hides it on the main thread
        // for both outcomes.
        showProgress();
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            renameItemInBackground(item, newName, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> showRenameResult(item, success), error -> showRenameResult(item, false));
    }

    /**
     * A non-matching type reports true. Any exception thrown here goes to onError, which the
     * subscriber reports as a failed rename.
     */
    private void renameItemInBackground(Object item, String newName, ObservableEmitter<Boolean> emitter) {
        boolean result = true;
        if (item instanceof Album) {
            final Album album = (Album) item;
            result = renameAlbum(album, newName);
        } else if (item instanceof Artist) {
            final Artist artist = (Artist) item;
            result = renameArtist(artist, newName);
        } else if (item instanceof Playlist) {
            final Playlist playlist = (Playlist) item;
            // The new name is set on the passed playlist object itself, and updatePlayList then
            // writes that object.
            playlist.setPlaylistName(newName);
            result = DataManager.getInstance().getDatabaseHelper().updatePlayList(playlist);
        } else if (item instanceof Folder) {
            final Folder folder = (Folder) item;
            result = renameFolder(folder, newName);
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Runs on the main thread. The error path passes false, and an item of any other type gets no
     * toast.
     */
    private void showRenameResult(Object item, Boolean result) {
        hideProgress();
        if (result) {
            if (item instanceof Album) {
                ToastUtils.showToast(context, R.string.msg_rename_album_ok);
            } else if (item instanceof Artist) {
                ToastUtils.showToast(context, R.string.msg_rename_artist_ok);
            } else if (item instanceof Playlist) {
                ToastUtils.showToast(context, R.string.msg_rename_playlist_success);
            } else if (item instanceof Folder) {
                ToastUtils.showToast(context, R.string.msg_rename_folder_success);
            }
        } else {
            if (item instanceof Album) {
                ToastUtils.showToast(context, R.string.msg_rename_album_failure);
            } else if (item instanceof Artist) {
                ToastUtils.showToast(context, R.string.msg_rename_artist_failure);
            } else if (item instanceof Playlist) {
                ToastUtils.showToast(context, R.string.msg_rename_playlist_failure);
            } else if (item instanceof Folder) {
                ToastUtils.showToast(context, R.string.msg_rename_folder_failure);
            }
        }
    }

    /**
     * This returns false when any song file failed to update. Only songs whose files updated are
     * written to the database.
     */
    private boolean renameAlbum(final Album album, String newName) {
        boolean result = true;
        if (album != null) {
            // Songs are looked up by the old album name with a fixed name-ascending sort that does
            // not depend on preferences. Each song's album name is set in memory before its file
            // is written. For example, with 5 songs and 1 failed write, 4 rows are updated and
            // false is returned.
            List<Song> albumSongs = DataManager.getInstance().getDatabaseHelper().getSongListInAlbum(album.getAlbumName(), SongSort.NAME, true);
            if (albumSongs != null && !albumSongs.isEmpty()) {
                List<Song> renamedSongs = new ArrayList<>();
                for (Song song : albumSongs) {
                    song.setAlbumName(newName);
                    if (FileUtils.updateSongFile(context, song)) {
                        renamedSongs.add(song);
                    } else {
                        result = false;
                    }
                }
                // Only songs whose files were written reach the database.
                DataManager.getInstance().getDatabaseHelper().updateSongs(renamedSongs);
            }
        }

        return result;
    }

    /**
     * Same steps as renameAlbum, applied to the artist field. An artist with no songs returns true
     * without touching files or rows. With 3 songs that all write, all 3 are saved and true is
     * returned.
     */
    private boolean renameArtist(final Artist artist, String newName) {
        boolean result = true;
        if (artist != null) {
            final List<Song> artistSongs = DataManager.getInstance().getDatabaseHelper().getSongListOfArtist(artist.getArtistName(), SongSort.NAME, true);
            if (artistSongs != null && !artistSongs.isEmpty()) {
                List<Song> renamedSongs = new ArrayList<>();
                for (Song song : artistSongs) {
                    song.setArtistName(newName);
                    if (FileUtils.updateSongFile(context, song)) {
                        renamedSongs.add(song);
                    } else {
                        result = false;
                    }
                }
                DataManager.getInstance().getDatabaseHelper().updateSongs(renamedSongs);
            }
        }

        return result;
    }

    /**
     * Unlike the album and artist renames, this starts at false, so a null folder reports failure.
     * The new path keeps everything up to and including the last slash, then appends the new name.
     * For example, "/sdcard/Music/Old" renamed to "New" gives "/sdcard/Music/New". A path without
     * a slash gives lastIndexOf -1, so the new path is just the new name.
     */
    private boolean renameFolder(final Folder folder, String newName) {
        boolean resultStatus = false;
        if (folder != null) {
            String newFolderPath = folder.getPath().substring(0, folder.getPath().lastIndexOf("/") + 1) + newName;
            // The directory is renamed on storage first; the folder object, songs and database
            // change only after it succeeds.
            FileOperationResult fileOperationResult = ActivityPermissionHelper.renameFolder(context, newName, folder.getPath());
            resultStatus = fileOperationResult.isSuccess();
            if (resultStatus) {
                folder.setName(newName);
                folder.setPath(newFolderPath);
                List<Song> songList = folder.getSongList();
                if (songList != null && !songList.isEmpty()) {
                    for (Song song : songList) {
                        // Each song path is rebuilt from the new folder path plus the song's file
                        // name. The folder's result rests on the directory rename alone;
                        // updateSongFile's return value does not change it.
                        song.setData(newFolderPath + File.separator + song.getNameFile());
                        FileUtils.updateSongFile(context, song);
                    }
                    // The folder row, the song rows and the player queue are updated only when the
                    // in-memory song list is non-empty. refreshSongsInQueue passes the updated
                    // songs to the player queue.
                    DataManager.getInstance().getDatabaseHelper().updateFolder(folder);
                    DataManager.getInstance().getDatabaseHelper().updateSongs(songList);
                    MusicPlayer.refreshSongsInQueue(songList);
                }
            }
        }
        return resultStatus;
    }

    //endregion

    //region Delete item
    private void confirmDelete(Object item) {
        // The confirmation text comes from the item type; any other type gets an empty message.
        String message = "";
        if (item instanceof Album) {
            message = context.getString(R.string.confirm_delete_album);
        } else if (item instanceof Artist) {
            message = context.getString(R.string.confirm_delete_artist);
        } else if (item instanceof Playlist) {
            message = context.getString(R.string.confirm_delete_playlist);
        } else if (item instanceof Folder) {
            message = context.getString(R.string.confirm_delete_folder);
        }
        // Only the positive button has a callback; the negative button closes the dialog through
        // the default auto-dismiss.
        new MaterialDialog.Builder(context)
                .content(message)
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.mi_delete)
                .onPositive((dialog, callback) -> onDeleteConfirmed(item, dialog, callback))
                .build()
                .show();
    }

    /**
     * Same permission pattern as rename, but the PendingAction of type DELETE holds only the item.
     */
    private void onDeleteConfirmed(Object item, MaterialDialog dialog, DialogAction callback) {
        if (ActivityPermissionHelper.isPermissionRequired(context, item)) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).setPendingAction(new PendingAction(PendingAction.ActionType.DELETE, item));
                ActivityPermissionHelper.requestPermission(context);
            }
        } else {
            deleteItem(item);
        }
    }

    /**
     * Public so that PendingAction can replay a delete. The loading screen appears only for a
     * BaseActivity context, and showDeleteResult dismisses it under the same check. The work runs
     * on io, and an error is shown as a failed delete.
     */
    public void deleteItem(Object item) {
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading(context.getString(R.string.lbl_please_wait));
        }

        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            deleteItemInBackground(item, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> showDeleteResult(item, success), error -> showDeleteResult(item, false));
    }

    private void deleteItemInBackground(Object item, ObservableEmitter<Boolean> emitter) {
        // Starts true, so an item of none of the four types is reported as deleted, although
        // showDeleteResult shows no toast for it.
        boolean result = true;
        if (item instanceof Album) {
            Album album = (Album) item;
            result = DataManager.getInstance().getDatabaseHelper().deleteAlbum(album.getAlbumName());

        } else if (item instanceof Artist) {
            Artist artist = (Artist) item;
            result = DataManager.getInstance().getDatabaseHelper().deleteArtist(artist.getArtistName());

        } else if (item instanceof Playlist) {
            Playlist playlist = (Playlist) item;
            result = DataManager.getInstance().getDatabaseHelper().deletePlayList(playlist);

        } else if (item instanceof Folder) {
            // A folder is deleted from storage first, and its database row is removed only when
            // that succeeds. If the storage delete fails, the database row is kept.
            Folder folder = (Folder) item;
            FileOperationResult fileOperationResult = new ActivityPermissionHelper()
                    .deleteFile(context, new File(folder.getPath()));
            result = fileOperationResult.isSuccess();
            if (result) {
                DataManager.getInstance().getDatabaseHelper().deleteFolder(folder);
            }
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Runs on the main thread and mirrors showRenameResult, choosing the toast by item type and
     * outcome.
     */
    private void showDeleteResult(Object item, Boolean result) {
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).dismissProgress();
        }
        if (result) {
            if (item instanceof Album) {
                ToastUtils.showToast(context, R.string.msg_delete_album_ok);
            } else if (item instanceof Artist) {
                ToastUtils.showToast(context, R.string.msg_delete_artist_ok);
            } else if (item instanceof Playlist) {
                ToastUtils.showToast(context, R.string.msg_delete_playlist_ok);
            } else if (item instanceof Folder) {
                ToastUtils.showToast(context, R.string.msg_delete_folder_success);
            }
        } else {
            if (item instanceof Album) {
                ToastUtils.showToast(context, R.string.msg_delete_album_failed);
            } else if (item instanceof Artist) {
                ToastUtils.showToast(context, R.string.msg_delete_artist_failed);
            } else if (item instanceof Playlist) {
                ToastUtils.showToast(context, R.string.msg_delete_playlist_failed);
            } else if (item instanceof Folder) {
                ToastUtils.showToast(context, R.string.msg_delete_folder_failed);
            }
        }
    }

    //endregion

    private void performSongAction(List<Song> songs, MenuAction action, String playlistName) {
        if (!songs.isEmpty()) {
            Song song = songs.get(0);
        }
        // PLAY on an empty list shows a toast instead of opening the queue, and otherwise starts
        // at index 0. The other actions pass the list on unchanged, even when it is empty. All of
        // them except favorites run on the calling thread.
        if (action == MenuAction.PLAY) {
            if (songs.isEmpty()) {
                ToastUtils.showToast(context, R.string.s_no_song_to_play);
            } else {
                MusicPlayer.openQueue(songs, 0, true);
            }
        } else if (action == MenuAction.PLAY_NEXT) {
            MusicPlayer.playNext(songs);
        } else if (action == MenuAction.ADD_TO_QUEUE) {
            MusicPlayer.enqueue(songs);
        } else if (action == MenuAction.SHUFFLE_ALL) {
            MusicPlayer.openAndShuffleQueue(songs, true);

        } else if (action == MenuAction.ADD_TO_FAVORITES) {
            // Favorites are saved asynchronously; the other actions return only after their call
            // completes.
            addToFavorites(songs);

        } else if (action == MenuAction.EXCLUDE) {
            DataManager.getInstance().getDatabaseHelper().excludeSongs(songs, true);

        } else if (action == MenuAction.SHARE) {
            ToastUtils.shareSongs(context, songs);
        }
    }

    /**
     * Saving runs on io, and the toast appears on the main thread. An error is only logged through
     * logSongError, so the user sees no toast for it.
     */
    private void addToFavorites(List<Song> songs) {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            saveFavorites(songs, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> showAddToFavoritesResult((Boolean) success), MediaItemActions::logSongError);
    }

    /**
     * Takes a raw list and casts each element to Song. A ClassCastException or a database error is
     * caught, printed and sent to onError. The favorites playlist is created when it is absent,
     * then read again to get its id.
     */
    private static void saveFavorites(List songs, ObservableEmitter emitter) {
        try {
            Playlist favoritePlaylist = DataManager.getInstance().getDatabaseHelper().getFavoritesPlaylist();
            if (favoritePlaylist == null) {
                DataManager.getInstance().getDatabaseHelper().saveFavoritesPlaylist();
                favoritePlaylist = DataManager.getInstance().getDatabaseHelper().getFavoritesPlaylist();
            }
            if (songs != null && !songs.isEmpty()) {
                for (Object s : songs) {
                    Song song = (Song) s;
                    boolean isSongExistInPLaylist = DataManager.getInstance().getDatabaseHelper().isExistSongInPlayList(song.getId(), favoritePlaylist.getId());
                    // Songs already joined to favorites are skipped, so adding the same song twice
                    // leaves one join row.
                    if (!isSongExistInPLaylist) {
                        JoinSongWithPlayList join = new JoinSongWithPlayList();
                        join.setPlaylistId(favoritePlaylist.getId());
                        join.setSongId(song.getId());
                        DataManager.getInstance().getDatabaseHelper().saveJoin(join);
                    }
                }
                // The PLAYLIST_CHANGED event carries the favorites id and is posted from the io
                // thread, only when the list was non-empty.
                MessageEvent messageEvent = new MessageEvent(AppEvent.PLAYLIST_CHANGED);
                messageEvent.setPlaylistId(favoritePlaylist.getId());
                EventBus.getDefault().post(messageEvent);
            }
            // true is emitted even for a null or empty list, so the success toast still shows.
            emitter.onNext(true);
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * Shows the playlist success toast; failures take the logSongError path and never reach this
     * method.
     */
    private void showAddToFavoritesResult(Boolean result) {
        ToastUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
    }

    private static void logSongError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * The guard keeps a second dialog from being stacked while one is showing, for example when
     * two renames start quickly. progress(true, 100) makes the spinner indeterminate.
     */
    private void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new MaterialDialog.Builder(context)
                .content(R.string.lbl_please_wait)
                .widgetColor(ContextCompat.getColor(context, R.color.green_common))
                .progress(true, 100)
                .build();
        progressDialog.show();
    }

    /**
     * Resetting the field to null makes the next showProgress build a fresh dialog. A dialog that
     * is no longer showing is left in the field as it is.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
