/* Stand-in for the sticker library (not served by a registry): a small sticker layer written for this app. */
package com.xiaopo.flying.sticker;

import android.content.Context;

public class CloneSticker extends TextSticker {
    public CloneSticker(Context context) {
        super(context);
    }
}
