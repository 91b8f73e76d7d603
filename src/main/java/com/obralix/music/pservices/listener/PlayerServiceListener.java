package com.obralix.music.pservices.listener;

/**
 * Player callbacks, registered on BaseActivity. BaseActivity2 calls the first eight: the service
 * connection and one per MusicService broadcast. Every method is a no-op by default, so an
 * implementer overrides only what it needs.
 */
public interface PlayerServiceListener {
    default void onServiceConnected() {
    }

    default void onServiceDisconnected() {
    }

    default void onQueueChanged() {
    }

    default void onPlayingMetaChanged() {
    }

    default void onPlayStateChanged() {
    }

    default void onRepeatModeChanged() {
    }

    default void onShuffleModeChanged() {
    }

    default void onMediaStoreChanged() {
    }

    /**
     * The methods below are declared by some implementers but nothing calls them.
     */
    default void onPlayerStopped() {
    }

    default void onPlaybackPaused() {
    }

    default void onRestart() {
    }

    default void onPostResume() {
    }

    default void onPreStop() {
    }

    default void onSongChanged() {
    }

    default void onStopListening() {
    }

    default void onPlaylistChanged() {
    }

    default void onPlaybackProgress() {
    }

    default void onMetadataChanged() {
    }

    default void onShuffleChanged() {
    }

    default void onServiceStopped() {
    }

    default void onSongListChanged() {
    }

    default void onFolderListChanged() {
    }

    default void onMediaScanStarted() {
    }

    default void onMediaScanFinished() {
    }

    default void onFavoriteChanged() {
    }

    default void onSettingsChanged() {
    }
}
