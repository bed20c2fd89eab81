/*
 * Checks the filter screen from both editors that open it. The mirror test sets a layout and a pan
 * with MirrorEditingActivityTest's helpers and visits EffectsActivity twice. It feeds each result
 * back with receiveResult and checks that filters change only the editor's filterBitmap. The clone
 * test checks that Done with no filter hands back the same cut-out.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects.ThumbnailItem;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {

    private static EffectsActivity open(Intent intent) {
        EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class, intent).setup().get();
        // Pending main-looper tasks run before a test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return effects;
    }

    /** Taps the thumbnail at the position and answers the picture then shown. */
    private static Bitmap tap(EffectsActivity effects, int position) {
        RecyclerView list = effects.findViewById(R.id.thumbnails);
        list.scrollToPosition(position);
        // Scrolling alone binds no holder until a layout pass, so measuring and laying out at the
        // list's current size forces one, and findViewHolderForAdapterPosition then finds the
        // item.
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), exactly),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), exactly));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ImageView image = effects.findViewById(R.id.effects_image);
        // The very bitmap object now shown is returned, for sameAs and assertSame checks.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void chosenFilterKeepsTheMirrorEditorsLayoutAndPan() throws Exception {
        MirrorEditingActivity editor = MirrorEditingActivityTest.startEditor();
        Bitmap photo = Globle.mBitmap;
        editor.findViewById(R.id.button_m3).performClick();
        MirrorEditingActivity.MirrorView view = editor.mirrorView;
        int layout = view.currentModeIndex;
        RectF centred = new RectF(view.getCurrentMirrorMode().getSrcRect());
        MirrorEditingActivityTest.drag(view, editor.screenWidthPixels / 2f, editor.screenHeightPixels / 4f, 0, 25);
        Bitmap unfiltered = MirrorEditingActivityTest.save(editor);
        RectF crop = new RectF(view.getCurrentMirrorMode().getSrcRect());
        // The drag must move the crop away from the centred one, so that keeping it later proves
        // the pan survived the round trip.
        assertNotEquals(centred, crop);

        editor.findViewById(R.id.effects).performClick();
        Intent toEffects = shadowOf(editor).getNextStartedActivity();
        // The extra names the editor that opened the screen; the clone test passes "CLONE" and
        // expects CloneActivity to start on Done.
        assertEquals("MIRROR", toEffects.getStringExtra("EFFECTS"));
        EffectsActivity effects = open(toEffects);
        RecyclerView list = effects.findViewById(R.id.thumbnails);
        assertEquals(16, list.getAdapter().getItemCount());
        // every filter changes the picture; a default filter keeps every pixel
        for (int i = 0; i < 16; i++) {
            assertFalse("filter " + i, tap(effects, i).sameAs(photo));
        }
        // A default ThumbnailItem's filter leaves every pixel of a mutable copy alone, unlike all
        // 16 listed filters.
        assertTrue(new ThumbnailItem().filter.processFilter(photo.copy(Bitmap.Config.ARGB_8888, true)).sameAs(photo));
        Bitmap shown = tap(effects, 1);
        effects.findViewById(R.id.effects_done).performClick();
        assertTrue(effects.isFinishing());
        // The result is handed to the editor by hand, with the effects result code and no data
        // intent.
        shadowOf(editor).receiveResult(toEffects, shadowOf(effects).getResultCode(), null);

        assertSame(shown, editor.filterBitmap);
        // The filter lands only in filterBitmap; Globle.mBitmap keeps the unfiltered photo, which
        // lets a second visit start from it.
        assertSame(photo, Globle.mBitmap);
        assertEquals(layout, view.currentModeIndex);
        assertEquals(crop, view.getCurrentMirrorMode().getSrcRect());
        Bitmap filtered = MirrorEditingActivityTest.save(editor);
        // The filtered save keeps the unfiltered save's size, passes the asymmetry check and
        // differs in its pixels.
        assertEquals(unfiltered.getWidth(), filtered.getWidth());
        assertEquals(unfiltered.getHeight(), filtered.getHeight());
        assertTrue(MirrorEditingActivityTest.asymmetry(filtered, false) <= 12);
        assertFalse(filtered.sameAs(unfiltered));

        // a second visit starts from the unfiltered picture, and Done without a tap changes nothing
        editor.findViewById(R.id.effects).performClick();
        toEffects = shadowOf(editor).getNextStartedActivity();
        effects = open(toEffects);
        // The second visit shows the photo object itself, not filterBitmap.
        assertSame(photo, ((BitmapDrawable) ((ImageView) effects.findViewById(R.id.effects_image)).getDrawable()).getBitmap());
        effects.findViewById(R.id.effects_done).performClick();
        shadowOf(editor).receiveResult(toEffects, shadowOf(effects).getResultCode(), null);
        assertSame(shown, editor.filterBitmap);
    }

    @Test
    public void doneWithoutFilterReopensTheCloneEditorUnchanged() {
        Bitmap cutOut = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(0x8040A0C0);
        Globle.mBitmap = cutOut;
        EffectsActivity effects = open(new Intent().putExtra("EFFECTS", "CLONE"));
        effects.findViewById(R.id.effects_done).performClick();
        // Done with no tap leaves Globle.mBitmap as the same object, neither filtered nor copied.
        assertSame(cutOut, Globle.mBitmap);
        Intent back = shadowOf(effects).getNextStartedActivity();
        assertEquals(CloneActivity.class.getName(), back.getComponent().getClassName());
    }
}
