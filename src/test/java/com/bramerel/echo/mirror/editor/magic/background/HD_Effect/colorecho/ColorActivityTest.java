/*
 * Robolectric test that puts EditActivtyTest's cut-out into Globle.mBitmap, starts ColorActivity,
 * and checks that each of four previews shows at its centre the cut-out colour multiplied by the
 * overlay paired with it by index.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho;

import static com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho.EditActivtyTest.assertMultiplied;
import static com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho.EditActivtyTest.centre;
import static com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho.EditActivtyTest.drawableColour;

import android.graphics.Color;
import android.widget.ImageView;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorActivityTest {

    @Test
    public void previewsShowTheCutOutUnderEachOverlay() {
        Globle.mBitmap = EditActivtyTest.cutOut();
        ColorActivity a = Robolectric.buildActivity(ColorActivity.class).setup().get();
        int[] images = {R.id.image, R.id.image2, R.id.image3, R.id.image4};
        // Example for one channel: a red of 100 under an overlay red of 204 must read 100 * 204 /
        // 255 = 80, within 2.
        int[] overlays = {R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3, R.drawable.overlay_4};
        for (int i = 0; i < images.length; i++) {
            ImageView preview = a.findViewById(images[i]);
            assertMultiplied(Color.rgb(100, 150, 120), drawableColour(preview, overlays[i]), centre(preview));
        }
    }
}
