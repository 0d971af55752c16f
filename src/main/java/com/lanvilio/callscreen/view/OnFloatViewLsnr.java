package com.lanvilio.callscreen.view;

/**
 * Told by a floating call view when its size changes, so the window can follow it.
 */
public interface OnFloatViewLsnr {
    /**
     * width and height are the floating view's new size, which the window takes on.
     */
    void onViewRestSize(int width, int height);
}
