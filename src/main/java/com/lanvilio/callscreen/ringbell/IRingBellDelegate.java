package com.lanvilio.callscreen.ringbell;

import android.view.ViewGroup;

/**
 * Builds and drives the ringing screen's views for IncomeOutgoFragment.
 */
public interface IRingBellDelegate {
    /**
     * Builds the ringing screen's views inside layout.
     */
    void onCreateView(ViewGroup layout);

    /**
     * Sets the caller's name shown on the ringing screen.
     */
    void setNameText(String text);

    void setNumberText(String text);

    void onScreenOrientationChanged(int orientation);

    void showOrHideVideo();

    void onDestory();
}
