package com.lanvilio.base.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Look of the drawer menu rows: a white row that turns grey while pressed, dark 16sp text.
 */
public class XDrawerMenuAttributes {
    public Drawable itemBackground;
    public int textColor;
    public float textSize;

    public XDrawerMenuAttributes(Context context) {
        StateListDrawable background = new StateListDrawable();
        // The pressed state comes first: StateListDrawable takes the first match, and the empty
        // set matches everything.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.LTGRAY));
        background.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        itemBackground = background;
        textColor = Color.DKGRAY;
        textSize = 16;
    }
}
