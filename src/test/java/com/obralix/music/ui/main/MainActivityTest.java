/*
 * Checks MainActivity's startup behaviour under Robolectric: the tab strip and pager, back with
 * and without the exit preference, the pro prompt counted across launches, and the event posted
 * when remote config loads. start() starts the music service, builds and sets up a new activity
 * and gives the main looper ten seconds. Each call to start() is therefore a fresh launch, and
 * launches within a test share the same SharedPreference values. The pro case seeds the launch
 * counter under PRO_COUNT and reads it after each launch. EventRecorder collects every AppEvent
 * posted on the default EventBus while it is registered.
 */
package com.obralix.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.event.AppEvent;
import com.utility.SharedPreference;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These keys must match those the app reads and writes, or the assertions only see defaults;
     * PRO_COUNT holds an int counter and PRO_DISABLE a boolean.
     */
    private static final String PRO_COUNT = "com.obralix.music.mp3.mp3playerGET_PRO_APP_VERSION";
    private static final String PRO_DISABLE = "com.obralix.music.mp3.mp3playerGET_PRO_APP_VERSION_DISABLE";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Ten seconds of fake looper time lets startup dialogs and fetches run before the caller
     * checks anything.
     */
    private MainActivity start() {
        AppHost.startMusicService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return controller.get();
    }

    @Test
    public void startShowsTheTabsAndATapSwitchesThePage() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager_main);
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_tab)).getChildAt(0);

        // Six pages, with Songs as the first tab and Settings as the last.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("Songs", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Settings", ((TextView) strip.getChildAt(5)).getText().toString());

        // Clicking the third tab view selects page index 2 once the looper has run.
        strip.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void backShowsTheExitDialogUnlessNeverShowAgainIsSet() {
        MainActivity activity = start();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on a normal launch shows the exit dialog fragment tagged dialogExitApp and does not
        // finish.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialogExitApp"));
        assertFalse(activity.isFinishing());

        // With this preference true, back on a new launch finishes the activity at once, with no
        // idle needed.
        SharedPreference.setBoolean(context, ".EXIT_APP_PREF", true);
        MainActivity second = start();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void proPromptComesOnTheThirdLaunchAndOkOpensTheStore() {
        // The counter is seeded at 1. The first launch only raises it to 2 and shows no prompt;
        // the next launch shows the prompt and leaves the counter at 5.
        AppPreferences.setFirstAppOpened(context, false);
        SharedPreference.setInt(context, PRO_COUNT, 1);
        start();
        assertNull(latestDialog());
        assertEquals(2, SharedPreference.getInt(context, PRO_COUNT, 0));

        start();
        MaterialDialog dialog = latestDialog();
        assertNotNull(dialog);
        assertEquals(5, SharedPreference.getInt(context, PRO_COUNT, 0));

        // The positive button starts an ACTION_VIEW intent and sets PRO_DISABLE to true.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(SharedPreference.getBoolean(context, PRO_DISABLE, false));
    }

    @Test
    public void remoteConfigFetchPostsConfigLoaded() {
        EventRecorder subscriber = new EventRecorder();
        // Registered before start so events posted during setup and idle are recorded; finally
        // unregisters even when start throws, so the shared default bus does not keep the
        // recorder.
        EventBus.getDefault().register(subscriber);
        try {
            start();
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        assertTrue(subscriber.events.contains(AppEvent.FIREBASE_CONFIG_LOADED));
    }

    public static class EventRecorder {
        final List<AppEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(AppEvent event) {
            events.add(event);
        }
    }

    /**
     * Only a MaterialDialog that is still showing counts; any other or dismissed latest dialog
     * gives null.
     */
    private static MaterialDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }
}
