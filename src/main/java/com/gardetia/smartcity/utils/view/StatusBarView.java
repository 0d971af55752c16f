package com.gardetia.smartcity.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The coloured strip that StatusBarUtils puts behind the status bar. */
public class StatusBarView extends View {
    public StatusBarView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor. Size and colour come from whoever places the view.
     */
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
