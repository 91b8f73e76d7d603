/*
 * Shows candidate songs in a selectable list and adds the ticked ones to the playlist, with the
 * presenter doing the loading and saving. onCreate attaches this activity as the presenter's view
 * and passes it the intent extras. The presenter answers through showTitle and showSongs. The save
 * menu item hands the adapter's selection to addSongs, and success comes back as onSongsAdded.
 */
package com.obralix.music.ui.playlist.addsong.playlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick songs that are not yet in a playlist and add them. The playlist id comes in
 * the "PLAYLIST_ID" extra. Saving goes through GreenDAOHelper.saveJoins, which posts the
 * PLAYLIST_CHANGED event that makes the playlist details screen reload.
 */
public class PlaylistAddSongActivity extends BaseActivity implements PlaylistSongsView {
    private Toolbar toolbar;
    private RecyclerView rvSongs;

    /**
     * Shared with the adapter, so showSongs refills it in place.
     */
    private List<Song> songs = new ArrayList<>();
    private SongSelectAdapter adapter;
    private PlaylistSongsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_add_song);
        toolbar = findViewById(R.id.toolbar);
        rvSongs = findViewById(R.id.rv_playlist_add_song);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTheme(findViewById(R.id.container));

        adapter = new SongSelectAdapter(this, songs);
        rvSongs.setLayoutManager(new LinearLayoutManager(this));
        rvSongs.setAdapter(adapter);

        // The adapter is set up before loading starts, because showSongs notifies it.
        presenter = new PlaylistSongsPresenter(this);
        presenter.attachView(this);
        presenter.loadPlaylist(getIntent().getExtras());
    }

    @Override
    public void showTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void showSongs(List<Song> songs) {
        // A null list empties the screen rather than failing.
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSongsAdded() {
        ToastUtils.showToast(this, R.string.msg_add_song_to_playlist_ok);
        // Closes the picker only after a successful save.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // No check for an empty selection is made here; the presenter receives the selection
            // as it is.
            presenter.addSongs(adapter.getSelectedSongs());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back: it leaves without saving.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the attachView call in onCreate.
        presenter.detachView();
        super.onDestroy();
    }
}
