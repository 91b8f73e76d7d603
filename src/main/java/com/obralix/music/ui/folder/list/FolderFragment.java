/*
 * Hosts the folder list screen: a swipe-to-refresh list backed by a FolderListPresenter, an empty
 * state that can hold an ad, and two child panels, one for a tapped folder's details and one for a
 * tree view. The presenter is created once in onCreate, but it is attached to each new view in
 * onViewCreated and detached in onDestroyView, and it answers through showFolders. The folders
 * field is the same list the adapter reads, so it is changed in place and never reassigned. Which
 * panel is showing follows the visibility of the two frames and the showingList flag.
 */
package com.obralix.music.ui.folder.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.obralix.music.data.models.Folder;
import com.obralix.music.helper.SongPopupMenu;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.ui.folder.details.FolderDetailsFragment;
import com.obralix.music.ui.folder.tree.AudioFragment;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.FragmentHelper;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends BaseFragment implements FolderListView {

    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.iv_no_data)
    ImageView ivNoFolders;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;
    @BindView(R.id.tv_no_data)
    TextView tvNoFolders;
    @BindView(R.id.fr_tree_folder)
    FrameLayout frTreeFolder;
    @BindView(R.id.fr_folder_details)
    FrameLayout frFolderDetail;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.box_search)
    View boxSearch;
    private Unbinder unbinder;

    private FolderListPresenter presenter;
    private List<Folder> folders = new ArrayList<>();
    private FolderAdapter adapter;
    private SongPopupMenu popupMenu;
    private Context context;
    private FolderDetailsFragment detailsFragment;
    private AudioFragment treeFragment;
    /**
     * Set to false when the switch opens the tree panel, and back to true when a folder tap
     * reopens the details panel.
     */
    public boolean showingList = true;

    public static FolderFragment newInstance() {
        Bundle args = new Bundle();
        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        presenter = new FolderListPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_folders, container, false);
        unbinder = ButterKnife.bind(this, root);

        ivNoFolders.setImageResource(R.drawable.ic_no_folders);
        tvNoFolders.setText(R.string.lbl_no_folders);

        return root;
    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat switchCompat, MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_UP) {
            showingList = false;
            swShowRoot.setChecked(false);
            frTreeFolder.setVisibility(View.VISIBLE);
            frFolderDetail.setVisibility(View.GONE);
            if (treeFragment == null) {
                treeFragment = AudioFragment.newInstance();
                FragmentHelper.addFragment(treeFragment, false, "FOLDER_TREES", getChildFragmentManager(), R.id.fr_tree_folder);
            }else{
                treeFragment.onUserVisible();
            }
        }
        return true;
    }


    /**
     * Hides the tree frame before onUserVisible runs, so that method cannot route to the tree
     * fragment.
     */
    public void showDetailsPanel() {
        frTreeFolder.setVisibility(View.GONE);
        frFolderDetail.setVisibility(View.VISIBLE);
        onUserVisible();
        showingList = true;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The switch field is null whenever no view is bound, hence the null check.
            if (swShowRoot != null)
                swShowRoot.setChecked(false);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached with every new view, since onDestroyView detaches it from the old one.
        presenter.attachView(this);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        adapter = new FolderAdapter(context, folders, this);
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(adapter);

        // A pull reloads through the presenter, and showFolders stops the spinner when the result
        // arrives.
        swipeRefreshFolders.setOnRefreshListener(() -> reloadFolders());

        presenter.loadFolders();
    }


    private void reloadFolders() {
        presenter.loadFolders();
    }

    private void showEmptyState(boolean show) {
        if (show) {
            tvNoFolders.setVisibility(View.VISIBLE);
            ivNoFolders.setVisibility(View.VISIBLE);
            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);
            // With the list empty, onUserVisible may swap the empty-state image for the ad.
            onUserVisible();
        }
        else{
            tvNoFolders.setVisibility(View.GONE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            // Routes the call to at most one target, in this order: an attached details fragment,
            // then a visible tree fragment, then the empty-state ad. Nothing runs when ads are off
            // or the fragment is not visible to the user, and any exception is logged, not thrown.
            if (AppConfig.adsEnabled && getUserVisibleHint()) {
                if (detailsFragment != null && !detailsFragment.isDetached()) {
                    detailsFragment.onUserVisible();
                }
                else if (treeFragment != null && !treeFragment.isDetached() && frTreeFolder.getVisibility() == View.VISIBLE){
                    treeFragment.onUserVisible();
                }
                else if(folders.isEmpty()){
                    // Show the ad in place of the empty-state image when one is ready
                    if (AdSlots.tertiaryAd != null && AdSlots.tertiaryAd.getAdView() != null && AdSlots.tertiaryAd.getAdView().getVisibility() == View.VISIBLE) {
                        ivNoFolders.setVisibility(View.GONE);
                        AdSlots.tertiaryAd.addToContainer(llAdsContainerEmptyFolder);
                    } else {
                        ivNoFolders.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private void updateEmptyState() {
        if (folders.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    // Swallows clicks on the search box area
    @OnClick(R.id.box_search)
    public void fakeClick(View view){

    }

    @Override
    public void showFolders(List<Folder> folders) {
        // Stops a pull-to-refresh spinner, if one is showing, before the rows are updated.
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        // Refills the shared list in place so the adapter's reference stays valid; a null argument
        // leaves the list empty, which shows the empty state.
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onFolderClick(Folder folder) {
        // Runs before the new details fragment is assigned, so the onUserVisible call inside still
        // sees the previous one, if any.
        showDetailsPanel();
        detailsFragment = FolderDetailsFragment.newInstance(folder.getPath());
        FragmentHelper.addFragment(detailsFragment, true, "FOLDER_DETAILS", getChildFragmentManager(), R.id.fr_folder_details);
    }

    @Override
    public void onMoreClick(View view, final Folder folder, final int position) {
        // One popup menu is built on first use and reused for every folder.
        if (popupMenu == null) {
            popupMenu = new SongPopupMenu(context);
        }
        popupMenu.showMenu(view, folder);
    }

    @Override
    public synchronized boolean handleBackPressed() {
        DebugLog.loge("");
        // Clearing the details reference stops onUserVisible from routing to it; the base class
        // then handles the press.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, and detaching unregisters the presenter from EventBus,
        // so a load that finishes later is dropped.
        unbinder.unbind();
        presenter.detachView();
    }
}
