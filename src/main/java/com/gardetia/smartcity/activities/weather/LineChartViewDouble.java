/*
 * Draws two seven-point temperature lines, day and night, on one shared vertical scale. setTempDay
 * and setTempNight store the arrays; onDraw finds the combined minimum and maximum and maps every
 * value to a y coordinate. drawSeries then draws segments, white dots and °C labels, day labels
 * above the points and night labels below. Any value of 999 or more is treated as missing and left
 * out of both the scale and the drawing.
 */
package com.gardetia.smartcity.activities.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gardetia.smartcity.R;

public class LineChartViewDouble extends View {
    // 画笔
    private Paint linePaint, circlePaint, labelPaint;

    // 屏幕密度
    private float density;

    // 文字大小
    private float textSize;

    // 小圆点大小
    private float dotRadius;
    // 文字离圆点距离
    private float gap;
    // 温差线与顶部间距
    private float topPadding;
    // 文字折线图之间的距离
    private float textOffset;
    // 折线的横坐标
    private float[] x = new float[7];
    // 折线的纵坐标
    private float[] dayY = new float[7];
    // 夜的最低气温纵坐标
    private float[] nightY = new float[7];
    // 最高气温的大小
    private int[] tempDay = new int[7];
    // 最低气温的大小
    private int[] tempNight = new int[7];
    private int dayColor;
    private int nightColor;

    private int height;

    public LineChartViewDouble(Context context) {
        super(context);
    }

    public LineChartViewDouble(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Sizes follow screen density, and the text follows the user's font scale through
     * scaledDensity.
     */
    private void initialize() {

        density = getResources().getDisplayMetrics().density;
        textSize = getResources().getDisplayMetrics().scaledDensity * 14;
        dotRadius = 3 * density;

        gap = density * 5;

        topPadding = density * 3;

        textOffset = density * 10;

        dayColor = getResources().getColor(R.color.yellow_hot);

        nightColor = getResources().getColor(R.color.blue_ice);

        int textColor = getResources().getColor(R.color.white);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(density * 2);
        linePaint.setStyle(Paint.Style.STROKE);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(textColor);
        labelPaint.setTextSize(textSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Height and the seven x positions are computed once, from the size at the first draw. q
        // is the integer width divided by 14, placing each point at the centre of one seventh:
        // width 700 gives x = 50, 150, ..., 650.
        if (height == 0) {
            height = getHeight();
            float q = getWidth() / 14;
            x[0] = 1 * q;
            x[1] = 3 * q;
            x[2] = 5 * q;
            x[3] = 7 * q;
            x[4] = 9 * q;
            x[5] = 11 * q;
            x[6] = 13 * q;
        }
        // 温差
        float deltaTemperature, max, min;

        // 找出最高气温和最低气温
        min = Float.MAX_VALUE;
        max = -Float.MAX_VALUE;
        for (int i = 0; i < tempDay.length; i++) {
            if (tempDay[i] >= 999) continue;
            if (tempDay[i] < min) min = tempDay[i];
            if (tempDay[i] > max) max = tempDay[i];
        }
        float minNight = Float.MAX_VALUE;
        float maxNight = -Float.MAX_VALUE;
        for (int i = 0; i < tempNight.length; i++) {
            if (tempNight[i] >= 999) continue;
            if (tempNight[i] < minNight) minNight = tempNight[i];
            if (tempNight[i] > maxNight) maxNight = tempNight[i];
        }
        // Merging both ranges puts day and night on one scale, so their lines stay comparable.
        if (minNight < min) min = minNight;
        if (maxNight > max) max = maxNight;
        deltaTemperature = max - min;

        // 获取温度差和控件高度的比例
        float deltaHeight = (float) (topPadding + textSize + textOffset + dotRadius);
        float deltaWidth = height - deltaHeight * 2;
        // 如果温差为零则定位折线位于控件中央
        if (deltaTemperature == 0) {
            for (int i = 0; i < 7; i++) {
                // -1000 marks a missing value so drawSeries can skip it.
                if (tempDay[i]>=999)  dayY[i]=-1000;
                else dayY[i] = deltaWidth / 2 + deltaHeight;
            }
            for (int i = 0; i < 7; i++) {
                if (tempNight[i]>=999)  nightY[i]=-1000;
                else nightY[i] = deltaWidth / 2 + deltaHeight;
            }
        } else {
            // With height 300 and both densities 2, deltaHeight = 6+28+20+6 = 60 and the span is
            // 180; for temperatures 10 to 30 the scale is 9, so 20 maps to 300 - 10*9 - 60 = 150,
            // the middle of the span.
            float scale = deltaWidth / deltaTemperature;
            // 计算折线的y坐标
            // 白天气温的坐标
            for (int i = 0; i < 7; i++) {
                if (tempDay[i]>=999) {  dayY[i]=-1000;continue;}
                dayY[i] = height - (tempDay[i] - min) * scale
                        - deltaHeight;
            }
            // 夜间气温的坐标
            for (int i = 0; i < 7; i++) {
                if (tempNight[i]>=999) {  nightY[i]=-1000;continue;}
                nightY[i] = height - (tempNight[i] - min)
                        * scale - deltaHeight;
            }
        }
        drawSeries(canvas, dayColor, tempDay, dayY, 0);
        drawSeries(canvas, nightColor, tempNight, nightY, 1);

    }

    private void drawSeries(Canvas canvas, int color, int[] values, float[] locations, int type) {
        linePaint.setColor(color);
        circlePaint.setColor(Color.parseColor("#ffffff"));
        // Loops over seven slots, so both arrays need at least seven entries.
        for (int i = 0; i < 7; i++) {
            if (locations[i]==-1000) continue;
            // 画出折线
            if (i < 6 ) {
                // A segment needs both its start and the next value present, so a missing value
                // leaves a gap on both sides.
                if (values[i+1]<999) {
                    linePaint.setAlpha(255);
                    linePaint.setPathEffect(null);
                    canvas.drawLine(x[i], locations[i], x[i + 1],
                            locations[i + 1], linePaint);
                }
            }
            // 画折线顶端的小圆点
            circlePaint.setAlpha(255);
            canvas.drawCircle(x[i], locations[i], dotRadius, circlePaint);
            // 在没一个点出绘制文字
            labelPaint.setAlpha(255);
            drawLabel(canvas, labelPaint, i, values, locations, type);

        }
    }



    /**
     * Labels are centred on x by the paint alignment. Day labels sit above the dot by its radius
     * plus textOffset; night labels also add textSize because text is drawn up from its baseline,
     * which puts them below the dot.
     */
    private void drawLabel(Canvas canvas, Paint paint, int index, int type[], float[] locations, int seriesIndex) {
        switch (seriesIndex) {
            case 0:
                canvas.drawText(type[index] + "°C", x[index], locations[index]
                        - dotRadius - textOffset, paint);
                break;
            case 1:
                canvas.drawText(type[index] + "°C", x[index], locations[index]
                        + textOffset + textSize, paint);
                break;
        }
    }

    /**
     * Stores the array as given without redrawing; the values appear on the next draw.
     */
    public void setTempDay(int[] tempDay) {
        this.tempDay = tempDay;
    }

    public void setTempNight(int[] tempNight) {
        this.tempNight = tempNight;
    }
}
