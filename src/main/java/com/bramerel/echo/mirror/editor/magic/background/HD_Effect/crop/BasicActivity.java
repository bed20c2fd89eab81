/*
 * Hosts BasicFragment and forwards a given image Uri to the matching editor screen. onCreate reads
 * mode flags from the starting intent, starts an adaptive AdMob banner, and adds the fragment on a
 * fresh start only. startResultActivity stores the Uri and a compressed bitmap in Globle's static
 * fields, then calls saveImage, which opens the screen chosen by the first set flag. When the
 * AdMob banner fails to load, a Facebook banner is added to the same container. The interstitial,
 * held in a static field, reloads after each close.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.crop;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.FirstActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.MirrorEditingActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;

public class BasicActivity extends AppCompatActivity {
    // inter add
    static InterstitialAd interstitial;
    private static final String TAG = BasicActivity.class.getSimpleName();
    /**
     * Mode flags, read from the starting intent's extras in onCreate; saveImage chooses its target
     * from them.
     */
    private boolean background;
    // adaptive baner
    private FrameLayout adContainerView;
    /**
     * The AdMob banner; if it fails to load, a Facebook banner is added to the same container
     * beside it.
     */
    private AdView adaptive_adView;
    /**
     * Given a border background once either banner loads.
     */
    private FrameLayout load_FB_AdMob_ad;
    private boolean clone;
    private boolean color;
    private boolean echo;
    private boolean gif;
    private ImageView mBack;
    private ImageView mOkay;
    private boolean mirror;
    com.facebook.ads.AdView fbadView;

    /**
     * The intent carries no mode extras, so every flag reads false and saveImage would start
     * nothing.
     */
    public static Intent createIntent(Activity activity) {
        return new Intent(activity, BasicActivity.class);
    }

    /**
     * Shows the ad only once it has loaded; nothing is queued if it has not.
     */
    public static void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the pixel width to dp for the adaptive size call: 1080 px at density 2.75 gives
        // 392 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAdaptiveBaner() {
        adContainerView = findViewById(R.id.ad_view_container);
        load_FB_AdMob_ad = findViewById(R.id.load_FB_AdMob_ad);
        // Create an AdView and set the ad unit ID on it.
        adaptive_adView = new AdView(this);
        adaptive_adView.setAdUnitId(getString(R.string.ADMOB_ADAPTIVE_BANER_AD));
        // Clearing the container first means a repeated call leaves one AdMob view instead of
        // stacking them.
        adContainerView.removeAllViews();
        adContainerView.addView(adaptive_adView);

        // Create an AdRequest to load an ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        adaptive_adView.setAdSize(adSize);
        adaptive_adView.loadAd(adRequest);


        adaptive_adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                try {
                    // Any exception while setting up the Facebook banner is caught and dropped, so
                    // the screen carries on with no banner.
                    fbadView = new com.facebook.ads.AdView(BasicActivity.this, getResources().getString(R.string.FACEBOOK_BANER_AD), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    // Add the ad view to your activity layout
                    adContainerView.addView(fbadView);

                    // Request an ad
                    com.facebook.ads.AdListener fbAdListener = new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            load_FB_AdMob_ad.setBackgroundResource(R.drawable.fbad_border);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };
                fbadView.loadAd(fbadView.buildLoadAdConfig().withAdListener(fbAdListener).build());
                }catch(Exception e)
                {

                }



            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                load_FB_AdMob_ad.setBackgroundResource(R.drawable.fbad_border);
            }
        });
    }

    // load Full AD
    private void loadFullAd() {

        // Create the interstitial.
        try {

            interstitial = new InterstitialAd(getApplicationContext());
            interstitial.setAdUnitId(getResources().getString(R.string.ADMOB_FULLAD_ID));

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        } catch (Exception e) {

        }

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();


                // Starts a fresh load after each close, so an ad can be ready for the next
                // displayInterstitial call.
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        });

    }

    /**
     * The flags are checked in a fixed order (echo, mirror, background, clone, color), and only
     * the first set one acts. With none set, isGif alone included, or with a null Uri, nothing
     * starts. The Uri goes in no intent; startResultActivity has already put it in Globle. Echo,
     * background, clone and color open FreeCropActivity with one mode extra, and only the mirror
     * branch finishes this activity.
     */
    private void saveImage(final Uri imageUri) {
        if (imageUri != null) {
            if (echo) {
                Intent i=new Intent(BasicActivity.this,FreeCropActivity.class);
                i.putExtra("isEcho",true);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else if (mirror) {
                Intent i=new Intent(BasicActivity.this,MirrorEditingActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

            } else if (background) {
                Intent i=new Intent(BasicActivity.this,FreeCropActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("isBG",true);

                startActivity(i);
            } else if (clone) {
                Intent i=new Intent(BasicActivity.this,FreeCropActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("isClone",true);
                startActivity(i);
            } else if (color) {
                Intent i=new Intent(BasicActivity.this,FreeCropActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("isColor",true);

                startActivity(i);
            }
        }
    }

    // show AdMob Full AD
    public void callAdmobAD() {
        // Any exception while checking or showing the interstitial is caught and printed, so the
        // caller goes on.
        try {
            if (interstitial.isLoaded()) {

                displayInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not call super: it returns to FirstActivity, clearing activities above it, and finishes
     * this one.
     */
    @Override
    public void onBackPressed() {
        Intent i=new Intent(BasicActivity.this,FirstActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        finish();


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic);
        // Flags are read again on every creation, re-creation included, from the same intent.
        echo = getIntent().getBooleanExtra("isEcho", false);
        mirror = getIntent().getBooleanExtra("isMirror", false);
        background = getIntent().getBooleanExtra("isBG", false);
        clone = getIntent().getBooleanExtra("isClone", false);
        gif = getIntent().getBooleanExtra("isGif", false);
        color = getIntent().getBooleanExtra("isColor", false);

        // adaptive_ad_loading
        loadAdaptiveBaner();

        // After re-creation the fragment manager restores the existing BasicFragment, so adding
        // only on a fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, BasicFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Runs the custom back handling, which finishes this activity, before the default navigation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    public void startResultActivity(Uri mUri) {
        // Skips the hand-off while the activity is finishing, so no editor starts from a closing
        // screen.
        if (isFinishing()) {
            return;
        }
        Globle.mUri = mUri;
        String path = Utils.getRealPathFromURI(this, mUri);
        // If getRealPathFromURI returns null, Globle.mBitmap keeps its earlier value, but the Uri
        // is still stored and saveImage still runs.
        if (path != null) {
            Globle.mBitmap = Utils.getCompressedBitmap(path);
        }
        saveImage(mUri);
    }
}
