package com.gardetia.smartcity.views.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted to the view and, when zoomable, lets two fingers zoom
 * it (1x to 4x), one finger move the zoomed picture, and a double tap switch between 1x and 2x.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    /** Zoom gestures act only when true. */
    public boolean zoomable;

    /**
     * baseMatrix fits the picture; zoomMatrix holds the user's zoom and pan; drawMatrix applies
     * base, then zoom.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needs MATRIX scale type, or setImageMatrix has no effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Keeps the total zoom within 1x to 4x: at 3x, a factor of 2 becomes 4/3.
                factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, factor));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are old minus new, so they are negated to follow the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1x a double tap returns to the fit; at 1x it zooms 2x around the tapped
                // point.
                if (getScale() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }
        });
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Only uniform scales and translations go into zoomMatrix, so MSCALE_X is the zoom.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets an android:src picture before these fields exist.
        if (zoomMatrix != null) {
            zoomMatrix.reset();
            // A new picture starts unzoomed and fitted.
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on resize; the zoom is kept.
        fit();
    }

    /** Fits the whole picture in the view, centred. */
    private void fit() {
        Drawable drawable = getDrawable();
        // Nothing is fitted without a picture, before layout, or when the picture has no intrinsic
        // size.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 200x100 picture in a 400x400 view becomes 400x200,
        // starting 100 px down.
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    /** Keeps the zoomed picture over the view and draws it. */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            // A picture narrower than the view is centred. A wider one is pulled back so no gap
            // opens at either edge.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            // The same rule applies to the height.
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction also goes into zoomMatrix, so the next gesture starts from the
            // corrected place.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Panning and double taps are ignored during a pinch.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // While zoomed, the pager must not take the drag.
        getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        // Claims the whole gesture so its later events keep arriving here.
        return true;
    }
}
