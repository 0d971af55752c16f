/*
 * Draws one of five chart kinds inside an ImageView, picked by the entity's graph type: a filled
 * area under a curve with stems, rings and values for types 0 and 1, a bead-and-stem line for type
 * 2, paired low and high series for type 3, and a filled curve with dots for type 4.
 * setGraphicsEntity stores the data, sets the vertical scale from its largest value, flags a
 * resize and posts a redraw. draw then measures the view two levels up, splits its width into ten
 * columns, widens its own layout so each point gets two columns, and paints the chart for the
 * current type. Every series is placed right to left, so list element 0 sits in the rightmost
 * slot. When the widened layout changes this view's size, onSizeChanged scrolls the attached
 * HorizontalScrollView to its right end so that element is in view.
 */
package com.gardetia.smartcity.activities.water;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.water.BlockDataEntity;
import com.gardetia.smartcity.model.main.city.water.GrapDataEntity;
import com.gardetia.smartcity.model.main.city.water.GraphicsEntity;
import com.gardetia.smartcity.model.main.city.water.LinearDataEntity;

import java.util.List;

/** 画柱状图的 View
 */
public class GraphicsView extends ImageView {

	/**
	 * Screen width is split into this many columns and each data point takes two, so one screen
	 * holds five points; columnWidth = parentWidth / columnCount, e.g. 1080 / 10 = 108.
	 */
	private int columnCount = 10;
	// 列数
	private double maxValue = 100.0;
	// 最大值
	private double minValue = 0.0;
	// 最小值
	private int paddingBottom;
	// 底部的高度
	private int parentWidth;
	// 父View的宽度
	private int columnWidth;
	// 每列的宽度
	private boolean needsRedraw = false;
	// 是否需要重新计算尺寸
	private int parentHeight;
	// 高度
	private int topOffset = 20;
	// 顶部的偏移高度
	private GraphicsEntity graphicsEntity;
	// 画图数据
	private double ratio = 0.67;
	// 阈值
	private HorizontalScrollView scrollView;// 用于触屏滚动

	public GraphicsView(Context context) {
		super(context);
		// Both constructors go through initDefaults, because paddingBottom is only loaded there
		// and every layout calculation subtracts it.
		initDefaults();
	}

	public GraphicsView(Context context, AttributeSet set) {
		super(context, set);
		initDefaults();
	}

	/**
	 * Loads the bottom padding from resources and resets the top offset; must run before the first
	 * draw.
	 */
	private void initDefaults() {
		// 设置底部留空
		this.paddingBottom = (int) getResources().getDimensionPixelSize(
				R.dimen.family_graphics_paddingbottom);
		this.topOffset = 20;
	}

	// 设置数据，并且计算得到最大值，让最高的线输出的顶部
	public void setGraphicsEntity(GraphicsEntity entity) {
		// The entity must not be null: getGrapType is called on it right away.
		this.graphicsEntity = entity;
		switch (graphicsEntity.getGrapType()) {
		case 0:
			// The running maximum starts at 0, so only positive values change the scale; an empty
			// list or one with no positive value keeps the previous maxValue. Example: values 20,
			// 67, 40 end with maxValue = 67 / 0.67 = 100.
			double sum = 0;
			for (int i = 0; i < graphicsEntity.getWaterData().size(); i++) {
				double temp = ((GrapDataEntity) graphicsEntity.getWaterData()
						.get(i)).getValue();
				if (sum < temp) {
					setMaxValue(temp / ratio);
					sum = temp;
				}
			}
			break;
		// Same scaling as type 0, applied to the elec data list.
		case 1:
			double sum2 = 0;
			for (int i = 0; i < graphicsEntity.getElecData().size(); i++) {
				double temp2 = ((GrapDataEntity) graphicsEntity.getElecData()
						.get(i)).getValue();
				if (sum2 < temp2) {
					setMaxValue(temp2 / ratio);
					sum2 = temp2;
				}
			}
			break;
		// Same scaling as type 0, applied to the gas data list.
		case 2:
			double sum3 = 0;
			for (int i = 0; i < graphicsEntity.getGasData().size(); i++) {
				double temp = ((GrapDataEntity) graphicsEntity.getGasData()
						.get(i)).getValue();
				if (sum3 < temp) {
					setMaxValue(temp / ratio);
					sum3 = temp;
				}
			}
			break;
		case 3:
			// Here the comparison is against the current maxValue and no ratio is applied, so the
			// scale only grows across calls. Only the high values count. Example: with maxValue at
			// its default 100, highs of 120 and 90 give 120.
			for (int i = 0; i < graphicsEntity.getLinearData().size(); i++) {
				double temp = ((LinearDataEntity) graphicsEntity
						.getLinearData().get(i)).getHeighValue();
				if (maxValue < temp) {
					setMaxValue(temp);
				}
			}
			break;
		case 4:
			// Same grow-only rule as type 3, over the block values.
			for (int i = 0; i < graphicsEntity.getBlockData().size(); i++) {
				double temp = ((BlockDataEntity) graphicsEntity.getBlockData()
						.get(i)).getValue();
				if (maxValue < temp) {
					setMaxValue(temp);
				}
			}
			break;
		}
		// Forces draw to resize the layout for the new point count.
		needsRedraw = true;
		// Unlike invalidate, postInvalidate may be called from a thread other than the UI thread.
		postInvalidate();
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public HorizontalScrollView getScrollView() {
		return scrollView;
	}

	public void setScrollView(HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void draw(Canvas canvas) {
		// Paints the ImageView's own content first, so the chart is drawn over it.
		super.draw(canvas);
		// Needs the view attached under two View ancestors. The layout is recomputed when flagged,
		// when the grandparent's width changes, or when the cached height differs from this view's
		// height.
		if (needsRedraw
				|| parentWidth != ((View) getParent().getParent()).getWidth()
				|| parentHeight != getHeight()) {
			needsRedraw = false;
			parentWidth = ((View) getParent().getParent()).getWidth();
			parentHeight = ((View) getParent()).getHeight();
			// Integer division; with a 1000 px grandparent each column is 100 px.
			columnWidth = parentWidth / columnCount;
			if (graphicsEntity != null) {
				switch (graphicsEntity.getGrapType()) {
				case 0:
					if (getLayoutParams() != null) {
						// Two columns per point, never narrower than one screen. Example:
						// parentWidth 1000, columnWidth 100: 8 points give 1600, while 3 points
						// give 600, which is raised to 1000.
						int len = columnWidth * 2
								* graphicsEntity.getWaterData().size();
						getLayoutParams().width = len < parentWidth ? parentWidth
								: len;
					}
					break;
				case 1:
					if (getLayoutParams() != null) {
						int len = columnWidth * 2
								* graphicsEntity.getElecData().size();
						getLayoutParams().width = len < parentWidth ? parentWidth
								: len;
					}
					break;
				case 2:
					if (getLayoutParams() != null) {
						int len = columnWidth * 2
								* graphicsEntity.getGasData().size();
						getLayoutParams().width = len < parentWidth ? parentWidth
								: len;
					}
					break;
				case 3:
					if (getLayoutParams() != null) {
						int len = columnWidth * 2
								* graphicsEntity.getLinearData().size();
						getLayoutParams().width = len < parentWidth ? parentWidth
								: len;
					}
					break;
				case 4:
					if (getLayoutParams() != null) {
						int len = columnWidth * 2
								* graphicsEntity.getBlockData().size();
						getLayoutParams().width = len < parentWidth ? parentWidth
								: len;
					}
					break;
				}
				// Applies the new width. The size change that follows reaches onSizeChanged, which
				// scrolls to the right end.
				requestLayout();
			}
		}
		if (graphicsEntity != null) {
			switch (graphicsEntity.getGrapType()) {
			case 0: {
				List<GrapDataEntity> waterData = graphicsEntity.getWaterData();
				// A null list ends draw here, which also skips the second super.draw at the end.
				if (waterData == null)
					return;
				Path path = new Path();
				Paint p = new Paint();
				p.setStyle(Paint.Style.FILL);
				p.setAntiAlias(true);
				// Vertical range that every value is divided by.
				double totalValue = maxValue - minValue;
				// Plot height. The baseline sits at topOffset + mHeight = parentHeight -
				// paddingBottom - 3, just above the 2 px border strip. Example: 400 - 60 - 3 - 20
				// = 317, so the baseline is at y = 337.
				int mHeight = parentHeight - paddingBottom - 3 - topOffset;
				int lastX = 0;
				// 绘制用水量的外部曲线。
				for (int i = 0; i < waterData.size(); i++) {
					// Example: value 50 with range 100 gives percent 0.5 and y = 20 + (int) 158.5
					// = 178.
					double percent = waterData.get(i).getValue() / totalValue;
					int y = topOffset
							+ (int) (mHeight - percent * mHeight);
					// Element i goes to slot size-1-i, centred in its two columns. Example with 3
					// points and columnWidth 100: i = 0 gives x 500, i = 1 gives 300 and i = 2
					// gives 100.
					lastX = (waterData.size() - 1 - i) * columnWidth * 2
							+ columnWidth;
					// The outline starts at the rightmost point and runs left; the last, leftmost
					// point is nudged 1.2 px right.
					if (i == 0)
						path.moveTo(lastX, y);
					else if (i == waterData.size() - 1)
						path.lineTo((float) (lastX + 1.2), y);
					else
						path.lineTo(lastX, y);
				}
				// 继续绘制一个方法画到最右边。
				// 绘制一个幅度，让转到右边。
				path.lineTo((float) (lastX + 1.2), topOffset + mHeight);
				// 向左走到最低的一边
				path.lineTo((waterData.size() - 1) * columnWidth * 2
						+ columnWidth, topOffset + mHeight);
				// After dropping from the leftmost point to the baseline and running right along
				// it to the first point's x, closing the path joins back to the first point, so
				// the fill covers the area under the curve.
				path.close();
				p.setColor(graphicsEntity.getWaterFillColor());
				canvas.drawPath(path, p);
				// 绘制用水量曲线
				for (int i = 0; i < waterData.size(); i++) {
					// Each pass joins element i to element i+1, which sits one slot to its left;
					// the last element has no left neighbour.
					if (i + 1 < waterData.size()) {
						double percent = waterData.get(i).getValue()
								/ totalValue;
						int nowY = topOffset
								+ (int) (mHeight - percent * mHeight);
						int nextX = (int) (waterData.size() - 1 - i)
								* columnWidth * 2 + columnWidth;
						int starX = (int) (waterData.size() - 1 - i - 1)
								* columnWidth * 2 + columnWidth;
						int nextY = (int) (topOffset + mHeight - mHeight
								* waterData.get(i + 1).getValue() / totalValue);
						// 绘制线条
						p.setColor(graphicsEntity.getWaterDarkColor());
						p.setStrokeWidth(2);
						canvas.drawLine(starX, nextY - 3, nextX, nowY - 3, p);
						p.setStrokeWidth(2);
						p.setColor(graphicsEntity.getWhiteColor());
						canvas.drawLine(starX, nextY - 1, nextX, nowY - 1, p);
					}
				}
				// 绘制标
				for (int j = 0; j < waterData.size(); j++) {
					GrapDataEntity grapDataEntity = waterData.get(j);
					// j indexes the list and i is its slot, the same mapping the curve uses, so
					// markers land on the curve's vertices.
					int i = waterData.size() - j - 1;
					int nowX = (int) i * columnWidth * 2 + columnWidth;// 当前点的X,Y轴坐标
					double value = maxValue - minValue;
					int mInnerHeight = parentHeight - paddingBottom - 3
							- topOffset;
					int nowY = topOffset
							+ (int) (mInnerHeight - grapDataEntity.getValue()
									/ value * mInnerHeight);
					Paint mPaint = new Paint();
					// 去掉锯齿
					mPaint.setAntiAlias(true);
					// 绘制线
					mPaint.setColor(Color.WHITE);
					// A 1 px white stem from the point down to the baseline.
					canvas.drawRect(new RectF((float) (nowX - 0.5),
							(float) (nowY), (float) (nowX + 0.5),
							(float) (mInnerHeight + topOffset)), mPaint);
					// 绘制点
					mPaint.setColor(graphicsEntity.getWhiteColor());
					// A larger circle first and a smaller dark one on top form a ring. It is
					// raised 3 px to sit on the dark stroke, which is also offset by 3.
					canvas.drawCircle((float) nowX, (float) (nowY - 3),
							graphicsEntity.getBloodCircleWidth(), mPaint);
					mPaint.setColor(graphicsEntity.getWaterDarkColor());
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle((float) nowX, (float) (nowY - 3),
							graphicsEntity.getBloodCircleCenterWidth(), mPaint);
					// 绘制底部文字
					mPaint.setColor(graphicsEntity.getLabelTextColor());
					mPaint.setTextSize(graphicsEntity.getLabelTextSize());
					// Centred under the slot by subtracting half the measured width; its baseline
					// is one text size below the plot area.
					canvas.drawText(
							grapDataEntity.getDate(),
							i * columnWidth * 2
									+ columnWidth
									- mPaint.measureText(grapDataEntity
											.getDate()) / 2,
							parentHeight - paddingBottom
									+ graphicsEntity.getLabelTextSize(), mPaint);
					// 绘制顶部文字
					mPaint.setColor(graphicsEntity.getValueTextColor());
					mPaint.setTextSize(graphicsEntity.getValueTextSize());
					// The value with its unit suffix, centred 12 px above the point; topOffset
					// keeps it inside the view for the highest point.
					canvas.drawText(grapDataEntity.getValue() + "元", i
							* columnWidth
							* 2
							+ columnWidth
							- mPaint.measureText(grapDataEntity.getValue()
									+ "元") / 2, nowY - 12, mPaint);
					// 绘制底部
					mPaint.setColor(graphicsEntity.getBorderColor());
					// The same full-width 2 px border strip is repainted on every pass of this
					// loop.
					canvas.drawRect(
							new Rect(0, parentHeight - paddingBottom - 2,
									getWidth(), parentHeight - paddingBottom),
							mPaint);
				}
				break;
			}
			case 1:
				// Type 1 shares the type 0 curve through drawWaterCurve and repeats the same
				// markers, in the water colours.
				List<GrapDataEntity> elecData = graphicsEntity.getElecData();
				if (elecData == null)
					return;
				drawWaterCurve(canvas, elecData);
				// 绘制标记
				for (int j = 0; j < elecData.size(); j++) {
					GrapDataEntity grapDataEntity = elecData.get(j);
					int i = elecData.size() - j - 1;
					int nowX = (int) i * columnWidth * 2 + columnWidth;// 当前点的X,Y轴坐标
					double value = maxValue - minValue;
					int mInnerHeight = parentHeight - paddingBottom - 3
							- topOffset;
					int nowY = topOffset
							+ (int) (mInnerHeight - grapDataEntity.getValue()
									/ value * mInnerHeight);
					Paint mPaint = new Paint();
					// 去掉锯齿
					mPaint.setAntiAlias(true);
					// 绘制线
					mPaint.setColor(Color.WHITE);
					canvas.drawRect(new RectF((float) (nowX - 0.5),
							(float) (nowY), (float) (nowX + 0.5),
							(float) (mInnerHeight + topOffset)), mPaint);
					// 绘制点
					mPaint.setColor(graphicsEntity.getWhiteColor());
					canvas.drawCircle((float) nowX, (float) (nowY - 3),
							graphicsEntity.getBloodCircleWidth(), mPaint);
					mPaint.setColor(graphicsEntity.getWaterDarkColor());
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle((float) nowX, (float) (nowY - 3),
							graphicsEntity.getBloodCircleCenterWidth(), mPaint);
					// 绘制底部文字
					mPaint.setColor(graphicsEntity.getLabelTextColor());
					mPaint.setTextSize(graphicsEntity.getLabelTextSize());
					canvas.drawText(
							grapDataEntity.getDate(),
							i * columnWidth * 2
									+ columnWidth
									- mPaint.measureText(grapDataEntity
											.getDate()) / 2,
							parentHeight - paddingBottom
									+ graphicsEntity.getLabelTextSize(), mPaint);
					// 绘制顶部文字
					mPaint.setColor(graphicsEntity.getValueTextColor());
					mPaint.setTextSize(graphicsEntity.getValueTextSize());
					canvas.drawText(grapDataEntity.getValue() + "元", i
							* columnWidth
							* 2
							+ columnWidth
							- mPaint.measureText(grapDataEntity.getValue()
									+ "元") / 2, nowY - 12, mPaint);
					// 绘制底部
					mPaint.setColor(graphicsEntity.getBorderColor());
					canvas.drawRect(
							new Rect(0, parentHeight - paddingBottom - 2,
									getWidth(), parentHeight - paddingBottom),
							mPaint);
				}
				break;
			case 2:
				List<GrapDataEntity> gasData = graphicsEntity.getGasData();
				if (gasData == null)
					return;
				// 绘制标记
				for (int j = 0; j < gasData.size(); j++) {
					GrapDataEntity grapDataEntity = gasData.get(j);
					int i = gasData.size() - j - 1;
					// Gas points sit a quarter of the way into their slot rather than at its
					// centre. Example: columnWidth 100, slot 2 gives x = 400 + 50 = 450.
					int nowX = i * columnWidth * 2 + columnWidth / 2;// 当前点的X,Y轴坐标
					graphicsEntity.getHistoGramAdjust();
					double value = maxValue - minValue;
					int mInnerHeight = parentHeight - paddingBottom - 3
							- topOffset;
					int nowY = (int) (topOffset + mInnerHeight
							- grapDataEntity.getValue() * mInnerHeight / value);
					Paint mPaint = new Paint();
					// 去掉锯齿
					mPaint.setAntiAlias(true);
					// index equals j here. index + 1 is the element one slot to the left and index
					// - 1 the element one slot to the right.
					int index = graphicsEntity.getGasData().size() - i - 1;// 设置当前要去的实体中的索引
					// 绘制折线
					if (i % 2 == 0) {// 如果是偶数才允许绘制
						if (i - 1 >= 0) {// 最后一个不允许绘制左边的线
							// 先绘制左边的线
							int lastX = (i - 1) * columnWidth * 2 + columnWidth
									/ 2;
							int lastY = (int) (topOffset
									+ mInnerHeight
									- ((GrapDataEntity) graphicsEntity
											.getGasData().get(index + 1))
											.getValue() * mInnerHeight / value);
							int firstX = i * columnWidth * 2 + columnWidth / 2;
							int firstY = (int) (topOffset
									+ mInnerHeight
									- ((GrapDataEntity) graphicsEntity
											.getGasData().get(index))
											.getValue() * mInnerHeight / value);
							// 先绘制直线
							mPaint.setColor(graphicsEntity.getGasColor());
							canvas.drawLine(lastX, lastY, firstX, firstY,
									mPaint);
							// 再绘制串珠
							mPaint.setColor(graphicsEntity.getGasColor());
							// The neighbour's ring is painted again after the line so the line end
							// does not show over it. Slots are visited from high to low, so the
							// right neighbour's own ring was already drawn before its connector.
							canvas.drawCircle((float) lastX, (float) (lastY),
									graphicsEntity.getGasCircleWidth(), mPaint);
							// 颜色
							mPaint.setColor(Color.WHITE);
							canvas.drawCircle((float) lastX, (float) (lastY),
									graphicsEntity.getGasCircleWidth() * 4 / 5,
									mPaint);
						}
						// Slot i+1 exists only when i is below the last slot; index - 1 is then at
						// least 0.
						if (i + 1 <= graphicsEntity.getGasData().size() - 1) {
							// 再绘制右边的线
							int firstX = i * columnWidth * 2 + columnWidth / 2;
							int firstY = (int) (topOffset
									+ mInnerHeight
									- ((GrapDataEntity) graphicsEntity
											.getGasData().get(index))
											.getValue() * mInnerHeight / value);
							int lastX = (i + 1) * columnWidth * 2
									+ columnWidth / 2;
							int lastY = (int) (topOffset
									+ mInnerHeight
									- ((GrapDataEntity) graphicsEntity
											.getGasData().get(index - 1))
											.getValue() * mInnerHeight / value);
							// 先绘制直线
							mPaint.setColor(graphicsEntity.getGasColor());
							canvas.drawLine(firstX, firstY, lastX, lastY,
									mPaint);
							// 再绘制串珠
							mPaint.setColor(graphicsEntity.getGasColor());
							canvas.drawCircle((float) lastX, (float) (lastY),
									graphicsEntity.getGasCircleWidth(), mPaint);
							// 颜色
							mPaint.setColor(Color.WHITE);
							canvas.drawCircle((float) lastX, (float) (lastY),
									graphicsEntity.getGasCircleWidth() * 4 / 5,
									mPaint);
						}
					}
					// 绘制线
					mPaint.setColor(graphicsEntity.getGasvLineColor());
					// A 2 px stem from the point to the baseline, painted before the ring so the
					// ring covers its top.
					canvas.drawRect(
							new Rect(nowX - 1, nowY, nowX + 1, topOffset
									+ mInnerHeight),
							mPaint);
					// 绘制点
					mPaint.setColor(graphicsEntity.getGasColor());
					// A gas-coloured circle with a white circle of four fifths its radius on top
					// gives a hollow bead.
					canvas.drawCircle((float) nowX, (float) (nowY),
							graphicsEntity.getGasCircleWidth(), mPaint);
					mPaint.setColor(Color.WHITE);
					canvas.drawCircle((float) nowX, (float) (nowY),
							graphicsEntity.getGasCircleWidth() * 4 / 5, mPaint);
					// 绘制线
					mPaint.setColor(graphicsEntity.getGasvLineColor());
					// 绘制底部文字
					mPaint.setColor(graphicsEntity.getLabelTextColor());
					mPaint.setTextSize(graphicsEntity.getLabelTextSize());
					canvas.drawText(grapDataEntity.getDate(), i * columnWidth
							* 2
							+ columnWidth
							/ 2
							- mPaint.measureText(grapDataEntity.getDate()) / 2,
							parentHeight - paddingBottom
									+ graphicsEntity.getLabelTextSize(), mPaint);
					// 绘制顶部文字
					mPaint.setColor(graphicsEntity.getValueTextColor());
					mPaint.setTextSize(graphicsEntity.getValueTextSize());
					canvas.drawText(grapDataEntity.getValue() + "元", i
							* columnWidth
							* 2
							+ columnWidth
							/ 2
							- mPaint.measureText(grapDataEntity.getValue()
									+ "元") / 2, nowY - 12, mPaint);
					// 绘制底部
					mPaint.setColor(graphicsEntity.getGasBorderColor());
					// The gas chart uses its own border colour for the same strip as the other
					// types.
					canvas.drawRect(
							new Rect(0, parentHeight - paddingBottom - 2,
									getWidth(), parentHeight - paddingBottom),
							mPaint);
				}
				break;
			// Two series per point, low and high. Only this type subtracts minValue before
			// scaling.
			case 3:
				List<LinearDataEntity> linearData = graphicsEntity
						.getLinearData();
				if (linearData == null)
					return;
				for (int j = 0; j < linearData.size(); j++) {
					LinearDataEntity grapDataEntity = linearData.get(j);
					int i = linearData.size() - j - 1;
					int nowX = (int) i * columnWidth * 2 + columnWidth;// 当前点的X,Y轴坐标
					double value = maxValue - minValue;
					int mInnerHeight = parentHeight - paddingBottom - 3
							- topOffset;
					// Example: low 80, minValue 0, range 100, mInnerHeight 317 gives lowY = 20 +
					// (int) (317 - 253.6) = 83.
					int lowY = topOffset
							+ (int) (mInnerHeight - (grapDataEntity
									.getLowValue() - minValue) / value
									* mInnerHeight);
					Paint mPaint = new Paint();
					// 去掉锯齿
					mPaint.setAntiAlias(true);
					int index = graphicsEntity.getLinearData().size() - i - 1;// 设置当前要去的实体中的索引
					int heigY = topOffset
							+ (int) (mInnerHeight - (grapDataEntity
									.getHeighValue() - minValue) / value
									* mInnerHeight);
					// 绘制折线
					if (i % 2 == 0) {// 如果是偶数才允许绘制
						// Connectors follow the gas chart's even-slot rule. Each series' segment
						// is drawn only when the neighbour's value is positive; the current
						// point's value is not tested.
						if (i - 1 >= 0) {// 最后一个不允许绘制左边的线
							// 先绘制左边的线
							if (((LinearDataEntity) graphicsEntity
									.getLinearData().get(index + 1))
									.getLowValue() > 0) {
								int lowLastX = (i - 1) * columnWidth * 2
										+ columnWidth;
								int lowLastY = topOffset
										+ (int) (mInnerHeight - (((LinearDataEntity) graphicsEntity
												.getLinearData().get(index + 1))
												.getLowValue() - minValue)
												/ value * mInnerHeight);
								// 先绘制直线
								mPaint.setColor(graphicsEntity
										.getBloodpressuregreenColor());
								// Connector width for the low series; the paint is created anew
								// for each point, so the width does not carry over.
								mPaint.setStrokeWidth(3);
								canvas.drawLine(nowX, lowY, lowLastX,
										lowLastY, mPaint);
								// 再绘制串珠
								mPaint.setColor(graphicsEntity
										.getBloodCircleBorderColor());
								// The neighbour's ring is repainted over the connector end, as in
								// the gas chart.
								canvas.drawCircle((float) lowLastX,
										(float) (lowLastY),
										graphicsEntity.getBloodCircleWidth(),
										mPaint);
								// 颜色
								mPaint.setColor(graphicsEntity
										.getBloodpressuregreenColor());
								canvas.drawCircle((float) lowLastX,
										(float) (lowLastY),
										graphicsEntity
												.getBloodCircleCenterWidth(),
										mPaint);
							}
							if (((LinearDataEntity) graphicsEntity
									.getLinearData().get(index + 1))
									.getHeighValue() > 0) {
								int heigLastX = (i - 1) * columnWidth * 2
										+ columnWidth;
								int heigLastY = topOffset
										+ (int) (mInnerHeight - (((LinearDataEntity) graphicsEntity
												.getLinearData().get(index + 1))
												.getHeighValue() - minValue)
												/ value * mInnerHeight);
								// 先绘制直线
								mPaint.setColor(graphicsEntity
										.getBloodpressureredColor());
								mPaint.setStrokeWidth(3);
								canvas.drawLine(nowX, heigY, heigLastX,
										heigLastY, mPaint);
								// 再绘制串珠
								mPaint.setColor(graphicsEntity
										.getBloodCircleBorderColor());
								canvas.drawCircle((float) heigLastX,
										(float) (heigLastY),
										graphicsEntity.getBloodCircleWidth(),
										mPaint);
								// 颜色
								mPaint.setColor(graphicsEntity
										.getBloodpressureredColor());
								canvas.drawCircle((float) heigLastX,
										(float) (heigLastY),
										graphicsEntity
												.getBloodCircleCenterWidth(),
										mPaint);
							}
						}
						// Right-hand connectors, to the element at index - 1.
						if (i + 1 <= graphicsEntity.getLinearData().size() - 1) {
							// 再绘制右边的线
							if (((LinearDataEntity) graphicsEntity
									.getLinearData().get(index - 1))
									.getLowValue() > 0) {
								int lowLastX = (i + 1) * columnWidth * 2
										+ columnWidth;
								int lowLastY = topOffset
										+ (int) (mInnerHeight - (((LinearDataEntity) graphicsEntity
												.getLinearData().get(index - 1))
												.getLowValue() - minValue)
												/ value * mInnerHeight);
								// 先绘制直线
								mPaint.setColor(graphicsEntity
										.getBloodpressuregreenColor());
								mPaint.setStrokeWidth(3);
								canvas.drawLine(nowX, lowY, lowLastX,
										lowLastY, mPaint);
								// 再绘制串珠
								mPaint.setColor(graphicsEntity
										.getBloodCircleBorderColor());
								canvas.drawCircle((float) lowLastX,
										(float) (lowLastY),
										graphicsEntity.getBloodCircleWidth(),
										mPaint);
								// 颜色
								mPaint.setColor(graphicsEntity
										.getBloodpressuregreenColor());
								canvas.drawCircle((float) lowLastX,
										(float) (lowLastY),
										graphicsEntity
												.getBloodCircleCenterWidth(),
										mPaint);
							}
							if (((LinearDataEntity) graphicsEntity
									.getLinearData().get(index - 1))
									.getHeighValue() > 0) {
								int heigLastX = (i + 1) * columnWidth * 2
										+ columnWidth;
								int heigLastY = topOffset
										+ (int) (mInnerHeight - (((LinearDataEntity) graphicsEntity
												.getLinearData().get(index - 1))
												.getHeighValue() - minValue)
												/ value * mInnerHeight);
								// 先绘制直线
								mPaint.setColor(graphicsEntity
										.getBloodpressureredColor());
								mPaint.setStrokeWidth(3);
								canvas.drawLine(nowX, heigY, heigLastX,
										heigLastY, mPaint);
								// 再绘制串珠
								mPaint.setColor(graphicsEntity
										.getBloodCircleBorderColor());
								canvas.drawCircle((float) heigLastX,
										(float) (heigLastY),
										graphicsEntity.getBloodCircleWidth(),
										mPaint);
								// 颜色
								mPaint.setColor(graphicsEntity
										.getBloodpressureredColor());
								canvas.drawCircle((float) heigLastX,
										(float) (heigLastY),
										graphicsEntity
												.getBloodCircleCenterWidth(),
										mPaint);
							}
						}
					}
					// 绘制点
					if (grapDataEntity.getLowValue() > 0) {
						// A point, its ring and its value label are drawn only for a positive
						// value, separately for low and high.
						mPaint.setColor(graphicsEntity
								.getBloodCircleBorderColor());
						canvas.drawCircle((float) nowX, (float) lowY,
								graphicsEntity.getBloodCircleWidth(), mPaint);
						mPaint.setColor(graphicsEntity
								.getBloodpressuregreenColor());
						canvas.drawCircle((float) nowX, (float) lowY,
								graphicsEntity.getBloodCircleCenterWidth(),
								mPaint);
					}
					if (grapDataEntity.getHeighValue() > 0) {
						mPaint.setColor(graphicsEntity
								.getBloodCircleBorderColor());
						canvas.drawCircle((float) nowX, (float) (heigY),
								graphicsEntity.getBloodCircleWidth(), mPaint);
						mPaint.setColor(graphicsEntity
								.getBloodpressureredColor());
						canvas.drawCircle((float) nowX, (float) (heigY),
								graphicsEntity.getBloodCircleCenterWidth(),
								mPaint);
					}
					// 绘制顶部文字
					if (grapDataEntity.getLowValue() > 0) {
						mPaint.setColor(graphicsEntity.getValueTextColor());
						mPaint.setTextSize(graphicsEntity.getValueTextSize());
						mPaint.setColor(graphicsEntity
								.getBloodpressuregreenColor());
						// The low value is written 26 px below its point and the high value 16 px
						// above its own, so the two labels spread apart.
						canvas.drawText(grapDataEntity.getLowValue() + "",
								i * columnWidth * 2 + columnWidth
										- mPaint.measureText(grapDataEntity
												.getLowValue() + "") / 2,
								lowY + 26, mPaint);
					}
					if (grapDataEntity.getHeighValue() > 0) {
						mPaint.setColor(graphicsEntity.getValueTextColor());
						mPaint.setTextSize(graphicsEntity.getValueTextSize());
						mPaint.setColor(graphicsEntity
								.getBloodpressureredColor());
						canvas.drawText(grapDataEntity.getHeighValue() + "", i
								* columnWidth
								* 2
								+ columnWidth
								- mPaint.measureText(grapDataEntity
										.getHeighValue()
										+ "")
								/ 2, heigY - 16, mPaint);
					}
					// 绘制底部文字
					mPaint.setColor(graphicsEntity.getLabelTextColor());
					mPaint.setTextSize(graphicsEntity.getLabelTextSize());
					canvas.drawText(
							grapDataEntity.getDate(),
							i * columnWidth * 2
									+ columnWidth
									- mPaint.measureText(grapDataEntity
											.getDate()) / 2,
							parentHeight - paddingBottom
									+ graphicsEntity.getLabelTextSize(), mPaint);
					// 绘制底部
					mPaint.setColor(graphicsEntity.getBorderColor());
					canvas.drawRect(
							new Rect(0, parentHeight - paddingBottom - 2,
									getWidth(), parentHeight - paddingBottom),
							mPaint);
				}
				break;
			case 4:
				List<BlockDataEntity> blockData = graphicsEntity
						.getBlockData();
				// An empty list returns here as well, so drawBlockChart always gets at least one
				// element.
				if (blockData == null || blockData.size() == 0)
					return;
				// 绘制标
				int fillColor = -1;
				int circleColor = -1;
				// The first element's data type picks the colours for the whole chart. Any other
				// type leaves -1, which as a colour int is opaque white.
				switch (blockData.get(0).getDataType()) {
				case 0:
					fillColor = graphicsEntity.getBmiBackgroundColor();
					circleColor = graphicsEntity.getBmiPointColor();
					break;
				case 1:
					fillColor = graphicsEntity.getTempBackgroundColor();
					circleColor = graphicsEntity.getTempPointColor();
					break;
				}
				drawBlockChart(canvas, blockData, fillColor, circleColor);
				break;
			}
		}
		// Paints the ImageView content again, now over the chart. The early returns above skip
		// this call.
		super.draw(canvas);
	}

	/**
	 * 触摸事件调用刷新，以实现功能效果
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event schedules a redraw, which re-runs draw's size check.
		invalidate();
		return super.onTouchEvent(event);
	}

	/**
	 * 用于绘制用水量和电量的道路。
	 */
	private void drawWaterCurve(Canvas canvas, List<GrapDataEntity> waterData) {
		Path path = new Path();
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		// Same scale, plot height and right-to-left placement as the inline type 0 curve.
		double totalValue = maxValue - minValue;
		int mHeight = parentHeight - paddingBottom - 3 - topOffset;
		int lastX = 0;
		// 绘制用水量的外部曲线。
		for (int i = 0; i < waterData.size(); i++) {
			double percent = waterData.get(i).getValue() / totalValue;
			int y = topOffset + (int) (mHeight - percent * mHeight);
			// Example with 4 points and columnWidth 100: element 0 goes to x 700 and element 3 to
			// x 100.
			lastX = (waterData.size() - 1 - i) * columnWidth * 2 + columnWidth;
			if (i == 0)
				path.moveTo(lastX, y);
			else if (i == waterData.size() - 1)
				path.lineTo((float) (lastX + 1.2), y);
			else
				path.lineTo(lastX, y);
		}
		// 继续绘制一个方法画到最右边。
		// 绘制一个幅度，让转到右边。
		path.lineTo((float) (lastX + 1.2), topOffset + mHeight);
		// 向左走到最低的一边
		path.lineTo((waterData.size() - 1) * columnWidth * 2 + columnWidth,
				topOffset + mHeight);
		// Closing along the baseline makes the filled shape the area under the curve.
		path.close();
		p.setColor(graphicsEntity.getWaterFillColor());
		canvas.drawPath(path, p);
		// 绘制用水量曲线
		for (int i = 0; i < waterData.size(); i++) {
			if (i + 1 < waterData.size()) {
				// Joins element i to its left neighbour i+1 with the same stacked dark and white
				// strokes as type 0.
				double percent = waterData.get(i).getValue() / totalValue;
				int nowY = topOffset + (int) (mHeight - percent * mHeight);
				int nextX = (int) (waterData.size() - 1 - i) * columnWidth * 2
						+ columnWidth;
				int starX = (int) (waterData.size() - 1 - i - 1) * columnWidth
						* 2 + columnWidth;
				int nextY = (int) (topOffset + mHeight - mHeight
						* waterData.get(i + 1).getValue() / totalValue);
				// 绘制线条
				p.setColor(graphicsEntity.getWaterDarkColor());
				p.setStrokeWidth(2);
				canvas.drawLine(starX, nextY - 3, nextX, nowY - 3, p);
				p.setStrokeWidth(2);
				p.setColor(graphicsEntity.getWhiteColor());
				canvas.drawLine(starX, nextY - 1, nextX, nowY - 1, p);
			}
		}
	}

	/**
	 * 绘制 体温和bmi模型
	 */
	private void drawBlockChart(Canvas canvas, List<BlockDataEntity> blockData,
			int fillColor, int circleColor) {
		// A single paint serves the fill, the circles, the text and the border, so each step sets
		// the colour it needs.
		Path path = new Path();
		Paint p = new Paint();
		double totalValue = maxValue - minValue;
		int mHeight = parentHeight - paddingBottom - 3 - topOffset;
		int lastX = 0;
		// 绘制外部曲线。
		for (int i = 0; i < blockData.size(); i++) {
			double percent = blockData.get(i).getValue() / totalValue;
			int y = topOffset + (int) (mHeight - percent * mHeight);
			// Same placement: element i goes to slot size-i-1.
			lastX = (blockData.size() - i - 1) * columnWidth * 2 + columnWidth;
			if (i == 0)
				path.moveTo(lastX, y);
			else if (i == blockData.size() - 1)
				path.lineTo((float) (lastX + 1.2), y);
			else
				path.lineTo(lastX, y);
		}
		// Always true here, since the caller returns on an empty list.
		if (blockData.size() > 0) {
			// 继续绘制一个方法画到最右边。
			// 绘制一个幅度，让转到右边。
			path.lineTo((float) (lastX + 1.2), topOffset + mHeight);
			// 向左走到最低的一边
			path.lineTo((blockData.size() - 1) * columnWidth * 2 + columnWidth,
					topOffset + mHeight);
			path.close();
			p.setColor(fillColor);
			p.setStyle(Paint.Style.FILL);
			p.setAntiAlias(true);
			canvas.drawPath(path, p);
		}
		// 绘制标
		for (int j = 0; j < blockData.size(); j++) {
			// Slot j shows element size-1-j, which matches the curve's vertices. i is kept only
			// for the label positions.
			BlockDataEntity grapDataEntity = blockData.get(blockData.size() - j
					- 1);
			int i = j;
			int nowX = j * columnWidth * 2 + columnWidth;// 当前点的X,Y轴坐标
			double value = maxValue - minValue;
			int mInnerHeight = parentHeight - paddingBottom - 3 - topOffset;
			int nowY = topOffset
					+ (int) (mInnerHeight - grapDataEntity.getValue() / value
							* mInnerHeight);
			// 绘制点
			p.setColor(graphicsEntity.getBloodCircleBorderColor());
			// A border-coloured circle, then a smaller one in the chosen point colour.
			canvas.drawCircle((float) nowX, (float) nowY,
					graphicsEntity.getBloodCircleWidth(), p);
			p.setColor(circleColor);
			p.setStyle(Paint.Style.FILL);
			canvas.drawCircle((float) nowX, (float) nowY,
					graphicsEntity.getBloodCircleCenterWidth(), p);
			// 绘制底部文字
			p.setColor(graphicsEntity.getLabelTextColor());
			p.setTextSize(graphicsEntity.getLabelTextSize());
			canvas.drawText(grapDataEntity.getDate(), i * columnWidth * 2
					+ columnWidth - p.measureText(grapDataEntity.getDate()) / 2,
					parentHeight - paddingBottom
							+ graphicsEntity.getLabelTextSize(), p);
			// 绘制顶部文字
			p.setColor(circleColor);
			p.setTextSize(graphicsEntity.getValueTextSize());
			// The value has no unit suffix and is drawn in the point colour, 12 px above the
			// point.
			canvas.drawText("" + grapDataEntity.getValue(), i * columnWidth * 2
					+ columnWidth - p.measureText("" + grapDataEntity.getValue())
					/ 2, nowY - 12, p);

		}
		// 绘制底部
		p.setColor(graphicsEntity.getBorderColor());
		// Drawn once after the loop, unlike the per-point repaint in the other types.
		canvas.drawRect(new Rect(0, parentHeight - paddingBottom - 2,
				getWidth(), parentHeight - paddingBottom), p);
	}

	/**
	 * 当宽度改变是调用该方法来保证滚动条显示在HorizontalScrollView
	 * 过大或过小该方法都能顺利实现滚动显示
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// HorizontalScrollView clamps scrollTo to its scroll range, so asking for this view's full
		// width lands on the right end, where element 0 is drawn.
		if (scrollView != null) {
			scrollView.scrollTo(getWidth(), scrollView.getScrollY());
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
