/* Stand-in for the sticker library (not served by a registry): a small sticker layer written for this app. */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/** A drawable with text written over it; resizeText fits the text into the drawable. */
public class TextSticker extends Sticker {
    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float maxTextSize;
    private StaticLayout layout;

    public TextSticker(Context context) {
        this.context = context;
        maxTextSize = sp(32);
    }

    private float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    /** The largest text size in sp that resizeText starts from. */
    public TextSticker setMaxTextSize(float size) {
        maxTextSize = sp(size);
        return this;
    }

    /** Shrinks the text from the largest size until it fits the drawable's height. */
    public TextSticker resizeText() {
        float size = maxTextSize;
        do {
            paint.setTextSize(size);
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, getWidth())
                    .setAlignment(alignment).build();
            size -= 1;
        } while (layout.getHeight() > getHeight() && size > 1);
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        if (layout == null) {
            resizeText();
        }
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable == null ? 1 : Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    public int getHeight() {
        return drawable == null ? 1 : Math.max(1, drawable.getIntrinsicHeight());
    }
}
