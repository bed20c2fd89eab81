/*
 * Counts started activities to tell when the whole app leaves the foreground and comes back, and
 * on a return tries to show a preloaded app-open ad on the activity that is starting. The
 * constructor registers these lifecycle callbacks and starts the first load. fetchAd fills
 * appOpenAd only when a load succeeds. The dismiss callback empties it and loads the next one, so
 * one ad is held at a time.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad when the app comes back to the foreground. A screen that leaves the app on
 * purpose (sharing) clears appopen_AD first, and that one return shows no ad.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    public static boolean appopen_AD = true;

    private final Application application;
    private AppOpenAd appOpenAd;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; it falls to 0 only
     * when no screen of the app is visible.
     */
    private int startedActivities;
    /**
     * Set the first time the count drops to 0 and never cleared here, so the first launch shows no
     * ad but any later return from the background can.
     */
    private boolean wasInBackground;
    private boolean showingAd;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        AppOpenAd.load(application, application.getString(R.string.ADMOB_SAMPLE_APP_ID), new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }
                });
    }

    private void showAdIfAvailable(Activity activity) {
        // With no ad loaded yet, or one already on screen, nothing is shown and a new load is
        // started instead.
        if (showingAd || appOpenAd == null) {
            fetchAd();
            return;
        }
        appOpenAd.show(activity, new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                showingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                showingAd = false;
                appOpenAd = null;
                fetchAd();
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count, so only the first activity to start after all
        // were stopped qualifies; e.g. old count 0 with wasInBackground true leads to an ad
        // attempt, while old count 1 for a second screen does not.
        if (startedActivities++ == 0 && wasInBackground) {
            if (appopen_AD) {
                showAdIfAvailable(activity);
            } else {
                appopen_AD = true;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            wasInBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
