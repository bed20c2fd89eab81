/*
 * Sets up the app process: starts Firebase and the Audience Network SDK, fetches Remote Config,
 * and creates an AppOpenManager when the config string ECHOAdOpen_Ad_Unit equals yes. It also owns
 * one interstitial ad. Callers must run createWallAd before requestNewInterstitial, isAdLoaded or
 * displayLoadedAd.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;

public class SampleApplication extends MultiDexApplication {

    public InterstitialAd mInterstitialAd;
    public static String isAdOpenenable;
    static String pack;
    static boolean isTrue;
    static String image;
    static String url;
    static boolean isWeb;
    String customKey;
    /**
     * Static reference keeps the AppOpenManager for the whole process; it stays null when the
     * config flag is not yes.
     */
    private static AppOpenManager appOpenManager;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    FirebaseAnalytics firebaseAnalytics;


    /**
     * Must run before the other interstitial methods, which otherwise dereference a null
     * mInterstitialAd; the unit ID comes from a string resource.
     */
    public void createWallAd() {
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADMOB_SAMPLE_APP_ID));
    }


    public void displayLoadedAd() {
        mInterstitialAd.show();


    }


    public boolean isAdLoaded() {
        if (mInterstitialAd.isLoaded()) {
            return true;

        } else {
            return false;
        }
    }


    @Override
    public void onCreate() {

        FirebaseApp.initializeApp(this);
        AudienceNetworkAds.initialize(this); 
        try {
            // Loads and initializes the AsyncTask class here on the main thread at startup; any
            // failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }


        super.onCreate();

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        firebaseRemoteConfig.setDefaults(R.xml.default_strings);
        // A zero expiration makes each fetch go to the server instead of reusing cached values.
        long cacheExpiration = 0;
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {

                            // Activation happens only in this callback, so fetched values take
                            // effect after the fetch completes.
                            firebaseRemoteConfig.activateFetched();
                        }

                    }
                });

        // This check runs right after the fetch starts and before its callback, so it reads the
        // defaults from default_strings or values already active; the comparison ignores case, so
        // YES or Yes also count.
        if (firebaseRemoteConfig.getString("ECHOAdOpen_Ad_Unit").equalsIgnoreCase("yes")) {
            appOpenManager = new AppOpenManager(SampleApplication.this);
        }

    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
}
