/*
 * Mutable pair of a preview image, null until assigned, and the filter it shows.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public Bitmap image = null;
    public Filter filter = new Filter();
}
