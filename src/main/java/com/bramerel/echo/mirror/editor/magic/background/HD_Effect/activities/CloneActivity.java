/*
 * Lets the user place movable copies of the bitmap in Globle.mBitmap on cloneView, decorate them
 * with stickers on stickerView, choose a backdrop for the Background image, and then flatten
 * MainContainer into a saved picture. onCreate finds the views, clears foreground overlays on
 * backdrop slots whose files already sit on external storage, loads an interstitial and a rewarded
 * ad, and adds the first copy. A bundled backdrop is applied at once. A downloadable slot whose
 * file is missing goes through downLoadImg, rewarded_dialog and the DownloadImageFromInternet
 * task, which saves the file and then applies it. The frame_pos field and frameFile carry the
 * chosen slot along that chain, and the counters in clearBGColors and clearStickColors try the
 * interstitial on every third backdrop or sticker pick.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.sticker.StickerImageView;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.CustomProgress;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.CloneSticker;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DeleteViewIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Only the toolbar icons and closeView are registered with this listener in init. The backdrop and
 * sticker slots reach the select_* and sticker_frame handlers, which take the tapped View and
 * switch on its id.
 */
public class CloneActivity extends Activity implements View.OnClickListener {

    /**
     * These are the toolbar icons. onClick tints the one just tapped with selection_color after
     * clearColors has reset all six to transparent, so at most one stays tinted.
     */
    private ImageView mIVEdit, mIVEffects, mIVStickers, mIVBack, mIVSave, mIVClone;
    private RelativeLayout closeView, BackgroundContainer, NatureContainer, AnimalContainer, RoadContainer, BeachContainer, WFContainer, MainContainer, StickerContainer;
    private LinearLayout rootLay;
    private FrameLayout footLay, bottomLay;
    /**
     * interstitial is built and loaded in loadFullAd. clearBGColors, clearStickColors, the save
     * branch of onClick, ad_loading and displayInterstitial all read it, so loadFullAd has to run
     * before any of them.
     */
    private InterstitialAd interstitial, interstitial2;
    private Animation shakeAnim;
    private CustomDialogClass exitDialog;
    /**
     * These are the backdrop slots. A slot is marked as chosen by the bg_back background and is
     * cleared by the clearBGColors methods. The downloadable slots are nature_back4 to 7 and slots
     * 3 to 5 of the other categories, and those can also carry a foreground overlay that is
     * removed once their file exists.
     */
    private ImageView CloseImg, nature_back1, nature_back2, nature_back3, nature_back4, nature_back5, nature_back6, nature_back7,
            animal_back1, animal_back2, animal_back3, animal_back4, animal_back5,
            road_back1, road_back2, road_back3, road_back4, road_back5,
            beach_back1, beach_back2, beach_back3, beach_back4, beach_back5,
            wf_back1, wf_back2, wf_back3, wf_back4, wf_back5;
    /**
     * These are the sticker thumbnails. stickN sets sti_pos to N minus 1 in sticker_frame, and
     * that value indexes stickerList, so stick1 uses sticker1 and stick30 uses sticker30.
     */
    private ImageView stick1, stick2, stick3, stick4, stick5, stick6, stick7, stick8, stick9,
            stick10, stick11, stick12, stick13, stick14, stick15, stick16, stick17, stick18, stick19, stick20, stick21,
            stick22, stick23, stick24, stick25, stick26, stick27, stick28, stick29, stick30;
    private ProgressDialog progressDialog;
    private ImageView Background;
    Dialog dialog_reward;
    int[] img = {R.drawable.struck1, R.drawable.clarendon1, R.drawable.bluemess1, R.drawable.mars1,
            R.drawable.rise1, R.drawable.april1, R.drawable.amazon1, R.drawable.starlit1,
            R.drawable.whisper1, R.drawable.lime1, R.drawable.haan1, R.drawable.bluemess1,
            R.drawable.adele1, R.drawable.cruz1, R.drawable.metropolis1, R.drawable.audrey1};
    /**
     * This path is relative and starts with a slash, so each use prefixes it with
     * Environment.getExternalStorageDirectory(). Downloaded backdrops are stored under it as
     * category name plus frame_pos plus ".jpg", for example "/road3.jpg" for road slot 4.
     */
    private String path_downloaded;
    private TextSticker sticker;
    /**
     * init fills all 30 entries with the same drawable ids, in the same order, that it appends to
     * stickerList.
     */
    int[] testArray = new int[30];
    private RecyclerView thumbListView;
    /**
     * The list is static, so it is shared by every instance of this activity and is replaced with
     * an empty list on each onCreate. The save branch of onClick hides the handles of every view
     * in it before the capture.
     */
    static List<StickerImageView> stickerImageViews;
    private StickerView stickerView;
    private CloneSticker cloneSticker;
    private StickerView cloneView;
    /**
     * These rewarded-ad fields are static and are replaced in onRewardedAdClosed after each
     * showing. check_reward_status is false when an ad opens and is set true only by
     * onUserEarnedReward, and onRewardedAdClosed reads it to decide whether the download runs.
     */
    public static RewardedAd rewardedAd;
    public static boolean check_reward_status;
    public static RewardedAdLoadCallback adLoadCallback;
    /**
     * checkDownloadImg builds these handles once per onCreate. Their numbers trail the slot
     * numbers by one, so nat_file4 points at nature3.jpg and ani_file3 at animal2.jpg, which
     * matches the frame_pos values the select handlers pass.
     */
    File nat_file4,nat_file5,nat_file6,nat_file7,ani_file3,ani_file4,ani_file5,
            road_file3,road_file4,road_file5,beach_file3,beach_file4,beach_file5,wf_file3,wf_file4,wf_file5;
    /**
     * downLoadImg points this at the file for the slot it just tested. onPostExecute later checks
     * whether that same file exists to decide between applying the backdrop and showing the
     * failure toast.
     */
    private File frameFile;
    private CustomProgress customProgress;

    /**
     * This is static. onCreate sets it to Globle.mBitmap, and the save branch of onClick
     * overwrites it with the flattened capture of MainContainer before storing it.
     */
    public static Bitmap Edit_bit;

    /**
     * The icon fields are rebuilt by both setUpCloneView and setUpStickerView, so they hold
     * whichever set was made last. Each StickerView keeps the list it was given.
     */
    public BitmapStickerIcon deleteIcon;
    public BitmapStickerIcon flipIcon;
    public BitmapStickerIcon zoomIcon;
    public BitmapStickerIcon deleteView;
    /**
     * These are the ad counters for sticker picks and backdrop picks. Each is incremented before
     * it is compared, and it goes back to 0 when it reaches 3, so between calls it stays between 0
     * and 2.
     */
    int sticker_ad = 0;
    int bg_ad = 0;
    private int sti_pos = 0;
    /**
     * init appends 30 ids to this list. initializeSticker reads it by index, so valid indices are
     * 0 to 29, and init must run only once per instance or the list would hold duplicates past
     * index 29.
     */
    private List<Integer> stickerList = new ArrayList<Integer>();

    /**
     * The order matters. init must find the views before checkDownloadImg clears their foregrounds
     * and before addClone uses cloneView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before init, because every findViewById in init searches this
        // layout.
        setContentView(R.layout.activity_clone_editing);

        path_downloaded = "/Android/data/"+getApplicationContext().getPackageName()+"/Download/EchoBgs";
        // The list is static, so a fresh empty list here drops any views left over from an earlier
        // instance of this activity.
        stickerImageViews = new ArrayList<>();

        // The bitmap that the previous screen left in Globle.mBitmap becomes the starting value of
        // Edit_bit. addClone reads Globle.mBitmap directly for each copy.
        Edit_bit = Globle.mBitmap;
        init();
        checkDownloadImg();
        loadFullAd();
        addClone();

        // The rewarded ad is created and starts loading here, and its callbacks do nothing. The
        // only readiness check is rewardedAd.isLoaded() when the user taps the reward dialog
        // button, so a tap before loading finishes shows the "No Ads Available" toast.
        rewardedAd = new RewardedAd(this,
                getResources().getString(R.string.ADMOB_REWARDED_ID));
        adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() { }
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {}
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        // onBackPressed relies on exitDialog, so it must exist by the end of onCreate. Its window
        // is given a transparent background.
        exitDialog = new CustomDialogClass(this, "CLONEEDIT");
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    /**
     * This is the slot index of the last downloadable backdrop. downLoadImg stores it before
     * opening the reward dialog because DownloadImageFromInternet reads this field and not a copy,
     * so another slot tap during the download changes which file the task fetches.
     */
    int frame_pos=0;

    /**
     * This counts the copies on cloneView. addClone increments it and onStickerDeleted decrements
     * it, and it is also passed to cloneView.addSticker as the third argument.
     */
    private int cloneCount = 0;

    /**
     * Adds one more copy of Globle.mBitmap to cloneView as a DrawableSticker labelled "CLONE",
     * unless the count has reached 10. Both onCreate and the iv_clone toolbar tap call it, so a
     * new screen opens with one copy already present.
     */
    private void addClone() {

        StickerImageView iv_sticker = new StickerImageView(this);
        iv_sticker.setOwnerId("onex");
        iv_sticker.setImageBitmap(Globle.mBitmap);
        // If cloneCount is 9, the copy is added and the count becomes 10. The next tap fails this
        // check and only shows the toast, until a deletion brings the count back under 10.
        if (cloneCount < 10) {
            BitmapDrawable drawable = new BitmapDrawable(Globle.mBitmap);
            // setUpCloneView runs on every add, not only the first one. It rebuilds the four icons
            // and replaces the operation listener each time, but the listener it installs behaves
            // the same every time.
            setUpCloneView();
            cloneView.addSticker(new DrawableSticker(drawable), 1, cloneCount, "CLONE");
            cloneCount++;
        } else {
            Toast.makeText(CloneActivity.this, "Max limit exceeds...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gives cloneView four corner icons (close, expand, flip, delete), each with its own icon
     * event, allows movement, keeps stickers constrained, and installs the listener that keeps
     * cloneCount in step with deletions.
     */
    private void setUpCloneView() {
        deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sti_close),
                0);
        deleteIcon.setIconEvent(new DeleteViewIconEvent());

        zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sti_expand),
                3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sti_flip),
                1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        deleteView = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sti_delete),
                2);
        deleteView.setIconEvent(new DeleteIconEvent());

        // The icons are passed as one list, and this call replaces whatever icons cloneView had
        // before.
        cloneView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, deleteView));
        cloneView.setLocked(false);
        cloneView.setConstrained(true);
        // A CloneSticker with a transparent background and empty centred black text is built here
        // and kept in the cloneSticker field. It is not added to cloneView at this point.
        cloneSticker = new CloneSticker(this);
        cloneSticker.setDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_transparent_background));
        cloneSticker.setText("");
        cloneSticker.setTextColor(Color.BLACK);
        cloneSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        cloneSticker.resizeText();

        // Only onStickerDeleted and onStickerClicked do anything; every other callback is left
        // empty.
        cloneView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // This keeps cloneCount equal to the number of clones on cloneView, which is what
                // the limit of 10 in addClone checks.
                cloneCount--;
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // The instanceof test limits this branch to CloneSticker instances. Copies that
                // addClone adds as DrawableSticker do not pass it, so clicking them does not turn
                // anything red.
                if (sticker instanceof CloneSticker) {
                    CloneSticker cloneSticker = (CloneSticker) sticker;
                    cloneSticker.setTextColor(Color.RED);
                    cloneView.setControlItemsHidden(false);
                    // replace is handed the clicked sticker itself, then invalidate redraws the
                    // view so the red text and the shown handles appear.
                    cloneView.replace(sticker);
                    cloneView.invalidate();
                }
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
            }
        });
    }

    /**
     * This is the sticker-layer version of setUpCloneView. It is reinstalled on stickerView each
     * time a sticker is added.
     */
    private void setUpStickerView() {
        deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sti_close),
                0);
        deleteIcon.setIconEvent(new DeleteViewIconEvent());

        zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sti_expand),
                3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sti_flip),
                1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        deleteView = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sti_delete),
                2);
        deleteView.setIconEvent(new DeleteIconEvent());
        // As with cloneView, the icon list is replaced on each call. initializeSticker calls this
        // method before every sticker it adds.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, deleteView));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // This TextSticker is kept in the sticker field and is not added to stickerView here.
        // initializeSticker adds its own new TextSticker.
        sticker = new TextSticker(this);
        sticker.setDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_transparent_background));
        sticker.setText("");
        sticker.setTextColor(Color.BLACK);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();

        // This listener replaces the one set on the previous call. Deleting a sticker does not
        // change any counter, so stickers have no limit like the copies do.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // A sticker that passes the instanceof check has its text turned red and its
                // handles shown, and the view is redrawn.
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    textSticker.setTextColor(Color.RED);
                    stickerView.setControlItemsHidden(false);
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
            }
        });
    }

    /**
     * Builds File handles for every downloadable backdrop and, for each file that already exists,
     * removes the foreground overlay from its slot. This has to run after init, because it
     * dereferences the slot ImageViews.
     */
    private void checkDownloadImg(){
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

        // View.setForeground exists only from API 23 (M). On older devices every overlay stays in
        // place here, and clearForegroundBGs has the same guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (nat_file4.exists()){
                nature_back4.setForeground(null);
            }
            if (nat_file5.exists()){
                nature_back5.setForeground(null);
            }
            if (nat_file6.exists()){
                nature_back6.setForeground(null);
            }
            if (nat_file7.exists()){
                nature_back7.setForeground(null);
            }

            if (ani_file3.exists()){
                animal_back3.setForeground(null);
            }
            if (ani_file4.exists()){
                animal_back4.setForeground(null);
            }
            if (ani_file5.exists()){
                animal_back5.setForeground(null);
            }

            if (road_file3.exists()){
                road_back3.setForeground(null);
            }
            if (road_file4.exists()){
                road_back4.setForeground(null);
            }
            if (road_file5.exists()){
                road_back5.setForeground(null);
            }

            if (beach_file3.exists()){
                beach_back3.setForeground(null);
            }
            if (beach_file4.exists()){
                beach_back4.setForeground(null);
            }
            if (beach_file5.exists()){
                beach_back5.setForeground(null);
            }

            if (wf_file3.exists()){
                wf_back3.setForeground(null);
            }
            if (wf_file4.exists()){
                wf_back4.setForeground(null);
            }
            if (wf_file5.exists()){
                wf_back5.setForeground(null);
            }
        }
    }

    /**
     * Clears the highlight on every backdrop slot and counts the pick in bg_ad. Every direct
     * backdrop choice goes through here, either from a select handler or from clearDownloadBGs.
     */
    private void clearBGColors() {
        bg_ad++;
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
        // With bg_ad at 2, the third pick raises it to 3, resets it to 0, and shows the
        // interstitial only if isLoaded reports true. The count restarts even when no ad was
        // ready.
        if (bg_ad == 3){
            bg_ad = 0;
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }
    /**
     * Clears the same highlights as clearBGColors but does not touch bg_ad. Because of that,
     * applying a freshly downloaded backdrop in onPostExecute does not count toward an
     * interstitial.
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
     * This removes the selection tint from every toolbar icon.
     */
    private void clearColors() {
        mIVClone.setBackgroundColor(Color.TRANSPARENT);
        mIVEdit.setBackgroundColor(Color.TRANSPARENT);
        mIVEffects.setBackgroundColor(Color.TRANSPARENT);
        mIVStickers.setBackgroundColor(Color.TRANSPARENT);
        mIVBack.setBackgroundColor(Color.TRANSPARENT);
        mIVSave.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Moves the highlight to the downloadable slot given by frame_pos and _category. Nature uses
     * frame_pos 3 to 6 for slots 4 to 7, and the other categories use 2 to 4 for slots 3 to 5. A
     * pair outside those values clears nothing, highlights nothing and leaves bg_ad unchanged.
     */
    private void clearDownloadBGs(int frame_pos,int _category) {
        if (_category == Globle.NATURE_CATEGORY){
            if (frame_pos == 3) {
                clearBGColors();
                nature_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 4) {
                clearBGColors();
                nature_back5.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 5) {
                clearBGColors();
                nature_back6.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 6) {
                clearBGColors();
                nature_back7.setBackgroundResource(R.drawable.bg_back);
            }
        }else if (_category == Globle.ANIMAL_CATEGORY){

            if (frame_pos == 2) {
                clearBGColors();
                animal_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 3) {
                clearBGColors();
                animal_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 4) {
                clearBGColors();
                animal_back5.setBackgroundResource(R.drawable.bg_back);
            }
        }else if (_category == Globle.ROAD_CATEGORY){

            if (frame_pos == 2) {
                clearBGColors();
                road_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 3) {
                clearBGColors();
                road_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 4) {
                clearBGColors();
                road_back5.setBackgroundResource(R.drawable.bg_back);
            }
        }else if (_category == Globle.BEACH_CATEGORY){
            if (frame_pos == 2) {
                clearBGColors();
                beach_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 3) {
                clearBGColors();
                beach_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 4) {
                clearBGColors();
                beach_back5.setBackgroundResource(R.drawable.bg_back);
            }
        }else if (_category == Globle.WATERFAL_CATEGORY){
            if (frame_pos == 2) {
                clearBGColors();
                wf_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 3) {
                clearBGColors();
                wf_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 4) {
                clearBGColors();
                wf_back5.setBackgroundResource(R.drawable.bg_back);
            }
        }
    }
    /**
     * This is the same mapping as clearDownloadBGs, but it calls clearBGColors1, so the highlight
     * moves without advancing bg_ad. The only caller is onPostExecute, after a download.
     */
    private void clearDownloadBGs1(int frame_pos,int _category) {
        if (_category == Globle.NATURE_CATEGORY){
            if (frame_pos == 3) {
                clearBGColors1();
                nature_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 4) {
                clearBGColors1();
                nature_back5.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 5) {
                clearBGColors1();
                nature_back6.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 6) {
                clearBGColors1();
                nature_back7.setBackgroundResource(R.drawable.bg_back);
            }
        }else if (_category == Globle.ANIMAL_CATEGORY){

            if (frame_pos == 2) {
                clearBGColors1();
                animal_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 3) {
                clearBGColors1();
                animal_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 4) {
                clearBGColors1();
                animal_back5.setBackgroundResource(R.drawable.bg_back);
            }
        }else if (_category == Globle.ROAD_CATEGORY){

            if (frame_pos == 2) {
                clearBGColors1();
                road_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 3) {
                clearBGColors1();
                road_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 4) {
                clearBGColors1();
                road_back5.setBackgroundResource(R.drawable.bg_back);
            }
        }else if (_category == Globle.BEACH_CATEGORY){
            if (frame_pos == 2) {
                clearBGColors1();
                beach_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 3) {
                clearBGColors1();
                beach_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 4) {
                clearBGColors1();
                beach_back5.setBackgroundResource(R.drawable.bg_back);
            }
        }else if (_category == Globle.WATERFAL_CATEGORY){
            if (frame_pos == 2) {
                clearBGColors1();
                wf_back3.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 3) {
                clearBGColors1();
                wf_back4.setBackgroundResource(R.drawable.bg_back);
            }
            if (frame_pos == 4) {
                clearBGColors1();
                wf_back5.setBackgroundResource(R.drawable.bg_back);
            }
        }
    }

    /**
     * Removes the foreground overlay from a single downloadable slot, using the same frame_pos and
     * category mapping as clearDownloadBGs. onPostExecute calls it once the slot's file has been
     * saved, so the overlay disappears without needing another checkDownloadImg pass.
     */
    private void clearForegroundBGs(int frame_pos,int _category) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (_category == Globle.NATURE_CATEGORY){
                if (frame_pos == 3) {
                    nature_back4.setForeground(null);
                }
                if (frame_pos == 4) {
                    nature_back5.setForeground(null);
                }
                if (frame_pos == 5) {
                    nature_back6.setForeground(null);
                }
                if (frame_pos == 6) {
                    nature_back7.setForeground(null);
                }
            }else if (_category == Globle.ANIMAL_CATEGORY){

                if (frame_pos == 2) {
                    animal_back3.setForeground(null);
                }
                if (frame_pos == 3) {
                    animal_back4.setForeground(null);
                }
                if (frame_pos == 4) {
                    animal_back5.setForeground(null);
                }
            }else if (_category == Globle.ROAD_CATEGORY){

                if (frame_pos == 2) {
                    road_back3.setForeground(null);
                }
                if (frame_pos == 3) {
                    road_back4.setForeground(null);
                }
                if (frame_pos == 4) {
                    road_back5.setForeground(null);
                }
            }else if (_category == Globle.BEACH_CATEGORY){
                if (frame_pos == 2) {
                    beach_back3.setForeground(null);
                }
                if (frame_pos == 3) {
                    beach_back4.setForeground(null);
                }
                if (frame_pos == 4) {
                    beach_back5.setForeground(null);
                }
            }else if (_category == Globle.WATERFAL_CATEGORY){
                if (frame_pos == 2) {
                    wf_back3.setForeground(null);
                }
                if (frame_pos == 3) {
                    wf_back4.setForeground(null);
                }
                if (frame_pos == 4) {
                    wf_back5.setForeground(null);
                }
            }
        }
    }

    /**
     * This works like clearBGColors but with its own counter, sticker_ad. Every third sticker pick
     * tries the interstitial, whether or not one is loaded.
     */
    private void clearStickColors() {
        // Sticker picks are counted separately from backdrop picks. Three sticker taps reach the
        // ad check even if backdrops were picked in between. The show call happens only when
        // isLoaded reports true, and the counter resets either way.
        sticker_ad++;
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
        if (sticker_ad == 3){
            sticker_ad = 0;
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }

    /**
     * Finds every view, fills the sticker id tables, registers the toolbar listener and starts the
     * shake animation on the clone icon. Every other method that touches a view field depends on
     * this having run.
     */
    private void init() {
        mIVEdit = findViewById(R.id.clone_edit);
        mIVEffects = findViewById(R.id.clone_effects);
        mIVStickers = findViewById(R.id.clone_stickers);
        mIVBack = findViewById(R.id.clone_back);
        mIVSave = findViewById(R.id.clone_save);
        mIVClone = findViewById(R.id.iv_clone);
        closeView = findViewById(R.id.closeDialog);
        rootLay = findViewById(R.id.rootRelative);
        footLay = findViewById(R.id.clone_footer_lay);
        bottomLay = findViewById(R.id.clone_bottom_lay);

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

        // Index k of this array holds the drawable sticker(k+1), the same id that index k of
        // stickerList holds.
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

        // stickerList is the table initializeSticker actually reads. The order here fixes the
        // mapping from each stickN thumbnail to its drawable.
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
        MainContainer = findViewById(R.id.container);
        BackgroundContainer = findViewById(R.id.background_main_container);
        NatureContainer = findViewById(R.id.background_nature_container);
        AnimalContainer = findViewById(R.id.background_animal_container);
        RoadContainer = findViewById(R.id.background_road_container);
        BeachContainer = findViewById(R.id.background_beach_container);
        WFContainer = findViewById(R.id.background_wf_container);
        StickerContainer = findViewById(R.id.sticker_container);
        stickerView = findViewById(R.id.sticker_view);
        cloneView = findViewById(R.id.clone_view);

        // The shake animation is attached with setAnimation and then started explicitly at the end
        // of init, so the clone icon starts shaking as soon as the screen is set up.
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shaking);

        mIVClone.setAnimation(shakeAnim);

        // Only these seven views call onClick. Backdrop, category and sticker slots are not
        // registered here.
        mIVEdit.setOnClickListener(this);
        mIVEffects.setOnClickListener(this);
        mIVStickers.setOnClickListener(this);
        mIVBack.setOnClickListener(this);
        mIVSave.setOnClickListener(this);
        mIVClone.setOnClickListener(this);
        closeView.setOnClickListener(this);

        mIVClone.startAnimation(shakeAnim);
    }

    /**
     * Adds the sticker at stickerList index i to stickerView as a TextSticker whose drawable is
     * that sticker image and whose text is a single newline, with a 14f maximum text size,
     * labelled "STICKERS". An index outside 0 to 29 throws inside the try blocks, so the exception
     * is printed and no sticker is added.
     */
    private void initializeSticker(int i) {
        StickerImageView iv_sticker = new StickerImageView(this);
        iv_sticker.setOwnerId("onex");
        try {
            iv_sticker.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), stickerList.get(i)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setUpStickerView is called before every add, so the icons and listener are reinstalled
        // each time. It has to come before addSticker so the new sticker gets the current icon
        // set.
        setUpStickerView();

        try {
            stickerView.addSticker(new TextSticker(this)
                    .setDrawable(ContextCompat.getDrawable(getApplicationContext(), stickerList.get(i)))
                    .setText("\n")
                    .setMaxTextSize(14f)
                    .resizeText(), 1, 0, "STICKERS");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the interstitial, sets its unit id from the string resources and requests the first
     * ad. The listener reloads it after each close, so a later isLoaded check can pass again.
     */
    private void loadFullAd() {
        try {
            interstitial = new InterstitialAd(CloneActivity.this);
            // set the ad unit ID
            interstitial.setAdUnitId(getResources().getString(R.string.ADMOB_FULLAD_ID));

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            interstitial.loadAd(adRequest);
        } catch (Exception ignored) {
        }

        // The listener is attached after loadAd, outside the try block. If the constructor had
        // thrown, interstitial would still be null at this line.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }

            // Requesting a new ad as soon as one is closed keeps a loaded interstitial available
            // for the next third pick or the next save.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        });
    }

    /**
     * Back never finishes the activity directly. It opens exitDialog instead.
     */
    @Override
    public void onBackPressed() {
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every toolbar branch except closeDialog first calls clearColors and tints the tapped
        // icon, then shows or hides the option panels. Only clone_back and clone_stickers leave a
        // panel visible.
        switch (v.getId()) {
            // The background tab shows the category chooser panel and hides the individual
            // category grids and the sticker panel. A grid is then opened through
            // select_main_back.
            case R.id.clone_back:
                clearColors();
                mIVBack.setBackgroundColor(getResources().getColor(R.color.selection_color));
                BackgroundContainer.setVisibility(View.VISIBLE);
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.GONE);
                StickerContainer.setVisibility(View.GONE);
                break;

            // Opens EraseActivity with the boolean extra "CLONE" set to true. This screen stays on
            // the back stack underneath it.
            case R.id.clone_edit:
                clearColors();
                mIVEdit.setBackgroundColor(getResources().getColor(R.color.selection_color));
                Intent intent = new Intent(CloneActivity.this, EraseActivity.class);
                intent.putExtra("CLONE", true);
                startActivity(intent);
                break;

            // Hides all panels and then starts EffectsActivity, passing the string "CLONE" under
            // the key "EFFECTS".
            case R.id.clone_effects:
                clearColors();
                mIVEffects.setBackgroundColor(getResources().getColor(R.color.selection_color));
                BackgroundContainer.setVisibility(View.GONE);
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.GONE);
                StickerContainer.setVisibility(View.GONE);
                Intent effectsIntent = new Intent(CloneActivity.this, EffectsActivity.class);
                effectsIntent.putExtra("EFFECTS", "CLONE");
                startActivity(effectsIntent);
                break;

            case R.id.clone_stickers:
                clearColors();
                mIVStickers.setBackgroundColor(getResources().getColor(R.color.selection_color));
                StickerContainer.setVisibility(View.VISIBLE);
                BackgroundContainer.setVisibility(View.GONE);
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.GONE);
                break;

            // Saving flattens whatever MainContainer draws, so each sticker layer has its control
            // handles hidden first. Otherwise the close, flip and zoom icons would be captured
            // into the saved picture.
            case R.id.clone_save:
                clearColors();
                mIVSave.setBackgroundColor(getResources().getColor(R.color.selection_color));
                for (StickerImageView stickerImageview : stickerImageViews) {
                    stickerImageview.setControlItemsHidden(true);
                }
                stickerView.setControlItemsHidden(true);
                cloneView.setControlItemsHidden(true);
                // The capture replaces the static Edit_bit. storeFinalBitmap returns true on
                // success, and only then is the temp folder removed and the save screen reached.
                Edit_bit = Utils.getBitmapOfView(MainContainer);
                if (Utils.storeFinalBitmap(this, Edit_bit)) {
                    // The temp directory under the external storage root is deleted after a
                    // successful save. An IOException here is printed, and the save flow continues
                    // anyway.
                    File deleteddir = new File(Environment.getExternalStorageDirectory() + "/echomirroronex" + "/temp/");
                    try {
                        FileUtils.deleteDirectory(deleteddir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // With an interstitial ready, the save screen is delayed by ad_loading's
                    // two-second progress dialog and the ad is shown after it opens. Without one,
                    // SaveActivityNew starts at once with the same "ss" path and "advalue" false.
                    if (interstitial.isLoaded()) {
                        ad_loading();
                    } else {
                        // Utils.filepath is read after storeFinalBitmap has returned true, and it
                        // is passed as "ss" for SaveActivityNew to open.
                        String strName = Utils.filepath;
                        Intent saveIntent = new Intent(CloneActivity.this, SaveActivityNew.class);
                        saveIntent.putExtra("ss", strName);
                        saveIntent.putExtra("advalue", false);
                        startActivity(saveIntent);
                    }
                } else {
                    Toast.makeText(CloneActivity.this, "Something Wrong", Toast.LENGTH_SHORT).show();
                }

                break;

            // This only hides closeView. It does not change any toolbar tint or panel.
            case R.id.closeDialog:
                closeView.setVisibility(View.GONE);
                break;

            // Hides every panel and adds one more copy through addClone. At 10 copies this shows
            // only the limit toast.
            case R.id.iv_clone:
                clearColors();
                mIVClone.setBackgroundColor(getResources().getColor(R.color.selection_color));
                BackgroundContainer.setVisibility(View.GONE);
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.GONE);
                StickerContainer.setVisibility(View.GONE);
                addClone();
                break;
            default:
                break;
        }
    }

    /**
     * Shows "Ads Loading...." for a fixed 2000 ms on the main thread's Handler and then opens
     * SaveActivityNew. The interstitial is shown after the new activity has started, but only if
     * it is still loaded when the delay ends.
     */
    public void ad_loading() {
        showProgressBar();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // dismiss the progress dialog
                closeProgressDialog();
                // Both branches start the same SaveActivityNew intent with the same extras. They
                // differ only in whether interstitial.show() follows.
                if (interstitial.isLoaded()) {
                    String strName = Utils.filepath;
                    Intent saveIntent = new Intent(CloneActivity.this, SaveActivityNew.class);
                    saveIntent.putExtra("ss", strName);
                    saveIntent.putExtra("advalue", false);
                    startActivity(saveIntent);
                    interstitial.show();
                } else {
                    String strName = Utils.filepath;
                    Intent saveIntent = new Intent(CloneActivity.this, SaveActivityNew.class);
                    saveIntent.putExtra("ss", strName);
                    saveIntent.putExtra("advalue", false);
                    startActivity(saveIntent);
                }
            }
        }, 2000);

    }

    /**
     * A new ProgressDialog is created on each call and stored in progressDialog, which replaces
     * the reference to any earlier one.
     */
    public void showProgressBar() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Ads Loading....");
        progressDialog.show();
    }

    /**
     * Shows the interstitial only when it reports loaded, so calling this with no ad ready does
     * nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * This repeats the isLoaded test that displayInterstitial makes and wraps it in a try block,
     * so an exception from either call is printed and not thrown.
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
     * This dismisses whichever dialog showProgressBar created last, so showProgressBar must have
     * run at least once, otherwise progressDialog is null.
     */
    public void closeProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Nature slots 1 to 3 decode a bundled drawable into Background straight away and go through
     * clearBGColors, which counts toward the ad. Slots 4 to 7 pass frame_pos 3 to 6 to
     * downLoadImg, so nature_back5 leads to the file "/nature4.jpg".
     */
    public void select_nature_back(View view) {
        switch (view.getId()){
            case R.id.nature_back1:
                clearBGColors();
                nature_back1.setBackgroundResource(R.drawable.bg_back);
                // decodeResource produces a new full-size bitmap on each tap, and setImageBitmap
                // replaces what Background showed before.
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

            // The downloadable slots do not highlight themselves here. downLoadImg highlights the
            // slot only if the file already exists, and otherwise onPostExecute does it after the
            // download.
            case R.id.nature_back4:
                frame_pos = 3;
                downLoadImg(frame_pos,Globle.NATURE_CATEGORY);
                break;

            case R.id.nature_back5:
                frame_pos = 4;
                downLoadImg(frame_pos,Globle.NATURE_CATEGORY);
                break;

            case R.id.nature_back6:
                frame_pos = 5;
                downLoadImg(frame_pos,Globle.NATURE_CATEGORY);
                break;

            case R.id.nature_back7:
                frame_pos = 6;
                downLoadImg(frame_pos,Globle.NATURE_CATEGORY);
                break;
            default:
                break;
        }
    }

    /**
     * Road slots 1 and 2 are bundled. Slots 3 to 5 go to downLoadImg with frame_pos 2 to 4 and
     * ROAD_CATEGORY.
     */
    public void select_road_back(View view) {
        switch (view.getId()){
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
                // For road, animal, beach and waterfall, slots 3 to 5 map to frame_pos 2 to 4. The
                // second argument is the Globle category.
                frame_pos = 2;
                downLoadImg(frame_pos,Globle.ROAD_CATEGORY);
                break;

            case R.id.road_back4:
                frame_pos = 3;
                downLoadImg(frame_pos,Globle.ROAD_CATEGORY);
                break;

            case R.id.road_back5:
                frame_pos = 4;
                downLoadImg(frame_pos,Globle.ROAD_CATEGORY);
                break;
            default:
                break;
        }
    }

    /**
     * Animal slots 1 and 2 decode the bundled drawables ani1 and ani2. Slots 3 to 5 go to
     * downLoadImg with frame_pos 2 to 4, which names the files animal2 to animal4.
     */
    public void select_animal_back(View view) {
        switch (view.getId()){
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
                downLoadImg(frame_pos,Globle.ANIMAL_CATEGORY);
                break;

            case R.id.animal_back4:
                frame_pos = 3;
                downLoadImg(frame_pos,Globle.ANIMAL_CATEGORY);
                break;

            case R.id.animal_back5:
                frame_pos = 4;
                downLoadImg(frame_pos,Globle.ANIMAL_CATEGORY);
                break;
            default:
                break;
        }
    }

    /**
     * Beach slots follow the same split as road and animal: two bundled images, then frame_pos 2
     * to 4 for the downloadable files beach2 to beach4.
     */
    public void select_beach_back(View view) {
        switch (view.getId()){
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
                downLoadImg(frame_pos,Globle.BEACH_CATEGORY);
                break;

            case R.id.beach_back4:
                frame_pos = 3;
                downLoadImg(frame_pos,Globle.BEACH_CATEGORY);
                break;

            case R.id.beach_back5:
                frame_pos = 4;
                downLoadImg(frame_pos,Globle.BEACH_CATEGORY);
                break;
            default:
                break;
        }
    }

    /**
     * For waterfall slots, the bundled images and the downloaded files both use the "waterfal"
     * spelling, and downLoadImg, downloadFileNew and onPostExecute have to keep the same spelling.
     */
    public void select_wf_back(View view) {
        switch (view.getId()){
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
                downLoadImg(frame_pos,Globle.WATERFAL_CATEGORY);
                break;

            case R.id.wf_back4:
                frame_pos = 3;
                downLoadImg(frame_pos,Globle.WATERFAL_CATEGORY);
                break;

            case R.id.wf_back5:
                frame_pos = 4;
                downLoadImg(frame_pos,Globle.WATERFAL_CATEGORY);
                break;
            default:
                break;
        }
    }

    /**
     * Shows exactly one category grid and hides the other four, so switching categories never
     * leaves two grids visible. BackgroundContainer and StickerContainer are left as they are.
     */
    public void select_main_back(View view) {
        switch (view.getId()){
            case R.id.main_back1:
                NatureContainer.setVisibility(View.VISIBLE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.GONE);
                break;

            case R.id.main_back2:
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.VISIBLE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.GONE);
                break;

            // main_back3 opens the beach grid and main_back4 opens the road grid, which is not the
            // order in which the containers are declared.
            case R.id.main_back3:
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.VISIBLE);
                WFContainer.setVisibility(View.GONE);
                break;

            case R.id.main_back4:
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.VISIBLE);
                BeachContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.GONE);
                break;

            case R.id.main_back5:
                NatureContainer.setVisibility(View.GONE);
                AnimalContainer.setVisibility(View.GONE);
                RoadContainer.setVisibility(View.GONE);
                BeachContainer.setVisibility(View.GONE);
                WFContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Each thumbnail sets sti_pos to its index, advances sticker_ad through clearStickColors,
     * highlights itself with sticker_back and adds that sticker. Unlike backdrops, a sticker is
     * added on every tap, so tapping stick3 twice places two copies.
     */
    public void sticker_frame(View view) {
        switch (view.getId()) {
            // For example, stick1 sets sti_pos to 0, so initializeSticker reads
            // stickerList.get(0), which is sticker1.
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
            default:
                break;
        }
    }

    // _category: 1 nature, 2 animal, 3 beach, 4 road, 5 waterfall
    public void downLoadImg(int frame_pos,int _category) {
        // All five branches follow the same pattern, which differs only in the file-name prefix.
        // If the file exists, the slot is highlighted and the file is decoded into Background.
        // Otherwise, when a connection is available, the slot is stored and the reward dialog
        // opens. Any other category value falls through and does nothing.
        if (_category == Globle.NATURE_CATEGORY){
            try {
                frameFile = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/nature" + frame_pos + ".jpg");
                // For example, road slot 4 gives frame_pos 3 and the path ".../EchoBgs/road3.jpg".
                // Once checkDownloadImg has found that file or a download has saved it, the tap
                // applies it right away without any ad.
                if (frameFile.exists()){
                    clearDownloadBGs(frame_pos,_category);
                    // The path is rebuilt instead of reusing frameFile, so it must stay identical to
                    // the one tested above.
                    Background.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/nature" + frame_pos + ".jpg"));
                }else {
                    if (Utils.isConnectingToInternet(getApplicationContext())){
                        try {
                            // The parameter shadows the field, so this.frame_pos is needed to
                            // store the slot for DownloadImageFromInternet, which reads the field
                            // when it runs.
                            this.frame_pos = frame_pos;
                            // Only the category travels through rewarded_dialog into the task's
                            // constructor. The slot travels through the field set on the line
                            // above.
                            rewarded_dialog(_category);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        // No dialog is shown while offline, so the slot keeps its overlay and
                        // nothing is downloaded.
                        Toast.makeText(getApplicationContext(),"Please Connect to Internet",Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (_category == Globle.ANIMAL_CATEGORY){
            try {
                frameFile = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/animal" + frame_pos + ".jpg");
                if (frameFile.exists()){
                    clearDownloadBGs(frame_pos,_category);
                    Background.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/animal" + frame_pos + ".jpg"));
                }else {
                    if (Utils.isConnectingToInternet(getApplicationContext())){
                        try {
                            this.frame_pos = frame_pos;
                            rewarded_dialog(_category);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(),"Please Connect to Internet",Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (_category == Globle.BEACH_CATEGORY){
            try {
                frameFile = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/beach" + frame_pos + ".jpg");
                if (frameFile.exists()){
                    clearDownloadBGs(frame_pos,_category);
                    Background.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/beach" + frame_pos + ".jpg"));
                }else {
                    if (Utils.isConnectingToInternet(getApplicationContext())){
                        try {
                            this.frame_pos = frame_pos;
                            rewarded_dialog(_category);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(),"Please Connect to Internet",Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (_category == Globle.ROAD_CATEGORY){
            try {
                frameFile = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/road" + frame_pos + ".jpg");
                if (frameFile.exists()){
                    clearDownloadBGs(frame_pos,_category);
                    Background.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/road" + frame_pos + ".jpg"));
                }else {
                    if (Utils.isConnectingToInternet(getApplicationContext())){
                        try {
                            this.frame_pos = frame_pos;
                            rewarded_dialog(_category);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(),"Please Connect to Internet",Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (_category == Globle.WATERFAL_CATEGORY){
            try {
                frameFile = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/waterfal" + frame_pos + ".jpg");
                if (frameFile.exists()){
                    clearDownloadBGs(frame_pos,_category);
                    Background.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/waterfal" + frame_pos + ".jpg"));
                }else {
                    if (Utils.isConnectingToInternet(getApplicationContext())){
                        try {
                            this.frame_pos = frame_pos;
                            rewarded_dialog(_category);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(),"Please Connect to Internet",Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a modal dialog with a close button and a "keep going" button. Only the second one can
     * lead to a rewarded ad, and after the reward is earned to DownloadImageFromInternet for the
     * category given in bgcat.
     */
    public void rewarded_dialog(Integer bgcat) {

        dialog_reward = new Dialog(this);
        // setCancelable(false) disables the back key and outside taps, so the dialog is left only
        // through one of its two buttons.
        dialog_reward.setCancelable(false);
        // requestFeature has to be called before setContentView on the next lines, otherwise the
        // window throws.
        dialog_reward. getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog_reward.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_reward.setContentView(R.layout.reward_dialog);
        Button button = dialog_reward.findViewById(R.id.keep_going);
        ImageView closeView = dialog_reward.findViewById(R.id.close_dialog);

        // Closing the dialog only shows the failure toast. No ad is shown and nothing is
        // downloaded.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                dialog_reward.dismiss();
                Toast.makeText(getApplicationContext(),"Failed to download the frame.",Toast.LENGTH_SHORT).show();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_reward.dismiss();
                    // Connectivity is checked again here because time may have passed since
                    // downLoadImg checked it before opening the dialog.
                    if (Utils.isConnectingToInternet(getApplicationContext())){
                        // With no ad ready, the user gets a toast and the dialog is already gone,
                        // so they have to tap the slot again to retry.
                        if (rewardedAd.isLoaded()) {
                            RewardedAdCallback adCallback = new RewardedAdCallback() {
                                // The callbacks arrive in this order: opened, then earned if the
                                // user watches long enough, then closed. Setting the flag to false
                                // on open clears any reward from an earlier ad.
                                @Override
                                public void onRewardedAdOpened() {
                                    // Ad opened.
                                    check_reward_status = false;
                                    Bundle params = new Bundle();
                                    params.putString("Home_NYPF", "Home_NYPF");
                                }

                                // A shown rewarded ad cannot be shown again, so a new one is
                                // created and loaded here, which is what lets the next slot tap
                                // find rewardedAd.isLoaded() true.
                                @Override
                                public void onRewardedAdClosed() {
                                    // Ad closed.
                                    rewardedAd = new RewardedAd(getApplicationContext(),
                                            getResources().getString(R.string.ADMOB_REWARDED_ID));
                                    adLoadCallback = new RewardedAdLoadCallback() {
                                        @Override
                                        public void onRewardedAdLoaded() {
                                        }

                                        @Override
                                        public void onRewardedAdFailedToLoad(int errorCode) {
                                        }
                                    };
                                    rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                                    // The download starts only if onUserEarnedReward set the flag
                                    // during this showing and the device is still online. Closing
                                    // the ad early gives the failure toast.
                                    if (check_reward_status) {
                                        if (Utils.isConnectingToInternet(getApplicationContext())){
                                            // The task reads frame_pos from the field when
                                            // doInBackground runs, so the slot is whatever
                                            // downLoadImg stored last.
                                            new DownloadImageFromInternet(bgcat).execute();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(),
                                                "Failed to download status.", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem reward) {
                                    // User earned reward.
                                    check_reward_status = true;
                                }

                                @Override
                                public void onRewardedAdFailedToShow(int errorCode) {
                                    // Ad failed to display.
                                }
                            };
                            // show is given this activity as the host, so the ad is displayed from
                            // the current screen.
                            rewardedAd.show(CloneActivity.this, adCallback);
                        } else {
                            Toast.makeText(getApplicationContext(), "No Ads Available. Please try later.", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Please connect to WIFI/Mobile data", Toast.LENGTH_SHORT).show();
                    }
            }
        });
        dialog_reward.show();

    }

    /**
     * Runs on the AsyncTask's background thread. It fetches urlString and writes its bytes to the
     * slot's file, named from _category and frame_pos and not from the URL. Every exception is
     * caught and printed, so the caller learns of success only by checking whether the file exists
     * afterwards.
     */
    public void downloadFileNew(String urlString,int frame_pos,int _category) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // mkdirs creates the whole EchoBgs path under external storage if it is missing, and
            // the later mkdir makes no further change when the folder already exists.
            File file = new File(Environment.getExternalStorageDirectory() + path_downloaded);
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                file.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These names have to match those in downLoadImg, checkDownloadImg and onPostExecute.
            // For example, _category BEACH with frame_pos 4 writes ".../EchoBgs/beach4.jpg".
            File f = null;
            if (_category == Globle.NATURE_CATEGORY){
                 f = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/nature" + frame_pos + ".jpg");
            }else if (_category == Globle.ANIMAL_CATEGORY){
                f = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/animal" + frame_pos + ".jpg");
            }else if (_category == Globle.BEACH_CATEGORY){
                f = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/beach" + frame_pos + ".jpg");
            }else if (_category == Globle.ROAD_CATEGORY){
                f = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/road" + frame_pos + ".jpg");
            }else if (_category == Globle.WATERFAL_CATEGORY){
                f = new File(Environment.getExternalStorageDirectory() + path_downloaded + "/waterfal" + frame_pos + ".jpg");
            }
            // An older copy of the file is deleted and an empty one created, so the stream always
            // starts writing into an empty file.
            if (f.exists()) {
                f.delete();
            }

            f.createNewFile();
            FileOutputStream fileOutput = new FileOutputStream(f);
            try {
                InputStream inputStream = urlConnection.getInputStream();
                urlConnection.getContentLength();
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                // read returns -1 at the end of the stream, which ends the loop. Each pass writes
                // only the bufferLength bytes actually read, at most 1024.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
            } catch (IOException e) {
                // An error status or a broken read leaves no file, so the slot stays locked.
                f.delete();
                throw e;
            } finally {
                // The finally block closes the file and disconnects whether the copy finished or
                // threw, and the IOException that was rethrown is then printed by the outer catch.
                fileOutput.close();
                urlConnection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Shows a progress indicator, downloads the backdrop for the current frame_pos in the given
     * category on a background thread, and then applies the saved file on the main thread. The
     * category is fixed when the task is built, but the slot comes from the activity's frame_pos
     * field.
     */
    public class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        Bitmap download_bitmap;
        int _category;
        public DownloadImageFromInternet(int category) {
            this._category = category;
        }

        /**
         * CustomProgress.getInstance() returns the shared progress object. onPostExecute hides it
         * through the same accessor, since it is kept in the customProgress field.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgress = CustomProgress.getInstance();
            customProgress.showProgress(CloneActivity.this, "DownLoading..",true);

        }

        /**
         * The urls parameter is ignored and the URL is built from fields. None of the select
         * handlers sets frame_pos to 1, so this guard does not block any slot they produce.
         */
        @Override
        protected Bitmap doInBackground(String... urls) {
            if (frame_pos != 1){
                if (_category == Globle.NATURE_CATEGORY){
                    // Nature slot frame_pos 3 fetches a remote .png, but downloadFileNew still
                    // saves it as nature3.jpg because the name comes from the category.
                    // BitmapFactory decodes by content, not by extension, so the file still loads.
                    if (frame_pos == 3){
                        downloadFileNew("http://downloads.example/EchoMirror/nature/nature"+frame_pos+".png",frame_pos,Globle.NATURE_CATEGORY);
                    }else {
                        downloadFileNew("http://downloads.example/EchoMirror/nature/nature"+frame_pos+".jpg",frame_pos,Globle.NATURE_CATEGORY);
                    }
                }else if (_category == Globle.ANIMAL_CATEGORY){
                    downloadFileNew("http://downloads.example/EchoMirror/animal/animal"+frame_pos+".jpg",frame_pos,Globle.ANIMAL_CATEGORY);
                }else if (_category == Globle.BEACH_CATEGORY){
                    downloadFileNew("http://downloads.example/EchoMirror/beach/beach"+frame_pos+".jpg",frame_pos,Globle.BEACH_CATEGORY);
                }else if (_category == Globle.ROAD_CATEGORY){
                    downloadFileNew("http://downloads.example/EchoMirror/road/road"+frame_pos+".jpg",frame_pos,Globle.ROAD_CATEGORY);
                }else if (_category == Globle.WATERFAL_CATEGORY){
                    downloadFileNew("http://downloads.example/EchoMirror/waterfal/waterfal"+frame_pos+".jpg",frame_pos,Globle.WATERFAL_CATEGORY);
                }
            }
            // The returned value is always null, so onPostExecute relies on the file on disk and
            // not on result.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // When the activity is finishing, the method returns before touching any view. The
            // progress indicator is not hidden on that path.
            if (isFinishing()) {
                return;
            }
            if (customProgress.showing()) {
                customProgress.hideProgress();
            }
            // This tests frameFile, which downLoadImg pointed at this slot's file before the
            // reward dialog opened. downloadFileNew writes to the same path through its own local
            // f, so both places must build the file name the same way, or a finished download will
            // look absent here.
            if (frameFile.exists()){
                // The bitmap is decoded from the same path downloadFileNew wrote, one branch per
                // category. The extra highlight and overlay work below runs only if the device is
                // still online.
                if (_category == Globle.NATURE_CATEGORY){
                    download_bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/nature" + frame_pos + ".jpg");
                }else if (_category == Globle.ANIMAL_CATEGORY){
                    download_bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/animal" + frame_pos + ".jpg");
                }else if (_category == Globle.BEACH_CATEGORY){
                    download_bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/beach" + frame_pos + ".jpg");
                }else if (_category == Globle.ROAD_CATEGORY){
                    download_bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/road" + frame_pos + ".jpg");
                }else if (_category == Globle.WATERFAL_CATEGORY){
                    download_bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + path_downloaded + "/waterfal" + frame_pos + ".jpg");
                }
                Background.setImageBitmap(download_bitmap);
                // Connectivity is checked again before the slot is highlighted with
                // clearDownloadBGs1 and its overlay is removed with clearForegroundBGs. If the
                // device has gone offline by now, the backdrop is still shown but the slot's look
                // stays unchanged until checkDownloadImg runs on the next onCreate.
                if (Utils.isConnectingToInternet(getApplicationContext())){
                    try {
                        clearDownloadBGs1(frame_pos,_category);
                        clearForegroundBGs(frame_pos,_category);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else {
                Toast.makeText(getApplicationContext(),"Connect to internet & apply this theme",Toast.LENGTH_LONG).show();
            }
        }
    }


}
