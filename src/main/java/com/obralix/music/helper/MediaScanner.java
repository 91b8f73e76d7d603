/*
 * Builds the app's song library from the platform MediaStore and keeps it in step with the
 * device's storage. startScan queries MediaStore into Song objects and saves them and their parent
 * folders to the database. It also removes database songs whose files are gone, then hands the
 * list to a ScanCallback on the main thread. startFolderScan first walks external storage and the
 * SD card for supported audio files and asks the system to index any path MediaStore doesn't list;
 * it falls back to a full startScan unless everything already matches. The volatile scanning flag
 * is set at each start and cleared in finishScan, which every success and error path ends in.
 */
package com.obralix.music.helper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Song;
import com.obralix.music.utils.ToastUtils;
import com.obralix.music.utils.storage.ActivityPermissionHelper;
import com.obralix.music.utils.storage.FileUtils;
import com.utility.DebugLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;

public class MediaScanner {

    private final Context context;
    /**
     * Optional; every notification is guarded by a null check, so a scanner built without a
     * callback still scans and saves.
     */
    private final ScanCallback callback;

    /**
     * Set on the calling thread at each start and cleared on the main thread in finishScan, but
     * readable from any thread, hence volatile.
     */
    private volatile boolean scanning = false;

    public MediaScanner(Context context, final ScanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public boolean isScanning() {
        return this.scanning;
    }

    public void startScan() {
        scanning = true;
        DebugLog.loge("Start");
        if (callback != null)
            callback.onScanStarted();
        // zip subscribes to both sources on one io thread, songs first and then the missing-file
        // cleanup, and waits for one item from each; the cleanup's Boolean is dropped, so
        // subscribers see only the queried list, delivered on the main thread.
        Observable.zip(songsObservable(), missingSongsObservable(), (allSongs, deleted) -> allSongs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanFinished, this::onSongScanError);
    }

    private void onScanFinished(List<Song> result) {
        finishScan(result);
    }

    /**
     * On failure the callback still receives an empty list, so a listener waiting on onScanFinished
     * is never left hanging.
     */
    private void onSongScanError(Throwable throwable) {
        ToastUtils.showToast(context, throwable.getMessage());
        finishScan(new ArrayList<>());
    }

    public void startFolderScan() {
        scanning = true;
        DebugLog.loge("Start");
        if (callback != null)
            callback.onScanStarted();
        // The combiner runs only after both the MediaStore query and the disk walk have emitted,
        // still on the io thread, so findNewFiles asks the system scanner for files off the main
        // thread.
        Observable.zip(songsObservable(), foldersObservable(), (currentSongs, allFiles) -> findNewFiles(currentSongs, allFiles))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleRescanResult, this::onFolderScanError);
    }

    // we notify android system so that it scans for new files
    private List<Song> findNewFiles(List<Song> currentSongs, List<String> allScannedFiles) {
        boolean hasNewFile = false;
        // A null song list (no context) skips the comparison and falls through to the empty
        // result, which then triggers a full scan.
        if (currentSongs != null) {
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < currentSongs.size(); i++) {
                paths.add(currentSongs.get(i).getData());
            }

            // List.contains makes this a nested search: 2000 files against 2000 songs is up to
            // four million string comparisons.
            for (int i = 0; i < allScannedFiles.size(); i++) {
                if (!paths.contains(allScannedFiles.get(i))) {
                    DebugLog.logd("tellAndroidAboutFile:\n" + allScannedFiles.get(i));
                    FileUtils.scanFile(context, allScannedFiles.get(i));
                    hasNewFile = true;
                }
            }
        }
        // Up to date only when no file was new and the counts match: 120 files on disk and 120
        // songs returns the songs, 121 files or any unknown file returns an empty list.
        if (currentSongs != null && !hasNewFile && allScannedFiles.size() == currentSongs.size())
            return currentSongs;
        return new ArrayList<>();
    }

    private void handleRescanResult(List<Song> shouldRescanMusic) {
        DebugLog.loge("End Scan - shouldRescanMusic: " + (shouldRescanMusic == null));
        // An empty list means the library is out of date, so a full startScan follows; it sets
        // scanning again and reports onScanStarted a second time before the single onScanFinished.
        if (shouldRescanMusic.isEmpty()) {
            startScan();
        } else {
            finishScan(shouldRescanMusic);
        }
    }

    private void onFolderScanError(Throwable throwable) {
        ToastUtils.showToast(context, throwable.getMessage());
        finishScan(new ArrayList<>());
    }

    private Observable<List<Song>> songsObservable() {
        return Observable.create(this::emitSongs);
    }

    /**
     * querySongs runs synchronously on the subscribing io thread; the disposal check keeps a
     * cancelled subscription from receiving the list.
     */
    private void emitSongs(ObservableEmitter<List<Song>> subscriber) {
        List<Song> songs = querySongs();
        if (!subscriber.isDisposed()) {
            subscriber.onNext(songs);
            subscriber.onComplete();
        }
    }

    private Observable<Boolean> missingSongsObservable() {
        return Observable.create(MediaScanner::deleteMissingSongs);
    }

    /**
     * Static because it touches only the shared DataManager; the emitted true just lets zip pair
     * it with the song list.
     */
    private static void deleteMissingSongs(ObservableEmitter<Boolean> subscriber) {
        DataManager.getInstance().getDatabaseHelper().deleteSongsWithMissingFiles();
        if (!subscriber.isDisposed()) {
            subscriber.onNext(true);
            subscriber.onComplete();
        }
    }

    private Observable<List<String>> foldersObservable() {
        return Observable.create(this::scanFolders);
    }

    /**
     * Walks primary external storage, then the SD card when a path is reported; an exception stops
     * the walk but whatever paths were collected so far are still emitted, so zip gets its item.
     */
    private void scanFolders(ObservableEmitter<List<String>> subscriber) {
        List<String> files = new ArrayList<>();
        try {
            File home = Environment.getExternalStorageDirectory();
            String externalStorageDir = ActivityPermissionHelper.getSdCardPath(context);
            scanDirectory(home, files);
            if (externalStorageDir != null && !externalStorageDir.isEmpty()) {
                File extStore = new File(externalStorageDir);
                scanDirectory(extStore, files);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }

        if (!subscriber.isDisposed()) {
            subscriber.onNext(files);
            subscriber.onComplete();
        }
    }

    // scans a directory recursively and collects the paths of audio files
    public void scanDirectory(File directory, final List<String> files) {
        // send progress scanning reports
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> notifyDirectoryScanned(directory));
        }

        // listFiles is used only for its filter: acceptEntry recurses into subdirectories and
        // appends matching paths to files as a side effect, and the returned array is ignored.
        // Progress reports above reach the callback only when the context is an Activity, since
        // they go through runOnUiThread.
        FilenameFilter filenameFilter = (dir, filename) ->
                acceptEntry(files, dir, filename);

        try {
            directory.listFiles(filenameFilter);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private void notifyDirectoryScanned(File directory) {
        if (callback != null) {
            callback.onScanProgress(directory.getAbsolutePath());
        }
    }

    /**
     * Rejects every entry of a directory that is unreadable, hidden, holds a .nomedia file, or
     * whose path has an Android folder or any dot-named segment; e.g.
     * /storage/emulated/0/Music/.cache/a.mp3 fails the "/." test. Because the checks run per
     * entry, a directory with .nomedia contributes none of its files or subfolders.
     */
    private boolean acceptEntry(List<String> files, File dir, String filename) {
        String path = dir.getAbsolutePath() + "/" + filename;
        if (!dir.canRead() || dir.isHidden() || path.contains("/.") || path.contains("/Android/") || path.endsWith("/Android") || isHiddenDir(dir)) {
            return false;
        }

        File file = new File(dir, filename);
        if (file.isDirectory()) {
            scanDirectory(file, files);
        } else if (ActivityPermissionHelper.isSupportedFile(filename.toLowerCase())) {
            files.add(file.getPath());
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> notifySongFound(file));
            }
        }
        return true;

    }

    private void notifySongFound(File file) {
        if (callback != null) {
            callback.onScanProgress(file.getPath());
        }
    }

    /**
     * Any file-system exception counts as not hidden, so the directory is still walked.
     */
    public boolean isHiddenDir(File directory) {
        try {
            //check hidden folder unix : starts with .
            if (directory.getName().startsWith("."))
                return true;
            //check nomedia file on android
            return new File(directory, ".nomedia").exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * scanning is cleared before the callback so isScanning already reads false inside
     * onScanFinished; if the listener throws, it is called once more with an empty list, and a
     * second throw propagates.
     */
    protected void finishScan(List<Song> allSongs) {
        DebugLog.loge("End");
        scanning = false;
        try {
            if (callback != null) {
                callback.onScanFinished(allSongs);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
            if (callback != null) {
                callback.onScanFinished(new ArrayList<Song>());
            }
        }
    }

    private List<Song> querySongs() {
        // Without a context no query is possible and null is returned instead of a list.
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        final List<Song> allSongs = new ArrayList<>();
        final List<Folder> allFolders = new ArrayList<>();
        // Folders are rebuilt on every query: the table is cleared here and refilled below from
        // the parents of songs whose files still exist.
        DataManager.getInstance().getDatabaseHelper().deleteAllFolders();
        try {
            Cursor cursor = contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.AudioColumns._ID,
                            MediaStore.Audio.AudioColumns.TITLE,
                            MediaStore.Audio.AudioColumns.TRACK,
                            MediaStore.Audio.AudioColumns.YEAR,
                            MediaStore.Audio.AudioColumns.DURATION,
                            MediaStore.Audio.AudioColumns.DATA,
                            MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                            MediaStore.Audio.AudioColumns.ALBUM_ID,
                            MediaStore.Audio.AudioColumns.ALBUM,
                            MediaStore.Audio.AudioColumns.ARTIST_ID,
                            MediaStore.Audio.AudioColumns.ARTIST,
                    }, null, null, null);
            DebugLog.loge("Start");
            if (cursor != null) {
                List<String> excludedFolders = ExcludedFolders.getExcludedFolders(context);
                // Rows are read by position, so the indices 0 to 10 below must follow the
                // projection order above.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        int id = cursor.getInt(0);
                        String songName = cursor.getString(1);
                        int trackNumber = cursor.getInt(2);
                        int year = cursor.getInt(3);
                        long duration = cursor.getLong(4);
                        String data = cursor.getString(5);
                        long dateModified = cursor.getLong(6);
                        int albumId = cursor.getInt(7);
                        String albumName = cursor.getString(8);
                        int artistId = cursor.getInt(9);
                        String artistName = cursor.getString(10);
                        File file = new File(data);
                        // MediaStore rows whose file no longer exists are logged and left out of
                        // both the returned list and the database.
                        boolean isExistPath = file.exists();
                        if (isExistPath) {
                            try {
                                boolean hasM4A = ActivityPermissionHelper.isM4aFile(context, data);
                                if (hasM4A) {
                                    // For M4A files the title becomes the file name without its
                                    // extension, e.g. Live Set.m4a gives Live Set; a name with no
                                    // dot makes substring throw, which also skips the duration
                                    // read below.
                                    songName = file.getName().substring(0, (file.getName().lastIndexOf(".")));
                                }
                                AudioFile audioFile = AudioFileIO.read(file);
                                // The tag library reports whole seconds, so 215 s becomes 215000
                                // ms and replaces the MediaStore value; if reading fails the
                                // MediaStore duration is kept.
                                duration = audioFile.getAudioHeader().getTrackLength() * 1000;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            final Song song = new Song(id, songName, trackNumber, year, duration, data, dateModified, albumId, albumName == null ? MediaStore.UNKNOWN_STRING : albumName, artistId, artistName == null ? MediaStore.UNKNOWN_STRING : artistName);
                            try {
                                File parentFile = new File(data).getParentFile();
                                // Exclusion compares the exact parent path with the stored list,
                                // so a song in a subfolder of an excluded folder is not flagged.
                                if (excludedFolders.contains(parentFile.getPath())) {
                                    song.setExclude(true);
                                }
                                // isExistFolder is checked against folders built so far in this
                                // pass; only when it returns false is a new Folder saved and its
                                // id given to the song.
                                if (parentFile.exists() && !ToastUtils.isExistFolder(parentFile.getPath(), allFolders, song)) {
                                    Folder folder = new Folder(parentFile.getName(), parentFile.getPath(), parentFile.lastModified());
                                    folder.setExclude(excludedFolders.contains(parentFile.getPath()));
                                    DataManager.getInstance().getDatabaseHelper().saveFolder(folder);
                                    song.setFolderId(folder.getId());
                                    allFolders.add(folder);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            allSongs.add(song);
                        } else {
                            DebugLog.loge("Path not exist: " + data);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }

            // save songs all to database
            DataManager.getInstance().getDatabaseHelper().saveSongs(allSongs);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return allSongs;
    }

    public interface ScanCallback {
        void onScanStarted();

        void onScanProgress(String path);

        void onScanFinished(List<Song> songs);
    }
}
