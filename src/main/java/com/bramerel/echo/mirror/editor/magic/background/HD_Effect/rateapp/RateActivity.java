/*
 * Shows a rating screen. A five-star choice opens the app's store page, records the rating in
 * preferences and, two seconds later, may show a thank-you message. A lower choice records
 * feedback and returns to FirstActivity. The message texts come from remote config, which is
 * fetched when the screen is created and applied only if the fetch succeeds, and a remote flag
 * decides whether the message appears at all. Two preference files are involved: "myPrefs",
 * reached through editor1, and the default preferences, reached through editor after
 * app_Preferences1 is reassigned in a click handler.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.rateapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.FirstActivity;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities.Toast_diaplay_Activity;

public class RateActivity extends Activity {
    /**
     * Starts as the "myPrefs" file. The rating handlers reassign it to the default preferences,
     * while editor1 stays bound to "myPrefs".
     */
    SharedPreferences app_Preferences1;
    private AlertDialog.Builder builder;
    ImageView close_rate;
    private Context con;
    SharedPreferences.Editor editor;
    private SharedPreferences.Editor editor1;

    private AnimationDrawable frameAnimation;

    private AnimationDrawable frameAnimationtoast;
    TextView heading_toast;

    private Boolean isRated;
    int posi;
    ImageView rate_button;
    RatingBar ratingBar;
    TextView sub_heading_toast;
    private Toast toast;
    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * Back just closes this screen, unlike the close button, which also opens FirstActivity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        // The title feature must be requested before setContentView below, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rate);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.ratingBar = findViewById(R.id.ratingBar);
        this.rate_button = findViewById(R.id.rate_button);
        this.close_rate = findViewById(R.id.close_rate);
        this.con = this;
        this.app_Preferences1 = getSharedPreferences("myPrefs", MODE_PRIVATE);
        this.editor1 = this.app_Preferences1.edit();
        // isRated is false when "is_Rated1" has never been written. The five-star handler below
        // writes it.
        this.isRated = Boolean.valueOf(this.app_Preferences1.getBoolean("is_Rated1", false));
        this.builder = new AlertDialog.Builder(this);
        // The toast's layout is inflated once here and reused by the delayed runnable, so its text
        // views are the ones the remote-config callback updates.
        View toastView = ((LayoutInflater) this.con.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout, findViewById(R.id.custom_toast_layout));
        ImageView imageView = toastView.findViewById(R.id.toast_anim_image);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Righteous-Regular.ttf");
        this.heading_toast = toastView.findViewById(R.id.toast_heading);
        this.sub_heading_toast = toastView.findViewById(R.id.toast_sub_heading);
        this.heading_toast.setTypeface(typeface);
        this.sub_heading_toast.setTypeface(typeface);
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        firebaseRemoteConfig.setConfigSettings(settings);
        // Values from the XML defaults answer getString until a fetch is activated.
        firebaseRemoteConfig.setDefaults(R.xml.default_strings);
        // A cache expiration of 0 asks for fresh values each time this screen is created. On
        // failure the texts keep whatever the toast layout sets, since the defaults are never
        // copied into the views.
        firebaseRemoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values must be activated before getString returns them.
                    firebaseRemoteConfig.activateFetched();
                    heading_toast.setText(firebaseRemoteConfig.getString("ECHO_toast_text_heading"));
                    sub_heading_toast.setText(firebaseRemoteConfig.getString("ECHO_toast_sub_heading"));
                }
            }
        });

        imageView.setBackgroundResource(R.drawable.toastanim);
        this.toast = new Toast(getApplicationContext());
        this.toast.setDuration(Toast.LENGTH_LONG);
        this.toast.setView(toastView);
        // The animation comes from the background set just above and is started only when the
        // toast is shown.
        this.frameAnimationtoast = (AnimationDrawable) imageView.getBackground();
        this.close_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing leads back to FirstActivity rather than just ending this screen.
                startActivity(new Intent(getApplicationContext(), FirstActivity.class));
                RateActivity.this.finish();
            }
        });
        this.rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exact 5.0 counts as a top rating, so 4.5 falls through to the feedback
                // branch below.
                if (RateActivity.this.ratingBar.getRating() == 5.0f) {
                    // String.format with no arguments leaves a pattern without % unchanged, so
                    // this parses the literal store address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=com.bramerel.echo.mirror.editor.magic.background.HD_Effect", new Object[0]))));
                    try {
                        // posi goes to the default preferences and is_Rated1 to myPrefs, where
                        // each is read. Both rating branches store posi as 2; only this one sets
                        // is_Rated1. Failures are swallowed, so the store launch above still stands.
                        RateActivity.this.app_Preferences1 = PreferenceManager.getDefaultSharedPreferences(RateActivity.this);
                        RateActivity.this.posi = RateActivity.this.app_Preferences1.getInt("posi", 0);
                        RateActivity.this.editor = RateActivity.this.app_Preferences1.edit();
                        RateActivity.this.editor1.putBoolean("is_Rated1", true).commit();
                        RateActivity.this.editor.putInt("posi", 2);
                        RateActivity.this.editor.commit();
                    } catch (Exception unused) {
                    }
                    // The runnable fires about 2000 ms later on the looper of the thread that
                    // created the Handler. By then finish() below has already run, so it uses the
                    // application context and the toast built in onCreate.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // getString gives the activated value or the XML default, and any
                            // value other than "yes", in any letter case, shows nothing.
                            if (firebaseRemoteConfig.getString("ECHO_toast_enable").equalsIgnoreCase("yes")) {

                                // For this manufacturer a separate activity is started instead of
                                // the toast. API 21 and below, and exactly API 26, add
                                // FLAG_ACTIVITY_NEW_TASK, while every other version starts it
                                // without that flag.
                                if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
                                    if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP) {
                                        Intent intent = new Intent(getApplicationContext(), Toast_diaplay_Activity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }

                                    else if (Build.VERSION.SDK_INT ==Build.VERSION_CODES.O) {
                                        Intent intent = new Intent(getApplicationContext(), Toast_diaplay_Activity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                    else {
                                        Intent intent = new Intent(getApplicationContext(), Toast_diaplay_Activity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }
                                }
                                else {
                                    // Other devices run the frame animation and show the custom
                                    // long toast, and a failure to show it is only printed.
                                    RateActivity.this.frameAnimationtoast.start();
                                    try {
                                        RateActivity.this.toast.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }, 2000);
                    RateActivity.this.finish();
                } else if (RateActivity.this.ratingBar.getRating() <= 0.0d || RateActivity.this.ratingBar.getRating() >= 5.0d) {
                    Toast.makeText(RateActivity.this, "Please select rating", Toast.LENGTH_SHORT).show();
                } else {
                    // Failures while storing are swallowed, so the thank-you message and the
                    // return below still happen.
                    try {
                        RateActivity.this.app_Preferences1 = PreferenceManager.getDefaultSharedPreferences(RateActivity.this);
                        RateActivity.this.posi = RateActivity.this.app_Preferences1.getInt("posi", 0);
                        RateActivity.this.editor = RateActivity.this.app_Preferences1.edit();
                        RateActivity.this.editor.putInt("posi", 2);
                        RateActivity.this.editor.commit();
                    } catch (Exception unused) {
                    }
                    // Lower ratings only get a message and a return to FirstActivity, and the
                    // store page is not opened.
                    Toast.makeText(RateActivity.this, "Thank you for your feedback.We will look into this.", Toast.LENGTH_SHORT).show();

                    startActivity(new Intent(getApplicationContext(), FirstActivity.class));
                    RateActivity.this.finish();
                }
            }
        });
    }
}
