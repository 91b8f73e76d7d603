package com.obralix.music.utils.file;

import android.content.Context;
import android.os.Environment;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The storage helper (formatModifiedTime, getTimeFormat) plus the listing of one folder of the
 * file tree and the two storage roots shown at "/".
 */
public class ActivityPermissionHelper extends com.obralix.music.utils.storage.ActivityPermissionHelper {

    public static boolean isMusicFile(String path) {
        return isSupportedFile(new File(path));
    }

    /**
     * The visible folders and the audio files in dir, folders first, each group by name. An audio
     * file carries its Song when the library has one for its path.
     */
    public static ArrayList<FileInfo> listFiles(Context context, String dir) {
        ArrayList<FileInfo> files = new ArrayList<>();
        File[] children = new File(dir).listFiles();
        if (children == null)
            return files;
        Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        for (File child : children) {
            if (child.isHidden() || !child.isDirectory() && !isMusicFile(child.getPath()))
                continue;
            FileInfo info = new FileInfo(child.getAbsolutePath(), child.getName());
            info.isDirectory = child.isDirectory();
            if (!info.isDirectory)
                info.song = DataManager.getInstance().getDatabaseHelper().getSongByPath(child.getAbsolutePath());
            files.add(info);
        }
        return files;
    }

    public static String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getExternalStoragePath(Context context) {
        return getSdCardPath(context);
    }
}
