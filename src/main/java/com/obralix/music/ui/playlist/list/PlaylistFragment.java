/*
 * Playlist screen that shows, searches, sorts and creates playlists and opens a playlist's
 * details. PlaylistPresenter is built once in onCreate, attached in onViewCreated where the first
 * load runs, and detached in onDestroyView. Its results arrive in showPlaylists, which refills the
 * list shared with PlaylistAdapter, updates the search title count and switches the empty state
 * with its ad slot. Typed search text is kept in searchText, which feeds each search, the title
 * and saved state. When hosted by MainActivity, that activity's floating menu is wired here for
 * adding a playlist and toggling smart playlists, and it is hidden while the details fragment
 * fills the child container.
 */
package com.obralix.music.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.obralix.music.AppConfig;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.helper.SongPopupMenu;
import com.obralix.music.helper.SongSortMenu;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.playlist.details.PlaylistDetailsFragment;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.FragmentHelper;
import com.obralix.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistView {

	/**
	 * Bound in onCreateView and nulled by unbinder in onDestroyView, so they are usable only while
	 * a view exists.
	 */
	@BindView(R.id.swipe_refresh_playlist) SwipeRefreshLayout swipeRefreshPlaylist;
	@BindView(R.id.rv_playlist) RecyclerView rvPlaylist;
	@BindView(R.id.iv_no_data) ImageView ivPlaylistNoPlaylist;
	@BindView(R.id.tv_no_data) TextView tvPlaylistNoPlaylist;
	@BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmptyPlaylist;
	@BindView(R.id.ib_song_search) ImageView ibPlayListSearch;
	@BindView(R.id.rl_song_search) RelativeLayout rlPlayListSearch;
	@BindView(R.id.actv_song_search_track) AutoCompleteTextView actvPlayListSearch;
	@BindView(R.id.txt_search_title) TextView tvPlayListSearchTitle;
	@BindView(R.id.box_search) View boxPlayListSearch;
	@BindView(R.id.btn_sort_list) View btnSortList;

	private PlaylistPresenter presenter;
	private PlaylistAdapter adapter;
	private Context context;

	/**
	 * The same instance is handed to each new adapter. showPlaylists must refill it in place,
	 * because a replaced list would no longer be the one the adapter reads.
	 */
	private List<Playlist> playlists = new ArrayList<>();

	private SongSortMenu sortDialog;
	private SongPopupMenu playlistMenu;
	private MaterialDialog createPlaylistDialog;
	private Unbinder unbinder;
	private View rootView;
	private PlaylistDetailsFragment detailsFragment;
	private FloatingActionMenu fabMenu;

	/**
	 * Follows the search box through onPlayListTextChanged. Empty means no active search.
	 */
	private String searchText = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Presenter and sort menu belong to the fragment instance and outlive view recreation.
		context = getContext();
		presenter = new PlaylistPresenter(context);
		sortDialog = new SongSortMenu(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
		unbinder = ButterKnife.bind(this, rootView);

		ivPlaylistNoPlaylist.setImageResource(R.drawable.ic_no_playlist);
		tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);

		// The floating menu is wired only when hosted by MainActivity; otherwise fabMenu stays
		// null.
		if (isAdded() && (getActivity() instanceof MainActivity)) {
			fabMenu = ((MainActivity) getActivity()).fabCreatePlaylist;
			fabMenu.findViewById(R.id.fab_add_playlist).setOnClickListener(this::onAddPlaylistClicked);
			// The icon shows the action a tap will take: hide while smart playlists are shown,
			// show while they are hidden.
			if (AppPreferences.isSmartPlaylistShown(context)) {
				((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_hide_playlist);
			} else {
				((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_show_playlist);
			}
			fabMenu.findViewById(R.id.fab_smart_playlist).setOnClickListener(this::onSmartPlaylistClicked);
		}

		// setText fires the bound text listener, which stores searchText and runs a search.
		// onPlayListSearch then toggles the search row, opening it when it is hidden.
		if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("searchText"))) {
			actvPlayListSearch.setText(savedInstanceState.getString("searchText"));
			onPlayListSearch();
		}
		return rootView;
	}

	private void onAddPlaylistClicked(View v) {
		showCreatePlaylistDialog();
		fabMenu.close(true);
	}

	private void onSmartPlaylistClicked(View v) {
		// Flips the stored preference and its icon, then reloads the playlists and closes the
		// menu.
		if (AppPreferences.isSmartPlaylistShown(context)) {
			AppPreferences.hideSmartPlaylist(context);
			((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_show_playlist);
		} else {
			AppPreferences.showSmartPlaylist(context);
			((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_hide_playlist);
		}
		presenter.loadPlaylists();
		fabMenu.close(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read from the field that follows the search box, since the box is unbound while the view
		// is destroyed.
		outState.putString("searchText", searchText);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hidden whenever this page is not visible. When it becomes visible, the menu is shown
		// only if no details fragment occupies the child container.
		if (fabMenu != null) {
			if (!isVisibleToUser) {
				fabMenu.setVisibility(View.GONE);
			} else {
				//Check if playlist details is showing
				if (getChildFragmentManager().findFragmentById(R.id.fr_playlist_details) == null) {
					fabMenu.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Attached with every new view, since onDestroyView detaches it from the old one.
		presenter.attachView(this);
		setupViews();
	}

	private void setupViews() {
		tvPlayListSearchTitle.setText(R.string.title_search_playlist);
		actvPlayListSearch.setHint(R.string.title_search_playlist);
		// A new adapter is made for each view over the shared list, with this fragment as its
		// listener.
		adapter = new PlaylistAdapter(context, playlists, this);
		LinearLayoutManager rvLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		rvPlaylist.setLayoutManager(rvLayoutManager);
		rvPlaylist.setAdapter(adapter);

		// The refresh spinner started by the swipe is stopped in showPlaylists when the results
		// arrive.
		swipeRefreshPlaylist.setOnRefreshListener(this::onRefresh);

		presenter.loadPlaylists();

		setupSearchBar();
	}

	private void onRefresh() {
		presenter.loadPlaylists();
	}

	private void setupSearchBar() {
		ToastUtils.setKeyboardVisible(getActivity(), false);
		actvPlayListSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);

		actvPlayListSearch.setOnEditorActionListener(this::onEditorAction);
	}

	private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any of these five IME actions searches the current text, hides the keyboard and
		// refocuses the field 200 ms later. Returning false leaves the editor's default handling
		// of the action in place.
		if (actionId == EditorInfo.IME_ACTION_SEARCH ||
			actionId == EditorInfo.IME_ACTION_DONE ||
			actionId == EditorInfo.IME_ACTION_GO ||
			actionId == EditorInfo.IME_ACTION_NEXT ||
			actionId == EditorInfo.IME_ACTION_SEND) {
			searchPlaylists(actvPlayListSearch.getText().toString());
			UtilsLib.showOrHideKeyboard(getActivity(), false);
			new Handler().postDelayed(this::focusSearchField, 200);
		}
		return false;
	}

	private void focusSearchField() {
		actvPlayListSearch.requestFocus();
	}

	private void searchPlaylists(String text) {
		presenter.search(text);
	}

	private void showEmptyState(boolean isEmpty) {
		// Empty: the sort button is hidden, and the empty image, text and ad container are shown,
		// then onUserVisible tries to place an ad. Non-empty reverses all four views.
		if (isEmpty) {
			btnSortList.setVisibility(View.GONE);
			tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
			ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
			llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
			onUserVisible();
		} else {
			btnSortList.setVisibility(View.VISIBLE);
			tvPlaylistNoPlaylist.setVisibility(View.GONE);
			ivPlaylistNoPlaylist.setVisibility(View.GONE);
			llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUserVisible() {
		super.onUserVisible();
		try {
			// Runs only when ads are enabled and this page is visible. An added details fragment
			// receives the call instead of this list.
			if (AppConfig.adsEnabled && getUserVisibleHint()) {
				if (detailsFragment != null && detailsFragment.isAdded()) {
					detailsFragment.onUserVisible();
				} else {
					// The ad goes into the empty container only when the list is empty and the ad
					// view is visible, and the empty image is hidden to make room. Failures are
					// printed and not passed on.
					if (playlists.isEmpty() && llAdsContainerEmptyPlaylist != null) {
						try {
							if (AdSlots.tertiaryAd != null && AdSlots.tertiaryAd.getAdView() != null
								&& AdSlots.tertiaryAd.getAdView().getVisibility() == View.VISIBLE) {
								ivPlaylistNoPlaylist.setVisibility(View.GONE);
								AdSlots.tertiaryAd.addToContainer(llAdsContainerEmptyPlaylist);
							} else {
								ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void showPlaylists(List<Playlist> playlists) {
		// Ends a pull-to-refresh once results arrive.
		if (swipeRefreshPlaylist.isRefreshing()) {
			swipeRefreshPlaylist.setRefreshing(false);
		}
		// Cleared and refilled in place so the adapter keeps reading the same list. A null result
		// is shown as empty.
		this.playlists.clear();
		if (playlists != null) {
			this.playlists.addAll(playlists);
		}

		postNotifyAdapter(rvPlaylist, adapter);
		if (this.playlists.isEmpty()) {
			tvPlayListSearchTitle.setText(R.string.title_search_playlist);
			actvPlayListSearch.setHint(R.string.title_search_playlist);
			showEmptyState(true);
		} else {
			showEmptyState(false);
			// The count is shown only when no search is active, e.g. 5 playlists give the title
			// followed by " (5)". During a search the title is left unchanged.
			if (TextUtils.isEmpty(searchText)) {
				tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist) + " (" + this.playlists.size() + ")");
				actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist) + " (" + this.playlists.size() + ")");
			}
		}
	}

	@Override
	public void onPlaylistClicked(Playlist playlist) {
		// Hides the floating menu and adds the details fragment, for this playlist's id, to the
		// child container under the tag "PLAYLIST_DETAILS".
		detailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId());
		fabMenu.setVisibility(View.GONE);
		FragmentHelper.addFragment(detailsFragment, true, "PLAYLIST_DETAILS",
			getChildFragmentManager(), R.id.fr_playlist_details);
	}

	@Override
	public void onMoreClicked(View v, Playlist playlist, int position) {
		// Created on first use and reused for later taps.
		if (playlistMenu == null) {
			playlistMenu = new SongPopupMenu(context);
		}
		playlistMenu.showMenu(v, playlist);
	}

	@OnClick(R.id.btn_sort_list)
	void sortListPlayList() {
		sortDialog.show(btnSortList, "PLAYLIST");
	}

	void showCreatePlaylistDialog() {
		// Prevents a second dialog while one is already open.
		if (createPlaylistDialog != null && createPlaylistDialog.isShowing()) return;
		// With autoDismiss(false) the dialog stays open when the positive check fails. The text is
		// read directly from the input field in onCreatePlaylistConfirmed, so the input callback
		// does nothing.
		createPlaylistDialog = new MaterialDialog.Builder(context)
			.title(R.string.add_new_playlist_title)
			.cancelable(false)
			.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
			.input(context.getString(R.string.add_new_playlist_hint), "", PlaylistFragment::ignoreDialogInput)
			.negativeText(R.string.msg_cancel)
			.onNegative((dialog, which) -> onCancelPlaylistDialog(dialog, which))
			.positiveText(R.string.msg_add)
			.autoDismiss(false)
			.onPositive((dialog, which) -> onCreatePlaylistConfirmed(dialog, which))
			.build();
		// IME_FLAG_NO_EXTRACT_UI asks the keyboard not to open its fullscreen extract editor over
		// the dialog.
		createPlaylistDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		createPlaylistDialog.show();
	}

	private void onCancelPlaylistDialog(MaterialDialog dialog, DialogAction which) {
		UtilsLib.hideKeyboard(context, dialog.getInputEditText());
		dialog.dismiss();
	}

	private void onCreatePlaylistConfirmed(MaterialDialog dialog, DialogAction which) {
		// Surrounding spaces are trimmed, so "  Road  " is checked and created as "Road". An empty
		// or taken name shows a toast and leaves the dialog open.
		String playlistName = dialog.getInputEditText().getText().toString().trim();
		if (playlistName.isEmpty()) {
			ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
			return;
		}
		if (presenter.isPlaylistNameTaken(playlistName)) {
			ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
			return;
		}
		presenter.createPlaylist(playlistName);
		dialog.dismiss();
	}

	private static void ignoreDialogInput(MaterialDialog dialog, CharSequence input) {
		//Ignore dialog input
	}

	@OnClick(R.id.btn_clear_search_text)
	void onClearPlayListSearch() {
		// With no text, the button closes the search row and hides the keyboard. Otherwise it only
		// clears the text, which fires the text listener and searches with an empty string.
		if ((actvPlayListSearch.getText() == null) || actvPlayListSearch.getText().toString().isEmpty()) {
			tvPlayListSearchTitle.setVisibility(View.VISIBLE);
			rlPlayListSearch.setVisibility(View.GONE);
			ibPlayListSearch.setClickable(true);
			ToastUtils.setKeyboardVisible(getActivity(), false);
		} else {
			actvPlayListSearch.setText(null);
		}
	}

	@OnClick({R.id.ib_song_search, R.id.txt_search_title})
	void onPlayListSearch() {
		// Toggles the search row. The search icon stays unclickable while the row is open and is
		// re-enabled in onClearPlayListSearch.
		if (rlPlayListSearch.getVisibility() == View.GONE) {
			rlPlayListSearch.setVisibility(View.VISIBLE);
			actvPlayListSearch.requestFocus();
			ToastUtils.setKeyboardVisible(getActivity(), true);
			tvPlayListSearchTitle.setVisibility(View.GONE);
			ibPlayListSearch.setClickable(false);
		} else {
			rlPlayListSearch.setVisibility(View.GONE);
			tvPlayListSearchTitle.setVisibility(View.VISIBLE);
			ToastUtils.setKeyboardVisible(getActivity(), false);
		}
	}

	@OnTextChanged(R.id.actv_song_search_track)
	void onPlayListTextChanged(CharSequence text, int start, int before, int count) {
		// Every edit, including a programmatic setText, updates searchText and searches again.
		searchText = text.toString();
		searchPlaylists(text.toString());
	}

	public static PlaylistFragment newInstance() {
		Bundle arguments = new Bundle();
		PlaylistFragment fragment = new PlaylistFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public synchronized boolean handleBackPressed() {
		// Calls the details fragment's onDestroy and drops the reference, so onUserVisible stops
		// forwarding to it, before the base class handles the back press.
		if (detailsFragment != null) {
			detailsFragment.onDestroy();
			detailsFragment = null;
		}
		return super.handleBackPressed();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the bound views, then detaches the presenter so it stops calling back into a
		// view that no longer exists.
		unbinder.unbind();
		presenter.detachView();
	}
}
