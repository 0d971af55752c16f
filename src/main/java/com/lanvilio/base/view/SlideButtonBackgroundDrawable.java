package com.lanvilio.base.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Track of the slide button: a translucent bar with fully rounded ends.
 */
class SlideButtonBackgroundDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    SlideButtonBackgroundDrawable() {
        // White at 80 of 255 alpha, about 31 percent.
        mPaint.setColor(Color.argb(80, 255, 255, 255));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        mRect.set(bounds);
        // A radius of half the height makes both ends semicircles; for example, a 40 px high track
        // gets radius 20.
        float radius = bounds.height() / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // This replaces the 80 set in the constructor, so setAlpha(255) gives opaque white.
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever alpha is set.
        return PixelFormat.TRANSLUCENT;
    }
}
