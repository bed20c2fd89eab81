/*
 * Shows the shared bitmap in Globle.mBitmap blended with four overlay drawables, one result per
 * image view. onCreate must set the content view before initialization looks up the views. It must
 * also read Globle.mBitmap before setValues, which passes that bitmap as the base of each blend.
 * blendOverlay builds a new bitmap on every call and only reads its two inputs.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;

public class ColorActivity extends AppCompatActivity {

    private ImageView image1, image2, image3, image4, image5;

    private Bitmap mBmp;

    private void initialization() {
        image1 = findViewById(R.id.image);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        image4 = findViewById(R.id.image4);
        image5 = findViewById(R.id.image5);
    }

    /**
     * Each overlay is decoded from resources and then scaled to mBmp's size inside blendOverlay,
     * so the overlay's own resolution does not matter. An alpha of 200 out of 255 draws the
     * multiply layer at about 78% strength.
     */
    private void setValues() {
        image1.setImageBitmap(blendOverlay(mBmp,BitmapFactory.decodeResource(getResources(), R.drawable.overlay_1), 200));
        image2.setImageBitmap(blendOverlay(mBmp,BitmapFactory.decodeResource(getResources(), R.drawable.overlay_2), 200));
        image3.setImageBitmap(blendOverlay(mBmp,BitmapFactory.decodeResource(getResources(), R.drawable.overlay_3), 200));
        image4.setImageBitmap(blendOverlay(mBmp,BitmapFactory.decodeResource(getResources(), R.drawable.overlay_4), 200));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_layout);

        initialization();

        // Globle.mBitmap must be non-null here, because blendOverlay reads its width, height and
        // config and would throw otherwise.
        mBmp = Globle.mBitmap;

        setValues();
    }


    // draws bmp2, scaled to the size of bmp1, over bmp1 in multiply mode with the given alpha
    public Bitmap blendOverlay(Bitmap bmp1, Bitmap bmp2, int alpha) {

        // The output takes bmp1's size and config. For example, a 1080x1920 base gives a 1080x1920
        // result whatever size the overlay is.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());

        Bitmap scaledOverlay = Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1.getHeight(), true);

        System.out.println(StringUtils.newBuilderWith("#### bmp1.w ").append(bmp1.getWidth()).append(" bmp1.h ").append(bmp1.getHeight()).append(" bmp2.w ").append(scaledOverlay.getWidth()).append(" bmp2.h ").append(scaledOverlay.getHeight()).toString());


        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paint.setAlpha(alpha); //range 0-255
        // The base is drawn first, without a paint, so the multiply on the next line has
        // destination pixels to combine with. Multiply darkens: at full alpha, a base channel of
        // 128 under an overlay channel of 128 becomes about 64.
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(scaledOverlay, 0, 0, paint);
        return bmOverlay;
    }



}
