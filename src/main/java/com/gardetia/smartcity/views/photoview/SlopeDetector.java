/*
 * Computes the slope of the line joining the first two touch pointers of a MotionEvent, caching
 * both pointers' coordinates in fields as a side effect, and holds a scale listener passed in at
 * construction.
 */
package com.gardetia.smartcity.views.photoview;

import android.view.MotionEvent;

/**
 * 计算两指连线的斜率。
 */
public final class SlopeDetector {
    OnScaleListener listener;
    float lastSlope;
    float slope;
    float firstX, firstY;
    float secondX, secondY;

    /**
     * @param listener 缩放回调
     */
    public SlopeDetector(OnScaleListener listener) {
        this.listener = listener;
    }

    /**
     * 以第一、第二个手指的坐标计算两指连线的斜率
     */
    final float computeSlope(MotionEvent event) {
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);

        return (secondY - firstY) / (secondX - firstX);
    }

}
