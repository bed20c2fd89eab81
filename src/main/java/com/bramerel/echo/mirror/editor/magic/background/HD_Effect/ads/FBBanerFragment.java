/*
 * Inflates the same baner_fragment layout as the other banner fragment in this package, stores its
 * views and loads a default AdRequest into the AdView as soon as the view is created.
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

public class FBBanerFragment extends Fragment {
    LinearLayout mBaner;
    AdView adView;
    RelativeLayout mLayout;
    LinearLayout fbBaner;
    ImageView backGround;

    /**
     * Makes one attempt to load. Any exception from building or loading the request is printed and
     * otherwise ignored, so onCreateView still returns its view.
     */
    private void loadBanerAd() {
        try {
            AdRequest adRequest = new AdRequest.
                    Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.baner_fragment, container, false);

        mBaner = view.findViewById(R.id.baner_lay);
        adView = view.findViewById(R.id.adView);
        mLayout = view.findViewById(R.id.botmainlay);
        fbBaner = view.findViewById(R.id.fb_baner_lay);
        backGround = view.findViewById(R.id.idImageViewPic);
        loadBanerAd();
        return view;
    }
}
