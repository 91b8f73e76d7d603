/*
 * Lists the songs of the one folder whose path arrives in the arguments, and lets the user play,
 * shuffle, sort and manage them. The presenter looks the folder up by that path and calls
 * showFolder. showFolder reads the songs from the database in the sort order stored in preferences
 * and refills the shared songs list. Pull-to-refresh and the presenter's event handling both go
 * through the same loadFolder call. When a reload leaves no songs, the screen closes itself by
 * forwarding a back press to the activity.
 */
package com.obralix.music.ui.folder.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Song;
import com.obralix.music.helper.SongPopupMenu2;
import com.obralix.music.helper.SongSortMenu;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.base.BaseFragment2;
import com.obralix.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderDetailsFragment extends BaseFragment2 implements FolderDetailsView {
    /**
     * The same list object is given to the adapter, the player and the popup menu. It is only
     * cleared and refilled, never reassigned.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private String folderPath;
    private GreenDAOHelper daoHelper;
    private Context context;
    private FolderDetailsPresenter presenter;
    private SongSortMenu sortHelper;
    private SongPopupMenu2 songMenu;
    @BindView(R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;
    @BindView(R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;
    private Unbinder unbinder;

    public FolderDetailsFragment() {
    }

    public static FolderDetailsFragment newInstance(String folderPath) {
        // The path is stored under "folderPath" and read back in onCreate, which needs these
        // arguments to be set.
        Bundle args = new Bundle();
        args.putString("folderPath", folderPath);
        FolderDetailsFragment fragment = new FolderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        folderPath = getArguments().getString("folderPath");
        daoHelper = DataManager.getInstance().getDatabaseHelper();
        presenter = new FolderDetailsPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        sortHelper = new SongSortMenu(context);
        return view;
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        // Shows the sort menu anchored to the clicked button, with "SONG" as its list type.
        sortHelper.show(view, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached with every new view, since onDestroyView detaches it from the old one.
        presenter.attachView(this);
        setupViews();
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        // Plays the whole current list in shuffled order.
        MusicPlayer.openAndShuffleQueue(songs, true);
    }

    public void setupViews() {
        adapter = new SongAdapter(context, songs, this);
        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(adapter);

        // This runs only after the adapter is set, because showFolder calls
        // adapter.notifyDataSetChanged().
        presenter.loadFolder(folderPath);

        // A pull reloads by the same stored path.
        swipeRefreshFolderDetail.setOnRefreshListener(() -> reloadSongs());

        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    private void reloadSongs() {
        presenter.loadFolder(folderPath);
    }

    @Override
    public void showFolder(Folder folder) {
        // The null check covers a call that arrives after the views are unbound.
        if (swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.isRefreshing())
            swipeRefreshFolderDetail.setRefreshing(false);

        songs.clear();
        if (folder != null) {
            tvFolderDetailTitle.setText(folder.getPath());
            List<Song> songList = daoHelper.getSongListInFolder(folder.getId(),
                    AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            if (songList == null) songList = new ArrayList<>();
            songs.addAll(songList);
        }
        adapter.notifyDataSetChanged();
        // Leave the screen once the folder has no songs left
        if (songs.isEmpty() && isAdded()) {
            // The 250 ms delay lets the refresh finish before the screen goes back; isAdded() has to
            // hold when this is scheduled and again when it runs.
            new Handler().postDelayed(() -> goBack(), 250);
        }
    }

    private void goBack() {
        // This runs 250 ms after it was scheduled, so the fragment may have been removed by then;
        // isAdded skips the back press in that case.
        if (isAdded()) onBack();
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Starts playback of the whole folder list at the tapped position.
        MusicPlayer.openQueue(songs, position, true);
    }

    @Override
    public void showSongMenu(View view, Song song, int position) {
        // The popup menu is created on first use and then reused. Each call passes it the full
        // list along with the song and its position.
        if (songMenu == null) {
            songMenu = new SongPopupMenu2(context, getChildFragmentManager());
        }
        songMenu.showSongMenu(view, song, position, songs);
    }

    @OnClick(R.id.ib_folder_detail_back)
    void onBack() {
        requireActivity().onBackPressed();
    }

    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @Override
    public void onDestroyView() {
        // unbind nulls the bound views, and then the presenter is detached and unregistered from
        // the event bus.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
