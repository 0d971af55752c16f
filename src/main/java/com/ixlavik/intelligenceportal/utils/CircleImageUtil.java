/*
 * Crops a square from a bitmap, the top square when it is at least as tall as wide or the
 * horizontally centered square otherwise, and returns it as a new bitmap where only an inscribed
 * circle is opaque. toCircle first paints an opaque circle on a transparent target, then draws the
 * crop with SRC_IN, so source pixels survive only where the circle is and the corners stay
 * transparent.
 */
package com.ixlavik.intelligenceportal.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public final class CircleImageUtil {

    /**
     * Evaluated once when this class loads, from the external storage root at that moment.
     */
    public static final String intelligenceImageDir = StorageUtil.getAppRootDir() + "/intelligence_image";

    private static CircleImageUtil instance = null;
    
    /**
     * @Description 将普通图片转换成圆形图片
     */
    public static Bitmap toCircle(Bitmap source) {

        final int width = source.getWidth();
        final int height = source.getHeight();

        // Radius and crop box come from integer division before widening to float. A 200 by 100
        // image gives size 50, left 50, right 150, bottom 100 and a 100 by 100 target. A 100 by
        // 300 image crops rows 0 to 100. bottom doubles as the target's side length.
        float size = 0;
        float left = 0;
        float right = 0;
        float top = 0;
        float bottom = 0;

        // -----
        // |   |
        // |   |
        // |   |
        // -----
        if (width <= height) {

            // 确定圆形图片的半径(原图的一半)
            size = width / 2;

            // 确定原图的裁剪部分的边界(0 * 宽度)
            left = 0;

            // 确定原图的裁剪部分的边界(1 * 宽度)
            right = width;

            // 确定原图的裁剪部分的边界(0 * 高度)
            top = 0;

            // 确定原图的裁剪部分的边界(与宽度相同)
            bottom = right;
        }
        // ---------
        // |       |
        // ---------
        else {

            // 确定圆形图片的半径(原图的一半)
            size = height / 2;

            // 确定原图的裁剪部分的边界(中间部分)
            left = (width - height) / 2;

            // 确定原图的裁剪部分的边界(中间部分)
            right = width - left;

            // 确定原图的裁剪部分的边界(0 * 高度)
            top = 0;

            // 确定原图的裁剪部分的边界(1 * 高度)
            bottom = height;
        }

        // 创建边长为较短边的正方形目标图片
        Bitmap target = Bitmap.createBitmap((int) bottom, (int) bottom, Bitmap.Config.ARGB_8888);

        // 基于目标图片创建画板
        Canvas canvas = new Canvas(target);

        /*****************************************************/

        // 取自原图的裁剪部分
        Rect rectSrc = new Rect((int) left, (int) top, (int)right, (int)bottom);

        // 位于圆形目标图片中的矩形空间
        Rect rectDest = new Rect(0, 0, (int) bottom, (int) bottom);

        // 圆形目标图片中的矩形空间的包装区域
        RectF rectF = new RectF(rectDest);

        // 在target中画出指定宽高的圆形区域
        Paint mPaint = new Paint();

        // 设置画板的抗锯齿属性, 使绘制的图形更加平滑
        mPaint.setAntiAlias(true);

        // 设置画板背景为透明
        canvas.drawARGB(0, 0, 0, 0);

        // 设置圆形区域的颜色
        mPaint.setColor(0xff424242);

        // 绘制圆形区域
        canvas.drawCircle(size, size, size, mPaint);

        // 设置混排模式, 只保留圆形区域内的像素
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 将原图中的矩形区域画入目标图片中
        canvas.drawBitmap(source, rectSrc, rectDest, mPaint);
        return target;
    }
}
