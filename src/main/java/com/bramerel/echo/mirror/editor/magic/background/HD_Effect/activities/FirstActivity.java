/*
 * Wires the start screen's seven buttons to one click handler, which opens my creations, the rate
 * screen, or the photo picker with a flag for one of five editing modes.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.crop.BasicActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.rateapp.RateActivity;

/** The start screen: one entry for each mode, my creations and the rate screen. */
public class FirstActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // Each id here also needs handling in onClick; any id other than creations and rate falls
        // into the editor branch.
        int[] entries = {R.id.echo, R.id.mirror, R.id.bg, R.id.clone, R.id.color, R.id.creations, R.id.rate};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        if (id == R.id.creations) {
            intent = new Intent(this, SavedFiles.class);
        } else if (id == R.id.rate) {
            intent = new Intent(this, RateActivity.class);
        } else {
            // For the five mode ids exactly one flag is true, matched from the tapped id; e.g.
            // tapping R.id.bg sends isBG true and the other four false.
            intent = new Intent(this, BasicActivity.class);
            intent.putExtra("isEcho", id == R.id.echo);
            intent.putExtra("isMirror", id == R.id.mirror);
            intent.putExtra("isBG", id == R.id.bg);
            intent.putExtra("isClone", id == R.id.clone);
            intent.putExtra("isColor", id == R.id.color);
        }
        startActivity(intent);
    }
}
