/* Stand-in for the sticker library (not served by a registry): a small sticker layer written for this app. */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        throw new UnsupportedOperationException("issue 7");
    }

    public StickerView setLocked(boolean locked) {
        throw new UnsupportedOperationException("issue 7");
    }

    public StickerView setConstrained(boolean constrained) {
        throw new UnsupportedOperationException("issue 7");
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        throw new UnsupportedOperationException("issue 7");
    }

    public StickerView addSticker(Sticker sticker, int position, int index, String tag) {
        throw new UnsupportedOperationException("issue 7");
    }

    public boolean replace(Sticker sticker) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void setControlItemsHidden(boolean hidden) {
        throw new UnsupportedOperationException("issue 7");
    }
}
