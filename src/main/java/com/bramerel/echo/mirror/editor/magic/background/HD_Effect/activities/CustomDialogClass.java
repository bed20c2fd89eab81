/*
 * Builds the dialog's layout in code instead of from XML: a white padded card with the question,
 * No and Yes, centred inside a full-size FrameLayout. No only dismisses. Yes dismisses, opens
 * FirstActivity with CLEAR_TOP and finishes the activity that owns the dialog.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The question Back asks in an editor (COLORECHO, BGEDIT, CLONEEDIT): yes leaves the editor for
 * FirstActivity, no stays.
 */
public class CustomDialogClass extends Dialog {
    private final Activity activity;
    private final String from;
    public Button yes, no;

    public CustomDialogClass(Activity activity, String from) {
        super(activity);
        this.activity = activity;
        this.from = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is called at the end of onCreate; Android rejects
        // a window feature requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        // The editors stretch the window over the screen with a clear background, so the question
        // sits on its own card in the middle.
        layout.setBackgroundColor(Color.WHITE);
        TextView message = new TextView(getContext());
        message.setTextColor(0xFF202020);
        message.setText("Do you want to leave without saving?");
        layout.addView(message);
        no = new Button(getContext());
        no.setText("No");
        no.setOnClickListener(v -> dismiss());
        layout.addView(no);
        yes = new Button(getContext());
        yes.setText("Yes");
        yes.setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(activity, FirstActivity.class);
            // CLEAR_TOP drops the screens above an existing FirstActivity in the task, and the
            // finish below also removes the owning editor, so Back from the start screen does not
            // lead back into the editor.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        });
        layout.addView(yes);
        // The wrapper lets the WRAP_CONTENT card keep its own size and sit in the middle through
        // Gravity.CENTER instead of filling the window.
        FrameLayout screen = new FrameLayout(getContext());
        screen.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(screen);
    }
}
