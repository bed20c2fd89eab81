/* Stand-in for the photo filter library (not served by a registry): named colour filters written for this app. */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public class Filter {
    public String getName() {
        throw new UnsupportedOperationException("issue 4");
    }

    public Bitmap processFilter(Bitmap bitmap) {
        throw new UnsupportedOperationException("issue 4");
    }
}
