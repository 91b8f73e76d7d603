package com.obralix.music.event;

import com.obralix.music.playback.state.PlayerState;

/**
 * Posted on the EventBus when the player changes state.
 */
public class PlaybackEvent {

    private PlayerState state;

    public PlaybackEvent(PlayerState state) {
        this.state = state;
    }

    public PlayerState getState() {
        return state;
    }
}
