/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig, old API, not served):
 * FirebaseRemoteConfigSettings and its Builder. Only the members the app calls.
 */
package com.google.firebase.remoteconfig;

/**
 * Config settings; the stand-in config reads none of them.
 */
public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
