package com.ixlavik.intelligenceportal_demo.idckeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the keys of an ID-card keyboard layout and reports the key that a tap lands on to the
 * listener (its first code, and all its codes).
 */
public class IdcKeyboardView extends View {
	/**
	 * This view itself only ever calls onPress, onRelease and onKey.
	 */
	public interface OnKeyboardActionListener {
		void onPress();

		void onRelease();

		void onKey(int primaryCode, int[] keyCodes);

		void onNextInput();

		void switchToLetters();

		void switchToSymbols();

		void switchToMoreSymbols();

		void onText(CharSequence text);
	}

	private KeyboardLayout keyboard;
	private OnKeyboardActionListener listener;
	private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IdcKeyboardView(Context context) {
		this(context, null);
	}

	public IdcKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		keyPaint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
		textPaint.setColor(Color.rgb(0x22, 0x22, 0x22));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(40f);
	}

	public void setKeyboard(KeyboardLayout keyboard) {
		this.keyboard = keyboard;
		requestLayout();
		invalidate();
	}

	/** No key preview is drawn, enabled or not. */
	public void setPreviewEnabled(boolean enabled) {
	}

	public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height reaches the bottom of the lowest key, or is 0 without a keyboard. The width
		// is the spec size, whatever the spec's mode.
		int height = 0;
		if (keyboard != null) {
			for (KeyboardLayout.Key key : keyboard.keys) {
				height = Math.max(height, key.y + key.height);
			}
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	/** The key under (x, y), or null. */
	KeyboardLayout.Key keyAt(int x, int y) {
		if (keyboard == null) {
			return null;
		}
		for (KeyboardLayout.Key key : keyboard.keys) {
			// Right and bottom edges are exclusive, so a tap on an edge shared by two keys hits
			// one key only; on overlap, the first key in the list wins.
			if (x >= key.x && x < key.x + key.width && y >= key.y && y < key.y + key.height) {
				return key;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch go to the parent while the view is disabled or has no
		// listener.
		if (!isEnabled() || listener == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			listener.onPress();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// The key is taken from the lift point, so sliding off a key before release gives the
			// key under the finger, or none.
			KeyboardLayout.Key key = keyAt((int) event.getX(), (int) event.getY());
			// onRelease runs even when no key is hit, so every onPress gets its onRelease.
			listener.onRelease();
			if (key != null && key.codes != null && key.codes.length > 0) {
				listener.onKey(key.codes[0], key.codes);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (keyboard == null) {
			return;
		}
		for (KeyboardLayout.Key key : keyboard.keys) {
			// A 2 px inset on each side leaves a 4 px gap between adjacent keys.
			canvas.drawRect(key.x + 2, key.y + 2, key.x + key.width - 2, key.y + key.height - 2, keyPaint);
			// A key's text is shown in preference to its label.
			CharSequence label = key.text != null ? key.text : key.label;
			if (label != null) {
				// Moving down by a third of the text size puts the baseline below centre. At size
				// 40 that is about 13 px, which roughly centres the glyphs.
				canvas.drawText(label.toString(), key.x + key.width / 2f,
						key.y + key.height / 2f + textPaint.getTextSize() / 3f, textPaint);
			}
		}
	}
}
