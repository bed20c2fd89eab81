/* Stand-in for Firebase Remote Config (the served 21.x lacks setDeveloperModeEnabled and activateFetched): defaults from an XML resource; there is no config server here, so a fetch brings no new values. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
