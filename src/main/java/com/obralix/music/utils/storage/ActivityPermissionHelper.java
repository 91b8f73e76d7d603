package com.obralix.music.utils.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import android.text.format.DateFormat;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Album;
import com.obralix.music.data.models.Artist;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.pservices.MusicService;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers: which files count as audio, the size, type and date texts of the song properties,
 * the storage roots, and write access to the SD card. The SD card is written through the
 * Storage Access Framework tree the user picked (request 1006, stored under TREE_URI by
 * BaseActivity); everything else through java.io.File.
 */
public class ActivityPermissionHelper {

    private static final String TREE_URI = MusicService.PACKAGE_NAME + "TREE_URI";

    /**
     * Extensions of the audio files the scanner and the folder observer take.
     */
    private static final String[] SUPPORTED_EXTENSIONS = {".mp3", ".m4a", ".aac", ".wav", ".ogg", ".flac", ".amr", ".mid", ".opus"};

    /**
     * True when the item has a file on the SD card and no tree grant is stored yet, so the
     * caller has to ask for one first. Album and artist cover the files of their songs; a
     * playlist has no file.
     */
    public static boolean isPermissionRequired(Context context, Object item) {
        if (!SharedPreference.getString(context, TREE_URI, "").isEmpty())
            return false;
        if (item instanceof Song)
            return isOnSdCard(context, ((Song) item).getData());
        if (item instanceof Folder)
            return isOnSdCard(context, ((Folder) item).getPath());
        List<Song> songs = new ArrayList<>();
        if (item instanceof Album)
            songs = DataManager.getInstance().getDatabaseHelper().getSongListInAlbum(((Album) item).getAlbumName(), SongSort.NAME, true);
        else if (item instanceof Artist)
            songs = DataManager.getInstance().getDatabaseHelper().getSongListOfArtist(((Artist) item).getArtistName(), SongSort.NAME, true);
        for (Song song : songs) {
            if (isOnSdCard(context, song.getData()))
                return true;
        }
        return false;
    }

    /**
     * Opens the system tree picker; BaseActivity.onActivityResult takes the result (request 1006).
     */
    public static void requestPermission(Context context) {
        ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 1006);
    }

    /**
     * Only the root of a removable volume is accepted, e.g. a tree whose document id is
     * "1234-5678:"; the primary storage and subfolders are refused.
     */
    public static boolean isValidTreeUri(String treeUri) {
        String documentId = DocumentsContract.getTreeDocumentId(Uri.parse(treeUri));
        return documentId.endsWith(":") && !documentId.startsWith("primary");
    }

    /**
     * Renames the file or folder at oldPath to newName in the same parent folder. Fails when
     * another file or folder already has that name, which would otherwise be replaced.
     */
    public static FileOperationResult renameFolder(Context context, String newName, String oldPath) {
        File file = new File(oldPath);
        if (new File(file.getParentFile(), newName).exists() && !newName.equalsIgnoreCase(file.getName()))
            return new FileOperationResult(false);
        if (isOnSdCard(context, oldPath)) {
            DocumentFile document = getDocumentFile(context, file);
            return new FileOperationResult(document != null && document.renameTo(newName));
        }
        return new FileOperationResult(file.renameTo(new File(file.getParentFile(), newName)));
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public FileOperationResult deleteFile(Context context, File file) {
        if (isOnSdCard(context, file.getPath())) {
            DocumentFile document = getDocumentFile(context, file);
            return new FileOperationResult(document != null && document.delete());
        }
        return new FileOperationResult(deleteRecursively(file));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                deleteRecursively(child);
        }
        return file.delete();
    }

    /**
     * The root of the first storage volume after the primary one, e.g. "/storage/1234-5678", or
     * null when there is none.
     */
    public static String getSdCardPath(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                return path.substring(0, path.indexOf("/Android/data"));
            }
        }
        return null;
    }

    static boolean isOnSdCard(Context context, String path) {
        String sdCardPath = getSdCardPath(context);
        return sdCardPath != null && path.startsWith(sdCardPath);
    }

    /**
     * Walks the stored tree from the SD card root down to the file; null when a part is missing.
     */
    static DocumentFile getDocumentFile(Context context, File file) {
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(SharedPreference.getString(context, TREE_URI, "")));
        String relativePath = file.getAbsolutePath().substring(getSdCardPath(context).length());
        for (String name : relativePath.split("/")) {
            if (!name.isEmpty() && document != null)
                document = document.findFile(name);
        }
        return document;
    }

    /**
     * Takes a lower-case file name or path.
     */
    public static boolean isSupportedFile(String name) {
        for (String extension : SUPPORTED_EXTENSIONS) {
            if (name.endsWith(extension))
                return true;
        }
        return false;
    }

    public static boolean isSupportedFile(File file) {
        return isSupportedFile(file.getName().toLowerCase());
    }

    /**
     * Hidden folders (a leading dot) and folders holding a .nomedia file are not visible.
     */
    public static boolean isVisibleDirectory(File directory) {
        return !directory.getName().startsWith(".") && !new File(directory, ".nomedia").exists();
    }

    /**
     * Unreadable folders and the Android data tree are not walked.
     */
    public static boolean isRestricted(File directory) {
        String path = directory.getAbsolutePath();
        return !directory.canRead() || path.contains("/Android/") || path.endsWith("/Android");
    }

    /**
     * M4A files: their titles are taken from the file name and their tags are not edited.
     */
    public static boolean isM4aFile(Context context, String path) {
        return path.toLowerCase().endsWith(".m4a");
    }

    /**
     * e.g. 3565158 bytes gives "3.4 MB".
     */
    public static String getReadableFileSize(long bytes) {
        if (bytes <= 0)
            return "0 B";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * The extension in upper case, e.g. "MP3"; empty when the name has none.
     */
    public static String getFileType(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toUpperCase() : "";
    }

    /**
     * The date pattern for formatModifiedTime, in the 12 or 24 hour clock the device uses.
     */
    public static String getTimeFormat(Context context) {
        return DateFormat.is24HourFormat(context) ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy hh:mm a";
    }

    /**
     * The file's last-modified time in the given pattern.
     */
    public static String formatModifiedTime(String path, String pattern) {
        return UtilsLib.getDateTime(new File(path).lastModified(), pattern);
    }
}
