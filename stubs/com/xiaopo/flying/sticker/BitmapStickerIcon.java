/* Stand-in for the sticker library (not served by a registry): a small sticker layer written for this app. */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A control drawn at one corner of the selected sticker: 0 top left, 1 top right, 2 bottom left, 3 bottom right. */
public class BitmapStickerIcon {
    final Drawable drawable;
    final int corner;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.corner = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    void draw(Canvas canvas, float x, float y, float radius) {
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
