/*
 * Keeps a two-row player widget in step with playback: each refreshWidgets call draws titles,
 * buttons and progress at once, then starts a Handler loop that ticks every second while the
 * service is playing. Each tick redraws the same views through updateViews and reloads the cover
 * art with Glide on the UI thread. The cover is sent in a separate RemoteViews that holds only the
 * image, through pushPartialUpdate. Each refresh removes the pending updateTask before posting its
 * replacement, and a tick stops rescheduling once playback stops. imageSize and cardRadius are
 * static and read from resources on first use inside the loop.
 */
package com.obralix.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;

/**
 * Simple 5x2 widget.
 */
public class AppWidget_5x2 extends BaseWidgetProvider {

    /**
     * Created lazily; getInstance is synchronized so only one instance is created.
     */
    private static AppWidget_5x2 instance;

    public static synchronized AppWidget_5x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x2();
        }

        return instance;
    }

    /**
     * 0 means not yet read; filled on the first tick, not by the initial draw.
     */
    private static int imageSize = 0;
    private static float cardRadius = 0;
    private Target<Bitmap> coverTarget;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this instance, so
     * every tick runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds the runnable of the latest refresh; it captures that refresh's service and widget ids.
     */
    private Runnable updateTask = null;

    @Override
    public void refreshWidgets(final MusicService service, final int[] appWidgetIds) {

        DebugLog.loge("app_widget_5x2");

        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        // Guarantees a handler exists before removeCallbacks and postDelayed below.
        if (handler == null) {
            handler = new Handler();
        }

        // Immediate draw so the widget reflects the new state without waiting a second; no cover
        // is requested here.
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
                    // Each tick rebuilds every view and restarts the cover load, so while music
                    // plays the artwork request runs once per second.
                    updateViews(service, appWidgetIds);
                    final Song song = AppPreferences.getCurrentSong(service);


                    // Uses the small image dimension, unlike the 5x1 widget's classic size.
                    if (imageSize == 0) {
                        imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
                    }

                    if (cardRadius == 0) {
                        cardRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
                    }

                    final Context appContext = service.getApplicationContext();
                    // Glide's into() must be called on the main thread, so the load is posted
                    // there.
                    service.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (coverTarget != null) {
                                // Cancels the previous tick's load so only the latest request can
                                // set the image.
                                Glide.clear(coverTarget);
                            }
                            coverTarget = ArtworkLoader.ArtworkRequestBuilder
                                    .create(Glide.with(appContext), song)
                                    .setFromAudioFile(true)
                                    .build()
                                    .build()
                                    .centerCrop()
                                    .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);

                                            updateCover(null);
                                        }

                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                            updateCover(bitmap);
                                        }

                                        private void updateCover(Bitmap bitmap) {
                                            // A fresh RemoteViews that carries only the image, so
                                            // this push does not resend the titles, buttons or
                                            // progress set by updateViews.
                                            final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(appContext));
                                            if (bitmap == null) {
                                                // The default cover is set unrounded; only real
                                                // artwork goes through drawRoundedBitmap.
                                                bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                                views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                            } else {
                                                Drawable drawable = getAlbumArtDrawable(service.getResources(), bitmap);
                                                // Only the top-left corner gets cardRadius, so the
                                                // cover is rounded on one corner only.
                                                bitmap = drawRoundedBitmap(drawable, imageSize, imageSize, cardRadius, 0, 0, 0);
                                                views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                            }

                                            // Runs when Glide calls back, which may come after the
                                            // next tick has already redrawn the text.
                                            pushPartialUpdate(service, appWidgetIds, views);
                                        }
                                    });
                        }
                    });
                }

                //Delay next update
                if (service.isPlaying()) {
                    // Rescheduling depends on isPlaying at the end of the tick. For example, if
                    // playback pauses at 3.4 s, the tick at 4 s redraws with the play icon and
                    // posts nothing more. A later refreshWidgets call is needed to start the loop
                    // again.
                    handler.postDelayed(this, 1000);
                }
            }
        };

        // The first tick is posted without a playing check, so even when paused the cover is
        // loaded once, about one second after each refresh.
        handler.postDelayed(updateTask, 1000);

    }

    @Override
    protected int[] getDefaultSizes() {
        // Same width and third value as the 5x1 widget, with a taller second value.
        return new int[]{350, 200, 4};
    }

    /**
     * Builds and pushes the full view set; called once per refresh and again on every tick.
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        bindClickHandlers(service, views);

        final boolean isPlaying = service.isPlaying();

        final Song song = AppPreferences.getCurrentSong(service);

        // A cursorId of -1 means no song is selected; then only the message is shown and no times
        // or progress are set.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Change the text of the title and artist
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // The raw artist name is shown, where the 5x1 and 5x5 widgets use
                // buildSongSubtitle.
                views.setTextViewText(com.utility.R.id.text, song.artistName);

                // Shuffle, repeat, times and progress are set only when some title text exists;
                // otherwise they keep layout defaults.
                if (service.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                int repeatMode = service.getRepeatMode();
                if (repeatMode == MusicService.REPEAT_MODE_NONE) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }

                // The end time comes from song.duration, but the percentage uses the service
                // duration, so the two can differ. The progress value is on a 0-100 scale; for
                // example 30000 ms of 120000 ms gives 25.
                int progress = service.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, ToastUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, ToastUtils.formatDuration(progress));
                // A max of 100 with indeterminate false draws a determinate bar filled to the
                // computed percentage.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.calculateProgress(progress, service.getSongDurationMillis()), false);

            }
            // Set correct drawable for pause state

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            // Next and previous icons are the same in every state.
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            //Update the app-widget
            updateAllWidgets(service, views, appWidgetIds);
        } else {

            // No song: the controls group is hidden, so the times and progress bar are not
            // visible.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateAllWidgets(service, views, appWidgetIds);
        }
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x2;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x2";
    }

    @Override
    public int getRowCount() {
        // Two rows, matching the 5x2 size.
        return 2;
    }
}
