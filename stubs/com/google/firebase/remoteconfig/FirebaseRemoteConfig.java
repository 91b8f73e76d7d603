/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig, old API, not served):
 * FirebaseRemoteConfig. No server is reached; a fetch completes at once with nothing new.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The config singleton. The app reads no values from it, so the defaults are not loaded.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Takes the defaults xml resource; nothing reads config values, so it is not parsed.
     */
    public void setDefaults(int xmlResId) {
    }

    /**
     * Returns a task that has already succeeded.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /**
     * False, as a fetch brings no values to activate.
     */
    public boolean activateFetched() {
        return false;
    }
}
