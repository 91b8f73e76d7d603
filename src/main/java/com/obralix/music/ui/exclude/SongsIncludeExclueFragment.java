/*
 * Shows, as a full-width dialog without a title, the songs of one folder passed in through the
 * arguments. onCreateView binds the views, reads the folder, sets the title and paints the themed
 * background. onViewCreated then builds the adapter over the fragment's own songs list and fills
 * it from the database in the saved sort order. setSongs refills that same list and toggles the
 * empty view. While resumed with a BaseActivity host, the fragment listens to the player service
 * and redraws its rows on library, playlist, queue, favorite or settings changes, without querying
 * again.
 */
package com.obralix.music.ui.exclude;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dolbymusicplayer.R;
import com.obralix.music.AppConfig;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.listener.PlayerServiceListener;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.songs.SongAdapter;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SongsIncludeExclueFragment extends DialogFragment implements PlayerServiceListener {
    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.tv_title_dialog_song_in_folder)
    TextView tvTitleDialogSongInFolder;

    private SongAdapter songAdapter;
    private ThemeColors currentTheme;
    private Unbinder unbinder;
    /**
     * This instance is handed to SongAdapter, so it is cleared and refilled, never replaced; a new
     * list would leave the adapter showing the old one.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Context context;
    private Folder folder;

    /**
     * The folder is stored as a Parcelable under "folder" in the arguments, and onCreateView reads
     * it back from there.
     */
    public static SongsIncludeExclueFragment newInstance(Folder folder) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("folder", folder);
        SongsIncludeExclueFragment songsIncludeExclueFragment = new SongsIncludeExclueFragment();
        songsIncludeExclueFragment.setStyle(STYLE_NO_TITLE, 0);
        songsIncludeExclueFragment.setArguments(bundle);
        return songsIncludeExclueFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog window exists by onStart; the width fills the screen while the height
            // wraps the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View views = inflater.inflate(R.layout.fragment_include_exclude_detail_songs, container, false);
        unbinder = ButterKnife.bind(this, views);
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        context = getActivity();
        // Relies on the arguments set by newInstance; a fragment built any other way has no folder
        // here.
        folder = getArguments().getParcelable("folder");
        tvTitleDialogSongInFolder.setText(getString(R.string.s_dialog_song_detail_title) + " '" + folder.getName() + "'");
        tvTitleDialogSongInFolder.setSelected(true);
        applyTheme(views);
        return views;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        // The adapter must exist before reloadSongs, because setSongs calls notifyDataSetChanged
        // on it.
        reloadSongs();
    }

    public void reloadSongs() {
        // The local list shadows the field; it is queried by folder id, with the sort key and
        // direction read from preferences.
        List<Song> songs = DataManager.getInstance().getDatabaseHelper().getSongListInFolder(folder.getId(),
                AppPreferences.getSongSort(context),
                AppPreferences.isSongSortAscending(context));

        setSongs(songs);
    }

    private void setupRecyclerView() {
        songAdapter = new SongAdapter(context, songs, null);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSongs.setAdapter(songAdapter);
    }

    @Override
    public void onResume() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addPlayerServiceListener(this);
            refreshAdapter();
        }
        super.onResume();
    }

    public void updateEmptyState() {
        try {
            // Acts only when ads are enabled, the list is empty and the fragment is marked
            // visible. If the tertiary ad view is visible, it is moved into the empty-state
            // container and the icon is hidden; otherwise the icon stays. Any exception is printed
            // and ignored.
            if (AppConfig.adsEnabled && songs.isEmpty() && getUserVisibleHint()) {
                if (AdSlots.tertiaryAd != null && AdSlots.tertiaryAd.getAdView() != null && AdSlots.tertiaryAd.getAdView().getVisibility() == View.VISIBLE) {
                    AdSlots.tertiaryAd.addToContainer(llAdsContainerEmptySong);

                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text, icon and ad container switch together; on the visible path updateEmptyState may then
     * hide the icon again in favour of the ad.
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);

            updateEmptyState();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).removePlayerServiceListener(this);
        }
    }

    public void setSongs(List<Song> listSong) {
        songs.clear();
        // A null result is treated as an empty folder, so the empty view is shown.
        if (listSong != null)
            songs.addAll(listSong);
        songAdapter.notifyDataSetChanged();
        setEmptyViewVisible(songs.isEmpty());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected void applyTheme(View root) {
        ThemeColors themeColors = ThemeManager.getInstance().getCurrentTheme();
        // The background is rebuilt only when the current theme differs from the last one applied,
        // which currentTheme remembers.
        if ((currentTheme == null || !themeColors.equals(currentTheme)) && root != null) {
            currentTheme = themeColors;
            root.setBackground(ToastUtils.createGradientDrawable(context, themeColors.startColor, themeColors.endColor));
        }
    }

    @Override
    public void onSongListChanged() {
        refreshAdapter();
    }

    @Override
    public void onFolderListChanged() {
        refreshAdapter();
    }

    @Override
    public void onMediaScanStarted() {

    }

    @Override
    public void onMediaScanFinished() {

    }

    @Override
    public void onPlaylistChanged() {
        refreshAdapter();
    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    @Override
    public void onFavoriteChanged() {
        refreshAdapter();
    }

    @Override
    public void onSettingsChanged() {
        refreshAdapter();
    }

    /**
     * Only redraws the rows from the current list; the folder's songs are not read again from the
     * database.
     */
    private void refreshAdapter() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }
}
