/* Stand-in for the sticker library (not served by a registry): a small sticker layer written for this app. */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;

public class TextSticker extends Sticker {
    public TextSticker(Context context) {
        throw new UnsupportedOperationException("issue 7");
    }

    public TextSticker setDrawable(Drawable drawable) {
        throw new UnsupportedOperationException("issue 7");
    }

    public TextSticker setText(String text) {
        throw new UnsupportedOperationException("issue 7");
    }

    public TextSticker setMaxTextSize(float size) {
        throw new UnsupportedOperationException("issue 7");
    }

    public TextSticker resizeText() {
        throw new UnsupportedOperationException("issue 7");
    }

    public TextSticker setTextColor(int color) {
        throw new UnsupportedOperationException("issue 7");
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        throw new UnsupportedOperationException("issue 7");
    }
}
