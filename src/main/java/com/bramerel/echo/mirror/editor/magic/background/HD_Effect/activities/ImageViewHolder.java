/*
 * Holds a row's image and its share, wallpaper and delete buttons, looked up once per inflated row
 * so that binding needs no further findViewById calls.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;

public class ImageViewHolder extends RecyclerView.ViewHolder{
    public ImageView image,share,wallpaper,delete;

    public ImageViewHolder(View view) {
        super(view);


        // Each lookup yields null if the inflated row has no view with that id.
        image = view.findViewById(R.id.view_img);
        share = view.findViewById(R.id.view_share);
        wallpaper = view.findViewById(R.id.view_walp);
        delete = view.findViewById(R.id.view_delete);


    }
}
