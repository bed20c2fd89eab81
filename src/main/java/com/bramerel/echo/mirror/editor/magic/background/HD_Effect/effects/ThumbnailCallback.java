/*
 * Receives the filter behind a thumbnail the user clicks.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ThumbnailCallback {
    void onThumbnailClick(Filter filter);
}
