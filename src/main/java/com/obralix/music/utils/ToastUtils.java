package com.obralix.music.utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Song;
import com.obralix.music.ui.custom.glide.audiocover.AudioFileCover;
import com.obralix.music.ui.custom.glide.audiocover.AudioFileCoverLoader;
import com.utility.UtilsLib;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers used across the app: toasts, time and progress text, image loading, theme
 * gradients, the keyboard, sharing, the ringtone and a few settings lookups.
 */
public class ToastUtils {

    public static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * For longer texts: shown for the long toast time.
     */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Position as a percentage 0 to 100 of the duration; 0 while the duration is unknown.
     */
    public static int calculateProgress(long position, long duration) {
        if (duration <= 0) {
            return 0;
        }
        return (int) (position * 100 / duration);
    }

    /**
     * Loads a picture into the view. A String is an audio file path and loads the cover embedded
     * in that file; a Uri or a drawable id loads as is. The placeholder shows while loading and
     * when nothing loads, so an empty path shows only the placeholder.
     */
    public static void loadImage(Context context, Object model, int placeholder, ImageView imageView) {
        DrawableTypeRequest<?> request;
        if (model instanceof String) {
            request = Glide.with(context).using(new AudioFileCoverLoader()).load(new AudioFileCover((String) model));
        } else {
            request = Glide.with(context).load(model);
        }
        request.placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * A song's embedded cover, with the default song picture as placeholder.
     */
    public static void loadSongAvatar(Context context, String songPath, ImageView imageView) {
        loadImage(context, songPath, R.drawable.ic_img_song_default, imageView);
    }

    /**
     * A gradient between two colour resources, drawn from the top left to the bottom right. A new
     * drawable each time, so callers may change its corners and alpha.
     */
    public static GradientDrawable createGradientDrawable(Context context, int startColor, int endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{ContextCompat.getColor(context, startColor), ContextCompat.getColor(context, endColor)});
    }

    public static void setKeyboardVisible(Activity activity, boolean visible) {
        UtilsLib.showOrHideKeyboard(activity, visible);
    }

    public static void hideKeyboard(Activity activity) {
        UtilsLib.showOrHideKeyboard(activity, false);
    }

    /**
     * An indeterminate progress dialog that the user cannot cancel. It is built, not shown.
     */
    public static MaterialDialog createProgressDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .content(R.string.lbl_please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    /**
     * The song's MediaStore uri; files are shared through MediaStore, not as file uris.
     */
    private static Uri getSongUri(Song song) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.cursorId);
    }

    public static void shareSong(Context context, Song song) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, getSongUri(song));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareSongs(Context context, List<Song> songs) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Song song : songs) {
            uris.add(getSongUri(song));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Setting the ringtone needs the write-settings grant from API 23.
     */
    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /**
     * Opens the write-settings screen for this app; the context must be an Activity, which gets
     * the result under request code 10.
     */
    public static void requestWriteSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        ((Activity) context).startActivityForResult(intent, 10);
    }

    public static void setAsRingtone(Context context, Song song) {
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, getSongUri(song));
    }

    /**
     * The drawable id of a player background name, or -1 for an unknown name.
     */
    public static int getPlayerId(String name, Context context) {
        for (int i = 0; i < BackgroundPlayers.names.length; i++) {
            if (BackgroundPlayers.names[i].equals(name)) {
                return BackgroundPlayers.ids[i];
            }
        }
        return -1;
    }

    /**
     * Asks every widget of this app to redraw, as after it is placed.
     */
    public static void onWidgetSizeChanged(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (info.provider.getPackageName().equals(context.getPackageName())) {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.setComponent(info.provider);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(info.provider));
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * The id ads use for a test device: the MD5 of the Android id, in upper case hex.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(String.valueOf(androidId).getBytes());
            return String.format("%032X", new BigInteger(1, hash));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first supported language (R.array.key_language_support) spoken in the given country,
     * e.g. "pt" for "br"; "en" when none is found.
     */
    public static String getLanguageForCountry(Context context, String country) {
        List<String> supported = Arrays.asList(context.getResources().getStringArray(R.array.key_language_support));
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().equalsIgnoreCase(country) && supported.contains(locale.getLanguage())) {
                return locale.getLanguage();
            }
        }
        return "en";
    }

    /**
     * The text with its first letter in upper case.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * True when a folder with this path is in the list; the song then gets that folder's id.
     */
    public static boolean isExistFolder(String path, List<Folder> folders, Song song) {
        for (Folder folder : folders) {
            if (folder.getPath().equals(path)) {
                song.setFolderId(folder.getId());
                return true;
            }
        }
        return false;
    }
}
