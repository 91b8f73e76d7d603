/*
 * Loads the folder list from the database helper and pushes it to the attached FolderListView. The
 * list goes there directly, or, when song hiding is on, after being filtered on a background
 * thread. The presenter is subscribed to EventBus while a view is attached, and reloads on folder
 * or song change events. Every push checks that a view is still attached.
 */
package com.obralix.music.ui.folder.list;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderListPresenter extends BasePresenter<FolderListView> {

    private GreenDAOHelper daoHelper;
    private Context context;

    public FolderListPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDatabaseHelper();
    }

    @Override
    public void attachView(FolderListView view) {
        super.attachView(view);
        // Registers with each attached view, so detachView must run or the presenter stays
        // subscribed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing without a view. With hiding off, the unfiltered list goes straight to the view
     * on the calling thread; with it on, the result arrives later on the main thread.
     */
    public void loadFolders() {
        if (getView() != null) {
            List<Folder> folders = daoHelper.getFoldersList();
            if (AppPreferences.isHideSongEnabled(context)) {
                showFolders(folders);
            } else {
                getView().showFolders(folders);
            }
        }
    }

    public void showFolders(final List<Folder> folders) {
        // Filtering runs on an io thread and the result is delivered on Android's main thread.
        Observable.create((ObservableOnSubscribe<List<Folder>>) emitter -> filterFolders(folders, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::deliverFolders);
    }

    // Keeps only folders holding at least one song longer than the configured duration
    private void filterFolders(List<Folder> folders, ObservableEmitter<List<Folder>> emitter) {
        List<Folder> filteredFolders = new ArrayList<>();
        for (Folder folder : folders) {
            // Each folder's song list is reset before it is read. For example, with a threshold of
            // 30000 and songs of 20000 and 45000, the folder is kept at the second song, and the
            // break adds it only once.
            folder.resetSongList();
            for (Song song : folder.getSongList()) {
                if (song.getDuration() > AppPreferences.getHideSongDuration(context)) {
                    filteredFolders.add(folder);
                    break;
                }
            }
        }
        emitter.onNext(filteredFolders);
        emitter.onComplete();
    }

    private void deliverFolders(List<Folder> folders) {
        // A result that arrives after detach is dropped.
        if (getView() != null) {
            getView().showFolders(folders);
        }
    }


    /**
     * Delivered on the main thread, matching the thread where loadFolders may call the view
     * directly. All four event types trigger the same full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == AppEvent.FOLDER_LIST_CHANGED || event.getType() == AppEvent.FOLDER_SORT) {
            loadFolders();
        } else if (event.getType() == AppEvent.FOLDER_CHANGED || event.getType() == AppEvent.SONG_LIST_CHANGED) {
            loadFolders();
        }
    }

}
