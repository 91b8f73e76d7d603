/*
 * Wires PlaylistDetailsFragment's annotated fields and click handlers to the inflated layout and
 * clears them again on unbind. The constructor looks up each required view by id, stores it in the
 * fragment's field and attaches debounced click listeners that call the matching fragment method.
 * It keeps each clickable view so unbind can remove its listener, and unbind may run only once.
 */
package com.obralix.music.ui.playlist.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class PlaylistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
	/**
	 * Set to null by unbind, which is how a second unbind is detected.
	 */
	private PlaylistDetailsFragment target;

	/**
	 * Views that carry click listeners, kept only so unbind can clear them.
	 */
	private View viewBack;
	private View viewAdd;
	private View viewMore;
	private View viewSort;
	private View viewRoot;

	public PlaylistDetailsFragment_ViewBinding(final PlaylistDetailsFragment target, View source) {
		super(target, source);

		this.target = target;

		View view;
		// Each lookup is required: an id missing from the layout throws, with the quoted field
		// name in the message.
		target.tvPlDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_title, "field 'tvPlDetailTitle'", TextView.class);
		target.rvPlDetail = Utils.findRequiredViewAsType(source, R.id.rv_pl_detail, "field 'rvPlDetail'", RecyclerView.class);
		target.swipeRefreshPlDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_pl_detail, "field 'swipeRefreshPlDetail'", SwipeRefreshLayout.class);
		target.ivPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlDetailNoSong'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.ib_pl_detail_more, "field 'ivPlMore' and method 'onShowPlaylistContextMenu'");
		target.ivPlMore = Utils.castView(view, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
		viewMore = view;
		// The debouncing listener drops further clicks until the next frame, so a fast double tap
		// opens the menu once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onShowPlaylistContextMenu();
			}
		});
		target.tvPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlDetailNoSong'", TextView.class);
		view = Utils.findRequiredView(source, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd' and method 'onAddSongToPlaylist'");
		target.ivPlDetailAdd = Utils.castView(view, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd'", ImageView.class);
		viewAdd = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onAddSongToPlaylist();
			}
		});
		target.llAdsContainerEmptyPlDetail = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlDetail'", LinearLayout.class);
		// The sort and back buttons and the root only carry handlers and have no field in the
		// fragment.
		view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
		viewSort = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				// The clicked view is passed on so the sort menu can anchor to it.
				target.sortListSong(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ib_pl_detail_back, "method 'onBack'");
		viewBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onBack();
			}
		});
		view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
		viewRoot = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.fakeClick();
			}
		});
	}

	@Override public void unbind() {
		PlaylistDetailsFragment target = this.target;
		// A second unbind throws, as the target is already cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvPlDetailTitle = null;
		target.rvPlDetail = null;
		target.swipeRefreshPlDetail = null;
		target.ivPlDetailNoSong = null;
		target.ivPlMore = null;
		target.tvPlDetailNoSong = null;
		target.ivPlDetailAdd = null;
		target.llAdsContainerEmptyPlDetail = null;

		// Listeners are removed so the views no longer point back to the fragment.
		viewMore.setOnClickListener(null);
		viewMore = null;
		viewAdd.setOnClickListener(null);
		viewAdd = null;
		viewSort.setOnClickListener(null);
		viewSort = null;
		viewBack.setOnClickListener(null);
		viewBack = null;
		viewRoot.setOnClickListener(null);
		viewRoot = null;

		// The base binding is cleared last, after this class's own fields.
		super.unbind();
	}
}
