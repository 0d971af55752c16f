/*
 * Shows a floating audio-call badge: a centered text with an animated drawable on its left, on a
 * fixed-size background. updateUI shows the outgoing text while dialing; while talking it starts a
 * one-second loop on mHandler that rewrites the text with the elapsed call time. The call adapter
 * and the loop live only between attach and detach, where the listener is registered and the loop
 * and animation are stopped.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;

public class GreenFloatAudioView extends BaseFloatView {
    /**
     * The message id for the duration loop; handleMessage reposts it every second.
     */
    public static final int MSG_UPDATE_CALL_DURATION = 200;
    private static final String TAG = "FloatAudioView";
    private TextView mContent;
    private int mHeight;
    private int mWidth;
    private AnimationDrawable mLeftAnimatable;

    /**
     * Registered with mHandler while the view is attached; an established call re-runs updateUI,
     * which starts the duration counter.
     */
    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {
        @Override
        public void onCallEstablished(CallSession session) {
            super.onCallEstablished(session);
            updateUI();
        }
    };

    public GreenFloatAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setOnFloatViewLsnr(OnFloatViewLsnr lsnr) {
        super.setOnFloatViewLsnr(lsnr);
    }

    private void init() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        mContent = new TextView(getContext(), null);
        mContent.setTextColor(getResources().getColor(R.color.tk_text_white));
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tk_float_win_text_size));
        mContent.setGravity(Gravity.CENTER);
        int paddingDrawableText = getResources().getDimensionPixelOffset(R.dimen.tk_uc_audio_float_drawable_padding);
        mContent.setCompoundDrawablePadding(paddingDrawableText);

        // The drawable resource must be an animation list, or this cast throws. The reference is
        // kept so the animation can be stopped on detach.
        mLeftAnimatable = (AnimationDrawable) getResources().getDrawable(R.drawable.tk_uc_float_outging);
        mContent.setCompoundDrawablesWithIntrinsicBounds(mLeftAnimatable, null, null, null);
        mContent.setVisibility(VISIBLE);
        addView(mContent, layoutParams);

        this.setBackgroundResource(R.drawable.tk_uc_float_bg);
        updateUI();
        mLeftAnimatable.start();
    }

    /**
     * Reports the fixed size first, then sets the text by state. Outgoing shows a static label;
     * talking starts the counter, whose first tick comes one second later.
     */
    public void updateUI() {
        resize();
        if (mCallManager.isOutgoing()) {
            mContent.setText(R.string.tk_outgoing);
        } else if (mCallManager.isTalking()) {
            startCallDurationCounter();
        }
    }

    @Override
    public void resize() {
        if (mLsnr != null) {
            // Unlike the video view, the size comes straight from two dimensions and does not
            // depend on the call state or the screen shape.
            mWidth = getResources().getDimensionPixelOffset(R.dimen.tk_uc_audio_float_win_width);
            mHeight = getResources().getDimensionPixelOffset(R.dimen.tk_uc_audio_float_win_height);
            mLsnr.onViewRestSize(mWidth, mHeight);
        }
    }

    private void startCallDurationCounter() {
        YLog.i(TAG, "startCallDurationCount");
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);
    }

    private void cancelCallDurationCount() {
        YLog.i(TAG, "cancelCallDurationCount");
        mHandler.removeMessages(MSG_UPDATE_CALL_DURATION);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCallManager != null) {
            mCallManager.registerCallListener(mCallAdapter, mHandler);
            // Clears any pending tick before posting a new one, so reattaching while talking
            // leaves a single running loop.
            if (mCallManager.isTalking()) {
                cancelCallDurationCount();
                startCallDurationCounter();
            }
        } else {
            YLog.e(TAG, "onAttachedToWindow CallManager is null!");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the loop here keeps the handler from updating a detached view. The drawable
        // animation is stopped as well.
        cancelCallDurationCount();
        if (mLeftAnimatable != null) {
            mLeftAnimatable.stop();
        }
        //取消通话监听
        if (mCallManager != null) {
            mCallManager.unregisterCallListener(mCallAdapter);
        } else {
            YLog.e(TAG, "onDetachedFromWindow CallManager is null!");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_CALL_DURATION:
                //更新通话时长
                CallSession session = mCallManager.updateSession();
                // The elapsed seconds are measured from the session's establish time to now and
                // truncated by integer division.
                long establishedTime = session != null ? session.establishTimeMills : 0;
                long duration = (System.currentTimeMillis() - establishedTime) / 1000;
                mContent.setText(toDurationString((int) duration));
                // Reposts itself every second until cancelCallDurationCount stops the loop on
                // detach.
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 转化为通话时间
     */
    public static String toDurationString(int elapsedTime) {
        // Hours are not wrapped at 24. For example, 3725 s gives 01:02:05, and 90000 s gives
        // 25:00:00.
        int sec = elapsedTime % 60;
        int min = (elapsedTime / 60) % 60;
        int hour = (elapsedTime / 60) / 60;
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }
}
