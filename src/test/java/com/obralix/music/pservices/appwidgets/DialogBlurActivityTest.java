/*
 * Checks the blur setup screen of the 4x2 widget end to end. A widget is registered, and the
 * screen is opened with a configure intent carrying its id. The overlay bar and the round-corner
 * box are set and OK is pressed. The test then reads the saved look back from WidgetBlurStore for
 * that id, checks that the screen finished with RESULT_OK and the id, and finds the update
 * broadcast sent to the 4x2 provider for that id.
 */
package com.obralix.music.pservices.appwidgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.data.models.WidgetBlur;
import com.obralix.music.pservices.MusicPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogBlurActivityTest {

    @Test
    public void okSavesOpacityAndCornersForTheWidgetAndHandsItsIdBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the static service reference before starting the service, so the service the
        // update relies on is the one started here.
        MusicPlayer.service = null;
        AppHost.startMusicService();
        // Robolectric's widget manager shadow registers a widget of the 4x2 provider with the
        // small layout and returns its new id, which the configure intent then carries.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidget_4x2.class, R.layout.app_widget_small);
        Activity dialog = Robolectric.buildActivity(Act_4x2_DialogBlurActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
                .setup().get();

        ((SeekBar) dialog.findViewById(R.id.sb_overlay)).setProgress(20);
        // One click is expected to leave rounding on, as the isRound check below requires.
        dialog.findViewById(R.id.ckEnableRound).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        // Runs 100 ms of main-looper work so that whatever the OK click posted, including the
        // service reply behind the update, happens before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        WidgetBlur blur = WidgetBlurStore.getInstance().getBlur(app, id);
        // Bar progress 20 is expected to be stored as opacity 0.2.
        assertEquals(0.2f, blur.opacity, 0.001f);
        assertTrue(blur.isRound);
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The -1 default makes a missing extra fail the comparison with the real id.
        assertEquals(id, shadowOf(dialog).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // Once the service answers, the placed 4x2 widgets are told to redraw with the new look.
        Intent update = null;
        // Keeps the last broadcast addressed to the 4x2 provider and skips intents without a
        // component. If none matches, update stays null and the check below fails with a
        // NullPointerException.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getComponent() != null && sent.getComponent().getClassName().equals(AppWidget_4x2.class.getName())) {
                update = sent;
            }
        }
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertArrayEquals(new int[]{id}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }
}
