/* Stand-in for the sticker library (not served by a registry): a small sticker layer written for this app. */
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    public BitmapStickerIcon(Drawable drawable, int gravity) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        throw new UnsupportedOperationException("issue 7");
    }
}
