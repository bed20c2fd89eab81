/*
 * Robolectric tests take a photo from a FirstActivity entry through BasicActivity's picker into
 * FreeCropActivity, trace a closed loop on its touch view with synthetic events, and check the
 * cut-out and the editor started next. After the pick, BasicActivity leaves the picture in the
 * static Globle.mUri and Globle.mBitmap, so setUp clears both before each test. Each screen is
 * built from the intent its predecessor recorded with the shadow, so the steps run in order: pick,
 * build the crop screen, touch, then press done.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.BGEditingActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.CloneActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.FirstActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.ImageEditingActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.MirrorEditingActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.SaveActivityNew;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho.EditActivty;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PickAndCropTest {
    /**
     * Opaque fill colour of the test photo; pixels are compared with it exactly, which works
     * because the photo is saved as lossless PNG.
     */
    static final int PHOTO = Color.rgb(200, 60, 30);
    private Uri photo;

    @Before
    public void setUp() throws Exception {
        // Both fields are static and outlive a test, so a value left by an earlier test could
        // otherwise satisfy the assertions about what this pick stored.
        Globle.mBitmap = null;
        Globle.mUri = null;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // 200 by 150 pixels, so (100, 75) is the centre and a decoded width of 200 shows the photo
        // was read at full size.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = Uri.fromFile(file);
    }

    /** Taps the FirstActivity entry, then the picker button, and answers the picker. */
    private BasicActivity pick(int entry, int result) {
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
        // The shadow records the activity the click starts instead of launching it, so
        // BasicActivity is built from that recorded intent.
        first.findViewById(entry).performClick();
        BasicActivity basic = Robolectric.buildActivity(BasicActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        basic.findViewById(android.R.id.button1).performClick();
        ShadowActivity shadow = shadowOf(basic);
        // The picker is opened through a chooser, so the actual image request sits in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadow.getNextStartedActivity();
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", inner.getType());
        // Delivers the result at once. The photo Uri is attached even for RESULT_CANCELED, so the
        // cancelled case shows that the result code alone decides whether the Uri is used.
        shadow.receiveResult(chooser, result, new Intent().setData(photo));
        return basic;
    }

    /**
     * Only entries that lead to FreeCropActivity fit here, since mirror goes straight to
     * MirrorEditingActivity.
     */
    private FreeCropActivity pickForCrop(int entry) {
        Intent next = shadowOf(pick(entry, Activity.RESULT_OK)).getNextStartedActivity();
        return Robolectric.buildActivity(FreeCropActivity.class, next).setup().get();
    }

    /** The FreeCropView on top, the one that takes the touches. */
    private static FreeCropView cropView(FreeCropActivity activity) {
        ViewGroup cropIt = activity.findViewById(R.id.crop_it);
        // The last child is drawn on top. Reset puts a new view there, so callers look it up again
        // instead of keeping the old one.
        return (FreeCropView) cropIt.getChildAt(cropIt.getChildCount() - 1);
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time and event time are both now and meta state is 0. The event goes through the
        // view's normal touch dispatch and is recycled afterwards.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger around the square 30..170 x 30..180, back to where it started. */
    private static void traceLoop(View view) {
        // The finger moves in 20-pixel steps: along the top edge to x 170 at y 30, down the right
        // edge to y 170 at x 170, along the bottom edge from x 150 to 30 at y 180, and up the left
        // edge from y 160 to 60 at x 30.
        touch(view, MotionEvent.ACTION_DOWN, 30, 30);
        for (int x = 50; x <= 170; x += 20) touch(view, MotionEvent.ACTION_MOVE, x, 30);
        for (int y = 50; y <= 180; y += 20) touch(view, MotionEvent.ACTION_MOVE, 170, y);
        for (int x = 150; x >= 30; x -= 20) touch(view, MotionEvent.ACTION_MOVE, x, 180);
        for (int y = 160; y >= 50; y -= 20) touch(view, MotionEvent.ACTION_MOVE, 30, y);
        // The final move and the lift land at (31, 32). That is within two pixels of the start
        // (30, 30) but not on it, so the loop must count as closed without an exact return.
        touch(view, MotionEvent.ACTION_MOVE, 31, 32);
        touch(view, MotionEvent.ACTION_UP, 31, 32);
    }

    @Test
    public void pickedPhotoGoesToTheModesNextScreen() {
        // These are parallel arrays. flags[i] is the boolean extra the crop intent must carry for
        // entries[i]. Null marks mirror, which skips cropping and finishes BasicActivity.
        int[] entries = {R.id.echo, R.id.mirror, R.id.bg, R.id.clone, R.id.color};
        String[] flags = {"isEcho", null, "isBG", "isClone", "isColor"};
        for (int i = 0; i < entries.length; i++) {
            // Cleared each round so the width and pixel checks prove that this round's pick
            // decoded the photo.
            Globle.mBitmap = null;
            BasicActivity basic = pick(entries[i], Activity.RESULT_OK);
            Intent next = shadowOf(basic).getNextStartedActivity();
            // assertSame checks that BasicActivity keeps the very Uri object it received in the
            // result data.
            assertSame(photo, Globle.mUri);
            assertEquals(200, Globle.mBitmap.getWidth());
            assertEquals(PHOTO, Globle.mBitmap.getPixel(100, 75));
            if (flags[i] == null) {
                assertEquals(MirrorEditingActivity.class.getName(), next.getComponent().getClassName());
                assertTrue(basic.isFinishing());
            } else {
                assertEquals(FreeCropActivity.class.getName(), next.getComponent().getClassName());
                assertTrue(flags[i], next.getBooleanExtra(flags[i], false));
            }
        }
        // With the Uri cleared, a cancelled pick must start nothing and store nothing, even though
        // the result data still carries the photo.
        Globle.mUri = null;
        assertNull(shadowOf(pick(R.id.echo, Activity.RESULT_CANCELED)).getNextStartedActivity());
        assertNull(Globle.mUri);
    }

    @Test
    public void tracedLoopIsCutOutAndTheEditorOpens() {
        int[] entries = {R.id.echo, R.id.bg, R.id.clone, R.id.color};
        Class<?>[] editors = {ImageEditingActivity.class, BGEditingActivity.class,
                CloneActivity.class, EditActivty.class};
        for (int i = 0; i < entries.length; i++) {
            FreeCropActivity activity = pickForCrop(entries[i]);
            traceLoop(cropView(activity));
            // The loop closed at its start, so the magnifier is gone.
            assertFalse(ReflectionHelpers.<Boolean>getField(cropView(activity), "zooming"));
            activity.findViewById(R.id.done).performClick();
            Bitmap cut = Globle.mBitmap;
            // The crop screen's bitmap is wider than 260 even though the photo is 200 wide, so the
            // cut-out can be probed at x = 260.
            assertTrue(FreeCropView.Fbit.getWidth() > 260);
            // The test expects (100, 105), inside the traced square, to be opaque photo colour. It
            // expects (260, 105), right of the square, and (100, 400), below it, to be fully
            // transparent.
            assertEquals(255, Color.alpha(cut.getPixel(100, 105)));
            // Forcing the alpha bits to 255 compares only the colour channels with PHOTO.
            assertEquals(PHOTO, cut.getPixel(100, 105) | 0xFF000000);
            assertEquals(0, Color.alpha(cut.getPixel(260, 105)));
            assertEquals(0, Color.alpha(cut.getPixel(100, 400)));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(editors[i].getName(), next.getComponent().getClassName());
            if (i == 0) { // echo runs on to the saved picture
                Activity editor = Robolectric.buildActivity(ImageEditingActivity.class, next).setup().get();
                editor.findViewById(R.id.save).performClick();
                Intent saved = shadowOf(editor).getNextStartedActivity();
                assertEquals(SaveActivityNew.class.getName(), saved.getComponent().getClassName());
                // The save screen receives a file path in the "ss" extra, and that file must
                // already exist when the screen is started.
                assertTrue(new File(saved.getStringExtra("ss")).isFile());
            }
        }
    }

    @Test
    public void contentUriWithoutDataColumnReachesTheCropScreen() throws Exception {
        // getUriForFile throws unless this folder is among the roots of the <package>.provider
        // authority.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "shared.png");
        FileUtils.copyFile(new File(photo.getPath()), file);
        // FileProvider keeps its roots across tests, and each test has its own storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // A FileProvider content Uri exposes no _data column, so the picture has to be read
        // through the content resolver rather than by file path.
        photo = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName() + ".provider", file);
        Intent next = shadowOf(pick(R.id.echo, Activity.RESULT_OK)).getNextStartedActivity();
        assertSame(photo, Globle.mUri);
        assertEquals(PHOTO, Globle.mBitmap.getPixel(100, 75));
        // Only setup runs here. Fbit being wider than 260 shows that the crop screen got the
        // decoded picture.
        Robolectric.buildActivity(FreeCropActivity.class, next).setup();
        assertTrue(FreeCropView.Fbit.getWidth() > 260);
    }

    @Test
    public void tinyPhotoGrowsAndAnUnreadableOneClosesTheCropScreen() throws Exception {
        // An 8 by 6 photo overwrites picked.png behind the same Uri. The crop screen still opens
        // and scales it past 260 pixels wide.
        Bitmap tiny = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        tiny.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            tiny.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertFalse(pickForCrop(R.id.bg).isFinishing());
        assertTrue(FreeCropView.Fbit.getWidth() > 260);

        // Text in place of an image makes decoding fail. Globle.mBitmap stays null and the crop
        // screen finishes with a toast.
        FileUtils.writeStringToFile(new File(photo.getPath()), "not a picture", "UTF-8");
        FreeCropActivity activity = pickForCrop(R.id.bg);
        assertNull(Globle.mBitmap);
        assertTrue(activity.isFinishing());
        assertEquals("Something Wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void echoCutOutLiesOverItsOwnSubject() throws Exception {
        // Red rises along x and green along y, so nearly every pixel has its own colour and
        // anything drawn at a shifted position would not match.
        Bitmap bitmap = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 450; y++)
            for (int x = 0; x < 600; x++)
                bitmap.setPixel(x, y, Color.rgb(x * 255 / 599, y * 255 / 449, 128));
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FreeCropActivity activity = pickForCrop(R.id.echo);
        traceLoop(cropView(activity));
        activity.findViewById(R.id.done).performClick();
        Activity editor = Robolectric.buildActivity(ImageEditingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Captures the picture the cut-out is expected to lie over, before saving.
        Bitmap behind = Utils.getBitmapOfView(editor.findViewById(R.id.echo_photo));
        editor.findViewById(R.id.save).performClick();
        Bitmap saved = BitmapFactory.decodeFile(
                shadowOf(editor).getNextStartedActivity().getStringExtra("ss"));
        // The two points mirror each other across the diagonal, so swapped x and y would read
        // different colours. At both points the cut-out is opaque and the saved pixel must equal
        // the one behind it.
        for (int[] p : new int[][]{{100, 105}, {105, 100}}) {
            assertEquals(255, Color.alpha(Globle.mBitmap.getPixel(p[0], p[1])));
            assertEquals(behind.getPixel(p[0], p[1]), saved.getPixel(p[0], p[1]));
        }
    }

    @Test
    public void resetStartsAFreshTraceAndDoneWithoutOneAsksToCrop() {
        FreeCropActivity activity = pickForCrop(R.id.bg);
        Bitmap picked = Globle.mBitmap;
        FreeCropView first = cropView(activity);
        // A started but unfinished trace. Reset must discard it and put a new crop view on top.
        touch(first, MotionEvent.ACTION_DOWN, 30, 30);
        touch(first, MotionEvent.ACTION_MOVE, 60, 30);
        activity.findViewById(R.id.reset).performClick();
        assertTrue(cropView(activity) != first);

        activity.findViewById(R.id.done).performClick();
        // Runs queued main-thread work so the message is in the window before the view tree is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(activity.getWindow().getDecorView(), "Please Crop it"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Done without a closed loop must leave the picked bitmap untouched.
        assertSame(picked, Globle.mBitmap);

        traceLoop(cropView(activity));
        activity.findViewById(R.id.done).performClick();
        assertEquals(BGEditingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(255, Color.alpha(Globle.mBitmap.getPixel(100, 105)));

        activity.onBackPressed();
        assertEquals(FirstActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches the view tree depth-first and returns the first TextView whose text equals the
     * string, or null if none does. contentEquals compares the CharSequence, so styled text
     * matches too.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
