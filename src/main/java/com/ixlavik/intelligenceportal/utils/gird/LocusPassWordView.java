package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture pad. A stroke over the dots gives the password as the comma-separated indexes
 * of the dots in the order they were crossed (0 to 8, row by row), e.g. "0,4,8"; strokes of fewer
 * than four dots are dropped. The stored gesture is the one saved under user_gestureCipher.
 */
public class LocusPassWordView extends View {
	/** Shortest gesture that counts. */
	static final int MIN_DOTS = 4;

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	/**
	 * Index 0 to 8, row by row; positions are all zero until the first onSizeChanged.
	 */
	private final TouchPoint[] points = new TouchPoint[9];
	/**
	 * Dot indexes in crossing order, each at most once, because select skips dots already in the
	 * list.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCompleteListener listener;
	private float radius;

	public LocusPassWordView(Context context) {
		this(context, null);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 9; i++) {
			points[i] = new TouchPoint();
		}
		dotPaint.setColor(Color.GRAY);
		selectedPaint.setColor(Color.rgb(0x19, 0x76, 0xD2));
		linePaint.setColor(Color.rgb(0x19, 0x76, 0xD2));
		linePaint.setStrokeWidth(6f);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	/** Modify mode (drawing a replacement for a gesture that exists) draws and reports the same. */
	public void setMode(boolean modify) {
	}

	/** The gesture saved for the user, or "" when none is set. */
	public String getPassword() {
		String saved = UserPrefs.getInstance(getContext()).load("user_gestureCipher");
		// A missing entry reads as "", so callers never get null.
		return saved == null ? "" : saved;
	}

	public void reset() {
		selected.clear();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is a square of the shorter side, centred. For a 900 x 1200 view: cell 300, left
		// 0, top 150, radius 50, and dot 4 sits at (450, 600).
		float cell = Math.min(w, h) / 3f;
		float left = (w - cell * 3) / 2f;
		float top = (h - cell * 3) / 2f;
		radius = cell / 6f;
		for (int i = 0; i < 9; i++) {
			points[i].posX = left + cell * (i % 3) + cell / 2f;
			points[i].posY = top + cell * (i / 3) + cell / 2f;
		}
	}

	/** The dot under (x, y), or -1. */
	int pointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			// The hit zone is 1.5 radius, that is cell / 4, so the zones of neighbouring dots, one
			// cell apart, never overlap.
			if (GeometryUtils.distance(x, y, points[i].posX, points[i].posY) <= radius * 1.5) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new stroke starts from an empty selection, so the previous gesture disappears on
			// touch down.
			reset();
			select(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			select(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// The lift point can still add a last dot before the stroke is judged.
			select(x, y);
			finishStroke();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void select(float x, float y) {
		int index = pointAt(x, y);
		if (index >= 0 && !selected.contains(index)) {
			selected.add(index);
		}
	}

	private void finishStroke() {
		// Short strokes are cleared without calling the listener; a long enough stroke stays drawn
		// until the next touch down or reset.
		if (selected.size() < MIN_DOTS) {
			reset();
			return;
		}
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < selected.size(); i++) {
			if (i > 0) {
				password.append(',');
			}
			password.append(selected.get(i));
		}
		if (listener != null) {
			listener.onComplete(password.toString());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Lines join consecutive dots in crossing order; a single dot draws no line.
		for (int i = 1; i < selected.size(); i++) {
			TouchPoint a = points[selected.get(i - 1)];
			TouchPoint b = points[selected.get(i)];
			canvas.drawLine(a.posX, a.posY, b.posX, b.posY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			canvas.drawCircle(points[i].posX, points[i].posY, radius,
					selected.contains(i) ? selectedPaint : dotPaint);
		}
	}
}
