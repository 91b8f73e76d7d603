/*
 * Loads the entries of a folder off the main thread and hands them to the attached FileTreeView on
 * the main thread. loadFolder records the requested path before scanning, and a result is
 * delivered only if its path is still current, so quick navigation shows only the last folder. The
 * presenter registers on EventBus in its constructor and unregisters in onDestroy; while
 * registered, folder, song and sort events rescan the current path.
 */
package com.obralix.music.ui.folder.tree;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;

import com.obralix.music.data.models.FileInfo;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.ui.base.BasePresenter;
import com.obralix.music.utils.file.ActivityPermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileTreePresenter extends BasePresenter<FileTreeView> {

    private String currentPath = null;
    private List<FileInfo> files;
    private Context context;

    public FileTreePresenter(Context context) {
        this.context = context;

        EventBus.getDefault().register(this);
    }

    /**
     * A null path clears currentPath and starts no scan; a scan still running is then dropped on
     * arrival, because its path no longer equals currentPath.
     */
    public void loadFolder(final String rootPath) {
        this.currentPath = rootPath;
        if (rootPath != null) {
            Observable.create((ObservableOnSubscribe<List<FileInfo>>) emitter -> scanFiles(rootPath, emitter))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(files -> deliverFiles(rootPath, files));
        }
    }

    private void scanFiles(String rootPath, ObservableEmitter<List<FileInfo>> emitter) {
        ArrayList<FileInfo> files = ActivityPermissionHelper.listFiles(context, rootPath);

        // A subscriber that was disposed during the scan gets no list, though the scan itself has
        // already run.
        if (!emitter.isDisposed()) {
            emitter.onNext(files);
        }

        emitter.onComplete();
    }

    private void deliverFiles(String rootPath, List<FileInfo> files) {
        // A scan of a folder that is no longer the current one finished late and is dropped.
        if (!rootPath.equals(currentPath)) {
            return;
        }
        this.files = files;

        if (getView() != null) {
            getView().showFiles(rootPath, files);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public List<FileInfo> getFiles() {
        // At the root "/", the list is built from the storage roots instead of the scanned files,
        // and each FileInfo gets its path as both arguments.
        if (currentPath.equals("/")) {
            // Without an SD card there is no external path, and only the internal entry is listed.
            String externalPath = ActivityPermissionHelper.getExternalStoragePath(context);
            FileInfo internal = new FileInfo(ActivityPermissionHelper.getInternalStoragePath(),
                    ActivityPermissionHelper.getInternalStoragePath());
            return externalPath == null ? Arrays.asList(internal)
                    : Arrays.asList(internal, new FileInfo(externalPath, externalPath));
        }
        // Before any scan is delivered this returns a fresh empty list; afterwards it returns the
        // delivered list itself.
        return this.files == null ? new ArrayList<>() : this.files;
    }

    public void reload() {
        // Rescans only while a view is attached, since the result would have nowhere to go.
        if (getView() != null) {
            loadFolder(currentPath);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == AppEvent.FOLDER_LIST_CHANGED ||
                event.getType() == AppEvent.SONG_DELETED ||
                event.getType() == AppEvent.FOLDER_SORT
                || event.getType() == AppEvent.SONG_LIST_CHANGED
                || event.getType() == AppEvent.FOLDER_CHANGED) {
            reload();
        }
    }
}
