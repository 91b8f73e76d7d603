package com.obralix.music.ui.base.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each lifecycle event to every added listener, in the order they were added.
 */
public class LifecycleDispatcher {
    private final List<LifecycleListener> listeners = new ArrayList<>();

    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public void dispatch(LifecycleEvent event) {
        // A copy, so a listener may remove itself while being told.
        for (LifecycleListener listener : new ArrayList<>(listeners)) {
            listener.onLifecycleEvent(event);
        }
    }
}
