package com.obralix.music.pservices.interfaces;

/**
 * The root of the player callback type. The callbacks are declared in
 * listener.PlayerServiceListener, which extends this, so a PlayerServiceListener can be cast to
 * this name.
 */
public interface MusicServiceEventListener {
}
