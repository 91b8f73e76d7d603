package com.obralix.music.observer;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import java.io.File;

/**
 * Watches one directory and reports its changes to ObserverService: a written or moved-in entry
 * and a new folder as add_path (the service scans a supported file or watches the folder), a
 * deleted or moved-out entry as remove_path.
 */
public class PathObserver extends FileObserver {

    private final Context context;
    private final String path;

    public PathObserver(Context context, String path) {
        super(path, CREATE | CLOSE_WRITE | MOVED_TO | DELETE | MOVED_FROM);
        this.context = context;
        this.path = path;
    }

    @Override
    public void onEvent(int event, String name) {
        if (name == null)
            return;
        String child = path + File.separator + name;
        switch (event & ALL_EVENTS) {
            case CREATE:
                // A new file is reported once written (CLOSE_WRITE); only a new folder here.
                if (new File(child).isDirectory())
                    sendToService("com.obralix.filemanager.add_path", child);
                break;
            case CLOSE_WRITE:
            case MOVED_TO:
                sendToService("com.obralix.filemanager.add_path", child);
                break;
            case DELETE:
            case MOVED_FROM:
                sendToService("com.obralix.filemanager.remove_path", child);
                break;
        }
    }

    private void sendToService(String action, String child) {
        Intent intent = new Intent(context, ObserverService.class);
        intent.setAction(action);
        intent.putExtra("path", child);
        context.startService(intent);
    }
}
