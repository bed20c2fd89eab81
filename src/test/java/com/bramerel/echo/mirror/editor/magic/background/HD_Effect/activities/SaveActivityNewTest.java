/*
 * Robolectric test of the screen shown after saving. A magenta picture stored through
 * Utils.storeFinalBitmap is passed by its path in the ss extra. The test then checks the shown
 * image, the share chooser and the home button, in that order, on one activity instance.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityNewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheSavedPictureSharesItAndGoesHome() throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        // storeFinalBitmap leaves the written path in the static Utils.filepath, which is read
        // right after, before any other store can change it.
        assertTrue(Utils.storeFinalBitmap(context, picture));
        Intent intent = new Intent(context, SaveActivityNew.class);
        intent.putExtra("ss", Utils.filepath);
        intent.putExtra("advalue", true);
        SaveActivityNew activity = Robolectric.buildActivity(SaveActivityNew.class, intent).setup().get();

        // The ImageView's drawable must be a BitmapDrawable of the stored 60x40 picture; (30,20)
        // is its centre.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.saved_image)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(Color.MAGENTA, shown.getPixel(30, 20));

        // FileProvider keeps its roots across tests, and each test has its own storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The flag is set first, so the assertion after the click shows that sharing cleared it.
        AppOpenManager.appopen_AD = true;
        activity.findViewById(R.id.save_share).performClick();
        assertFalse(AppOpenManager.appopen_AD);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT. Its stream must be a content
        // URI on the package's .provider authority that reads back as the same magenta picture.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + context.getPackageName() + ".provider", uri.getScheme() + "://" + uri.getAuthority());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertEquals(Color.MAGENTA, BitmapFactory.decodeStream(in).getPixel(30, 20));
        }

        activity.findViewById(R.id.save_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
