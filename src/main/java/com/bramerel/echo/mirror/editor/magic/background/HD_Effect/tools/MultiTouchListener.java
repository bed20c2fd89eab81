package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        throw new UnsupportedOperationException("issue 5");
    }
}
