/* Stand-in for the Audience Network SDK (the served one reaches its host at start and loads no ad in a JVM): a banner that reports itself loaded. */
package com.facebook.ads;

public class InterstitialAd implements Ad {
}
