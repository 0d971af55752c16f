/*
 * Shows a short centered message built from the bs_yl_toast layout, with text given as a resource
 * id or a string and a vertical offset from center. show picks between a PopupWindow placed over
 * the activity's content view and a plain Toast depending on mActivity, and cancel picks the same
 * way, so both must see the same mActivity. Exceptions while showing are swallowed.
 */
package com.lanvilio.base.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvilio.base.R;

public class ToastWindow {
    private Activity mActivity;
    private Context mContext;
    private PopupWindow mWindow;
    private Toast mToast;
    private View mView;

    private static final boolean ENABLE_OVERRIDE_TOAST = false;

    private int mResId;
    private long mDuration = 2000L;
    private int  mYOffset;

    public ToastWindow(Context context, int resId, long duration, int yOffset) {
        this.mContext = context;
        mResId = resId;
        mDuration = duration;
        mYOffset = yOffset;

        mView = LayoutInflater.from(mContext).inflate(R.layout.bs_yl_toast, null);
        ((TextView)mView.findViewById(R.id.textView)).setText(mResId);
        // Measured with unspecified limits so the view has its natural size before it is
        // displayed.
        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        mToast = new Toast(context);
        // The toast path always uses the long system duration; mDuration is applied only on the
        // popup path.
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(mView);
        mToast.setGravity(Gravity.CENTER, 0, yOffset);
    }

    public ToastWindow(Context context, String text, long duration, int yOffset) {
        this.mContext = context;
        mDuration = duration;
        mYOffset = yOffset;

        mView = LayoutInflater.from(mContext).inflate(R.layout.bs_yl_toast, null);
        ((TextView)mView.findViewById(R.id.textView)).setText(text);
        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        mToast = new Toast(context);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(mView);
        mToast.setGravity(Gravity.CENTER, 0, yOffset);
    }

    /**
     * Chooses the same branch as show, so it dismisses whichever display show used.
     */
    public void cancel() {
        if (mActivity != null) {
            try {
                mWindow.dismiss();
            } catch (Exception e) {
                //ignore
            }
        } else {
            mToast.cancel();
        }
    }

    public void show() {
        // Any exception from either display path is caught, so show never throws to the caller.
        try {
            if (mActivity != null && !mActivity.isFinishing()) {
                View container = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                int[] location = new int[2];
                container.getLocationInWindow(location);
                // The offset is added to the content view's top in its window; e.g. a top of 72
                // and mYOffset 100 give 172.
                mWindow.showAtLocation(container, Gravity.CENTER, 0, location[1] + mYOffset);
                // Dismisses after mDuration milliseconds through the view's message queue.
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancel();
                    }
                }, mDuration);
            } else {
                mToast.show();
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
