/*
 * Lays five copies of a photo over a chosen background and lets the user arrange, tint and save
 * them. onCreate reads the screen size, shrinks the shared source bitmap from Globle to fit half
 * the screen, brightens it, multiplies colour overlays into four copies, and wires the toolbar
 * buttons and three seek bars. The frame flags pick which copies show and which placement method
 * the radius and rotate seek bars call; those methods spread the copies evenly on a circle around
 * an offset centre. Tint buttons and the colour seek bar redraw copies from sourceBitmap through
 * blendOverlay. Saving draws the root layout into a bitmap, hands it to Utils and opens
 * SaveActivityNew, with an interstitial ad loaded at startup and shown at set points.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.CustomDialogClass;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.SaveActivityNew;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.MultiTouchListener;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * State lives in public fields that the inner listener classes read and write directly; the click
 * and seek bar callbacks run on the UI thread.
 */
public class EditActivty extends AppCompatActivity {

    /**
     * Counts frame-button taps in clearRays; reaching 3 with a loaded interstitial shows it and
     * resets the count.
     */
    int mirror_int = 0;
    int bg_int = 0;

    public RelativeLayout saveLay;
    public RelativeLayout raysLay;
    public RelativeLayout bgsLay;
    public RelativeLayout adjustLay;
    public RelativeLayout colorLay;
    public BackgroundAdapter backgroundAdapter;
    /**
     * Overlay drawables indexed by colour seek bar progress minus one. The three Shift arrays hold
     * the same ten ids rotated left by one, two and three places, so at any progress image1 to
     * image4 get four neighbouring overlays. For example, progress 10 gives overlay_10, overlay_1,
     * overlay_2 and overlay_3.
     */
    public Integer[] overlayIds = {R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3,
            R.drawable.overlay_4, R.drawable.overlay_5, R.drawable.overlay_6,
            R.drawable.overlay_7, R.drawable.overlay_8, R.drawable.overlay_9, R.drawable.overlay_10};

    public Integer[] overlayIdsShift1 = {R.drawable.overlay_2, R.drawable.overlay_3, R.drawable.overlay_4,
            R.drawable.overlay_5, R.drawable.overlay_6, R.drawable.overlay_7,
            R.drawable.overlay_8, R.drawable.overlay_9, R.drawable.overlay_10, R.drawable.overlay_1};

    public Integer[] overlayIdsShift2 = {R.drawable.overlay_3, R.drawable.overlay_4, R.drawable.overlay_5,
            R.drawable.overlay_6, R.drawable.overlay_7, R.drawable.overlay_8,
            R.drawable.overlay_9, R.drawable.overlay_10, R.drawable.overlay_1, R.drawable.overlay_2};

    public Integer[] overlayIdsShift3 = {R.drawable.overlay_4, R.drawable.overlay_5, R.drawable.overlay_6,
            R.drawable.overlay_7, R.drawable.overlay_8, R.drawable.overlay_9,
            R.drawable.overlay_10, R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3};

    /**
     * Five copies of the photo: image1 to image4 take overlays and are moved by the placement
     * methods, while none of those methods moves image5.
     */
    public ImageView image1, image2, image3, image4, image5;
    public SeekBar radiusSeekBar, colorSeekBar, rotateSeekBar;
    /**
     * The photo every copy is drawn from. onCreate scales it to fit half the screen, then replaces
     * it with its brightened version, so later blends and the progress-0 reset use the brightened
     * pixels.
     */
    public Bitmap sourceBitmap;
    public RelativeLayout zoomLay, zoominout;
    public ImageButton rays, bgs;
    public ImageButton adjust, color, mSave;
    public LinearLayout adjustSeekLayout, colorSeekLayout, framesLayout, colorsLayout;
    public ImageButton frame1, frame2, frame3, frame4, frame5;
    /**
     * Distance in pixels from the circle centre to each copy. It starts at screenWidth / 6 and
     * then follows the radius seek bar, whose max is screenWidth / 4.
     */
    public int radius;
    /**
     * Multiply strength passed to the four startup blends in onCreate. The colour seek bar
     * overwrites it, but the blends it triggers pass 255 instead.
     */
    public int alpha = 200;
    /**
     * Rotation in degrees, 0 to 360 from the rotate seek bar; each copy sits at this angle plus
     * its own fixed offset.
     */
    public int angle = 180;
    /**
     * Angle used only for the startup placement through updateLinearFrame.
     */
    public int initialAngle = 180;
    /**
     * Layout flags, read by the seek bars and the tint buttons as an if-else chain in the order 2,
     * 3, 4, 5, extra, so the first true flag wins. At startup frame3Selected wins even though
     * frame5Selected and extraFrameSelected are also true. OnClickFrames sets one of flags 2 to 5
     * and clears the rest of that group, but never changes extraFrameSelected.
     */
    public boolean frame2Selected = false;
    public boolean frame3Selected = true;
    public boolean frame4Selected = false;
    public boolean frame5Selected = true;
    public boolean extraFrameSelected = true;
    /**
     * Number of grid cells. Cell i shows drawable bg_(i+1), so the grid expects bg_1 through
     * bg_25.
     */
    public int backgroundCount = 25;
    public RelativeLayout gridLayout;
    public GridView colorGrid;
    /**
     * Current background, decoded from a drawable and scaled to fit half the screen.
     */
    public Bitmap backgroundBitmap;
    public ImageView bgImg;
    public RelativeLayout exitLayout, exitDialogLayout;
    public boolean unusedFlag = true;
    public DisplayMetrics displayMetrics;
    public Button noButton, yesButton;
    /**
     * Display size in pixels, set in onCreate from the resources' DisplayMetrics. The field is
     * static, so it holds whatever value the last created instance set.
     */
    public static int screenHeight;
    public TextView backgroundsText, colorText, saveText, mirrorText, adjustText;
    /**
     * Grid index of the last tapped background, counting from 0.
     */
    public int selectedBackground;
    /**
     * Looked up and cached by BackgroundAdapter.getView on first use.
     */
    public LayoutInflater inflater;
    public Uri outputUri, tempUri;
    public ProgressDialog waitingDialog;
    public Bitmap screenshot, unusedBitmap, bitmap2;
    /**
     * Last bitmap from captureScreen, passed to Utils.storeFinalBitmap on save.
     */
    public Bitmap FinalBitmap;
    /**
     * Last colour seek bar value. A value of 0 restores untinted copies, and 1 to 10 picks overlay
     * ids at index value - 1.
     */
    public int colorProgress = 0;
    public static int screenWidth;

    /**
     * Created and first loaded in loadAdmobFullAD; its listener requests a new ad each time one is
     * closed.
     */
    private InterstitialAd interstitial;
    /**
     * Shown on back press instead of finishing. onCreate builds it as full-screen, transparent and
     * not cancelable.
     */
    private CustomDialogClass customDialog;
    /**
     * Counts openings of the background grid. Every second opening calls callAdmobAD and resets
     * the count, and onBackPressed also resets it.
     */
    private int bgClick = 0;

    /**
     * Hides the in-layout exit prompt and stays on this screen.
     */
    public class NoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            exitDialogLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the exit prompt, then finishes the activity.
     */
    public class YesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            exitDialogLayout.setVisibility(View.INVISIBLE);
            finish();
        }
    }

    /**
     * Clears the toolbar highlights, hides every tool panel, highlights Save, then runs saveImg.
     */
    public class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clearSelections();
            gridLayout.setVisibility(View.INVISIBLE);
            adjustSeekLayout.setVisibility(View.INVISIBLE);
            colorSeekLayout.setVisibility(View.INVISIBLE);
            framesLayout.setVisibility(View.INVISIBLE);
            colorsLayout.setVisibility(View.INVISIBLE);
            saveLay.setBackgroundColor(getResources().getColor(R.color.selection_color));
            saveImg();
        }
    }

    /**
     * Toggles the frame panel. If it is showing, it is hidden and no tool stays highlighted;
     * otherwise the colour panel is hidden, the frame panel is shown and the mirror tool is
     * highlighted. The adjust, colour seek and grid panels are hidden either way.
     */
    public class RaysClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clearSelections();
            adjustSeekLayout.setVisibility(View.INVISIBLE);
            colorSeekLayout.setVisibility(View.INVISIBLE);
            gridLayout.setVisibility(View.INVISIBLE);
            if (framesLayout.getVisibility() == View.VISIBLE) {
                framesLayout.setVisibility(View.INVISIBLE);
                clearSelections();
            } else {
                colorsLayout.setVisibility(View.INVISIBLE);
                framesLayout.setVisibility(View.VISIBLE);
                raysLay.setBackgroundColor(getResources().getColor(R.color.selection_color));
            }
        }
    }

    /**
     * Toggles the adjust seek bars the same way, after hiding the colour, frame and grid panels.
     */
    public class AdjustClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clearSelections();
            colorSeekLayout.setVisibility(View.INVISIBLE);
            framesLayout.setVisibility(View.INVISIBLE);
            colorsLayout.setVisibility(View.INVISIBLE);
            gridLayout.setVisibility(View.INVISIBLE);
            if (adjustSeekLayout.getVisibility() == View.VISIBLE) {
                adjustSeekLayout.setVisibility(View.INVISIBLE);
                // Hiding the same layout twice has the same effect as hiding it once.
                adjustSeekLayout.setVisibility(View.INVISIBLE);
                clearSelections();
            } else {
                adjustSeekLayout.setVisibility(View.VISIBLE);
                adjustLay.setBackgroundColor(getResources().getColor(R.color.selection_color));
            }
        }
    }

    /**
     * Opening shows both the colour buttons and the colour seek bar; closing hides the buttons
     * only.
     */
    public class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clearSelections();
            adjustSeekLayout.setVisibility(View.INVISIBLE);
            framesLayout.setVisibility(View.INVISIBLE);
            gridLayout.setVisibility(View.INVISIBLE);
            if (colorsLayout.getVisibility() == View.VISIBLE) {
                colorsLayout.setVisibility(View.INVISIBLE);
                clearSelections();
            } else {
                colorsLayout.setVisibility(View.VISIBLE);
                colorSeekLayout.setVisibility(View.VISIBLE);
                colorLay.setBackgroundColor(getResources().getColor(R.color.selection_color));
            }
        }
    }

    /**
     * Sets the adapter again before each opening, which rebinds the grid cells. Each opening also
     * counts toward the bgClick ad trigger.
     */
    public class BackgroundsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clearSelections();
            adjustSeekLayout.setVisibility(View.INVISIBLE);
            colorSeekLayout.setVisibility(View.INVISIBLE);
            framesLayout.setVisibility(View.INVISIBLE);
            colorsLayout.setVisibility(View.INVISIBLE);
            if (gridLayout.getVisibility() == View.VISIBLE) {
                gridLayout.setVisibility(View.INVISIBLE);
                clearSelections();
            } else {
                colorGrid.setAdapter(backgroundAdapter);
                gridLayout.setVisibility(View.VISIBLE);
                bgClick++;
                // This is the second opening since the last reset, so it tries the interstitial
                // and starts counting again.
                if (bgClick == 2) {
                    callAdmobAD();
                    bgClick = 0;
                }
                bgsLay.setBackgroundColor(getResources().getColor(R.color.selection_color));
            }
        }
    }

    /**
     * Rotation seek bar: stores the new angle and repositions the copies for the active layout.
     */
    public class RotateSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public RotateSeekBarListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Any rotation change hides the frame and colour panels.
            framesLayout.setVisibility(View.INVISIBLE);
            colorsLayout.setVisibility(View.INVISIBLE);
            // Reads the bar itself; the progress argument holds the same value.
            angle = seekBar.getProgress();
            System.out.println("@@@@@@@@@@@@@@@ rotate radius " + radius);
            System.out.println("@@@@@@@@@@@@@@@ rotate angle_new " + angle);
            // Each placement method acts only on the i values it knows and ignores the rest, so
            // looping i from 1 to 5 covers every layout. frame2 moves one copy, frame3 two, frame4
            // three and frame5 four.
            if (frame2Selected) {
                for (int i = 1; i < 6; i++) {
                    updateRadialFrame1(i, radius, angle);
                }
            } else if (frame3Selected) {
                for (int i = 1; i < 6; i++) {
                    updateRadialFrame2(i, radius, angle);
                }
            } else if (frame4Selected) {
                for (int i = 1; i < 6; i++) {
                    updateRadialFrame3(i, radius, angle);
                }
            } else if (frame5Selected) {
                for (int i = 1; i < 6; i++) {
                    updateRadialFrame4(i, radius, angle);
                }
            } else if (extraFrameSelected) {
                for (int i = 1; i < 6; i++) {
                    updateExtraFrame(i, radius, angle);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Radius seek bar: uses the same dispatch as rotation, with the new radius and the current
     * angle, but does not hide any panel.
     */
    public class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public RadiusSeekBarListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            radius = seekBar.getProgress();
            System.out.println("@@@@@@@@@@@@@@@ move radius " + radius);
            System.out.println("@@@@@@@@@@@@@@@ move angle_new " + angle);
            if (frame2Selected) {
                for (int i = 1; i < 6; i++) {
                    updateRadialFrame1(i, radius, angle);
                }
            } else if (frame3Selected) {
                for (int i = 1; i < 6; i++) {
                    updateRadialFrame2(i, radius, angle);
                }
            } else if (frame4Selected) {
                for (int i = 1; i < 6; i++) {
                    updateRadialFrame3(i, radius, angle);
                }
            } else if (frame5Selected) {
                for (int i = 1; i < 6; i++) {
                    updateRadialFrame4(i, radius, angle);
                }
            } else if (extraFrameSelected) {
                for (int i = 1; i < 6; i++) {
                    updateExtraFrame(i, radius, angle);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Colour seek bar: progress 0 puts the untinted source back on all five copies, and any other
     * value retints image1 to image4 through UpdateTask.
     */
    public class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public ColorSeekBarListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            alpha = progress;
            colorProgress = progress;
            if (colorProgress == 0) {
                image1.setImageBitmap(sourceBitmap);
                image2.setImageBitmap(sourceBitmap);
                image3.setImageBitmap(sourceBitmap);
                image4.setImageBitmap(sourceBitmap);
                image5.setImageBitmap(sourceBitmap);
            } else {
                // Each change starts a new task. The bar's max of overlayIds.length keeps progress
                // between 1 and 10 on this branch.
                new UpdateTask().execute();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Grid adapter for the backgrounds; an item is identified only by its position.
     */
    public class BackgroundAdapter extends BaseAdapter {
        public Context context;

        public BackgroundAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return backgroundCount;
        }

        @Override
        public Object getItem(int i) {
            return Integer.valueOf(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The inflater is looked up once, then cached in the activity field.
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            // Reuses the recycled cell when the grid passes one, so views are inflated only for
            // new cells.
            if (view == null) {
                view = inflater.inflate(R.layout.views, null);
            }
            ImageView imageView = view.findViewById(R.id.gridImages);
            // Looks up bg_(i+1) by name at bind time, so position 0 shows bg_1. getIdentifier
            // returns 0 when no drawable has that name.
            imageView.setImageResource(
                getApplicationContext().getResources()
                                              .getIdentifier("bg_" + String.valueOf(i + 1),
                                                      "drawable",
                                                      getApplicationContext().getPackageName()));
            // A new listener is attached on every bind so the cell carries its current position,
            // which matters once views are recycled.
            imageView.setOnClickListener(new BackgroundClickListener(i));

            return view;
        }

        /**
         * Replaces the background with the tapped drawable and closes the grid.
         */
        public class BackgroundClickListener implements View.OnClickListener {
            public final int position;

            public BackgroundClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                clearSelections();
                selectedBackground = this.position;
                gridLayout.setVisibility(View.INVISIBLE);
                // Looks up the resource id again from the stored position instead of reusing the
                // lookup from getView.
                int resourceId = context.getResources().getIdentifier("bg_" + (this.position + 1), "drawable", context.getPackageName());
                // Decodes at full resource size, then scales to fit half the screen, matching how
                // the startup background is prepared.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                backgroundBitmap = scaleBitmap(backgroundBitmap, screenWidth / 2, screenHeight / 2);
                bgImg.setImageBitmap(backgroundBitmap);
            }
        }
    }

    /**
     * Back shows the custom dialog instead of leaving, and restarts the bgClick count.
     */
    @Override
    public void onBackPressed() {
        customDialog.show();
        bgClick = 0;
    }

    /**
     * The work is posted back with runOnUiThread, so decoding and blending happen on the UI thread
     * and doInBackground returns as soon as the call is queued.
     */
    public class UpdateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // colorProgress is read when the posted runnable runs, not when the task starts. Quick
            // seek bar moves can therefore make several queued tasks apply the same latest value.
            runOnUiThread(() -> applyOverlaysAt(colorProgress));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Retints image1 to image4 with four neighbouring overlays at full alpha and leaves image5 as
     * it is. For example, position 3 uses overlay_3, overlay_4, overlay_5 and overlay_6. Position
     * 0 or a value above 10 fails on the first array index; that exception is caught, so all four
     * copies stay unchanged.
     */
    public void applyOverlaysAt(int currentPosition) {
        System.out.println("########### pos " + currentPosition);
        try {
            image1.setImageBitmap(
                    blendOverlay(sourceBitmap,
                            BitmapFactory.decodeResource(getResources(), overlayIds[currentPosition-1]),
                            255));
            image2.setImageBitmap(
                    blendOverlay(sourceBitmap,
                            BitmapFactory.decodeResource(getResources(), overlayIdsShift1[currentPosition-1]),
                            255));
            image3.setImageBitmap(
                    blendOverlay(sourceBitmap,
                            BitmapFactory.decodeResource(getResources(), overlayIdsShift2[currentPosition-1]),
                            255));
            image4.setImageBitmap(
                    blendOverlay(sourceBitmap,
                            BitmapFactory.decodeResource(getResources(), overlayIdsShift3[currentPosition-1]),
                            255));
        } catch (Exception ignored) {
        }
    }

    /**
     * Order matters here: the screen size must be read before anything is scaled or placed, and
     * sourceBitmap must be brightened before the startup blends that read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the full-screen flag hides the
        // status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_activity);
        // Installs a VM policy with no checks enabled, which replaces any VM policy set earlier in
        // the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Write and read storage permissions are requested separately, with request codes 51 and
        // 1. Setup carries on without waiting for the answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 51);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        customDialog = new CustomDialogClass(EditActivty.this, "COLORECHO");
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);

        rays = findViewById(R.id.mirror);
        zoomLay = findViewById(R.id.zoomLayout);
        adjust = findViewById(R.id.adjust);
        color = findViewById(R.id.color_change);

        mSave = findViewById(R.id.save);
        framesLayout = findViewById(R.id.Frames_Scroll);
        colorsLayout = findViewById(R.id.Colors_Scroll);

        adjustSeekLayout = findViewById(R.id.seekbae_adjust_layout);
        colorSeekLayout = findViewById(R.id.seekbar_color_layout);

        RelativeLayout relativeContainer = findViewById(R.id.rootRelative);
        zoominout = findViewById(R.id.ZoomlayView);
        // Tapping the zoom hint sets it to GONE, which removes it from layout; nothing in this
        // class shows it again.
        zoominout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoominout.setVisibility(View.GONE);
            }
        });
        raysLay = findViewById(R.id.rays_lay);
        bgsLay = findViewById(R.id.bgs_lay);
        adjustLay = findViewById(R.id.adjust_lay);
        colorLay = findViewById(R.id.color_lay);
        saveLay = findViewById(R.id.save_lay);

        frame1 = findViewById(R.id.frame1);
        frame2 = findViewById(R.id.frame2);
        frame3 = findViewById(R.id.frame3);
        frame4 = findViewById(R.id.frame4);
        frame5 = findViewById(R.id.frame5);
        bgImg = findViewById(R.id.background_img);
        bgs = findViewById(R.id.backgrounds);
        exitLayout = findViewById(R.id.exit_layout);
        rotateSeekBar = findViewById(R.id.seekbar);
        colorSeekBar = findViewById(R.id.color_seekbar);
        radiusSeekBar = findViewById(R.id.move_seekbar);
        mirrorText = findViewById(R.id.mirror_text);
        adjustText = findViewById(R.id.adjust_textview);
        backgroundsText = findViewById(R.id.backgrounds_text);
        colorText = findViewById(R.id.color_change_text);
        saveText = findViewById(R.id.save_text);

        image1 = findViewById(R.id.image);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        image4 = findViewById(R.id.image4);
        image5 = findViewById(R.id.image5);

        ImageView img = findViewById(R.id.img);
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        // exit_layout is looked up twice, into exitLayout and exitDialogLayout, and both fields
        // refer to the same view.
        exitDialogLayout = findViewById(R.id.exit_layout);
        exitDialogLayout.setVisibility(View.INVISIBLE);
        noButton.setOnClickListener(new NoClickListener());
        yesButton.setOnClickListener(new YesClickListener());
        colorGrid = findViewById(R.id.gridView);

        backgroundAdapter = new BackgroundAdapter(EditActivty.this);
        colorGrid.setAdapter(backgroundAdapter);

        gridLayout = findViewById(R.id.gridRelative);
        this.displayMetrics = getResources().getDisplayMetrics();
        screenWidth = this.displayMetrics.widthPixels;
        screenHeight = this.displayMetrics.heightPixels;
        float screenDensity = this.displayMetrics.density;
        // Example: a 1080 x 1920 screen gives radius 180, a radius seek bar max of 270, copy views
        // of 360 x 640, and bitmaps that fit within 540 x 960.
        radius = screenWidth / 6;

        System.out.println("@@@@@@@@@@@@ radius " + radius);
        System.out.println("@@@@@@@@@@@@ Heihtttt " + screenHeight);
        System.out.println("@@@@@@@@@@@@ Widttttt " + screenWidth);

        // The startup background is always bg_2, whatever selectedBackground holds.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_2);
        backgroundBitmap = scaleBitmap(backgroundBitmap, screenWidth / 2, screenHeight / 2);

        bgImg.setImageBitmap(backgroundBitmap);
        // Loads the interstitial early, so it can be ready by the time the grid, frame or save
        // triggers check it.
        loadAdmobFullAD();

        // Read from the shared Globle holder. scaleBitmap catches its own errors and returns its
        // input, so on failure the unscaled bitmap is kept.
        sourceBitmap = Globle.mBitmap;

        try {
            sourceBitmap = scaleBitmap(sourceBitmap, screenWidth / 2, screenHeight / 2);
        } catch (Exception ignored) {
        }

        // Initial placement: updateLinearFrame acts only for i 1 and 2, placing image2 and image4
        // relative to the parent's origin with no centre term. With radius 180 and angle 180,
        // image2 goes to (-180, 0) and image4 to (180, about 0). The first radius or rotate move
        // switches the copies to the centred positions from the radial methods.
        for (int i = 1; i < 6; i++) {
            updateLinearFrame(i, radius, initialAngle);
        }

        image1.setImageBitmap(sourceBitmap);
        image2.setImageBitmap(sourceBitmap);
        image3.setImageBitmap(sourceBitmap);
        image4.setImageBitmap(sourceBitmap);
        image5.setImageBitmap(sourceBitmap);
        // image5 keeps an image alpha of 220 and shows the brightened photo with no overlay.
        image5.setAlpha(220);
        image5.setImageBitmap(adjustBitmap(sourceBitmap, 1.0f, 80.0f));

        // From here on sourceBitmap holds the brightened copy, so later tints and the progress-0
        // reset show it too.
        sourceBitmap = adjustBitmap(sourceBitmap, 1.0f, 80.0f);
        // Startup tints use the field alpha of 200 with overlays 1 to 4. These match colour seek
        // bar position 1, apart from the alpha. image1 and image3 are tinted but stay hidden until
        // frame4 or frame5 shows them.
        image1.setImageBitmap(
                blendOverlay(sourceBitmap,
                            BitmapFactory.decodeResource(getResources(), R.drawable.overlay_1),
                alpha));

        image2.setImageBitmap(
                blendOverlay(sourceBitmap,
                            BitmapFactory.decodeResource(getResources(), R.drawable.overlay_2),
                alpha));

        image3.setImageBitmap(
                blendOverlay(sourceBitmap,
                            BitmapFactory.decodeResource(getResources(), R.drawable.overlay_3),
                alpha));

        image4.setImageBitmap(
                blendOverlay(sourceBitmap,
                            BitmapFactory.decodeResource(getResources(), R.drawable.overlay_4),
                alpha));

        // An image alpha of 200 out of 255 makes the four copies partly see-through over the
        // background.
        image1.setAlpha(200);
        image2.setAlpha(200);
        image3.setAlpha(200);
        image4.setAlpha(200);
        image4.setVisibility(View.VISIBLE);
        image2.setVisibility(View.VISIBLE);
        image1.setVisibility(View.INVISIBLE);
        image3.setVisibility(View.INVISIBLE);
        // Each copy's view is a third of the screen in each direction. The layout pass after
        // onCreate applies these sizes.
        image1.getLayoutParams().width = screenWidth / 3;
        image1.getLayoutParams().height = screenHeight / 3;

        image2.getLayoutParams().width = screenWidth / 3;
        image2.getLayoutParams().height = screenHeight / 3;

        image3.getLayoutParams().width = screenWidth / 3;
        image3.getLayoutParams().height = screenHeight / 3;

        image4.getLayoutParams().width = screenWidth / 3;
        image4.getLayoutParams().height = screenHeight / 3;

        image5.getLayoutParams().width = screenWidth / 3;
        image5.getLayoutParams().height = screenHeight / 3;

        zoomLay.setOnTouchListener(new MultiTouchListener());
        bgs.setOnClickListener(new BackgroundsClickListener());

        // The mirror tool starts highlighted.
        raysLay.setBackgroundColor(getResources().getColor(R.color.selection_color));

        rays.setOnClickListener(new RaysClickListener());
        adjust.setOnClickListener(new AdjustClickListener());
        color.setOnClickListener(new ColorClickListener());

        // Each progress value is set before its listener is attached, so these initial setProgress
        // calls do not trigger repositioning or retinting.
        radiusSeekBar.setMax(screenWidth / 4);
        radiusSeekBar.setProgress(radius);
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekBarListener());

        // A max of 10 keeps applyOverlaysAt's progress - 1 index between 0 and 9. Progress starts
        // at 1, the position whose overlays match the startup tints on image1 to image4.
        colorSeekBar.setMax(overlayIds.length);
        colorSeekBar.setProgress(1);

        colorSeekBar.setOnSeekBarChangeListener(new ColorSeekBarListener());
        rotateSeekBar.setMax(360);
        rotateSeekBar.setProgress(angle);
        rotateSeekBar.setOnSeekBarChangeListener(new RotateSeekBarListener());
        mSave.setOnClickListener(new SaveClickListener());
    }


    /**
     * Removes the highlight from all five toolbar cells; callers then highlight the tool just
     * opened, if any.
     */
    private void clearSelections() {
        raysLay.setBackgroundColor(Color.TRANSPARENT);
        bgsLay.setBackgroundColor(Color.TRANSPARENT);
        adjustLay.setBackgroundColor(Color.TRANSPARENT);
        colorLay.setBackgroundColor(Color.TRANSPARENT);
        saveLay.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Returns null, not the input, if Utils.getResizedBitmap throws.
     */
    private Bitmap prescale(Bitmap bitmap) {

        Bitmap resizedImage = null;
        try {
            resizedImage = Utils.getResizedBitmap(bitmap, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resizedImage;
    }

    /**
     * Uses a colour matrix in which each of R, G and B becomes contrast * value + brightness,
     * while alpha is kept; results clamp to 0..255. With contrast 1 and brightness 80, a red of
     * 100 becomes 180 and a red of 200 becomes 255. The result is a new bitmap with the source's
     * size and config, and the source is left as it is.
     */
    public Bitmap adjustBitmap(Bitmap source, float contrast, float brightness) {
        float[] matrixValues = new float[]{
                contrast, 0.0f, 0.0f, 0.0f, brightness,
                0.0f, contrast, 0.0f, 0.0f, brightness,
                0.0f, 0.0f, contrast, 0.00f, brightness,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        ColorMatrix colorMatrix = new ColorMatrix(matrixValues);

        Bitmap BitTransform = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());

        Canvas CanvasTransform = new Canvas(BitTransform);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        CanvasTransform.drawBitmap(source, 0.0f, 0.0f, paint);

        return BitTransform;

    }

    /**
     * Returns a new bitmap: bmp1 copied as it is, then bmp2 stretched to bmp1's size and drawn on
     * top in MULTIPLY mode with the given paint alpha. Multiply darkens each channel toward the
     * overlay's colour. For example, at full alpha, a channel of 200 under an overlay of 128 comes
     * out near 100.
     */
    public Bitmap blendOverlay(Bitmap bmp1, Bitmap bmp2, int alpha) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());

        // bmp2 is rebound to the stretched copy; the decoded bitmap passed in is not drawn.
        bmp2 = Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1.getHeight(), true);
        System.out.println("#### bmp1.w " + bmp1.getWidth() + " bmp1.h " + bmp1.getHeight() + " bmp2.w " +
                           bmp2.getWidth() + " bmp2.h " + bmp2.getHeight());

        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paint.setAlpha(alpha);
        // The base must be drawn first, because MULTIPLY combines the overlay with what is already
        // on the canvas.
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, paint);
        return bmOverlay;
    }

    /**
     * Startup-only placement for two copies, in coordinates relative to the parent with no centre
     * term. Any i other than 1 or 2 does nothing.
     */
    public void updateLinearFrame(int i, int radius, int angle) {
        double radians;
        double x, y;


        if (i == 1) {

            int newAngle = angle + 0;
            radians = (newAngle) * Math.PI / 180;

            x = radius * Math.cos(radians);
            y = radius * Math.sin(radians);


            image2.setX((float) (x));
            image2.setY((float) y);

        } else if (i == 2) {
            // Adding 180 puts image4 opposite image2. Sums above 360 wrap back; for example, angle
            // 200 gives 380 - 360 = 20.
            int newAngle = angle + 180;
            if (newAngle > 360) {
                newAngle -= 360;
            }
            radians = (newAngle) * Math.PI / 180;

            x = radius * Math.cos(radians);
            y = radius * Math.sin(radians);
            System.out.println("#### new_angle2 " + newAngle + " i " + i);


            image4.setX((float) x);
            image4.setY((float) y);
        }

    }


    /**
     * One-copy layout for frame2: only i == 1 moves anything, placing image4 at the angle on a
     * circle of the given radius.
     */
    public void updateRadialFrame1(int i, int radius, int angle) {
        double radians;
        double x, y;

        if (i == 1) {
            int newAngle = angle + 0;
            radians = (newAngle) * Math.PI / 180;

            // The centre is (screenWidth / 3, screenHeight / 3.47), and the width term uses
            // integer division. The computed point becomes the view's x and y. With a 1080 x 1920
            // screen, radius 180 and angle 0, image4 goes to (540, about 553).
            x = (screenWidth / 3) + radius * Math.cos(radians);
            y = (screenHeight / 3.47) + radius * Math.sin(radians);
            image4.setX((float) (x));
            image4.setY((float) y);


        }
    }


    /**
     * Two-copy layout for frame3: image2 at the angle and image4 at angle + 180, around the same
     * centre as the other radial methods.
     */
    public void updateRadialFrame2(int i, int radius, int angle) {
        double radians;
        double x, y;


        if (i == 1) {

            int newAngle = angle + 0;
            radians = (newAngle) * Math.PI / 180;

            x = (screenWidth / 3) + radius * Math.cos(radians);
            y = (screenHeight / 3.47) + radius * Math.sin(radians);
            image2.setX((float) (x));
            image2.setY((float) y);

        } else if (i == 2) {
            int newAngle = angle + 180;
            if (newAngle > 360) {
                newAngle -= 360;
            }
            radians = (newAngle) * Math.PI / 180;


            x = (screenWidth / 3) + radius * Math.cos(radians);
            y = (screenHeight / 3.47) + radius * Math.sin(radians);

            image4.setX((float) x);
            image4.setY((float) y);

        }

    }

    /**
     * Three-copy layout for frame4: image1, image2 and image4 at angle, angle + 120 and angle +
     * 240, a third of a circle apart. With angle 300 these are 300, 420 - 360 = 60 and 540 - 360 =
     * 180.
     */
    public void updateRadialFrame3(int i, int radius, int angle) {
        double radians;
        double x, y;


        if (i == 1) {

            int newAngle = angle + 0;
            radians = (newAngle) * Math.PI / 180;

            x = (screenWidth / 3) + radius * Math.cos(radians);
            y = (screenHeight / 3.47) + radius * Math.sin(radians);
            image1.setX((float) (x));
            image1.setY((float) y);


        } else if (i == 2) {
            int newAngle = angle + 120;
            if (newAngle > 360) {
                newAngle -= 360;
            }
            radians = (newAngle) * Math.PI / 180;
            System.out.println("#### new_angle2 " + newAngle + " i " + i);


            x = (screenWidth / 3) + radius * Math.cos(radians);
            y = (screenHeight / 3.47) + radius * Math.sin(radians);

            image2.setX((float) x);
            image2.setY((float) y);

        } else if (i == 3) {
            int newAngle = angle + 240;
            if (newAngle > 360) {
                newAngle -= 360;
            }
            radians = (newAngle) * Math.PI / 180;

            x = (screenWidth / 3) + radius * Math.cos(radians);
            y = (screenHeight / 3.47) + radius * Math.sin(radians);

            image4.setX((float) x);
            image4.setY((float) y);

        }

    }


    /**
     * Four-copy layout for frame5: image1, image2, image3 and image4 at angle plus 0, 90, 180 and
     * 270, a quarter circle apart.
     */
    public void updateRadialFrame4(int i, int radius, int angle) {
        double radians;
        double x, y;

        if (i == 1) {

            int newAngle = angle + 0;
            radians = (newAngle) * Math.PI / 180;

            x = (screenWidth / 3) + radius * Math.cos(radians);
            y = (screenHeight / 3.47) + radius * Math.sin(radians);
            image1.setX((float) (x));
            image1.setY((float) y);


        } else if (i == 2) {
            int newAngle = angle + 90;
            // One subtraction is enough, because the angle is at most 360 and the offset at most
            // 270, so the sum stays below 720.
            if (newAngle > 360) {
                newAngle -= 360;
            }
            radians = (newAngle) * Math.PI / 180;
            System.out.println("#### new_angle2 " + newAngle + " i " + i);


            x = (screenWidth / 3) + radius * Math.cos(radians);
            y = (screenHeight / 3.47) + radius * Math.sin(radians);

            image2.setX((float) x);
            image2.setY((float) y);

        } else if (i == 3) {
            int newAngle = angle + 180;
            if (newAngle > 360) {
                newAngle -= 360;
            }
            radians = (newAngle) * Math.PI / 180;

            x = (screenWidth / 3) + radius * Math.cos(radians);
            y = (screenHeight / 3.47) + radius * Math.sin(radians);

            image3.setX((float) x);
            image3.setY((float) y);
        } else if (i == 4) {
            int newAngle = angle + 270;
            if (newAngle > 360) {
                newAngle -= 360;
            }
            radians = (newAngle) * Math.PI / 180;

            x = (screenWidth / 3) + radius * Math.cos(radians);
            y = (screenHeight / 3.47) + radius * Math.sin(radians);

            image4.setX((float) x);
            image4.setY((float) y);
        }

    }


    public void updateExtraFrame(int i, int radius, int angle) {
    }

    /**
     * Rebuilds the four overlay arrays with the same contents as their initial values, undoing any
     * reordering.
     */
    public void resetOverlayIds() {
        overlayIds = new Integer[]{R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3,
                R.drawable.overlay_4, R.drawable.overlay_5, R.drawable.overlay_6,
                R.drawable.overlay_7, R.drawable.overlay_8, R.drawable.overlay_9, R.drawable.overlay_10};

        overlayIdsShift1 = new Integer[]{R.drawable.overlay_2, R.drawable.overlay_3, R.drawable.overlay_4,
                R.drawable.overlay_5, R.drawable.overlay_6, R.drawable.overlay_7,
                R.drawable.overlay_8, R.drawable.overlay_9, R.drawable.overlay_10, R.drawable.overlay_1};

        overlayIdsShift2 = new Integer[]{R.drawable.overlay_3, R.drawable.overlay_4, R.drawable.overlay_5,
                R.drawable.overlay_6, R.drawable.overlay_7, R.drawable.overlay_8,
                R.drawable.overlay_9, R.drawable.overlay_10, R.drawable.overlay_1, R.drawable.overlay_2};

        overlayIdsShift3 = new Integer[]{R.drawable.overlay_4, R.drawable.overlay_5, R.drawable.overlay_6,
                R.drawable.overlay_7, R.drawable.overlay_8, R.drawable.overlay_9,
                R.drawable.overlay_10, R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3};
    }

    /**
     * Takes the smaller of the width and height ratios, so one side lands on its limit and the
     * other falls within it; images smaller than the limits are scaled up. Example: 2000 x 3000
     * into 540 x 960 gives ratios 0.27 and 0.32, so the result is 540 x 810. An exact size match
     * skips the ratio step. Any exception, such as a null input, returns the input unchanged.
     */
    public Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {

        Bitmap bitmap = bm;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            float newWidth = maxWidth;
            float newHeight = maxHeight;

            // Fit inside the target size while keeping the aspect ratio
            if (height != maxHeight || width != maxWidth) {

                float ratioWidth = newWidth / width;
                float ratio = newHeight / height;
                if (ratioWidth < ratio) {
                    ratio = ratioWidth;
                }

                newWidth = width * ratio;
                newHeight = height * ratio;
            }

            // Both sizes are truncated toward zero by the int cast.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
        } catch (Exception ignored) {

        }

        return bitmap;
    }

    /**
     * Sets image1 to image4 to GONE and leaves image5 alone. Frames 2 to 5 set each copy's
     * visibility explicitly, which undoes this.
     */
    public void hideAllImages() {
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        image3.setVisibility(View.GONE);
        image4.setVisibility(View.GONE);
    }


    /**
     * Capture and storing run on the UI thread. On success the temp folder on external storage is
     * deleted, then SaveActivityNew opens with the path from Utils.filepath. It opens either after
     * the delay in ad_loading or at once. On failure a short toast is shown instead.
     */
    private void saveImg() {

        FinalBitmap = captureScreen();

        if (Utils.storeFinalBitmap(this, FinalBitmap)) {
            File file = new File(Environment.getExternalStorageDirectory() + "/echomirroronex/temp/");
            try {
                FileUtils.deleteDirectory(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A loaded ad routes through ad_loading's two-second delay; otherwise the save screen
            // opens at once with the same extras.
            if (interstitial.isLoaded()) {
                ad_loading();
            } else {
                String newPath = Utils.filepath;
                Intent intent = new Intent(this, SaveActivityNew.class);
                intent.putExtra("ss", newPath);
                intent.putExtra("advalue", true);
                startActivity(intent);
            }
        } else {
            Toast.makeText(this, "Something Wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the root view into a new ARGB_8888 bitmap at its measured size. The root background is
     * set to Color.WHITE first and stays that way afterwards. A zero measured
     * size makes createBitmap throw, the exception is caught, and null is returned.
     */
    public Bitmap captureScreen() {
        screenshot = null;
        try {
            RelativeLayout root = findViewById(R.id.rootRelative);
            root.setBackgroundColor(Color.WHITE);
            screenshot = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(screenshot);
            root.draw(c);
        } catch (Exception e) {
            new StringBuilder("Failed to capture screenshot because:").append(e.getMessage()).toString();
        }
        return screenshot;
    }

    /**
     * Creates the interstitial and requests the first ad; any exception while creating or loading
     * is swallowed.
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
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorcode) {
                super.onAdFailedToLoad(errorcode);
            }

            // Requests a fresh ad after each closing, so isLoaded can become true again for the
            // next trigger.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        });
    }

    /**
     * Shows the ad only once one has finished loading; otherwise the call does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    /**
     * Checks isLoaded before displayInterstitial checks it again. Any exception is printed and
     * otherwise ignored.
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
     * Removes the selection tint from all five frame buttons and counts the tap. On the third
     * counted tap, if an ad is loaded, the interstitial is shown and the count is reset.
     */
    private void clearRays() {
        mirror_int++;
        frame1.setColorFilter(Color.TRANSPARENT);
        frame2.setColorFilter(Color.TRANSPARENT);
        frame3.setColorFilter(Color.TRANSPARENT);
        frame4.setColorFilter(Color.TRANSPARENT);
        frame5.setColorFilter(Color.TRANSPARENT);

        if (mirror_int == 3) {
            if (interstitial.isLoaded()) {
                interstitial.show();
                mirror_int = 0;
            }
        }
    }

    /**
     * Shared click handler for the frame and colour buttons, chosen by view id. Frame buttons set
     * the layout flags, highlight themselves and set which copies are visible. Frames 4 and 5 also
     * reposition their copies at once, while frames 2 and 3 keep the current positions until a
     * seek bar moves.
     */
    public void OnClickFrames(View view) {
        switch (view.getId()) {


            // Clears flags 2 to 5 and hides image1 to image4, so image5 is the only copy left.
            // extraFrameSelected keeps its value.
            case R.id.frame1:

                frame2Selected = false;
                frame3Selected = false;
                frame4Selected = false;
                frame5Selected = false;
                clearRays();
                frame1.setColorFilter(getResources().getColor(R.color.echo_select));
                hideAllImages();

                break;
            case R.id.frame2:

                frame2Selected = true;
                frame3Selected = false;
                frame4Selected = false;
                frame5Selected = false;
                clearRays();
                frame2.setColorFilter(getResources().getColor(R.color.echo_select));

                // Shows image5 and image4; image4 is the one copy updateRadialFrame1 moves.
                image5.setVisibility(View.VISIBLE);
                image2.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.INVISIBLE);
                image4.setVisibility(View.VISIBLE);
                image1.setVisibility(View.INVISIBLE);
                break;
            case R.id.frame3:

                frame3Selected = true;
                frame2Selected = false;
                frame4Selected = false;
                frame5Selected = false;
                clearRays();
                frame3.setColorFilter(getResources().getColor(R.color.echo_select));

                // Shows image5, image2 and image4, the copies updateRadialFrame2 places.
                image5.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image4.setVisibility(View.VISIBLE);
                image3.setVisibility(View.INVISIBLE);
                image1.setVisibility(View.INVISIBLE);

                break;
            case R.id.frame4:

                frame4Selected = true;
                frame3Selected = false;
                frame2Selected = false;
                frame5Selected = false;

                clearRays();
                frame4.setColorFilter(getResources().getColor(R.color.echo_select));

                // Shows image1, image2 and image4 with image5, matching updateRadialFrame3, and
                // places them now using the current radius and angle.
                image5.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image4.setVisibility(View.VISIBLE);
                image1.setVisibility(View.VISIBLE);
                image3.setVisibility(View.INVISIBLE);
                for (int i = 1; i < 6; i++) {
                    updateRadialFrame3(i, radius, angle);

                }
                break;
            case R.id.frame5:

                frame5Selected = true;
                frame3Selected = false;
                frame2Selected = false;
                frame4Selected = false;

                clearRays();
                frame5.setColorFilter(getResources().getColor(R.color.echo_select));

                // Shows all five copies and places image1 to image4 now.
                image5.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image4.setVisibility(View.VISIBLE);
                image1.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
                for (int i = 1; i < 6; i++) {
                    updateRadialFrame4(i, radius, angle);
                }
                break;
            // What a color button tints depends on the selected frame flag. Each frame tints the
            // copies it shows, and the same overlays repeat across frames. With no frame flag set,
            // only image5 is tinted. All of these blends use full alpha (255), not the startup
            // alpha of 200.
            case R.id.color1:

                // Frames use overlays in sequence from the first: frame2 uses one, frame3 two,
                // frame4 three and frame5 four. For color1 the sequence is overlay_1 to overlay_4,
                // and overlay_5 goes to image5 alone when no flag is set, as after frame1.
                if (frame2Selected) {
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_1), 255));
                } else if (frame3Selected) {
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_1), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_2), 255));
                } else if (frame4Selected) {
                    image1.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_1), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_2), 255));
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_3), 255));
                } else if (frame5Selected) {
                    image3.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_1), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_2), 255));
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_3), 255));
                    image1.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_4), 255));
                } else {
                    image5.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_5), 255));
                }
                break;
            case R.id.color2:

                // For color2 the frame sequence is overlay_6 to overlay_9; overlay_10 goes to
                // image5 alone.
                if (frame2Selected) {
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_6), 255));
                } else if (frame3Selected) {
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_6), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_7), 255));
                } else if (frame4Selected) {
                    image1.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_6), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_7), 255));
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_8), 255));
                } else if (frame5Selected) {
                    image3.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_6), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_7), 255));
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_8), 255));
                    image1.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_9), 255));
                } else {
                    image5.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_10), 255));
                }
                break;
            case R.id.color3:

                // For color3 the frame sequence runs down from overlay_5 to overlay_2; overlay_1
                // goes to image5 alone.
                if (frame2Selected) {
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_5), 255));
                } else if (frame3Selected) {
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_5), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_4), 255));
                } else if (frame4Selected) {
                    image1.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_5), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_4), 255));
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_3), 255));
                } else if (frame5Selected) {
                    image3.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_5), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_4), 255));
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_3), 255));
                    image1.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_2), 255));
                } else {
                    image5.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_1), 255));
                }
                break;
            case R.id.color4:

                // For color4 the frame sequence runs down from overlay_10 to overlay_7; overlay_6
                // goes to image5 alone.
                if (frame2Selected) {
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_10), 255));
                } else if (frame3Selected) {
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_10), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_9), 255));
                } else if (frame4Selected) {
                    image1.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_10), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_9), 255));
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_8), 255));
                } else if (frame5Selected) {
                    image3.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_10), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_9), 255));
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_8), 255));
                    image1.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_7), 255));
                } else {
                    image5.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_6), 255));
                }
                break;
            case R.id.color5:

                // For color5 the frame sequence is the odd overlays 1, 3, 5 and 7; overlay_9 goes
                // to image5 alone.
                if (frame2Selected) {
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_1), 255));
                } else if (frame3Selected) {
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_1), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_3), 255));
                } else if (frame4Selected) {
                    image1.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_1), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_3), 255));
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_5), 255));
                } else if (frame5Selected) {
                    image3.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_1), 255));
                    image2.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_3), 255));
                    image4.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_5), 255));
                    image1.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_7), 255));
                } else {
                    image5.setImageBitmap(
                            blendOverlay(sourceBitmap, BitmapFactory.decodeResource(getResources(),
                                    R.drawable.overlay_9), 255));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scales by the display's scaledDensity on both axes; for example, 100 x 100 with a
     * scaledDensity of 2.75 becomes 275 x 275. If anything throws, the input is returned.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap) {
        Bitmap new_bitmap = bitmap;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float scaleWidth = metrics.scaledDensity;
            float scaleHeight = metrics.scaledDensity;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            new_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        } catch (Exception ignored) {
        }
        return new_bitmap;
    }

    // Progressbr Loader
    ProgressDialog progressDialog;

    /**
     * Creates a new dialog on each call and keeps it in progressDialog for closeProgressDialog to
     * dismiss.
     */
    public void showProgressBar() {
        progressDialog = new ProgressDialog(EditActivty.this);
        progressDialog.setMessage("Ads Loading....");
        progressDialog.show();
    }

    /**
     * Must follow showProgressBar, which sets the field dismissed here.
     */
    public void closeProgressDialog() {
        progressDialog.dismiss();
    }

    // FullAd_View
    public void ad_loading() {
        // Waits 2000 ms on a Handler bound to this thread's looper, then dismisses the dialog and
        // starts SaveActivityNew with the saved path. If an ad is loaded, it is shown after the
        // start call. Both branches pass the same extras.
        showProgressBar();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                // Loaded state is checked again when the delayed runnable runs, since it can
                // change during the two seconds.
                if (interstitial.isLoaded()) {
                    String newPath = Utils.filepath;
                    Intent intent = new Intent(EditActivty.this, SaveActivityNew.class);
                    intent.putExtra("ss", newPath);
                    intent.putExtra("advalue", true);
                    EditActivty.this.startActivity(intent);
                    interstitial.show();
                } else {
                    String newPath = Utils.filepath;
                    Intent intent = new Intent(EditActivty.this, SaveActivityNew.class);
                    intent.putExtra("ss", newPath);
                    intent.putExtra("advalue", true);
                    EditActivty.this.startActivity(intent);
                }
            }
        }, 2000);
    }


    /** The listener type that DeferredCallback keeps. */
    public interface EditCallback {
    }
}
