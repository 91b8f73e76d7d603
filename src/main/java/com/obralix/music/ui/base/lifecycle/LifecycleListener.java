package com.obralix.music.ui.base.lifecycle;

/**
 * Told of each lifecycle step of the activity it is added to.
 */
public interface LifecycleListener {
    void onLifecycleEvent(LifecycleEvent event);
}
