/*
 * PointF that can normalize itself in place, with a helper for the signed angle between two
 * vectors in degrees.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho;

import android.graphics.PointF;

public class Vector2D extends PointF {
    public static float angleBetween(Vector2D vec1, Vector2D vec2) {
        // Both arguments are changed in place, although atan2 ignores length, so the angle is the
        // same either way. Example: (1,0) to (0,1) gives 90. Results range over (-360, 360).
        vec1.normalize();
        vec2.normalize();

        // angle difference converted from radians to degrees
        return (float) ((Math.atan2(vec2.y, vec2.x) - Math.atan2(vec1.y, vec1.x)) * 57.29577951308232);
    }

    // Normalize vector
    public void normalize() {
        // A zero-length vector divides 0 by 0, which leaves x and y as NaN.
        float scale = (float) Math.sqrt(x * x + y * y);
        this.x /= scale;
        this.y /= scale;
    }
}
