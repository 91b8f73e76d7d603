/*
 * Connects FolderDetailsFragment to its inflated layout. Four views are stored in the fragment's
 * bound fields, and four clickable views get listeners that call the fragment's @OnClick methods.
 * Each listener is a DebouncingOnClickListener, which passes the click on through doClick. The
 * four view fields keep the clicked views so that unbind can remove their listeners. unbind nulls
 * the fragment fields, removes each listener, and then lets BaseFragment_ViewBinding clear its own
 * part.
 */
package com.obralix.music.ui.folder.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class FolderDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    private FolderDetailsFragment target;

    private View view2131296333;

    private View view2131296334;

    private View view2131296437;

    private View view2131296737;

    public FolderDetailsFragment_ViewBinding(final FolderDetailsFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tvFolderDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_folder_detail_title, "field 'tvFolderDetailTitle'", TextView.class);
        target.rvFolderDetail = Utils.findRequiredViewAsType(source, R.id.rv_folder_detail, "field 'rvFolderDetail'", RecyclerView.class);
        // btn_shuft_list is both a bound field and a click target, so the same view goes into
        // target.btnShuffleAll and into view2131296333.
        view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
        target.btnShuffleAll = view;
        view2131296333 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shuffAllSong();
            }
        });
        target.swipeRefreshFolderDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folder_detail, "field 'swipeRefreshFolderDetail'", SwipeRefreshLayout.class);
        // The sort button is not a fragment field; it is looked up only for its listener. The
        // listener passes the clicked view on so the menu can anchor to it.
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
        view2131296334 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortListSong(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_folder_detail_back, "method 'onBack'");
        view2131296437 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        // root_container also gets a listener, which routes to the empty fakeClick.
        view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
        view2131296737 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        FolderDetailsFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFolderDetailTitle = null;
        target.rvFolderDetail = null;
        target.btnShuffleAll = null;
        target.swipeRefreshFolderDetail = null;

        // Removing the listeners stops these views from calling into the fragment after unbinding.
        view2131296333.setOnClickListener(null);
        view2131296333 = null;
        view2131296334.setOnClickListener(null);
        view2131296334 = null;
        view2131296437.setOnClickListener(null);
        view2131296437 = null;
        view2131296737.setOnClickListener(null);
        view2131296737 = null;

        super.unbind();
    }
}
