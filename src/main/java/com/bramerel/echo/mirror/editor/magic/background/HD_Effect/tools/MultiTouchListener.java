/*
 * Each touch is copied into the parent's coordinates and handed to a two-finger detector, then
 * used to drag the view with one tracked pointer. While the detector reports inProgress, its
 * listener scales, turns and moves the view, and the drag code only keeps up with the finger.
 * Between events the code keeps the tracked pointer id and its last position, and the listener
 * keeps the last focus point.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools;

import android.view.MotionEvent;
import android.view.View;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho.TwoFingerGestureDetector;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho.Vector2D;

/**
 * Moves, scales and turns the view it is set on. One finger drags it. Two fingers scale it by the
 * change of their distance, turn it by the change of their angle and move it with their midpoint.
 * Touches are read in the parent's coordinates, where the fingers stay put while the view moves
 * under them.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Marks that no finger is tracked: no pointer has this id, so findPointerIndex then gives -1
     * and moves are ignored.
     */
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Scale is clamped to this range: a view at 8 whose span grows from 100 to 150 would reach 12
     * and stops at 10.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 10.0f;

    private final TwoFingerGestureDetector scaleDetector =
            new TwoFingerGestureDetector(new ScaleGestureListener());
    private int activePointerId = INVALID_POINTER_ID;
    private float prevX;
    private float prevY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        MotionEvent parentEvent = MotionEvent.obtain(event);
        // The copy is transformed by the view's own matrix, which maps view-local points to parent
        // coordinates; the original event stays untouched, and the copy is recycled at the end.
        parentEvent.transform(view.getMatrix());
        scaleDetector.onTouchEvent(view, parentEvent);

        switch (parentEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = parentEvent.getPointerId(0);
                prevX = parentEvent.getX();
                prevY = parentEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = parentEvent.findPointerIndex(activePointerId);
                if (index != -1) {
                    float x = parentEvent.getX(index);
                    float y = parentEvent.getY(index);
                    // While two fingers are down the detector moves the view by their midpoint.
                    if (!scaleDetector.inProgress) {
                        // A finger moving from (100, 200) to (130, 190) shifts the view by (30,
                        // -10).
                        move(view, x - prevX, y - prevY);
                    }
                    // The position updates even during a two-finger gesture, so the drag resumes
                    // without a jump when one finger lifts.
                    prevX = x;
                    prevY = y;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The drag goes on with a finger that stays down.
                int index = parentEvent.getActionIndex();
                if (parentEvent.getPointerId(index) == activePointerId) {
                    // Lifting index 0 hands the drag to index 1; lifting any other index hands it
                    // to index 0.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = parentEvent.getPointerId(newIndex);
                    prevX = parentEvent.getX(newIndex);
                    prevY = parentEvent.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                break;
        }
        parentEvent.recycle();
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private static void move(View view, float dx, float dy) {
        view.setTranslationX(view.getTranslationX() + dx);
        view.setTranslationY(view.getTranslationY() + dy);
    }

    private class ScaleGestureListener extends TwoFingerGestureDetector.SimpleOnScaleListener {
        private float prevFocusX;
        private float prevFocusY;

        @Override
        public boolean onScaleBegin(View view, TwoFingerGestureDetector detector) {
            // This baseline makes the first onScale move the view only by how far the midpoint has
            // shifted since the gesture began.
            prevFocusX = detector.focusX;
            prevFocusY = detector.focusY;
            return true;
        }

        @Override
        public boolean onScale(View view, TwoFingerGestureDetector detector) {
            Vector2D prevSpan = new Vector2D();
            prevSpan.set(detector.spanVectorX, detector.spanVectorY);
            Vector2D currSpan = new Vector2D();
            currSpan.set(detector.currSpanX, detector.currSpanY);
            float prevLength = prevSpan.length();
            float currLength = currSpan.length();
            // A zero-length span is skipped to avoid dividing by zero; the midpoint move below
            // still applies.
            if (prevLength > 0 && currLength > 0) {
                // Scale follows the span change: at scale 2, a span going from 100 to 120 gives a
                // new scale of 2.4.
                float scale = view.getScaleX() * currLength / prevLength;
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + Vector2D.angleBetween(prevSpan, currSpan));
            }
            move(view, detector.focusX - prevFocusX, detector.focusY - prevFocusY);
            prevFocusX = detector.focusX;
            prevFocusY = detector.focusY;
            return true;
        }
    }
}
