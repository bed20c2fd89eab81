/*
 * Holds one lazily created instance with at most one ProgressDialog at a time. showProgress first
 * calls hideProgress, so repeated calls replace the dialog instead of stacking them. hideProgress
 * drops the reference, so showing() reports false until the next show.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools;

import android.app.ProgressDialog;
import android.content.Context;

/** One progress dialog shared by the screens that download. */
public class CustomProgress {
    private static CustomProgress instance;
    private ProgressDialog dialog;

    public static CustomProgress getInstance() {
        if (instance == null) {
            instance = new CustomProgress();
        }
        return instance;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        hideProgress();
        // Each call builds a new dialog on the context given and never reuses the last one.
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public boolean showing() {
        return dialog != null && dialog.isShowing();
    }

    public void hideProgress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
