package com.gardetia.smartcity.activities.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gardetia.smartcity.model.main.city.weather.HourForecastBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The hourly forecast inside IndexHorizontalScrollView: one column of ITEM_WIDTH pixels per hour
 * after a left margin of MARGIN pixels, with the hour and the weather under a line of the
 * temperatures. The scroll view hands over its scroll position (scrollOffset out of
 * maxScrollOffset) and the column under the scroll bar (currentIndex), whose temperature is shown
 * in a marker above the line.
 */
public class Today24HourView extends View {
	static final int MARGIN = 70;
	static final int ITEM_WIDTH = 140;
	private static final int HEIGHT = 420;

	/**
	 * Set by the scroll view through package access. A currentIndex outside 0..itemCount-1
	 * highlights no column.
	 */
	int maxScrollOffset;
	int scrollOffset;
	int itemCount;
	int currentIndex;

	private List<HourForecastBean> items = new ArrayList<HourForecastBean>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Today24HourView(Context context) {
		this(context, null);
	}

	public Today24HourView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Today24HourView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(3);
		linePaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(28);
		textPaint.setTextAlign(Paint.Align.CENTER);
		markPaint.setColor(Color.parseColor("#FFFFA000"));
	}

	/** Shows the list; the view's width follows the number of hours. */
	public void setList(List<HourForecastBean> list) {
		items = list == null ? new ArrayList<HourForecastBean>() : list;
		// The width depends only on the number of hours, so only a change in count asks for a new
		// layout.
		if (itemCount != items.size()) {
			itemCount = items.size();
			requestLayout();
		}
	}

	/**
	 * The x of the scroll bar: the centre of the first column at scroll offset 0, the centre of the
	 * last column at the largest offset, in proportion between them.
	 */
	public int getScrollBarX() {
		int first = MARGIN + ITEM_WIDTH / 2;
		// With nothing to scroll, or a single column, the bar stays on the first column's centre.
		if (maxScrollOffset <= 0 || itemCount <= 1) {
			return first;
		}
		// The long keeps the product from overflowing. E.g. 24 hours at offset 500 of 1000: 140 +
		// 23 * 140 * 500 / 1000 = 1750.
		return first + (int) ((long) (itemCount - 1) * ITEM_WIDTH * scrollOffset / maxScrollOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width ignores widthMeasureSpec so the horizontal scroll view can scroll across it:
		// 24 hours give 140 + 3360 = 3500 px.
		int width = MARGIN * 2 + itemCount * ITEM_WIDTH;
		setMeasuredDimension(width, resolveSize(HEIGHT, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws no more columns than both the measured count and the list hold.
		int count = Math.min(itemCount, items.size());
		if (count == 0) {
			return;
		}
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		float[] temps = new float[count];
		for (int i = 0; i < count; i++) {
			temps[i] = temperature(items.get(i));
			// Temperatures that don't parse stay out of the range, so they can't stretch the
			// scale.
			if (!Float.isNaN(temps[i])) {
				min = Math.min(min, temps[i]);
				max = Math.max(max, temps[i]);
			}
		}
		int height = getHeight();
		float top = 110;
		float bottom = height - 110;
		float prevX = 0;
		float prevY = 0;
		boolean hasPrev = false;
		for (int i = 0; i < count; i++) {
			float x = MARGIN + ITEM_WIDTH * i + ITEM_WIDTH / 2f;
			HourForecastBean item = items.get(i);
			canvas.drawText(text(item.getTime()), x, height - 60, textPaint);
			canvas.drawText(text(item.getWeather()), x, height - 20, textPaint);
			if (Float.isNaN(temps[i])) {
				// A missing temperature breaks the line; the points on either side of it are not
				// joined.
				hasPrev = false;
				continue;
			}
			// The highest temperature sits at top and the lowest at bottom. With height 420 (110
			// to 310), min 20 and max 30, a 25 gives y = 210.
			float y = max == min ? (top + bottom) / 2 : bottom - (temps[i] - min) / (max - min) * (bottom - top);
			if (hasPrev) {
				canvas.drawLine(prevX, prevY, x, y, linePaint);
			}
			// The current column gets a larger marker-coloured dot and a rounded box above the
			// point.
			canvas.drawCircle(x, y, i == currentIndex ? 10 : 5, i == currentIndex ? markPaint : textPaint);
			if (i == currentIndex) {
				canvas.drawRoundRect(x - 55, y - 80, x + 55, y - 30, 12, 12, markPaint);
				// The box shows the temperature text as the answer gives it, not the parsed
				// number.
				canvas.drawText(text(item.getTemperature()) + "°", x, y - 45, textPaint);
			}
			prevX = x;
			prevY = y;
			hasPrev = true;
		}
	}

	private static float temperature(HourForecastBean item) {
		try {
			// A null temperature or unparsable text both end here as NaN, through the
			// RuntimeException catch.
			return Float.parseFloat(item.getTemperature().trim());
		} catch (RuntimeException e) {
			return Float.NaN;
		}
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
