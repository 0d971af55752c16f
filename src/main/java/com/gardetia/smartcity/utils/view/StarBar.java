package com.gardetia.smartcity.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Five stars, filled up to the mark (0 to 5, halves and other fractions drawn in part). */
public class StarBar extends View {
    private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float starMark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours are fixed here and not read from attributes.
        filled.setColor(Color.parseColor("#FFFFB300"));
        empty.setColor(Color.parseColor("#FFE0E0E0"));
    }

    public void setStarMark(float mark) {
        // Out-of-range marks are clamped: 7 becomes 5 and -1 becomes 0.
        starMark = Math.max(0f, Math.min(5f, mark));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 16 dp per star. Five stars with four gaps of a fifth need 5.8 star widths, so 6 leaves
        // room.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * 5 + size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The star size comes from the height. Width narrower than 5.8 heights clips the last
        // stars.
        float size = getHeight();
        float gap = size / 5f;
        for (int i = 0; i < 5; i++) {
            float left = i * (size + gap);
            canvas.drawRect(left, 0, left + size, size, empty);
            // Fill of star i: a mark of 2.5 fills stars 0 and 1, half of star 2, and nothing of 3
            // and 4. Each star is a square.
            float part = Math.max(0f, Math.min(1f, starMark - i));
            if (part > 0) {
                canvas.drawRect(left, 0, left + size * part, size, filled);
            }
        }
    }
}
