/*
 * Shows the picture held in Globle.mBitmap in one of several mirrored layouts, lets the user slide
 * the crop with a finger, and saves the result as a JPEG before opening SaveActivityNew. onCreate
 * reads the bitmap and builds MirrorView at screen size. Clicks on the mode buttons reach
 * setMirrorMode through myClickHandler, which sets an index into MirrorView's table of layouts and
 * rebuilds that table with reset. MirrorView works out destination cells and matching source crops
 * from the canvas size and the bitmap's shape, then draws the crop once and again through flip
 * matrices. When EffectsActivity has returned a filtered picture, that picture is drawn in place
 * of the source, and ads are loaded and shown around these steps.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

/**
 * Most fields are shared with the inner MirrorView, which reads sourceBitmap, filterBitmap, the
 * screen size, the offsets and the flip matrices directly instead of through parameters.
 */
public class MirrorEditingActivity extends FragmentActivity {

    ViewFlipper viewFlipper;
    /**
     * Taken from Globle.mBitmap in onCreate and must be non-null before MirrorView is built,
     * because its constructor reads this bitmap's width and height.
     */
    Bitmap sourceBitmap;
    /**
     * Null until EffectsActivity returns a result; once set, onDraw and saveBitmap draw it in
     * place of sourceBitmap, through the same layout and crop.
     */
    Bitmap filterBitmap;
    Context context = this;
    /**
     * Screen size in pixels from DisplayMetrics, with the Display size used instead when a metric
     * is zero or less; layouts, touch halves and the save render all use it.
     */
    int screenHeightPixels;
    int screenWidthPixels;
    /**
     * Width and height units for the layout cells: a 2x2 cell is half the canvas width wide and
     * mulY/mulX times that tall, so at 16 and 16 the cells are square.
     */
    float mulX = 16.0f;
    float mulY = 16.0f;
    /**
     * createMatrix refills matrixMirror1 to 3 for each canvas size, but it does not touch
     * matrixMirror4, which keeps the identity it was created with, so modes built on it draw their
     * second cell unflipped.
     */
    Matrix matrixMirror1 = new Matrix();
    Matrix matrixMirror2 = new Matrix();
    Matrix matrixMirror3 = new Matrix();
    Matrix matrixMirror4 = new Matrix();
    /**
     * Both are set in onCreate from dp to pixels, 140 and 92 dp, which gives 420 and 276 at
     * density 3; they only shape the single-image view of mode 0.
     */
    float totalOffset;
    float topOffset;
    /**
     * Added to the top of every mirror layout; at 0 the layouts are centred vertically, which the
     * flip matrices rely on to land copies on neighbouring cells.
     */
    int initialYPos = 0;
    /**
     * Filled on the first setMirrorButtonBg call with the sixteen highlight containers, each index
     * matching its mode number.
     */
    RelativeLayout[] mirrorButtonArray;
    View[] tabButtonList;
    int currentSelectedTabIndex = -1;
    /**
     * Count of mode buttons and the length of mirrorButtonArray; setMirrorButtonBg highlights only
     * indices from 0 up to one below this value.
     */
    int MIRROR_BUTTON_SIZE = 16;
    int MIRROR_3D_SIZE = 24;

    RelativeLayout mainLayout;
    MirrorView mirrorView;

    private ImageView mMirror;
    private ImageView mEffect;
    private ImageView mSave;
    private View mViewGroup;
    private LinearLayout mirrorOptions;

    ImageView sendTo_Store;
    ImageView cancel;

    /**
     * Holds the last rendered result, set by SaveBackground just before it is passed to
     * Utils.storeFinalBitmap.
     */
    static Bitmap FinalBmp;
    String resultPath = null;
    boolean ad_1 = false;
    boolean ad_2 = false;
    boolean ad_3 = false;

    private AdView adaptive_adView;
    private FrameLayout adContainerView;
    private FrameLayout load_FB_AdMob_ad;
    com.facebook.ads.AdView fbadView;
    LinearLayout fbBaner;

    private static final String TAG = MirrorEditingActivity.class.getSimpleName();
    Activity activity = this;

    private boolean viewGroupIsVisible = true;
    Dialog dialog_offline;
    /**
     * Created and loaded by loadFullAd in onCreate; each caller checks isLoaded before calling
     * show.
     */
    private InterstitialAd interstitial,interstitial2;

    ImageView backGround;

    /**
     * Back opens FirstActivity and then offers the interstitial; super.onBackPressed is not
     * called, so back does not finish this activity by itself.
     */
    @Override
    public void onBackPressed() {

        Intent startMain = new Intent(getApplicationContext(), FirstActivity.class);
        startActivity(startMain);

        callAdmobAD();
    }

    /**
     * Request code for the EffectsActivity launch in myClickHandler, checked again in
     * onActivityResult.
     */
    private static final int REQUEST_EFFECTS = 1;

    /**
     * EffectsActivity left the filtered picture in Globle.mBitmap. It is drawn as filterBitmap in
     * the current mode and crop, and the unfiltered picture goes back so that the next visit to
     * Effects starts from it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or any other request code leaves both filterBitmap and Globle.mBitmap
        // as they were.
        if (requestCode == REQUEST_EFFECTS && resultCode == RESULT_OK) {
            filterBitmap = Globle.mBitmap;
            Globle.mBitmap = sourceBitmap;
            mirrorView.invalidate();
        }
    }

    /**
     * Sets up a full-screen window without a title, reads the picture and builds MirrorView before
     * the layout is inflated; with no picture it shows a message and finishes without inflating
     * anything.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MobileAds.initialize(this, getResources().getString(R.string.ADMOB_APP_ID));
        sourceBitmap = Globle.mBitmap;
        if (sourceBitmap != null) {
            // The layout size comes from DisplayMetrics; the Display size read below is only a
            // fallback for a metric that is not positive.
            DisplayMetrics dMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
            screenHeightPixels = dMetrics.heightPixels;
            screenWidthPixels = dMetrics.widthPixels;

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            int realWidth;
            int realHeight;

            // Display.getSize needs API 13, HONEYCOMB_MR2, so older devices use the deprecated
            // width and height getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                realWidth = size.x;
                realHeight = size.y;
            } else {
                realWidth = display.getWidth();  // deprecated
                realHeight = display.getHeight();
            }

            // The offsets are in dp scaled by density, so they take the same physical space on any
            // screen.
            float density = dMetrics.density;
            totalOffset = density * 140.0f;
            topOffset = density * 92.0f;

            if (screenWidthPixels <= 0) screenWidthPixels = realWidth;
            if (screenHeightPixels <= 0) screenHeightPixels = realHeight;

            // MirrorView is created only after the screen size is known, because its constructor
            // builds every layout rectangle from that size.
            mirrorView = new MirrorView(this, screenWidthPixels, screenHeightPixels);

        } else {
            Toast toast = Toast.makeText(context, "Could not load the image", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            // finish does not end onCreate, so the return keeps the layout and the ad loads from
            // running for an activity that is closing.
            finish();
            return;
        }
        setContentView(R.layout.activity_mirror_editing);
        mainLayout = findViewById(R.id.layout_mirror_activity);
        mMirror = findViewById(R.id.mirrors);
        mEffect = findViewById(R.id.effects);
        mSave = findViewById(R.id.save);
        mViewGroup = findViewById(R.id.mirror_combinations);
        mirrorOptions = findViewById(R.id.mirror_options);

        // The mirror view is added to the root after the inflated controls, which would put it on
        // top; raising the flipper keeps the controls drawn and touchable above it.
        mainLayout.addView(mirrorView);
        viewFlipper = this.findViewById(R.id.mirror_view_flipper);
        viewFlipper.bringToFront();

        // Both ad loads start here; the interstitial must exist before setMirrorMode, callAdmobAD
        // or displayInterstitial call isLoaded on it.
        loadAdaptiveBaner();
        loadFullAd();

    }

    /**
     * Renders the current layout, hands the bitmap to Utils.storeFinalBitmap and, when that
     * returns true, clears the temp folder and opens SaveActivityNew with Utils.filepath under the
     * "ss" extra; on false it shows a short error toast.
     */
    class SaveBackground implements Runnable {
        SaveBackground() {
        }

        public void run() {
            // The render is given the screen size, so the save size is worked out from the layout
            // the user sees, and saveBitmap rebuilds the screen layout before it returns.
            FinalBmp = mirrorView.saveBitmap(true, screenWidthPixels, screenHeightPixels);
            if (Utils.storeFinalBitmap(MirrorEditingActivity.this, FinalBmp)) {
                // A failure to delete the temp folder is only printed and does not stop the save
                // screen from opening.
                File folder = new File(Environment.getExternalStorageDirectory() + "/echomirroronex/temp/");
                try {
                    FileUtils.deleteDirectory(folder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Intent saveScreen = new Intent(MirrorEditingActivity.this, SaveActivityNew.class);
                saveScreen.putExtra("ss", Utils.filepath);
                saveScreen.putExtra("advalue", false);
                MirrorEditingActivity.this.startActivity(saveScreen);
            } else {
                Toast.makeText(MirrorEditingActivity.this, "Something Wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts SaveBackground to a Handler on the calling thread 100 ms later, so it runs after the
     * click handler has returned, on that same thread.
     */
    private void callActivity() {
        new Handler().postDelayed(new SaveBackground(), 100);
    }

    /**
     * The adaptive banner width is the screen width in dp; 1080 pixels at density 3 gives 360.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Puts a new adaptive banner into ad_view_container. If it fails to load, a Facebook banner 50
     * dp tall is added to the same container, and a successful load of either one gives
     * load_FB_AdMob_ad a border background.
     */
    private void loadAdaptiveBaner() {

        adContainerView = findViewById(R.id.ad_view_container);
        load_FB_AdMob_ad = findViewById(R.id.load_FB_AdMob_ad);

        adaptive_adView = new AdView(this);
        adaptive_adView.setAdUnitId(getString(R.string.ADMOB_ADAPTIVE_BANER_AD));
        // Clearing the container first means this call leaves only the new banner in it.
        adContainerView.removeAllViews();
        adContainerView.addView(adaptive_adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Determine the screen width to use for the ad width.
        AdSize adSize = getAdSize();
        // Set the adSize on the AdView based on the AdSize object.
        adaptive_adView.setAdSize(adSize);
        // Start loading the ad.
        adaptive_adView.loadAd(adRequest);

        adaptive_adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                // fall back to a Facebook banner when the AdMob banner fails
                try {
                    // Any exception while building or loading the fallback banner is caught and
                    // dropped, so the screen works on without a banner.
                    fbadView = new com.facebook.ads.AdView(MirrorEditingActivity.this, MirrorEditingActivity.this.getResources().getString(R.string.FACEBOOK_BANER_AD), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    adContainerView.addView(fbadView);

                    com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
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
                    fbadView.loadAd(fbadView.buildLoadAdConfig().withAdListener(adListener).build());
                } catch (Exception e) {
                }

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                load_FB_AdMob_ad.setBackgroundResource(R.drawable.fbad_border);
            }
        });
    }

    /**
     * Creates one interstitial and starts loading it; after every close, onAdClosed asks for a new
     * one, so a later isLoaded check can succeed again.
     */
    private void loadFullAd() {
        try {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.ADMOB_FULLAD_ID));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        } catch (Exception e) {
        }

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder().build();
                // The reload reuses the same InterstitialAd object, so every reference to
                // interstitial sees the new ad.
                interstitial.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    /**
     * Works like setMirrorMode but turns d3Mode on, so onDraw and saveBitmap lay d3Bitmap over the
     * whole mirrored area, and passes -1 so that no button stays highlighted.
     */
    private void set3DMirrorMode(int modeMirror) {

        mirrorView.setCurrentMode(modeMirror);
        mirrorView.d3Mode = true;
        mirrorView.reset(screenWidthPixels, screenHeightPixels, true);
        setMirrorButtonBg(-1);
    }

    /**
     * Looks up the sixteen containers on the first call only, then clears every background and
     * highlights the one for modeMirror; any value outside 0 to 15, such as -1, leaves them all
     * cleared.
     */
    private void setMirrorButtonBg(int modeMirror) {

        if (mirrorButtonArray == null) {
            mirrorButtonArray = new RelativeLayout[MIRROR_BUTTON_SIZE];
            mirrorButtonArray[0] = findViewById(R.id.mirrorBg_m0);
            mirrorButtonArray[1] = findViewById(R.id.mirrorBg_m1);
            mirrorButtonArray[2] = findViewById(R.id.mirrorBg_m2);
            mirrorButtonArray[3] = findViewById(R.id.mirrorBg_m3);
            mirrorButtonArray[4] = findViewById(R.id.mirrorBg_m4);
            mirrorButtonArray[5] = findViewById(R.id.mirrorBg_m5);

            mirrorButtonArray[6] = findViewById(R.id.mirrorBg_m6);
            mirrorButtonArray[7] = findViewById(R.id.mirrorBg_m7);
            mirrorButtonArray[8] = findViewById(R.id.mirrorBg_m8);
            mirrorButtonArray[9] = findViewById(R.id.mirrorBg_m9);
            mirrorButtonArray[10] = findViewById(R.id.mirrorBg_m10);
            mirrorButtonArray[11] = findViewById(R.id.mirrorBg_m11);

            mirrorButtonArray[12] = findViewById(R.id.mirrorBg_m12);
            mirrorButtonArray[13] = findViewById(R.id.mirrorBg_m13);
            mirrorButtonArray[14] = findViewById(R.id.mirrorBg_m14);
            mirrorButtonArray[15] = findViewById(R.id.mirrorBg_m15);


        }

        for (int i = 0; i < MIRROR_BUTTON_SIZE; i++)
            mirrorButtonArray[i].setBackground(null);

        if (modeMirror >= 0 && modeMirror < MIRROR_BUTTON_SIZE)
            mirrorButtonArray[modeMirror].setBackgroundResource(R.color.selection_color);
    }

    /**
     * Switches MirrorView to layout modeMirror and rebuilds every rectangle and mode at screen
     * size, which also returns the crop to its centred default, then redraws.
     */
    private void setMirrorMode(int modeMirror) {
        // ad_mirror counts mode picks; on the third it goes back to 0 and the interstitial is
        // shown if one is loaded, so picks 3, 6, 9 and so on can show an ad.
        ad_mirror++;
        mirrorView.setCurrentMode(modeMirror);
        mirrorView.d3Mode = false;
        mirrorView.reset(screenWidthPixels, screenHeightPixels, true);

        setMirrorButtonBg(modeMirror);
        if (ad_mirror == 3) {
            ad_mirror = 0;
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }

    /**
     * Shows the interstitial only when it is loaded; any exception from the check or the show is
     * printed and ignored.
     */
    public void callAdmobAD() {
        try {
            if (interstitial.isLoaded()) {
                displayInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks isLoaded itself, so calling it when nothing is loaded does nothing.
     */
    public void displayInterstitial()
    {
        if (interstitial.isLoaded())
            interstitial.show();
    }

    /**
     * Mode picks since the last interstitial attempt; it is changed only by setMirrorMode.
     */
    int ad_mirror = 0;

    /**
     * Dispatches on the clicked view's id. The three toolbar buttons move the highlight between
     * themselves, and button_m0 to button_m15 each pick the mirror mode with the same number.
     */
    public void myClickHandler(View view) {
        int id = view.getId();
        if (id == R.id.mirrors) {
            // The mirrors button toggles the mode strip. Hiding the strip clears only its own
            // highlight, while showing it also clears the effects and save highlights.
            if (viewGroupIsVisible == true) {
                mMirror.setBackgroundColor(Color.TRANSPARENT);
                mViewGroup.setVisibility(View.INVISIBLE);
            } else {
                mEffect.setBackgroundColor(Color.TRANSPARENT);
                mMirror.setBackgroundColor(getResources().getColor(R.color.selection_color));
                mSave.setBackgroundColor(Color.TRANSPARENT);
                mViewGroup.setVisibility(View.VISIBLE);
            }
            viewGroupIsVisible = !viewGroupIsVisible;

        } else if (id == R.id.effects) {
            mMirror.setBackgroundColor(Color.TRANSPARENT);
            mEffect.setBackgroundColor(getResources().getColor(R.color.selection_color));
            mSave.setBackgroundColor(Color.TRANSPARENT);
            // Started for a result so that onActivityResult can pick up the filtered picture;
            // Globle.mBitmap holds sourceBitmap again at this point, because onActivityResult puts
            // it back after each visit.
            Intent intent = new Intent(this, EffectsActivity.class);
            intent.putExtra("EFFECTS", "MIRROR");
            startActivityForResult(intent, REQUEST_EFFECTS);

        } else if (id == R.id.save) {
            mMirror.setBackgroundColor(Color.TRANSPARENT);
            mSave.setBackgroundColor(getResources().getColor(R.color.selection_color));
            mEffect.setBackgroundColor(Color.TRANSPARENT);
            // The render is only posted here, so the interstitial check on the next line runs
            // before the delayed save does.
            callActivity();
            callAdmobAD();

        } else if (id == R.id.button_m0) {
            // Mode 0 draws the single fitted image through matrixSolo rather than a mirror layout,
            // even though its table slot holds the same mode as slot 1.
            setMirrorMode(0);
        } else if (id == R.id.button_m1) {
            setMirrorMode(1);
        } else if (id == R.id.button_m2) {
            setMirrorMode(2);
        } else if (id == R.id.button_m3) {
            setMirrorMode(3);
        } else if (id == R.id.button_m4) {
            setMirrorMode(4);
        } else if (id == R.id.button_m5) {
            setMirrorMode(5);
        } else if (id == R.id.button_m6) {
            setMirrorMode(6);
        } else if (id == R.id.button_m7) {
            setMirrorMode(7);
        } else if (id == R.id.button_m8) {
            setMirrorMode(8);
        } else if (id == R.id.button_m9) {
            setMirrorMode(9);
        } else if (id == R.id.button_m10) {
            setMirrorMode(10);
        } else if (id == R.id.button_m11) {
            setMirrorMode(11);
        } else if (id == R.id.button_m12) {
            setMirrorMode(12);
        } else if (id == R.id.button_m13) {
            setMirrorMode(13);
        } else if (id == R.id.button_m14) {
            setMirrorMode(14);
        } else if (id == R.id.button_m15) {
            setMirrorMode(15);
        }
    }

    /**
     * Holds every layout for one canvas size: the rectangles from createRectX, createRectY and
     * createRectXY, the flip matrices, and the MirrorMode table built from them. reset rebuilds
     * all of it for another size, and saveBitmap uses that to render at save size and then to
     * return to screen size.
     */
    class MirrorView extends View {

        final Matrix identityMatrix = new Matrix();
        /**
         * One object per layout; createModes builds all of them again on every reset, so
         * references held from before a reset point to the old layouts.
         */
        MirrorMode modeX, modeX2, modeX3, modeX4, modeX5, modeX6, modeX7, modeX8, modeX9, modeX10, modeX11, modeX12, modeX13, modeX14, modeX15, modeX16, modeX17, modeX18, modeX19, modeX20;
        RectF totalArea1, totalArea2, totalArea3;
        RectF srcRect1, srcRect2, srcRect3, srcRectPaper;
        RectF destRect1, destRect2, destRect3, destRect4;
        RectF destRect1X, destRect2X;
        RectF destRect1Y, destRect2Y;
        RectF dstRectPaper1, dstRectPaper2, dstRectPaper3, dstRectPaper4;
        /**
         * The direction each crop may slide, set by the createRect methods: 1 or 5 for two
         * columns, 0 or 6 for two rows, 1 or 0 for the grid. moveGrid treats 1, 4 and 6 as
         * horizontal and 0, 3 and 5 as vertical.
         */
        int tMode1, tMode2, tMode3;
        float oldX, oldY, distance;
        /**
         * Which screen half the last ACTION_DOWN fell in; moveGrid uses them to flip the drag
         * direction.
         */
        boolean isTouchStartedTop, isTouchStartedLeft;
        /**
         * width and height are the source bitmap's size in pixels, and widthPixels and
         * heightPixels the canvas size given to the constructor.
         */
        int width, height, widthPixels, heightPixels;
        Bitmap d3Bitmap;
        Bitmap frameBitmap;
        boolean isVerticle;
        /**
         * m1 to m3 are reused by every drawMode call, each set from one of the mode's matrices and
         * then combined with the common matrix; matrixSolo places the whole image for mode 0.
         */
        Matrix m1 = new Matrix(), m2 = new Matrix(), m3 = new Matrix(), matrixSolo;
        /**
         * Index into mirrorModeList, set through setCurrentMode; it starts at 1, the two-column
         * layout.
         */
        int currentModeIndex = 1;
        boolean d3Mode = false;
        /**
         * The sixteen buttons reach slots 0 to 15, and createModes fills slots 0 to 20.
         */
        MirrorMode[] mirrorModeList = new MirrorMode[21];
        int defaultColor = 0xFFDDDDDD;
        Paint textRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean drawSavedImage = false;
        Paint framePaint = new Paint();
        RectF frameSolo = new RectF();
        final int initialMode=1;



        /**
         * Needs a non-null sourceBitmap. The three createRect calls must run before createModes,
         * which reads their rectangles and touch modes, and createMatrix must run first too, since
         * the modes are given its matrices.
         */
        public MirrorView(Context context, int bWidth, int bHeight) {
            super(context);

            this.width = sourceBitmap.getWidth();
            this.height = sourceBitmap.getHeight();
            this.widthPixels = bWidth;
            this.heightPixels = bHeight;

            createMatrix(widthPixels, heightPixels);
            createRectX(widthPixels, heightPixels);
            createRectY(widthPixels, heightPixels);
            createRectXY(widthPixels, heightPixels);

            createModes();
            framePaint.setAntiAlias(true);
            framePaint.setFilterBitmap(true);
            framePaint.setDither(true);
            isVerticle = false;
            textRectPaint.setColor(defaultColor);
            // Fit the whole image into the screen less totalOffset, then push it down by
            // topOffset. At density 3 on a 1080x1920 screen, a 4000x3000 image gets scale 0.27
            // (1080x810), with x 0 and y 276 + 345 = 621.
            float targetWidth = widthPixels;
            float targetHeight = (heightPixels - totalOffset);
            float scale = Math.min(targetWidth / width, targetHeight / height);

            // centers the scaled source image below the top offset
            float left = (targetWidth - width * scale) / 2;
            float top = topOffset + ((targetHeight - height * scale) / 2);
            if (matrixSolo == null) {
                matrixSolo = new Matrix();
            }
            matrixSolo.reset();
            matrixSolo.postScale(scale, scale);
            matrixSolo.postTranslate(left, top);
        }

        /**
         * Builds flips across the centre lines of a w by h canvas: matrixMirror1 sends x to w
         * minus x, matrixMirror2 sends y to h minus y, and matrixMirror3 does both. With w 1080, x
         * 100 maps to 980, so a left column drawn through matrixMirror1 lands flipped in the right
         * column, as long as the layout is centred.
         */
        private void createMatrix(int widthPixels, int heightPixels) {
            identityMatrix.reset();

            matrixMirror1.reset();
            matrixMirror1.postScale(-1, 1);
            matrixMirror1.postTranslate(widthPixels, 0);

            matrixMirror2.reset();
            matrixMirror2.postScale(1, -1);
            matrixMirror2.postTranslate(0, heightPixels);

            matrixMirror3.reset();
            matrixMirror3.postScale(-1, -1);
            matrixMirror3.postTranslate(widthPixels, heightPixels);
        }

        /**
         * Draws one layout. In mode 0 it draws the whole bitmap through matrixSolo. Otherwise it
         * draws the mode's source crop into rect1, then into rect2 under matrix1, and for
         * four-cell modes into rect3 and rect4 under matrix2 and matrix3. Each flip is applied
         * before commonMatrix, so the flips work in layout coordinates and the shift into a save
         * bitmap comes last.
         */
        private void drawMode(Canvas canvas, Bitmap bitmap, MirrorMode mirrorMode, Matrix commonMatrix) {

            // setMatrix replaces the canvas matrix instead of adding to it, so each draw below
            // sets its full transform.
            canvas.setMatrix(commonMatrix);
            if (currentModeIndex == 0) {

                // A null or recycled bitmap is skipped, which leaves that cell empty.
                if (bitmap != null && !bitmap.isRecycled())
                    canvas.drawBitmap(bitmap, matrixSolo, framePaint);
            } else {

                if (bitmap != null && !bitmap.isRecycled())
                    canvas.drawBitmap(bitmap, mirrorMode.getDrawBitmapSrc(), mirrorMode.rect1, framePaint);

                m1.set(mirrorMode.matrix1);
                m1.postConcat(commonMatrix);
                canvas.setMatrix(m1);
                if (bitmap != null && !bitmap.isRecycled())
                    canvas.drawBitmap(bitmap, mirrorMode.getDrawBitmapSrc(), mirrorMode.rect2, framePaint);

                // Two-cell modes stop after rect2, and only a count of 4 draws rect3 and rect4.
                if (mirrorMode.count == 4) {

                    m2.set(mirrorMode.matrix2);
                    m2.postConcat(commonMatrix);
                    canvas.setMatrix(m2);
                    if (bitmap != null && !bitmap.isRecycled())
                        canvas.drawBitmap(bitmap, mirrorMode.getDrawBitmapSrc(), mirrorMode.rect3, framePaint);

                    m3.set(mirrorMode.matrix3);
                    m3.postConcat(commonMatrix);
                    canvas.setMatrix(m3);
                    if (bitmap != null && !bitmap.isRecycled())
                        canvas.drawBitmap(bitmap, mirrorMode.getDrawBitmapSrc(), mirrorMode.rect4, framePaint);
                }
            }

        }

        /**
         * Two-column layout. Each column is half the canvas width wide and mulY/mulX times the
         * full width tall, centred vertically; on 1080x1920 at 16/16 that gives (0,420,540,1500)
         * and (540,420,1080,1500). The source crop has the same 1:2 shape: a 4000x3000 image gets
         * (1250,0,2750,3000) and slides sideways (tMode1 1).
         */
        private void createRectX(int widthPixels, int heightPixels) {
            float actualImageHeight = (mulY / mulX) * widthPixels;
            float padH2 = widthPixels / 2.0f;
            float shiftX1 = 0;
            // shrink the two columns when they would not fit on the screen
            if (actualImageHeight > heightPixels) {
                // On a 1920x1080 screen the columns would be 1920 tall, so the pair shrinks to
                // 1080 wide in all and is centred with shiftX1 at 420.
                padH2 = ((mulX / mulY) * heightPixels) / 2.0f;
                shiftX1 = widthPixels / 2.0f - padH2;
                actualImageHeight = heightPixels;
            }
            float shiftY1 = initialYPos + ((heightPixels - actualImageHeight) / 2);
            float midX = padH2 + shiftX1;
            float endX = padH2 + midX;
            float endY = actualImageHeight + shiftY1;
            destRect1X = new RectF(shiftX1, shiftY1, midX, endY);
            destRect2X = new RectF(midX, shiftY1, endX, endY);
            totalArea1 = new RectF(shiftX1, shiftY1, endX, endY);
            tMode1 = 1;

            float diff1X = 0, diff2X = width;
            float diff1Y = 0, diff2Y = height;
            // An image at most twice as tall as wide keeps its full height and is cropped at the
            // sides; a taller one keeps its full width and is cropped top and bottom, sliding
            // vertically with tMode1 5.
            if (height * mulX <= mulY * 2 * width) {
                diff1X = (width - (mulX / mulY) * height / 2) / 2.0f;
                diff2X = diff1X + (mulX / mulY) * height / 2;
            } else {
                diff1Y = (height - (2 * width) * (mulY / mulX)) / 2.0f;
                tMode1 = 5;
                diff2Y = diff1Y + (2 * width) * (mulY / mulX);
            }
            srcRect1 = new RectF(diff1X, diff1Y, diff2X, diff2Y);

            // The left half of srcRect1, used by the strip modes: for (1250,0,2750,3000) it is
            // (1250,0,2000,3000).
            srcRectPaper = new RectF(diff1X, diff1Y, (diff2X - diff1X) / 2 + diff1X, diff2Y);

            // Four strips, each a quarter of the pair's width: with padH2 540 and shiftX1 0, their
            // edges fall at 0, 270, 540, 810 and 1080.
            float baseX = padH2 / 2.0f;
            float paperX1 = baseX + shiftX1;
            float paperX2 = baseX + paperX1;
            float paperX3 = baseX + paperX2;
            dstRectPaper1 = new RectF(shiftX1, shiftY1, paperX1, endY);
            dstRectPaper2 = new RectF(paperX1, shiftY1, paperX2, endY);
            dstRectPaper3 = new RectF(paperX2, shiftY1, paperX3, endY);
            dstRectPaper4 = new RectF(paperX3, shiftY1, baseX + paperX3, endY);

        }

        /**
         * Rebuilds every MirrorMode from the current rectangles, matrices and touch modes, so it
         * has to follow createMatrix and the three createRect calls. Four-cell modes draw one crop
         * into a cell and copy it through flips; modeX8, for example, draws the top-left cell and
         * flips it into the other three, giving a four-way reflection.
         */
        private void createModes() {

            modeX = new MirrorMode(4, this.srcRect3, this.destRect1, this.destRect1, this.destRect3, this.destRect3, matrixMirror1, identityMatrix, matrixMirror1, this.tMode3, this.totalArea3);
            modeX2 = new MirrorMode(4, this.srcRect3, this.destRect1, this.destRect4, this.destRect1, this.destRect4, matrixMirror1, matrixMirror1, identityMatrix, this.tMode3, this.totalArea3);
            modeX3 = new MirrorMode(4, this.srcRect3, this.destRect3, this.destRect2, this.destRect3, this.destRect2, matrixMirror1, matrixMirror1, identityMatrix, this.tMode3, this.totalArea3);

            modeX8 = new MirrorMode(4, this.srcRect3, this.destRect1, this.destRect1, this.destRect1, this.destRect1, matrixMirror1, matrixMirror2, matrixMirror3, this.tMode3, this.totalArea3);
            modeX9 = new MirrorMode(4, this.srcRect3, this.destRect2, this.destRect2, this.destRect2, this.destRect2, matrixMirror1, matrixMirror2, matrixMirror3, (this.tMode3 == 0 ? 0 : 4), this.totalArea3);
            modeX10 = new MirrorMode(4, this.srcRect3, this.destRect3, this.destRect3, this.destRect3, this.destRect3, matrixMirror1, matrixMirror2, matrixMirror3, (this.tMode3 == 1 ? 1 : 3), this.totalArea3);
            modeX11 = new MirrorMode(4, this.srcRect3, this.destRect4, this.destRect4, this.destRect4, this.destRect4, matrixMirror1, matrixMirror2, matrixMirror3, (this.tMode3 == 0 ? 3 : 4), this.totalArea3);

            modeX4 = new MirrorMode(2, this.srcRect1, this.destRect1X, this.destRect1X, matrixMirror1, this.tMode1, this.totalArea1);
            // modeX5 draws its crop directly in the right column and flips it to the left, the
            // reverse of modeX4, so a sideways crop gets touch mode 4, which moveGrid negates,
            // while a vertical crop keeps 5.
            int rightColumnTouchMode = 0;
            if (tMode1 == 0) rightColumnTouchMode = 0;
            else if (tMode1 == 5) rightColumnTouchMode = 5;
            else rightColumnTouchMode = 4;
            modeX5 = new MirrorMode(2, this.srcRect1, this.destRect2X, this.destRect2X, matrixMirror1, rightColumnTouchMode, totalArea1);

            modeX6 = new MirrorMode(2, this.srcRect2, this.destRect1Y, this.destRect1Y, matrixMirror2, this.tMode2, this.totalArea2);
            // modeX7 draws directly into the lower row and flips it upward, so a vertical crop
            // gets touch mode 3, which moveGrid negates, while a sideways crop keeps 6.
            int lowerRowTouchMode = 0;
            if (tMode2 == 1) lowerRowTouchMode = 1;
            else if (tMode2 == 6) lowerRowTouchMode = 6;
            else lowerRowTouchMode = 3;
            modeX7 = new MirrorMode(2, this.srcRect2, this.destRect2Y, this.destRect2Y, matrixMirror2, lowerRowTouchMode, totalArea2);

            // With matrixMirror4 left as the identity, modeX12 and modeX13 show the crop twice
            // without a flip, side by side or stacked.
            modeX12 = new MirrorMode(2, this.srcRect1, this.destRect1X, this.destRect2X, matrixMirror4, this.tMode1, this.totalArea1);
            modeX13 = new MirrorMode(2, this.srcRect2, this.destRect1Y, this.destRect2Y, matrixMirror4, this.tMode2, this.totalArea2);
            // matrixMirror3 flips both axes, so modeX14 and modeX15 put a copy turned by 180
            // degrees into the other column or row.
            modeX14 = new MirrorMode(2, this.srcRect1, this.destRect1X, this.destRect1X, matrixMirror3, this.tMode1, this.totalArea1);
            modeX15 = new MirrorMode(2, this.srcRect2, this.destRect1Y, this.destRect1Y, matrixMirror3, this.tMode2, this.totalArea2);

            // The strip modes spread srcRectPaper over four quarter-width strips, where
            // matrixMirror1 moves a strip to its mirror position across the centre line and
            // identity leaves it in place.
            modeX16 = new MirrorMode(4, this.srcRectPaper, this.dstRectPaper1, this.dstRectPaper2, this.dstRectPaper3, this.dstRectPaper4, matrixMirror1, matrixMirror1, identityMatrix, this.tMode1, this.totalArea1);
            modeX17 = new MirrorMode(4, this.srcRectPaper, this.dstRectPaper1, this.dstRectPaper3, this.dstRectPaper3, this.dstRectPaper1, identityMatrix, matrixMirror1, matrixMirror1, this.tMode1, this.totalArea1);
            modeX18 = new MirrorMode(4, this.srcRectPaper, this.dstRectPaper2, this.dstRectPaper4, this.dstRectPaper2, this.dstRectPaper4, identityMatrix, matrixMirror1, matrixMirror1, this.tMode1, this.totalArea1);
            modeX19 = new MirrorMode(4, this.srcRectPaper, this.dstRectPaper1, this.dstRectPaper2, this.dstRectPaper2, this.dstRectPaper1, identityMatrix, matrixMirror1, matrixMirror1, this.tMode1, this.totalArea1);
            modeX20 = new MirrorMode(4, this.srcRectPaper, this.dstRectPaper4, this.dstRectPaper3, this.dstRectPaper3, this.dstRectPaper4, identityMatrix, matrixMirror1, matrixMirror1, this.tMode1, this.totalArea1);

            // Slots follow the button order, slot 0 repeats slot 1 because index 0 is drawn as the
            // single image, and slot 16 holds modeX7 again, the same as slot 4.
            mirrorModeList[1] = modeX4;
            mirrorModeList[0] = modeX4;
            mirrorModeList[2] = modeX5;
            mirrorModeList[3] = modeX6;
            mirrorModeList[4] = modeX7;
            mirrorModeList[5] = modeX8;
            mirrorModeList[6] = modeX9;
            mirrorModeList[7] = modeX10;
            mirrorModeList[8] = modeX11;
            mirrorModeList[9] = modeX12;
            mirrorModeList[10] = modeX13;
            mirrorModeList[11] = modeX14;
            mirrorModeList[12] = modeX15;
            mirrorModeList[13] = modeX;
            mirrorModeList[14] = modeX2;
            mirrorModeList[15] = modeX3;

            mirrorModeList[16] = modeX7;
            mirrorModeList[17] = modeX17;
            mirrorModeList[18] = modeX18;
            mirrorModeList[19] = modeX19;
            mirrorModeList[20] = modeX20;

        }

        /**
         * 2x2 grid. Each cell is half the canvas width wide and mulY/mulX times that tall, and the
         * grid is centred vertically; on 1080x1920 at 16/16 the cells are 540x540, with rows from
         * 420 to 960 and from 960 to 1500.
         */
        private void createRectXY(int widthPixels, int heightPixels) {
            float actualImageHeight2 = ((mulY / mulX) * widthPixels) / 2.0f;
            float padH2 = widthPixels / 2.0f;
            float shiftX1 = 0;
            // shrink the 2x2 grid when its two rows would not fit on the screen
            if (actualImageHeight2 > heightPixels) {
                padH2 = ((mulX / mulY) * heightPixels) / 2.0f;
                shiftX1 = widthPixels / 2.0f - padH2;
                actualImageHeight2 = heightPixels;
            }
            float shiftY1 = initialYPos + ((heightPixels - actualImageHeight2 * 2) / 2);
            float midX = padH2 + shiftX1;
            float endX = padH2 + midX;
            float midY = actualImageHeight2 + shiftY1;
            float endY = actualImageHeight2 + midY;
            destRect1 = new RectF(shiftX1, shiftY1, midX, midY);
            destRect2 = new RectF(midX, shiftY1, endX, midY);
            destRect3 = new RectF(shiftX1, midY, midX, endY);
            destRect4 = new RectF(midX, midY, endX, endY);
            totalArea3 = new RectF(shiftX1, shiftY1, endX, endY);

            float diff1X = 0, diff2X = width;
            float diff1Y = 0, diff2Y = height;
            // The crop has one cell's shape: a 4000x3000 image, being no taller than wide, gets
            // the centred square (500,0,3500,3000) sliding sideways (tMode3 1), while a taller
            // image keeps its full width and slides vertically (tMode3 0).
            if (height * mulX <= width * mulY) {
                diff1X = (width - (mulX / mulY) * height) / 2;
                diff2X = diff1X + (mulX / mulY) * height;
                tMode3 = 1;
            } else {
                diff1Y = (height - width * (mulY / mulX)) / 2;
                diff2Y = diff1Y + width * (mulY / mulX);
                tMode3 = 0;
            }
            srcRect3 = new RectF(diff1X, diff1Y, diff2X, diff2Y);
        }


        /**
         * Two-row layout. Each row is the full canvas width wide and, at 16/16, half the width
         * tall, centred vertically; on 1080x1920 the rows are (0,420,1080,960) and
         * (0,960,1080,1500).
         */
        private void createRectY(int widthPixels, int heightPixels) {
            float actualImageHeight2 = ((mulY / mulX) * widthPixels) / 2.0f;
            float rectWidth = widthPixels;
            float shiftX1 = 0;
            if (actualImageHeight2 > heightPixels) {
                rectWidth = ((mulX / mulY) * heightPixels) / 2.0f;
                shiftX1 = widthPixels / 2.0f - rectWidth;
                actualImageHeight2 = heightPixels;
            }
            float shiftY1 = initialYPos + ((heightPixels - actualImageHeight2 * 2) / 2);
            float endX = rectWidth + shiftX1;
            float midY = actualImageHeight2 + shiftY1;
            float endY = actualImageHeight2 + midY;
            destRect1Y = new RectF(shiftX1, shiftY1, endX, midY);
            destRect2Y = new RectF(shiftX1, midY, endX, endY);
            totalArea2 = new RectF(shiftX1, shiftY1, endX, endY);

            float diff1X = 0, diff2X = width;
            float diff1Y = 0, diff2Y = height;
            tMode2 = 0;
            // A 4000x3000 image gets the 2:1 crop (0,500,4000,2500) sliding vertically with tMode2
            // 0; an image at least twice as wide as tall is cropped at the sides instead, with
            // tMode2 6.
            if (mulX * 2 * height > width * mulY) {
                diff1Y = (height - (mulY / mulX) * width / 2) / 2.0f;
                diff2Y = diff1Y + (mulY / mulX) * width / 2;
            } else {
                diff1X = (width - (2 * height) * (mulX / mulY)) / 2.0f;
                diff2X = (2 * height) * (mulX / mulY) + diff1X;
                tMode2 = 6;
            }
            srcRect2 = new RectF(diff1X, diff1Y, diff2X, diff2Y);


        }

        /**
         * Renders the current layout into a new bitmap at save resolution, writes it as a JPEG
         * under external storage when asked to, and returns it. wd and hd should be the screen
         * size, since the layout is rebuilt at that size before returning.
         */
        private Bitmap saveBitmap(boolean isSaveToFile, int wd, int hd) {
            // save bitmap to sd card

            int btmWidth, btmHeight;
            float targetWidth = 0, targetHeight = 0;
            Bitmap bitmapX = null;
            Canvas canvas = null;
            Matrix matrix = new Matrix();
            //draw to save image
            if (currentModeIndex == 0) {

                targetWidth = widthPixels;
                targetHeight = (int) (heightPixels - totalOffset);
                float scale = Math.min(targetWidth / width, targetHeight / height);
                float scaledWidth = width * scale;
                float scaledHeight = height * scale;

                float left = (targetWidth - scaledWidth) / 2;
                float top = (targetHeight - scaledHeight) / 2;

                top += topOffset;
                btmWidth = (int) scaledWidth;
                btmHeight = (int) scaledHeight;
                float btmScale = (float) Utility.maxSizeForSave() / Math.max(btmHeight, btmWidth);

                int scaledBtmWidth = (int) (btmWidth * btmScale);
                int scaledBtmHeight = (int) (btmHeight * btmScale);
                // keep the unscaled size when scaling collapses a side
                if (scaledBtmWidth > 0) {
                    btmWidth = scaledBtmWidth;
                }
                if (scaledBtmHeight > 0) {
                    btmHeight = scaledBtmHeight;
                }
                bitmapX = Bitmap.createBitmap(btmWidth, btmHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmapX);
                matrix.reset();
                // The translate moves the fitted image's top-left corner to the origin, and the
                // scale then enlarges it to fill the bitmap.
                matrix.postTranslate(-left, -top);
                matrix.postScale(btmScale, btmScale);
                canvas.setMatrix(matrix);
                MirrorMode currentModeTmp = mirrorModeList[currentModeIndex];
                if (filterBitmap != null && !filterBitmap.isRecycled())
                    drawMode(canvas, filterBitmap, currentModeTmp, matrix);
                else
                    drawMode(canvas, sourceBitmap, currentModeTmp, matrix);
            } else {
                // Mirror layouts are rebuilt on a larger virtual canvas whose shorter side equals
                // the save size, and only the layout's total area is kept. With a save size of
                // 2160 on a 1080x1920 screen the ratio is 2 and the canvas 2160x3840, so the
                // two-column area (0,840,2160,3000) gives a 2160x2160 bitmap shifted up by 840.
                float screenBasedRatio = 1, btmRatio = 1;

                btmRatio = (float) Utility.maxSizeForSave() / Math.min(wd, hd);

                if (mulY > mulX) {
                    btmRatio = btmRatio * mulX / mulY;

                }
                screenBasedRatio = btmRatio;
                // A ratio of zero or less, as from a save size of 0, falls back to drawing at
                // screen size.
                if (screenBasedRatio <= 0) screenBasedRatio = 1;
                int bWidth = Math.round(wd * screenBasedRatio);
                int bHeight = Math.round(hd * screenBasedRatio);

                // The crop is read before reset, because reset replaces every MirrorMode with one
                // holding the default crop; crops are in bitmap pixels, so the same rectangle
                // still fits the larger layout.
                RectF srcSquare = mirrorModeList[currentModeIndex].getSrcRect();

                reset(bWidth, bHeight, false);

                btmWidth = Math.round(mirrorView.getCurrentMirrorMode().rectTotalArea.width());
                btmHeight = Math.round(mirrorView.getCurrentMirrorMode().rectTotalArea.height());
                // An odd side is trimmed by one pixel, so both sides of the bitmap are even.
                if (btmWidth % 2 == 1)
                    btmWidth -= 1;
                if (btmHeight % 2 == 1)
                    btmHeight -= 1;

                bitmapX = Bitmap.createBitmap(btmWidth, btmHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmapX);
                matrix.reset();
                // The shift is half the gap between canvas and bitmap on each axis, which moves a
                // centred total area onto the bitmap's origin.
                matrix.postTranslate(-(bWidth - btmWidth) / 2.0f, -(bHeight - btmHeight) / 2.0f);

                MirrorMode currentModeTmp = mirrorModeList[currentModeIndex];

                currentModeTmp.setSrcRect(srcSquare);


                if (filterBitmap == null)
                    drawMode(canvas, sourceBitmap, currentModeTmp, matrix);
                else
                    drawMode(canvas, filterBitmap, currentModeTmp, matrix);
                // The 3D overlay is stretched over the whole mirrored area after the cells, so it
                // covers them.
                if (d3Mode && d3Bitmap != null && !d3Bitmap.isRecycled()) {
                    canvas.setMatrix(matrix);

                    canvas.drawBitmap(d3Bitmap, null, currentModeTmp.rectTotalArea, framePaint);
                }
            }

            // The frame goes on last, so it sits on top of everything. In mode 0 it covers the
            // image's bounds as mapped by matrixSolo, and otherwise it covers the layout's total
            // area, in both cases through the save matrix.
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                if (currentModeIndex == 0) {

                    RectF frameSoloTmp = new RectF();
                    frameSoloTmp.set(0, 0, width, height);
                    matrixSolo.mapRect(frameSoloTmp);

                    canvas.setMatrix(matrix);
                    canvas.drawBitmap(frameBitmap, null, frameSoloTmp, framePaint);
                } else {

                    RectF frameSoloTmp = new RectF();
                    frameSoloTmp.set(mirrorModeList[currentModeIndex].rectTotalArea);

                    canvas.setMatrix(matrix);
                    canvas.drawBitmap(frameBitmap, null, frameSoloTmp, framePaint);

                }
            }
            // The file is named after the current time in milliseconds; write errors are only
            // printed, and the bitmap is returned either way.
            if (isSaveToFile) {
                String path = Environment.getExternalStorageDirectory().toString() + "/onexEcho/" + System.currentTimeMillis() + ".jpg";
                OutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(path);
                    bitmapX.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }


            // Rebuild the layout at screen size so onDraw is back in screen coordinates after
            // drawing at save size; the user's crop is put back into the rebuilt mode.
            RectF srcSaved = mirrorModeList[currentModeIndex].getSrcRect();
            reset(wd, hd, false);
            mirrorModeList[currentModeIndex].setSrcRect(srcSaved);
            return bitmapX;
        }

        /**
         * Rebuilds the flips, all three layouts and the mode table for a bWidth by bHeight canvas,
         * in the order createModes needs; every crop returns to its centred default, and only a
         * true flag asks for a redraw.
         */
        private void reset(int bWidth, int bHeight, boolean isPostInvalidate) {
            createMatrix(bWidth, bHeight);
            createRectX(bWidth, bHeight);
            createRectY(bWidth, bHeight);
            createRectXY(bWidth, bHeight);
            createModes();
            if (isPostInvalidate) postInvalidate();
        }

        /**
         * Only stores the index; callers follow it with reset, which does the redraw.
         */
        private void setCurrentMode(int modeIndex) {
            currentModeIndex = modeIndex;
        }

        /**
         * Copies the drawing cache into a new bitmap, so the result outlives disabling the cache.
         */
        public Bitmap getBitmap() {
            setDrawingCacheEnabled(true);
            buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
            setDrawingCacheEnabled(false);
            return bitmap;
        }

        public MirrorMode getCurrentMirrorMode() {
            return mirrorModeList[currentModeIndex];
        }

        /**
         * Slides the crop rectangle along the axis its touch mode allows and keeps it inside the
         * bitmap without changing its size; touch modes other than 0, 1, 3, 4, 5 and 6 leave the
         * crop unchanged.
         */
        void moveGrid(RectF rectSrc, float dx, float dy) {

            if (mirrorModeList[currentModeIndex].touchMode == 1 || mirrorModeList[currentModeIndex].touchMode == 4 || mirrorModeList[currentModeIndex].touchMode == 6) {
                // In the two-column mode a drag started on the left is negated, so the crop moves
                // against the finger and the unflipped left copy follows the finger; the flipped
                // right copy follows it with dx unchanged.
                if (mirrorModeList[currentModeIndex].touchMode == 4) dx *= -1;
                if (isTouchStartedLeft && mirrorModeList[currentModeIndex].touchMode != 6) dx *= -1;
                // With width 4000, a crop (1250,0,2750,3000) and dx 2000, the right edge would
                // pass 4000, so dx becomes 1250 and the crop ends up at (2500,0,4000,3000).
                if (rectSrc.left + dx < 0) dx = -rectSrc.left;
                if (rectSrc.right + dx >= width) dx = width - rectSrc.right;

                rectSrc.left += dx;
                rectSrc.right += dx;
            } else if (mirrorModeList[currentModeIndex].touchMode == 0 || mirrorModeList[currentModeIndex].touchMode == 3 || mirrorModeList[currentModeIndex].touchMode == 5) {
                // The vertical axis follows the same rules: mode 3 and a drag started in the top
                // half negate dy, and mode 5 ignores where the drag began.
                if (mirrorModeList[currentModeIndex].touchMode == 3) dy *= -1;

                if (isTouchStartedTop && mirrorModeList[currentModeIndex].touchMode != 5) dy *= -1;
                if (rectSrc.top + dy < 0) dy = -rectSrc.top;
                if (rectSrc.bottom + dy >= height) dy = height - rectSrc.bottom;

                rectSrc.top += dy;
                rectSrc.bottom += dy;
            }


        }

        /**
         * Draws in screen coordinates: first the current layout, from the filtered picture when
         * there is one, then the 3D overlay when d3Mode is on, then the frame on top.
         */
        @Override
        public void onDraw(Canvas canvas) {
            if (filterBitmap == null)
                drawMode(canvas, sourceBitmap, mirrorModeList[currentModeIndex], identityMatrix);
            else
                drawMode(canvas, filterBitmap, mirrorModeList[currentModeIndex], identityMatrix);

            if (d3Mode && d3Bitmap != null && !d3Bitmap.isRecycled()) {
                canvas.setMatrix(identityMatrix);
                canvas.drawBitmap(d3Bitmap, null, mirrorModeList[currentModeIndex].rectTotalArea, framePaint);
            }

            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                if (currentModeIndex == 0) {

                    frameSolo.set(0, 0, width, height);
                    matrixSolo.mapRect(frameSolo);

                    canvas.setMatrix(identityMatrix);
                    canvas.drawBitmap(frameBitmap, null, frameSolo, framePaint);
                } else {
                    canvas.setMatrix(identityMatrix);
                    canvas.drawBitmap(frameBitmap, null, mirrorModeList[currentModeIndex].rectTotalArea, framePaint);
                }
            }
            super.onDraw(canvas);
        }

        /**
         * Returning true for every event, ACTION_DOWN included, keeps later move events coming to
         * this view, and each event ends with a redraw.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float curX = event.getX();
            float curY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // The half tests use the activity's screen size, the same size the layouts are
                    // built at.
                    if (curX < screenWidthPixels / 2) isTouchStartedLeft = true;
                    else isTouchStartedLeft = false;
                    if (curY < screenHeightPixels / 2) isTouchStartedTop = true;
                    else isTouchStartedTop = false;
                    oldX = curX;
                    oldY = curY;
                    break;

                case MotionEvent.ACTION_MOVE:

                    // The crop moves by the change since the previous event, then updateBitmapSrc
                    // is called on the mode; storing curX and curY afterwards makes the next move
                    // relative to this one.
                    moveGrid(mirrorModeList[currentModeIndex].getSrcRect(), curX - oldX, curY - oldY);
                    mirrorModeList[currentModeIndex].updateBitmapSrc();
                    oldX = curX;
                    oldY = curY;

                    break;

                case MotionEvent.ACTION_UP:

                    break;
            }
            this.postInvalidate();
            return true;
        }
    }
}
