package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.sticker;

import android.content.Context;
import android.widget.FrameLayout;

public class StickerView extends FrameLayout {
    public StickerView(Context context) {
        super(context);
    }

    public void setOwnerId(String ownerId) {
        throw new UnsupportedOperationException("issue 7");
    }

    public void setControlItemsHidden(boolean hidden) {
        throw new UnsupportedOperationException("issue 7");
    }
}
