/*
 * Value snapshot of an image transform: current and base scale, scale type, four rectangles
 * (display, base, view, start) and a pivot point.
 */
package com.gardetia.smartcity.views.photoview;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public final class TransformState {
    float scale;
    float baseScale;
    ImageView.ScaleType scaleType;
    /**
     * Each rect and the pivot are allocated here so the constructor can copy values in with set.
     * Later changes to the caller's RectF or PointF objects therefore leave the snapshot
     * unchanged.
     */
    RectF displayRect = new RectF();
    RectF baseRect = new RectF();
    RectF viewRect = new RectF();
    RectF startRect = new RectF();
    PointF pivot = new PointF();

    public TransformState(RectF displayReact, RectF baseReact, RectF viewReact, RectF startReact, PointF outPivot, float scale, float baseScale, ImageView.ScaleType scaleType) {
        this.displayRect.set(displayReact);
        this.baseRect.set(baseReact);
        this.viewRect.set(viewReact);
        this.scale = scale;
        this.scaleType = scaleType;
        this.baseScale = baseScale;
        this.startRect.set(startReact);
        this.pivot.set(outPivot);
    }
}
