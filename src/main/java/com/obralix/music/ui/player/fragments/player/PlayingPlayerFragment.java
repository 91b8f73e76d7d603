/*
 * Shows the current song's artwork in a circular view that rotates while music plays, and tries to
 * place a banner ad over it when ads are allowed. Playback changes arrive from two paths. One is
 * PlayerActivity's service listener list, joined in onStart and left in onStop. The other is
 * EventBus, registered in onCreateView and unregistered in onDestroyView. Each path reloads the
 * artwork or restarts the spin. The host must be a PlayerActivity, since its context is cast to
 * that type. The loaded banner is kept in the static AdSlots.secondaryAd and reused by later
 * instances.
 */
package com.obralix.music.ui.player.fragments.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dolbymusicplayer.R;
import com.google.android.gms.ads.AdListener;
import com.obralix.music.AppConfig;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.PlaybackEvent;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.listener.PlayerServiceListener;
import com.obralix.music.playback.state.PlayerState;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.ui.custom.CircleImageView;
import com.obralix.music.ui.player.PlayerActivity;
import com.obralix.music.utils.AdBannerBuilder;
import com.obralix.music.utils.AdHelper;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerFragment extends BaseFragment implements PlayerServiceListener {
    private Context mContext;
    @BindView(R.id.iv_song_avatar)
    CircleImageView ivSongAvatar;
    private RotateAnimation mAnim;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmpty;
    private AdListener adListener;

    private Unbinder binder;

    public static PlayingPlayerFragment newInstance() {

        Bundle args = new Bundle();
        PlayingPlayerFragment fragment = new PlayingPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved here because onStart and onStop cast it to PlayerActivity to join and leave its
        // listener list.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_player, container, false);
        binder = ButterKnife.bind(this, view);

        EventBus.getDefault().register(this);
        // Every layout pass builds a fresh rotation and re-applies the play state, so the spin
        // restarts after each relayout.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            initRotateAnimation();
            updateAnimation();
        });
        adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // INVISIBLE keeps the artwork's space while the ad shows; a failed load brings the
                // artwork back.
                if (ivSongAvatar != null) {
                    ivSongAvatar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (ivSongAvatar != null) {
                    ivSongAvatar.setVisibility(View.VISIBLE);
                }
            }
        };
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((PlayerActivity) mContext).addPlayerServiceListener(this);
        // init ImageView Song Avatar
        showSongAvatar(MusicPlayer.getCurrentSong());
    }

    @Override
    public void onStop() {
        super.onStop();
        ((PlayerActivity) mContext).removePlayerServiceListener(this);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            boolean canShow = false;
            // Ads show only when enabled, not dismissed by the user and the page is visible;
            // otherwise the artwork stays shown.
            if (AppConfig.adsEnabled && !AdHelper.closedByUser && getUserVisibleHint()) {
                canShow = true;
            }
            if (!canShow) {
                ivSongAvatar.setVisibility(View.VISIBLE);
                return;
            }
            // An existing shared banner is reused only while its view is visible; if it was
            // hidden, the artwork is shown instead of loading another.
            if (AdSlots.secondaryAd != null && AdSlots.secondaryAd.getAdView() != null) {
                canShow = false;
                if (AdSlots.secondaryAd != null && AdSlots.secondaryAd.getAdView() != null && AdSlots.secondaryAd.getAdView().getVisibility() == View.VISIBLE) {
                    canShow = true;
                }
                if (canShow) {
                    AdSlots.secondaryAd.show(llAdsContainerEmpty, adListener, this::showAvatarOnAdClose);
                } else {
                    ivSongAvatar.setVisibility(View.VISIBLE);
                }
            } else {
                // With no shared banner yet, one is built from two ad unit id strings and stored
                // for later instances.
                AdSlots.secondaryAd = new AdBannerBuilder(mContext)
                        .show(llAdsContainerEmpty, adListener, this::showAvatarOnAdClose,
                                getString(R.string.banner_medium_id_player_page), getString(R.string.banner_medium_id_player_page_retry_1));
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, leaving the artwork as it was.
            e.printStackTrace();
        }
    }

    private void showAvatarOnAdClose(View view) {
        ivSongAvatar.setVisibility(View.VISIBLE);
    }

    /**
     * Pause, restart, post-resume and pre-stop need no work here; the spin follows
     * onPlayStateChanged and playback events.
     */
    @Override
    public void onPlaybackPaused() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPostResume() {

    }

    @Override
    public void onPreStop() {

    }

    @Override
    public void onServiceConnected() {
        showSongAvatar(MusicPlayer.getCurrentSong());
    }

    @Override
    public void onServiceDisconnected() {
        // Without a service there is no play state to follow, so the spin is stopped.
        setAnimating(false);
    }

    @Override
    public void onPlayingMetaChanged() {
        showSongAvatar(MusicPlayer.getCurrentSong());
    }

    @Override
    public void onPlayStateChanged() {
        updateAnimation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showSongAvatar(MusicPlayer.getCurrentSong());
        // Tries the ad as soon as the view exists, not only on a later visibility change.
        onUserVisible();
    }

    // Prepare animation
    private void initRotateAnimation() {
        // Spins about its centre once every 30 seconds, endlessly and at constant speed.
        mAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(30000);
        mAnim.setRepeatCount(Animation.INFINITE);
        mAnim.setInterpolator(new LinearInterpolator());
    }

    public void showSongAvatar(Song song) {
        if (song != null) {
            // The song's data path is handed to the image loader with the default artwork as
            // placeholder; a null song loads the default alone.
            String avatarSongPath = song.data;
            ToastUtils.loadImage(this.getContext(), avatarSongPath, R.drawable.ic_img_song_default_big, ivSongAvatar);
        } else {
            ToastUtils.loadImage(this.getContext(), R.drawable.ic_img_song_default_big, R.drawable.ic_img_song_default_big, ivSongAvatar);
        }
    }

    public void updateAnimation() {
        if (MusicPlayer.isPlaying()) {
            setAnimating(true);
        } else {
            setAnimating(false);
        }
    }


    public void setAnimating(boolean animating) {
        if (ivSongAvatar != null) {
            // Clearing first means repeated calls never stack animations.
            ivSongAvatar.clearAnimation();
            // startRotation checks play state and visibility again after the 200 ms, so a pause or
            // a shown ad in that window cancels the start.
            if (animating) {
                //Delay for some time.
                new Handler().postDelayed(() -> startRotation(), 200);
            }
        }

    }

    private void startRotation() {
        if (MusicPlayer.isPlaying()) {
            if (ivSongAvatar != null && ivSongAvatar.getVisibility() == View.VISIBLE) {
                ivSongAvatar.startAnimation(mAnim);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaybackEvent event) {
        // Only STARTED spins the artwork; every other state stops it.
        if (event.getState() == PlayerState.STARTED) {
            setAnimating(true);
        } else {
            setAnimating(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which the null checks in setAnimating and the ad
        // listener rely on afterwards.
        binder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
