/*
 * Runs the background-editing screen. The cut-out bitmap taken from Globle.mBitmap is shown in
 * mImage over the Background image view, and the user can swap the backdrop, apply a photo filter,
 * flip the cut-out, add stickers and save the composed MainContainer. Toolbar taps arrive in
 * onClick, which highlights one icon and shows one panel; tile taps arrive in the public
 * View-taking methods, which switch on the view id. Bundled backdrops are decoded straight from
 * drawables. Downloadable ones go through downLoadImg, which reads a cached file or offers a
 * rewarded ad whose reward starts DownloadImageFromInternet; that chain shares the frame_pos and
 * frameFile fields. Three counters show the shared interstitial, if loaded, on every third counted
 * background, filter or sticker selection.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects.ThumbnailCallback;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects.ThumbnailItem;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects.ThumbnailsAdapter;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects.ThumbnailsManager;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.sticker.StickerImageView;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.sticker.StickerView;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.CustomProgress;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.MultiTouchListener;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DeleteViewIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Acts as its own toolbar click listener and as the ThumbnailCallback handed to ThumbnailsAdapter,
 * so filter taps come back through onThumbnailClick. State passes between handlers through fields
 * rather than arguments: Edit_bit holds the current unfiltered cut-out, frame_pos and frameFile
 * carry a pending download across the rewarded-ad dialog and the async task, and the ad counters
 * persist across taps for as long as the instance lives.
 */
public class BGEditingActivity extends Activity implements View.OnClickListener, ThumbnailCallback {

    /**
     * The six toolbar icons. Each is registered with this activity in init, and every onClick case
     * first clears all six through clearColors and then paints only its own with selection_color,
     * so at most one icon is highlighted at a time.
     */
    private ImageView mIVEdit, mIVFlip, mIVEffects, mIVStickers, mIVBack, mIVSave;
    private com.xiaopo.flying.sticker.StickerView stickerView;
    private CustomDialogClass exitDialog;
    /**
     * Panels of the screen. BackgroundContainer holds the five category buttons, each category
     * container holds that category's tiles, and StickerContainer and EffectsContainer hold the
     * sticker grid and filter list. The back, effects and stickers toolbar cases each show one
     * panel and set the other panels listed here to GONE, leaving MainContainer alone;
     * MainContainer is the area the save case snapshots. The category containers are switched
     * among themselves by select_main_back.
     */
    private RelativeLayout zoomLay, MainContainer, BackgroundContainer, NatureContainer, AnimalContainer,
            RoadContainer, BeachContainer, WFContainer, StickerContainer, EffectsContainer;
    private LinearLayout rootLay;
    private FrameLayout animLay, footLay;
    private ProgressDialog progressDialog;
    private ImageView Background;
    private InterstitialAd interstitial;
    private RecyclerView thumbListView;
    /**
     * Tap counters for the interstitial. clearBGColors raises ad_bg, onThumbnailClick raises
     * ad_effect and clearStickColors raises ad_sticker; when a counter reaches 3 it is reset to 0
     * and the interstitial is shown if loaded. Example: sticker taps one and two only count, the
     * third shows the ad and the fourth starts again at 1. The reset happens even when no ad is
     * loaded, so a missed chance is not carried over.
     */
    int ad_bg = 0, ad_effect = 0, ad_sticker = 0;
    private TextSticker sticker;
    /**
     * Static, so it outlives this instance. onCreate copies the Globle.mBitmap reference into it,
     * a flip replaces it with the flipped result, and a save overwrites it with the snapshot of
     * MainContainer. Filters never write to it, which keeps it unfiltered: each filter works on a
     * fresh copy of it, so a second filter replaces the first on screen instead of stacking on it.
     */
    public static Bitmap Edit_bit;
    /**
     * Static rewarded ad used by rewarded_dialog. It is created and loaded in onCreate and
     * replaced by a new instance with a new load after every close.
     */
    public static RewardedAd rewardedAd;
    /**
     * Set to false when the rewarded ad opens and to true only in onUserEarnedReward;
     * onRewardedAdClosed reads it to choose between starting the download and showing a failure
     * toast. Closing the ad before the reward is granted therefore leaves it false.
     */
    public static boolean check_reward_status = false;
    private ImageView mImage;
    /**
     * Index of the downloadable frame currently requested. The select_*_back handlers set it to
     * the tile number minus one (animal_back3 gives 2), downLoadImg writes it again, and
     * DownloadImageFromInternet reads this field rather than a copy, both to build the URL and to
     * find the saved file.
     */
    int frame_pos = 0;
    private CustomProgress customProgress;
    /**
     * Background tiles, 27 in all. clearBGColors and clearBGColors1 remove the highlight from
     * every one of them. The first three nature tiles and the first two of each other category
     * decode a bundled drawable; the rest map to downloadable files.
     */
    private ImageView nature_back1, nature_back2, nature_back3, nature_back4, nature_back5, nature_back6, nature_back7;
    private ImageView animal_back1, animal_back2, animal_back3, animal_back4, animal_back5;
    private ImageView beach_back1, beach_back2, beach_back3, beach_back4, beach_back5;
    private ImageView road_back1, road_back2, road_back3, road_back4, road_back5;
    private ImageView wf_back1, wf_back2, wf_back3, wf_back4, wf_back5;
    /**
     * The 30 sticker tiles. sticker_frame maps stickN to index N-1 of stickerList, and
     * clearStickColors clears the highlight of all 30 before one is marked.
     */
    private ImageView stick1, stick2, stick3, stick4, stick5, stick6;
    private ImageView stick7, stick8, stick9, stick10, stick11, stick12, stick13;
    private ImageView stick14, stick15, stick16, stick17, stick18, stick19, stick20;
    private ImageView stick21, stick22, stick23, stick24, stick25, stick26, stick27;
    private ImageView stick28, stick29, stick30;
    /**
     * Corner controls attached to stickers; setUpStickerView recreates all four each time a
     * sticker is added.
     */
    public BitmapStickerIcon deleteIcon, zoomIcon, flipIcon, deleteView;
    /**
     * Static list of sticker views. onCreate replaces it with an empty list for each new instance,
     * and the save case hides the control items of each entry before the snapshot so handles are
     * not drawn into the saved image.
     */
    static List<StickerView> stickerImageViews;
    private boolean isNature = false, isAnimal = false, isBeach = false, isRoad = false, isWF = false;
    private int sti_pos = 0;
    /**
     * File that the pending or last shown downloadable frame is expected at. downLoadImg sets it
     * before deciding between the cached file and the ad offer, and onPostExecute tests only its
     * existence to tell whether the download worked, so it must name the same path that
     * downloadFileNew writes.
     */
    private File frameFile;
    /**
     * Preview drawables for the filter thumbnails, paired by position with the filters from
     * FilterPack in bindDataToAdapter: filter k gets img[k]. The array holds 16 entries, so the
     * filter pack must not yield more than 16 filters.
     */
    int img[] = {R.drawable.struck1, R.drawable.clarendon1, R.drawable.bluemess1, R.drawable.mars1,
            R.drawable.rise1, R.drawable.april1, R.drawable.amazon1, R.drawable.starlit1,
            R.drawable.whisper1, R.drawable.lime1, R.drawable.haan1, R.drawable.bluemess1,
            R.drawable.adele1, R.drawable.cruz1, R.drawable.metropolis1, R.drawable.audrey1};
    /**
     * Path below the external storage root where downloaded frames are kept, set in onCreate from
     * the package name. Every frame path here is the external root plus this string plus a name
     * such as /beach3.jpg, so it must be set before checkDownloadImg or any download runs.
     */
    private String path_downloaded;
    /**
     * Files for the downloadable tiles, built in checkDownloadImg. The number in the field name is
     * the tile, while the file name carries frame_pos, one lower: ani_file3 is animal2.jpg for
     * animal_back3, and nat_file4 is nature3.jpg for nature_back4.
     */
    File ani_file3, ani_file4, ani_file5;
    File road_file3, road_file4, road_file5;
    File beach_file3, beach_file4, beach_file5;
    File wf_file3, wf_file4, wf_file5;
    File nat_file4, nat_file5, nat_file6, nat_file7;

    static {
        // Loads the native library once, when the class is first initialised and before any
        // instance exists, so the native image processing behind the photo filter library is in
        // place before thumbnails or filters are processed.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Holds the same 30 sticker drawable ids as stickerList, in the same order, filled in init.
     */
    int testArray[] = new int[30];
    /**
     * Sticker drawables in tile order; the index is sti_pos, so sticker1 sits at 0 and sticker30
     * at 29. initializeSticker reads from this list, so its order must match the tiles.
     */
    private List<Integer> stickerList = new ArrayList<>();
    /**
     * Static load callback with empty bodies; the outcome of a load is only seen later through
     * rewardedAd.isLoaded().
     */
    public static RewardedAdLoadCallback adLoadCallback;
    public String innerstialIDFB = "";
    private com.facebook.ads.InterstitialAd interstitialAd_fb;
    boolean isFbLoaded = false;

    /**
     * Binds every view this activity uses and fills the sticker id tables. It must run after
     * setContentView, since findViewById searches the current layout, and before checkDownloadImg
     * and any click, which use these fields.
     */
    private void init() {
        mIVEdit = findViewById(R.id.iv_edit);
        mIVFlip = findViewById(R.id.iv_flip);
        mIVEffects = findViewById(R.id.iv_effects);
        mIVStickers = findViewById(R.id.iv_stickers);
        mIVBack = findViewById(R.id.iv_back);
        mIVSave = findViewById(R.id.iv_save);
        // **** Nature ****//****** Animal ****//
        nature_back1 = findViewById(R.id.nature_back1);
        nature_back2 = findViewById(R.id.nature_back2);
        nature_back3 = findViewById(R.id.nature_back3);
        nature_back4 = findViewById(R.id.nature_back4);
        nature_back5 = findViewById(R.id.nature_back5);
        nature_back6 = findViewById(R.id.nature_back6);
        nature_back7 = findViewById(R.id.nature_back7);
        animal_back1 = findViewById(R.id.animal_back1);
        animal_back2 = findViewById(R.id.animal_back2);
        animal_back3 = findViewById(R.id.animal_back3);
        animal_back4 = findViewById(R.id.animal_back4);
        animal_back5 = findViewById(R.id.animal_back5);
        road_back1 = findViewById(R.id.road_back1);
        road_back2 = findViewById(R.id.road_back2);
        road_back3 = findViewById(R.id.road_back3);
        road_back4 = findViewById(R.id.road_back4);
        road_back5 = findViewById(R.id.road_back5);
        beach_back1 = findViewById(R.id.beach_back1);
        beach_back2 = findViewById(R.id.beach_back2);
        beach_back3 = findViewById(R.id.beach_back3);
        beach_back4 = findViewById(R.id.beach_back4);
        beach_back5 = findViewById(R.id.beach_back5);
        wf_back1 = findViewById(R.id.wf_back1);
        wf_back2 = findViewById(R.id.wf_back2);
        wf_back3 = findViewById(R.id.wf_back3);
        wf_back4 = findViewById(R.id.wf_back4);
        wf_back5 = findViewById(R.id.wf_back5);
        stick1 = findViewById(R.id.stick1);
        stick2 = findViewById(R.id.stick2);
        stick3 = findViewById(R.id.stick3);
        stick4 = findViewById(R.id.stick4);
        stick5 = findViewById(R.id.stick5);
        stick6 = findViewById(R.id.stick6);
        stick7 = findViewById(R.id.stick7);
        stick8 = findViewById(R.id.stick8);
        stick9 = findViewById(R.id.stick9);
        stick10 = findViewById(R.id.stick10);
        stick11 = findViewById(R.id.stick11);
        stick12 = findViewById(R.id.stick12);
        stick13 = findViewById(R.id.stick13);
        stick14 = findViewById(R.id.stick14);
        stick15 = findViewById(R.id.stick15);
        stick16 = findViewById(R.id.stick16);
        stick17 = findViewById(R.id.stick17);
        stick18 = findViewById(R.id.stick18);
        stick19 = findViewById(R.id.stick19);
        stick20 = findViewById(R.id.stick20);
        stick21 = findViewById(R.id.stick21);
        stick22 = findViewById(R.id.stick22);
        stick23 = findViewById(R.id.stick23);
        stick24 = findViewById(R.id.stick24);
        stick25 = findViewById(R.id.stick25);
        stick26 = findViewById(R.id.stick26);
        stick27 = findViewById(R.id.stick27);
        stick28 = findViewById(R.id.stick28);
        stick29 = findViewById(R.id.stick29);
        stick30 = findViewById(R.id.stick30);
        // Slot i holds stickerN with N equal to i + 1.
        testArray[0] = R.drawable.sticker1;
        testArray[1] = R.drawable.sticker2;
        testArray[2] = R.drawable.sticker3;
        testArray[3] = R.drawable.sticker4;
        testArray[4] = R.drawable.sticker5;
        testArray[5] = R.drawable.sticker6;
        testArray[6] = R.drawable.sticker7;
        testArray[7] = R.drawable.sticker8;
        testArray[8] = R.drawable.sticker9;
        testArray[9] = R.drawable.sticker10;
        testArray[10] = R.drawable.sticker11;
        testArray[11] = R.drawable.sticker12;
        testArray[12] = R.drawable.sticker13;
        testArray[13] = R.drawable.sticker14;
        testArray[14] = R.drawable.sticker15;
        testArray[15] = R.drawable.sticker16;
        testArray[16] = R.drawable.sticker17;
        testArray[17] = R.drawable.sticker18;
        testArray[18] = R.drawable.sticker19;
        testArray[19] = R.drawable.sticker20;
        testArray[20] = R.drawable.sticker21;
        testArray[21] = R.drawable.sticker22;
        testArray[22] = R.drawable.sticker23;
        testArray[23] = R.drawable.sticker24;
        testArray[24] = R.drawable.sticker25;
        testArray[25] = R.drawable.sticker26;
        testArray[26] = R.drawable.sticker27;
        testArray[27] = R.drawable.sticker28;
        testArray[28] = R.drawable.sticker29;
        testArray[29] = R.drawable.sticker30;
        // Appended in order, so a list position equals the tile number minus one.
        stickerList.add(R.drawable.sticker1);
        stickerList.add(R.drawable.sticker2);
        stickerList.add(R.drawable.sticker3);
        stickerList.add(R.drawable.sticker4);
        stickerList.add(R.drawable.sticker5);
        stickerList.add(R.drawable.sticker6);
        stickerList.add(R.drawable.sticker7);
        stickerList.add(R.drawable.sticker8);
        stickerList.add(R.drawable.sticker9);
        stickerList.add(R.drawable.sticker10);
        stickerList.add(R.drawable.sticker11);
        stickerList.add(R.drawable.sticker12);
        stickerList.add(R.drawable.sticker13);
        stickerList.add(R.drawable.sticker14);
        stickerList.add(R.drawable.sticker15);
        stickerList.add(R.drawable.sticker16);
        stickerList.add(R.drawable.sticker17);
        stickerList.add(R.drawable.sticker18);
        stickerList.add(R.drawable.sticker19);
        stickerList.add(R.drawable.sticker20);
        stickerList.add(R.drawable.sticker21);
        stickerList.add(R.drawable.sticker22);
        stickerList.add(R.drawable.sticker23);
        stickerList.add(R.drawable.sticker24);
        stickerList.add(R.drawable.sticker25);
        stickerList.add(R.drawable.sticker26);
        stickerList.add(R.drawable.sticker27);
        stickerList.add(R.drawable.sticker28);
        stickerList.add(R.drawable.sticker29);
        stickerList.add(R.drawable.sticker30);
        Background = findViewById(R.id.background);
        zoomLay = findViewById(R.id.ZoomPan_Layout);
        MainContainer = findViewById(R.id.container);
        BackgroundContainer = findViewById(R.id.background_main_container);
        NatureContainer = findViewById(R.id.background_nature_container);
        AnimalContainer = findViewById(R.id.background_animal_container);
        RoadContainer = findViewById(R.id.background_road_container);
        BeachContainer = findViewById(R.id.background_beach_container);
        WFContainer = findViewById(R.id.background_wf_container);
        StickerContainer = findViewById(R.id.sticker_container);
        EffectsContainer = findViewById(R.id.effects_lay);
        rootLay = findViewById(R.id.rootRelative);
        animLay = findViewById(R.id.bg_bottom_lay);
        footLay = findViewById(R.id.bg_footer_lay);
        stickerView = findViewById(R.id.sticker_view);

        // A fresh MultiTouchListener lets the user move and scale the zoom layout. The stickers
        // toolbar case removes it so touches reach the sticker view, and the back, flip and
        // effects cases attach a new one again.
        zoomLay.setOnTouchListener(new MultiTouchListener());

        mIVEdit.setOnClickListener(this);
        mIVFlip.setOnClickListener(this);
        mIVEffects.setOnClickListener(this);
        mIVStickers.setOnClickListener(this);
        mIVBack.setOnClickListener(this);
        mIVSave.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_editing);
        // Example: with package name p this gives /Android/data/p/Download/EchoBgs, which each
        // file path then appends to the external storage root.
        path_downloaded = "/Android/data/" + getApplicationContext().getPackageName() + "/Download/EchoBgs";
        // The list is static, so each new instance starts it empty rather than keeping views of an
        // earlier one.
        stickerImageViews = new ArrayList<>();
        // The bitmap is shared by reference; a null Globle.mBitmap leaves mImage empty and makes
        // the flip case skip flipping.
        Edit_bit = Globle.mBitmap;
        mImage = findViewById(R.id.image);
        mImage.setImageBitmap(Edit_bit);
        // Creating and loading the rewarded ad here gives it time to load before rewarded_dialog
        // checks isLoaded. Nothing waits on the load; if it has not finished, the dialog's button
        // reports that no ad is available.
        rewardedAd = new RewardedAd(BGEditingActivity.this, getResources().getString(R.string.ADMOB_REWARDED_ID));
        adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {

            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {

            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        // Order matters: init binds the tile views that checkDownloadImg changes, and loadFullAd
        // creates the interstitial that later clicks test with isLoaded.
        init();
        checkDownloadImg();
        loadFullAd();
        // The exit dialog is built once and shown by onBackPressed; the transparent window
        // background leaves only the dialog's own layout visible.
        exitDialog = new CustomDialogClass(BGEditingActivity.this, "BGEDIT");
        exitDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds the file for each downloadable tile and, for every file already on disk, clears that
     * tile's foreground to mark it as downloaded. Tile and file numbers differ by one, as with
     * nature_back4 and nature3.jpg. View.setForeground exists only from API 23, so on older
     * devices the foregrounds are left as they are.
     */
    private void checkDownloadImg() {
        nat_file4 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/nature3" + ".jpg");
        nat_file5 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/nature4" + ".jpg");
        nat_file6 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/nature5" + ".jpg");
        nat_file7 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/nature6" + ".jpg");
        ani_file3 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/animal2" + ".jpg");
        ani_file4 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/animal3" + ".jpg");
        ani_file5 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/animal4" + ".jpg");
        road_file3 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/road2" + ".jpg");
        road_file4 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/road3" + ".jpg");
        road_file5 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/road4" + ".jpg");
        beach_file3 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/beach2" + ".jpg");
        beach_file4 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/beach3" + ".jpg");
        beach_file5 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/beach4" + ".jpg");
        wf_file3 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/waterfal2" + ".jpg");
        wf_file4 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/waterfal3" + ".jpg");
        wf_file5 = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/waterfal4" + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (nat_file4.exists()) {
                nature_back4.setForeground(null);
            }
            if (nat_file5.exists()) {
                nature_back5.setForeground(null);
            }
            if (nat_file6.exists()) {
                nature_back6.setForeground(null);
            }
            if (nat_file7.exists()) {
                nature_back7.setForeground(null);
            }
            if (ani_file3.exists()) {
                animal_back3.setForeground(null);
            }
            if (ani_file4.exists()) {
                animal_back4.setForeground(null);
            }
            if (ani_file5.exists()) {
                animal_back5.setForeground(null);
            }
            if (road_file3.exists()) {
                road_back3.setForeground(null);
            }
            if (road_file4.exists()) {
                road_back4.setForeground(null);
            }
            if (road_file5.exists()) {
                road_back5.setForeground(null);
            }
            if (beach_file3.exists()) {
                beach_back3.setForeground(null);
            }
            if (beach_file4.exists()) {
                beach_back4.setForeground(null);
            }
            if (beach_file5.exists()) {
                beach_back5.setForeground(null);
            }
            if (wf_file3.exists()) {
                wf_back3.setForeground(null);
            }
            if (wf_file4.exists()) {
                wf_back4.setForeground(null);
            }
            if (wf_file5.exists()) {
                wf_back5.setForeground(null);
            }
        }
    }

    /**
     * Dispatches the six toolbar icons. Each case calls clearColors before highlighting its own
     * icon; ids not listed fall through the switch with no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the category chooser and hides the category, sticker and effects panels, so
            // the user picks a category first through select_main_back.
            case R.id.iv_back:
                clearColors();
                mIVBack.setBackgroundColor(getResources().getColor(R.color.selection_color));
                BackgroundContainer.setVisibility(View.VISIBLE);
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.GONE);
                StickerContainer.setVisibility(View.GONE);
                EffectsContainer.setVisibility(View.GONE);
                zoomLay.setOnTouchListener(new MultiTouchListener());
                break;
            // Returns to EraseActivity with the BG extra set and finishes this screen. The
            // interstitial is requested after finish and shows only if it is already loaded.
            case R.id.iv_edit:
                clearColors();
                mIVEdit.setBackgroundColor(getResources().getColor(R.color.selection_color));
                Intent i = new Intent(BGEditingActivity.this, EraseActivity.class);
                i.putExtra("BG", true);
                startActivity(i);
                finish();
                callAdmobAD();
                break;
            // Replaces Edit_bit with its flipped version and shows it. Because Edit_bit is the
            // unfiltered bitmap, any filter on mImage is replaced by the plain flipped image; a
            // later filter then works on the flipped bitmap.
            case R.id.iv_flip:
                clearColors();
                mIVFlip.setBackgroundColor(getResources().getColor(R.color.selection_color));
                if (Edit_bit != null) {
                    Edit_bit = Utils.flipImage(getApplicationContext(), Edit_bit);
                }
                mImage.setImageBitmap(Edit_bit);
                zoomLay.setOnTouchListener(new MultiTouchListener());
                break;
            // Shows the filter list; intializeEffects rebuilds its layout manager and adapter on
            // every tap.
            case R.id.iv_effects:
                clearColors();
                mIVEffects.setBackgroundColor(getResources().getColor(R.color.selection_color));
                EffectsContainer.setVisibility(View.VISIBLE);
                BackgroundContainer.setVisibility(View.GONE);
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.GONE);
                StickerContainer.setVisibility(View.GONE);
                intializeEffects();
                zoomLay.setOnTouchListener(new MultiTouchListener());
                break;
            // Shows the sticker grid; removing the touch listener from zoomLay stops the layout
            // from moving while stickers are handled.
            case R.id.iv_stickers:
                clearColors();
                mIVStickers.setBackgroundColor(getResources().getColor(R.color.selection_color));
                StickerContainer.setVisibility(View.VISIBLE);
                BackgroundContainer.setVisibility(View.GONE);
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.GONE);
                EffectsContainer.setVisibility(View.GONE);
                zoomLay.setOnTouchListener(null);
                break;
            // Saves what MainContainer shows. Sticker controls are hidden first so the snapshot
            // holds only the images; the snapshot replaces Edit_bit, and on a successful store the
            // temp folder is deleted and SaveActivityNew is opened with Utils.filepath. This
            // activity stays open. A failed store only shows a toast.
            case R.id.iv_save:
                clearColors();
                mIVSave.setBackgroundColor(getResources().getColor(R.color.selection_color));
                for (StickerView stickerImageView : stickerImageViews) {
                    stickerImageView.setControlItemsHidden(true);
                }
                stickerView.setControlItemsHidden(true);
                Edit_bit = Utils.getBitmapOfView(MainContainer);
                if (Utils.storeFinalBitmap(BGEditingActivity.this, Edit_bit)) {
                    File directory;
                    // From API 30 the temp folder lives under the app's external files directory,
                    // before that under the external storage root; either way it is
                    // echomirroronex/temp/ below that base. A failed delete is only logged and the
                    // save goes on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        directory = getExternalFilesDir(null);
                    } else {
                        directory = Environment.getExternalStorageDirectory();
                    }
                    directory = new File(directory.getPath() + "/echomirroronex/temp/");
                    try {
                        FileUtils.deleteDirectory(directory);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // With an ad ready, ad_loading waits two seconds behind a progress dialog
                    // before opening the save screen and the ad; otherwise the save screen opens
                    // at once with advalue false.
                    if (interstitial.isLoaded()) {
                        ad_loading();
                    } else {
                        Intent share_intent = new Intent(this, SaveActivityNew.class);
                        share_intent.putExtra("ss", Utils.filepath);
                        share_intent.putExtra("advalue", false);
                        startActivity(share_intent);
                    }
                } else {
                    Toast.makeText(BGEditingActivity.this, "Something Wrong", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Removes the highlight from all six toolbar icons. Each
     * onClick case calls it before marking its own icon.
     */
    private void clearColors() {
        mIVFlip.setBackgroundColor(Color.TRANSPARENT);
        mIVEdit.setBackgroundColor(Color.TRANSPARENT);
        mIVEffects.setBackgroundColor(Color.TRANSPARENT);
        mIVStickers.setBackgroundColor(Color.TRANSPARENT);
        mIVBack.setBackgroundColor(Color.TRANSPARENT);
        mIVSave.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Shows a short toast naming the first visible category container, checked in the order
     * nature, animal, beach, road, waterfall; if none is visible nothing is shown.
     */
    private void getVisibilityLay() {
        if (NatureContainer.getVisibility() == View.VISIBLE) {
            Toast.makeText(getApplicationContext(), "nature", Toast.LENGTH_SHORT).show();
        } else if (AnimalContainer.getVisibility() == View.VISIBLE) {
            Toast.makeText(getApplicationContext(), "Animal", Toast.LENGTH_SHORT).show();
        } else if (BeachContainer.getVisibility() == View.VISIBLE) {
            Toast.makeText(getApplicationContext(), "Beach", Toast.LENGTH_SHORT).show();
        } else if (RoadContainer.getVisibility() == View.VISIBLE) {
            Toast.makeText(getApplicationContext(), "Road", Toast.LENGTH_SHORT).show();
        } else if (WFContainer.getVisibility() == View.VISIBLE) {
            Toast.makeText(getApplicationContext(), "WF", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the five category containers while leaving BackgroundContainer and the other panels as
     * they are.
     */
    private void inVisibleLayouts() {
        NatureContainer.setVisibility(View.GONE);
        AnimalContainer.setVisibility(View.GONE);
        RoadContainer.setVisibility(View.GONE);
        BeachContainer.setVisibility(View.GONE);
        WFContainer.setVisibility(View.GONE);
    }

    /**
     * Each call creates a new horizontal LinearLayoutManager scrolled to the start and then
     * rebinds the adapter, so every visit to the effects panel rebuilds the thumbnails.
     */
    private void intializeEffects() {

        thumbListView = findViewById(R.id.thumbnails);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BGEditingActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        thumbListView.setLayoutManager(layoutManager);
        bindDataToAdapter();
    }

    /**
     * Shows the progress dialog, then after 2000 ms on the main thread dismisses it and opens
     * SaveActivityNew with the saved file path. Both branches open the same screen; only when the
     * interstitial is still loaded at that moment is it also shown, right after the start call.
     */
    public void ad_loading() {
        showProgressBar();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                closeProgressDialog();
                if (interstitial.isLoaded()) {
                    Intent share_intent = new Intent(BGEditingActivity.this, SaveActivityNew.class);
                    share_intent.putExtra("ss", Utils.filepath);
                    share_intent.putExtra("advalue", false);
                    startActivity(share_intent);
                    interstitial.show();
                } else {
                    Intent share_intent = new Intent(BGEditingActivity.this, SaveActivityNew.class);
                    share_intent.putExtra("ss", Utils.filepath);
                    share_intent.putExtra("advalue", false);
                    startActivity(share_intent);
                }
            }

        }, 2000);
    }

    /**
     * Posts the work to the main thread handler, so it runs after the current click returns.
     * ThumbnailsManager keeps a shared list, so it is cleared first to avoid duplicates from
     * earlier visits; each filter is then paired with its preview drawable, processThumbs returns
     * the finished thumbnails, and a new adapter is set with this activity as the callback for
     * taps.
     */
    private void bindDataToAdapter() {
        final Context context = this.getApplicationContext();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ThumbnailsManager.clearThumbs();
                List<Filter> filters = FilterPack.getFilterPack(getApplicationContext());
                int k = 0;
                for (Filter filter : filters) {
                    ThumbnailItem thumb = new ThumbnailItem();
                    // img is indexed by k in the order FilterPack returns filters: filter 0 gets
                    // struck1, filter 1 clarendon1, and so on.
                    thumb.image = BitmapFactory.decodeResource(getResources(), img[k++]);
                    thumb.filter = filter;
                    ThumbnailsManager.addThumb(thumb);

                }

                List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(context);

                ThumbnailsAdapter adapter = new ThumbnailsAdapter(thumbs, BGEditingActivity.this);
                thumbListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();


            }
        });


    }

    /**
     * Handles a tap on a sticker tile: stickN sets sti_pos to N-1, clears all tile highlights
     * while counting the tap toward ad_sticker, marks the tapped tile and adds a new sticker.
     * Tapping the same tile again adds another copy rather than removing the first.
     */
    public void sticker_frame(View view) {
        switch (view.getId()) {
            case R.id.stick1:
                sti_pos = 0;
                clearStickColors();
                stick1.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick2:
                sti_pos = 1;
                clearStickColors();
                stick2.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick3:
                sti_pos = 2;
                clearStickColors();
                stick3.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick4:
                sti_pos = 3;
                clearStickColors();
                stick4.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick5:
                sti_pos = 4;
                clearStickColors();
                stick5.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick6:
                sti_pos = 5;
                clearStickColors();
                stick6.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick7:
                sti_pos = 6;
                clearStickColors();
                stick7.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick8:
                sti_pos = 7;
                clearStickColors();
                stick8.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick9:
                sti_pos = 8;
                clearStickColors();
                stick9.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick10:
                sti_pos = 9;
                clearStickColors();
                stick10.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick11:
                sti_pos = 10;
                clearStickColors();
                stick11.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick12:
                sti_pos = 11;
                clearStickColors();
                stick12.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick13:
                sti_pos = 12;
                clearStickColors();
                stick13.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick14:
                sti_pos = 13;
                clearStickColors();
                stick14.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick15:
                sti_pos = 14;
                clearStickColors();
                stick15.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick16:
                sti_pos = 15;
                clearStickColors();
                stick16.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick17:
                sti_pos = 16;
                clearStickColors();
                stick17.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick18:
                sti_pos = 17;
                clearStickColors();
                stick18.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick19:
                sti_pos = 18;
                clearStickColors();
                stick19.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick20:
                sti_pos = 19;
                clearStickColors();
                stick20.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick21:
                sti_pos = 20;
                clearStickColors();
                stick21.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick22:
                sti_pos = 21;
                clearStickColors();
                stick22.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick23:
                sti_pos = 22;
                clearStickColors();
                stick23.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick24:
                sti_pos = 23;
                clearStickColors();
                stick24.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick25:
                sti_pos = 24;
                clearStickColors();
                stick25.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick26:
                sti_pos = 25;
                clearStickColors();
                stick26.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick27:
                sti_pos = 26;
                clearStickColors();
                stick27.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick28:
                sti_pos = 27;
                clearStickColors();
                stick28.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick29:
                sti_pos = 28;
                clearStickColors();
                stick29.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
            case R.id.stick30:
                sti_pos = 29;
                clearStickColors();
                stick30.setBackgroundResource(R.drawable.sticker_back);
                initializeSticker(sti_pos);
                break;
        }
    }

    /**
     * i must be in 0..29, the range of stickerList. A bad index throws inside the try, so nothing
     * is added and the error is only logged. setUpStickerView runs first, so the corner icons and
     * the operation listener are rebuilt for every sticker added.
     */
    private void initializeSticker(final int i) {
        StickerImageView stickerImageView = new StickerImageView(this);
        stickerImageView.setOwnerId("onex");
        try {
            stickerImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), stickerList.get(i)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setUpStickerView();
        try {
            // The drawable is wrapped in a TextSticker whose text is a single newline, with the
            // text size capped at 14 and resized; because it is a TextSticker, taps on it reach
            // the handled branch of onStickerClicked.
            stickerView.addSticker(new TextSticker(this)
                    .setDrawable(ContextCompat.getDrawable(getApplicationContext(), stickerList.get(i)))
                    .setText("\n")
                    .setMaxTextSize(14F)
                    .resizeText(), 1, 0, "STICKERS");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures stickerView before a sticker is added: the four corner icons, unlocked editing
     * with constrained movement, and the operation listener. Only the click callback has a body;
     * the other callbacks are empty.
     */
    private void setUpStickerView() {

        // Icon positions: 0 top left, 1 top right, 2 bottom left, 3 bottom right
        deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sti_close), 0);
        deleteIcon.setIconEvent(new DeleteViewIconEvent());
        zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sti_expand), 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sti_flip), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        deleteView = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sti_delete), 2);
        deleteView.setIconEvent(new DeleteIconEvent());

        // The list replaces all icons on the view: top left deletes through DeleteViewIconEvent,
        // bottom left through DeleteIconEvent, top right flips horizontally and bottom right
        // zooms.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, deleteView));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        sticker = new TextSticker(this);
        sticker.setDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_transparent_background));
        sticker.setText("");
        sticker.setTextColor(Color.BLACK);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        stickerView.setOnStickerOperationListener(new com.xiaopo.flying.sticker.StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // Only TextSticker taps are handled: the text turns red, the control handles are
                // made visible again (a save hides them), and replace with the same sticker
                // followed by invalidate redraws it.
                if (sticker instanceof TextSticker) {
                    ((TextSticker) sticker).setTextColor(Color.RED);

                    stickerView.setControlItemsHidden(false);
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }
            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }

        });

    }

    /**
     * Clears the highlight on all 30 sticker tiles and counts one sticker tap. Example: with
     * ad_sticker at 2, this call makes it 3, resets it to 0 and shows the interstitial if loaded.
     */
    private void clearStickColors() {
        ad_sticker++;
        stick1.setBackground(null);
        stick2.setBackground(null);
        stick3.setBackground(null);
        stick4.setBackground(null);
        stick5.setBackground(null);
        stick6.setBackground(null);
        stick7.setBackground(null);
        stick8.setBackground(null);
        stick9.setBackground(null);
        stick10.setBackground(null);
        stick11.setBackground(null);
        stick12.setBackground(null);
        stick13.setBackground(null);
        stick14.setBackground(null);
        stick15.setBackground(null);
        stick16.setBackground(null);
        stick17.setBackground(null);
        stick18.setBackground(null);
        stick19.setBackground(null);
        stick20.setBackground(null);
        stick21.setBackground(null);
        stick22.setBackground(null);
        stick23.setBackground(null);
        stick24.setBackground(null);
        stick25.setBackground(null);
        stick26.setBackground(null);
        stick27.setBackground(null);
        stick28.setBackground(null);
        stick29.setBackground(null);
        stick30.setBackground(null);

        if (ad_sticker == 3) {
            ad_sticker = 0;
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }

    /**
     * Creates the single interstitial used by every ad trigger and starts its first load; an
     * exception while creating or loading it is swallowed.
     */
    private void loadFullAd() {
        // Admob Add
        try {
            interstitial = new InterstitialAd(BGEditingActivity.this);
            interstitial.setAdUnitId(getResources().getString(R.string.ADMOB_FULLAD_ID));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        } catch (Exception e) {
        }
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
            }

            // Requests a new ad after each close, so isLoaded is false after a show until that new
            // load finishes and a trigger in between shows nothing.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        });
    }

    // Call ADMOB Ad
    public void callAdmobAD() {
        // Shows the interstitial only if it is loaded; any exception on the way is logged rather
        // than thrown.
        try {
            if (interstitial.isLoaded()) {
                displayInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Applies the tapped filter to a mutable ARGB_8888 copy of Edit_bit and shows only the result
     * in mImage, so Edit_bit itself is never modified and filters do not stack. A filter named
     * Haan leaves the image as it is but still counts; every third counted tap resets ad_effect
     * and shows the interstitial if loaded. A processing error is logged and the previous image
     * stays.
     */
    @Override
    public void onThumbnailClick(Filter filter) {
        if (filter != null || Globle.mBitmap != null) {
            ad_effect++;
            if (!filter.getName().equals("Haan")) {
                try {

                    mImage.setImageBitmap(filter.processFilter(Edit_bit.copy(Bitmap.Config.ARGB_8888, true)));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (ad_effect == 3) {
                ad_effect = 0;
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        }
    }

    //---------------- showing progress bar
    public void showProgressBar() {

        // Each call creates a new dialog and keeps only the newest in progressDialog, which
        // closeProgressDialog dismisses.
        progressDialog = new ProgressDialog(BGEditingActivity.this);
        progressDialog.setMessage("Ads Loading....");
        progressDialog.show();
    }

    //---------------- Close progress bar
    public void closeProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit dialog built in onCreate instead of closing the screen.
        exitDialog.show();
    }

    /**
     * Makes the view visible, then slides it from 400 px below its place up into it over 500 ms;
     * fillAfter keeps the end position.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, 400, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Slides the view 400 px down over 500 ms and keeps it there; visibility is not changed and
     * the listener callbacks are empty.
     */
    public void slideDown(View view, final int what) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, 400);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Nature tiles 1 to 3 show bundled drawables at once and count toward ad_bg through
     * clearBGColors. Tiles 4 to 7 are downloadable and pass frame_pos 3 to 6, the tile number
     * minus one; downLoadImg highlights them only when the file is already on disk.
     */
    public void select_nature_back(View view) {
        switch (view.getId()) {
            case R.id.nature_back1:
                clearBGColors();
                nature_back1.setBackgroundResource(R.drawable.bg_back);
                Background.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.nature1));
                break;
            case R.id.nature_back2:
                clearBGColors();
                nature_back2.setBackgroundResource(R.drawable.bg_back);
                Background.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.nature2));
                break;
            case R.id.nature_back3:
                clearBGColors();
                nature_back3.setBackgroundResource(R.drawable.bg_back);
                Background.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.nature3));
                break;
            case R.id.nature_back4:
                frame_pos = 3;
                downLoadImg(frame_pos, Globle.NATURE_CATEGORY);
                break;
            case R.id.nature_back5:
                frame_pos = 4;
                downLoadImg(frame_pos, Globle.NATURE_CATEGORY);
                break;
            case R.id.nature_back6:
                frame_pos = 5;
                downLoadImg(frame_pos, Globle.NATURE_CATEGORY);
                break;
            case R.id.nature_back7:
                frame_pos = 6;
                downLoadImg(frame_pos, Globle.NATURE_CATEGORY);
                break;
        }
    }

    /**
     * Animal tiles 1 and 2 are bundled; tiles 3 to 5 go to downLoadImg with frame_pos 2 to 4, the
     * tile number minus one.
     */
    public void select_animal_back(View view) {
        switch (view.getId()) {
            case R.id.animal_back1:
                clearBGColors();
                animal_back1.setBackgroundResource(R.drawable.bg_back);
                Background.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ani1));
                break;
            case R.id.animal_back2:
                clearBGColors();
                animal_back2.setBackgroundResource(R.drawable.bg_back);
                Background.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ani2));
                break;
            case R.id.animal_back3:
                frame_pos = 2;
                downLoadImg(frame_pos, Globle.ANIMAL_CATEGORY);
                break;
            case R.id.animal_back4:
                frame_pos = 3;
                downLoadImg(frame_pos, Globle.ANIMAL_CATEGORY);
                break;
            case R.id.animal_back5:
                frame_pos = 4;
                downLoadImg(frame_pos, Globle.ANIMAL_CATEGORY);
                break;
        }
    }

    /**
     * Shows one category container and hides the other four: main_back1 nature, main_back2 animal,
     * main_back3 beach, main_back4 road, main_back5 waterfall. BackgroundContainer stays visible,
     * so the category buttons remain available.
     */
    public void select_main_back(View view) {
        switch (view.getId()) {
            case R.id.main_back1:
                NatureContainer.setVisibility(View.VISIBLE);
                WFContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                break;
            case R.id.main_back2:
                NatureContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.main_back3:
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.main_back4:
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.main_back5:
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Same pattern as the animal tiles: beach tiles 1 and 2 are bundled, tiles 3 to 5 request
     * frame_pos 2 to 4.
     */
    public void select_beach_back(View view) {
        switch (view.getId()) {
            case R.id.beach_back1:
                clearBGColors();
                beach_back1.setBackgroundResource(R.drawable.bg_back);
                Background.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.beach1));
                break;
            case R.id.beach_back2:
                clearBGColors();
                beach_back2.setBackgroundResource(R.drawable.bg_back);
                Background.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.beach2));
                break;
            case R.id.beach_back3:
                frame_pos = 2;
                downLoadImg(frame_pos, Globle.BEACH_CATEGORY);
                break;
            case R.id.beach_back4:
                frame_pos = 3;
                downLoadImg(frame_pos, Globle.BEACH_CATEGORY);
                break;
            case R.id.beach_back5:
                frame_pos = 4;
                downLoadImg(frame_pos, Globle.BEACH_CATEGORY);
                break;
        }
    }

    /**
     * Road tiles 1 and 2 are bundled, tiles 3 to 5 request frame_pos 2 to 4.
     */
    public void select_road_back(View view) {
        switch (view.getId()) {
            case R.id.road_back1:
                clearBGColors();
                road_back1.setBackgroundResource(R.drawable.bg_back);
                Background.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.road1));
                break;
            case R.id.road_back2:
                clearBGColors();
                road_back2.setBackgroundResource(R.drawable.bg_back);
                Background.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.road2));
                break;
            case R.id.road_back3:
                frame_pos = 2;
                downLoadImg(frame_pos, Globle.ROAD_CATEGORY);
                break;
            case R.id.road_back4:
                frame_pos = 3;
                downLoadImg(frame_pos, Globle.ROAD_CATEGORY);
                break;
            case R.id.road_back5:
                frame_pos = 4;
                downLoadImg(frame_pos, Globle.ROAD_CATEGORY);
                break;
        }
    }

    /**
     * Waterfall tiles 1 and 2 are bundled, tiles 3 to 5 request frame_pos 2 to 4, stored under the
     * waterfal prefix.
     */
    public void select_wf_back(View view) {
        switch (view.getId()) {
            case R.id.wf_back1:
                clearBGColors();
                wf_back1.setBackgroundResource(R.drawable.bg_back);
                Background.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.waterfal1));
                break;
            case R.id.wf_back2:
                clearBGColors();
                wf_back2.setBackgroundResource(R.drawable.bg_back);
                Background.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.waterfal2));
                break;
            case R.id.wf_back3:
                frame_pos = 2;
                downLoadImg(frame_pos, Globle.WATERFAL_CATEGORY);
                break;
            case R.id.wf_back4:
                frame_pos = 3;
                downLoadImg(frame_pos, Globle.WATERFAL_CATEGORY);
                break;
            case R.id.wf_back5:
                frame_pos = 4;
                downLoadImg(frame_pos, Globle.WATERFAL_CATEGORY);
                break;
        }
    }

    // category: 1 nature, 2 animal, 3 beach, 4 road, 5 waterfall
    @TargetApi(Build.VERSION_CODES.M)
    public void downLoadImg(int frame_pos, int category) {
        // Shows a frame from disk if it is there; otherwise it offers a rewarded ad that leads to
        // the download. The branches differ only in the file prefix: 1 nature, 2 animal, 3 beach,
        // 4 road, 5 waterfal. Example: category 2 with frame_pos 3 reads <external
        // root><path_downloaded>/animal3.jpg. frameFile is left pointing at that file for the
        // download task to test later. A category outside 1-5 does nothing.
        if (category == Globle.NATURE_CATEGORY) {
            try {
                frameFile = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/nature" + frame_pos + ".jpg");
                if (frameFile.exists()) {
                    // A cached file is shown right away; clearDownloadBGs highlights its tile and
                    // counts toward ad_bg like a bundled tile.
                    clearDownloadBGs(frame_pos, category);
                    Background.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/nature" + frame_pos + ".jpg"));
                } else {
                    // Without a connection no ad is offered and only a toast is shown.
                    if (Utils.isConnectingToInternet(getApplicationContext())) {
                        try {
                            // The parameter shadows the field, so the field is written explicitly;
                            // the download task started after the ad reads the field.
                            this.frame_pos = frame_pos;
                            rewarded_dialog(category);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category == Globle.ANIMAL_CATEGORY) {
            try {
                frameFile = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/animal" + frame_pos + ".jpg");
                if (frameFile.exists()) {
                    clearDownloadBGs(frame_pos, category);
                    Background.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/animal" + frame_pos + ".jpg"));
                } else {
                    if (Utils.isConnectingToInternet(getApplicationContext())) {
                        try {
                            this.frame_pos = frame_pos;
                            rewarded_dialog(category);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category == Globle.BEACH_CATEGORY) {
            try {
                frameFile = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/beach" + frame_pos + ".jpg");
                if (frameFile.exists()) {
                    clearDownloadBGs(frame_pos, category);
                    Background.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/beach" + frame_pos + ".jpg"));
                } else {
                    if (Utils.isConnectingToInternet(getApplicationContext())) {
                        try {
                            this.frame_pos = frame_pos;
                            rewarded_dialog(category);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category == Globle.ROAD_CATEGORY) {
            try {
                frameFile = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/road" + frame_pos + ".jpg");
                if (frameFile.exists()) {
                    clearDownloadBGs(frame_pos, category);
                    Background.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/road" + frame_pos + ".jpg"));
                } else {
                    if (Utils.isConnectingToInternet(getApplicationContext())) {
                        try {
                            this.frame_pos = frame_pos;
                            rewarded_dialog(category);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category == Globle.WATERFAL_CATEGORY) {
            try {
                frameFile = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/waterfal" + frame_pos + ".jpg");
                if (frameFile.exists()) {
                    clearDownloadBGs(frame_pos, category);
                    Background.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/waterfal" + frame_pos + ".jpg"));
                } else {
                    if (Utils.isConnectingToInternet(getApplicationContext())) {
                        try {
                            this.frame_pos = frame_pos;
                            rewarded_dialog(category);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one downloadable frame off the main thread. The category is fixed at construction,
     * while frame_pos is read from the activity field when doInBackground runs. doInBackground
     * always returns null; onPostExecute works from the file on disk instead of the result.
     */
    public class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        Bitmap download_bitmap;
        int _category;
        public DownloadImageFromInternet(int category) {
            _category = category;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // CustomProgress is a shared instance; it is shown here on the main thread and hidden
            // in onPostExecute if still showing.
            customProgress = CustomProgress.getInstance();
            customProgress.showProgress(BGEditingActivity.this, "DownLoading..", true);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            if(frame_pos == 1) {

            } else {
                if (_category == Globle.NATURE_CATEGORY) {
                    if(frame_pos==3){
                        // Only this nature frame is fetched under a .png name; downloadFileNew
                        // still saves it as nature3.jpg, the name downLoadImg and onPostExecute
                        // look for.
                        downloadFileNew("http://cdn.example/EchoMirror/nature/nature" + frame_pos + ".png", frame_pos, Globle.NATURE_CATEGORY);
                    }else{
                        downloadFileNew("http://cdn.example/EchoMirror/nature/nature" + frame_pos + ".jpg", frame_pos, Globle.NATURE_CATEGORY);
                    }
                } else if (_category == Globle.ANIMAL_CATEGORY) {
                    downloadFileNew("http://cdn.example/EchoMirror/animal/animal" + frame_pos + ".jpg", frame_pos, Globle.ANIMAL_CATEGORY);
                } else if (_category == Globle.BEACH_CATEGORY) {
                    downloadFileNew("http://cdn.example/EchoMirror/beach/beach" + frame_pos + ".jpg", frame_pos, Globle.BEACH_CATEGORY);
                } else if (_category == Globle.ROAD_CATEGORY) {
                    downloadFileNew("http://cdn.example/EchoMirror/road/road" + frame_pos + ".jpg", frame_pos, Globle.ROAD_CATEGORY);
                } else if (_category == Globle.WATERFAL_CATEGORY) {
                    downloadFileNew("http://cdn.example/EchoMirror/waterfal/waterfal" + frame_pos + ".jpg", frame_pos, Globle.WATERFAL_CATEGORY);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // If the activity is closing, the task returns before touching any view or the
            // progress.
            if (isFinishing()) {
                return;
            }
            if (customProgress.showing()) {
                customProgress.hideProgress();
            }
            // frameFile is the field that downLoadImg pointed at the expected local file. It uses
            // the same folder, prefix and frame_pos that downloadFileNew writes to.
            // downloadFileNew returns nothing, so this existence check is the only sign that the
            // download worked.
            if (frameFile.exists()) {
                if (_category == Globle.NATURE_CATEGORY) {
                    download_bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/nature" + frame_pos + ".jpg");
                } else if (_category == Globle.ANIMAL_CATEGORY) {
                    download_bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/animal" + frame_pos + ".jpg");
                } else if (_category == Globle.BEACH_CATEGORY) {
                    download_bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/beach" + frame_pos + ".jpg");
                } else if (_category == Globle.ROAD_CATEGORY) {
                    download_bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/road" + frame_pos + ".jpg");
                } else if (_category == Globle.WATERFAL_CATEGORY) {
                    download_bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/waterfal" + frame_pos + ".jpg");
                }
                Background.setImageBitmap(download_bitmap);
                // When online, the tile is highlighted through clearDownloadBGs1, which does not
                // count toward ad_bg, and its foreground is cleared to mark it downloaded; errors
                // there are logged and the new background stays.
                if (Utils.isConnectingToInternet(getApplicationContext())) {
                    try {
                        clearDownloadBGs1(frame_pos, _category);
                        clearForegroundBGs(frame_pos, _category);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A missing file after the task means the download did not complete; the tile
                // keeps its foreground and the old background stays.
                Toast.makeText(getApplicationContext(), "Connect to internet & apply this theme", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Clears the highlight on all 27 background tiles and counts one background selection; callers
     * set a highlight right after, so one tile ends up marked. Example: with ad_bg at 2, this call
     * makes it 3, resets it to 0 and shows the interstitial if loaded.
     */
    private void clearBGColors() {
        ad_bg++;
        nature_back1.setBackground(null);
        nature_back2.setBackground(null);
        nature_back3.setBackground(null);
        nature_back4.setBackground(null);
        nature_back5.setBackground(null);
        nature_back6.setBackground(null);
        nature_back7.setBackground(null);
        animal_back1.setBackground(null);
        animal_back2.setBackground(null);
        animal_back3.setBackground(null);
        animal_back4.setBackground(null);
        animal_back5.setBackground(null);
        road_back1.setBackground(null);
        road_back2.setBackground(null);
        road_back3.setBackground(null);
        road_back4.setBackground(null);
        road_back5.setBackground(null);
        beach_back1.setBackground(null);
        beach_back2.setBackground(null);
        beach_back3.setBackground(null);
        beach_back4.setBackground(null);
        beach_back5.setBackground(null);
        wf_back1.setBackground(null);
        wf_back2.setBackground(null);
        wf_back3.setBackground(null);
        wf_back4.setBackground(null);
        wf_back5.setBackground(null);
        if (ad_bg == 3) {
            ad_bg = 0;
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }

    /**
     * Same clearing as clearBGColors without touching ad_bg; used after a finished download, so
     * that selection does not raise the counter.
     */
    private void clearBGColors1() {
        nature_back1.setBackground(null);
        nature_back2.setBackground(null);
        nature_back3.setBackground(null);
        nature_back4.setBackground(null);
        nature_back5.setBackground(null);
        nature_back6.setBackground(null);
        nature_back7.setBackground(null);
        animal_back1.setBackground(null);
        animal_back2.setBackground(null);
        animal_back3.setBackground(null);
        animal_back4.setBackground(null);
        animal_back5.setBackground(null);
        road_back1.setBackground(null);
        road_back2.setBackground(null);
        road_back3.setBackground(null);
        road_back4.setBackground(null);
        road_back5.setBackground(null);
        beach_back1.setBackground(null);
        beach_back2.setBackground(null);
        beach_back3.setBackground(null);
        beach_back4.setBackground(null);
        beach_back5.setBackground(null);
        wf_back1.setBackground(null);
        wf_back2.setBackground(null);
        wf_back3.setBackground(null);
        wf_back4.setBackground(null);
        wf_back5.setBackground(null);
    }

    /**
     * Highlights the tile for a cached downloadable frame. The tile is one past frame_pos: nature
     * 3 to 6 maps to nature_back4 to nature_back7, and the other categories map 2 to 4 onto tiles
     * 3 to 5. A value outside those ranges clears and highlights nothing; a matching one clears
     * all tiles first and counts toward ad_bg.
     */
    private void clearDownloadBGs(int frame_pos1, int category) {
        if (category == Globle.NATURE_CATEGORY) {
            if (frame_pos1 == 3) {
                clearBGColors();
                nature_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 4) {
                clearBGColors();
                nature_back5.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 5) {
                clearBGColors();
                nature_back6.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 6) {
                clearBGColors();
                nature_back7.setBackgroundResource(R.drawable.bg_back);
            }

        } else if (category == Globle.ANIMAL_CATEGORY) {

            if (frame_pos1 == 2) {
                clearBGColors();
                animal_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 3) {
                clearBGColors();
                animal_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 4) {
                clearBGColors();
                animal_back5.setBackgroundResource(R.drawable.bg_back);
            }

        } else if (category == Globle.ROAD_CATEGORY) {
            if (frame_pos1 == 2) {
                clearBGColors();
                road_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 3) {
                clearBGColors();
                road_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 4) {
                clearBGColors();
                road_back5.setBackgroundResource(R.drawable.bg_back);
            }
        } else if (category == Globle.BEACH_CATEGORY) {
            if (frame_pos1 == 2) {
                clearBGColors();
                beach_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 3) {
                clearBGColors();
                beach_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 4) {
                clearBGColors();
                beach_back5.setBackgroundResource(R.drawable.bg_back);
            }
        } else if (category == Globle.WATERFAL_CATEGORY) {
            if (frame_pos1 == 2) {
                clearBGColors();
                wf_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 3) {
                clearBGColors();
                wf_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 4) {
                clearBGColors();
                wf_back5.setBackgroundResource(R.drawable.bg_back);
            }
        }
    }

    /**
     * Same mapping as clearDownloadBGs, but clears through clearBGColors1 so ad_bg is not raised.
     */
    private void clearDownloadBGs1(int frame_pos1, int category) {
        if (category == Globle.NATURE_CATEGORY) {
            if (frame_pos1 == 3) {
                clearBGColors1();
                nature_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 4) {
                clearBGColors1();
                nature_back5.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 5) {
                clearBGColors1();
                nature_back6.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 6) {
                clearBGColors1();
                nature_back7.setBackgroundResource(R.drawable.bg_back);
            }

        } else if (category == Globle.ANIMAL_CATEGORY) {

            if (frame_pos1 == 2) {
                clearBGColors1();
                animal_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 3) {
                clearBGColors1();
                animal_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 4) {
                clearBGColors1();
                animal_back5.setBackgroundResource(R.drawable.bg_back);
            }

        } else if (category == Globle.ROAD_CATEGORY) {
            if (frame_pos1 == 2) {
                clearBGColors1();
                road_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 3) {
                clearBGColors1();
                road_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 4) {
                clearBGColors1();
                road_back5.setBackgroundResource(R.drawable.bg_back);
            }
        } else if (category == Globle.BEACH_CATEGORY) {
            if (frame_pos1 == 2) {
                clearBGColors1();
                beach_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 3) {
                clearBGColors1();
                beach_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 4) {
                clearBGColors1();
                beach_back5.setBackgroundResource(R.drawable.bg_back);
            }
        } else if (category == Globle.WATERFAL_CATEGORY) {
            if (frame_pos1 == 2) {
                clearBGColors1();
                wf_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 3) {
                clearBGColors1();
                wf_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos1 == 4) {
                clearBGColors1();
                wf_back5.setBackgroundResource(R.drawable.bg_back);
            }
        }
    }

    /**
     * Clears the foreground of the tile for that frame, using the same one-past mapping, so the
     * tile shows as downloaded. Below API 23 setForeground is unavailable and nothing changes.
     */
    private void clearForegroundBGs(int frame_pos1, int category) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (category == Globle.NATURE_CATEGORY) {
                if (frame_pos1 == 3) {
                    nature_back4.setForeground(null);
                }
                if (frame_pos1 == 4) {
                    nature_back5.setForeground(null);
                }
                if (frame_pos1 == 5) {
                    nature_back6.setForeground(null);
                }
                if (frame_pos1 == 6) {
                    nature_back7.setForeground(null);
                }

            } else if (category == Globle.ANIMAL_CATEGORY) {


                if (frame_pos1 == 2) {
                    animal_back3.setForeground(null);
                }
                if (frame_pos1 == 3) {
                    animal_back4.setForeground(null);
                }
                if (frame_pos1 == 4) {
                    animal_back5.setForeground(null);
                }

            } else if (category == Globle.ROAD_CATEGORY) {
                if (frame_pos1 == 2) {
                    road_back3.setForeground(null);
                }
                if (frame_pos1 == 3) {
                    road_back4.setForeground(null);
                }
                if (frame_pos1 == 4) {
                    road_back5.setForeground(null);
                }
            } else if (category == Globle.BEACH_CATEGORY) {
                if (frame_pos1 == 2) {
                    beach_back3.setForeground(null);
                }
                if (frame_pos1 == 3) {
                    beach_back4.setForeground(null);
                }
                if (frame_pos1 == 4) {
                    beach_back5.setForeground(null);
                }
            } else if (category == Globle.WATERFAL_CATEGORY) {
                if (frame_pos1 == 2) {
                    wf_back3.setForeground(null);
                }
                if (frame_pos1 == 3) {
                    wf_back4.setForeground(null);
                }
                if (frame_pos1 == 4) {
                    wf_back5.setForeground(null);
                }
            }
        }
    }

    /**
     * Runs on the task's background thread. It opens the connection, makes sure the download
     * folder exists, picks the local file from category and frame_pos, deletes any old copy,
     * creates an empty file and streams the response into it in 1 KB chunks. Bad URLs and I/O
     * errors are logged, not thrown, so callers learn of success only by checking whether the file
     * exists.
     */
    public void downloadFileNew(String fileURL, final int frame_pos, final int category) {
        File file;
        FileOutputStream fileOutput;
        URL url;
        try {
            url = new URL(fileURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // mkdirs creates any missing parent folders; the mkdir after it on a folder that
            // already exists just returns false.
            file = new File(Environment.getExternalStorageDirectory() + path_downloaded);
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                file.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
            File externalStorage = Environment.getExternalStorageDirectory();
            if (category == Globle.NATURE_CATEGORY) {
                file = new File(externalStorage + path_downloaded + "/nature" + frame_pos + ".jpg");
            } else if (category == Globle.ANIMAL_CATEGORY) {
                file = new File(externalStorage + path_downloaded + "/animal" + frame_pos + ".jpg");
            } else if (category == Globle.BEACH_CATEGORY) {
                file = new File(externalStorage + path_downloaded + "/beach" + frame_pos + ".jpg");
            } else if (category == Globle.ROAD_CATEGORY) {
                file = new File(externalStorage + path_downloaded + "/road" + frame_pos + ".jpg");
            } else if (category == Globle.WATERFAL_CATEGORY) {
                file = new File(externalStorage + path_downloaded + "/waterfal" + frame_pos + ".jpg");
            } else {
                file = null;
            }

            // Deleting and recreating gives each download a new empty file.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            fileOutput = new FileOutputStream(file);
            try {
                InputStream inputStream = urlConnection.getInputStream();
                urlConnection.getContentLength();
                byte[] buffer = new byte[1024];
                int bufferLength;

                // read returns -1 at the end of the stream, which ends the loop; each pass writes
                // only the bytes actually read.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
            } catch (IOException e) {
                // An error status or a broken read leaves no file, so the tile stays locked.
                file.delete();
                throw e;
            } finally {
                // Runs on success and on error, so the file stream and the connection are released
                // in both cases.
                fileOutput.close();
                urlConnection.disconnect();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the image at url to ebgs<pos>.jpg in the download folder and points frameFile at that
     * file. An existing file is never overwritten; the stream is still opened and then closed.
     */
    public void downloadFile(String url, int pos) {
        InputStream inp = null;
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        try {
            inp = u.openStream();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // If the URL could not be opened, nothing is written and frameFile keeps its previous
        // value.
        if (inp != null) {
            OutputStream outp = null;
            try {
                File file = new File(Environment.getExternalStorageDirectory() + path_downloaded);
                if (!file.exists()) {
                    file.mkdirs();
                }
                try {
                    file.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                File externalStorage = Environment
                        .getExternalStorageDirectory();
                frameFile = new File(externalStorage + path_downloaded + "/ebgs" + pos + ".jpg");
                if (!frameFile.exists()) {
                    try {
                        outp = new FileOutputStream(externalStorage + path_downloaded + "/ebgs" + pos + ".jpg");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        int read = 0;
                        byte[] buffer = new byte[1024];
                        try {
                            // Copies in 1 KB chunks until read returns -1; a failed write is
                            // logged and copying goes on with the next chunk.
                            while ((read = inp.read(buffer, 0, buffer.length)) >= 0) {
                                try {
                                    outp.write(buffer, 0, read);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } finally {
                        if (outp != null) {
                            try {
                                outp.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } finally {
                if (inp != null) {
                    try {
                        inp.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog offering a rewarded ad for frame category bgcat. The close
     * icon dismisses it with a failure toast. The button dismisses it and, if online with an ad
     * loaded, shows the ad; the download starts only from onRewardedAdClosed and only if
     * onUserEarnedReward set check_reward_status. The frame number is not passed in: the task
     * reads frame_pos, which downLoadImg set before calling this.
     */
    public void rewarded_dialog(final Integer bgcat) {
        dialog_reward = new Dialog(this);
        dialog_reward.setCancelable(false);
        // Window features must be requested before content is added, which is why the no-title
        // feature comes before setContentView.
        dialog_reward.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog_reward.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_reward.setContentView(R.layout.reward_dialog);
        Button button = dialog_reward.findViewById(R.id.keep_going);
        ImageView close_dialog = dialog_reward.findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_reward.dismiss();
                Toast.makeText(getApplicationContext(), "Failed to download the frame.", Toast.LENGTH_SHORT).show();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_reward.dismiss();
                if (Utils.isConnectingToInternet(getApplicationContext())) {
                    if (rewardedAd.isLoaded()) {
                        RewardedAdCallback adCallback = new RewardedAdCallback() {
                            @Override
                            public void onRewardedAdOpened() {
                                // Reset on each open, so a reward from an earlier ad cannot start
                                // this download.
                                check_reward_status = false;
                                new Bundle().putString("Home_NYPF", "Home_NYPF");
                            }

                            @Override
                            public void onRewardedAdClosed() {
                                // A new ad is created and loaded for the next request, since the
                                // one just closed has been shown.
                                rewardedAd = new RewardedAd(getApplicationContext(), getResources().getString(R.string.ADMOB_REWARDED_ID));
                                adLoadCallback = new RewardedAdLoadCallback() {
                                    @Override
                                    public void onRewardedAdLoaded() {

                                    }

                                    @Override
                                    public void onRewardedAdFailedToLoad(int errorCode) {

                                    }
                                };
                                rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                                // Only an earned reward, together with a connection at close time,
                                // starts the download for bgcat.
                                if (check_reward_status) {
                                    if (Utils.isConnectingToInternet(getApplicationContext())) {
                                        new DownloadImageFromInternet(bgcat).execute();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Failed to download status.", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem reward) {
                                check_reward_status = true;
                            }

                            @Override
                            public void onRewardedAdFailedToShow(int errorCode) {

                            }
                        };
                        rewardedAd.show(BGEditingActivity.this, adCallback);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Ads Available. Please try later.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please connect to WIFI/Mobile data", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog_reward.show();
    }

    /**
     * Replaced on each rewarded_dialog call; the listeners dismiss whichever dialog this field
     * holds when they run.
     */
    Dialog dialog_reward;
}
