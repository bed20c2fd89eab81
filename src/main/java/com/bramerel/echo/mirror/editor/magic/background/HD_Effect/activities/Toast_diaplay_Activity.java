/*
 * Fills toast_layout as a whole screen. Both lines use the Righteous font from assets and take
 * their text from two remote-config keys, and the image plays the toastanim frame animation. A
 * delayed Handler post finishes the screen 3500 ms later.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;

/**
 * Shows the rate toast's message (heading and line from remote config) as a screen, for devices
 * where RateActivity does not show the custom toast, and closes itself after a long toast's time.
 */
public class Toast_diaplay_Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toast_layout);
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Righteous-Regular.ttf");
        TextView heading_toast = findViewById(R.id.toast_heading);
        TextView sub_heading_toast = findViewById(R.id.toast_sub_heading);
        heading_toast.setTypeface(typeface);
        sub_heading_toast.setTypeface(typeface);
        // getString returns whatever remote config already holds for the key; this screen starts
        // no fetch of its own.
        heading_toast.setText(firebaseRemoteConfig.getString("ECHO_toast_text_heading"));
        sub_heading_toast.setText(firebaseRemoteConfig.getString("ECHO_toast_sub_heading"));
        ImageView imageView = findViewById(R.id.toast_anim_image);
        imageView.setBackgroundResource(R.drawable.toastanim);
        ((AnimationDrawable) imageView.getBackground()).start();
        // Posted on the main thread, so finish runs 3500 ms later even if the user has already
        // left the screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3500);
    }
}
