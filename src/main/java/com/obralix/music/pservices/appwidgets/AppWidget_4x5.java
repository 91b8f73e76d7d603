/*
 * Drives the five-row widget, which adds the queue position and shows the cover without rounding
 * at a size taken from the screen. refreshWidgets pushes the full RemoteViews through updateViews,
 * cancels the runnable from the previous call and posts a new one for one second later. Each tick,
 * unless BaseApplication.widgetUpdatesPaused is set, rebuilds the views and starts a fresh cover
 * load on the UI thread, whose result is sent alone through pushPartialUpdate. The tick re-posts
 * itself every second while the service is playing. No cover is requested before the first tick.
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

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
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

public class AppWidget_4x5 extends BaseWidgetProvider {
    private static AppWidget_4x5 instance;
    /**
     * Posts to the looper of the thread that constructs the singleton; refreshWidgets creates a
     * new one if this field is null.
     */
    private Handler handler = new Handler();
    /**
     * Runnable of the current one-second loop. refreshWidgets removes it from handler before
     * replacing it, so a pending tick of the old loop does not run alongside the new one.
     */
    private Runnable updateRunnable = null;

    private Target<Bitmap> coverTarget;

    public static synchronized AppWidget_4x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        // One layout for every font scale and screen size, unlike the smaller widgets, which
        // switch variants.
        return R.layout.app_widget_big;
    }

    @Override
    public void refreshWidgets(MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_big_4x5");
        if (service == null) return;

        this.appWidgetIds = appWidgetIds;
        if (handler == null) {
            handler = new Handler();
        }

        // Text and controls appear at once; the cover is only requested by the timer tick a second
        // later.
        updateViews(service, appWidgetIds);

        // Refreshes the widget and its cover every second while playback is running
        handler.removeCallbacks(updateRunnable);
        // The new runnable is assigned only after the old one has been removed from the handler.
        // Swapping these two steps would leave the old loop pending.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (service == null) return;
                // While paused, both the view rebuild and the cover reload are skipped, yet the
                // reschedule below still runs.
                if (!BaseApplication.widgetUpdatesPaused) {
                    updateViews(service, appWidgetIds);

                    final Song song = AppPreferences.getCurrentSong(service);
                    Point displaySize = DrawableTinter.getScreenSize(service);
                    // The cover size is the shorter screen side, for example 1080 for a 1080x2340
                    // display. It is recomputed on every tick instead of cached.
                    final int imageSize = Math.min(displaySize.x, displaySize.y);

                    final Context appContext = service.getApplicationContext();
                    service.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only one target is held. Any previous one goes through Glide.clear before
                            // the new request takes its place.
                            if (coverTarget != null) {
                                Glide.clear(coverTarget);
                            }
                            // No centerCrop here, and the delivered bitmap is set as is, without
                            // the rounding the smaller widgets apply.
                            coverTarget = ArtworkLoader
                                    .ArtworkRequestBuilder.create(Glide.with(appContext), song)
                                    .setFromAudioFile(true).build().build()
                                    .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                            showCover(bitmap);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception exception, Drawable drawable) {
                                            super.onLoadFailed(exception, drawable);
                                            showCover(null);
                                        }

                                        private void showCover(Bitmap bitmap) {
                                            // Only the image goes into this fresh RemoteViews, so
                                            // the text and progress from updateViews are not
                                            // resent with it.
                                            RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
                                            if (bitmap == null) {
                                                // No Image
                                                Bitmap bmpNoImg = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                                views.setImageViewBitmap(com.utility.R.id.image, bmpNoImg);
                                            } else {
                                                views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                            }
                                            // Sent through pushPartialUpdate, whereas updateViews
                                            // pushes through updateAllWidgets.
                                            pushPartialUpdate(service, appWidgetIds, views);
                                        }
                                    });
                        }
                    });
                }

                // The loop ends at the first tick after playback stops; the next refreshWidgets
                // call posts a new runnable.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 1000);
                }
            }
        };

        // First tick one second from now, whether or not music is playing.
        handler.postDelayed(updateRunnable, 1000);
    }

    @Override
    protected int[] getDefaultSizes() {
        return new int[]{250, 350, 4};
    }

    /**
     * Builds the full RemoteViews and pushes it with updateAllWidgets. appWidgetIds comes from the
     * caller and, unlike the 4x2 version, is not stored on the field here.
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        if (service == null) return;

        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickHandlers(service, views);

        final boolean isPlaying = service.isPlaying();
        Song song = AppPreferences.getCurrentSong(service);

        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // The title and subtitle views are hidden one by one rather than through a shared
            // container. Position, times, progress, shuffle and repeat are set only when a title
            // or an artist exists.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(com.utility.R.id.title, View.GONE);
                views.setViewVisibility(com.utility.R.id.text, View.GONE);
            } else {
                views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // Queue position is shown one-based: position 0 in a 12-song queue reads 1/12.
                views.setTextViewText(R.id.position, (service.getPosition() + 1) + "/" + service.getPlayingQueue().size());
                views.setTextViewText(com.utility.R.id.text, buildSongSubtitle(song));

                long progress = service.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, ToastUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, ToastUtils.formatDuration(progress));

                // Here both the end time and the bar use song.duration, with the bar's maximum
                // fixed at 100.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.calculateProgress(progress, song.duration), false);

                if (service.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }
                // A repeat value other than these three leaves the icon as the layout defines it.
                int repeatMode = service.getRepeatMode();
                if (repeatMode == MusicService.REPEAT_MODE_NONE) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            updateAllWidgets(service, views, appWidgetIds);
        } else {
            // A cursorId of -1: the message is shown, the controls are hidden, and the views are
            // pushed once.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateAllWidgets(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_big_4x5";
    }

    @Override
    public int getRowCount() {
        return 5;
    }
}
