/*
 * Robolectric tests that tap rows of the SettingsFragment inside a fully started MainActivity,
 * then check the stored preferences, the other tabs, dialogs, toasts and started intents. start()
 * can write the sample songs into external storage's Music folder. It then starts the service and
 * the activity, runs the main looper, and empties the queue of started activities so that each
 * test sees only the intents it causes. The helpers tap or touch a view and then idle the looper,
 * pick rows in MaterialDialog lists after forcing a layout, and find the hide-song chooser by its
 * fragment tag. Intent rows are checked through the shadow application's started-activity and
 * started-service queues. Entries are added to the shadow package manager when a test needs an app
 * that can resolve an intent.
 */
package com.obralix.music.ui.settings;

import static com.obralix.music.Screens.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.ui.exclude.ExcludeSongActivity;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.utils.AppActions;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * The rows of the Settings tab, the sixth page of MainActivity's pager.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * The Robolectric application; its shadow holds the queues of started activities and services
     * that the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fixed folder in external storage rather than a temporary one; the rescan tests add files
     * next to it and under it.
     */
    private final File music = new File(Environment.getExternalStorageDirectory(), "Music");
    private MainActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        // IO work runs in the calling thread, so database and scan work started by a tap runs
        // while the looper idles.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Starts the app, with the sample songs in external storage's Music folder when asked. */
    private void start(boolean withMusic) throws Exception {
        if (withMusic) {
            SampleMusic.write(music);
            AppHost.useMusicFolder(music);
        }
        AppHost.startMusicService();
        // setup() takes the activity through create, start and resume before the fragment is
        // looked up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten seconds of looper time let delayed startup work run before the fragment is read.
        idle(10);
        fragment = fragment(activity, SettingsFragment.class);
        // getNextStartedActivity removes each intent it returns, so the loop ends at null with the
        // queue empty.
        while (nextActivity() != null) {
            // The storage request of the first start is not what the tests look at.
        }
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private void tap(int id) {
        click(view(id));
    }

    /** A tap; idling lets ButterKnife's click debounce reopen before the next one. */
    private static void click(View view) {
        view.performClick();
        idle(0);
    }

    private void touch(int id) {
        // Only an ACTION_DOWN at the origin is sent, with no click; the tests expect that event
        // alone on sw_hide_song to open the chooser or turn hiding off.
        view(id).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(0);
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs every task that falls
        // due; zero runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static MaterialDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one is closed, so a test can tell
        // that a dialog went away; an open dialog is assumed to be a MaterialDialog.
        return dialog != null && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    private static void pick(MaterialDialog dialog, int index) {
        RecyclerView list = dialog.getRecyclerView();
        // measure(0, 0) passes unspecified specs, and layout gives the list a 1000 by 2000 pixel
        // area so the holder for the index exists; an index outside the laid-out rows gives a null
        // holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle(0);
    }

    /** The content of the open hide-song duration dialog. */
    private View chooser() {
        // The chooser is a dialog fragment added under the tag "choose_duration"; its window's
        // decor view is the root for looking up the radio buttons and fields.
        return ((ChooseTimeToHideSongDialog) fragment.getChildFragmentManager().findFragmentByTag("choose_duration"))
                .getDialog().getWindow().getDecorView();
    }

    private int songsShown() {
        // Counts the Songs tab's adapter items, so it reflects the hide-short-songs filter.
        return ((RecyclerView) activity.findViewById(R.id.rv_songs)).getAdapter().getItemCount();
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void albumRowSwitchesTheAlbumsTabBetweenListAndGrid() throws Exception {
        start(false);
        RecyclerView albums = activity.findViewById(R.id.rv_albums);
        assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);

        tap(R.id.ll_settings_album_view_type);
        assertTrue(AppPreferences.isGridAlbum(app));
        // Grid mode gives the Albums list three columns.
        assertEquals(3, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());

        tap(R.id.ll_settings_album_view_type);
        assertFalse(AppPreferences.isGridAlbum(app));
        assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void hideShortSongsChoosesADurationAndTheSongsTabFilters() throws Exception {
        start(true);
        assertEquals(3, songsShown());

        touch(R.id.sw_hide_song);
        View content = chooser();
        // Option 2 stores 5000 ms, as the assertions below show.
        click(content.findViewById(R.id.rd_option_2));
        click(content.findViewById(R.id.btn_ok));
        // One more second lets the Songs list reload with the filter applied.
        idle(1);

        assertEquals(5000, AppPreferences.getHideSongDuration(app));
        assertTrue(AppPreferences.isHideSongEnabled(app));
        assertTrue(((CompoundButton) view(R.id.sw_hide_song)).isChecked());
        assertEquals("Hide songs shorter than 5 seconds", ((TextView) view(R.id.tv_hide_short_time)).getText().toString());
        // Only "Harbour" (6 s) is longer than 5 s.
        assertEquals(1, songsShown());
    }

    @Test
    public void hideSongDialogChecksCustomInputAndCancelOrSwitchTurnsItOff() throws Exception {
        start(true);
        tap(R.id.ll_settings_hide_song);
        View content = chooser();
        click(content.findViewById(R.id.rd_other));
        // With "other" chosen and no number typed, OK shows an error toast and the dialog stays
        // attached.
        click(content.findViewById(R.id.btn_ok));
        assertEquals(activity.getString(R.string.msg_error_input), ShadowToast.getTextOfLatestToast());
        assertTrue(content.isAttachedToWindow());

        ((EditText) content.findViewById(R.id.et_orther)).setText("4");
        click(content.findViewById(R.id.btn_ok));
        idle(1);
        assertEquals(4000, AppPreferences.getHideSongDuration(app));
        assertEquals(2, songsShown());

        // Reopened, the dialog shows the custom value; cancel turns hiding off.
        tap(R.id.ll_settings_hide_song);
        content = chooser();
        assertTrue(((RadioButton) content.findViewById(R.id.rd_other)).isChecked());
        assertEquals("4", ((EditText) content.findViewById(R.id.et_orther)).getText().toString());
        click(content.findViewById(R.id.btn_cancel));
        // Cancelling turns hiding off, clears the switch and hides the summary text; all three
        // songs show again.
        idle(1);
        assertFalse(AppPreferences.isHideSongEnabled(app));
        assertFalse(((CompoundButton) view(R.id.sw_hide_song)).isChecked());
        assertEquals(View.GONE, view(R.id.tv_hide_short_time).getVisibility());
        assertEquals(3, songsShown());

        // With hiding on, touching the switch turns it off at once.
        AppPreferences.setHideSongEnabled(app, true);
        ((CompoundButton) view(R.id.sw_hide_song)).setChecked(true);
        touch(R.id.sw_hide_song);
        assertFalse(AppPreferences.isHideSongEnabled(app));
        assertEquals(3, songsShown());
    }

    @Test
    public void tabsDialogHidesATabAndThePagerIsRebuilt() throws Exception {
        start(false);
        ViewPager pager = activity.findViewById(R.id.pager_main);
        tap(R.id.ll_settings_hiden_tab);
        MaterialDialog tabs = dialog();
        // Row 2 unchecks tab 2, so after OK the stored tabs are 0, 1, 3, 4, 5, the pager has 5
        // pages, and page 2 is now "Playlists", the tab that was at index 3.
        pick(tabs, 2);
        tabs.getActionButton(DialogAction.POSITIVE).performClick();
        idle(0);

        assertEquals(Arrays.asList(0, 1, 3, 4, 5), Arrays.asList(AppPreferences.getTabsShowed(app)));
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Playlists", pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void tabsDialogKeepsAtLeastOneTab() throws Exception {
        // Only tabs 0 and 5 are shown before start, so unchecking row 0 would leave a single tab.
        AppPreferences.setTabsShowed(app, new Integer[]{0, 5});
        start(false);
        tap(R.id.ll_settings_hiden_tab);
        MaterialDialog tabs = dialog();
        pick(tabs, 0);
        // The pick is refused at once with a toast, and OK keeps the stored tabs as [0, 5].
        assertEquals(activity.getString(R.string.s_number_tab_need_greater_1), ShadowToast.getTextOfLatestToast());
        tabs.getActionButton(DialogAction.POSITIVE).performClick();
        idle(0);
        assertEquals(Arrays.asList(0, 5), Arrays.asList(AppPreferences.getTabsShowed(app)));
        assertEquals("Songs", ((ViewPager) activity.findViewById(R.id.pager_main)).getAdapter().getPageTitle(0));
    }

    @Test
    public void languagePickIsStoredAndTheAppRestarts() throws Exception {
        start(false);
        // The SIM country is set before the dialog opens; the dialog then lists "Auto" and
        // "English" with "Auto" selected.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        tap(R.id.ll_settings_language);
        MaterialDialog languages = dialog();
        assertEquals(Arrays.asList("Auto", "English"), languages.getItems());
        assertEquals(0, languages.getSelectedIndex());
        pick(languages, 1);
        languages.getActionButton(DialogAction.POSITIVE).performClick();
        idle(0);

        assertEquals("en", SettingsHelper.getLanguage(app));
        // After the pick a dialog that cannot be cancelled is shown while the app restarts.
        assertFalse(shadowOf(dialog()).isCancelable());
        // Four seconds of looper time let the delayed restart finish the activity.
        idle(4);
        assertTrue(activity.isFinishing());
        Intent service;
        // Services started without an action are skipped until the first one that has an action;
        // if none has one, service ends up null and getAction throws.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service.getAction() == null);
        assertEquals("com.obralix.music.mp3.mp3player.quitservice", service.getAction());
        // The restart then starts MainActivity again.
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void rescanShowsProgressThenTheCountOfNewSongs() throws Exception {
        start(true);
        // A second copy of the samples under Music/New gives 6 songs, 3 of them new, in 2 folders.
        SampleMusic.write(new File(music, "New"));
        tap(R.id.ll_settings_rescan_music);
        // The activity stays busy while the scan runs; six seconds of looper time let it end.
        assertTrue(activity.isBusy());

        idle(6);
        assertFalse(activity.isBusy());
        assertEquals("Found 6 songs, including 3 new songs", ShadowToast.getTextOfLatestToast());
        // The lists reload: the new songs and their folder are shown.
        assertEquals(6, songsShown());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_folders)).getAdapter().getItemCount());
    }

    @Test
    public void rescanAnnouncesFilesMediaStoreDoesNotKnow() throws Exception {
        start(true);
        // A copy outside the Music folder; the rescan must hand its path to the media scanner,
        // which Robolectric records in ShadowMediaScannerConnection.
        File unknown = new File(Environment.getExternalStorageDirectory(), "Download/Long Road.mp3");
        unknown.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File(music, "Long Road.mp3").toPath(), unknown.toPath());
        tap(R.id.ll_settings_rescan_music);
        idle(6);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(unknown.getPath()));
        // The copy is not counted while MediaStore does not know it, so the toast still reports 3
        // songs and "0 new song" in the singular.
        assertEquals("Found 3 songs, including 0 new song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void excludeSongsRowOpensTheFolderManager() throws Exception {
        start(false);
        tap(R.id.ll_settings_exclude_songs);
        assertEquals(ExcludeSongActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackRowOffersEmailAppsForTheFeedbackAddress() throws Exception {
        start(false);
        tap(R.id.ll_settings_feedback);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SENDTO mail intent with the feedback address and a fixed subject.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@app.example"), mail.getData());
        assertEquals("Music Player feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // From here Robolectric throws when an activity intent resolves to nothing, and the
        // feedback row reacts with a toast instead of starting a mail app.
        shadowOf(app).checkActivities(true);
        tap(R.id.ll_settings_feedback);
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateRowOpensTheStorePageOrElseTheWebPage() throws Exception {
        start(false);
        tap(R.id.ll_settings_rate);
        Intent store = nextActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The first try is the store app's details page for AppActions.appPackage.
        assertEquals(Uri.parse("market://details?id=" + AppActions.appPackage), store.getData());

        // Without a store app the web page opens.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + AppActions.appPackage);
        // With store intents failing and only the web details URI resolvable, the rate row starts
        // the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), resolveInfo("com.android.browser"));
        tap(R.id.ll_settings_rate);
        assertEquals(web, nextActivity().getData());
    }

    @Test
    public void shareRowOffersTheKnownAppsWithTheStoreLink() throws Exception {
        start(false);
        tap(R.id.ll_settings_share);
        // With no app registered for sharing, no chooser is started.
        assertNull(nextActivity());

        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), resolveInfo("com.facebook.katana"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), resolveInfo("com.google.android.gm"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), resolveInfo("com.google.android.gmail"));
        tap(R.id.ll_settings_share);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent facebook = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", facebook.getPackage());
        // The shared text is the store link built from the app's package.
        assertEquals("http://play.google.com/store/apps/details?id=com.dolbymusicplayer", facebook.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void getProRowOpensTheProVersionStorePage() throws Exception {
        start(false);
        tap(R.id.ll_settings_get_pro_version);
        // The pro row opens the store page of a different package from the rate row.
        assertEquals(Uri.parse("market://details?id=com.dolbymusicplayerpro"), nextActivity().getData());
    }

    @Test
    public void giftRowIsShownAndWithoutALoadedAdDoesNothing() throws Exception {
        start(false);
        assertEquals(View.VISIBLE, view(R.id.ll_settings_gift).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_settings_get_pro_version).getVisibility());
        // Tapping the gift row starts no activity, and the activity keeps running.
        tap(R.id.ll_settings_gift);
        assertNull(nextActivity());
        assertFalse(activity.isFinishing());
    }

    /**
     * A minimal ResolveInfo with a package name and the activity name package + ".Main", enough
     * for the shadow package manager to report a match for the registered intent.
     */
    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}
