/*
 * Connects an AudioFragment's fields and listeners to views in its inflated layout and later
 * disconnects them. The constructor looks up each required view, assigns the matching field and
 * attaches listeners that forward events to switchStatus or fakeClick. unbind reverses all of
 * this, and the view references kept here exist only so that their listeners can be removed.
 */
package com.obralix.music.ui.folder.tree;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class AudioFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set to null by unbind, which also marks the bindings as cleared.
     */
    private AudioFragment targetFragment;

    /**
     * These three views are kept only so unbind can detach their listeners.
     */
    private View swShowRootView;
    private View boxSearchView;
    private View rootContainerView;

    @SuppressLint("ClickableViewAccessibility")
    public AudioFragment_ViewBinding(final AudioFragment target, View source) {
        super(target, source);

        targetFragment = target;

        // Each required lookup throws if the id is absent or the view has the wrong type, so
        // layout changes surface here.
        target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_audio, "field 'rvFolder'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
        target.swShowRoot = Utils.castView(view, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
        swShowRootView = view;
        // The listener returns switchStatus's result, which always consumes the touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.switchStatus(Utils.castParam(v, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
            }
        });
        target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
        target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tv_current_path, "field 'tvCurrentPath'", TextView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch' and method 'fakeClick'");
        target.boxSearch = view;
        boxSearchView = view;
        // A debouncing listener, which drops rapid repeat clicks before forwarding to fakeClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick(v);
            }
        });
        // root_container is bound only for its click, with no field in the fragment.
        view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
        rootContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AudioFragment target = targetFragment;
        // A second unbind fails here instead of dereferencing cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        targetFragment = null;

        target.rvFolder = null;
        target.swShowRoot = null;
        target.swipeRefreshFolders = null;
        target.tvCurrentPath = null;
        target.ivSongNoSong = null;
        target.tvSongNoSong = null;
        target.llAdsContainerEmptySong = null;
        target.boxSearch = null;

        // Listeners are removed so the views no longer hold the fragment after unbinding.
        swShowRootView.setOnTouchListener(null);
        swShowRootView = null;
        boxSearchView.setOnClickListener(null);
        boxSearchView = null;
        rootContainerView.setOnClickListener(null);
        rootContainerView = null;

        // The base class clears its own bindings last.
        super.unbind();
    }
}
