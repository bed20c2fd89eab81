/*
 * Keeps a static list of pending ThumbnailItems: callers clear it, add items, then call
 * processThumbs. processThumbs gives each item, in place, a filtered round image 64 dp square,
 * returns them in a new list and empties the pending one.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the thumbnails to show, then makes each one: its image cut to thumbnail size, run
 * through its filter and rounded.
 */
public class ThumbnailsManager {
    private static List<ThumbnailItem> filterThumbs = new ArrayList<>();

    public static void clearThumbs() {
        filterThumbs.clear();
    }

    public static void addThumb(ThumbnailItem thumbnailItem) {
        filterThumbs.add(thumbnailItem);
    }

    public static List<ThumbnailItem> processThumbs(Context context) {
        // 64 dp in pixels; e.g. density 2.0 gives 128, so each thumbnail is 128 by 128 and is
        // stretched if its source isn't square.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        List<ThumbnailItem> processed = new ArrayList<>();
        for (ThumbnailItem thumb : filterThumbs) {
            Bitmap scaled = Bitmap.createScaledBitmap(thumb.image, size, size, false);
            thumb.image = GeneralUtils.generateCircularBitmap(thumb.filter.processFilter(scaled));
            processed.add(thumb);
        }
        // Emptied so the next caller starts fresh; the returned list holds the same item objects,
        // now carrying their new images.
        filterThumbs.clear();
        return processed;
    }
}
