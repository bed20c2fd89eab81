package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class StickerImageView extends StickerView {
    public StickerImageView(Context context) {
        super(context);
    }

    public void setImageDrawable(Drawable drawable) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void setImageBitmap(Bitmap bitmap) {
        throw new UnsupportedOperationException("issue 7");
    }
}
