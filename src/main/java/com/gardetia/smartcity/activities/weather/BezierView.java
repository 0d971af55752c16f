/*
 * Draws a smoothed line through a list of points and reveals it progressively. setPointList builds
 * one cubic Bézier path through the points and measures it. onDraw then strokes only the first
 * drawScale fraction of that length, fills the area between that piece and the line at baseY back
 * to startX with translucent gray, and marks the points already reached with red dots.
 * setDrawScale only redraws, so stepping drawScale from 0 to 1 grows the curve without rebuilding
 * the path.
 */
package com.gardetia.smartcity.activities.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class BezierView extends View {
    private Path path;
    private PathMeasure pathMeasure;
    private List<Point> pointList;
    /**
     * Fraction of the neighbouring span used to place control points; 0 puts them on the endpoints
     * and gives straight segments.
     */
    private float lineSmoothness = 0.2f;
    private float drawScale=1f;
    /**
     * Fixed y the filled area drops to, and the x where the fill closes back, both in pixels and
     * not tied to the view's size.
     */
    private float baseY=700f;
    private float startX=10;
    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public BezierView(Context context) {
        super(context);
    }
    public void setPointList(List<Point> pointList) {
        this.pointList = pointList;
        buildPath();
    }
    public void setLineSmoothness(float lineSmoothness) {
        if (lineSmoothness != this.lineSmoothness) {
            this.lineSmoothness = lineSmoothness;
            buildPath();
            postInvalidate();
        }
    }
    public void setDrawScale(float drawScale){
        this.drawScale=drawScale;
        postInvalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (pointList == null) {
            return;
        }
        Paint mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(3f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GREEN);
        Path path2=new Path();
        path2.rLineTo(0,0);
        // For drawScale 0.5 and a path 800 pixels long only the first 400 are drawn; getSegment
        // returns false for an empty segment, so a scale of 0 draws nothing.
        float length = pathMeasure.getLength()*drawScale;
        if(pathMeasure.getSegment(0,length,path2,true)){
            canvas.drawPath(path2,mPaint);
            float position[]=new float[2];
            // Only the end point of the drawn piece is needed, not the tangent.
            pathMeasure.getPosTan(length,position,null);
            // The stroke is already drawn, so these edges only shape the fill: down to baseY, back
            // along it to startX, then closed to the curve's first point.
            path2.lineTo(position[0],baseY);
            path2.lineTo(startX,baseY);
            path2.close();
            Paint paint=new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x88CCCCCC);
            canvas.drawPath(path2,paint);
            drawPassedPoints(canvas,position);
        }
    }
    private void drawPassedPoints(Canvas canvas,float [] currentPoint){
        Paint mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(3f);
        mPaint.setStyle(Paint.Style.FILL);
        // Stops at the first point past the drawn end, so points must be in ascending x for every
        // passed point to get a dot.
        for (Point point:pointList){
            if(point.x<=currentPoint[0]){
                canvas.drawCircle(point.x,point.y,10,mPaint);
            }else break;
        }
    }
    /**
     * The sliding variables hold the point two back, the previous, the current and the next. The
     * NaN checks only fire on the first pass; after that each iteration shifts the window by one.
     * At either end a missing neighbour is replaced by the point itself.
     */
    private void buildPath() {
        path = new Path();
        float prevX = Float.NaN;
        float prevY = Float.NaN;
        float prevX2 = Float.NaN;
        float prevY2 = Float.NaN;
        float x = Float.NaN;
        float y = Float.NaN;
        float nextX = Float.NaN;
        float nextY = Float.NaN;
        int N = pointList.size();
        for (int i = 0; i < N; i++) {
            if (Float.isNaN(x)) {
                Point point = pointList.get(i);
                x = point.x;
                y = point.y;
            }
            if (Float.isNaN(prevX)) {
                if (i > 0) {
                    Point point = pointList.get(i - 1);
                    prevX = point.x;
                    prevY = point.y;
                } else {
                    prevX = x;
                    prevY = y;
                }
            }
            if (Float.isNaN(prevX2)) {
                if (i > 1) {
                    Point point = pointList.get(i - 2);
                    prevX2 = point.x;
                    prevY2 = point.y;
                } else {
                    prevX2 = prevX;
                    prevY2 = prevY;
                }
            }
            if (i < N - 1) {
                Point point = pointList.get(i + 1);
                nextX = point.x;
                nextY = point.y;
            } else {
                nextX = x;
                nextY = y;
            }
            if (i == 0) {
                // Move to the first point
                path.moveTo(x, y);
            } else {
                //算出控制点
                final float firstDiffX = (x - prevX2);
                final float firstDiffY = (y - prevY2);
                final float secondDiffX = (nextX - prevX);
                final float secondDiffY = (nextY - prevY);
                // For points (0,0), (10,10), (20,0) and smoothness 0.2, the segment into (10,10)
                // gets controls (0+0.2*10, 0+0.2*10) = (2,2) and (10-0.2*20, 10-0.2*0) = (6,10),
                // so it arrives parallel to the line from previous to next point.
                final float firstControlX = prevX + (lineSmoothness * firstDiffX);
                final float firstControlY = prevY + (lineSmoothness * firstDiffY);
                final float secondControlX = x - (lineSmoothness * secondDiffX);
                final float secondControlY = y - (lineSmoothness * secondDiffY);
                path.cubicTo(firstControlX, firstControlY, secondControlX, secondControlY, x, y);
            }
            prevX2 = prevX;
            prevY2 = prevY;
            prevX = x;
            prevY = y;
            x = nextX;
            y = nextY;
        }
        // forceClosed false measures the open curve only; onDraw takes every length and position
        // from this measure.
        pathMeasure = new PathMeasure(path, false);
    }
}
