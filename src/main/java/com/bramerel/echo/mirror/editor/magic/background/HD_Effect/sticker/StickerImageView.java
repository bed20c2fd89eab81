/*
 * Puts one ImageView inside the StickerView frame, filling it and scaled with FIT_CENTER so that
 * the whole image shows with its proportions kept. Both setters just forward a drawable or bitmap
 * to that child.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** A sticker frame that shows one image, fitted inside it. */
public class StickerImageView extends StickerView {
    private final ImageView image;

    public StickerImageView(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }
}
