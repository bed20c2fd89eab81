/*
 * Lets the user trace a freehand outline over a bitmap, then pinch to scale the view. While
 * tracing, each touch event appends a point to a shared static list, and onDraw redraws the bitmap
 * and rebuilds a dashed, shadowed path from that list, plus a magnified circle taken from the
 * view's drawing cache while zooming is set. Tracing ends when a touch comes back within 3px of
 * the first point after at least ten points, or on lift with more than twelve points. Either way
 * the first point is appended to close the outline, and later touches go only to the scale
 * detector, whose factor onDraw applies to the canvas.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FreeCropView extends View implements View.OnTouchListener {


    private PointF zoomPos;
    private Paint paint;
    private boolean zooming = false;
    ViewGroup.LayoutParams layoutParam;
    int width;
    int height;
    /**
     * bfirstpoint turns true once mfirstpoint holds the first touch. flgPathDraw switches touches
     * from tracing to pinch scaling when the outline closes, and nothing here sets it back to
     * true.
     */
    boolean bfirstpoint = false;
    boolean flgPathDraw = true;
    Point mfirstpoint = null, mlastpoint = null;


    public FreeCropView(Context context, Bitmap bitmap) {
        super(context);
        this.Fbit = bitmap;
        mmatrix = new Matrix();
        zoomPos = new PointF(0f, 0f);
        width = this.Fbit.getWidth();
        height = this.Fbit.getHeight();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.widthPixels = dm.widthPixels;
        this.heightPixels = dm.heightPixels;
        // Padding is the screen space left over beside the bitmap. For example, a 1080px-wide
        // screen and an 800px bitmap give 280. It stays 0 when the bitmap is larger than the
        // screen.
        if(width <= widthPixels)
            horizontalPadding = widthPixels - width;
        if(height <= heightPixels)
            verticalPadding = heightPixels - height;
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 5));
        this.paint.setStrokeWidth(5);
        this.paint.setColor(Color.WHITE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A software layer lets the shadow layer set below be drawn on the path, not only on
            // text.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }

        // As an ARGB colour, Integer.MIN_VALUE is 0x80000000, a half-transparent black shadow.
        this.paint.setShadowLayer(5.5f, 6.0f, 6.0f, Integer.MIN_VALUE);


        layoutParam = new ViewGroup.LayoutParams(Fbit.getWidth(),Fbit.getHeight());
        this.setOnTouchListener(this);
        points = new ArrayList<Point>();
        bfirstpoint = false;
        mScaleGesture = new ScaleGestureDetector(context, new ScaleGesture());
    }

    /**
     * Static, so every new view replaces the list and all instances share it.
     */
    public static List<Point> points = null;
    Path path;
    Path zoomPath;
    Paint paint2 = new Paint();
    public static Bitmap Fbit;
    Context context;
    int widthPixels;
    int heightPixels;
    int horizontalPadding;
    int verticalPadding;
    private Matrix mmatrix;
    static Bitmap bitmap;

    // True when p1 lies within 3px of p2 and enough points have been drawn to close the path.
    private boolean comparepoint(Point p1, Point p2) {
        if (p2.x - 3 < p1.x && p1.x < p2.x + 3 && p2.y - 3 < p1.y && p1.y < p2.y + 3) {
            if (points.size() >= 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * When not zooming, this only refreshes the drawing cache, so a later zoomed frame has a
     * snapshot of the view to sample.
     */
    private void showZoom(Canvas canvas) {
        if (!zooming) {
            this.buildDrawingCache();
            return;
        }

        this.bitmap = this.getDrawingCache();
        BitmapShader shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(shader);
        mmatrix.reset();
        mmatrix.postScale(2f, 2f, this.zoomPos.x, this.zoomPos.y);
        paint.getShader().setLocalMatrix(mmatrix);
        RectF src = new RectF(zoomPos.x - 50f, zoomPos.y - 50f, zoomPos.x
                + 50f, zoomPos.y + 50f);
        RectF dst = new RectF(0f, 0f, 200f, 200f);

        // The 100px square around the touch maps onto 200px (factor 2), and the post-scale doubles
        // that again, so the cache is sampled at 4x.
        mmatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        mmatrix.postScale(2f, 2f);
        paint.getShader().setLocalMatrix(mmatrix);
        canvas.drawCircle(100f, 100f, 200f, paint);
    }



    @Override
    public void onDraw(Canvas canvas) {
        Integer first = 1;


        // The pinch factor scales the bitmap and the traced path together.
        canvas.scale(scale, scale);

        canvas.drawBitmap(Fbit, 0, 0, null);

        path = new Path();
        // Only even indices drive the loop. With 5 points: index 0 is moveTo, index 2 is quadTo
        // with control p2 and end p3, and index 4, being last, is lineTo and becomes mlastpoint.
        // Point 1 is never used.
        for (int i = 0; i < points.size(); i += 2) {


            Point point = points.get(i);
            if (first != null) {
                path.moveTo(point.x, point.y);
                first = null;
            } else if (i < points.size() - 1) {
                Point next = points.get(i + 1);

                path.quadTo(point.x, point.y, next.x, next.y);
            } else {
                mlastpoint = points.get(i);
                path.lineTo(point.x, point.y);
            }
        }
        // Any exception from drawing the path or the magnifier is caught and ignored, so the rest
        // of that frame is not drawn.
        try {
            canvas.drawPath(path, paint);
            showZoom(canvas);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();
        zoomPos.x = event.getX();
        zoomPos.y = event.getY();
        if(flgPathDraw) {

            zooming = true;
            if (bfirstpoint) {
                // Returning near the first point closes the outline by appending the first point
                // again and ends tracing.
                if (comparepoint(mfirstpoint, point)) {
                    points.add(mfirstpoint);
                    flgPathDraw = false;
                    zooming = false;

                    done();

                } else {

                    // Only the upper bounds are checked, against the unscaled bitmap size, so a
                    // point past the bitmap's right or bottom edge is dropped.
                    if(point.x <= width && point.y <= height)
                        points.add(point);

                }
            } else {
                if(point.x <= width && point.y <= height) {
                    points.add(point);
                }
            }

            // The first touch becomes mfirstpoint even if the bounds check above kept it out of
            // the list.
            if (bfirstpoint == false) {
                mfirstpoint = point;
                bfirstpoint = true;
            }
            
        } else {

            // Once tracing has ended, touches only feed the pinch detector.
            mScaleGesture.onTouchEvent(event);
        }
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mlastpoint = point;
            // On lift, a long enough outline that did not end near its start is closed
            // automatically with the first point.
            if (flgPathDraw && points.size() > 12 && !(comparepoint(mfirstpoint, mlastpoint))) {
                flgPathDraw = false;
                zooming = false;
                points.add(mfirstpoint);
                done();



            }

        }
        return true;
    }

    public static boolean done() {
        return true;
    }


    private float scale = 1.0f;
    private ScaleGestureDetector mScaleGesture;

    private class ScaleGesture extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            scale *= detector.getScaleFactor();
            // The result is clamped to 0.1–5.0. For example, 4.0 × 1.5 = 6.0 becomes 5.0.
            scale = Math.max(0.1f, Math.min(scale, 5.0f));

            invalidate();
            return true;
        }
    }
}
