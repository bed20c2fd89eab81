/*
 * Copies a bitmap into a new ARGB_8888 bitmap of the same size, keeping only a circle centred in
 * it, so pixels outside the circle stay transparent.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

public final class GeneralUtils {
    private GeneralUtils() {
    }

    public static Bitmap generateCircularBitmap(Bitmap inputBitmap) {
        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Path path = new Path();
        // Both halves use integer division before the float cast. For 101×60 the centre is (50,
        // 30) and the radius is 30, the smaller half.
        path.addCircle(((float) (width / 2)), (float) (height / 2),
                (float) Math.min(width / 2, height / 2), Path.Direction.CCW);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.clipPath(path);
        canvas.drawBitmap(inputBitmap, 0.0f, 0.0f, null);
        return outputBitmap;
    }
}
