/*
 * Decodes the saved file at the "ss" path into the preview and wires the share and home buttons to
 * one click handler. Share first clears AppOpenManager.appopen_AD, then hands the file to the
 * system chooser through a FileProvider content Uri. Home returns to FirstActivity with CLEAR_TOP
 * and finishes this screen. With "advalue" true, an interstitial is requested at once and shown
 * from its load callback.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Shows the picture an editor just saved (extra "ss"), with share and home. "advalue" true shows
 * the interstitial as soon as it has loaded.
 */
public class SaveActivityNew extends AppCompatActivity implements View.OnClickListener {
    private String path;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_new);
        path = getIntent().getStringExtra("ss");
        // A missing extra leaves the preview empty instead of decoding a null path.
        if (path != null) {
            ((ImageView) findViewById(R.id.saved_image)).setImageBitmap(Utils.getCompressedBitmap(path));
        }
        findViewById(R.id.save_share).setOnClickListener(this);
        findViewById(R.id.save_home).setOnClickListener(this);
        if (getIntent().getBooleanExtra("advalue", false)) {
            loadFullAd();
        }
    }

    private void loadFullAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.ADMOB_FULLAD_ID));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_share) {
            shareImage();
        } else {
            Intent intent = new Intent(this, FirstActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void shareImage() {
        try {
            // Cleared before the chooser starts, so the onActivityStarted that follows the return
            // from the other app skips the ad and sets the flag back to true.
            AppOpenManager.appopen_AD = false;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Echo Mirror App");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Find your Echo/Mirror photos using EchoMirro App.\n Download from Play Store : https://play.google.com/store/apps/details?id=" + getPackageName());
            // The authority is the package name plus ".provider" and has to match a FileProvider
            // declared for the app; any exception from here is only printed, and nothing is
            // shared.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                    getPackageName() + ".provider", new File(path)));
            startActivity(Intent.createChooser(shareIntent, "Share Image via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
