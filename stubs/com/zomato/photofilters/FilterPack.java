/* Stand-in for the photo filter library (not served by a registry): named colour filters written for this app. */
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterPack {
    /**
     * The filters in the order of the app's preview images. Parameters: saturation, contrast,
     * red/green/blue scale, red/green/blue offset.
     */
    public static List<Filter> getFilterPack(Context context) {
        // Presets here are fixed parameter lists, whereas the library builds them from subfilters
        // such as tone curves, so colours differ; context goes unused here.
        List<Filter> filters = new ArrayList<>();
        filters.add(new Filter("Struck", 0.6f, 1.3f, 1.05f, 1f, 0.9f, 10, 0, -10));
        filters.add(new Filter("Clarendon", 1.35f, 1.2f, 0.95f, 1f, 1.1f, 0, 0, 10));
        filters.add(new Filter("BlueMess", 0.9f, 1f, 0.85f, 0.95f, 1.2f, 0, 5, 25));
        filters.add(new Filter("Mars", 1.1f, 1.1f, 1.25f, 0.9f, 0.75f, 20, 0, -10));
        filters.add(new Filter("Rise", 0.9f, 0.9f, 1.1f, 1.05f, 0.9f, 25, 15, 0));
        filters.add(new Filter("April", 1.2f, 1.05f, 1.1f, 1f, 1.05f, 15, 5, 10));
        filters.add(new Filter("Amazon", 1.2f, 1.1f, 0.85f, 1.2f, 0.85f, 0, 15, 0));
        filters.add(new Filter("Starlit", 0f, 1.3f, 1f, 1f, 1f, 0, 0, 0));
        filters.add(new Filter("Whisper", 0.5f, 0.8f, 1f, 1f, 1f, 30, 30, 30));
        filters.add(new Filter("Lime", 1.3f, 1f, 1f, 1.15f, 0.8f, 0, 20, -10));
        filters.add(new Filter("Haan", 1.15f, 1.1f, 1.05f, 1.05f, 0.9f, 15, 5, -15));
        filters.add(new Filter("BlueMess", 0.9f, 1f, 0.85f, 0.95f, 1.2f, 0, 5, 25));
        filters.add(new Filter("Adele", 0f, 1f, 1.1f, 0.95f, 0.8f, 20, 10, 0));
        filters.add(new Filter("Cruz", 0.8f, 1.25f, 1f, 1f, 1f, -10, -10, -10));
        filters.add(new Filter("Metropolis", 0.3f, 1.15f, 0.95f, 1f, 1.05f, 0, 0, 0));
        filters.add(new Filter("Audrey", 0f, 0.9f, 1f, 1f, 1f, 10, 10, 10));
        return filters;
    }
}
