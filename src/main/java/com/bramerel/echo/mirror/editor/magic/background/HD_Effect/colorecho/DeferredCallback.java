package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho;

/**
 * Runnable that reapplies the inherited colorProgress when posted. The listener is only stored.
 */
public class DeferredCallback extends EditActivty implements Runnable {
    public EditActivty.EditCallback listener;

    public DeferredCallback(EditActivty.EditCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        applyOverlaysAt(colorProgress);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
