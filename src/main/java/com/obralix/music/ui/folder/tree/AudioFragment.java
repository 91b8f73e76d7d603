/*
 * Browses the device's folders and lists their entries, starting at "/" when root access is
 * reported and otherwise at the storage directory. A FileTreePresenter created in onCreateView
 * loads one folder at a time; its listing, read through getFiles(), feeds both the adapter and the
 * songs list that updateFileList rebuilds whenever showFiles is called back. pathStack records the
 * folders entered: taps on a folder push it and reload, and back presses pop it and reload the
 * folder beneath. Taps on a song file either start a queue made of the current listing's songs or
 * open the player. When a listing is empty, a placeholder and, when ads are enabled, an ad slot
 * are shown.
 */
package com.obralix.music.ui.folder.tree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.dolbymusicplayer.R;
import com.obralix.music.AppConfig;
import com.obralix.music.data.DataManager;
import com.obralix.music.helper.SongPopupMenu2;
import com.obralix.music.data.models.FileInfo;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.custom.ScrollVisibilityListener;
import com.obralix.music.ui.folder.list.FolderFragment;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.player.PlayerActivity;
import com.obralix.music.ui.songs.SongListView;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.permission.ActivityPermissionHelper;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AudioFragment extends FileTreeFragment implements FileTreeView, FileItemListener, SongListView {

    /**
     * Holds only the Song objects of the current listing, in listing order. Queue and menu indices
     * are positions in this list, so they shift whenever the listing is reloaded.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Created in onCreateView, so it exists before setupRecyclerView and onUserVisible read it. It
     * is released in onDestroyView, while pathStack outlives the view.
     */
    private FileTreePresenter treeLoader;
    /**
     * Bottom element is the start folder; the top element is the folder on screen. Code that reads
     * lastElement() relies on the stack never being emptied, and handleBackPressed only pops while
     * more than one entry remains.
     */
    private Stack<FileInfo> pathStack = new Stack<>();
    private Unbinder unbinder;
    private SongPopupMenu2 songPopupMenu;
    private Context context;
    @BindView(R.id.rv_audio)
    RecyclerView rvFolder;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.tv_current_path)
    TextView tvCurrentPath;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.box_search)
    View boxSearch;

    /**
     * Returning false selects LinearLayoutManager. The scroll restore in updateFileList casts to
     * LinearLayoutManager, which GridLayoutManager also extends.
     */
    public boolean isGridLayout() {
        return false;
    }

    public static AudioFragment newInstance() {
        Bundle args = new Bundle();
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audios, container, false);
        // Binding must come before the bound views are touched on the next lines.
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        treeLoader = new FileTreePresenter(context);
        treeLoader.attachView(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Whenever the fragment becomes menu-visible, the switch is forced back on, matching
        // switchStatus, which never lets it turn off.
        if (menuVisible) {
            swShowRoot.setChecked(true);
        }
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Acts only when ads are enabled, the listing is empty and the fragment is visible. It
        // expands the app bar and search box, then moves the tertiary ad into the empty-state
        // container if that ad's view is visible, hiding the placeholder image. Any exception,
        // such as a host that is not a MainActivity, is printed and ignored.
        try {
            if (AppConfig.adsEnabled && treeLoader.getFiles().isEmpty() && getUserVisibleHint()) {
                ((MainActivity) requireActivity()).appBarLayout.setExpanded(true, true);
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200L, getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
                if (AdSlots.tertiaryAd != null && AdSlots.tertiaryAd.getAdView() != null && AdSlots.tertiaryAd.getAdView().getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                    AdSlots.tertiaryAd.addToContainer(llAdsContainerEmptySong);
                } else ivSongNoSong.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecyclerView() {
        // Start at "/" when available, otherwise at the storage directory
        if (pathStack.size() == 0) {
            if (ActivityPermissionHelper.getRootAccess(context) != null) {
                pathStack.add(new FileInfo("/", "/"));
                // The path label is hidden at "/" and shown elsewhere; handleBackPressed and
                // onItemClicked keep the same rule.
                tvCurrentPath.setVisibility(View.GONE);
            } else {
                pathStack.add(new FileInfo(ActivityPermissionHelper.getStorageDirectory(), "/"));
                tvCurrentPath.setText(ActivityPermissionHelper.getStorageDirectory() + "/");
                tvCurrentPath.setVisibility(View.VISIBLE);
            }
        }

        // Loads the top folder before the adapter is built from the same getFiles() list.
        treeLoader.loadFolder(pathStack.lastElement().getPath());
        swipeRefreshFolders.setOnRefreshListener(() -> onSwipeRefresh());
        // The fragment serves as both listeners the adapter takes.
        adapter = new FileMemoryAdapter(getContext(), treeLoader.getFiles(), this, this);
        rvFolder.setLayoutManager(!isGridLayout() ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), 2));
        rvFolder.setItemAnimator(new DefaultItemAnimator());
        rvFolder.setAdapter(adapter);
        // Scrolling collapses the search box to height 0 on hide and restores it to toolbar height
        // on show.
        rvFolder.addOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onHide() {
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200L, 0);
            }

            @Override
            public void onShow() {
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200L, getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
            }
        });
    }

    /**
     * Reloads the folder on screen; the refresh spinner is stopped later in updateFileList, not
     * here.
     */
    private void onSwipeRefresh() {
        treeLoader.loadFolder(pathStack.lastElement().getPath());
        UtilsLib.startResizeHeightViewAnimation(boxSearch, 200L, getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
    }

    /**
     * Runs after each load. It syncs songs, the adapter and the empty state with
     * treeLoader.getFiles().
     */
    private void updateFileList() {
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        // Entries without a song are skipped. For example, a listing of [Music folder, a.mp3 with
        // a Song, notes.txt] leaves songs holding one Song, at index 0.
        songs.clear();
        for (FileInfo info : treeLoader.getFiles()) {
            if (info.song != null) {
                songs.add(info.song);
            }
        }
        adapter.updateFiles(treeLoader.getFiles());
        // The empty branch calls onUserVisible so that the ad slot can be filled for the empty
        // listing.
        if (adapter.getItemCount() == 0) {
            rvFolder.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            onUserVisible();
        } else {
            rvFolder.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        // Restore the scroll position saved when this folder was left
        if (pathStack.lastElement().currentPosition != 0) {
            ((LinearLayoutManager) rvFolder.getLayoutManager()).scrollToPositionWithOffset(pathStack.lastElement().currentPosition, pathStack.lastElement().offsetPosition);
            // The saved position is cleared after use so a later refresh of the same folder does
            // not jump back. A stored position of 0 means nothing to restore, since the list
            // already starts at the top.
            pathStack.lastElement().currentPosition = 0;
            pathStack.lastElement().offsetPosition = 0;
        }
    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat sw, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            swShowRoot.setChecked(true);
            if (getParentFragment() instanceof FolderFragment) {
                ((FolderFragment) getParentFragment()).showDetailsPanel();
            }
        }
        return true;
    }

    // Consumes clicks so they do not reach the views underneath
    @OnClick({R.id.box_search, R.id.root_container})
    public void fakeClick(View v) {
    }

    @Override
    public void showFiles(String currPath, List<FileInfo> files) {
        updateFileList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released before the presenter, and pathStack is kept for the next view.
        unbinder.unbind();
        treeLoader.onDestroy();
    }

    @Override
    protected boolean handleBackPressed() {
        if (pathStack.size() > 1) {
            pathStack.pop();
            treeLoader.loadFolder(pathStack.lastElement().getPath());
            tvCurrentPath.setText(pathStack.lastElement().getPath());
            if (pathStack.lastElement().getPath().equals("/")) {
                tvCurrentPath.setVisibility(View.GONE);
            } else {
                tvCurrentPath.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (getParentFragment()!=null && getParentFragment() instanceof FolderFragment) {
            FolderFragment folderFragment = ((FolderFragment) getParentFragment());
            if (!folderFragment.showingList) {
                folderFragment.showDetailsPanel();
                return true;
            }
        }
        return super.handleBackPressed();
    }

    @Override
    public void onItemClicked(View v, FileInfo file, int position) {
        String path = file.getPath();
        // Entries with no path are ignored.
        if (path == null || path.isEmpty()) {
            return;
        }
        File f = new File(path);
        // The row's position and top offset are saved in the folder being left, so returning
        // through handleBackPressed lets updateFileList scroll back to that row.
        pathStack.lastElement().currentPosition = position;
        pathStack.lastElement().offsetPosition = v.getTop();
        // Paths that are not directories, including ones that no longer exist, go down the file
        // branch.
        if (f.isDirectory()) {
            pathStack.push(file);
            tvCurrentPath.setVisibility(View.VISIBLE);
            tvCurrentPath.setText(file.getPath());
            treeLoader.loadFolder(pathStack.lastElement().getPath());
            rvFolder.scrollToPosition(0);
        } else {
            // A tapped file is looked up as a song by path; a file the library does not hold does
            // nothing, and tapping the song already playing opens the player instead of restarting
            // the queue.
            Song song = DataManager.getInstance().getDatabaseHelper().getSongByPath(file.getPath());
            if (song == null) {
                return;
            }
            // Matching cursorId means this song is already current. The player opens with request
            // code 12 instead of the queue restarting.
            if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                final Intent intent = new Intent(context, PlayerActivity.class);
                ((Activity) context).startActivityForResult(intent, 12);
            } else {
                // The queue is the whole listing's songs, starting at this song's index in songs.
                MusicPlayer.openQueue(songs, songs.indexOf(song), true);
            }
        }
    }

    @Override
    public void onMoreClicked(final View v, FileInfo file, final int position) {
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Two checks lead to the player: a matching data path, then a matching cursorId. Only when
        // both fail is a new queue started from songs.
        if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
            final Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
            return;
        }
        if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            final Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            MusicPlayer.openQueue(songs, songs.indexOf(song), true);
        }
    }

    @Override
    public void showSongMenu(View v, Song song, int position) {
        // Created lazily and reused. It always receives the current songs list and this song's
        // index within it.
        if (songPopupMenu == null) {
            songPopupMenu = new SongPopupMenu2(context, getChildFragmentManager());
        }
        songPopupMenu.showSongMenu(v, song, songs.indexOf(song), songs);
    }
}
