/*
 * Shows the folders that are currently included in the library and lets the user hide them, acting
 * as the view of IncludeFoldersPresenter. The presenter is created in onCreate, attached in
 * onViewCreated and detached in onDestroyView. setupList builds the adapter and then asks the
 * presenter to load; the folders come back through showFolders. Tapping a folder, or calling
 * excludeSelected, sends folders to excludeFolders, and the presenter reports completion through
 * onFoldersHidden. The folders field is the list object given to the adapter, so showFolders
 * refills it in place.
 */
package com.obralix.music.ui.exclude.item.include;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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
import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.exclude.ExcludeFragment;
import com.obralix.music.ui.exclude.ExcludeSongActivity;
import com.obralix.music.ui.exclude.SongsIncludeExclueFragment;
import com.obralix.music.ui.exclude.item.FolderActionListener;
import com.obralix.music.ui.exclude.item.FolderSelectAdapter;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IncludeFoldersFragment extends ExcludeFragment implements IncludeFoldersView {

    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;
    private Context context;
    private FolderSelectAdapter adapter;
    /**
     * This same list object is handed to FolderSelectAdapter in setupList. showFolders only clears
     * and refills it and never reassigns it. isListEmpty and updateEmptyView read it.
     */
    private List<Folder> folders = new ArrayList<>();
    private IncludeFoldersPresenter presenter;
    private Unbinder unbinder;

    public IncludeFoldersFragment() {
    }

    public static IncludeFoldersFragment newInstance() {
        // The bundle is empty, but setting it means getArguments() returns a bundle rather than
        // null for fragments built here.
        Bundle args = new Bundle();

        IncludeFoldersFragment fragment = new IncludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();
        // The presenter is built in onCreate but detached in onDestroyView, so it is attached in
        // onViewCreated, again for each recreated view.
        presenter = new IncludeFoldersPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        setupList();
    }

    private void setupList() {
        // The add-folder button is not used on this screen, so it is hidden each time the list is
        // set up.
        fab.setVisibility(View.GONE);
        adapter = new FolderSelectAdapter(context, folders, false, new FolderActionListener() {
            @Override
            public void onFolderSelected(int position, Folder folder) {
                // A tap hides just that one folder straight away by wrapping it in a one-element
                // list, separate from any multi-selection in the adapter.
                List<Folder> folderList = new ArrayList<>();
                folderList.add(folder);
                presenter.excludeFolders(folderList);
            }

            @Override
            public void onFolderInfo(int position, Folder folder) {
                SongsIncludeExclueFragment dialog;
                // A folder with no songs gets a toast instead of an empty dialog.
                if (folder.getSongList().size() > 0) {
                    // Any dialog already registered under the tag "dialog" is removed before a new
                    // one is shown under the same tag.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("dialog");
                    if (fragment != null) {
                        getChildFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                    dialog = SongsIncludeExclueFragment.newInstance(folder);
                    dialog.show(getChildFragmentManager(), "dialog");
                } else {
                    ToastUtils.showToast(getActivity(), R.string.no_song_folder);
                }
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        // Loading starts only after the adapter is attached, because showFolders calls adapter.notifyDataSetChanged()
        // and would fail on a null adapter.
        presenter.loadFolders();

        // This only sets the empty-state text; showFolders decides whether it is visible.
        tvSongNoSong.setText(R.string.tab_include_nosong);
    }

    @Override
    public void updateEmptyView() {
        super.updateEmptyView();
        try {
            if (AppConfig.adsEnabled) {
                // The empty-state banner is added only while the list is empty and the check getUserVisibleHint()
                // holds, and only if the shared banner is already visible; otherwise the
                // placeholder image stays.
                if (folders.isEmpty() && getUserVisibleHint()) {
                    if (AdSlots.tertiaryAd != null && AdSlots.tertiaryAd.getAdView() != null
                            && AdSlots.tertiaryAd.getAdView().getVisibility() == View.VISIBLE) {
                        ivSongNoSong.setVisibility(View.GONE);
                        AdSlots.tertiaryAd.addToContainer(llAdsContainerEmptySong);
                    } else ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFolders(List<Folder> folders) {
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }

        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            updateEmptyView();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((ExcludeSongActivity) requireActivity()).setMenuVisible(isListEmpty());
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides every folder picked in the adapter. If the selection is empty, it shows a toast and
     * returns without calling the presenter.
     */
    public void excludeSelected() {
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            ToastUtils.showToast(context, R.string.lbl_exclude_folders_selected_empty);
            return;
        }
        List<Folder> selectedFolders = adapter.getSelectedFolders();
        presenter.excludeFolders(selectedFolders);
    }

    public boolean isListEmpty() {
        // Reflects the last list delivered to showFolders, which also drives the activity's menu
        // visibility.
        return folders.isEmpty();
    }

    @Override
    protected boolean handleBackPressed() {
        // Forwards the back press to the activity and returns true, so the press counts as handled
        // here.
        requireActivity().onBackPressed();
        return true;
    }


    @Override
    public void onFoldersHidden() {
        try {
            if (adapter.getSelectedFolders().size() > 1) {
                ToastUtils.showToast(context, R.string.msg_hiden_folder_successfully);
            } else {
                Folder folder = adapter.getSelectedFolders().get(0);
                ToastUtils.showToast(context, "'" + folder.getName() + "' " + getString(R.string.txt_hidden_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        // unbind nulls the bound views, and detachView then unregisters the presenter from the
        // event bus.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
