package com.obralix.music.pservices.listeners;

/**
 * The same callback type as listener.PlayerServiceListener, under this package.
 */
public interface PlayerServiceListener extends com.obralix.music.pservices.listener.PlayerServiceListener {
}
