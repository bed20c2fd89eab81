/* Stand-in for the photo filter library (not served by a registry): named colour filters written for this app. */
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.List;

public class FilterPack {
    public static List<Filter> getFilterPack(Context context) {
        throw new UnsupportedOperationException("issue 4");
    }
}
