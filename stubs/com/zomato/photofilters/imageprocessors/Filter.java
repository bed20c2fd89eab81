/* Stand-in for the photo filter library (not served by a registry): named colour filters written for this app. */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * A named colour filter. Its parameters are saturation, contrast, then red, green and blue scale
 * and offset; a filter without parameters leaves the picture as it is. The pixel work runs in the
 * native library NativeImageProcessor.
 */
public class Filter {
    static {
        System.loadLibrary("NativeImageProcessor");
    }

    private String name;
    private float[] params;

    public Filter() {
        this(null, new float[0]);
    }

    public Filter(String name, float... params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    /** Filters the bitmap in place when it is mutable, otherwise a mutable copy of it. */
    public Bitmap processFilter(Bitmap bitmap) {
        if (params.length == 0) {
            return bitmap;
        }
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        nativeApply(pixels, params);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static native void nativeApply(int[] pixels, float[] params);
}
