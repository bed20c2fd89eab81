/* Stand-in for the sticker library (not served by a registry): a small sticker layer written for this app. */
package com.xiaopo.flying.sticker;

import android.content.Context;

/** A text sticker that the clone editor tells apart from the ordinary ones. */
public class CloneSticker extends TextSticker {
    public CloneSticker(Context context) {
        super(context);
    }
}
