package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;

/**
 * Rubs out parts of the cut-out (Globle.mBitmap) with a finger: the finger's path is drawn with a
 * CLEAR brush on a copy. Done stores the copy in Globle.mBitmap and reopens the editor that the
 * extra names ("BG" the background editor, "CLONE" the clone editor).
 */
public class EraseActivity extends Activity implements View.OnTouchListener {
    /** Brush width on the screen, in dp. */
    private static final float BRUSH = 24;
    private ImageView image;
    private Bitmap erased;
    private Canvas canvas;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        erased = Globle.mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(erased);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        image = findViewById(R.id.erase_image);
        image.setImageBitmap(erased);
        image.setOnTouchListener(this);
        findViewById(R.id.erase_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Globle.mBitmap = erased;
                boolean bg = getIntent().getBooleanExtra("BG", false);
                startActivity(new Intent(EraseActivity.this, bg ? BGEditingActivity.class : CloneActivity.class));
                finish();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch is mapped from the view onto the bitmap through the image's fit.
        Matrix inverse = new Matrix();
        image.getImageMatrix().invert(inverse);
        float[] p = {event.getX() - image.getPaddingLeft(), event.getY() - image.getPaddingTop()};
        inverse.mapPoints(p);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            paint.setStrokeWidth(inverse.mapRadius(BRUSH * getResources().getDisplayMetrics().density));
            path.reset();
            path.moveTo(p[0], p[1]);
        }
        path.lineTo(p[0], p[1]);
        canvas.drawPath(path, paint);
        image.invalidate();
        return true;
    }
}
