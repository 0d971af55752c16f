package com.lanvilio.callscreen.view;

import android.content.Context;
import android.widget.EdgeEffect;

/**
 * Over-scroll glow at the edges of the zoomed video.
 */
public class MyEdgeEffect extends EdgeEffect {
    public MyEdgeEffect(Context context) {
        super(context);
    }
}
