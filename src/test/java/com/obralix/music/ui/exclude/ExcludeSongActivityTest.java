/*
 * Reaches the exclude screen as a user would. The main screen is built, the Settings row is
 * tapped, and the started intent is replayed into a new ExcludeSongActivity. The screen has two
 * list fragments, the hidden-folder list and the folder picker opened by the add button, and both
 * are read through the list helper. Tests hide the Music folder through the picker and show it
 * again, and check that rebuilt views keep working. They also check that results arriving after
 * the screen is destroyed raise no error, the empty-save messages, and the folder info dialog.
 */
package com.obralix.music.ui.exclude;

import static com.obralix.music.Screens.recreateView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.helper.ExcludedFolders;
import com.obralix.music.ui.main.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * ExcludeSongActivity, opened from the Settings tab, hides a music folder from the library
 * through the folder picker and shows it again from the list of hidden folders.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcludeSongActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fixed folder under the external storage directory, and the only folder the picker lists.
     */
    private final File music = new File(Environment.getExternalStorageDirectory(), "Music");
    /**
     * Kept so one test can pause, stop and destroy the screen.
     */
    private ActivityController<ExcludeSongActivity> controller;
    private ExcludeSongActivity activity;
    private GreenDAOHelper db;

    @Before
    public void setUp() throws Exception {
        // Io work runs on the calling thread, so database and scan work finishes inside each call.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        SampleMusic.write(music);
        AppHost.useMusicFolder(music);
        AppHost.startMusicService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the start-up work finish before the database and the Settings row are used.
        idle();
        db = DataManager.getInstance().getDatabaseHelper();
        click(main.findViewById(R.id.ll_settings_exclude_songs));
        Intent open;
        // Other intents may have been started first, so this drains them until the
        // ExcludeSongActivity one appears. If none does, open becomes null and the loop throws.
        do {
            open = shadowOf(app).getNextStartedActivity();
        } while (!ExcludeSongActivity.class.getName().equals(open.getComponent().getClassName()));
        controller = Robolectric.buildActivity(ExcludeSongActivity.class, open).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Gives the main looper one second, enough for the delayed work these tests wait on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** The list of the fragment in that container. */
    private RecyclerView list(int container) {
        // Both containers' fragments are read with the same list id, so one helper serves the
        // picker and the hidden list.
        return activity.getSupportFragmentManager().findFragmentById(container).getView().findViewById(R.id.rv_ex_in_songs);
    }

    /** Row of a list, laid out so it can be tapped. */
    private static View row(RecyclerView list, int position) {
        // Without a measure and a layout no view holders exist, and the lookup below returns null.
        // The 1000 by 2000 box is large enough for the rows used here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void openPicker() {
        click(activity.findViewById(R.id.fab_add_exclude_folder));
    }

    @Test
    public void pickerHidesTheFolderAndTheHiddenListShowsItAgain() {
        assertEquals(0, list(R.id.fr_exclude_folder).getAdapter().getItemCount());
        openPicker();
        RecyclerView picker = list(R.id.fr_normal_folder);
        assertEquals(1, picker.getAdapter().getItemCount());
        // Selects the Music row; the save below then hides it.
        click(row(picker, 0));
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();

        // Hiding updates both the stored folder list and the database, and removes all the songs
        // from the library.
        assertEquals(Collections.singletonList(music.getPath()), ExcludedFolders.getExcludedFolders(app));
        assertEquals(1, db.getExcludeFolder().size());
        assertTrue(db.getSongList().isEmpty());
        // The toast begins with the folder name in quotes.
        assertEquals("'Music' " + activity.getString(R.string.txt_hidden_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(0, picker.getAdapter().getItemCount());

        // Back leaves the picker and returns to the hidden-folder list.
        activity.onBackPressed();
        idle();
        RecyclerView hidden = list(R.id.fr_exclude_folder);
        assertEquals(1, hidden.getAdapter().getItemCount());
        click(row(hidden, 0).findViewById(R.id.btn_show));

        assertTrue(ExcludedFolders.getExcludedFolders(app).isEmpty());
        assertEquals(1, db.getIncludeFolder().size());
        // Showing the folder again brings all three songs back.
        assertEquals(3, db.getSongList().size());
        assertEquals("'Music' " + activity.getString(R.string.txt_show_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(0, hidden.getAdapter().getItemCount());
    }

    @Test
    public void recreatedListsStillFollowTheLibrary() {
        openPicker();
        FragmentManager manager = activity.getSupportFragmentManager();
        // Both views are rebuilt, so each list is looked up again through list rather than kept
        // from before.
        recreateView(manager.findFragmentById(R.id.fr_exclude_folder));
        recreateView(manager.findFragmentById(R.id.fr_normal_folder));
        click(row(list(R.id.fr_normal_folder), 0));
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        assertEquals(0, list(R.id.fr_normal_folder).getAdapter().getItemCount());
        assertEquals(1, list(R.id.fr_exclude_folder).getAdapter().getItemCount());
    }

    @Test
    public void filteredListsThatArriveAfterTheScreenClosesAreDropped() {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        openPicker();
        // Turning on hiding and posting the event starts a filter, and the screen is destroyed
        // before idle lets its result arrive.
        AppPreferences.setHideSongEnabled(app, true);
        EventBus.getDefault().post(new MessageEvent(AppEvent.SONG_LIST_CHANGED));
        controller.pause().stop().destroy();
        idle();
        // Any error RxJava could not deliver would be collected here instead of being thrown.
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void saveWithNothingSelectedSaysSoAndInfoListsTheFolderSongs() {
        // The message depends on which list is showing: the include message on the hidden list,
        // the exclude message on the picker.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.lbl_include_folders_selected_empty), ShadowToast.getTextOfLatestToast());
        openPicker();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.lbl_exclude_folders_selected_empty), ShadowToast.getTextOfLatestToast());
        // A save with nothing selected hides nothing.
        assertTrue(ExcludedFolders.getExcludedFolders(app).isEmpty());

        Fragment picker = activity.getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
        click(row(list(R.id.fr_normal_folder), 0).findViewById(R.id.btn_info));
        // The info dialog is added to the picker's child manager under the tag "dialog" and lists
        // the folder's three songs.
        DialogFragment info = (DialogFragment) picker.getChildFragmentManager().findFragmentByTag("dialog");
        RecyclerView songs = info.getDialog().findViewById(R.id.rv_songs);
        assertEquals(3, songs.getAdapter().getItemCount());
    }
}
