/*
 * Drives the clone editor under Robolectric with BGEditingActivityTest's cut-out, server, unlock,
 * refused and save helpers. Clone controls are found in a rendered picture of clone_view by the
 * delete icon's centre colour. One test uses this to press the icon, and another to check that a
 * save leaves no icon showing.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import static com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.BGEditingActivityTest.color;
import static com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.BGEditingActivityTest.picture;
import static com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.BGEditingActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloneActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // The server and proxy properties are static in the other class, so they must be cleared
        // here too, or they would reach later tests.
        BGEditingActivityTest.stopServer();
    }

    private CloneActivity start() {
        BGEditingActivityTest.cutOut();
        return Robolectric.buildActivity(CloneActivity.class).setup().get();
    }

    /** Centre of the pixels of that colour in the picture. */
    private static float[] find(Bitmap picture, int color) {
        // The coordinates of exactly matching pixels are averaged: matches at (10, 4) and (12, 6)
        // give (11, 5). No match gives null, which callers treat as absent.
        float x = 0, y = 0, n = 0;
        for (int i = 0; i < picture.getWidth(); i++) {
            for (int j = 0; j < picture.getHeight(); j++) {
                if (picture.getPixel(i, j) == color) {
                    x += i;
                    y += j;
                    n++;
                }
            }
        }
        return n == 0 ? null : new float[]{x / n, y / n};
    }

    @Test
    public void tenClonesAtMostAndTheDeleteIconFreesASlot() {
        CloneActivity activity = start();
        View cloneButton = activity.findViewById(R.id.iv_clone);
        for (int i = 0; i < 9; i++) {
            cloneButton.performClick();
        }
        // Nine clicks raise no toast; the tenth shows the limit toast, which is the one toast
        // counted below.
        assertEquals(0, ShadowToast.shownToastCount());
        cloneButton.performClick();
        assertEquals("Max limit exceeds...", ShadowToast.getTextOfLatestToast());

        View clones = activity.findViewById(R.id.clone_view);
        float[] delete = find(picture(clones), color(R.drawable.sti_delete));
        // A down and an up at the icon's centre make a tap on the delete control.
        touch(clones, MotionEvent.ACTION_DOWN, delete[0], delete[1]);
        touch(clones, MotionEvent.ACTION_UP, delete[0], delete[1]);
        cloneButton.performClick();
        // One click now succeeds with the toast count still at 1, and the next is refused again,
        // so the delete freed exactly one slot.
        assertEquals(1, ShadowToast.shownToastCount());
        cloneButton.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void lockedTileIsDownloadedFromTheClonesHost() throws Exception {
        BGEditingActivityTest.serve(tmp.newFolder(), "downloads.example/EchoMirror/animal/animal2.jpg", 0xFF22AA44);
        CloneActivity activity = start();
        // On the clone screen the path to the locked tile starts at clone_back, and its files come
        // from a different host than the background editor's.
        BGEditingActivityTest.unlock(activity, R.id.clone_back, R.id.main_back2, R.id.animal_back3);
        assertEquals(0xFF22AA44, BGEditingActivityTest.shown(activity, R.id.background));
    }

    @Test
    public void refusedDownloadLeavesTheTileLocked() throws Exception {
        BGEditingActivityTest.serve(tmp.newFolder(), "downloads.example/EchoMirror/animal/animal1.jpg", 0xFF22AA44);
        // The served file differs from the one animal_back3 fetches in the test above, so the
        // download fails.
        BGEditingActivityTest.refused(start(), R.id.clone_back, R.id.main_back2, R.id.animal_back3);
    }

    @Test
    public void saveWritesTheContainerWithoutControls() {
        CloneActivity activity = start();
        BGEditingActivityTest.savesPicture(activity, R.id.clone_save);
        assertTrue(find(picture(activity.findViewById(R.id.clone_view)), color(R.drawable.sti_delete)) == null);
    }
}
