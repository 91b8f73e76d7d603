/*
 * Tests the app-widget providers through Robolectric's AppWidgetManager shadow. place creates a
 * widget for a provider, lets the main looper run so the provider and the music service can push
 * their views, and returns the inflated view. PROVIDERS and SUBTITLES are parallel arrays, and so
 * are BUTTONS and ACTIONS: SUBTITLES[i] belongs to PROVIDERS[i], and BUTTONS[b] must send
 * ACTIONS[b]. The tests cover the saved-song display and buttons, the no-song message, repeated
 * refreshes of the 4x5 widget and the card layout chosen on resize.
 */
package com.obralix.music.pservices.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.main.MainActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class BaseWidgetProviderTest {
    /**
     * The order here must match SUBTITLES entry for entry.
     */
    private static final Class<?>[] PROVIDERS = {AppWidget_4x1_Card.class, AppWidget_4x1_Classic.class,
            AppWidget_4x2.class, AppWidget_4x5.class, AppWidget_5x1.class, AppWidget_5x2.class, AppWidget_5x5.class};
    /** The 4x2 and 5x2 show the artist alone under the title, the others "artist • album". */
    private static final String[] SUBTITLES = {"Ana Field \u2022 First Light", "Ana Field \u2022 First Light",
            "Ana Field", "Ana Field \u2022 First Light", "Ana Field \u2022 First Light", "Ana Field",
            "Ana Field \u2022 First Light"};
    private static final int[] BUTTONS = {R.id.button_prev, R.id.button_toggle_play_pause, R.id.button_next,
            R.id.ib_shuffle, R.id.ib_repeat};
    /**
     * ACTIONS[b] is the service action that BUTTONS[b] must send.
     */
    private static final String[] ACTIONS = {MusicService.ACTION_REWIND, MusicService.ACTION_TOGGLE_PAUSE,
            MusicService.ACTION_SKIP, MusicService.ACTION_TOGGLE_SHUFFLE, MusicService.ACTION_TOGGLE_REPEAT};

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Places the widget the way the launcher does (onUpdate), then lets the service answer. The
     * first layout given is replaced by the widget's own on its first update.
     */
    @SuppressWarnings("unchecked")
    private View place(Class<?> provider) {
        // The cast is needed because PROVIDERS is typed Class<?>[].
        int id = widgets.createWidget((Class<? extends AppWidgetProvider>) provider, R.layout.app_widget_card);
        // The looper runs so the provider's update and the service's reply are applied before the
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return widgets.getViewFor(id);
    }

    @Test
    public void eachWidgetShowsTheSavedSongAndItsButtonsSendTheServiceActions() throws Exception {
        // The saved song points at the first sample file, so its path refers to a real file.
        File file = SampleMusic.write(new File(app.getFilesDir(), "music")).get(0);
        AppPreferences.setCurrentSong(app, new Song(7, "Morning Light", 1, 2019, 4000, file.getPath(),
                0, 3, "First Light", 4, "Ana Field"));
        // MusicPlayer.service is a static field and so outlives a single test. It is cleared here
        // before a service is started.
        MusicPlayer.service = null;
        AppHost.startMusicService();
        for (int i = 0; i < PROVIDERS.length; i++) {
            View widget = place(PROVIDERS[i]);
            String name = PROVIDERS[i].getSimpleName();
            // With a saved song, the no-song message is hidden.
            assertEquals(name, View.GONE, widget.findViewById(R.id.msg_no_selected_song).getVisibility());
            assertEquals(name, "Morning Light", ((TextView) widget.findViewById(R.id.title)).getText().toString());
            assertEquals(name, SUBTITLES[i], ((TextView) widget.findViewById(R.id.text)).getText().toString());

            for (int b = 0; b < BUTTONS.length; b++) {
                View button = widget.findViewById(BUTTONS[b]);
                // Buttons missing from a layout are skipped, so the card widgets are checked only
                // for prev, play and next.
                if (button == null) {
                    continue; // the card layouts have no shuffle and repeat buttons
                }
                button.performClick();
                // getNextStartedService consumes the intent, so each check sees the one started by
                // its own click.
                Intent sent = shadowOf(app).getNextStartedService();
                assertEquals(name, ACTIONS[b], sent.getAction());
                assertEquals(name, MusicService.class.getName(), sent.getComponent().getClassName());
            }
            // A tap on the content area opens MainActivity.
            widget.findViewById(R.id.fr_content_widget).performClick();
            assertEquals(name, MainActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withoutASongTheWidgetsShowTheMessageThatOpensTheApp() {
        MusicPlayer.service = null;
        // With no service, the 4x2 already shows the message. Once the service runs, no song has
        // been saved in this test, so every provider shows it too.
        showsTheMessage(place(AppWidget_4x2.class), "no service");
        AppHost.startMusicService();
        for (Class<?> provider : PROVIDERS) {
            showsTheMessage(place(provider), provider.getSimpleName());
        }
    }

    private void showsTheMessage(View widget, String name) {
        assertEquals(name, View.VISIBLE, widget.findViewById(R.id.msg_no_selected_song).getVisibility());
        assertEquals(name, View.GONE, widget.findViewById(R.id.rl_control_music).getVisibility());
        widget.findViewById(R.id.msg_no_selected_song).performClick();
        assertEquals(name, MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewRefreshOfTheBigWidgetReplacesItsPendingTick() {
        // The counter is a one-element array so the anonymous subclass can change it.
        int[] updates = {0};
        AppWidget_4x5 widget = new AppWidget_4x5() {
            @Override
            protected void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
                updates[0]++;
            }
        };
        MusicService service = AppHost.startMusicService();
        widget.refreshWidgets(service, new int[]{1});
        widget.refreshWidgets(service, new int[]{1});
        // Pushes made at once by the two refreshes are discarded, so only delayed ticks are
        // counted.
        updates[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A single tick in that second shows the second refresh replaced the first one's pending
        // tick instead of adding another.
        assertEquals(1, updates[0]);
    }

    @Test
    public void resizingTheCardPicksTheCompactOrTheLargeLayout() {
        int id = widgets.createWidget(AppWidget_4x1_Card.class, R.layout.app_widget_card);
        AppWidget_4x1_Card card = (AppWidget_4x1_Card) widgets.getAppWidgetProviderFor(id);
        // Before any resize the card uses its default layout.
        assertEquals(R.layout.app_widget_card, card.getLayoutId(app));

        // A maximum height of 95 dp selects the lager layout, and 110 dp the s8 layout.
        resize(card, id, 95);
        assertEquals(R.layout.app_widget_card_lager, card.getLayoutId(app));
        resize(card, id, 110);
        assertEquals(R.layout.app_widget_card_s8, card.getLayoutId(app));
    }

    /** What the launcher sends when the user resizes a widget: the new size range in dp. */
    private void resize(AppWidgetProvider provider, int id, int maxHeight) {
        Bundle options = new Bundle();
        // The width is fixed at 320 dp, so only the height varies between calls.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 320);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
        // onReceive is called directly with the options-changed broadcast a launcher sends, with
        // the id and the options bundle.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        // The looper runs so any update posted in answer to the resize is applied before the
        // layout is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
