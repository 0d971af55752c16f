package com.lanvilio.base;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanvilio.base.util.InputUtil;

/**
 * Hides the soft keyboard when a touch starts outside the focused text field of the activity.
 */
public class AutoHideIMEHelper {
    private final Activity mActivity;
    /**
     * False until setEnabled(true), so a new helper does nothing.
     */
    private boolean mEnabled;

    public AutoHideIMEHelper(Activity activity) {
        mActivity = activity;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture counts, so a drag that begins inside the field and leaves it
        // keeps the keyboard.
        if (!mEnabled || mActivity == null || ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        View focus = mActivity.getCurrentFocus();
        // With no focus, or focus outside a text field, the keyboard is left alone.
        if (!(focus instanceof EditText)) {
            return;
        }
        Rect rect = new Rect();
        focus.getGlobalVisibleRect(rect);
        if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            // The event is only observed; the caller still dispatches it as usual.
            InputUtil.hideInputMethod(mActivity, focus);
        }
    }
}
