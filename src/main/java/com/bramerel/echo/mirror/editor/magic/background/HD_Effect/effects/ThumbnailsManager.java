package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects;

import android.content.Context;

import java.util.List;

public class ThumbnailsManager {
    public static void clearThumbs() {
        throw new UnsupportedOperationException("issue 4");
    }

    public static void addThumb(ThumbnailItem thumbnailItem) {
        throw new UnsupportedOperationException("issue 4");
    }

    public static List<ThumbnailItem> processThumbs(Context context) {
        throw new UnsupportedOperationException("issue 4");
    }
}
