/*
 * Loads the included folders for IncludeFoldersView, hides folders on request, and reloads when
 * SONG_LIST_CHANGED arrives on the event bus. loadFolders reads the folders from the database
 * helper on the calling thread. When the hide-song preference is on, the folders are filtered on
 * an io thread and delivered on the main thread; otherwise they are delivered at once.
 * excludeFolders records each folder path with ExcludedFolders and marks the folders in the
 * database on an io thread, then reports back through onFoldersHidden. Each delivery to the view
 * first checks that a view is attached.
 */
package com.obralix.music.ui.exclude.item.include;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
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
import com.obralix.music.helper.ExcludedFolders;
import com.obralix.music.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IncludeFoldersPresenter extends BasePresenter<IncludeFoldersView> {
    private Context context;
    private GreenDAOHelper daoHelper;

    public IncludeFoldersPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDatabaseHelper();
    }

    @Override
    public void attachView(IncludeFoldersView view) {
        super.attachView(view);
        // Registers on the event bus with each attached view; detachView must run to unregister
        // it, or the bus keeps a reference to this presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadFolders() {
        // Does nothing while no view is attached.
        if (getView() != null) {
            List<Folder> folders = daoHelper.getIncludeFolder();
            if (AppPreferences.isHideSongEnabled(context)) {
                filterFolders(folders);
            } else {
                showFolders(folders);
            }
        }
    }

    public void filterFolders(List<Folder> folders) {
        // Filtering runs on an io thread, and the result is handed to showFolders on the main
        // thread.
        Observable.<List<Folder>>create(emitter -> filterByDuration(folders, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filteredFolders -> showFolders(filteredFolders));
    }

    // Keeps only the folders that hold at least one song longer than the minimum duration.
    private void filterByDuration(List<Folder> folders, ObservableEmitter<List<Folder>> emitter) {
        List<Folder> filteredFolders = new ArrayList<>();
        for (Folder folder : folders) {
            for (Song song : folder.getSongList()) {
                // The comparison is strict, and the preference is read again for each song.
                // Example: with a hide duration of 30000 and songs of 30000 and 45000, only the
                // second keeps the folder, and break stops it from being added twice. A folder
                // with no songs is dropped.
                if (song.getDuration() > AppPreferences.getHideSongDuration(context)) {
                    filteredFolders.add(folder);
                    break;
                }
            }
        }
        // A single list is emitted, and then the stream completes.
        emitter.onNext(filteredFolders);
        emitter.onComplete();
    }

    private void showFolders(List<Folder> folders) {
        // A filter result that arrives after detach is dropped.
        if (getView() != null) {
            getView().showFolders(folders);
        }
    }

    public void excludeFolders(List<Folder> folders) {
        // A null list is ignored. The background work writes the folder paths to ExcludedFolders
        // before it updates the database.
        if (folders != null) {
            Observable.<Boolean>create(emitter -> excludeInBackground(folders, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFoldersExcluded, IncludeFoldersPresenter::logError);
        }
    }

    private void excludeInBackground(List<Folder> folders, ObservableEmitter<Boolean> emitter) {
        for (Folder folder : folders) {
            ExcludedFolders.addExcludedFolder(context, folder.getPath());
        }
        daoHelper.excludeFolders(folders, true);
        // The emitted value itself is unused; onFoldersExcluded treats it only as the signal to
        // notify the view.
        emitter.onNext(true);
    }

    private void onFoldersExcluded(Boolean result) {
        if (getView() != null) {
            getView().onFoldersHidden();
        }
    }

    private static void logError(Throwable throwable) {
        // Errors from the background work are logged by message only, and the view is not told.
        DebugLog.loge(throwable.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == AppEvent.SONG_LIST_CHANGED) {
            loadFolders();
        }
    }
}
