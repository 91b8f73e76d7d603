/*
 * Keeps the file list's song markers in step with the player by rebinding every adapter row
 * whenever the player reports a change. The fragment listens only between onResume and onPause,
 * and only when its host is a BaseActivity2. The adapter is not set in this class, and refreshes
 * are skipped while it is null.
 */
package com.obralix.music.ui.folder.tree;

import com.obralix.music.pservices.listener.PlayerServiceListener;
import com.obralix.music.ui.base.BaseActivity2;
import com.obralix.music.ui.base.BaseFragment;

public class FileTreeFragment extends BaseFragment implements PlayerServiceListener {
    protected FileMemoryAdapter adapter;

    @Override
    public void onResume() {
        if (getBaseActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getBaseActivity()).addPlayerServiceListener(this);
            // Refreshing on resume picks up any playback change missed while paused.
            refreshAdapter();
        }
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getBaseActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getBaseActivity()).removePlayerServiceListener(this);
        }
    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onPlayingMetaChanged() {
        refreshAdapter();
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
    public void onPlaybackProgress() {
        // Called for each progress update, so every tick rebinds all rows.
        refreshAdapter();
    }

    @Override
    public void onMetadataChanged() {

    }

    @Override
    public void onShuffleModeChanged() {
        refreshAdapter();
    }

    @Override
    public void onServiceStopped() {

    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
