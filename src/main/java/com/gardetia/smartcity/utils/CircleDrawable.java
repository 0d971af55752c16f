package com.gardetia.smartcity.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawn to fill its bounds, cut to a circle when asked, with a border of the given colour
 * and width (none for width 0).
 */
final class CircleDrawable extends Drawable {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int borderWidth;
    private final boolean circle;

    CircleDrawable(Bitmap bitmap, int borderColor, int borderWidth, boolean circle) {
        this.bitmap = bitmap;
        this.borderWidth = borderWidth;
        this.circle = circle;
        // With no bitmap there is no shader. draw() then paints nothing, and the intrinsic size is
        // -1, meaning none.
        if (bitmap != null) {
            // CLAMP repeats the edge pixels beyond the bitmap. The matrix in draw() makes the
            // bitmap cover the bounds exactly.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF bounds = new RectF(getBounds());
        Matrix matrix = new Matrix();
        // Each axis scales on its own, so the aspect ratio is not kept. A 200x100 bitmap in
        // 100x100 bounds scales by 0.5 and 1.0.
        matrix.setScale(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
        // Shader coordinates are canvas coordinates, so the picture must move to where the bounds
        // start.
        matrix.postTranslate(bounds.left, bounds.top);
        // Recomputed on every draw because the bounds can change between draws.
        paint.getShader().setLocalMatrix(matrix);
        // A stroke is centred on its path. Insetting by half the width keeps the whole border
        // inside the bounds: width 4 gives inset 2.
        float inset = borderWidth / 2f;
        RectF inner = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        if (circle) {
            // Uses the shorter side. On bounds that are not square, the circle is centred and the
            // ends of the longer side stay empty.
            float radius = Math.min(inner.width(), inner.height()) / 2f;
            canvas.drawCircle(inner.centerX(), inner.centerY(), radius, paint);
            if (borderWidth > 0) {
                // Drawn after the picture, so the border lies on top of it.
                canvas.drawCircle(inner.centerX(), inner.centerY(), radius, borderPaint);
            }
        } else {
            canvas.drawRect(inner, paint);
            if (borderWidth > 0) {
                canvas.drawRect(inner, borderPaint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // Applies to the picture only. The border keeps its full alpha.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Outside the circle nothing is drawn, and the bitmap may carry alpha, so the drawable is
        // never opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
