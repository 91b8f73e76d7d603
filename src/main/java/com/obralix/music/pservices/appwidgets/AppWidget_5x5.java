/*
 * Drives a five-row player widget with the same loop as the 5x2 widget. Each refresh draws titles,
 * queue position, subtitle, progress and buttons at once, then a Handler loop ticks every second
 * while the service plays, redrawing the views and reloading the cover art. The cover request is
 * sized from the screen on each tick and is neither cropped nor rounded. Its result is sent in a
 * separate RemoteViews holding only the image, through pushPartialUpdate. updateTask and
 * coverTarget are instance fields, so each new refresh replaces the previous loop and cancels the
 * previous cover load.
 */
package com.obralix.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dolbymusicplayer.R;
import com.obralix.music.BaseApplication;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.appwidgets.base.BaseWidgetProvider;
import com.obralix.music.pservices.artwork.ArtworkLoader;
import com.obralix.music.pservices.helper.DrawableTinter;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;

/**
 * Simple 5x5 widget.
 */
public class AppWidget_5x5 extends BaseWidgetProvider {
    /**
     * Created lazily; getInstance is synchronized so only one instance is created.
     */
    private static AppWidget_5x5 instance;

    public static synchronized AppWidget_5x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x5();
        }

        return instance;
    }

    private Target<Bitmap> coverTarget;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so every tick runs
     * there.
     */
    private Handler handler = new Handler();
    /**
     * Runnable of the latest refresh, holding that refresh's service and widget ids.
     */
    private Runnable updateTask = null;

    @Override
    public void refreshWidgets(final MusicService service, final int[] appWidgetIds) {

        DebugLog.loge("app_widget_5x5");

        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        if (handler == null) {
            handler = new Handler();
        }

        // Immediate draw with no cover; the first cover request comes from the first tick.
        updateViews(service, appWidgetIds);

        // Stop the previous update loop before starting a new one
        handler.removeCallbacks(updateTask);

        updateTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }

                // While widgetUpdatesPaused is set, nothing is redrawn, but the loop still
                // reschedules itself while music plays.
                if (!BaseApplication.widgetUpdatesPaused) {
                    // Each tick rebuilds all views and starts a new cover request, so while
                    // playing the art is requested once per second.
                    updateViews(service, appWidgetIds);
                    final Song song = AppPreferences.getCurrentSong(service);
                    Point widgetSize = DrawableTinter.getScreenSize(service);
                    // The smaller screen dimension becomes the square target size. For example, a
                    // Point of 1080 by 2340 gives a 1080 by 1080 request, recomputed on every
                    // tick.
                    final int imageSize = Math.min(widgetSize.x, widgetSize.y);
                    final Context appContext = service.getApplicationContext();
                    // Glide's into() must be called on the main thread, so the load is posted
                    // there.
                    service.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (coverTarget != null) {
                                // Cancels the previous tick's load so only the latest request sets
                                // the image.
                                Glide.clear(coverTarget);
                            }
                            // Unlike the smaller widgets, no centerCrop is applied, and the bitmap
                            // is later set without rounding.
                            coverTarget = ArtworkLoader.ArtworkRequestBuilder
                                    .create(Glide.with(appContext), song)
                                    .setFromAudioFile(true)
                                    .build()
                                    .build()
                                    .into(
                                            new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                                @Override
                                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    updateCover(bitmap);
                                                }

                                                @Override
                                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                    super.onLoadFailed(e, errorDrawable);
                                                    updateCover(null);
                                                }

                                                private void updateCover(Bitmap bitmap) {
                                                    // A fresh RemoteViews holding only the image, so the
                                                    // text drawn by updateViews is not resent here.
                                                    final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(appContext));
                                                    if (bitmap == null) {
                                                        bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                                    } else {
                                                        // Both branches set the same view; only the bitmap's
                                                        // source differs.
                                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                                    }

                                                    // Runs when Glide calls back, which may be after a
                                                    // later tick has redrawn the text.
                                                    pushPartialUpdate(service, appWidgetIds, views);
                                                }
                                            }
                                    );
                        }
                    });
                }
                //Delay next update
                if (service.isPlaying()) {
                    // Rescheduling depends on isPlaying at the end of the tick; once it is false,
                    // the loop ends until the next refreshWidgets call.
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // The first tick is posted unconditionally, so even when paused the cover loads once,
        // about a second after each refresh.
        handler.postDelayed(updateTask, 1000);
    }

    @Override
    protected int[] getDefaultSizes() {
        // Same width and third value as the other widgets, with the tallest second value.
        return new int[]{350, 550, 4};
    }

    /**
     * Builds and pushes the full view set; called once per refresh and on every tick.
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        bindClickHandlers(service, views);

        final boolean isPlaying = service.isPlaying();

        final Song song = AppPreferences.getCurrentSong(service);

        // A cursorId of -1 means no song is selected; only the message is shown then.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Change the text of the title, queue position and subtitle
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                // Title and text views are hidden one by one. R.id.position is not set on this
                // path, so it shows the layout's own text.
                views.setViewVisibility(com.utility.R.id.title, View.GONE);
                views.setViewVisibility(com.utility.R.id.text, View.GONE);
            } else {
                views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // Left-to-right evaluation adds the ints before joining strings, so position 0 in
                // a 12-song queue shows 1/12.
                views.setTextViewText(R.id.position, service.getPosition() + 1 + "/" + service.getPlayingQueue().size());
                views.setTextViewText(com.utility.R.id.text, buildSongSubtitle(song));
                // The total here is song.duration, where the 5x2 widget uses the service's
                // duration. The value is on a 0 to 100 scale, so 45000 ms of 180000 ms fills 25.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.calculateProgress(service.getSongProgressMillis(), song.duration), false);

                // Shuffle and repeat icons, like the progress bar, are updated only when some
                // title text exists.
                if (service.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                int repeatMode = service.getRepeatMode();
                // A repeat mode matching none of the three constants keeps the layout's default
                // icon.
                if (repeatMode == MusicService.REPEAT_MODE_NONE) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }
            // Set correct drawable for pause state
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            // Next and previous icons are the same in every state.
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            //Update the app-widget
            updateAllWidgets(service, views, appWidgetIds);
        } else {

            // No song: the controls group is hidden, so titles, position and progress are not
            // visible.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateAllWidgets(service, views, appWidgetIds);
        }
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x5;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x5";
    }

    @Override
    public int getRowCount() {
        // Five rows, matching the 5x5 size.
        return 5;
    }
}
