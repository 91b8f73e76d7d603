/*
 * Drives the two-row home-screen widget with title, artist, shuffle, repeat, elapsed and total
 * time and a progress bar. Each refreshWidgets call rebuilds the full RemoteViews through
 * updateViews. It then starts a Glide cover load on the UI thread, whose result is sent alone
 * through pushPartialUpdate, and posts a Handler runnable. That runnable calls updateViews one
 * second later and re-posts itself each second while the service reports playback. The cover is
 * loaded once per refreshWidgets call, not on every tick.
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
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;

public class AppWidget_4x2 extends BaseWidgetProvider {
    private static AppWidget_4x2 instance;
    /**
     * Created when the singleton is constructed, so it posts to the looper of the thread that
     * first calls getInstance. refreshWidgets creates a new one if this field is null.
     */
    private Handler handler = new Handler();
    /**
     * The runnable built by the latest refreshWidgets call; a new one replaces it on every call.
     */
    private Runnable updateRunnable = null;
    /**
     * Cover edge and card radius are read from resources on the first refresh and shared by all
     * instances of this class. 0 means "not loaded yet".
     */
    private static int imageSize = 0;
    private static float cornerRadius = 0f;

    private Target<Bitmap> coverTarget;

    public static synchronized AppWidget_4x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        // Any one of large font scale, large display scale or small screen selects the larger
        // layout variant.
        if (isLargeFontScale(context)
                || isLargeDisplayScale(context)
                || isSmallScreen(context)) {
            return R.layout.app_widget_small_large;
        } else {
            return R.layout.app_widget_small;
        }
    }

    @Override
    public void refreshWidgets(MusicService service, int[] appWidgetIds) {
        if (service == null) return;

        this.appWidgetIds = appWidgetIds;
        if (handler == null) {
            handler = new Handler();
        }

        // Text, buttons and progress are pushed straight away; the cover follows asynchronously
        // below.
        updateViews(service, appWidgetIds);

        // This song instance is the one captured by the cover request. updateViews reads its own
        // copy.
        final Song song = AppPreferences.getCurrentSong(service);

        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }

        if (cornerRadius == 0f) {
            cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }

        final Context appContext = service.getApplicationContext();
        service.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At most one cover target is kept. Any previous one goes through Glide.clear before
                // being replaced.
                if (coverTarget != null) {
                    Glide.clear(coverTarget);
                }
                // Square imageSize request, center-cropped, with setFromAudioFile(true), started
                // from the application context so it is not scoped to the service.
                coverTarget = ArtworkLoader.ArtworkRequestBuilder.create(Glide.with(appContext), song)
                        .setFromAudioFile(true).build().build().centerCrop()
                        .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                            @Override
                            public void onLoadFailed(Exception exception, Drawable drawable) {
                                super.onLoadFailed(exception, drawable);
                                showCover(null);
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                showCover(bitmap);
                            }

                            private void showCover(Bitmap bitmap) {
                                // A fresh RemoteViews holding only the image, so the text and
                                // progress set by updateViews are not resent with the cover.
                                RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
                                if (bitmap == null) {
                                    Bitmap bmpDefault = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                    views.setImageViewBitmap(com.utility.R.id.image, bmpDefault);
                                } else {
                                    // Only the first radius argument gets cornerRadius; the other
                                    // three are 0, unlike the classic widget's call.
                                    Drawable drawable = getAlbumArtDrawable(service.getResources(), bitmap);
                                    Bitmap bmpWidget = drawRoundedBitmap(drawable, imageSize, imageSize, cornerRadius, 0, 0, 0);
                                    views.setImageViewBitmap(com.utility.R.id.image, bmpWidget);
                                }
                                // Sent through pushPartialUpdate, whereas the full rebuilds in
                                // updateViews go through updateAllWidgets.
                                pushPartialUpdate(service, appWidgetIds, views);
                            }
                        });
            }
        });

        // Refreshes the widget every second while playback is running
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (service == null) return;
                // While widgetUpdatesPaused is set, the rebuild is skipped but the reschedule
                // below still runs, so updates resume on the first tick after the flag clears.
                if (!BaseApplication.widgetUpdatesPaused) {
                    updateViews(service, appWidgetIds);
                }

                // The loop ends at the first tick that finds playback stopped; only a later
                // refreshWidgets call starts a new one.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 1000);
                }
            }
        };

        handler.removeCallbacks(updateRunnable);
        // The first tick runs one second after this refresh even when nothing is playing, so a
        // stopped song still gets one more update.
        handler.postDelayed(updateRunnable, 1000);
    }

    @Override
    protected int[] getDefaultSizes() {
        return new int[]{250, 200, 4};
    }

    /**
     * Builds the complete RemoteViews from the service and the stored song and pushes it with
     * updateAllWidgets. It is called directly by refreshWidgets and by each timer tick.
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_small_4x2");
        if (service == null) return;

        this.appWidgetIds = appWidgetIds;
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickHandlers(service, views);

        Song song = AppPreferences.getCurrentSong(service);
        final boolean isPlaying = service.isPlaying();

        // A cursorId of -1 means no selected song: only the message is shown and the controls are
        // hidden.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Shuffle, repeat, both times and the progress bar are set only when the song has a
            // title or an artist; otherwise they keep the layout's values.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // The second line is the artist name alone, while the other widget classes here
                // use buildSongSubtitle.
                views.setTextViewText(com.utility.R.id.text, song.artistName);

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

                // The end time comes from song.duration. The start time is the service's current
                // position. The bar, whose maximum is 100, is filled by calculateProgress against
                // service.getSongDurationMillis rather than song.duration.
                long progress = service.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, ToastUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, ToastUtils.formatDuration(progress));
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.calculateProgress(progress, service.getSongDurationMillis()), false);
            }
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            updateAllWidgets(service, views, appWidgetIds);
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateAllWidgets(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_small_4x2";
    }

    @Override
    public int getRowCount() {
        return 2;
    }
}
