/*
 * Fragment that inflates the baner_fragment layout, looks up its banner containers, AdView and
 * image, and then asks the AdView to load a default AdRequest. The ad load runs inside
 * onCreateView, so it starts as soon as the view is built. The other views are only looked up and
 * stored here.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.ads;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;

public class BanerFragment extends Fragment {

    LinearLayout mBaner;
    AdView adView;
    RelativeLayout mLayout;
    LinearLayout fbBaner;

    ImageView backGround;

    /**
     * Builds a request with no extra options and loads it into adView. Any exception is caught and
     * printed, including the one thrown when the layout has no R.id.adView and adView is null. The
     * inner retry runs only if printing the stack trace itself throws.
     */
    private void loadBanerAd() {
        try {
            AdRequest obj_adRequest = new AdRequest.Builder().build();
            adView.loadAd(obj_adRequest);
        } catch (Exception exc) {
            try {
                exc.printStackTrace();
            } catch (Exception exc1) {

                try {
                    AdRequest obj_adRequest = new AdRequest.Builder().build();
                    adView.loadAd(obj_adRequest);
                } catch (Exception exc2) {
                    exc2.printStackTrace();
                }

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.baner_fragment, container, false);

        mBaner = view.findViewById(R.id.baner_lay);
        adView = view.findViewById(R.id.adView);
        mLayout = view.findViewById(R.id.botmainlay);

        fbBaner = view.findViewById(R.id.fb_baner_lay);
        backGround = view.findViewById(R.id.idImageViewPic);

        // Runs after the lookups so that adView is set before loadBanerAd uses it.
        loadBanerAd();

        return view;
    }
}
