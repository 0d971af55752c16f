/*
 * Draws text, a fixed rounded background and stretched bitmaps through one shared static text
 * paint, so the color, size and typeface set by one call carry into every later call. Call
 * setTextStyle before drawText, because drawText computes the baseline from the paint's current
 * text size.
 */
package com.ixlavik.intelligenceportal.view.elecsocialcard.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * 绘图辅助类：封装常用绘制方法
 */
public final class DrawHelper {

    /** 共用画笔实例 */
    public static Paint textPaint = new Paint();

    /** 共用画布 */
    public static Canvas sharedCanvas = new Canvas();


    /**
     * 在画布上绘制左对齐文本，y 坐标为文本顶部
     */
    public static void drawText(Canvas canvas, String text, int x, int yCenter) {
        // Treats the y argument as the top edge: with size 36 and y 100, the baseline lands at
        // 136.
        int textBaseline = (int) (yCenter + textPaint.getTextSize());
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, textBaseline, textPaint);
    }

    /**
     * 设置画笔颜色（RGB 格式）
     */
    public static void setPaintColor(int color) {
        // Color.rgb forces alpha to 255, so any alpha bits in the argument are dropped; 0x80FF0000
        // draws as opaque red.
        textPaint.setColor(Color.rgb(
                (0xFF0000 & color) >> 16,
                (0x00FF00 & color) >> 8,
                color & 0x0000FF));
    }

    /**
     * 绘制圆角矩形背景
     */
    public static void drawRoundBackground(Canvas canvas) {
        // Fixed 1343 by 847 area at the origin with 42-pixel corners, filled in the last color
        // set; the paint stays in FILL style afterwards.
        RectF rectF = new RectF(0, 0, 1343, 847);
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, 42, 42, textPaint);
    }

    /**
     * 绘制缩放图片
     */
    public static void drawScaledBitmap(Canvas canvas, Bitmap bitmap, int x, int y, int targetWidth, int targetHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Rect src = new Rect(0, 0, w, h);
        // The whole bitmap is stretched to the target size, so its aspect ratio survives only if
        // the caller passes matching dimensions.
        Rect dst = new Rect(x, y, x + targetWidth, y + targetHeight);
        canvas.drawBitmap(bitmap, src, dst, AppConfig.paint);
    }


    /**
     * 设置文本风格
     */
    public static void setTextStyle(float textSize) {
        Typeface rg = Typeface.create("宋体", Typeface.NORMAL);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(rg);
        textPaint.setTextSize(textSize);
    }

}
