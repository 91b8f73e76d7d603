/*
 * Home-screen widget provider for the one-row card player that builds its RemoteViews from the
 * service's playback state and the saved current song. refreshWidgets picks a layout through the
 * inherited size checks, wires click handlers, fills in the titles and the play/pause icon, and
 * pushes the result to the given widget ids at once. It then loads the song's cover through
 * ArtworkLoader on the UI thread, rounds two corners and pushes the same RemoteViews again.
 * getInstance supplies one shared instance, and the static image size and corner radius are read
 * once and reused.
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

public class AppWidget_4x1_Card extends BaseWidgetProvider {

    /**
     * Lazily created by the synchronized getInstance, so concurrent callers share one provider and
     * its target field.
     */
    private static AppWidget_4x1_Card instance;
    /**
     * Both statics start at 0, which means not yet read; they are filled from dimens on the first
     * refresh that has a song and kept for the life of the process.
     */
    private static int imageSize;
    private static float cornerRadius;
    /**
     * Holds the last artwork load so the next refresh can cancel it and an older, slower load
     * cannot overwrite newer art.
     */
    private Target<Bitmap> target;

    public static synchronized AppWidget_4x1_Card getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Card();
        }
        return instance;
    }

    @Override
    protected int[] getDefaultSizes() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // Checks run from largest to smallest class, and the first match wins; the plain card
        // layout is the fallback.
        if (isExtraLarge(context)) {
            return R.layout.app_widget_card_note8;
        } else if (isLarge(context)) {
            return R.layout.app_widget_card_s8;
        } else if (isCompact(context)) {
            return R.layout.app_widget_card_lager;
        } else
            return R.layout.app_widget_card;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_card";
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public void refreshWidgets(MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_card");
        // A null service returns without building views or touching any widget.
        if (service == null) return;
        this.appWidgetIds = appWidgetIds;
        RemoteViews remoteViews = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickHandlers(service, remoteViews);
        boolean isPlaying = service.isPlaying();

        Song currentSong = AppPreferences.getCurrentSong(service);
        // A cursorId of -1 means no saved song and takes the else branch, which shows the no-song
        // message and hides the controls.
        if (currentSong.cursorId != -1) {
            final Song song = currentSong;

            remoteViews.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            remoteViews.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // The title block is hidden only when both title and artist are empty; if either one
            // is present, it is shown.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                remoteViews.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.media_titles, View.VISIBLE);
                remoteViews.setTextViewText(com.utility.R.id.title, song.title);
                String subtitle = buildSongSubtitle(song);
                remoteViews.setTextViewText(com.utility.R.id.text, subtitle);
            }
            int playButtonResId = isPlaying
                    ? R.drawable.ic_pause_widget
                    : R.drawable.ic_play_widget_active;

            remoteViews.setImageViewResource(R.id.button_toggle_play_pause, playButtonResId);
            remoteViews.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            remoteViews.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // This first push shows the text and buttons right away; the artwork arrives later and
            // triggers a second push with the same RemoteViews.
            updateAllWidgets(service, remoteViews, appWidgetIds);

            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
            }
            if (cornerRadius == 0) {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            final Context appContext = service.getApplicationContext();
            // Glide requires into() to be called on the main thread, so the whole load is wrapped
            // in a Runnable.
            final Runnable internalGlide = new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        // Cancels the previous request before starting a new one, so only the
                        // latest song's bitmap reaches the widget.
                        Glide.clear(target);
                    }

                    // setFromAudioFile(true) reads the embedded cover from the song's file, not
                    // from the album-art lookup. The first build() yields the ArtworkRequest, and
                    // the second yields the Glide bitmap request that centerCrop is applied to.
                    target = ArtworkLoader.ArtworkRequestBuilder.create(Glide.with(appContext),
                            song).setFromAudioFile(true).build().build().centerCrop().into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // Glide's errorDrawable is not used here; a failed load always shows
                            // ic_cover_widget instead.
                            applyBitmap(null);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            applyBitmap(resource);
                        }

                        private void applyBitmap(Bitmap bitmap) {
                            if (bitmap == null) {
                                Bitmap bmp = BitmapFactory.decodeResource(appContext.getResources(),
                                        R.drawable.ic_cover_widget);
                                remoteViews.setImageViewBitmap(com.utility.R.id.image, bmp);
                            } else {
                                // Only the top-left and bottom-right corners are rounded with
                                // cornerRadius; the other two radii are 0.
                                bitmap = drawRoundedBitmap(getAlbumArtDrawable(appContext.getResources(), bitmap), imageSize, imageSize, cornerRadius, 0, cornerRadius, 0);
                                remoteViews.setImageViewBitmap(com.utility.R.id.image, bitmap);
                            }
                            // Pushes to the same ids that were passed to this refresh, so the new
                            // image replaces the placeholder on every one of them.
                            updateAllWidgets(service, remoteViews, appWidgetIds);
                        }
                    });
                }
            };

            // The Glide load is started through service.runOnUiThread instead of directly in this method.
            service.runOnUiThread(internalGlide);
        } else {
            // No-song state: only the message and control visibility change, and no artwork is
            // requested.
            remoteViews.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.rl_control_music, View.GONE);

            updateAllWidgets(service, remoteViews, appWidgetIds);
        }
    }
}
