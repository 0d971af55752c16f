package com.gardetia.smartcity.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: its items (each followed by the setLast text) stand one under another, the
 * selected one in the middle between two lines. Dragging turns the wheel; on release it settles
 * on the nearest item and tells the WheelSelectListener that item's index.
 */
public class LoopView extends View {

    /**
     * The view's height is split into this many rows: a 250 px view gives rows of 50 px.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<>();
    private String last = "";
    private WheelSelectListener listener;
    private int selected;
    /** How far the wheel is dragged from the selected item, in pixels. */
    private float dragOffset;
    private float lastY;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        // Keeps the selection inside the new list. An empty list gives max(0, -1) = 0.
        selected = Math.max(0, Math.min(selected, this.items.size() - 1));
        invalidate();
    }

    /** Text drawn after each item, e.g. a unit. */
    public void setLast(String last) {
        // null becomes "", so the text "null" is never drawn after an item.
        this.last = last == null ? "" : last;
        invalidate();
    }

    public void setInitPosition(int position) {
        // This is not clamped and does not notify the listener.
        selected = position;
        dragOffset = 0;
        invalidate();
    }

    public void setListener(WheelSelectListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Before layout the height is 0, so the suggested minimum height is used. At least 1 px,
        // so settle never divides by zero.
        int height = getHeight() > 0 ? getHeight() : getSuggestedMinimumHeight();
        return Math.max(1f, height / (float) VISIBLE_ITEMS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops scrolling parents from taking the drag away after the finger goes down.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset grows without a limit while dragging; settle applies the ends.
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Dragging down shows earlier items; the wheel stops at the first and last. */
    private void settle() {
        if (items.isEmpty()) {
            dragOffset = 0;
            return;
        }
        // With 50 px rows, a drag of 130 px down rounds to 3 rows and moves the selection from 7
        // to 4.
        int moved = Math.round(dragOffset / itemHeight());
        // Clamped, so the wheel stops at the first and the last item.
        int index = Math.max(0, Math.min(items.size() - 1, selected - moved));
        dragOffset = 0;
        boolean changed = index != selected;
        selected = index;
        invalidate();
        // The listener hears only a real change.
        if (changed && listener != null) {
            listener.onItemSelected(selected);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Two lines, half a row above and half a row below the middle, frame the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this offset centres the text's height on y.
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < items.size(); i++) {
            // y is the centre of row i, shifted by the live drag.
            float y = centerY + (i - selected) * itemHeight + dragOffset;
            // Rows more than one row height outside the view are not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // The row whose centre lies within half a row of the middle is the dark one.
            boolean middle = Math.abs(y - centerY) < itemHeight / 2;
            textPaint.setColor(middle ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            canvas.drawText(items.get(i) + last, centerX, y + baseline, textPaint);
        }
    }
}
