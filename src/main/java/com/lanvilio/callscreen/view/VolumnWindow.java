package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small window in the middle of the screen showing the volume in percent while it is adjusted.
 */
public class VolumnWindow extends PopupWindow {
    private final ProgressBar mBar;
    private final TextView mText;

    public VolumnWindow(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Alpha 200 of 255 is black at about 78 %.
        layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
        layout.setPadding(24, 24, 24, 24);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setGravity(Gravity.CENTER);
        layout.addView(mText);
        mBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBar.setMax(100);
        // The bar is 200 pixels wide; the window wraps around it and the text.
        layout.addView(mBar, new LinearLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable, so key events such as the volume keys still go to the window beneath.
        setFocusable(false);
    }

    public void show(View parent) {
        // Shown once; later calls while it is up do nothing, and setVolumn updates it in place.
        if (!isShowing()) {
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * percent is clamped to 0..100.
     */
    public void setVolumn(int percent) {
        // For example, 130 shows as 100 % and -5 as 0 %.
        int value = Math.max(0, Math.min(100, percent));
        mBar.setProgress(value);
        mText.setText(value + "%");
    }
}
