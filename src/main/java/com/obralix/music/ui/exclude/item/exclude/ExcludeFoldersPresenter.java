/*
 * Reads the excluded folders from the database and hands them to the view, and moves chosen
 * folders back into the library. loadExcludedFolders passes the list straight to the view unless
 * hiding songs is on; in that case filterByDuration builds a reduced list on an io thread and
 * delivers it on the main thread. includeFolders removes each folder from the exclusion store and
 * updates the database off the main thread, then reports back to the view. A SONG_LIST_CHANGED
 * event causes a fresh load.
 */
package com.obralix.music.ui.exclude.item.exclude;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.helper.ExcludedFolders;
import com.obralix.music.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads excluded folders and puts folders back into the library. It registers with EventBus when a
 * view is attached, so onDestroy must run to unregister it.
 */
public class ExcludeFoldersPresenter extends BasePresenter<ExcludeFoldersView> {
    private Context context;
    private GreenDAOHelper daoHelper;


    public ExcludeFoldersPresenter(Context context) {
        this.context = context;
        // Looked up once and reused for every query and update.
        daoHelper = DataManager.getInstance().getDatabaseHelper();
    }

    @Override
    public void attachView(ExcludeFoldersView view) {
        super.attachView(view);
        // Registered on every attach; the unregister in onDestroy has to run before the next
        // attach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void loadExcludedFolders() {
        // With no view attached, the database is not queried at all.
        if (getView() != null) {
            List<Folder> folders = daoHelper.getExcludeFolder();
            if (AppPreferences.isHideSongEnabled(context)) {
                filterByDuration(folders);
            } else {
                getView().showFolders(folders);
            }
        }
    }

    public void filterByDuration(List<Folder> folders) {
        // Runs the scan on an io thread and calls showFolders on the main thread, so a long folder
        // list doesn't block the screen.
        Observable.create((ObservableOnSubscribe<List<Folder>>) emitter -> {
            collectLongFolders(folders, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFolders);
    }

    // Keeps only folders holding at least one song longer than the hide threshold
    private void collectLongFolders(List<Folder> folders, Emitter<List<Folder>> emitter) {
        List<Folder> longFolders = new ArrayList<>();
        for (Folder folder : folders) {
            // With a threshold of 30 and song lengths 10 and 45, the folder is added at 45 and the
            // break skips its other songs; a folder with no songs is never kept.
            for (Song song : folder.getSongList()) {
                // The threshold is read again for every song, and only lengths strictly above it
                // count.
                if (song.getDuration() > AppPreferences.getHideSongDuration(context)) {
                    longFolders.add(folder);
                    break;
                }
            }
        }
        // The whole filtered list is sent once and the stream then completes.
        emitter.onNext(longFolders);
        emitter.onComplete();
    }


    /**
     * A result arriving after the view is detached is dropped.
     */
    private void showFolders(List<Folder> folders) {
        if (getView() != null) {
            getView().showFolders(folders);
        }

    }

    public void includeFolders(List<Folder> folders) {
        // A null list is ignored, and the view gets no result.
        if (folders != null) {
            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                includeFoldersInBackground(folders, emitter);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFoldersIncluded,
                            ExcludeFoldersPresenter::logError);
        }
    }

    private void includeFoldersInBackground(List<Folder> folders, Emitter<Boolean> emitter) {
        for (Folder folder : folders) {
            // Each folder's path is removed from the exclusion store first; then a single database
            // call updates all the folders.
            ExcludedFolders.removeExcludedFolder(context, folder.getPath());
        }
        daoHelper.excludeFolders(folders, false);
        // A single true is sent; onFoldersIncluded ignores its value.
        emitter.onNext(true);
    }

    private void onFoldersIncluded(Boolean showFolderResult) {
        // A result that arrives after the view is detached is dropped.
        if (getView() != null) {
            getView().onFolderShowResult();
        }
    }

    private static void logError(Throwable error) {
        // Only the error message is logged, and the view is not told of the failure.
        DebugLog.loge(error.getMessage());
    }

    //region EVENTBUS
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Other event types are ignored; the annotation delivers events on the main thread, as
        // loadExcludedFolders needs.
        if (event.getType() == AppEvent.SONG_LIST_CHANGED) {
            loadExcludedFolders();
        }
    }
    //endregion

}
