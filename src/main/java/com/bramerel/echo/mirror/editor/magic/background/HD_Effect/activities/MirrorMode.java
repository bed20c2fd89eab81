package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One mirror layout: the part of the photo that is copied (the crop), where its copies go, the
 * flips they are drawn with, and how a drag moves the crop (touchMode).
 */
public class MirrorMode {
    public int count;
    public RectF rect1, rect2, rect3, rect4;
    public Matrix matrix1, matrix2, matrix3;
    public int touchMode;
    public RectF rectTotalArea;
    private RectF srcRect;
    private final Rect drawBitmapSrc = new Rect();

    public MirrorMode(int count, RectF srcRect, RectF rect1, RectF rect2, RectF rect3, RectF rect4,
                      Matrix matrix1, Matrix matrix2, Matrix matrix3, int touchMode, RectF totalArea) {
        this.count = count;
        this.rect1 = rect1;
        this.rect2 = rect2;
        this.rect3 = rect3;
        this.rect4 = rect4;
        this.matrix1 = matrix1;
        this.matrix2 = matrix2;
        this.matrix3 = matrix3;
        this.touchMode = touchMode;
        this.rectTotalArea = totalArea;
        setSrcRect(srcRect);
    }

    public MirrorMode(int count, RectF srcRect, RectF rect1, RectF rect2, Matrix matrix1, int touchMode, RectF totalArea) {
        this(count, srcRect, rect1, rect2, null, null, matrix1, null, null, touchMode, totalArea);
    }

    public RectF getSrcRect() {
        return srcRect;
    }

    public void setSrcRect(RectF srcRect) {
        this.srcRect = srcRect;
        updateBitmapSrc();
    }

    public Rect getDrawBitmapSrc() {
        return drawBitmapSrc;
    }

    /** Takes the crop's current place into the Rect that the copies are drawn from. */
    public void updateBitmapSrc() {
        srcRect.round(drawBitmapSrc);
    }
}
