/* Stand-in for Google Mobile Ads (the served SDK never loads an ad here): loading marks the ad loaded and tells its listener; show runs its callbacks in order. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
