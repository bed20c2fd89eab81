/*
 * Binds a list of saved image file paths to card rows in a RecyclerView, each row with buttons to
 * share the image, set it as wallpaper, delete it, or open it. getItemViewType sorts entries into
 * image rows (strings and any other non-ad object) and native-ad rows. onCreateViewHolder builds
 * the same ImageViewHolder for both kinds, and onBindViewHolder fills in only image rows. Each
 * button calls a private helper that either confirms in a dialog or fires an intent, using the
 * list position captured at bind time. The context must be a SavedFiles activity, because image
 * taps are cast to it and deletions relaunch it.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;

import java.io.File;
import java.util.ArrayList;

public class FilesAdapter extends RecyclerView.Adapter {
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    private Context context;
    /**
     * Mixed list: string entries are file paths and UnifiedNativeAd entries mark ad slots; any
     * other object is treated as a path through toString().
     */
    private ArrayList<Object> listImages;
    /**
     * Path of the row bound or confirmed most recently; shared by onBindViewHolder and
     * setWallPaper, so every bind overwrites it.
     */
    private String path;
    /**
     * Bitmap decoded only when the user confirms a wallpaper change.
     */
    private Bitmap bmp;
    /**
     * Static, so every adapter instance shares it; it holds the full decode of the last bound
     * row's file, or null if that file could not be decoded.
     */
    static Bitmap imgBmp;
    public FilesAdapter(Context context, ArrayList<Object> listImages) {
        this.context = context;
        this.listImages = listImages;
    }

    @Override
    public int getItemCount() {
        return listImages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a list of ["/a.jpg", ad, "/b.jpg"] yields types 0, 1, 0, and an entry of any
        // other type also falls back to 0.
        Object recyclerViewItem = listImages.get(position);
        if (recyclerViewItem instanceof String) {
            return MENU_ITEM_VIEW_TYPE;
        } else if (recyclerViewItem instanceof UnifiedNativeAd) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        // Only image rows are bound; ad-type positions keep the freshly inflated card untouched.
        if(viewType==MENU_ITEM_VIEW_TYPE){
        final ImageViewHolder imageviewholder = (ImageViewHolder) holder;

            // BitmapFactory.decodeFile returns null rather than throwing when the file is missing
            // or is not an image.
            imgBmp = BitmapFactory.decodeFile(listImages.get(position).toString());
            path = listImages.get(position).toString();

            // Glide shows a thumbnail at half the target size first, then the full image, and
            // caches both source and result on disk, so rebinding the same path avoids decoding it
            // again.
            Glide.with(context)
                    .load(new File(path))
                    .thumbnail(0.5f)

                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageviewholder.image);


        // Each listener captures position as it was at bind time; exceptions from the helpers are
        // printed and swallowed, so a failing action does not crash the list.
        imageviewholder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    shareImage(position);}catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        imageviewholder.wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try{
                  setWallPaper(position);}catch (Exception e){
                  e.printStackTrace();
              }

            }
        });

        imageviewholder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try{deleteImage(position);}
              catch (Exception e){
                  e.printStackTrace();
              }
            }
        });
        // Hands the position to the hosting activity; this cast throws ClassCastException if the
        // adapter was built with any context other than SavedFiles.
        imageviewholder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SavedFiles) context).onClickCalled(position);

            }
        });
    }
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView;

        // All three labels fall through to default, so each view type gets a card_album row
        // wrapped in an ImageViewHolder; the cast in onBindViewHolder relies on that.
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:

            case MENU_ITEM_VIEW_TYPE:

            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_album,
                                parent, false);
                return new ImageViewHolder(itemView);
        }


    }

    /**
     * Copies the headline, body, call-to-action and optional icon into an ad view whose asset
     * views are already registered; those views must be a TextView, a TextView and a Button, or
     * the casts fail.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        // Set the ad assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon isn't guaranteed to be in every UnifiedNativeAd, so check before displaying it.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }


    private void deleteImage(final int position) {

        // The File is built before the dialog is shown, so YES deletes the path that was at this
        // position when the delete button was tapped.
        final File file = new File(listImages.get(position).toString());

        try {
            AlertDialog.Builder alert_box = new AlertDialog.Builder(context);
            alert_box.setTitle("Delete Image");
            alert_box.setMessage("Do you want to Delete permentely");

            alert_box.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // File.delete returns false instead of throwing when the file is
                            // missing or cannot be removed, and that result picks the toast text
                            // below.
                            final boolean deleted = file.delete();
                            try {
                                // Starts SavedFiles again; the entry is not removed from
                                // listImages here, and a failed launch is ignored.
                                context.startActivity(new Intent(context, SavedFiles.class));
                            } catch (Exception e) {
                            }
                            Toast.makeText(context, deleted ? "Deleted Successfully" : "Something Wrong",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

            alert_box.setNegativeButton("NO",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();

                        }
                    });
            alert_box.create().show();
        } catch (Exception e) {
        }

    }

    private void setWallPaper(final int position){
        final WallpaperManager myWallpaperManager= WallpaperManager.getInstance(context);
        try{
            // Records the path when the dialog opens; the YES handler reads this field later, at
            // tap time.
            path=listImages.get(position).toString();
            AlertDialog.Builder alert_box = new AlertDialog.Builder(context);
            alert_box.setTitle("Wallapaper Image");
            alert_box.setMessage("Do you want to set this Image Wallpaper ");


            alert_box.setPositiveButton("YES",  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Decoding waits until YES, so declining costs no memory; a null result from
                    // an unreadable file leaves the wallpaper unchanged.
                    bmp = BitmapFactory.decodeFile(path);
                    if (bmp != null) {
                        try {
                            // setBitmap can throw, for example an IOException or a
                            // SecurityException without the wallpaper permission; the error is
                            // printed and the dialog simply closes.
                            myWallpaperManager.setBitmap(bmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        bmp = BitmapFactory.decodeFile(path);
                }
            });

            alert_box.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alert_box.create().show();
        }  catch(Exception e){

        }




    }

    private void shareImage(final int position){
        try {
            // Clears a static flag in AppOpenManager before the app hands off to the chooser.
            AppOpenManager.appopen_AD =false;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Echo Mirror App");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Find your Echo/Mirror photos using EchoMirro App.\n Download from Play Store : https://play.google.com/store/apps/details?id=" + context.getPackageName());
            File file = new File( listImages.get(position).toString());
            // Use the FileProvider class to get an appropriate URI for the target file
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider",
                    file));
            // The chooser makes the user pick the target app each time.
            context.startActivity(Intent.createChooser(shareIntent, "Share Image via"));

        }catch (Exception e){
        }
    }
}
