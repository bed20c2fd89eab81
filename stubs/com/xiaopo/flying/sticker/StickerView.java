/* Stand-in for the sticker library (not served by a registry): a small sticker layer written for this app. */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A layer of stickers over what lies beneath it. A touch on a sticker selects it and drags it; a
 * touch on nothing passes through to the views below. While the controls are shown, the selected
 * sticker gets a frame and its corner icons, and a touch that starts on an icon runs its event.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    /** Stickers added before the view had a size, with their position and index. */
    private final Map<Sticker, int[]> unplaced = new HashMap<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius, shift;
    private final int touchSlop;
    private boolean locked, constrained, controlsHidden;
    OnStickerOperationListener listener;
    Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private final Matrix downMatrix = new Matrix();
    private float downX, downY;
    private float[] downCenter;
    private boolean moved;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        shift = 10 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = new ArrayList<>(icons);
        invalidate();
    }

    /** A locked view neither selects nor moves its stickers, and shows no controls. */
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    /** A constrained view keeps the centre of a dragged sticker inside itself. */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Adds the sticker, selected, scaled to fit half the view. Position 1 (the one the app uses)
     * puts it in the centre, any other in the top left corner; each index moves it a step further
     * right and down, so that copies don't land on each other.
     */
    public StickerView addSticker(Sticker sticker, int position, int index, String tag) {
        sticker.tag = tag;
        stickers.add(sticker);
        handlingSticker = sticker;
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker, position, index);
        } else {
            unplaced.put(sticker, new int[]{position, index});
        }
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    private void place(Sticker sticker, int position, int index) {
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2;
        // Only position 1, the library's centre flag, is honoured in this stub. Any other value
        // gives the top left corner, whereas the library's StickerView also moves a sticker to its
        // top, bottom, left or right edge for those flags.
        float left = position == 1 ? (getWidth() - sticker.getWidth() * scale) / 2 : 0;
        float top = position == 1 ? (getHeight() - sticker.getHeight() * scale) / 2 : 0;
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate(left + index * shift, top + index * shift);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (Map.Entry<Sticker, int[]> entry : unplaced.entrySet()) {
            place(entry.getKey(), entry.getValue()[0], entry.getValue()[1]);
        }
        unplaced.clear();
    }

    /** Puts the sticker in the selected one's place, with its placement. */
    public boolean replace(Sticker sticker) {
        if (handlingSticker == null || sticker == null) {
            return false;
        }
        if (sticker != handlingSticker) {
            sticker.matrix.set(handlingSticker.matrix);
            sticker.tag = handlingSticker.tag;
            stickers.set(stickers.indexOf(handlingSticker), sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    public void setControlItemsHidden(boolean hidden) {
        controlsHidden = hidden;
        invalidate();
    }

    private boolean controlsShown() {
        return handlingSticker != null && !locked && !controlsHidden;
    }

    void removeCurrentSticker() {
        if (handlingSticker != null) {
            Sticker removed = handlingSticker;
            stickers.remove(removed);
            unplaced.remove(removed);
            handlingSticker = null;
            if (listener != null) {
                listener.onStickerDeleted(removed);
            }
            invalidate();
        }
    }

    void flipCurrentSticker() {
        if (handlingSticker != null) {
            handlingSticker.matrix.preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
            if (listener != null) {
                listener.onStickerFlipped(handlingSticker);
            }
            invalidate();
        }
    }

    /** Scales and turns the selected sticker round its centre as the touch moves from where it went down. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        float cx = downCenter[0], cy = downCenter[1];
        double from = Math.hypot(downX - cx, downY - cy);
        double to = Math.hypot(event.getX() - cx, event.getY() - cy);
        double turn = Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx) - Math.atan2(downY - cy, downX - cx));
        handlingSticker.matrix.set(downMatrix);
        if (from > 0) {
            handlingSticker.matrix.postScale((float) (to / from), (float) (to / from), cx, cy);
        }
        handlingSticker.matrix.postRotate((float) turn, cx, cy);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (controlsShown()) {
            float[] c = handlingSticker.corners();
            canvas.drawLine(c[0], c[1], c[2], c[3], framePaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], framePaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], framePaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], framePaint);
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas, c[2 * icon.corner], c[2 * icon.corner + 1], iconRadius);
            }
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (controlsShown()) {
            float[] c = handlingSticker.corners();
            for (int i = icons.size() - 1; i >= 0; i--) {
                BitmapStickerIcon icon = icons.get(i);
                if (Math.hypot(x - c[2 * icon.corner], y - c[2 * icon.corner + 1]) <= iconRadius) {
                    return icon;
                }
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    Sticker touched = findSticker(x, y);
                    if (touched == null) {
                        return false;
                    }
                    handlingSticker = touched;
                }
                downX = x;
                downY = y;
                moved = false;
                downMatrix.set(handlingSticker.matrix);
                downCenter = handlingSticker.center();
                if (currentIcon != null) {
                    if (currentIcon.iconEvent != null) {
                        currentIcon.iconEvent.onActionDown(this, event);
                    }
                } else if (listener != null) {
                    listener.onStickerTouchedDown(handlingSticker);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker == null) {
                    return false;
                }
                moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                if (currentIcon != null) {
                    if (currentIcon.iconEvent != null) {
                        currentIcon.iconEvent.onActionMove(this, event);
                    }
                } else if (moved) {
                    handlingSticker.matrix.set(downMatrix);
                    handlingSticker.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        float[] c = handlingSticker.center();
                        handlingSticker.matrix.postTranslate(Math.max(0, Math.min(getWidth(), c[0])) - c[0],
                                Math.max(0, Math.min(getHeight(), c[1])) - c[1]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (handlingSticker == null) {
                    return false;
                }
                if (currentIcon != null) {
                    if (currentIcon.iconEvent != null) {
                        currentIcon.iconEvent.onActionUp(this, event);
                    }
                } else if (listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                    }
                }
                currentIcon = null;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentIcon = null;
                return true;
            // Every other action is taken and ignored in this stub, including a second finger
            // going down. A sticker here can only be scaled or turned through a corner icon,
            // whereas the library's StickerView also zooms and rotates the selected sticker with a
            // two-finger gesture.
            default:
                return true;
        }
    }
}
