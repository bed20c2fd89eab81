/*
 * Robolectric tests for the echo editor screen, fed through the static fields FreeCropView.Fbit
 * and Globle.mBitmap, which setUp fills before each test. One test saves, then reads pixels of the
 * written file to tell photo, cut-out and copies apart, and checks that back opens a
 * CustomDialogClass. Two tests drive the EchoMirrorZoomClass child of echo_frame with hand-built
 * multi-touch events from pinch, then read scale and translation from the values of its field m.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho.EchoMirrorZoomClass;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.crop.FreeCropView;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageEditingActivityTest {
    /**
     * Two distinct solid colours, so any pixel of the saved picture can be traced to the photo,
     * the cut-out or a blend of both.
     */
    static final int PHOTO = Color.RED;
    static final int CUT = Color.BLUE;

    /** What FreeCropActivity leaves in echo mode: the scaled photo and a screen-sized cut-out. */
    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        FreeCropView.Fbit = photo;
        // The cut-out is transparent except a 100x100 blue square from 40 to 139 on both axes, so
        // (90,90) lies inside it and (145,90) lies just right of it.
        Bitmap cut = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int x = 40; x < 140; x++) {
            for (int y = 40; y < 140; y++) {
                cut.setPixel(x, y, CUT);
            }
        }
        Globle.mBitmap = cut;
    }

    private ImageEditingActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditingActivity.class);
        // setup runs create, start and resume and makes the window visible, so the views are
        // measured before a test touches them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
    }

    @Test
    public void savedPictureHoldsThePhotoAndTheFadingCopies() {
        ImageEditingActivity activity = start();
        activity.findViewById(R.id.save).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivityNew.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("advalue", false));
        File saved = new File(next.getStringExtra("ss"));
        assertTrue(saved.isFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The bottom-right corner, far from the square, must still be the plain photo.
        assertEquals(PHOTO, picture.getPixel(picture.getWidth() - 5, picture.getHeight() - 5));
        assertEquals(CUT, picture.getPixel(90, 90));
        // right of the cut-out only the fainter copies lie over the photo
        int copy = picture.getPixel(145, 90);
        assertNotEquals(PHOTO, copy);
        assertNotEquals(CUT, copy);
        // Both red and blue present means a copy of the square blended over the photo, not either
        // source alone.
        assertTrue(Color.red(copy) > 0 && Color.blue(copy) > 0);

        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClass);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pinchOnTheZoomClassChangesItsMatrix() {
        ImageEditingActivity activity = start();
        EchoMirrorZoomClass zoom = (EchoMirrorZoomClass)
                ((ViewGroup) activity.findViewById(R.id.echo_frame)).getChildAt(1);
        Matrix before = new Matrix(zoom.m);
        long t = SystemClock.uptimeMillis();
        // One finger goes down and moves first. Then the second finger (pointer index 1) goes down
        // at 180 while the first stays at 100, 80 px apart.
        zoom.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 0));
        zoom.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 1, 0));
        zoom.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 0));
        // Spread 40 moves the fingers to 60 and 220. That is 160 px apart, twice the starting 80,
        // so the expected scale is 2.
        zoom.dispatchTouchEvent(pinch(t + 50, MotionEvent.ACTION_MOVE, 2, 40));
        float[] values = new float[9];
        zoom.m.getValues(values);
        assertNotEquals(before, zoom.m);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
    }

    @Test
    public void aLiftedFingerKeepsTheZoomAndALateSecondFingerStillZooms() {
        EchoMirrorZoomClass zoom = (EchoMirrorZoomClass)
                ((ViewGroup) start().findViewById(R.id.echo_frame)).getChildAt(1);
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        long t = SystemClock.uptimeMillis();
        float[] values = new float[9];
        zoom.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 0));
        zoom.dispatchTouchEvent(pinch(t + 10, MotionEvent.ACTION_MOVE, 1, 0));
        zoom.dispatchTouchEvent(pinch(t + 20, secondDown, 2, 0));
        zoom.dispatchTouchEvent(pinch(t + 50, MotionEvent.ACTION_MOVE, 2, 40));
        // The finger at 180 lifts; the one left at 60 drags on by 30 px.
        zoom.dispatchTouchEvent(pinch(t + 60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 40));
        zoom.dispatchTouchEvent(pinch(t + 70, MotionEvent.ACTION_MOVE, 1, 40));
        zoom.dispatchTouchEvent(pinch(t + 80, MotionEvent.ACTION_MOVE, 1, 10));
        zoom.dispatchTouchEvent(pinch(t + 90, MotionEvent.ACTION_UP, 1, 10));
        zoom.m.getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
        // Worked value: scaling by 2 about the midpoint 140 gives translation 140 - 2 * 140 =
        // -140. The one remaining finger moving from 60 to 90 adds 30, so the result is -110.
        assertEquals(140 - 2 * 140 + 30, values[Matrix.MTRANS_X], 0.5f);

        // The second finger lands over 2 s after the last re-anchor and pinches from 80 to 40 px apart.
        zoom.dispatchTouchEvent(pinch(t + 5000, MotionEvent.ACTION_DOWN, 1, 0));
        zoom.dispatchTouchEvent(pinch(t + 5000, secondDown, 2, 0));
        zoom.dispatchTouchEvent(pinch(t + 5050, MotionEvent.ACTION_MOVE, 2, -20));
        zoom.m.getValues(values);
        // The new pinch goes from 100/180 to 120/160, from 80 to 40 px apart. Halving the kept
        // scale of 2 gives the expected 1, so the earlier zoom must be the base of the new one.
        assertEquals(1f, values[Matrix.MSCALE_X], 0.01f);
    }

    /** Fingers at 100 and 180 (minus/plus spread) on one line, as one event of count pointers. */
    private static MotionEvent pinch(long time, int action, int count, int spread) {
        // Pointer ids equal their indices. Down time and event time are both the given time, and
        // the remaining obtain arguments (meta, button, precision, device, edge, source, flags)
        // are plain zeros and ones.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 100 - spread : 180 + spread;
            coords[i].y = 200;
        }
        return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
