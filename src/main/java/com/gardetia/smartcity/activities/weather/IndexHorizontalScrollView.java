/*
 * A horizontal scroller that keeps a Today24HourView in step with its scroll position. Each redraw
 * passes the scroll offset and maximum offset to the bound day view, asks it for its scroll bar x,
 * turns that into an item index, and hands index and forecast list back before invalidating it.
 * Until bindData supplies the day view, onDraw draws only the scroller.
 */
package com.gardetia.smartcity.activities.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.gardetia.smartcity.model.main.city.weather.HourForecastBean;
import com.ixlavik.intelligenceportal.utils.DensityUtil;

import java.util.List;

public class IndexHorizontalScrollView extends HorizontalScrollView {
    private Paint textPaint = new Paint();
    private List<HourForecastBean> forecastList;
    private Today24HourView todayView;
    public IndexHorizontalScrollView(Context context) {
        this(context,null);
    }
    public IndexHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public IndexHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(DensityUtil.toPx(getContext(), 12));    //设置字体大小
        textPaint.setAntiAlias(true);
        new Color();
        textPaint.setColor(Color.WHITE);//设置字体颜色
    }

    public final void bindData(Today24HourView view,List<HourForecastBean> list){
        this.todayView=view;
        this.forecastList=list;
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //当前滚动偏移量
        int scrollWidth=computeHorizontalScrollOffset();
        //整体宽度
        int totalWidth=computeHorizontalScrollRange();
        int windowWidth=getContext().getResources().getDisplayMetrics().widthPixels;
        // The screen width, not this view's width, is taken as the visible span.
        int maxOffset=totalWidth-windowWidth;
        if(todayView!=null&&forecastList.size()!=0){
            todayView.maxScrollOffset=maxOffset;
            todayView.scrollOffset=scrollWidth;
            int scrollBarX=todayView.getScrollBarX();
            //逐项累加140的宽度，找出滚动条所在的条目
            int itemRight=70;
            int index=0;
            while(true){
                if(index>=todayView.itemCount){
                    index=todayView.itemCount-1;
                    break;
                }
                itemRight+=140;
                if(scrollBarX<itemRight){
                    break;
                }
                index++;
            }
            todayView.currentIndex=index;
            todayView.invalidate();
            todayView.setList(forecastList);
        }
    }
}
