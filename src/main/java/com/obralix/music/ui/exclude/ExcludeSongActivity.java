/*
 * Runs the screen where folders are hidden from or shown again in the music library. On creation
 * it binds views, sets up the toolbar and adds an ExcludeFoldersFragment into fr_exclude_folder.
 * The toolbar title, the save item's icon and visibility, and the target of the save action are
 * all chosen by which fragment is found in fr_normal_folder or fr_exclude_folder, with an
 * IncludeFoldersFragment in fr_normal_folder checked first. Every back-stack change repeats this
 * check. Going back also asks the exclude fragment to reload its folders.
 */
package com.obralix.music.ui.exclude;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.obralix.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.obralix.music.utils.FragmentHelper;

import java.lang.reflect.Field;

public class ExcludeSongActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbarExcludeSongs;
    @BindView(com.utility.R.id.container)
    View container;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    /**
     * Null until onCreateOptionsMenu runs, so every use below checks it first.
     */
    private MenuItem saveMenuItem;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude_songs);
        ButterKnife.bind(this);
        context = this;
        setupToolbar();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbarExcludeSongs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Make the toolbar title scroll as a marquee
        try {
            // Reads Toolbar's private title view by reflection; if the field is absent or
            // unreadable, the exception is swallowed and the title keeps its default look.
            Field f = toolbarExcludeSongs.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView mTitleTextView = (TextView) f.get(toolbarExcludeSongs);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            // A limit of -1 makes the marquee repeat indefinitely.
            mTitleTextView.setMarqueeRepeatLimit(-1);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
        getSupportActionBar().setTitle(R.string.act_title_exclude_song);
        applyTheme(container);

        // The exclude list is the starting content; the listener added next keeps the title and
        // save item in step with whatever fragment the back stack currently shows.
        FragmentHelper.addFragment(ExcludeFoldersFragment.newInstance(), false, "FOLDER_EXCLUDE", getSupportFragmentManager(), R.id.fr_exclude_folder);
        getSupportFragmentManager().addOnBackStackChangedListener(this::refreshUi);
    }

    private void refreshUi() {
        updateMenuState();
    }

    /**
     * fr_normal_folder is checked first and returns early, so an IncludeFoldersFragment there wins
     * over the exclude fragment. In either case the save item is shown only when that fragment's
     * list is not empty.
     */
    private void updateMenuState() {
        Fragment fr_normal_folder = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
        if (fr_normal_folder != null && fr_normal_folder instanceof IncludeFoldersFragment) {
            getSupportActionBar().setTitle(R.string.act_title_include_song);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.ic_hide);
                saveMenuItem.setVisible(!((IncludeFoldersFragment) fr_normal_folder).isListEmpty());
            }
            return;
        }
        Fragment fr_exclude_folder = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        if (fr_exclude_folder != null && fr_exclude_folder instanceof ExcludeFoldersFragment) {
            getSupportActionBar().setTitle(R.string.act_title_exclude_song);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.ic_show);
                saveMenuItem.setVisible(!((ExcludeFoldersFragment) fr_exclude_folder).isListEmpty());
            }
        }
    }

    /**
     * The save item is hidden while the list is empty.
     */
    public void setMenuVisible(boolean listEmpty) {
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(!listEmpty);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_include_exclude, menu);
        saveMenuItem = menu.findItem(R.id.action_save);
        // Called here because saveMenuItem did not yet exist when setupToolbar first set the
        // title.
        updateMenuState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Uses the same precedence as updateMenuState: the include screen hides the selected
        // folders, otherwise the exclude screen restores them; with neither fragment present the
        // click falls through to super.
        if (id == R.id.action_save) {
            Fragment fr_normal_folder = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
            if (fr_normal_folder != null && fr_normal_folder instanceof IncludeFoldersFragment) {
                ((IncludeFoldersFragment) fr_normal_folder).excludeSelected();
                return true;
            }

            Fragment fr_exclude_folder = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
            if (fr_exclude_folder != null && fr_exclude_folder instanceof ExcludeFoldersFragment) {
                ((ExcludeFoldersFragment) fr_exclude_folder).includeSelectedFolders();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is treated like back, followed by a reload of the exclude list.
        onBackPressed();
        refreshExcludeFragment();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void initBannerAds() {
        showBannerAd(llBannerBottom);
    }

    /**
     * Does nothing when the exclude container holds no ExcludeFoldersFragment.
     */
    public void refreshExcludeFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
            ((ExcludeFoldersFragment) fragment).reloadFolders();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        refreshExcludeFragment();
    }
}
