/*
 * Renders home-screen music widgets for subclasses that supply the layout, row count, name and
 * refresh logic. onUpdate builds default views from the saved song in buildAndPushUpdate, paints
 * each instance's themed gradient background in applyBlurBackground, pushes the views, then
 * broadcasts a registered-only update request carrying the widget name and ids. Resizes store the
 * max height for this widget's row count in shared preferences, and isCompact, isLarge and
 * isExtraLarge later compare that stored height with per-row thresholds. handleBroadcast lets the
 * service forward playback, library and theme events to refreshWidgets for every placed instance.
 */
package com.obralix.music.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.dolbymusicplayer.R;
import com.kabouzeid.appthemehelper.util.MaterialValueHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.WidgetBlur;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.appwidgets.WidgetBlurStore;
import com.obralix.music.pservices.util.BitmapUtils;
import com.obralix.music.pservices.helper.DrawableTinter;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.settings.SettingsHelper;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

/**
 * Subclasses differ only through the abstract members, and all size, background and click wiring
 * is shared, so a change here affects every widget type at once.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

    protected int[] appWidgetIds;

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        // The wrapped context replaces the one passed in, so the preference writes and the toast
        // below all go through it.
        context = SettingsHelper.wrapContext(context);

        // Bundle.get returns a boxed Integer, so the cast unboxes it; a bundle without these keys
        // would throw a NullPointerException here.
        int maxWidth = (int) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int maxHeight = (int) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        // Store the max height per row count and switch to large resolution above the threshold
        if (getRowCount() == 1) {

            // Each row count has its own key, which the size checks below read. Example: a one-row
            // widget resized to maxHeight 110 stores 110 and sets large resolution (110 >= 100);
            // afterwards isCompact is true (>= 89), isLarge is true and isExtraLarge is false (<
            // 125).
            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", maxHeight);

            if (maxHeight >= 100) {
                setLargeResolution(context, true);
            } else {
                setLargeResolution(context, false);
            }
        } else if (getRowCount() == 2) {

            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", maxHeight);

            if (maxHeight >= 224) {
                setLargeResolution(context, true);
            } else {
                setLargeResolution(context, false);
            }
        } else if (getRowCount() == 3) {

            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", maxHeight);
            if (maxHeight >= 345) {
                setLargeResolution(context, true);
            } else {
                setLargeResolution(context, false);
            }
        } else if (getRowCount() == 4) {

            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", maxHeight);

            if (maxHeight >= 468) {
                setLargeResolution(context, true);
            } else {
                setLargeResolution(context, false);
            }
        }
        // Runs after the height and flag are stored, for any row count, including counts outside 1
        // to 4 that store nothing.
        ToastUtils.onWidgetSizeChanged(context);

        DebugLog.loge("---------------");
        DebugLog.loge("appWidgetId: " + appWidgetId);
        DebugLog.loge("row: " + getRowCount());
        DebugLog.loge("maxWidth: " + maxWidth);
        DebugLog.loge("maxHeight: " + maxHeight);
        DebugLog.loge("---------------");
    }

    /**
     * Thresholds sit below the large ones (89, 198, 308, 417). With nothing stored the default of
     * 1 fails every threshold, so the result is false. For one and two rows a device model string
     * starting with a fixed prefix also returns true, whatever the stored height.
     */
    protected boolean isCompact(Context context) {
        String model = android.os.Build.MODEL;
        if (getRowCount() == 1) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 89 || model.startsWith("SM-G950F");
        } else if (getRowCount() == 2) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 198 || model.startsWith("SM-G950F");
        } else if (getRowCount() == 3) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 308;
        } else if (getRowCount() == 4) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 417;
        } else
            return false;
    }

    /**
     * Uses the same thresholds as onAppWidgetOptionsChanged, so for this row count it agrees with
     * the LARGE_RESOLUTION flag written on the last resize of a widget with the same row count.
     */
    protected boolean isLarge(Context context) {
        if (getRowCount() == 1) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 100;
        } else if (getRowCount() == 2) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 224;
        } else if (getRowCount() == 3) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 345;
        } else if (getRowCount() == 4) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 468;
        } else
            return false;
    }

    /**
     * Thresholds run about 25% above the large ones (125 vs 100, 270 vs 224, 415 vs 345, 560 vs
     * 468), so extra large always implies large. Row counts outside 1 to 4 give
     * false.
     */
    protected boolean isExtraLarge(Context context) {
        if (getRowCount() == 1) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 125;
        } else if (getRowCount() == 2) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 270;
        } else if (getRowCount() == 3) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 415;
        } else if (getRowCount() == 4) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 560;
        } else
            return false;
    }

    /**
     * True when the user has set the font size above normal.
     */
    protected boolean isLargeFontScale(Context context) {
        // The default fontScale is 1.0, so a setting of 1.15 returns true and exactly 1.0 returns
        // false.
        return context.getResources().getConfiguration().fontScale > 1f;
    }

    /**
     * True when the user has set the display size above the device default (Android N and up).
     */
    protected boolean isLargeDisplayScale(Context context) {
        // DENSITY_DEVICE_STABLE only exists from API 24, and the short-circuit keeps older devices
        // from reading it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && context.getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    /**
     * True when the screen's shorter side is under 360 dp.
     */
    protected boolean isSmallScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 360;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget actions such as update and delete to their
        // callbacks first. Options-changed broadcasts carry a single EXTRA_APPWIDGET_ID, so a
        // resize also repaints that widget's background through this branch. hasExtra is checked
        // first, so the default 0 is never used.
        super.onReceive(context, intent);
        if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            DebugLog.loge(getWidgetName() + " - idWidget: " + appWidgetId);

            // The views are built fresh and only the background is set; pushPartialUpdate merges
            // this partial view set into that one widget.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context));
            applyBlurBackground(context, remoteViews, appWidgetId, true);
        }
    }

    /**
     * Counts only instances of the concrete subclass, because the component is built from
     * getClass().
     */
    public boolean hasWidgetInstances(Context context) {
        final ComponentName provider = new ComponentName(context, this.getClass());
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        return ids.length > 0;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        DebugLog.loge(getWidgetName());
        // Default views are pushed first, so the widget shows the saved song even when no service
        // is running. FLAG_RECEIVER_REGISTERED_ONLY keeps manifest receivers from being woken, so
        // only a receiver registered at runtime gets the follow-up refresh request.
        buildAndPushUpdate(context, appWidgetIds);

        Intent widgetUpdateIntent = new Intent(MusicService.APP_WIDGET_UPDATE);
        widgetUpdateIntent.putExtra(MusicService.EXTRA_APP_WIDGET_NAME, getWidgetName());
        widgetUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        widgetUpdateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(widgetUpdateIntent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Only delegates; no stored per-widget data is removed here.
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Refreshes the given widget instances with the current playback state.
     *
     * @param context The {@link MusicService} to use.
     * @param appWidgetIds The AppWidget instances for which to push the update.
     */
    public abstract void refreshWidgets(MusicService context, int[] appWidgetIds);

    /**
     * @return The number of rows this widget spans
     */
    public abstract int getRowCount();

    /**
     * @return The layout id for this widget
     */
    public abstract int getLayoutId(Context context);

    /**
     * Sent as EXTRA_APP_WIDGET_NAME in onUpdate's broadcast and used in log lines.
     */
    public abstract String getWidgetName();

    /**
     * Ids are read fresh on each call, so widgets placed or removed since the last event are
     * handled. Nothing happens when none are placed.
     */
    public void handleBroadcast(final MusicService service, final String what) {

        //get all widget
        int[] appWidgetIds = getWidgetIds(service);

        // The null check is needed because a switch on a null String throws. Actions not listed
        // below are ignored.
        if (appWidgetIds.length > 0 && what != null) {
            switch (what) {
                case MusicService.THEME_CHANGED:
                case MusicService.MEDIA_STORE_CHANGED:
                case MusicService.META_CHANGED:
                case MusicService.PLAY_STATE_CHANGED:
                case MusicService.SHUFFLE_MODE_CHANGED:
                case MusicService.REPEAT_MODE_CHANGED:
                    refreshWidgets(service, appWidgetIds);
                    break;
            }
        }

    }

    /**
     * Replaces all of each widget's views. Null ids push to every instance of this provider class.
     * Any exception from the manager is swallowed, so a failed push leaves the widget as it was
     * and the caller is not told.
     */
    protected void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Update specific list of appWidgetIds if given, other
        // wise default to all
        try {
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, views);
            } else {
                appWidgetManager.updateAppWidget(new ComponentName(context, getClass()), views);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Merges views that carry only part of the widget (the cover or the background) into what
     * each widget already shows, so its texts and button intents stay.
     */
    protected void pushPartialUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        // Exceptions are not caught here, unlike pushUpdate, so they reach the caller.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetIds, views);
    }

    /**
     * Returns only this subclass's instances, and an empty array when none are placed, which
     * handleBroadcast relies on.
     */
    protected int[] getWidgetIds(Context context) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, this.getClass()));
    }

    /**
     * Creates a {@link PendingIntent} that starts the given service component
     * with the given action, as a foreground service on Android O and above.
     *
     * @param context The {@link Context} to use.
     * @param action The action that should be sent with the Intent.
     * @param componentName The {@link ComponentName} of the service that receives the action.
     * @return A {@link PendingIntent} that starts the service with the action.
     */
    protected PendingIntent createServiceIntent(Context context, String action, ComponentName componentName) {
        // The explicit component sends the intent straight to the service. Every button uses
        // request code 0, but the intents differ by action, so each button still gets its own
        // PendingIntent. From Android O, background service starts are restricted, which is why
        // the foreground variant is used there.
        Intent intent = new Intent(action);
        intent.setComponent(componentName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, intent, 0);
        } else {
            return PendingIntent.getService(context, 0, intent, 0);
        }
    }

    /**
     * The bitmap size is the intrinsic size times scale, truncated: a 24x24 icon at scale 1 gives
     * 24x24, and at 1.5 gives 36x36. A drawable without an intrinsic size reports -1, which gives
     * a negative size, and createBitmap throws.
     */
    protected static Bitmap scaleDrawableToBitmap(Drawable drawable, float scale) {
        Bitmap bitmap = Bitmap.createBitmap(
                (int) (drawable.getIntrinsicWidth() * scale),
                (int) (drawable.getIntrinsicHeight() * scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws the drawable into a plain bitmap, then paints a rounded path over a second bitmap with
     * a clamped BitmapShader of the first. Pixels outside the curved corners stay transparent. A
     * null drawable returns null before anything is allocated.
     */
    protected static Bitmap drawRoundedBitmap(Drawable drawable, int width, int height,
                                              float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        if (drawable == null) {
            return null;
        }

        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        final Bitmap roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas bitmapCanvas = new Canvas(roundBitmap);
        final Paint paint = new Paint();
        final BitmapShader shader = new BitmapShader(output, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        final Path path = createRoundRectPath(new RectF(0, 0, width, height), topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
        bitmapCanvas.drawPath(path, paint);

        return roundBitmap;
    }

    /**
     * Negative radii are clamped to 0, but nothing limits a radius to half the side, so large
     * radii make the edges overlap. Each corner is a quadratic curve with its control point at the
     * rectangle's corner, not a circular arc. Example: radius 10 on a 0..100 square runs the top
     * edge from (10,0) to (90,0), then curves to (100,10).
     */
    protected static Path createRoundRectPath(RectF rect, float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        Path path = new Path();

        if (topLeftRadius < 0)
            topLeftRadius = 0;//ensure top left corner radius >= 0

        if (topRightRadius < 0)
            topRightRadius = 0;//ensure top right corner radius >= 0

        if (bottomRightRadius < 0)
            bottomRightRadius = 0;//ensure bottom right corner radius >= 0

        if (bottomLeftRadius < 0)
            bottomLeftRadius = 0;//ensure bottom left corner radius >= 0

        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;

        path.moveTo(left + topLeftRadius, top);
        path.lineTo(right - topRightRadius, top);
        path.quadTo(right, top, right, top + topRightRadius);
        path.lineTo(right, bottom - bottomRightRadius);
        path.quadTo(right, bottom, right - bottomRightRadius, bottom);
        path.lineTo(left + bottomLeftRadius, bottom);
        path.quadTo(left, bottom, left, bottom - bottomLeftRadius);
        path.lineTo(left, top + topLeftRadius);
        path.quadTo(left, top, left + topLeftRadius, top);
        path.close();

        return path;
    }

    /**
     * A null cover falls back to the default album placeholder.
     */
    protected Drawable getAlbumArtDrawable(Resources res, Bitmap albumArt) {
        if (albumArt == null) {
            return res.getDrawable(R.drawable.ic_img_album_default);
        }
        return new BitmapDrawable(res, albumArt);
    }

    /**
     * Adds the separator only when both names are non-empty: artist "A" and album "B" give "A •
     * B", and an empty album gives "A". StringBuilder appends a null name as the text "null".
     */
    protected String buildSongSubtitle(Song song) {
        final StringBuilder subtitle = new StringBuilder();
        subtitle.append(song.artistName);
        if (!TextUtils.isEmpty(song.artistName) && !TextUtils.isEmpty(song.albumName)) {
            subtitle.append(" \u2022 ");
        }
        subtitle.append(song.albumName);
        return subtitle.toString();
    }

    /**
     * Index 0 and 1 are the background bitmap width and height passed to drawableToBitmap, and
     * index 2 is the corner radius in dp. Subclasses can override this to change all three.
     */
    protected int[] getDefaultSizes() {
        return new int[] { 200, 50, 4 };
    }

    /**
     * The same views object is pushed once per id, each time with that widget's own background
     * bitmap set into it, so after the loop it still holds the last widget's bitmap.
     */
    protected void updateAllWidgets(final Context context, RemoteViews views, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            applyBlurBackground(context, views, id, false);
        }
    }

    /**
     * Each call pushes the given views to this one widget, so the views are pushed once per id
     * inside updateAllWidgets. Partial views are merged instead of replacing the widget's views.
     */
    protected void applyBlurBackground(final Context context, RemoteViews views, int appWidgetId, boolean partial) {
        // Per-widget settings: round corners and opacity. Opacity is scaled to 0..255 alpha, so
        // 0.5 gives Math.round(127.5) = 128.
        WidgetBlur widgetBlur = WidgetBlurStore.getInstance().getBlur(context, appWidgetId);
        ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();
        GradientDrawable bkgDrawable = ToastUtils.createGradientDrawable(context, colors.startColor, colors.endColor);
        if (widgetBlur.isRound) {
            // Converts the dp radius to pixels for this display before it is applied to the
            // gradient.
            bkgDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getDefaultSizes()[2]));
        }
        bkgDrawable.setAlpha(Math.round(widgetBlur.opacity * 255));

        // The gradient is rasterized at the default size, and the ImageView scales it to fill the
        // widget.
        Bitmap bitmap = BitmapUtils.drawableToBitmap(context, getDefaultSizes()[0], getDefaultSizes()[1], bkgDrawable);
        views.setImageViewBitmap(R.id.iv_background, bitmap);
        if (partial) {
            pushPartialUpdate(context, new int[] { appWidgetId }, views);
        } else {
            pushUpdate(context, new int[] { appWidgetId }, views);
        }
        DebugLog.loge("\n---\nName: " + getWidgetName() + "\nOpacity: " + widgetBlur.opacity + "\n---");
    }

    /**
     * Called from onUpdate with fresh views, so click handlers are bound on every full update.
     */
    protected void buildAndPushUpdate(final Context context, int[] appWidgetIds) {

        // Build the default widget views
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
        bindClickHandlers(context, views);
        Song song = AppPreferences.getCurrentSong(context);
        // A cursorId of -1 means no song is saved: only the message is shown, the controls are
        // hidden, and the background is still painted and pushed.
        if (song.cursorId == -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateAllWidgets(context, views, appWidgetIds);
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            views.setViewVisibility(R.id.media_titles, View.VISIBLE);
            views.setTextViewText(com.utility.R.id.title, song.title);
            views.setTextViewText(com.utility.R.id.text, buildSongSubtitle(song));
            // The placeholder cover is set here, since these views are built from preferences and
            // not from a loaded cover.
            views.setImageViewResource(com.utility.R.id.image, R.drawable.ic_img_album_default);
            // The control icons are tinted with the secondary text color and turned into bitmaps
            // at scale 1, so they keep their intrinsic size.
            views.setImageViewBitmap(R.id.button_next,
                    scaleDrawableToBitmap(DrawableTinter.getTintedDrawable(context, R.drawable.ic_skip_next_white_24dp, MaterialValueHelper.getSecondaryTextColor(context,false)),1));
            views.setImageViewBitmap(R.id.button_prev, scaleDrawableToBitmap(DrawableTinter.getTintedDrawable(context, R.drawable.ic_skip_previous_white_24dp, MaterialValueHelper.getSecondaryTextColor(context,false)),1));
            views.setImageViewBitmap(R.id.button_toggle_play_pause, scaleDrawableToBitmap(DrawableTinter.getTintedDrawable(context, R.drawable.ic_play_arrow_white_24dp, MaterialValueHelper.getSecondaryTextColor(context,false)),1));
            // Without a bound service the saved song is shown as built here; otherwise the refresh
            // uses MusicPlayer.service as it is at this point.
            if (MusicPlayer.service == null) {
                updateAllWidgets(context, views, appWidgetIds);
            } else {
                refreshWidgets(MusicPlayer.service, appWidgetIds);
            }
        }
    }

    /**
     * Tapping the content area or the no-song message opens the main activity. NEW_TASK is needed
     * to start an activity from a non-activity context, and CLEAR_TOP drops any activities above
     * an existing instance of it.
     */
    protected void bindClickHandlers(Context context, RemoteViews views) {
        final ComponentName serviceName = new ComponentName(context, MusicService.class);

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        views.setOnClickPendingIntent(R.id.fr_content_widget, pendingIntent);
        views.setOnClickPendingIntent(R.id.msg_no_selected_song, pendingIntent);

        // Playback control buttons send their actions to the service
        views.setOnClickPendingIntent(R.id.button_prev, createServiceIntent(context, MusicService.ACTION_REWIND, serviceName));
        // Shuffle and repeat are bound as well, so a layout that contains those buttons gets
        // working controls without extra code in the subclass.
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, createServiceIntent(context, MusicService.ACTION_TOGGLE_PAUSE, serviceName));
        views.setOnClickPendingIntent(R.id.button_next, createServiceIntent(context, MusicService.ACTION_SKIP, serviceName));
        views.setOnClickPendingIntent(R.id.ib_shuffle, createServiceIntent(context, MusicService.ACTION_TOGGLE_SHUFFLE, serviceName));
        views.setOnClickPendingIntent(R.id.ib_repeat, createServiceIntent(context, MusicService.ACTION_TOGGLE_REPEAT, serviceName));
    }


    /**
     * A single flag shared by every widget and row count, so the last resize of any widget decides
     * it. In this class only onAppWidgetOptionsChanged writes it.
     */
    public static void setLargeResolution(Context context, boolean resolution) {
        SharedPreference.setBoolean(context, "LARGE_RESOLUTION", resolution);
    }

}
