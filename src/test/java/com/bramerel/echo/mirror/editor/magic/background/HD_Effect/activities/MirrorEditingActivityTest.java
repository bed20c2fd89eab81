/*
 * Robolectric tests for the mirror editor. startEditor writes a colour-gradient photo to the
 * cache, loads it through Utils.getCompressedBitmap into Globle.mBitmap, and starts
 * MirrorEditingActivity. save clicks save, lets posted work run, and decodes the file named by the
 * SaveActivityNew intent. asymmetry compares pixels with their mirror images to tell a mirrored
 * picture from a plain one, and drag sends one-finger gestures to the MirrorView to check how the
 * source crop pans and is clamped.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MirrorEditingActivityTest {

    /** A 400x300 photo whose red grows to the right and green downwards, picked as BasicActivity does. */
    static MirrorEditingActivity startEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Red runs 0 to 255 across x = 0..399 and green 0 to 255 down y = 0..299, so mirrored
        // points of the plain photo differ; at x = 20 and x = 379 red is 12 and 242.
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 400; x++)
                photo.setPixel(x, y, Color.rgb(x * 255 / 399, y * 255 / 299, 128));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Globle.mBitmap = Utils.getCompressedBitmap(file.getPath());
        return Robolectric.buildActivity(MirrorEditingActivity.class).setup().get();
    }

    private static Bitmap saveInMode(MirrorEditingActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return save(activity);
    }

    static Bitmap save(MirrorEditingActivity activity) {
        activity.findViewById(R.id.save).performClick();
        // Idles the main looper for 200 ms of its clock, so work the click posts can run and start
        // the next screen before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivityNew.class.getName(), intent.getComponent().getClassName());
        String path = intent.getStringExtra("ss");
        assertTrue(path, new File(path).isFile());
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Sum of the absolute red, green and blue differences: 0 for equal colours, at most 765.
     */
    private static int diff(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    /** Largest colour difference between pixels mirrored across the vertical or horizontal axis. */
    static int asymmetry(Bitmap b, boolean acrossVertical) {
        int w = b.getWidth(), h = b.getHeight(), max = 0;
        // Samples a 9 by 9 grid in one half. Across the vertical axis, x runs from 5% to 45% of
        // the width and y from 10% to 90% of the height, and each pixel is paired with x' = w - 1
        // - x; for w = 400, x = 20 pairs with 379. The horizontal case swaps the roles of x and y.
        for (int i = 1; i < 10; i++)
            for (int j = 1; j < 10; j++) {
                int x = acrossVertical ? w * i / 20 : w * j / 10;
                int y = acrossVertical ? h * j / 10 : h * i / 20;
                int other = acrossVertical ? b.getPixel(w - 1 - x, y) : b.getPixel(x, h - 1 - y);
                max = Math.max(max, diff(b.getPixel(x, y), other));
            }
        return max;
    }

    @Test
    public void mirrorModesSaveMirroredPictures() throws Exception {
        MirrorEditingActivity activity = startEditor();

        Bitmap plain = saveInMode(activity, R.id.button_m0);
        assertEquals(4 / 3f, plain.getWidth() / (float) plain.getHeight(), 0.02f);
        // The plain mode keeps the photo's 4:3 shape and its gradient, so the left and right
        // halves differ by far more than 100.
        assertTrue(asymmetry(plain, true) > 100);

        Bitmap columns = saveInMode(activity, R.id.button_m1);
        // The margin of 12 allows small per-pixel differences between the halves. The second check
        // shows that the left half still carries a gradient rather than one flat colour.
        assertTrue(asymmetry(columns, true) <= 12);
        assertTrue(diff(columns.getPixel(0, 0), columns.getPixel(columns.getWidth() / 2 - 2, 0)) > 40);

        Bitmap rows = saveInMode(activity, R.id.button_m3);
        assertTrue(asymmetry(rows, false) <= 12);
        assertTrue(asymmetry(rows, true) > 40);
    }

    static void drag(MirrorEditingActivity.MirrorView view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Sends down, one move by dx and dy, and up, 10 ms apart, all with the same down time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void dragPansTheMirroredCropWithinThePhoto() throws Exception {
        MirrorEditingActivity activity = startEditor();
        MirrorEditingActivity.MirrorView view = activity.mirrorView;
        MirrorMode mode = view.getCurrentMirrorMode();
        RectF crop = mode.getSrcRect();
        float left = crop.left, width = crop.width(), y = activity.screenHeightPixels / 2f;
        assertTrue(left > 40);

        // A drag of 30 px in the right half must grow the crop's left by exactly 30, and the
        // integer draw rectangle must follow as the rounded value.
        drag(view, activity.screenWidthPixels * 0.75f, y, 30, 0);
        assertEquals(left + 30, crop.left, 0.01f);
        assertEquals(Math.round(left + 30), mode.getDrawBitmapSrc().left);

        // in the left (mirrored) half the crop follows the finger the other way
        drag(view, activity.screenWidthPixels * 0.25f, y, 30, 0);
        assertEquals(left, crop.left, 0.01f);

        // A drag far past the edge clamps the crop so its right edge meets the bitmap's width
        // while its width stays unchanged.
        drag(view, activity.screenWidthPixels * 0.75f, y, 1000, 0);
        assertEquals(Globle.mBitmap.getWidth(), crop.right, 0.01f);
        assertEquals(width, crop.width(), 0.01f);
        assertEquals(Globle.mBitmap.getWidth(), mode.getDrawBitmapSrc().right);

        // saving keeps the panned crop on screen
        save(activity);
        assertEquals(Globle.mBitmap.getWidth(), view.getCurrentMirrorMode().getSrcRect().right, 0.01f);
    }
}
