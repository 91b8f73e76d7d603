/*
 * Watches device storage by placing a PathObserver on every visible directory under external
 * storage and an optional SD card. It also scans single files that are sent through add_path.
 * onStartCommand routes each intent action to one handler, and the handlers share the watching
 * flag, the observers map keyed by directory path and the untrackedPaths list. A full walk runs
 * once per start, and addObserver only adds a directory or scans a file after that walk has
 * switched watching on.
 */
package com.obralix.music.observer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;

import com.obralix.music.ui.settings.SettingsHelper;
import com.obralix.music.utils.storage.ActivityPermissionHelper;
import com.obralix.music.utils.storage.FileUtils;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class ObserverService extends Service {
    /**
     * Volatile because addObserver reads it on threads started by addPath, while the start and
     * stop handlers write it on the main thread.
     */
    private volatile boolean watching = false;
    /**
     * Null until the first startFileObserve that passes the permission check; it is a
     * ConcurrentHashMap so addPath threads can insert while other calls iterate or remove.
     */
    private Map<String, FileObserver> observers;
    private List<String> untrackedPaths = new ArrayList<>();
    /**
     * Any path containing this marker is inside a dot-named folder or is a dot-named entry, for
     * example /storage/emulated/0/.thumbnails/a.jpg, and the walk skips it.
     */
    String hiddenPathMarker = "/.";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SettingsHelper.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which is handled as
        // a start request so watching resumes.
        String action = intent == null ? "com.obralix.filemanager.start_observe" : intent.getAction();
        if ("com.obralix.filemanager.start_observe".equals(action))
            startFileObserve();
        else if ("com.obralix.filemanager.stop_observe".equals(action))
            stopFileObserve();
        else if ("com.obralix.filemanager.add_path".equals(action))
            addPath(intent.getStringExtra("path"));
        else if ("com.obralix.filemanager.remove_path".equals(action))
            removePath(intent.getStringExtra("path"));
        else if ("com.obralix.filemanager.untrack_path".equals(action))
            untrackPath(intent.getStringExtra("path"));
        else if ("com.obralix.filemanager.remove_untrack_path".equals(action) && untrackedPaths != null)
            untrackedPaths.clear();
        return START_STICKY;
    }

    private void removePath(String path) {
        if (path != null && observers != null && observers.containsKey(path)) {
            observers.get(path).stopWatching();
            observers.remove(path);
        }
    }

    private void addPath(String path) {
        new Thread(() -> addObserver(path)).start();
    }

    private void addObserver(String path) {
        // Before the first walk, the single path is not added; a full start is attempted instead,
        // which may already include that directory.
        if (!watching) {
            startFileObserve();
            return;
        }

        if (path != null) {
            File f = new File(path);
            if (f.isDirectory()) {
                DebugLog.loge("addObserve : " + path);
                FileObserver observer = new PathObserver(getApplicationContext(), path);
                observer.startWatching();
                observers.put(path, observer);
            } else {
                    if (!isUntracked(path) && ActivityPermissionHelper.isSupportedFile(f))
                        FileUtils.scanFile(getApplicationContext(), path);
            }
        }
    }

    private void untrackPath(String path) {
        DebugLog.loge("ACTION_UNTRACK_PATH:" + path);
        if (!untrackedPaths.contains(path))
            untrackedPaths.add(path);
    }

    private boolean isUntracked(String path) {
        return untrackedPaths.contains(path);
    }

    /**
     * Walks the tree depth first with an explicit stack and creates every observer before starting
     * any. Without storage permission it returns early and leaves watching false, so a later start
     * can retry.
     */
    private void startFileObserve() {
        if (watching)
            return;
        if (!RuntimePermissions.checkAccessStoragePermission(this))
            return;

        DebugLog.loge("startFileObserve");
        watching = true;
        if (observers == null)
            observers = new ConcurrentHashMap<>();
        String sdCardPath = ActivityPermissionHelper.getSdCardPath(this);
        String mainLocation = Environment.getExternalStorageDirectory().getAbsolutePath();
        Stack<String> stack = new Stack<>();
        stack.push(mainLocation);
        if (sdCardPath != null) stack.push(sdCardPath);
        List<String> visitedDirectories = new ArrayList<>();
        do {
            String directoryPath = stack.pop();
            if (directoryPath.endsWith("Screenshot"))
                DebugLog.logd("Track Screenshot Vivo6.0.1!");
            observers.put(directoryPath, new PathObserver(this, directoryPath));
            File directory = new File(directoryPath);
            // get all the files from a directory
            try {
                // Real paths are compared, so a link back to a walked directory is not walked again.
                visitedDirectories.add(directory.getCanonicalPath());
                if (directory.listFiles() != null) {
                    for (File file : directory.listFiles()) {
                        String path = file.getAbsolutePath();
                        if (path.contains(hiddenPathMarker))
                            continue;
                        // The else binds to the inner if: a visible directory that is restricted
                        // or already visited is only recorded and never pushed, so each real
                        // directory is pushed at most once even when links reach it twice.
                        if (file.isDirectory() && ActivityPermissionHelper.isVisibleDirectory(file))
                            if (!visitedDirectories.contains(file.getCanonicalPath()) && !ActivityPermissionHelper.isRestricted(file))
                                { stack.push(path); visitedDirectories.add(file.getCanonicalPath()); }
                            else
                                visitedDirectories.add(file.getCanonicalPath());
                    }
                }
            } catch (Exception e) {
                // A failure in one directory is logged and the walk continues with the next
                // stacked path; that directory's observer has already been put in the map.
                DebugLog.loge(e);
            }
        } while (!stack.isEmpty());
        for (FileObserver observer : observers.values())
            observer.startWatching();
    }

    private void stopFileObserve() {
        DebugLog.loge("stopObserve");
        watching = false;
        if (observers != null) {
            for (FileObserver observer : observers.values())
                observer.stopWatching();
            observers.clear();
        }
    }


    public static void startObserving(Context context) {
        // On API 26 and later this sends nothing, so the service is not started from here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent service = new Intent(context, ObserverService.class);
            service.setAction("com.obralix.filemanager.start_observe");
            context.startService(service);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopFileObserve();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
