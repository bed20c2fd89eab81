/* Stand-in for the sticker library (not served by a registry): a small sticker layer written for this app. */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** The close icon: hides the controls. */
public class DeleteViewIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.setControlItemsHidden(true);
    }
}
