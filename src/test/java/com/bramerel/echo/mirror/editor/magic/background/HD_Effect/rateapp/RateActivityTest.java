/*
 * Drives RateActivity, opened as FirstActivity's rate entry opens it, and checks what each rating
 * does when the rate button is pressed. Five stars open the store page, store "posi" and
 * "is_Rated1", and finish. Two seconds later they show a custom toast with texts from Firebase
 * Remote Config, or on OPPO devices start Toast_diaplay_Activity instead. A low rating stores
 * "posi" only, thanks the user and returns home, and no rating asks for one. Delays are checked by
 * advancing the main looper's clock.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.rateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.FirstActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.Toast_diaplay_Activity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

    /** Opens the rate screen as FirstActivity's rate entry does and gives it a rating. */
    private RateActivity rate(float stars) {
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
        first.findViewById(R.id.rate).performClick();
        // The rate screen is built from the intent the click recorded.
        Intent intent = shadowOf(first).getNextStartedActivity();
        RateActivity activity = Robolectric.buildActivity(RateActivity.class, intent).setup().get();
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(stars);
        // Runs any pending main-looper work before the caller presses a button.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String config(String key) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        // Failing on an empty value keeps the text comparisons from passing on two empty strings.
        assertFalse(key, value.isEmpty());
        return value;
    }

    @Test
    public void fiveStarsOpenStoreMarkRatedAndShowToastTwoSecondsLater() {
        RateActivity activity = rate(5);
        activity.findViewById(R.id.rate_button).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());
        // "posi" goes to the default preferences and "is_Rated1" to the "myPrefs" file.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("posi", 0));
        assertTrue(activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean("is_Rated1", false));

        // Nothing shows at 1900 ms. Another 100 ms reaches the 2000 ms delay and the toast
        // appears.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(ShadowToast.getLatestToast());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view whose two headings come from the remote config keys.
        assertEquals(config("ECHO_toast_text_heading"), ((TextView) toast.getView().findViewById(R.id.toast_heading)).getText().toString());
        assertEquals(config("ECHO_toast_sub_heading"), ((TextView) toast.getView().findViewById(R.id.toast_sub_heading)).getText().toString());
        // Nothing besides the store page is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onOppoTheMessageIsShownByToastDisplayScreenWhichThenCloses() {
        String manufacturer = Build.MANUFACTURER;
        // MANUFACTURER is a static field, so it is set by reflection and restored in finally so
        // that later tests see the real value.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        Intent intent;
        try {
            RateActivity activity = rate(5);
            activity.findViewById(R.id.rate_button).performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
            // Advancing two seconds fires the delayed step, which here starts the display screen
            // instead of showing a toast.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Toast_diaplay_Activity.class.getName(), intent.getComponent().getClassName());
            // The intent must carry exactly these two flags and no others.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
            assertNull(ShadowToast.getLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        }

        Toast_diaplay_Activity screen = Robolectric.buildActivity(Toast_diaplay_Activity.class, intent).setup().get();
        assertEquals(config("ECHO_toast_text_heading"), ((TextView) screen.findViewById(R.id.toast_heading)).getText().toString());
        assertEquals(config("ECHO_toast_sub_heading"), ((TextView) screen.findViewById(R.id.toast_sub_heading)).getText().toString());
        assertFalse(screen.isFinishing());
        // The display screen stays open at first and has finished once four more seconds have
        // passed.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lowRatingStoresPosiThanksAndReturnsHome() {
        RateActivity activity = rate(3);
        activity.findViewById(R.id.rate_button).performClick();

        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(2, defaults.getInt("posi", 0));
        // A rating of 3 marks the app as rated in neither preference file.
        assertFalse(defaults.contains("is_Rated1"));
        assertFalse(activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).contains("is_Rated1"));
        assertEquals("Thank you for your feedback.We will look into this.", ShadowToast.getTextOfLatestToast());
        assertEquals(FirstActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Three seconds later only the thanks toast has been shown, so no delayed toast is
        // scheduled for a low rating.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void noRatingAsksForOneAndCloseReturnsHome() {
        RateActivity activity = rate(0);
        activity.findViewById(R.id.rate_button).performClick();
        assertEquals("Please select rating", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // "posi" is written only once a rating is accepted.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("posi"));

        // The close button returns to FirstActivity and finishes the rate screen.
        activity.findViewById(R.id.close_rate).performClick();
        assertEquals(FirstActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
