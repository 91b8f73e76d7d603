/*
 * Starts MainActivity, opens the theme picker from its Settings row, picks the second theme and
 * checks the effects. The current theme changes, MainActivity's and the picker's gradient
 * backgrounds switch to the teal colours, a theme-changed broadcast is sent, and a freshly started
 * MainActivity shows teal. Colours are compared as start and end pairs resolved from resources
 * against the colours of the view's background GradientDrawable.
 */
package com.obralix.music.ui.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.ui.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Settings theme row opens the picker; a picked theme becomes the current one and
 * MainActivity, the picker and the widgets follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeThemeActivityTest {
    /**
     * The application's shadow holds the started-activity intents and the broadcasts that the test
     * inspects.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static MainActivity startMain() {
        AppHost.startMusicService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling for 10 seconds runs main-looper tasks that were posted with delays during start,
        // so the screen has settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return main;
    }

    /** The gradient colours drawn behind the view. */
    private static int[] gradient(View view) {
        return ((GradientDrawable) view.getBackground()).getColors();
    }

    private static int[] colors(Context context, int start, int end) {
        return new int[]{ContextCompat.getColor(context, start), ContextCompat.getColor(context, end)};
    }

    @Test
    public void pickedThemeBecomesCurrentAndReThemesMainActivityAndWidgets() {
        MainActivity main = startMain();
        View mainScreen = main.findViewById(R.id.main_screen);
        // Before any pick, the main screen shows the primary colour pair.
        assertArrayEquals(colors(main, R.color.colorPrimary, R.color.colorPrimaryDark), gradient(mainScreen));

        main.findViewById(R.id.ll_settings_change_theme).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started before the picker, so earlier intents are skipped
        // until the picker's intent comes up.
        while (!ChangeThemeActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(app).getNextStartedActivity();
        }
        // The picker is built from the intent the click sent.
        ChangeThemeActivity picker = Robolectric.buildActivity(ChangeThemeActivity.class, open).setup().get();
        ViewGroup swatches = picker.findViewById(R.id.ll_themes);
        // The picker shows one swatch per known theme.
        assertEquals(ThemeManager.getInstance().getThemes().size(), swatches.getChildCount());

        // The second swatch is the teal theme, as the colours checked below show.
        swatches.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThemeManager.getInstance().getThemes().get(1), ThemeManager.getInstance().getCurrentTheme());
        int[] teal = colors(main, R.color.theme_teal_start, R.color.theme_teal_end);
        // Both activities, which are already showing, take the new colours without being
        // restarted.
        assertArrayEquals(teal, gradient(mainScreen));
        assertArrayEquals(teal, gradient(picker.findViewById(R.id.ll_change_theme_root)));
        boolean widgetsTold = false;
        // Every broadcast is scanned, and |= keeps the flag true once the theme-changed action has
        // been seen.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            widgetsTold |= "com.obralix.music.mp3.mp3player.themechanged".equals(broadcast.getAction());
        }
        assertTrue(widgetsTold);

        // The choice is kept: the next start of the app has it.
        assertArrayEquals(teal, gradient(startMain().findViewById(R.id.main_screen)));
    }
}
