package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * State handed from one screen to the next: the picked photo and the current cut-out.
 */
public class Globle {
    public static Bitmap mBitmap;
    public static Uri mUri;

    public static final int NATURE_CATEGORY = 1;
    public static final int ANIMAL_CATEGORY = 2;
    public static final int BEACH_CATEGORY = 3;
    public static final int ROAD_CATEGORY = 4;
    public static final int WATERFAL_CATEGORY = 5;
}
