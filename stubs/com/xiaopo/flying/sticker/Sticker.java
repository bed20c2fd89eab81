/* Stand-in for the sticker library (not served by a registry): a small sticker layer written for this app. */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/** Something drawn on a StickerView, placed, scaled, turned and mirrored by its matrix. */
public abstract class Sticker {
    final Matrix matrix = new Matrix();
    String tag;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /** The tag it was added with. */
    public String getTag() {
        return tag;
    }

    /** Points of the sticker's own rectangle mapped onto the view: x, y pairs. */
    float[] mapped(float... points) {
        matrix.mapPoints(points);
        return points;
    }

    /** Top left, top right, bottom left and bottom right corners on the view. */
    float[] corners() {
        return mapped(0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight());
    }

    float[] center() {
        return mapped(getWidth() / 2f, getHeight() / 2f);
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
