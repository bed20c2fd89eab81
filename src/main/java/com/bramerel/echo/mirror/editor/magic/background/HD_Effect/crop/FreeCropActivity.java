/*
 * Lets the user trace a free-form outline over the shared bitmap in Globle.mBitmap, then masks the
 * image to that outline and passes the result on to one of four editing screens. onCreate reads
 * which editor to return to from the intent flags, scales the bitmap to fit the screen, and
 * setlayout places a FreeCropView over it. On the done button, the traced points in the static
 * FreeCropView.points are turned into a mask by crop, the result replaces Globle.mBitmap, and
 * saveImg opens the chosen editor and resets the crop view. An AdMob interstitial is loaded in
 * onCreate, shown after navigation when ready, and reloaded each time it is closed.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.crop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.BGEditingActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.CloneActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.FirstActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.ImageEditingActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho.EditActivty;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;

import java.io.File;

public class FreeCropActivity extends Activity implements View.OnClickListener {
    RelativeLayout mLayout;
    AdView adView;
    ProgressDialog progressDialog;
    private RelativeLayout crop_it;
    private ImageView show;
    private FreeCropView freecropview;
    private Bitmap freecrop;
    private ImageButton iv_reset;
    private ImageButton iv_done;
    private ImageView our_image;
    private File imageDir;
    private ProgressDialog progrssdailog;
    private RelativeLayout reset;
    private RelativeLayout done;
    private int width;
    private int height;
    private int dis_width;
    private int dis_height;
    private ImageView CloseView;
    private RelativeLayout closeView;
    ImageView backGround;
    private boolean women;
    private boolean men;
    private RelativeLayout rootRelative;
    private int dia_width;
    private int dia_height;
    private Dialog dialog;
    private Toast toast;
    private AnimationDrawable frameAnimationtoast;
    public static Bitmap bitmap1;
    TextView heading_toast, sub_heading_toast;
    private AlertDialog.Builder builder;
    private Boolean isRated;
    private SharedPreferences.Editor editor1;
    private Context con;
    SharedPreferences app_Preferences1, app_Preferences2;
    SharedPreferences.Editor editor;
    int posi;
    public static Bitmap bitmap3;
    private AnimationDrawable frameAnimation;
    int angle = 0;
    LinearLayout fbBaner;
    /**
     * Mode flags from the launching intent. saveImg and SaveBackround test them in the order echo,
     * background, clone, color, and only the first true one is used.
     */
    public boolean echo, background, clone, color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        // On Android 5.0 and later the window must draw system bar backgrounds for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.app_color));
        }

        getIntent().getStringExtra("ss");

        echo = getIntent().getBooleanExtra("isEcho", false);
        background = getIntent().getBooleanExtra("isBG", false);
        clone = getIntent().getBooleanExtra("isClone", false);
        color = getIntent().getBooleanExtra("isColor", false);
        app_Preferences2 = PreferenceManager.getDefaultSharedPreferences(FreeCropActivity.this);
        // Read from the default shared preferences, where a missing key gives 0, separately from
        // the "myPrefs" file read below.
        posi = app_Preferences2.getInt("posi", 0);


        con = FreeCropActivity.this;
        app_Preferences1 = getSharedPreferences("myPrefs", MODE_PRIVATE);
        editor1 = app_Preferences1.edit();
        // False when the "is_Rated1" key has never been written.
        isRated = app_Preferences1.getBoolean("is_Rated1", false);


        builder = new AlertDialog.Builder(this);
        LayoutInflater mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = mInflater.inflate(R.layout.toast_layout, findViewById(R.id.custom_toast_layout));
        ImageView imageView = toastView.findViewById(R.id.toast_anim_image);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Righteous-Regular.ttf");
        heading_toast = toastView.findViewById(R.id.toast_heading);
        sub_heading_toast = toastView.findViewById(R.id.toast_sub_heading);
        heading_toast.setTypeface(typeface);
        sub_heading_toast.setTypeface(typeface);
        imageView.setBackgroundResource(R.drawable.toastanim);
        // A long-duration toast that uses the custom inflated layout and font, with
        // frameAnimationtoast holding its frame animation.
        toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        this.frameAnimationtoast = (AnimationDrawable) imageView.getBackground();
        // Bind must run before setlayout and onClick, which use the views it looks up.
        Bind();

        // Loading starts here so an ad may be ready by the time callAdmobAD runs after a crop.
        loadAdmobFullAD();

        try {
            // The image to crop comes from the shared Globle.mBitmap. If it is null, the screen
            // closes below.
            if (Globle.mBitmap != null) {
                freecrop = Globle.mBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            width = freecrop.getWidth();
            height = freecrop.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing could be read, so there is nothing to crop.
            Toast.makeText(this, "Something Wrong", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Full display size in pixels; crop also uses it as the size of the output bitmap.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        dis_width = metrics.widthPixels;
        dis_height = metrics.heightPixels;

        float density = getResources().getDisplayMetrics().density;

        // Area available for the image, leaving room for the bottom bar
        int maxWidth = (dis_width - (int) (1 * density));
        int maxHeight = (dis_height - (int) (50 * density));


        // Shrinks by 10% per step until both sides fit. With maxWidth 1077 and maxHeight 2010, a
        // 3000x2000 image takes ten steps down to 1044x695 and keeps roughly its aspect ratio. A
        // side exactly equal to its limit enters this branch, but the loop does not run, so the
        // size stays the same.
        if (width >= maxWidth || height >= maxHeight) {
            while (width > maxWidth || height > maxHeight) {
                // The int cast truncates, so each step loses up to one extra pixel per side.
                width = (int) (width * .9);
                height = (int) (height * .9);
            }

            // Filtering is on, so the resized image is smoothed rather than nearest-pixel sampled.
            freecrop = Bitmap.createScaledBitmap(freecrop, width, height, true);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // Grows by 10% per step, and by at least 1 px, while it still fits. The check runs
                // before each multiply, so the last step can pass maxWidth - 40 by up to 10%. A
                // 500x400 image against maxWidth 1077 stops at 1069x854.
                while (width < maxWidth - 40 && height < maxHeight) {
                    width = Math.max(width + 1, (int) (width * 1.1));
                    height = Math.max(height + 1, (int) (height * 1.1));
                }
            } else {
                // Runs on API 23 and lower, with the same growth rule as the branch above.
                while (width < maxWidth - 40 && height < maxHeight) {
                    width = Math.max(width + 1, (int) (width * 1.1));
                    height = Math.max(height + 1, (int) (height * 1.1));
                }
            }

            // Makes a new bitmap at the grown size, so freecrop no longer refers to the shared
            // Globle.mBitmap.
            freecrop = Bitmap.createScaledBitmap(freecrop, width, height, true);

        }
        // Must come after scaling, because setlayout sizes the crop container from freecrop's
        // final dimensions.
        setlayout();

    }

    /**
     * Looks up the views and wires the reset, done and close buttons to onClick. rootRelative
     * starts hidden and is shown only after done is pressed.
     */
    private void Bind() {
        closeView = findViewById(R.id.closeView);
        closeView.setOnClickListener(this);

        crop_it = findViewById(R.id.crop_it);

        reset = findViewById(R.id.reset_lay);
        done = findViewById(R.id.done_lay);

        show = findViewById(R.id.show);

        our_image = findViewById(R.id.our_image);

        rootRelative = findViewById(R.id.rootRelative);
        rootRelative.setVisibility(View.GONE);

        iv_reset = findViewById(R.id.reset);
        iv_reset.setOnClickListener(this);

        iv_done = findViewById(R.id.done);
        iv_done.setOnClickListener(this);

        adView = findViewById(R.id.adView);
        mLayout = findViewById(R.id.botmainlay);

        fbBaner = findViewById(R.id.fb_baner_lay);

        backGround = findViewById(R.id.idImageViewPic);
    }

    @SuppressLint("RestrictedApi")
    private void setlayout() {
        // The cast requires crop_it's parent to be a RelativeLayout, otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) crop_it.getLayoutParams();
        params.height = freecrop.getHeight();
        params.width = freecrop.getWidth();
        crop_it.setLayoutParams(params);

        // Sizing the container exactly to freecrop means the view's drawing area has the bitmap's
        // pixel dimensions. crop relies on this when it draws freecrop at the origin.
        freecropview = new FreeCropView(this, freecrop);
        crop_it.addView(freecropview);
    }

    /**
     * Rotates the whole bitmap about the origin and returns a new bitmap. For 90 or 270 degrees
     * the width and height swap. Bilinear filtering is requested for the rotation.
     */
    public static Bitmap rotateset(Bitmap bitmap, float rotateDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Shows a non-cancelable progress dialog and posts SaveBackround to run on this thread's
     * looper after 2000 ms.
     */
    private void saveImage() {
        progrssdailog = new ProgressDialog(this);
        progrssdailog.setCancelable(false);
        progrssdailog.setTitle("Please Wait");
        progrssdailog.setMessage("Image is Loading");
        progrssdailog.show();
        new Handler().postDelayed(new SaveBackround(), 2000);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progrssdailog.cancel();
            }
        });
    }

    /**
     * Reset clears the preview and builds a fresh crop view. Done masks the image with the traced
     * path and hands it on through saveImg.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                clearAllColors();
                our_image.setImageBitmap(null);
                setlayout();
                break;
            case R.id.done:

                clearAllColors();

                rootRelative.setVisibility(View.VISIBLE);

                // The points list is static and shared with FreeCropView. An empty list means
                // nothing was traced, so a snackbar asks the user to crop and the image is left
                // unchanged.
                if (FreeCropView.points.size() == 0) {
                    Snackbar snackbar = Snackbar.make(rootRelative, "Please Crop it", Snackbar.LENGTH_SHORT);
                    TextView textview = snackbar.getView().findViewById(R.id.snackbar_text);
                    textview.setTextColor(Color.WHITE);
                    snackbar.show();
                } else {
                    // FreeCropView.done() decides whether crop keeps the inside or the outside of
                    // the outline.
                    Bitmap bmp = crop(FreeCropView.done());
                 
                    our_image.setImageBitmap(bmp);
                    // Later screens read the cropped result from this shared field, so it must be
                    // set before saveImg starts them.
                    Globle.mBitmap = bmp;
                    saveImg();

                }

                break;
            case R.id.closeView:
                closeView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a display-sized bitmap, fills the traced path with a blurred paint, then draws
     * freecrop through it. SRC_IN keeps image pixels only where the path was painted, and SRC_OUT
     * keeps them only where it was not. Pixels outside freecrop's area stay transparent.
     */
    public Bitmap crop(boolean done) {
        Bitmap bitmap = Bitmap.createBitmap(dis_width, dis_height, freecrop.getConfig());
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        // A blur radius of 40 px feathers the edge of the mask, so the cut-out fades out instead
        // of ending on a hard line.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));

        paint.setAntiAlias(true);
        Path path = new Path();
        int i;
        // There is no moveTo, so the contour starts at (0,0). The default FILL style closes the
        // contour when it is filled.
        for (i = 0; i < FreeCropView.points.size(); i++) {
            path.lineTo(FreeCropView.points.get(i).x, FreeCropView.points.get(i).y);
        }

        System.out.println("points" + FreeCropView.points.size());
        canvas.drawPath(path, paint);
        // The transfer mode is set after the path is drawn, so the mask itself is painted normally
        // and only the bitmap draw is composited against it.
        if (done) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        // Drawn at the origin, so point coordinates must be in freecrop's pixel space.
        canvas.drawBitmap(freecrop, 0, 0, paint);

        return bitmap;
    }

    private void clearAllColors() {
        iv_reset.setBackgroundColor(Color.TRANSPARENT);

        iv_done.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Renders the view at its current size into a new ARGB_8888 bitmap. The view must already be
     * laid out, because a zero width or height makes createBitmap throw.
     */
    private Bitmap getbitmap(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        v.draw(canvas);
        return returnedBitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears rootRelative's background before drawing it, so the capture has transparent areas
     * where the background was. Any exception leaves the result null.
     */
    public Bitmap getScreenShot() {
        View v = null;
        Bitmap bitmap = null;
        try {
            v = findViewById(R.id.rootRelative);
            v.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);

        } catch (Exception e) {
            String status = "Failed to capture screenshot because:" + e.getMessage();
        }
        return bitmap;
    }

    /**
     * Opens the editor chosen by the first true mode flag, shows an interstitial if one is loaded,
     * deletes the "simplecropview" folder and rebuilds the crop view. If no flag is set, only the
     * cleanup and reset happen.
     */
    public void saveImg() {

        if (echo) {
            Intent intent = new Intent(FreeCropActivity.this, ImageEditingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            callAdmobAD();
        } else if (background) {
            Intent intent = new Intent(FreeCropActivity.this, BGEditingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            callAdmobAD();
        } else if (clone) {
            Intent intent = new Intent(FreeCropActivity.this, CloneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            callAdmobAD();
        } else if (color) {
            Intent intent = new Intent(FreeCropActivity.this, EditActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            // Only the color path closes this activity. The other paths leave it on the back
            // stack.
            finish();
            callAdmobAD();
        }
        File extStorage = null;
        // From Android 11 the folder is looked up in app-specific external storage, and before
        // that in the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            extStorage = getExternalFilesDir(null);
        } else {
            extStorage = Environment.getExternalStorageDirectory();
        }
        // When storage is not writable, imageDir keeps whatever value it had before, which may be
        // null, and the null check below then skips deletion.
        if (extStorage.canWrite()) {
            imageDir = new File(extStorage.getPath() + "/simplecropview");
        }
        if (imageDir != null && imageDir.exists()) {
            Utils.deleteRecursive(FreeCropActivity.this, imageDir);
        }

        // Clears the preview and builds a new FreeCropView, so the screen is ready for another
        // crop if the user comes back.
        our_image.setImageBitmap(null);

        setlayout();
        clearAllColors();
    }


    /**
     * Runnable posted by saveImage that repeats saveImg's navigation, folder cleanup and reset
     * once the delay has passed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    class SaveBackround implements Runnable {
        @Override
        public void run() {
            if (echo) {
                Intent intent = new Intent(FreeCropActivity.this, ImageEditingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                FreeCropActivity.this.startActivity(intent);
                callAdmobAD();
            } else if (background) {
                Intent intent = new Intent(FreeCropActivity.this, BGEditingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                FreeCropActivity.this.startActivity(intent);
                callAdmobAD();
            } else if (clone) {
                Intent intent = new Intent(FreeCropActivity.this, CloneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                FreeCropActivity.this.startActivity(intent);
                callAdmobAD();
            } else if (color) {
                Intent intent = new Intent(FreeCropActivity.this, EditActivty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                FreeCropActivity.this.startActivity(intent);
                finish();
                callAdmobAD();
            }
            File extStorage = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                extStorage = getExternalFilesDir(null);
            } else {
                extStorage = Environment.getExternalStorageDirectory();
            }
            if (extStorage.canWrite()) {
                imageDir = new File(extStorage.getPath() + "/simplecropview");
            }
            if (imageDir != null && imageDir.exists()) {
                Utils.deleteRecursive(FreeCropActivity.this, imageDir);
            }

            our_image.setImageBitmap(null);

            setlayout();
            clearAllColors();
        }
    }


    public String innerstialIDFB = "";
    private InterstitialAd interstitial;


    /**
     * Creates the interstitial and starts the first load. The listener is attached outside the try
     * block, so it is still set if the load request throws.
     */
    private void loadAdmobFullAD() {
        try {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.ADMOB_FULLAD_ID));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        } catch (Exception e) {
        }
        interstitial.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            // Requests a new ad once the current one is dismissed, so the next callAdmobAD can
            // show one.
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }

            public void onAdLoaded() {
            }
        });
    }

    /**
     * Shows the ad only when it has finished loading. Otherwise it does nothing, and any exception
     * is only logged.
     */
    public void callAdmobAD() {
        try {
            if (interstitial.isLoaded()) {
                displayInterstitial();
            }
        } catch (Exception e)

        {
            e.printStackTrace();
        }

    }

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }

    }


    /**
     * Opens FirstActivity without calling super, so this activity is not finished by the back
     * press.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, FirstActivity.class));
    }


    /**
     * Shows "Ads Loading" for 2000 ms, then always runs saveImg, and shows the interstitial
     * afterwards only if it has loaded.
     */
    public void ad_loading() {
        showProgressBar();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                if (interstitial.isLoaded()) {
                    saveImg();
                    interstitial.show();
                } else {
                    saveImg();
                }
            }
        }, 2000);
    }

    public void showProgressBar() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Ads Loading....");
        progressDialog.show();

    }

    /**
     * Requires showProgressBar to have run first, because progressDialog is only assigned there.
     */
    public void closeProgressDialog() {
        progressDialog.dismiss();

    }
}
