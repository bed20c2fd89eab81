/*
 * Drives the background editor under Robolectric. Each test puts a known cut-out in
 * Globle.mBitmap, builds the activity, clicks through its views and checks pixels of what is shown
 * or saved. Locked tiles download from a LocalFileServer on a temporary folder, which the JVM's
 * HTTP connections reach through the http.proxyHost and http.proxyPort properties. tearDown clears
 * both properties and closes the server, and the static helpers are shared with CloneActivityTest.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import fileserver.LocalFileServer;

@RunWith(RobolectricTestRunner.class)
public class BGEditingActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Static so that serve and stopServer, which other test classes call, share it; one server
     * runs at a time.
     */
    private static LocalFileServer server;

    @After
    public void tearDown() {
        stopServer();
    }

    /** Clears the proxy setting and stops the file server. */
    static void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.close();
            server = null;
        }
    }

    /** The cut-out as FreeCropActivity hands it on: red left half, transparent right half. */
    static void cutOut() {
        // A 100 by 80 bitmap: clipRect limits drawColor to columns 0 to 49, so the rest stays
        // transparent.
        Globle.mBitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(Globle.mBitmap);
        c.clipRect(0, 0, 50, 80);
        c.drawColor(Color.RED);
    }

    /** Serves <site>/<host>/<path> as the one picture of the given colour, through the JVM's proxy setting. */
    static void serve(File site, String hostAndPath, int color) throws Exception {
        // A hostAndPath such as host/dir/name.png becomes nested folders under site. The file
        // holds a 20 by 20 PNG of one colour, so the centre pixel read later equals that colour.
        File file = new File(site, hostAndPath);
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server = new LocalFileServer(site, 60_000);
        // The properties are set after the server starts because its port is only known then.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Opens a locked tile's reward dialog, watches the ad, and waits for the download to unlock the tile. */
    static void unlock(Activity activity, int... ids) throws InterruptedException {
        // The ids form a click path, such as menu, category, tile; only the last one is the locked
        // tile checked below.
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        final ImageView tile = activity.findViewById(ids[ids.length - 1]);
        // A locked tile carries a foreground overlay, and its removal is the sign of unlocking
        // that this helper waits for.
        assertNotNull(tile.getForeground());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.keep_going).performClick();
        // The download completes later, so the condition is polled instead of asserted at once.
        waitFor(() -> tile.getForeground() == null);
    }

    /** As unlock, for a tile whose file the host hasn't got: the app says so and the tile stays locked. */
    static void refused(Activity activity, int... ids) throws InterruptedException {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.keep_going).performClick();
        // A failed download shows only through this toast text.
        waitFor(() -> "Connect to internet & apply this theme".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(activity.findViewById(ids[ids.length - 1]).getForeground());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds, each running pending main-looper tasks and sleeping 10 ms, give
        // background work at least ten seconds to post its results. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static int color(int drawable) {
        // The centre pixel stands for the whole image; tests compare it with the centre pixel of
        // what a view shows.
        Bitmap b = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static int shown(Activity activity, int imageView) {
        Bitmap b = ((BitmapDrawable) ((ImageView) activity.findViewById(imageView)).getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static Bitmap picture(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into a canvas of the view's size captures the view and its children as they are
        // currently laid out.
        view.draw(new Canvas(b));
        return b;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with equal down and event times and no meta state, sent through
        // the view's normal touch dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Saves, then checks the picture handed to SaveActivityNew: background on the right of the centre, the red cut-out on its left. */
    static void savesPicture(Activity activity, int saveButton) {
        View container = activity.findViewById(R.id.container);
        activity.findViewById(saveButton).performClick();
        // Running the main-looper tasks due within three seconds lets posted save work finish
        // before the started activity is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivityNew.class.getName(), intent.getComponent().getClassName());
        // The "ss" extra holds the path of the saved file, decoded here.
        Bitmap saved = BitmapFactory.decodeFile(intent.getStringExtra("ss"));
        assertEquals(container.getWidth(), saved.getWidth());
        int x = saved.getWidth() / 2, y = saved.getHeight() / 2;
        // Five pixels left of centre must be the red cut-out and five pixels right the background,
        // so the cut-out's red edge sits at the centre; the corner (2, 2) is background too.
        assertEquals(Color.RED, saved.getPixel(x - 5, y));
        assertEquals(color(R.drawable.bg_2), saved.getPixel(x + 5, y));
        assertEquals(color(R.drawable.bg_2), saved.getPixel(2, 2));
    }

    private BGEditingActivity start() {
        cutOut();
        return Robolectric.buildActivity(BGEditingActivity.class).setup().get();
    }

    @Test
    public void builtInTileSetsTheBackground() {
        BGEditingActivity activity = start();
        // Each click must reveal the next level: first the background menu, then the nature
        // category, whose nature_back2 tile shows with no server running.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.background_main_container).getVisibility());
        activity.findViewById(R.id.main_back1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.background_nature_container).getVisibility());
        activity.findViewById(R.id.nature_back2).performClick();
        assertEquals(color(R.drawable.nature2), shown(activity, R.id.background));
    }

    @Test
    public void lockedTileIsDownloadedAfterTheRewardedAd() throws Exception {
        // The server holds only this file, so its colour reaching R.id.background shows that the
        // nature_back4 download fetched it.
        serve(tmp.newFolder(), "cdn.example/EchoMirror/nature/nature3.png", 0xFF3366CC);
        BGEditingActivity activity = start();
        unlock(activity, R.id.iv_back, R.id.main_back1, R.id.nature_back4);
        assertEquals(0xFF3366CC, shown(activity, R.id.background));
    }

    @Test
    public void refusedDownloadLeavesTheTileLocked() throws Exception {
        // The server holds a different file from the one the test above shows nature_back4
        // fetching, so the download is refused.
        serve(tmp.newFolder(), "cdn.example/EchoMirror/nature/nature1.jpg", 0xFF3366CC);
        refused(start(), R.id.iv_back, R.id.main_back1, R.id.nature_back4);
    }

    @Test
    public void flipMirrorsTheCutOut() {
        BGEditingActivity activity = start();
        // Flipping maps x to 99 minus x: (10, 40) was red and turns transparent, while (90, 40)
        // turns red.
        activity.findViewById(R.id.iv_flip).performClick();
        Bitmap b = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(Color.TRANSPARENT, b.getPixel(10, 40));
        assertEquals(Color.RED, b.getPixel(90, 40));
    }

    @Test
    public void stickerTileAddsAStickerOnAClearLayer() {
        BGEditingActivity activity = start();
        activity.findViewById(R.id.iv_stickers).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_container).getVisibility());
        View layer = activity.findViewById(R.id.sticker_view);
        // Before any sticker the layer is transparent at its centre, so the colour there after
        // stick1 comes from the sticker, and the corner stays clear.
        assertEquals(Color.TRANSPARENT, picture(layer).getPixel(layer.getWidth() / 2, layer.getHeight() / 2));
        activity.findViewById(R.id.stick1).performClick();
        Bitmap drawn = picture(layer);
        assertEquals(color(R.drawable.sticker1), drawn.getPixel(layer.getWidth() / 2, layer.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(2, 2));
    }

    @Test
    public void eraseReturnsAChangedCutOutToANewEditor() {
        BGEditingActivity activity = start();
        activity.findViewById(R.id.iv_edit).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), intent.getComponent().getClassName());
        // The editor finishes when it hands off, so the return trip builds a fresh instance from
        // the intent that EraseActivity starts.
        assertTrue(activity.isFinishing());
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class, intent).setup().get();
        View image = erase.findViewById(R.id.erase_image);
        float y = image.getHeight() / 2f;
        // A stroke across the full width at mid-height must clear (25, 40) in the red half, while
        // (25, 5) near the top stays red.
        touch(image, MotionEvent.ACTION_DOWN, 0, y);
        touch(image, MotionEvent.ACTION_MOVE, image.getWidth(), y);
        touch(image, MotionEvent.ACTION_UP, image.getWidth(), y);
        erase.findViewById(R.id.erase_done).performClick();
        Bitmap erased = Globle.mBitmap;
        assertEquals(Color.TRANSPARENT, erased.getPixel(25, 40));
        assertEquals(Color.RED, erased.getPixel(25, 5));
        Intent back = shadowOf(erase).getNextStartedActivity();
        assertEquals(BGEditingActivity.class.getName(), back.getComponent().getClassName());
        BGEditingActivity again = Robolectric.buildActivity(BGEditingActivity.class, back).setup().get();
        // assertSame proves that the new editor shows the very bitmap EraseActivity left in
        // Globle.mBitmap, not a copy.
        assertSame(erased, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.image)).getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesTheContainerAndOpensTheSaveScreen() {
        savesPicture(start(), R.id.iv_save);
    }

    @Test
    public void backAsksBeforeLeaving() {
        BGEditingActivity activity = start();
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClass);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Back only opens the confirmation dialog; no activity starts until the dialog is
        // answered.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
