package com.lanvilio.base.dialog;

import android.view.View;

/**
 * One button row of a YlDrawerDialog: its text and what a tap does.
 */
public interface DialogItem {
    String getText();

    /**
     * Item taps do not dismiss the dialog; an item that should close it must do so itself.
     */
    void onClick(View v);
}
