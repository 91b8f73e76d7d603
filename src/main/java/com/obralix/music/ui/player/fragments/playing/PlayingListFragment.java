/*
 * Shows the play queue in a RecyclerView backed by PlayingAdapter, which reads the queue from
 * MusicPlayer itself, so a refresh is only notifyDataSetChanged. Views are bound in onCreateView
 * and unbound in onDestroyView. Between onStart and onStop the fragment is a registered player
 * listener, and each callback, including service connection and MediaStore changes, redraws the
 * whole list.
 */
package com.obralix.music.ui.player.fragments.playing;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dolbymusicplayer.R;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.listener.PlayerServiceListener;
import com.obralix.music.ui.base.BaseFragment;

/**
 * Player page 0: the play queue with the current song marked. It listens to the host's player
 * callbacks from onStart to onStop and redraws the list on a queue or song change.
 */
public class PlayingListFragment extends BaseFragment implements PlayerServiceListener {
    @BindView(R.id.rv_playing_list)
    RecyclerView rvPlayingList;

    /**
     * Created with the view; it is null before onCreateView, which refreshQueue checks for.
     */
    private PlayingAdapter adapter;
    private Unbinder binder;

    public static PlayingListFragment newInstance() {

        // The fragment takes no parameters, so the Bundle stays empty.
        Bundle args = new Bundle();
        PlayingListFragment fragment = new PlayingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_list, container, false);
        binder = ButterKnife.bind(this, view);

        adapter = new PlayingAdapter(getContext());
        rvPlayingList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPlayingList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getBaseActivity().addPlayerServiceListener(this);
        // Refreshes on start because queue or song changes made while stopped reached no listener.
        refreshQueue();
        // The list opens at the current song.
        if (MusicPlayer.service != null && MusicPlayer.service.getPosition() >= 0) {
            rvPlayingList.scrollToPosition(MusicPlayer.service.getPosition());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getBaseActivity().removePlayerServiceListener(this);
    }

    /**
     * Redraws every row, since the adapter holds no list to compare against; this also moves the
     * current-song mark.
     */
    private void refreshQueue() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onServiceConnected() {
        refreshQueue();
    }

    @Override
    public void onQueueChanged() {
        refreshQueue();
    }

    @Override
    public void onPlayingMetaChanged() {
        refreshQueue();
    }

    @Override
    public void onMediaStoreChanged() {
        refreshQueue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound list field once the view is gone; onCreateView binds it again when the
        // view is recreated.
        binder.unbind();
    }
}
