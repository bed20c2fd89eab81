package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * The app's own sticker frame: a FrameLayout that belongs to an owner and draws its control
 * frame round its content until the control items are hidden (before a save captures it).
 */
public class StickerView extends FrameLayout {
    private final Paint framePaint = new Paint();
    private String ownerId;
    private boolean controlItemsHidden;

    public StickerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setControlItemsHidden(boolean hidden) {
        controlItemsHidden = hidden;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!controlItemsHidden) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }
}
