/*
 * Draws the one-row player widget from the service's playback state and the current song stored in
 * AppPreferences. The widget is redrawn each time refreshWidgets is called, since this class posts
 * no timer of its own. Each refresh builds one RemoteViews, pushes it to the given widget ids,
 * then starts a Glide cover load on the UI thread and pushes the same views again once the cover
 * bitmap is set. coverTarget carries the previous load across refreshes so it can be cancelled
 * before a new one starts. imageSize and cardRadius are static and read from resources once.
 */
package com.obralix.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dolbymusicplayer.R;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.appwidgets.base.BaseWidgetProvider;
import com.obralix.music.pservices.artwork.ArtworkLoader;
import com.utility.DebugLog;

/**
 * A widget with additional controls. Shows 5x1 size
 */
public class AppWidget_5x1 extends BaseWidgetProvider {
    /**
     * Created on the first getInstance call; getInstance is synchronized so two threads cannot
     * each create one.
     */
    private static AppWidget_5x1 instance;

    public static synchronized AppWidget_5x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x1();
        }

        return instance;
    }

    /**
     * 0 means not yet read; both values are filled on the first refresh that has a song, and a
     * dimension resolving to 0 would be re-read every time.
     */
    private static int imageSize = 0;
    private static float cardRadius = 0;
    /**
     * Glide target of the latest cover load, kept so the next refresh can clear it before
     * requesting a new cover.
     */
    private Target<Bitmap> coverTarget;

    @Override
    protected int[] getDefaultSizes() {
        // The 5x2 and 5x5 widgets return the same first and third values with a larger second one.
        return new int[]{350, 80, 4};
    }

    // Every widget size uses the same layout
    @Override
    public int getLayoutId(final Context context) {
        if (isCompact(context) || isExtraLarge(context) || isLarge(context))
            return R.layout.app_widget_classic_5x1;
        return R.layout.app_widget_classic_5x1;
    }

    @Override
    public void refreshWidgets(final MusicService service, final int[] appWidgetIds) {

        DebugLog.loge("app_widget_5x1_classic");

        // With no service there is no package name or playback state, so nothing is drawn and
        // appWidgetIds keeps its old value.
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        // A fresh RemoteViews on each refresh, so no action set by an earlier refresh is carried
        // into this push.
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickHandlers(service, views);
        final boolean isPlaying = service.isPlaying();
        final Song song = AppPreferences.getCurrentSong(service);

        // A cursorId of -1 marks that no song is selected; that case is handled by the else
        // branch, which loads no artwork.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Titles hide only when both strings are empty. Shuffle and repeat icons are also set
            // only in the else branch, so in that case those buttons keep the layout's default
            // icons.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, buildSongSubtitle(song));

                if (service.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                // A repeat mode matching none of the three constants leaves the repeat button with
                // the layout's default icon.
                int repeatMode = service.getRepeatMode();
                if (repeatMode == MusicService.REPEAT_MODE_NONE) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }

            // The icon reflects isPlaying as read at the start of this refresh, not at the moment
            // the cover arrives.
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            //Update the app-widget
            updateAllWidgets(service, views, appWidgetIds);

            // Reached after the first push, so text and buttons show without waiting for the
            // artwork.
            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }

            if (cardRadius == 0) {
                cardRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            // Glide is bound to the application context rather than the service.
            final Context appContext = service.getApplicationContext();
            // Glide's into() must be called on the main thread, so the request is posted there.
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (coverTarget != null) {
                        // Cancels the previous refresh's load so it cannot deliver an older song's
                        // cover after this one.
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

                                // Reuses the enclosing views object, so the second push resends
                                // the titles and buttons together with the image.
                                private void updateCover(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        // The default cover is set as decoded, without the corner
                                        // rounding applied to real artwork.
                                        bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    } else {
                                        Drawable drawable = getAlbumArtDrawable(service.getResources(), bitmap);
                                        // Only the top-left and bottom-right corners get
                                        // cardRadius, so the cover is rounded on just two corners.
                                        bitmap = drawRoundedBitmap(drawable, imageSize, imageSize, cardRadius, 0, cardRadius, 0);
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    }

                                    // Second push of the refresh; it runs later, when Glide calls
                                    // back.
                                    updateAllWidgets(service, views, appWidgetIds);
                                }
                            });

                }
            });
        } else {
            // No song: only the message is shown and the controls group is hidden.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateAllWidgets(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x1_classic";
    }

    @Override
    public int getRowCount() {
        // One row, matching the 5x1 size.
        return 1;
    }
}
