package com.lanvilio.callscreen.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanvilio.common.CallManager;

/**
 * Content of the floating call window. Subclasses show the call state in updateUI and report
 * their size through the listener in resize; mHandler delivers their messages to handleMessage.
 */
public abstract class BaseFloatView extends RelativeLayout implements Handler.Callback {
    protected CallManager mCallManager = CallManager.getInstance();
    /**
     * Handler(Callback) binds to the looper of the thread that builds the view; messages arrive in
     * this view's handleMessage.
     */
    protected Handler mHandler = new Handler(this);
    protected OnFloatViewLsnr mLsnr;

    public BaseFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFloatViewLsnr(OnFloatViewLsnr lsnr) {
        mLsnr = lsnr;
    }

    public abstract void updateUI();

    public abstract void resize();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending messages and runnables so none of them runs against a detached view.
        mHandler.removeCallbacksAndMessages(null);
    }
}
