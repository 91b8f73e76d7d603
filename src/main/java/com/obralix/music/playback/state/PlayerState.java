package com.obralix.music.playback.state;

/**
 * Player states carried by a PlaybackEvent.
 */
public enum PlayerState {
    PREPARING,
    PREPARED,
    STARTED,
    PAUSED,
    STOPPED,
    COMPLETED
}
