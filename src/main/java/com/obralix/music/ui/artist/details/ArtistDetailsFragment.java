/*
 * Screen that lists one artist's songs, which ArtistDetailsPresenter loads. The artist travels as
 * a parcelable under "data" from newInstance. setupViews needs the presenter and context set in
 * onCreate(Bundle), and the artist and bound views set in onCreateView. Loads run at setup,
 * on swipe-to-refresh and on presenter events, and each one calls back into showSongs. An empty
 * result can schedule a navigation back. Song taps and menus act on the same songs list that the
 * adapter shows.
 */
package com.obralix.music.ui.artist.details;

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
import com.obralix.music.data.models.Artist;
import com.obralix.music.data.models.Song;
import com.obralix.music.helper.SongPopupMenu2;
import com.obralix.music.helper.SongSortMenu;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.base.BaseFragment2;
import com.obralix.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailsFragment extends BaseFragment2 implements ArtistDetailsView{

    private Context context;
    private Unbinder unbinder;
    private ArtistDetailsPresenter presenter;

    @BindView(R.id.rv_artist_detail)
    RecyclerView rvArtistDetail;

    @BindView(R.id.swipe_refresh_artist_detail)
    SwipeRefreshLayout swipeRefreshArtistDetail;

    @BindView(R.id.tv_artist_detail_title)
    TextView tvArtistDetailTitle;


    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;

    /**
     * This single instance is handed to SongAdapter, MusicPlayer and SongPopupMenu2. showSongs
     * refills it instead of replacing it, so they all see current contents.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Artist artist;
    private SongSortMenu sortHelper;
    private SongPopupMenu2 songMenuHelper;

    public static ArtistDetailsFragment newInstance(Artist artist) {

        Bundle args = new Bundle();
        // The key must stay equal to the one read back with getParcelable in the onCreateView
        // override.
        args.putParcelable("data", artist);
        ArtistDetailsFragment fragment = new ArtistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        presenter = new ArtistDetailsPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_artist_details, container, false);
        // Binding must happen before any @BindView field is used, including in setupViews.
        unbinder = ButterKnife.bind(this,parent);
        sortHelper = new SongSortMenu(context);
        artist = getArguments().getParcelable("data");
        return parent;
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View v){
        sortHelper.show(v, "SONG");
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong(){
        MusicPlayer.openAndShuffleQueue(songs, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with presenter.detachView() in onDestroyView(), so a recreated view is attached
        // again.
        presenter.attachView(this);
        setupViews();
    }

    public void setupViews() {
        adapter = new SongAdapter(context, songs, this);
        rvArtistDetail.setLayoutManager(new LinearLayoutManager(context));
        rvArtistDetail.setAdapter(adapter);
        // Starts the first load. reloadSongs repeats it with the same artist for swipe-to-refresh.
        presenter.loadSongs(artist);
        tvArtistDetailTitle.setText(artist.getArtistName());
        swipeRefreshArtistDetail.setOnRefreshListener(this::reloadSongs);
        btnShuffleAll.setVisibility(View.VISIBLE);
    }


    private void reloadSongs(){
        presenter.loadSongs(artist);
    }

    @Override
    public void showSongs(List<Song> songList) {
        if (swipeRefreshArtistDetail.isRefreshing()) {
            // Stops the swipe refresh indicator once songs arrive, whether the load came from a
            // refresh or not.
            swipeRefreshArtistDetail.setRefreshing(false);
        }

        // Cleared and refilled in place, because the adapter holds this list. A null songList
        // leaves it empty.
        songs.clear();
        if (songList != null) songs.addAll(songList);
        adapter.notifyDataSetChanged();

        if (songs.isEmpty() && isAdded()) {
            // An empty list, including the empty list the presenter sends on error or artist
            // deletion, goes back after 250 ms when isAdded() is true.
            new Handler().postDelayed(this::navigateBackDelayed, 250);
        }
    }

    private void navigateBackDelayed() {
        if (isAdded()) onBack();
    }


    @Override
    public void onSongClick(Song song, int pos) {
        // pos indexes into songs, which is the list the adapter displays, so the position matches
        // the tapped row.
        MusicPlayer.openQueue(songs, pos, true);
    }

    @Override
    public void showSongMenu(View v, Song song, int pos) {
        // Created lazily on the first menu tap and reused afterwards.
        if (songMenuHelper == null) {
            songMenuHelper = new SongPopupMenu2(context, getChildFragmentManager());
        }

        songMenuHelper.showSongMenu(v, song, pos, songs);
    }

    @OnClick(R.id.ib_artist_detail_back)
    void onBack() {

        requireActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bindings' unbind throws if it is called twice, so onDestroyView() must not unbind again.
        unbinder.unbind();
        presenter.detachView();
    }

    @OnClick(R.id.root_container)
    void fakeClick(){

    }
}
