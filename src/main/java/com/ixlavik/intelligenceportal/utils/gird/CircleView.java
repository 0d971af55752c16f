/*
 * Draws a row of small circles. Each circle uses the unlit paint when its entry in states is "0"
 * and the lit paint otherwise. The circle count comes from viewFlow when it is non-null and is 3
 * otherwise; onDraw and onMeasure both use it. Colors, styles, radius and spacing come from the
 * CircleFlowIndicator XML attributes or from defaults. setComplete swaps the states and redraws,
 * and setFillColor and setStrokeColor change the paints at runtime.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.components.taptwo.ViewFlow;

public class CircleView extends View {

	/** 圆形半径 */
	private float radius = 4;

	/** 圆形间距 */
	private float spacing = radius * 2 + radius;

	/** 圆形 未点亮时的画笔 */
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 圆形 点亮时的画笔 */
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewFlow viewFlow;

	/**
	 * One string per circle: "0" means unlit and any other value means lit. It must hold at least
	 * as many entries as the circle count, because onDraw indexes it directly.
	 */
	private String[] states;

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		states = new String[] { "0", "0", "0" };
		// 读取配置文件中的属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);

		// 获取自定义属性 —— 点亮时的样式
		int tempActiveType = a.getInt(2, 1);
		// 获取自定义属性 —— 点亮时的颜色
		int tempActiveColor = a.getColor(0, 0xFFFFFFFF);
		// 获取自定义属性 —— 未点亮时的样式
		int tempInactiveType = a.getInt(7, 1);
		// 获取自定义属性 —— 未点亮时的颜色
		int tempInactiveColor = a.getColor(6, 0x44FFFFFF);

		// Radius defaults to 8 px. Spacing is the distance between circle centers and defaults to
		// three radii, so radius 8 gives spacing 24.
		radius = a.getDimension(8, 8);
		spacing = a.getDimension(4, radius * 2 + radius);

		// 初始化画笔
		setupPaints(tempActiveColor, tempInactiveColor, tempActiveType, tempInactiveType);
	}

	/**
	 * With no attributes both paints are white and filled, so lit and unlit circles look alike
	 * until a color setter is called; radius stays 4 and spacing 12.
	 */
	public CircleView(final Context context) {
		super(context);

		// 初始化画笔
		setupPaints(0xFFFFFFFF, 0xFFFFFFFF, 1, 1);
		states = new String[] { "0", "0", "0" };
	}

	/**
	 * For the unlit paint only type 1 fills and anything else outlines. For the lit paint only
	 * type 0 outlines and anything else fills.
	 */
	private void setupPaints(int tempActiveColor, int tempInactiveColor, int tempActiveType, int tempInactiveType) {
		if (tempInactiveType != 1) {
			// 设置圆形非选中的样式 —— 空心
			strokePaint.setStyle(Paint.Style.STROKE);
		} else {
			// 设置圆形非选中的样式 —— 实心
			strokePaint.setStyle(Paint.Style.FILL);
		}

		// 设置圆形非选中的样色
		strokePaint.setColor(tempInactiveColor);

		if (tempActiveType != 0) {
			// 设置圆形选中后的样式
			fillPaint.setStyle(Paint.Style.FILL);
		} else {
			// 设置圆形选中后的样式
			fillPaint.setStyle(Paint.Style.STROKE);
		}

		// 设置圆形选中后的样色
		fillPaint.setColor(tempActiveColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centers sit one radius in from the padding edge. With radius 8, spacing 24 and no
		// padding, the circles are centered at x = 8, 32 and 56, all at y = 8.
		final float cx = radius;
		final float cy = radius;
		final int count;
		Paint ps;

		// 获取手势绑定 绑定控件的个数
		if (viewFlow != null) {
			count = viewFlow.getViewsCount();
		} else {
			count = 3;
		}
		int paddingLeft = getPaddingLeft();
		for (int i = 0; i < count; i++) {

			ps = "0".equals(states[i]) ? strokePaint : fillPaint;

			canvas.drawCircle(paddingLeft + cx + i * spacing, getPaddingTop() + cy, radius, ps);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count;

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// An exact width is kept. Otherwise the width is made to fit count circles and the gaps
		// between them, and under AT_MOST it is capped at the parent's size.
		if (widthMode == MeasureSpec.EXACTLY) {
			// Nothing to do
		} else {
			// 获取手势绑定 绑定控件的个数
			if (viewFlow != null) {
				count = viewFlow.getViewsCount();
			} else {
				count = 3;
			}

			// extraSpacing is the gap between the edges of neighbouring circles. With count 3,
			// radius 8 and spacing 24 the gap is 8, so the width is 48 + 16 + 1 = 65 plus
			// horizontal padding.
			float extraSpacing = spacing - 2 * radius;
			float result = getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + ((count - 1) * extraSpacing)
					+ 1;
			// 处理layout_width:wrap_content
			if (widthMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, widthSize);
			}
			widthSize = (int) result;
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			// Nothing to do
		} else {
			// When not exact, the height is one diameter plus one pixel plus vertical padding, for
			// example 17 for radius 8 and no padding.
			float result = getPaddingTop() + getPaddingBottom() + 2 * radius + 1;
			// 处理layout_height:wrap_content
			if (heightMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, heightSize);
			}
			heightSize = (int) result;
		}
		setMeasuredDimension((int) widthSize, (int) heightSize);
	}

	/**
	 * The array is stored as given, not copied, so later changes to it show on the next redraw.
	 */
	public void setComplete(String[] result) {
		states = result;
		invalidate();
	}

	/**
	 * Set the color to use when the indicator is on
	 * 
	 * @param color
	 */
	public void setFillColor(final int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	/**
	 * Set the color to use when the indicator is not on
	 * 
	 * @param color
	 */
	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

}
