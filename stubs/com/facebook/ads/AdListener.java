/* Stand-in for the Audience Network SDK (the served one reaches its host at start and loads no ad in a JVM): a banner that reports itself loaded. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
