/* Stand-in for Google Mobile Ads (the served SDK never loads an ad here): loading marks the ad loaded and tells its listener; show runs its callbacks in order. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        loaded = true;
        callback.onRewardedAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Opens, grants the reward, then closes; a rewarded ad is shown once. */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(1);
            return;
        }
        loaded = false;
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem() {
            @Override
            public String getType() {
                return "reward";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        });
        callback.onRewardedAdClosed();
    }
}
