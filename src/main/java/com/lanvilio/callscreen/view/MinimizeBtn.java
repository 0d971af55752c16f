package com.lanvilio.callscreen.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Button on the small video picture that hides or shows it.
 */
public class MinimizeBtn extends ImageView {
    public MinimizeBtn(Context context) {
        super(context);
        // Clickable from the start, so taps are consumed by the button and don't fall through to
        // the video beneath.
        setClickable(true);
    }
}
