/* Stand-in for Google Mobile Ads (the served SDK never loads an ad here): loading marks the ad loaded and tells its listener; show runs its callbacks in order. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
