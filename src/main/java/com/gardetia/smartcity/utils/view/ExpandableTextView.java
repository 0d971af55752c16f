package com.gardetia.smartcity.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The school introduction text. */
public class ExpandableTextView extends TextView {
    public ExpandableTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor. It behaves as a plain TextView.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
