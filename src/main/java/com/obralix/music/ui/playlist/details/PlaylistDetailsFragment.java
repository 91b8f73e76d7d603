/*
 * Shows the songs of one playlist, picked by the id given to newInstance, and lets the user play,
 * shuffle, sort, add to or copy it. Views and a SongAdapter are built over the fragment's own
 * songs list, then PlaylistDetailsPresenter loads the playlist and calls showPlaylist, which
 * refills that same list in place and switches the empty state. Ids -1, -2 and -3 are built-in
 * lists whose songs come from history or loaders, not a stored playlist. The presenter is attached
 * in onViewCreated before loading and detached in onDestroyView; the host must be a MainActivity.
 */
package com.obralix.music.ui.playlist.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.AppConfig;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.data.models.sorts.SongSort;
import com.obralix.music.helper.SongPopupMenu2;
import com.obralix.music.helper.SongSortMenu;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.loader.FavoriteSongsLoader;
import com.obralix.music.pservices.loader.MostPlayedSongLoader;
import com.obralix.music.ui.base.BaseFragment2;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.obralix.music.ui.songs.SongAdapter;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistDetailsFragment extends BaseFragment2 implements PlaylistDetailsView {

	@BindView(R.id.tv_pl_detail_title) TextView tvPlDetailTitle;
	@BindView(R.id.rv_pl_detail) RecyclerView rvPlDetail;
	@BindView(R.id.swipe_refresh_pl_detail) SwipeRefreshLayout swipeRefreshPlDetail;
	@BindView(R.id.iv_no_data) ImageView ivPlDetailNoSong;
	@BindView(R.id.ib_pl_detail_more) ImageView ivPlMore;
	@BindView(R.id.tv_no_data) TextView tvPlDetailNoSong;
	@BindView(R.id.ib_pl_detail_add) ImageView ivPlDetailAdd;
	@BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmptyPlDetail;

	private long playlistId;
	private Context context;
	private GreenDAOHelper daoHelper;
	private SongPopupMenu2 songMenu;
	private MaterialDialog dialog;
	/**
	 * Shared with the adapter, the song menu and the player queue calls; it is cleared and
	 * refilled in place so the adapter keeps the same list.
	 */
	private ArrayList<Song> songs = new ArrayList<>();
	/**
	 * Last shown name, used to prefill the copy dialog as the copy label, a space and this name.
	 */
	private String playlistName;
	/**
	 * The current popup, kept so a new menu can close the old one and each menu item can close it.
	 */
	private PopupWindow popupWindow;
	private PlaylistDetailsPresenter presenter;
	private SongSortMenu sortMenu;
	private Unbinder unbinder;

	/**
	 * The fragment has to be created here, since onCreate reads the "playlistId" argument and
	 * fails when there are no arguments.
	 */
	public static PlaylistDetailsFragment newInstance(long playlistId) {
		Bundle bundle = new Bundle();
		bundle.putLong("playlistId", playlistId);
		PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		playlistId = getArguments().getLong("playlistId");
		// Made once per fragment, so the same presenter outlives view re-creation and is attached
		// again in each onViewCreated.
		presenter = new PlaylistDetailsPresenter(context);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_playlist_details, container, false);
		unbinder = ButterKnife.bind(this, view);
		sortMenu = new SongSortMenu(context);
		daoHelper = DataManager.getInstance().getDatabaseHelper();
		ivPlDetailNoSong.setImageResource(R.drawable.ic_no_song);
		tvPlDetailNoSong.setText(R.string.tab_pl_detail_no_song);
		return view;
	}

	@OnClick(R.id.btn_sort_list)
	void sortListSong(View view){
		sortMenu.show(view, "SONG");
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The presenter registers on the event bus when attached and is detached in
		// onDestroyView, so each created view pairs with one attach and one detach.
		presenter.attachView(this);
		setupList();
	}

	public void setupList() {
		// The adapter holds the songs field itself, which is why showPlaylist changes that list
		// and then only calls notifyDataSetChanged.
		adapter = new SongAdapter(context, songs, this);
		adapter.setTagId(playlistId);
		rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
		rvPlDetail.setAdapter(adapter);
		// loadPlaylist calls showPlaylist back directly, and only does so because attachView
		// already ran.
		presenter.loadPlaylist(playlistId);
		// Pull to refresh reloads the same id, and showPlaylist turns the spinner off.
		swipeRefreshPlDetail.setOnRefreshListener(this::refreshSongs);

		// Built-in playlists (recently played, most played, recently added) do not accept added songs
		if (playlistId == -1L || playlistId == -2L || playlistId == -3L) {
			ivPlDetailAdd.setVisibility(View.GONE);
		}
	}

	private void refreshSongs() {
		presenter.loadPlaylist(playlistId);
	}

	private void showCreatePlaylistDialog() {
		// A second request while a dialog is still showing is ignored, so copy dialogs never
		// stack.
		if (dialog != null && dialog.isShowing()) return;
		String copyOf = context.getString(R.string.lbl_copy_of);
		String name = this.playlistName;
		// With autoDismiss off, the positive button does not close the dialog by itself, so failed
		// validation keeps it open, and each button handler dismisses it. With the name Rock the
		// prefilled text is the copy label, a space and Rock.
		dialog = new MaterialDialog.Builder(context).title(R.string.add_new_playlist_title).cancelable(false).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
				.input(context.getString(R.string.add_new_playlist_hint), copyOf + " " + name, PlaylistDetailsFragment::onNameInput).negativeText(R.string.msg_cancel)
				.onNegative(this::hideKeyboardAndDismiss).positiveText(R.string.msg_add).autoDismiss(false).onPositive(this::createPlaylistFromDialog).build();
		dialog.show();
	}

	/**
	 * Nothing happens per keystroke; the text is read from the input field when the positive
	 * button is pressed.
	 */
	private static void onNameInput(MaterialDialog dialog, CharSequence input) {
	}

	private void hideKeyboardAndDismiss(MaterialDialog dialog, DialogAction action) {
		// The keyboard is hidden, then the dialog is closed by hand because autoDismiss is off.
		UtilsLib.hideKeyboard(context, dialog.getInputEditText());
		dialog.dismiss();
	}

	private void createPlaylistFromDialog(MaterialDialog dialog, DialogAction action) {
		// The name is trimmed, so input of only spaces counts as empty and keeps the dialog open.
		String playlistName = dialog.getInputEditText().getText().toString().trim();
		if (playlistName.isEmpty()) {
			ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
			return;
		}

		// The check uses the trimmed name; on a clash the dialog stays open for another try.
		if (presenter.isPlaylistNameExist(playlistName)) {
			ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
			return;
		}

		// The songs are copied in the background; onPlaylistCopied runs later and closes this
		// screen.
		presenter.createPlaylist(playlistName);
		dialog.dismiss();
	}

	@SuppressLint("RestrictedApi")
	private void showContextMenu() {
		// Any popup still open is closed first, so only one menu is on screen.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View popupView = layoutInflater.inflate(R.layout.popup_playlist, null);
		showPopup(ivPlMore, popupView);
		ThemeColors themeColors = ThemeManager.getInstance().getCurrentTheme();
		popupView.findViewById(R.id.menu_shuffle_all).setBackgroundResource(themeColors.itemBackground);
		popupView.findViewById(R.id.menu_shuffle_all).setOnClickListener(this::onShuffleAll);
		popupView.findViewById(R.id.menu_save_as).setBackgroundResource(themeColors.itemBackground);
		popupView.findViewById(R.id.menu_save_as).setOnClickListener(this::onSaveAs);
	}

	/**
	 * Queues the whole list now shown and shuffles it.
	 */
	private void onShuffleAll(View view) {
		popupWindow.dismiss();
		MusicPlayer.openAndShuffleQueue(songs, true);
	}

	private void onSaveAs(View view) {
		popupWindow.dismiss();
		showCreatePlaylistDialog();
	}

	private void showPopup(View view, View contentView) {
		// Focusable, so the popup takes touches; the transparent background lets outside touches
		// dismiss it.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The anchor's bounds in screen coordinates, used to choose whether the menu opens above
		// or below it.
		Rect anchorRect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The cast applies to the dimension before multiplying, so the threshold is the
		// whole-pixel height of one item times four.
		int dp_popup_threshold_one_item = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
		int dp_popup_arrow = (int) (context.getResources().getDimension(R.dimen.dp_popup_arrow));
		// Near the top of the screen the popup opens below the anchor, otherwise above it.
		// Example: threshold 192 px, anchor 40 px high with top at 150; 150 < 232, so it drops
		// down from y = anchor bottom minus the arrow size.
		if (anchorRect.top < dp_popup_threshold_one_item + view.getHeight()) {
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, view.getWidth() / 2, anchorRect.bottom - dp_popup_arrow);
		} else {
			// With BOTTOM gravity the y offset counts up from the screen bottom: height 1920,
			// anchor top 1000 and arrow 10 give 910. The x offset of half the anchor width counts
			// from the right edge.
			popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, view.getWidth() / 2, metrics.heightPixels - anchorRect.top - dp_popup_arrow);
		}
	}

	private void setEmptyState(boolean isEmpty) {
		if (isEmpty) {
			tvPlDetailNoSong.setVisibility(View.VISIBLE);
			ivPlDetailNoSong.setVisibility(View.VISIBLE);
			llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
			// An empty list also tries to place the ad into the empty container through
			// onUserVisible.
			onUserVisible();
		} else {
			tvPlDetailNoSong.setVisibility(View.GONE);
			ivPlDetailNoSong.setVisibility(View.GONE);
			llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
		}
	}

	/**
	 * The tertiary ad is moved into the empty-state container only when ads are on, the list is
	 * empty, the fragment passes getUserVisibleHint(), and the ad view is already visible; then the placeholder
	 * image is hidden. Any failure is only logged, so the empty view still shows.
	 */
	@Override public void onUserVisible() {
		super.onUserVisible();

		try {
			if (AppConfig.adsEnabled && songs.isEmpty() && getUserVisibleHint()) {
				if (AdSlots.tertiaryAd != null && AdSlots.tertiaryAd.getAdView() != null && AdSlots.tertiaryAd.getAdView().getVisibility() == View.VISIBLE) {
					ivPlDetailNoSong.setVisibility(View.GONE);
					AdSlots.tertiaryAd.addToContainer(llAdsContainerEmptyPlDetail);
				} else {
					ivPlDetailNoSong.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override public void showPlaylist(Playlist playlist) {
		// The spinner stops first, so it ends even when playlist is null.
		if (swipeRefreshPlDetail.isRefreshing()) swipeRefreshPlDetail.setRefreshing(false);
		// A null playlist leaves the title and the old songs as they are; only the empty state is
		// worked out again below.
		if (playlist != null) {
			playlistName = playlist.getShowedPlaylistName();
			tvPlDetailTitle.setText(playlist.getShowedPlaylistName());
			songs.clear();
			List playlistSongs = null;
			// History (-1) and stored playlists come sorted by the database helper with the saved
			// sort; -2 and -3 come from loaders and are sorted here.
			if (playlist.getId() == -1L) {
				playlistSongs = DataManager.getInstance().getDatabaseHelper().getSongListInHistory(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
			} else if (playlist.getId() == -2L) {
				playlistSongs = MostPlayedSongLoader.getSongs(context);
				sortSongs(playlistSongs, AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
			} else if (playlist.getId() == -3L) {
				playlistSongs = FavoriteSongsLoader.getSongs(context);
				sortSongs(playlistSongs, AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
			} else {
				playlistSongs = daoHelper.getSongListOfPlaylist(playlist.getId(), AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
			}

			// A null result from a loader or helper counts as no songs, so the empty state shows.
			if (playlistSongs == null) playlistSongs = new ArrayList();
			songs.addAll(playlistSongs);
			adapter.notifyDataSetChanged();
		}

		if (songs.isEmpty()) {
			setEmptyState(true);
		} else {
			setEmptyState(false);
		}
	}

	private void sortSongs(List<Song> songList, SongSort sortType, boolean isSortedReverse) {
		// Compares by the saved sort field; any other sort value makes every pair equal, and since
		// Collections.sort is stable the loaded order stays.
		Collections.sort(songList, (o1, o2) -> {
			long result;
			if (sortType == SongSort.NAME) {
				result = o1.title.compareTo(o2.title);
			} else if (sortType == SongSort.ALBUM) {
				result = o1.albumName.compareTo(o2.albumName);
			} else if (sortType == SongSort.ARTIST) {
				result = o1.artistName.compareTo(o2.artistName);
			} else if (sortType == SongSort.DURATION) {
				result = o1.duration - o2.duration;
			} else if (sortType == SongSort.DATE_MODIFIED) {
				result = o1.dateModified - o2.dateModified;
			} else {
				result = 0;
			}
			if (isSortedReverse) {
				result = -result;
			}
			// The sign is turned around on return, so without reversal larger values come first,
			// and with isSortedReverse true (the ascending setting) smaller ones do. Example:
			// titles a and b give -1; ascending negates it to 1, which returns -1 and puts a
			// before b.
			return result > 0 ? -1 : (result < 0 ? 1 : 0);
		});
	}

	@Override public void onPlaylistCopied() {
		ToastUtils.showToast(context, R.string.msg_playlist_copy_ok);
		// Once the copy is done, the screen is left by the same path as the back button.
		onBack();
	}

	@Override public void onSongClick(Song song, int position) {
		// The full shown list becomes the queue, and playback starts at the tapped position.
		MusicPlayer.openQueue(songs, position, true);
	}

	@Override public void showSongMenu(View v, Song song, int position) {
		// Built once and reused for later menus.
		if (songMenu == null) {
			songMenu = new SongPopupMenu2(context, getChildFragmentManager());
		}
		songMenu.showSongMenu(v, song, position, songs);
	}

	@OnClick(R.id.ib_pl_detail_back) void onBack() {
		// The host must be a MainActivity; its create-playlist button is shown again when this
		// screen closes.
		requireActivity().onBackPressed();
		((MainActivity) requireActivity()).fabCreatePlaylist.setVisibility(View.VISIBLE);
	}

	/**
	 * System back does the same as the back button, showing the create-playlist button before the
	 * base class handles the press.
	 */
	@Override protected boolean handleBackPressed() {
		((MainActivity) requireActivity()).fabCreatePlaylist.setVisibility(View.VISIBLE);
		return super.handleBackPressed();
	}

	@OnClick(R.id.ib_pl_detail_add) void onAddSongToPlaylist() {
		Intent intent = new Intent(context, PlaylistAddSongActivity.class);
		// The id goes under the key "PLAYLIST_ID"; the button is hidden for built-in ids, so only
		// stored playlists reach here.
		intent.putExtra("PLAYLIST_ID", playlistId);
		context.startActivity(intent);
	}

	@OnClick(R.id.ib_pl_detail_more) void onShowPlaylistContextMenu() {
		showContextMenu();
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// Views are released first, then the presenter stops getting events and calling back;
		// these pair with onCreateView and onViewCreated.
		unbinder.unbind();
		presenter.detachView();
	}

	/**
	 * An empty handler: having a click listener makes the root clickable, so taps on blank space
	 * stop here instead of reaching views behind the fragment.
	 */
	@OnClick(R.id.root_container) void fakeClick() {

	}
}
