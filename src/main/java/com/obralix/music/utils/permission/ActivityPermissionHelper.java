package com.obralix.music.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import java.io.File;

/**
 * The storage helper (isPermissionRequired, requestPermission) plus the runtime storage
 * permission and the start folder of the file tree.
 */
public class ActivityPermissionHelper extends com.obralix.music.utils.storage.ActivityPermissionHelper {

    private static final int REQUEST_STORAGE_PERMISSION = 1001;

    /**
     * Asks for read and write access to external storage.
     */
    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
    }

    /**
     * The entries of "/", or null when "/" cannot be listed.
     */
    public static File[] getRootAccess(Context context) {
        return new File("/").listFiles();
    }

    public static String getStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
