/*
 * Tracks a pair of touch pointers across MotionEvents and reports a scale gesture to an
 * OnScaleListener. onTouchEvent runs a state machine: a second finger going down starts a gesture
 * through onScaleBegin, moves call onScale, and finger changes end and restart the gesture.
 * updateStateByEvent recomputes the span vectors, focus point and pressure from the saved
 * prevEvent and the new event. prevEvent and currEvent are copies obtained from the MotionEvent
 * pool and recycled by resetState. The listener must be a SimpleOnScaleListener, because every end
 * notification goes through a cast to that class.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho;

import android.view.MotionEvent;
import android.view.View;

public class TwoFingerGestureDetector {

    public final OnScaleListener listener;
    /**
     * True only from an onScaleBegin that returned true until the next reset. It selects which
     * switch in onTouchEvent handles an event.
     */
    public boolean inProgress;
    /**
     * When a new finger goes down during a gesture, true keeps the old pointerId1 as the first
     * pointer and false keeps the old pointerId2.
     */
    public boolean pointer1Swapped;
    /**
     * Set when a tracked pointer is missing from the previous or current event. While it is set,
     * onTouchEvent returns false for every event except ACTION_DOWN, which resets it.
     */
    public boolean invalid;

    /**
     * These hold pointer ids rather than indices, so they stay valid when indices shift. A value
     * of -1 means no pointer.
     */
    public int pointerId1;
    public int pointerId2;

    public float currSpanX;
    public float currSpanY;

    /**
     * Vector from pointer 1 to pointer 2 in the previous event. currSpanX and currSpanY hold the
     * same vector for the current event.
     */
    public float spanVectorX;
    public float spanVectorY;

    public float focusX;
    public float focusY;

    /**
     * Sum of both tracked pointers' pressures. ACTION_MOVE compares current against previous to
     * reject sudden pressure drops.
     */
    public float currPressure;
    public float prevPressure;

    public MotionEvent currEvent;
    public MotionEvent prevEvent;

    public Vector2D currSpanVector = new Vector2D();

    public float prevX;
    public float prevY;
    public float prevSpan;

    public TwoFingerGestureDetector(OnScaleListener listener) {
        this.listener = listener;
    }

    /**
     * Finds a pointer index in the given `MotionEvent` that is neither the index of pointer
     * `excludedId` nor the index `excludedIndex`.
     */
    public final int findNewPointerIndex(MotionEvent event, int excludedId, int excludedIndex) {
        // Callers pass the lifted pointer's index as excludedIndex, or -1 to exclude nothing.
        // Returns -1 when no other pointer exists.
        int pointerCount = event.getPointerCount();
        // findPointerIndex returns -1 when excludedId is not in the event, and no loop index
        // equals -1, so then only excludedIndex is skipped. Example: with three pointers,
        // excludedId at index 1 and excludedIndex 2, the result is 0.
        int index1 = event.findPointerIndex(excludedId);
        for (int i = 0; i < pointerCount; i++) {
            if (i != excludedIndex && i != index1) {
                return i;
            }
        }
        return -1;
    }

    public final void resetState() {
        if (prevEvent != null) {
            // Both events are copies from MotionEvent.obtain, so the detector owns them and must
            // recycle them. Setting them to null prevents a second recycle.
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        // Span, focus and pressure values and pointer1Swapped keep their old values; only the
        // tracking state is cleared.
        inProgress = false;
        pointerId1 = -1;
        pointerId2 = -1;
        invalid = false;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();

        // A new touch sequence starts from a clean state, which also clears invalid before the
        // check below.
        if (action == MotionEvent.ACTION_DOWN) {
            resetState();
        }

        if (invalid) {
            return false;
        }

        // Idle branch: it waits for a second finger before starting a gesture.
        if (!inProgress) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    pointerId1 = event.getPointerId(0);
                    pointer1Swapped = true;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    if (prevEvent != null) {
                        prevEvent.recycle();
                    }
                    // The start event serves as both the previous and the current event, so the
                    // first span vectors are equal and the pressure ratio is 1.
                    prevEvent = MotionEvent.obtain(event);

                    int index2 = event.getActionIndex();
                    int index1 = event.findPointerIndex(pointerId1);
                    pointerId2 = event.getPointerId(index2);

                    // The first pointer may have lifted while idle, or the finger that just went
                    // down may sit at its index. In either case another pointer becomes pointer 1.
                    if (index1 < 0 || index1 == index2) {
                        index1 = findNewPointerIndex(event, pointerId2, -1);
                        pointerId1 = event.getPointerId(index1);
                    }
                    pointer1Swapped = false;
                    updateStateByEvent(view, event);

                    // If the listener declines, inProgress stays false and moves are ignored until
                    // another finger goes down.
                    inProgress = listener.onScaleBegin(view, this);
                    break;

                case MotionEvent.ACTION_UP:
                    resetState();
                    break;
            }
        } else {
            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN: {
                    ((SimpleOnScaleListener) listener).onScaleEnd(view, this);

                    // The running gesture was already ended just above, and the saved ids let the
                    // kept finger carry over. Example: with ids 0 and 1 tracked, pointer1Swapped
                    // false, and id 2 going down, the new pair is 1 and 2.
                    int oldPointer1 = pointerId1;
                    int oldPointer2 = pointerId2;
                    resetState();

                    prevEvent = MotionEvent.obtain(event);
                    pointerId1 = pointer1Swapped ? oldPointer1 : oldPointer2;
                    int index2 = event.getActionIndex();
                    pointerId2 = event.getPointerId(index2);
                    pointer1Swapped = false;

                    int index1 = event.findPointerIndex(pointerId1);
                    if (index1 < 0 || pointerId1 == pointerId2) {
                        index1 = findNewPointerIndex(event, pointerId2, -1);
                        pointerId1 = event.getPointerId(index1);
                    }
                    updateStateByEvent(view, event);
                    inProgress = listener.onScaleBegin(view, this);
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    boolean gestureEnded = false;
                    int pointerCount = event.getPointerCount();
                    int index = event.getActionIndex();
                    int pointerId = event.getPointerId(index);

                    if (pointerCount > 2) { // currently touching with more than two fingers
                        if (pointerId == pointerId1) { // removing the first pointer
                            // The replacement must differ from pointer 2 and from the lifting
                            // pointer. A POINTER_UP event still lists the lifting pointer, so its
                            // index is excluded explicitly.
                            int newIndex = findNewPointerIndex(event, pointerId2, index);
                            if (newIndex >= 0) {
                                ((SimpleOnScaleListener) listener).onScaleEnd(view, this);
                                pointerId1 = event.getPointerId(newIndex);
                                pointer1Swapped = true;
                            } else {
                                gestureEnded = true;
                            }
                            prevEvent.recycle();
                            prevEvent = MotionEvent.obtain(event);
                            updateStateByEvent(view, event);
                        } else {
                            if (pointerId == pointerId2) { // removing the second pointer
                                int newIndex = findNewPointerIndex(event, pointerId1, index);
                                if (newIndex >= 0) {
                                    ((SimpleOnScaleListener) listener).onScaleEnd(view, this);
                                    pointerId2 = event.getPointerId(newIndex);
                                    pointer1Swapped = false;
                                } else {
                                    gestureEnded = true;
                                }
                            }
                            prevEvent.recycle();
                            prevEvent = MotionEvent.obtain(event);
                            updateStateByEvent(view, event);
                        }
                        prevEvent.recycle();
                        prevEvent = MotionEvent.obtain(event);
                        updateStateByEvent(view, event);

                        // The gesture restarts with the updated pair. If gestureEnded was set, the
                        // block below then ends it again.
                        inProgress = listener.onScaleBegin(view, this);

                        prevEvent.recycle();
                        prevEvent = MotionEvent.obtain(event);
                        updateStateByEvent(view, event);
                    } else { // pointer count <= 2
                        // Lifting one of two fingers ends the gesture.
                        gestureEnded = true;
                    }

                    if (gestureEnded) {
                        // The lifting pointer is still in this event, so both tracked ids resolve
                        // here before the state is cleared.
                        updateStateByEvent(view, event);

                        // the focus moves to the pointer that stays down
                        int remainingId = pointerId1 == pointerId ? pointerId2 : pointerId1;
                        int remainingIndex = event.findPointerIndex(remainingId);
                        focusX = event.getX(remainingIndex);
                        focusY = event.getY(remainingIndex);

                        ((SimpleOnScaleListener) listener).onScaleEnd(view, this);
                        resetState();

                        // Keeping the remaining finger as pointer 1 after the reset lets the next
                        // ACTION_POINTER_DOWN pair with it in the idle branch.
                        pointerId1 = remainingId;
                    }
                    break;
                }

                // Only notifies the listener. inProgress and the saved events stay until the next
                // ACTION_DOWN or ACTION_UP resets them.
                case MotionEvent.ACTION_CANCEL: {
                    ((SimpleOnScaleListener) listener).onScaleEnd(view, this);
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // Ends tracking without calling onScaleEnd.
                    resetState();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    updateStateByEvent(view, event);

                    // Example: pressures of 1.0 before and 0.6 now give a ratio of 0.6, so the
                    // move is skipped and prevEvent is kept. A zero prevPressure gives Infinity,
                    // which is accepted, or NaN when both sums are zero, which is rejected.
                    if (currPressure / prevPressure > 0.67f) {
                        // Only accept the event if the relative pressure is above this limit
                        if (listener.onScale(view, this)) {
                            // prevEvent advances only when onScale returns true. If the listener
                            // returns false, the next move is measured against the last accepted
                            // event, so the deltas accumulate.
                            prevEvent.recycle();
                            prevEvent = MotionEvent.obtain(event);
                        }
                    }
                    break;
                }
            }
        }

        // Every event reaching this point is reported as consumed; only events seen while invalid
        // return false.
        return true;
    }

    public final void updateStateByEvent(View view, MotionEvent event) {
        // prevEvent must already be set, and every caller assigns it before this call.
        MotionEvent prev = prevEvent;

        if (currEvent != null) {
            currEvent.recycle();
        }
        currEvent = MotionEvent.obtain(event);

        // prevX, prevY and prevSpan are set to -1, and currSpanVector reads (0, 0) if the pointers
        // are not found below.
        prevX = -1;
        prevY = -1;
        prevSpan = -1;
        currSpanVector.set(0, 0);

        // Previous
        int prevIndex1 = prev.findPointerIndex(pointerId1);
        int prevIndex2 = prev.findPointerIndex(pointerId2);
        // Current
        int currIndex1 = event.findPointerIndex(pointerId1);
        int currIndex2 = event.findPointerIndex(pointerId2);

        // A tracked pointer missing from either event makes the pair unusable. The detector then
        // stops handling events until the next ACTION_DOWN.
        if (prevIndex1 < 0 || prevIndex2 < 0 || currIndex1 < 0 || currIndex2 < 0) {
            invalid = true;

            if (inProgress) {
                ((SimpleOnScaleListener) listener).onScaleEnd(view, this);
            }
        } else {
            float px0 = prev.getX(prevIndex1);
            float py0 = prev.getY(prevIndex1);
            float px1 = prev.getX(prevIndex2);
            float py1 = prev.getY(prevIndex2);

            float cx0 = event.getX(currIndex1);
            float cy0 = event.getY(currIndex1);
            float cx1 = event.getX(currIndex2);
            float cy1 = event.getY(currIndex2);

            float pvx = px1 - px0;
            float pvy = py1 - py0;
            float cvx = cx1 - cx0;
            float cvy = cy1 - cy0;

            // currSpanVector receives the current vector from pointer 1 to pointer 2.
            currSpanVector.set(cvx, cvy);

            spanVectorX = pvx;
            spanVectorY = pvy;
            currSpanX = cvx;
            currSpanY = cvy;

            // The focus is the midpoint of the current pair. Pointers at x 100 and 300 give cvx
            // 200 and focusX 200.
            focusX = cx0 + cvx * 0.5f;
            focusY = cy0 + cvy * 0.5f;

            currPressure = event.getPressure(currIndex1) + event.getPressure(currIndex2);
            prevPressure = prev.getPressure(prevIndex1) + prev.getPressure(prevIndex2);
        }
    }

    /**
     * The result of onScaleBegin decides whether the gesture starts. The result of onScale decides
     * whether the current event becomes the new baseline.
     */
    public interface OnScaleListener {
        boolean onScaleBegin(View view, TwoFingerGestureDetector detector);

        boolean onScale(View view, TwoFingerGestureDetector detector);
    }

    /**
     * Both defaults return false, so a subclass must override onScaleBegin to receive any onScale
     * calls. onScaleEnd is declared only here, which is why the detector casts to this class.
     */
    public static class SimpleOnScaleListener implements OnScaleListener {
        @Override
        public boolean onScaleBegin(View view, TwoFingerGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScale(View view, TwoFingerGestureDetector detector) {
            return false;
        }

        public void onScaleEnd(View view, TwoFingerGestureDetector detector) {
        }
    }
}
