/*
 * Drives the one-row classic home-screen widget. A singleton rebuilds a RemoteViews from the music
 * service's playback state and the current song stored in AppPreferences, then pushes it to the
 * given widget ids. When a song is selected, text and button icons are pushed first. The album art
 * is then loaded through Glide on the UI thread, added to that same RemoteViews and pushed a
 * second time once it arrives or fails. When no song is selected, a message replaces the controls
 * and no art is loaded.
 */
package com.obralix.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.dolbymusicplayer.R;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.appwidgets.base.BaseWidgetProvider;
import com.obralix.music.pservices.artwork.ArtworkLoader;
import com.utility.DebugLog;

public class AppWidget_4x1_Classic extends BaseWidgetProvider {
    /**
     * Created lazily by getInstance. The synchronized accessor keeps two concurrent first calls
     * from each building an instance.
     */
    private static AppWidget_4x1_Classic instance;
    /**
     * Cover edge in pixels and card corner radius are read from resources on the first refresh
     * with a song and shared by every instance of this class. A value of 0 means "not read yet",
     * so a resource value of 0 would be read again on each refresh.
     */
    private static int imageSize = 0;
    private static float cornerRadius = 0f;
    /**
     * Glide target of the most recent cover request, kept so the next refresh can clear it before
     * starting another.
     */
    private Target<Bitmap> coverTarget;

    public static synchronized AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }

    @Override
    protected int[] getDefaultSizes() {
        return new int[]{300, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // Any one of the three checks picks the large layout variant; the standard layout is used
        // only when all three are false.
        if (isLargeFontScale(context)
                || isLargeDisplayScale(context)
                || isSmallScreen(context)) {
            return R.layout.app_widget_classic_large;
        } else {
            return R.layout.app_widget_classic;
        }
    }

    @Override
    public void refreshWidgets(MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_classic");
        if (service == null) return;

        // Stored on the base-class field; the parameter itself is also what the cover callback
        // below pushes to.
        this.appWidgetIds = appWidgetIds;
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickHandlers(service, views);

        final boolean isPlaying = service.isPlaying();
        final Song song = AppPreferences.getCurrentSong(service);

        // A cursorId of -1 counts as no selected song and sends control to the else branch, which
        // shows the placeholder message instead.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Shuffle and repeat icons are set only inside the branch where the song has a title
            // or an artist. With both empty, the title block is hidden and those two buttons keep
            // the icons the layout defines.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.text, buildSongSubtitle(song));

                if (service.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }
                int repeatMode = service.getRepeatMode();
                // A repeat mode other than these three leaves the repeat icon as the layout
                // defines it.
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

            // First push, so text and controls appear without waiting for the artwork. The cover
            // is later written into this same views object and pushed again.
            updateAllWidgets(service, views, appWidgetIds);

            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }

            if (cornerRadius == 0f) {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            // The application context is used for the Glide request and for decoding resources, so
            // the request is scoped to the application rather than to the service.
            final Context appContext = service.getApplicationContext();
            // Glide's into() must run on the main thread, so the clear and the new request are
            // posted through runOnUiThread.
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only one cover target is held. Any previous one goes through Glide.clear before
                    // the new request replaces it.
                    if (coverTarget != null) {
                        Glide.clear(coverTarget);
                    }
                    // Asks for a square bitmap of imageSize by imageSize, center-cropped, with
                    // setFromAudioFile(true) on the artwork request.
                    coverTarget = ArtworkLoader
                            .ArtworkRequestBuilder.create(Glide.with(appContext), song)
                            .setFromAudioFile(true).build().build().centerCrop()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception exception, Drawable drawable) {
                                    super.onLoadFailed(exception, drawable);
                                    // A failed load still ends in showCover, so the default cover
                                    // bitmap is pushed instead of nothing.
                                    showCover(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    showCover(bitmap);
                                }

                                private void showCover(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        Bitmap bmpDefault = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, bmpDefault);
                                    } else {
                                        Drawable drawable = getAlbumArtDrawable(appContext.getResources(), bitmap);
                                        Bitmap bmpWidget = drawRoundedBitmap(drawable, imageSize, imageSize, cornerRadius, 0f, cornerRadius, 0f);
                                        views.setImageViewBitmap(com.utility.R.id.image, bmpWidget);
                                    }
                                    // Second push of the whole views object, now holding the
                                    // cover, so the title, icons and play state set before the
                                    // load are sent again with it.
                                    updateAllWidgets(service, views, appWidgetIds);
                                }
                            });
                }
            });
        } else {
            // No song: the message is shown, the control area is hidden, and this single push ends
            // the refresh with no artwork request.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateAllWidgets(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_classic";
    }

    @Override
    public int getRowCount() {
        return 1;
    }
}
