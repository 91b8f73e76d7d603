/*
 * Screen that lists one album's songs, which AlbumDetailsPresenter loads. The album travels as a
 * parcelable under "data" from newInstance. It has the same layout ids and view contract as
 * ArtistDetailsFragment. Loads run at setup, on swipe-to-refresh and on presenter events, and
 * each one calls back into showSongs. An empty result goes back to the album list.
 */
package com.obralix.music.ui.album.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Album;
import com.obralix.music.data.models.Song;
import com.obralix.music.helper.SongPopupMenu2;
import com.obralix.music.helper.SongSortMenu;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.artist.details.ArtistDetailsView;
import com.obralix.music.ui.base.BaseFragment2;
import com.obralix.music.ui.songs.SongAdapter;
import com.obralix.music.ui.tageditor.DialogEditTagAlbum;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsFragment extends BaseFragment2 implements ArtistDetailsView {

    private Context context;
    private Unbinder unbinder;
    private AlbumDetailsPresenter presenter;

    @BindView(R.id.rv_artist_detail)
    RecyclerView rvAlbumDetail;

    @BindView(R.id.swipe_refresh_artist_detail)
    SwipeRefreshLayout swipeRefreshAlbumDetail;

    @BindView(R.id.tv_artist_detail_title)
    TextView tvAlbumDetailTitle;

    /**
     * The adapter, MusicPlayer and SongPopupMenu2 all get this one instance; showSongs refills it.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Album album;
    private SongSortMenu sortHelper;
    private SongPopupMenu2 songMenuHelper;

    public static AlbumDetailsFragment newInstance(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("data", album);
        AlbumDetailsFragment fragment = new AlbumDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        album = getArguments().getParcelable("data");
        presenter = new AlbumDetailsPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_album_details, container, false);
        unbinder = ButterKnife.bind(this, parent);
        sortHelper = new SongSortMenu(context);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached with every new view and detached in onDestroyView, so a recreated view loads
        // again.
        presenter.attachView(this);
        adapter = new SongAdapter(context, songs, this);
        rvAlbumDetail.setLayoutManager(new LinearLayoutManager(context));
        rvAlbumDetail.setAdapter(adapter);
        tvAlbumDetailTitle.setText(album.getAlbumName());
        view.findViewById(R.id.btn_edit_tags).setVisibility(View.VISIBLE);
        swipeRefreshAlbumDetail.setOnRefreshListener(() -> presenter.loadSongs(album));
        presenter.loadSongs(album);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View v) {
        sortHelper.show(v, "SONG");
    }

    @OnClick(R.id.btn_edit_tags)
    void editTags() {
        DialogEditTagAlbum.newInstance(album).show(getChildFragmentManager(), "EDIT_TAG_ALBUM");
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicPlayer.openAndShuffleQueue(songs, true);
    }

    @Override
    public void showSongs(List<Song> songList) {
        if (swipeRefreshAlbumDetail.isRefreshing()) {
            swipeRefreshAlbumDetail.setRefreshing(false);
        }

        songs.clear();
        if (songList != null) songs.addAll(songList);
        adapter.notifyDataSetChanged();

        // An empty album (all its songs deleted, or the album deleted) goes back after 250 ms,
        // unless the screen is already gone by then.
        if (songs.isEmpty()) {
            new Handler().postDelayed(() -> {
                if (isAdded()) onBack();
            }, 250);
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        MusicPlayer.openQueue(songs, position, true);
    }

    @Override
    public void showSongMenu(View v, Song song, int position) {
        if (songMenuHelper == null) {
            songMenuHelper = new SongPopupMenu2(context, getChildFragmentManager());
        }
        songMenuHelper.showSongMenu(v, song, position, songs);
    }

    @OnClick(R.id.ib_artist_detail_back)
    void onBack() {
        requireActivity().onBackPressed();
    }

    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
