/*
 * Lists the excluded folders and lets the user put them back into the library, one folder from its
 * row or many at once, and opens the include screen from the floating button. The presenter loads
 * the folders and calls showFolders, which refills the list this fragment shares with the adapter,
 * switches the empty-state views and the activity menu, and refreshes the rows. An include goes to
 * presenter.includeFolders; when it finishes, onFolderShowResult shows a toast built from the
 * adapter's selection and then clears it. onCreate must run before the view callbacks, since it
 * creates the presenter they use.
 */
package com.obralix.music.ui.exclude.item.exclude;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dolbymusicplayer.R;
import com.obralix.music.AppConfig;
import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.custom.ScrollVisibilityListener;
import com.obralix.music.ui.exclude.ExcludeFragment;
import com.obralix.music.ui.exclude.ExcludeSongActivity;
import com.obralix.music.ui.exclude.SongsIncludeExclueFragment;
import com.obralix.music.ui.exclude.item.FolderActionListener;
import com.obralix.music.ui.exclude.item.FolderSelectAdapter;
import com.obralix.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.obralix.music.ui.settings.SettingsHelper;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.FragmentHelper;
import com.obralix.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ExcludeFoldersFragment extends ExcludeFragment implements ExcludeFoldersView {

    /**
     * The arguments bundle is empty; nothing here reads it.
     */
    public static ExcludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        ExcludeFoldersFragment fragment = new ExcludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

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

    private ExcludeFoldersPresenter presenter;
    private FolderSelectAdapter adapter;
    private Context context;
    private Unbinder unbinder;

    /**
     * This same instance is handed to the adapter, so showFolders refills it in place instead of
     * replacing it.
     */
    private List<Folder> folders = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Captured once here and reused by the adapter, the presenter and the toasts.
        context = getContext();
        // Created once per fragment, so it outlives each view; onViewCreated attaches it to every
        // new view.
        presenter = new ExcludeFoldersPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        // Saved so that onDestroyView can release the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached with every new view, since onDestroyView releases the presenter from the old one.
        presenter.attachView(this);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // True selects exclude mode, which gives each row the show icon and the blacklist image.
        adapter = new FolderSelectAdapter(context, folders, true, new FolderActionListener() {
            @Override
            public void onFolderSelected(int position, Folder folder) {
                // Wrapped in a one-item list because includeFolders takes a list; the adapter has
                // already added this folder to its selection, and onFolderShowResult reads it from
                // there.
                List<Folder> folderSelected = new ArrayList<>();
                folderSelected.add(folder);
                presenter.includeFolders(folderSelected);
            }

            @Override
            public void onFolderInfo(int position, Folder folder) {
                Fragment prevDialog = getFragmentManager().findFragmentByTag("dialog");
                if (prevDialog != null) {
                    // An earlier dialog is removed first, so two never stack.
                    getFragmentManager().beginTransaction().remove(prevDialog).commit();
                }
                // The "dialog" tag is what the lookup above finds on the next info tap.
                SongsIncludeExclueFragment.newInstance(folder).show(getFragmentManager(), "dialog");
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        rvExInSongs.addOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onHide() {
                // Slides the button down by its own height while fading it out over 300 ms, then
                // sets it GONE when the animation ends so it takes no space or taps.
                fab.animate().translationY(fab.getHeight()).alpha(0.0f).setDuration(300)
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        fab.setVisibility(View.GONE);
                                    }
                                });
            }

            @Override
            public void onShow() {
                // Reverses the hide: moves the button back to its place, fades it in, and marks it
                // VISIBLE at the end.
                fab.animate().translationY(0.0f).alpha(1.0f).setDuration(300)
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        fab.setVisibility(View.VISIBLE);
                                    }
                                });
            }
        });
        // Loading starts only after the adapter exists, because showFolders, which the presenter
        // can call right away, calls adapter.notifyDataSetChanged.
        presenter.loadExcludedFolders();
        tvSongNoSong.setText(R.string.tab_exclude_nosong);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs only with ads on, an empty list and an attached fragment. If the shared ad view
            // is currently visible, it is moved into the empty container and replaces the
            // placeholder image; otherwise the image stays.
            if (AppConfig.adsEnabled && folders.isEmpty() && isAdded()) {
                if (AdSlots.tertiaryAd != null && AdSlots.tertiaryAd.getAdView() != null
                        && AdSlots.tertiaryAd.getAdView().getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                    AdSlots.tertiaryAd.addToContainer(llAdsContainerEmptySong);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any failure while placing the ad is printed and swallowed, so resuming goes on.
            e.printStackTrace();
        }

    }

    @Override
    public void showFolders(List<Folder> folders) {
        // Cleared first, so a null argument leaves an empty list and the empty-state branch below
        // runs.
        this.folders.clear();
        if (folders != null)
            this.folders.addAll(folders);

        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            // Called directly so the ad placement above is tried again now that the list is known
            // to be empty.
            onResume();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((ExcludeSongActivity)getActivity()).setMenuVisible(isListEmpty());

        // The shared list is already refilled, so the adapter reads the new rows; the activity
        // menu above is shown only while the list is empty.
        adapter.notifyDataSetChanged();
    }

    public void includeSelectedFolders() {
        // With nothing selected, a toast is shown and nothing goes to the presenter.
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            ToastUtils.showToast(context, R.string.lbl_include_folders_selected_empty);
        } else {
            // The adapter's live list is passed as is and is cleared later in onFolderShowResult.
            List<Folder> selectedFolders = adapter.getSelectedFolders();
            presenter.includeFolders(selectedFolders);
        }
    }

    public boolean isListEmpty() {
        return this.folders.isEmpty();
    }

    /**
     * Loads the excluded folders again; ExcludeSongActivity calls it when the include screen
     * closes.
     */
    public void reloadFolders() {
        presenter.loadExcludedFolders();
    }

    @Override
    public void onFolderShowResult() {
        try {
            // More than one selected folder gives a general message; exactly one gives its name,
            // so a selection holding only "Rock" shows 'Rock' followed by the text. An empty
            // selection makes get(0) throw, which the catch below prints, so no toast appears.
            if (adapter.getSelectedFolders().size() > 1) {
                ToastUtils.showToast(context, R.string.msg_show_folder_successfully);
            } else {
                Folder folder = adapter.getSelectedFolders().get(0);
                ToastUtils.showToast(context, "'" + (folder).getName() + "' " + SettingsHelper.wrapContext(context)
                        .getString(R.string.txt_show_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared in every case, so the next include starts from an empty selection and the rows
        // are unticked.
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound fields, then the presenter's onDestroy unregisters it from EventBus
        // so events stop reaching this view.
        unbinder.unbind();
        presenter.onDestroy();
    }

    @OnClick(R.id.fab_add_exclude_folder)
    public void onAddFolderClick(View v) {
        // Opens the include screen in the activity's fr_normal_folder container under the tag
        // FOLDER_INCLUDE.
        FragmentHelper.addFragment(IncludeFoldersFragment.newInstance(),
                true,
                "FOLDER_INCLUDE",
                getActivity().getSupportFragmentManager(),
                R.id.fr_normal_folder);
    }
}
