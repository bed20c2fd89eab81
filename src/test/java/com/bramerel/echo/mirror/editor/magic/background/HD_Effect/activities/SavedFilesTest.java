/*
 * Robolectric tests for the saved-pictures list reached from the start screen. Each test stores
 * one-colour pictures through Utils.storeFinalBitmap with chosen modification times, then opens
 * SavedFiles from the intent FirstActivity fires. It works on RecyclerView rows through the
 * ImageViewHolder fields image, delete, wallpaper and share. Dialog answers and image loads need
 * the main looper idled, which the helpers do. The tests cover listing order, opening, a refused
 * null bitmap, delete and wallpaper confirmations, and sharing through a content URI.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Saves a one-colour picture as an editor does and answers its path. */
    private String save(int color, long modified) {
        // 40x30, so (20,15) is the centre pixel that later checks read.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        assertTrue(Utils.storeFinalBitmap(context, bitmap));
        File file = new File(Utils.filepath);
        // setLastModified takes milliseconds since the epoch; the values only need to differ, and
        // they set the age order the list is expected to sort by.
        assertTrue(file.setLastModified(modified));
        return file.getAbsolutePath();
    }

    /** My creations opened from the start screen, as the user does. */
    private SavedFiles openCreations() {
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
        first.findViewById(R.id.creations).performClick();
        // SavedFiles is built from the exact intent the creations button fired, so it receives
        // whatever that click sends.
        Intent intent = shadowOf(first).getNextStartedActivity();
        return Robolectric.buildActivity(SavedFiles.class, intent).setup().get();
    }

    private ImageViewHolder row(SavedFiles activity, int position) {
        RecyclerView list = activity.findViewById(R.id.saved_list);
        // findViewHolderForAdapterPosition gives null for a position with no laid-out row, which
        // then fails at the field access.
        return (ImageViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** The colour in the middle of what the row's image shows, once Glide has loaded and faded it in. */
    private int shownColor(ImageView view) throws InterruptedException {
        // Polls up to 50 times, 100 ms of real time each, because the image is loaded off the main
        // thread; each round idles the main looper so the posted result is delivered. One more
        // second of looper time then lets the fade-in finish before the view is drawn to a bitmap.
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private AlertDialog latestDialog() {
        // Idling first lets a dialog posted by the click be shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void answer(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedPicturesAreReadableAndListedNewestFirst() throws Exception {
        // Save order, name order and age differ, so only a newest-first sort passes.
        String middle = save(Color.RED, 2_000_000_000L);
        String oldest = save(Color.GREEN, 1_000_000_000L);
        String newest = save(Color.BLUE, 3_000_000_000L);
        assertEquals(Utils.getSavedFolder(context), new File(newest).getParentFile());
        Bitmap read = BitmapFactory.decodeFile(middle);
        assertEquals(40, read.getWidth());
        assertEquals(Color.RED, read.getPixel(20, 15));

        // Newest first puts blue (3e9) at position 0, red (2e9) at 1 and green (1e9) at 2, an
        // order that differs from the save order.
        SavedFiles activity = openCreations();
        RecyclerView list = activity.findViewById(R.id.saved_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(Color.BLUE, shownColor(row(activity, 0).image));
        assertEquals(Color.RED, shownColor(row(activity, 1).image));

        row(activity, 0).image.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivityNew.class.getName(), open.getComponent().getClassName());
        assertEquals(newest, open.getStringExtra("ss"));
        row(activity, 1).image.performClick();
        assertEquals(middle, shadowOf(activity).getNextStartedActivity().getStringExtra("ss"));
        // Position 2 is opened by calling the activity's onClickCalled directly rather than
        // through a row view.
        activity.onClickCalled(2);
        assertEquals(oldest, shadowOf(activity).getNextStartedActivity().getStringExtra("ss"));
    }

    @Test
    public void nullBitmapIsRefusedWithNoFile() {
        // filepath is reset first so a path left by another test cannot make the null check pass.
        // The folder may not exist yet, so listFiles may give null.
        Utils.filepath = null;
        assertFalse(Utils.storeFinalBitmap(context, null));
        assertNull(Utils.filepath);
        File[] files = Utils.getSavedFolder(context).listFiles();
        assertTrue(files == null || files.length == 0);
    }

    @Test
    public void deleteAsksAndYesRemovesTheFileAndTheRow() {
        // kept is the older file, so the row at position 0 is the blue file about to be removed.
        String kept = save(Color.RED, 1_000_000_000L);
        String gone = save(Color.BLUE, 2_000_000_000L);
        SavedFiles activity = openCreations();

        row(activity, 0).delete.performClick();
        // No must keep the file and start nothing. Yes must delete only that file and restart
        // SavedFiles, whose rebuilt list has one row that opens kept.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(gone).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        row(activity, 0).delete.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(gone).exists());
        assertTrue(new File(kept).exists());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedFiles.class.getName(), restart.getComponent().getClassName());

        SavedFiles again = Robolectric.buildActivity(SavedFiles.class, restart).setup().get();
        RecyclerView list = again.findViewById(R.id.saved_list);
        assertEquals(1, list.getAdapter().getItemCount());
        row(again, 0).image.performClick();
        assertEquals(kept, shadowOf(again).getNextStartedActivity().getStringExtra("ss"));
    }

    @Test
    public void wallpaperAsksAndYesSetsThatPicture() {
        save(Color.GREEN, 1_000_000_000L);
        save(Color.BLUE, 2_000_000_000L);
        SavedFiles activity = openCreations();

        // Green is older, so row 1 holds it; yes must set that picture, not the newer blue one, as
        // the system wallpaper.
        row(activity, 1).wallpaper.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        assertEquals(Color.GREEN, wallpaper.getPixel(20, 15));
    }

    @Test
    public void shareSendsAReadableContentUri() throws Exception {
        save(Color.RED, 1_000_000_000L);
        save(Color.BLUE, 2_000_000_000L);
        // FileProvider keeps its roots across tests, and each test has its own storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        SavedFiles activity = openCreations();
        AppOpenManager.appopen_AD = true;

        // Row 1 is the older red picture, so the stream read back must be red at its centre.
        row(activity, 1).share.performClick();
        assertFalse(AppOpenManager.appopen_AD);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(context.getPackageName() + ".provider", uri.getAuthority());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertEquals(Color.RED, BitmapFactory.decodeStream(in).getPixel(20, 15));
        }
    }
}
