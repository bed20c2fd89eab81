/* Stand-in for the sticker library (not served by a registry): a small sticker layer written for this app. */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Dragging this icon scales and turns the selected sticker round its centre. */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        if (view.listener != null && view.handlingSticker != null) {
            view.listener.onStickerZoomFinished(view.handlingSticker);
        }
    }
}
