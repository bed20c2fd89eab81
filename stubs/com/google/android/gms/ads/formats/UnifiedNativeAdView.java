/* Stand-in for Google Mobile Ads (the served SDK never loads an ad here): loading marks the ad loaded and tells its listener; show runs its callbacks in order. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** No native ad is ever loaded here, so the view has no asset views registered. */
public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public View getHeadlineView() {
        return null;
    }

    public View getBodyView() {
        return null;
    }

    public View getCallToActionView() {
        return null;
    }

    public View getIconView() {
        return null;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
