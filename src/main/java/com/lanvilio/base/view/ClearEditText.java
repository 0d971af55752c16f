package com.lanvilio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field of the invite forms.
 */
public class ClearEditText extends EditText {
    /**
     * Adds nothing to EditText; both constructors only pass their arguments on.
     */
    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
