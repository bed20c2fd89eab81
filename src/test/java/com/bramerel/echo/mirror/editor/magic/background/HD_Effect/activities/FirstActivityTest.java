/*
 * Robolectric test that launches the start screen, saves a PNG snapshot of it, then clicks each
 * entry and checks which screen it starts and with which boolean extras. The five editing entries
 * must all start BasicActivity with exactly one of five flags set, the one at the button's index.
 * The creations and rate entries must start their own screens.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.crop.BasicActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.rateapp.RateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * Clicks the view, then takes the intent it started off Robolectric's queue, so each call sees
     * only its own click; a click that starts nothing gives null and fails at getComponent.
     */
    private Intent click(FirstActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsAndEachEntryOpensItsScreen() throws Exception {
        // Robolectric creates the application class named in the manifest, so this checks that
        // SampleApplication is the one in use.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SampleApplication);
        FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);

        // Draws the laid-out window into a bitmap and writes it to target/first-screen.png;
        // nothing is asserted on the picture.
        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(picture));
        File out = new File("target/first-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }

        // flags and ids pair by index: for i = 1 (mirror) the intent must carry isMirror true and
        // the other four false. A missing extra reads as false through the default, and the
        // message names the extra that failed.
        String[] flags = {"isEcho", "isMirror", "isBG", "isClone", "isColor"};
        int[] ids = {R.id.echo, R.id.mirror, R.id.bg, R.id.clone, R.id.color};
        for (int i = 0; i < ids.length; i++) {
            Intent intent = click(activity, ids[i]);
            assertEquals(BasicActivity.class.getName(), intent.getComponent().getClassName());
            for (int j = 0; j < flags.length; j++) {
                assertEquals(flags[j], i == j, intent.getBooleanExtra(flags[j], false));
            }
        }
        assertEquals(SavedFiles.class.getName(), click(activity, R.id.creations).getComponent().getClassName());
        assertEquals(RateActivity.class.getName(), click(activity, R.id.rate).getComponent().getClassName());
    }
}
