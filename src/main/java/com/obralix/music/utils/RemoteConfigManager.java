/*
 * Wraps Firebase Remote Config in a lazily created singleton. fetchConfig sets up the client on
 * first use, fetches values and activates them on success. It then posts an EventBus event so
 * other code can re-read its settings.
 */
package com.obralix.music.utils;

import android.app.Activity;

import com.dolbymusicplayer.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obralix.music.event.AppEvent;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;

public class RemoteConfigManager {

    private static RemoteConfigManager instance = null;
    private FirebaseRemoteConfig remoteConfig;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }


    /**
     * On failure the field is reset to null so the next fetchConfig retries setup; default values
     * come from the remote_config_defaults XML resource.
     */
    private boolean initRemoteConfig() {
        if (remoteConfig != null) {
            return true;
        }
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            remoteConfig.setConfigSettings(configSettings);
            remoteConfig.setDefaults(R.xml.remote_config_defaults);
            return true;
        } catch (Exception e) {
            DebugLog.loge(e);
            remoteConfig = null;
        }
        return false;
    }

    public void fetchConfig(Activity activity) {
        if (!initRemoteConfig()) {
            return;
        }
        // Values fetched within the last hour are served from the cache instead of the server.
        long cacheExpiration = 3600; // 1 hour in seconds.

        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(activity, task -> onFetchComplete(task));
    }

    /**
     * Fetched values replace the active ones only after activateFetched, which is why the event is
     * posted after it; on failure the values already active stay in use.
     */
    private void onFetchComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            remoteConfig.activateFetched();
            DebugLog.loge("Firebase remote config fetch success.");
            EventBus.getDefault().post(AppEvent.FIREBASE_CONFIG_LOADED);
        } else {
            DebugLog.logd("Firebase remote config fetch fail.");
        }
    }
}
