/*
 * Robolectric tests for the echo-copy editor. Each test puts a small square cut-out into
 * Globle.mBitmap and starts EditActivty, whose copies image1 to image5, seek bars, grids and
 * zoomLay are read as fields. Helpers take centre colours of bitmaps, image views and drawable
 * resources, and check a MULTIPLY blend within 2 per channel. The tests cover where frames and
 * seek bars place the copies, tinting, background tiles, one- and two-finger gestures on zoomLay
 * sent through the decor view, saving, and the back confirmation.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.CustomDialogClass;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.FirstActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.SaveActivityNew;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditActivtyTest {

    /** The cut-out FreeCropActivity leaves in Globle.mBitmap: a square on a clear ground. */
    static Bitmap cutOut() {
        Bitmap cut = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(100, 150, 120));
        // The square spans 20 to 100 on a 120 px bitmap, so the centre (60,60) is rgb(100,150,120)
        // and the edges stay transparent.
        new Canvas(cut).drawRect(20, 20, 100, 100, paint);
        return cut;
    }

    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int centre(ImageView view) {
        return centre(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    static int drawableColour(View view, int id) {
        return centre(BitmapFactory.decodeResource(view.getResources(), id));
    }

    /** MULTIPLY of two colours, channel by channel. */
    static void assertMultiplied(int base, int overlay, int actual) {
        // Each channel must equal base * overlay / 255 within 2. For example, red 180 under
        // overlay red 128 gives about 90.4, so readings from 89 to 92 pass.
        assertEquals(Color.red(base) * Color.red(overlay) / 255f, Color.red(actual), 2);
        assertEquals(Color.green(base) * Color.green(overlay) / 255f, Color.green(actual), 2);
        assertEquals(Color.blue(base) * Color.blue(overlay) / 255f, Color.blue(actual), 2);
    }

    private EditActivty start() {
        Globle.mBitmap = cutOut();
        return Robolectric.buildActivity(EditActivty.class).setup().get();
    }

    private static void assertOnCircle(ImageView image, int angle, int radius) {
        double rad = Math.toRadians(angle);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Expected place: x = screenWidth / 3 (integer division) + radius * cos, and y =
        // screenHeight / 3.47 + radius * sin, with the angle in degrees. At 180 the copy sits
        // radius to the left of screenWidth / 3.
        assertEquals(EditActivty.screenWidth / 3 + radius * Math.cos(rad), image.getX(), 0.5);
        assertEquals(EditActivty.screenHeight / 3.47 + radius * Math.sin(rad), image.getY(), 0.5);
    }

    @Test
    public void framesAndSeekBarsPlaceTheCopiesOnTheCircle() {
        EditActivty a = start();
        int radius = EditActivty.screenWidth / 6;
        assertEquals(View.VISIBLE, a.image2.getVisibility());
        assertEquals(View.VISIBLE, a.image4.getVisibility());
        assertEquals(View.INVISIBLE, a.image1.getVisibility());
        // Placed before the first layout, so beside the centred copy: left and right of image5.
        assertEquals(a.image5.getX() - radius, a.image2.getX(), 0.5);
        assertEquals(a.image5.getX() + radius, a.image4.getX(), 0.5);

        // With frame5 the four copies sit a quarter turn apart, starting at 180 degrees for
        // image1, at radius screenWidth / 6.
        a.findViewById(R.id.frame5).performClick();
        assertOnCircle(a.image1, 180, radius);
        assertOnCircle(a.image2, 270, radius);
        assertOnCircle(a.image3, 360, radius);
        assertOnCircle(a.image4, 90, radius);

        a.findViewById(R.id.adjust).performClick();
        assertTrue(a.rotateSeekBar.isShown());
        // Rotate progress 30 becomes image1's angle and the others follow in 90-degree steps: 120,
        // 210 and 300. Radius max - 5 shows that the radius is taken straight from that bar's
        // progress.
        a.rotateSeekBar.setProgress(30);
        int wide = a.radiusSeekBar.getMax() - 5;
        a.radiusSeekBar.setProgress(wide);
        assertOnCircle(a.image1, 30, wide);
        assertOnCircle(a.image2, 120, wide);
        assertOnCircle(a.image3, 210, wide);
        assertOnCircle(a.image4, 300, wide);

        // One copy beside the centre one: the bars move the copy that is shown.
        a.findViewById(R.id.frame2).performClick();
        assertEquals(View.INVISIBLE, a.image1.getVisibility());
        assertEquals(View.INVISIBLE, a.image2.getVisibility());
        // Only image4 remains beside the centre copy, so progress 100 puts it at 100 degrees, with
        // the radius kept from before.
        a.rotateSeekBar.setProgress(100);
        assertOnCircle(a.image4, 100, wide);
        assertEquals(View.VISIBLE, a.image5.getVisibility());
    }

    @Test
    public void colourButtonTintsTheCopiesAndATileReplacesTheBackground() {
        EditActivty a = start();
        int before = centre(a.image2);
        a.findViewById(R.id.adjust).performClick();
        a.findViewById(R.id.color_change).performClick();
        assertTrue(a.colorSeekBar.isShown());
        a.findViewById(R.id.color2).performClick();
        int after = centre(a.image2);
        assertNotEquals(before, after);
        // The cut-out brightened by 80, multiplied by overlay_7; the other copy shown takes overlay_6.
        int bright = Color.rgb(180, 230, 200);
        assertMultiplied(bright, drawableColour(a.image2, R.drawable.overlay_7), after);
        assertMultiplied(bright, drawableColour(a.image4, R.drawable.overlay_6), centre(a.image4));
        // With one copy beside the centre one, the colour goes to that copy.
        a.findViewById(R.id.frame2).performClick();
        a.findViewById(R.id.color3).performClick();
        assertMultiplied(bright, drawableColour(a.image4, R.drawable.overlay_5), centre(a.image4));

        a.findViewById(R.id.backgrounds).performClick();
        // getView builds a fresh tile for position 5, the sixth; clicking its image must load bg_6
        // into bgImg and hide the grid.
        View tile = a.backgroundAdapter.getView(5, null, a.colorGrid);
        tile.findViewById(R.id.gridImages).performClick();
        assertEquals(drawableColour(tile, R.drawable.bg_6), centre(a.bgImg));
        assertEquals(View.INVISIBLE, a.gridLayout.getVisibility());
    }

    private static void touch(View decor, int action, float... xy) {
        // Default ids 0, 1 and 2 follow the pointer order, which suits events where no finger has
        // lifted.
        touch(decor, action, new int[]{0, 1, 2}, xy);
    }

    private static void touch(View decor, int action, int[] ids, float... xy) {
        // xy holds one x,y pair per pointer. Each pointer is a finger with pressure and size 1
        // from a touchscreen source. The event goes to the decor view so normal dispatch reaches
        // zoomLay, and it is recycled afterwards.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        decor.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void twoFingersScaleAndTurnTheGroupAndOneFingerDragsIt() {
        EditActivty a = start();
        a.findViewById(R.id.ZoomlayView).performClick();
        View decor = a.getWindow().getDecorView();
        View zoom = a.zoomLay;
        int[] at = new int[2];
        zoom.getLocationInWindow(at);
        // Centre of zoomLay in window coordinates, the coordinates in which the decor view
        // receives the events.
        float x = at[0] + zoom.getWidth() / 2f;
        float y = at[1] + zoom.getHeight() / 2f;
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

        touch(decor, MotionEvent.ACTION_DOWN, x - 50, y);
        touch(decor, secondDown, x - 50, y, x + 50, y);
        // From 100 apart side by side to 200 apart one above the other, around the same midpoint.
        touch(decor, MotionEvent.ACTION_MOVE, x, y - 100, x, y + 100);
        // Worked values: the finger pair goes from 100 px apart pointing right to 200 px apart
        // pointing down. That gives scale 200 / 100 = 2 and a turn from 0 to 90 degrees. The
        // midpoint stays at (x, y), so there is no translation.
        assertEquals(2f, zoom.getScaleX(), 0.01);
        assertEquals(2f, zoom.getScaleY(), 0.01);
        assertEquals(90f, zoom.getRotation(), 0.5);
        // Fingers that stay put leave it so, though the view turned under them.
        touch(decor, MotionEvent.ACTION_MOVE, x, y - 100, x, y + 100);
        assertEquals(2f, zoom.getScaleX(), 0.01);
        assertEquals(90f, zoom.getRotation(), 0.5);
        assertEquals(0f, zoom.getTranslationX(), 0.5);
        touch(decor, secondUp, x, y - 100, x, y + 100);
        touch(decor, MotionEvent.ACTION_UP, x, y - 100);

        // One finger goes down at the centre, then moves to +30,+40 and to +40,+50. The expected
        // translation 40,50 is the total offset from the down point, not the sum of the steps
        // (70,90), and the scale of 2 stays.
        touch(decor, MotionEvent.ACTION_DOWN, x, y);
        touch(decor, MotionEvent.ACTION_MOVE, x + 30, y + 40);
        touch(decor, MotionEvent.ACTION_MOVE, x + 40, y + 50);
        touch(decor, MotionEvent.ACTION_UP, x + 40, y + 50);
        assertEquals(40f, zoom.getTranslationX(), 0.5);
        assertEquals(50f, zoom.getTranslationY(), 0.5);
        assertEquals(2f, zoom.getScaleX(), 0.01);
    }

    @Test
    public void aThirdFingerTakesOverWhenATrackedFingerLifts() {
        EditActivty a = start();
        a.findViewById(R.id.ZoomlayView).performClick();
        View decor = a.getWindow().getDecorView();
        View zoom = a.zoomLay;
        int[] at = new int[2];
        zoom.getLocationInWindow(at);
        float x = at[0] + zoom.getWidth() / 2f;
        float y = at[1] + zoom.getHeight() / 2f;
        int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        touch(decor, MotionEvent.ACTION_DOWN, x - 50, y);
        touch(decor, MotionEvent.ACTION_POINTER_DOWN | (1 << shift), x - 50, y, x, y - 80);
        // Three fingers with ids 0, 1 and 2 go down left of, above and right of the centre. The
        // POINTER_UP event that follows still lists all three.
        touch(decor, MotionEvent.ACTION_POINTER_DOWN | (2 << shift), x - 50, y, x, y - 80, x + 50, y);
        // The second finger lifts; the first and the third, 100 apart, spread to 200 apart.
        touch(decor, MotionEvent.ACTION_POINTER_UP | (1 << shift), x - 50, y, x, y - 80, x + 50, y);
        // Only ids 0 and 2 move, from 100 to 200 apart on one horizontal line. Scale 2 with no
        // turn shows that id 2 took the place of the lifted id 1.
        touch(decor, MotionEvent.ACTION_MOVE, new int[]{0, 2}, x - 100, y, x + 100, y);
        assertEquals(2f, zoom.getScaleX(), 0.01);
        assertEquals(0f, zoom.getRotation(), 0.5);
    }

    @Test
    public void saveWritesThePictureOfRootRelativeAndOpensTheSaveScreen() {
        EditActivty a = start();
        a.findViewById(R.id.save).performClick();
        // Two seconds of main-looper time let the save work posted by the click finish before the
        // intent is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SaveActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals(Utils.filepath, next.getStringExtra("ss"));
        assertTrue(next.getBooleanExtra("advalue", false));

        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("ss"));
        View root = a.findViewById(R.id.rootRelative);
        assertEquals(root.getWidth(), saved.getWidth());
        assertEquals(root.getHeight(), saved.getHeight());
        // The bottom-right corner must match bg_2's centre colour, the background shown from the
        // start, while the centre holds the copies and so differs.
        int corner = saved.getPixel(saved.getWidth() - 2, saved.getHeight() - 2);
        assertEquals(drawableColour(root, R.drawable.bg_2), corner);
        assertNotEquals(corner, centre(saved));
    }

    @Test
    public void backAsksFirstAndYesGoesToTheFirstScreen() {
        EditActivty a = start();
        a.onBackPressed();
        CustomDialogClass dialog = (CustomDialogClass) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No only dismisses the dialog and leaves the activity running; yes starts FirstActivity
        // and finishes this screen.
        dialog.no.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        dialog.yes.performClick();
        assertEquals(FirstActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
