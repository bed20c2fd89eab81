/*
 * Pans and pinch-zooms its children by drawing them through one matrix, m. onTouchEvent builds m.
 * A down or a timed re-anchor saves a start point and copies m into inMatrix, and each later move
 * rebuilds m from inMatrix. In drag mode that rebuild is a translation, and in zoom mode it is a
 * scale about the finger midpoint. dispatchDraw reads m, clamps copies of its translation and
 * scale, and applies them to the canvas before the children draw.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class EchoMirrorZoomClass extends ViewGroup {
    // 0 = none, 1 = drag, 2 = zoom
    public byte mode = 0;
    /**
     * Built by the touch handling and read on every draw; only its scale and translation entries
     * reach the canvas.
     */
    public Matrix m = new Matrix();
    // maps incoming touch coordinates before they are dispatched to the children
    public Matrix invertMatrix = new Matrix();
    // copy of m taken when a gesture starts
    public Matrix inMatrix = new Matrix();
    /**
     * Midpoint of the first two pointers when the second finger goes down; the pivot for every
     * scale in that pinch.
     */
    public PointF midPoint = new PointF();
    /**
     * Anchor of the current drag; each move's offset is measured from it.
     */
    public PointF startPoint = new PointF();
    /**
     * Finger spacing at the start of the pinch, used as the divisor for the pinch scale.
     */
    public float oldDistance = 1.0f;
    public float[] orginMatrixArray = null;
    /**
     * In MotionEvent.getEventTime() milliseconds; starts at 0.
     */
    public long lastTouchTime = 0L;
    /**
     * Reused buffers, so mapping a touch point allocates no array per event.
     */
    public float[] dispatchPoint = new float[2];
    public float[] point1 = new float[2];
    public float D_width;
    public float D_height;

    /**
     * Keeps the given size in D_width and D_height; the other constructors leave both at 0.
     */
    public EchoMirrorZoomClass(Context context, int width, int height) {
        super(context);
        init();
        this.D_width = width;
        this.D_height = height;
        System.out.println("$$$$$$  " + "D_width " + D_width + " $$$ D_height " + D_height);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        float values[] = new float[9];
        // The clamps below change only this copy, so m keeps its unclamped values and later
        // gestures build on those.
        m.getValues(values);
        canvas.save();
        // The lower translation limit is half the scaled canvas size. With scale 2 and a 1000 px
        // canvas, maxShiftX is 1000, so X never goes below -1000.
        float maxShiftX = (0.5f * values[Matrix.MSCALE_X]) * canvas.getWidth();
        float maxShiftY = (0.5f * values[Matrix.MSCALE_Y]) * canvas.getHeight();

        System.out.println("$$$$ values[Matrix.MTRANS_X] " + values[Matrix.MTRANS_X] + " values[Matrix.MTRANS_Y] " + values[Matrix.MTRANS_Y]);
        if (values[ Matrix.MTRANS_X] < (-maxShiftX)) {
            values[Matrix.MTRANS_X] = -maxShiftX;
        }

        if (values[ Matrix.MTRANS_Y] < (-maxShiftY)) {
            values[Matrix.MTRANS_Y] = -maxShiftY;
        }

        // The upper translation limit is the view size minus scale times 300. With a 1080 px wide
        // view and scale 2, X is capped at 480. These limits use the scale before it is clamped
        // below.
        if (values[ Matrix.MTRANS_X] > getWidth() - (values[Matrix.MSCALE_X] * 300)) {
            values[Matrix.MTRANS_X] = getWidth() - (values[Matrix.MSCALE_X] * 300);
        }

        if (values[ Matrix.MTRANS_Y] > getHeight() - (values[Matrix.MSCALE_Y] * 300)) {
            values[Matrix.MTRANS_Y] = getHeight() - (values[Matrix.MSCALE_X] * 300);
        }

        // Each axis scale is held to 0.2–2.5, the range the pinch check in onTouchEvent also
        // keeps.
        if (values[Matrix.MSCALE_X] < 0.2f) {
            values[Matrix.MSCALE_X] = 0.2f;
        }

        if (values[Matrix.MSCALE_X] > 2.5f) {
            values[Matrix.MSCALE_X] = 2.5f;
        }

        if (values[Matrix.MSCALE_Y] < 0.2f) {
            values[Matrix.MSCALE_Y] = 0.2f;
        }

        if (values[Matrix.MSCALE_Y] > 2.5f) {
            values[Matrix.MSCALE_Y] = 2.5f;
        }

        System.out.println("$$$$ values[Matrix.MTRANS_X] " + values[Matrix.MTRANS_X] + " values[Matrix.MTRANS_Y] " + values[Matrix.MTRANS_Y]);
        // Translate and then scale, so a child point (x, y) is drawn at (tx + sx·x, ty + sy·y);
        // with translation (480, 0) and scale 2, child x 100 lands at 680.
        canvas.translate(values[ Matrix.MTRANS_X], values[ Matrix.MTRANS_Y]);
        canvas.scale(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]);
        super.dispatchDraw(canvas);
        canvas.restore();
        canvas.save();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is moved in place, so the children and this view's own onTouchEvent, reached
        // through super.dispatchTouchEvent, see the mapped coordinates.
        this.dispatchPoint[0] = ev.getX();
        this.dispatchPoint[1] = ev.getY();
        this.invertMatrix.mapPoints(this.dispatchPoint);
        ev.setLocation(this.dispatchPoint[0], this.dispatchPoint[1]);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Needs at least two pointers, which holds for a pointer-down and is checked before the pinch
     * move calls it. Pointers at (100, 100) and (400, 500) give 500.
     */
    public final float getPointerDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    /**
     * Each visible child is placed at (0, 0) at its measured size, so where content shows on
     * screen depends only on the matrix applied in dispatchDraw.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int x = 0; x < count; x++) {
            View child = getChildAt(x);

            // Gone children are neither measured nor laid out.
            if (child.getVisibility() != View.GONE) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }

    }

    /**
     * Sizes this view from the given specs through the default measuring, then measures each
     * visible child with those same specs.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();

        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // The buffer is re-created if it was cleared, and the down point is mapped through
                // invertMatrix; the event moves only when the mapped point lies strictly inside
                // the view.
                if (this.point1 == null) {
                    this.point1 = new float[2];
                }
                this.point1[0] = event.getX();
                this.point1[1] = event.getY();
                this.invertMatrix.mapPoints(this.point1);
                if (this.point1[0] > 0 && this.point1[0] < getWidth()
                        && this.point1[1] > 0 && this.point1[1] < getHeight()) {
                    event.setLocation(this.point1[0], this.point1[1]);
                }

                this.mode = 1;
                Log.d("", "down-------mode: " + this.mode);
                // The anchor is read after the possible setLocation, so it is the mapped point
                // whenever that point stayed inside the view.
                this.startPoint.set(event.getX(), event.getY());
                this.inMatrix.set(this.m);
                break;

            case MotionEvent.ACTION_UP:
            // Lifting any finger returns to drag mode. After a pinch, the next move re-anchors on
            // the finger that stays down, so the drag goes on from the zoomed matrix.
            case MotionEvent.ACTION_POINTER_UP:
                this.mode = 1;
                // Only a lift that leaves other fingers down has more than one pointer here; a
                // final ACTION_UP leaves lastTouchTime alone.
                if (event.getPointerCount() > 1) {
                    this.lastTouchTime = event.getEventTime() - 2000;
                }
                Log.d("", "up-------mode: " + this.mode);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                this.mode = 2;
                Log.d("", "pointer up --- mode : " + this.mode);
                // Pointers at (100, 100) and (300, 100) give midPoint (200, 100) and oldDistance
                // 200, and inMatrix keeps m as it is now, so each pinch move scales from it.
                this.midPoint.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                this.oldDistance = getPointerDistance(event);
                this.inMatrix.set(this.m);
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d("", "bb--------mode" + this.mode);

                // lastTouchTime is set here, and moved back when one of several fingers lifts. In
                // drag mode, a move at least 2000 ms after the last re-anchor is used to re-anchor
                // instead. A pinch is never re-anchored.
                if (this.mode == 1 && Math.abs(event.getEventTime() - this.lastTouchTime) >= 2000) {
                    this.startPoint.set(event.getX(), event.getY());
                    this.inMatrix.set(this.m);
                    Log.d("", "cc  " + this.mode);
                    this.mode = 1;
                    this.lastTouchTime = event.getEventTime();
                } else if (this.mode == 1) {
                    // Each move rebuilds m from inMatrix plus the total offset from startPoint, so
                    // offsets do not pile up. A start at (100, 100) with a move to (130, 90) gives
                    // a (30, -10) shift on top of inMatrix.
                    this.m.set(this.inMatrix);
                    this.m.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                    this.mode = 1;
                } else if (this.mode == 2 && event.getPointerCount() > 1) {

                    float newDistance = getPointerDistance(event);
                    // The scale is relative to the pinch start, so spacing going from 200 to 300
                    // gives 1.5. With an inMatrix X scale of 1 the result, 1.5, is taken. With 2
                    // the result would be 3, so m keeps the last accepted matrix. If oldDistance
                    // is 0, the ratio is infinite or NaN and the check rejects it.
                    float scale = newDistance / this.oldDistance;
                    float values[] = new float[9];
                    this.inMatrix.getValues(values);
                    if ((values[Matrix.MSCALE_X] * scale > 0.2f) && values[Matrix.MSCALE_X] * scale < 2.5f) {
                        this.m.set(this.inMatrix);
                        this.m.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                        Log.d("", "touch_move----------  " + this.m.toString());
                    }
                }
                break;

        }

        // Every event ends with a redraw and returns true, so this view keeps getting the rest of
        // any gesture that reaches it.
        postInvalidate();
        return true;
    }

    public EchoMirrorZoomClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EchoMirrorZoomClass(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {}
}
