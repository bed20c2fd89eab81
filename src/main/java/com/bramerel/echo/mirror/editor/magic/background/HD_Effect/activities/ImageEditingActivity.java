package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho.EchoMirrorZoomClass;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.crop.FreeCropView;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;

/**
 * The echo editor: the picked photo, at the size and place the crop screen showed it, and the
 * cut-out standing on its own subject with fading copies behind it, inside an EchoMirrorZoomClass
 * that the user pans and pinch-zooms.
 */
public class ImageEditingActivity extends Activity {
    // The cut-out and its copies; each copy lies OFFSET_DP further right and down, and fainter.
    private static final int COPIES = 4;
    private static final int OFFSET_DP = 12;
    private RelativeLayout echoFrame;
    private EchoMirrorZoomClass zoomClass;
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        echoFrame = findViewById(R.id.echo_frame);
        ImageView photo = findViewById(R.id.echo_photo);
        // FreeCropActivity cut the cut-out from this scaled photo, drawn from the top-left.
        picture = FreeCropView.Fbit;
        photo.setImageBitmap(picture);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        zoomClass = new EchoMirrorZoomClass(this, metrics.widthPixels, metrics.heightPixels);
        ImageView echo = new ImageView(this);
        // Drawn at its own size from the top-left, where FreeCropActivity cut it.
        echo.setScaleType(ImageView.ScaleType.MATRIX);
        echo.setImageBitmap(makeEcho(Globle.mBitmap, (int) (OFFSET_DP * metrics.density)));
        zoomClass.addView(echo);
        echoFrame.addView(zoomClass, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.save).setOnClickListener(v -> saveImg());
    }

    /** The cut-out over COPIES - 1 copies of itself, the farthest the faintest. */
    private static Bitmap makeEcho(Bitmap cut, int offset) {
        int shift = offset * (COPIES - 1);
        Bitmap echo = Bitmap.createBitmap(cut.getWidth() + shift, cut.getHeight() + shift,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(echo);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = COPIES - 1; i >= 0; i--) {
            paint.setAlpha(255 - i * 255 / COPIES);
            canvas.drawBitmap(cut, i * offset, i * offset, paint);
        }
        return echo;
    }

    /**
     * Captures the photo's area with the echo as shown and opens SaveActivityNew on the stored
     * file.
     */
    private void saveImg() {
        Bitmap shown = Utils.getBitmapOfView(echoFrame);
        shown = Bitmap.createBitmap(shown, 0, 0, Math.min(picture.getWidth(), shown.getWidth()),
                Math.min(picture.getHeight(), shown.getHeight()));
        if (Utils.storeFinalBitmap(this, shown)) {
            Intent intent = new Intent(this, SaveActivityNew.class);
            intent.putExtra("ss", Utils.filepath);
            intent.putExtra("advalue", true);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Something Wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        new CustomDialogClass(this, "ECHO").show();
    }
}
