/*
 * Drives the main screen's media load. It asks for storage read and write permission and, once
 * granted, starts a media scan whose completion is broadcast on the event bus as a song list
 * change. A denial is reported to the attached view instead. Only one scan runs at a time, because
 * a new scanner is created only when the previous one is absent or has finished.
 */
package com.obralix.music.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.helper.MediaScanner;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.base.BasePresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MainPresenter extends BasePresenter<MainView> implements MediaScanner.ScanCallback {
    private final GreenDAOHelper dbHelper;
    private final Context context;
    private MediaScanner songLoader;

    MainPresenter(Context context) {
        this.context = context;
        this.dbHelper = DataManager.getInstance().getDatabaseHelper();
    }

    @Override
    public void onScanFinished(List<Song> songList) {
        // The event is posted only while a view is attached, and the scanned list itself is not
        // passed along.
        if (getView() != null) {
            EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        }
    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onScanProgress(String msg) {

    }

    @SuppressLint("CheckResult")
    void requestStoragePermission() {
        try {
            // The context must be a BaseActivity because RxPermissions is built from it; a failed
            // cast or any other exception while setting up is caught and printed. The request
            // emits one result, true only if both permissions are granted, and stream errors go to
            // logError.
            new RxPermissions((BaseActivity) context)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(this::onPermissionResult, MainPresenter::logError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPermissionResult(Boolean granted) {
        if (granted) {
            loadSongs();
        } else {
            if (getView() != null) getView().showPermissionDenied();
        }
    }

    /**
     * Only the throwable's message is logged, not its stack trace.
     */
    private static void logError(final Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }


    private void loadSongs() {
        // A scan already running is left alone, so repeated grants don't start parallel scans.
        if (songLoader != null && songLoader.isScanning()) {
            return;
        }

        // A fresh scanner for each scan, with this presenter receiving its callbacks.
        songLoader = new MediaScanner(context, this);
        songLoader.startScan();
    }
}
