package com.obralix.music.ui.lockscreen;

/**
 * Told by LockScreenView when the user leaves the lock screen; LockScreenService stops itself.
 */
public interface UnlockListener {

    void onUnlock();
}
