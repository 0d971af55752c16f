/*
 * Shows a small floating audio window with a single centered label that reads "outgoing" while
 * dialling and a running HH:MM:SS call timer once talking. The timer is a self-rescheduling
 * handler message that fires every second; it is started on attach or when the call is established
 * and cancelled on detach. A CallManager listener is registered only while the view is attached to
 * a window. Size changes are reported to the float-view listener from fixed dimensions.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;

/**
 * 音频悬浮窗口
 */

public class BlueFloatAudioView extends BaseFloatView {
    private static final String TAG = "FloatAudioView";
    public static final int MSG_UPDATE_CALL_DURATION = 200;
    /**
     * Refreshes the label when the call connects, which starts the timer.
     */
    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {
        @Override
        public void onCallEstablished(CallSession session) {
            super.onCallEstablished(session);
            updateUI();
        }
    };
    private TextView mContent;

    private int mHeight;
    private int mWidth;

    public BlueFloatAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setOnFloatViewLsnr(OnFloatViewLsnr lsnr) {
        super.setOnFloatViewLsnr(lsnr);
    }

    /**
     * Builds the one centered label in code, then calls updateUI to set its first text.
     */
    private void init() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        mContent = new TextView(getContext(), null);
        mContent.setTextColor(getResources().getColor(R.color.tk_text_blue));


        mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tk_float_win_text_size));
        mContent.setGravity(Gravity.CENTER);

        mContent.setBackgroundColor(getResources().getColor(R.color.tk_white));
        mContent.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_icon_outgoing, 0, 0);

        mContent.setVisibility(VISIBLE);
        addView(mContent, lp);

        updateUI();
        setBackgroundResource(R.drawable.tk_bg_audio_float_view);
    }

    /**
     * Sets the label text for an outgoing call, or starts the timer when talking. In any other
     * state the previous text stays.
     */
    public void updateUI() {
        resize();
        if (mCallManager.isOutgoing()) {
            mContent.setText(R.string.tk_outgoing);
        } else if (mCallManager.isTalking()) {
            startCallDurationCounter();
        }
    }

    /**
     * Does nothing until a listener is set; after that it always reports the same fixed width and
     * height.
     */
    @Override
    public void resize() {
        if (mLsnr != null) {
            mWidth = getResources().getDimensionPixelOffset(R.dimen.tk_audio_float_win_width);
            mHeight = getResources().getDimensionPixelOffset(R.dimen.tk_audio_float_win_height);
            mLsnr.onViewRestSize(mWidth, mHeight);
        }
    }

    /**
     * The first tick arrives after one second, and each tick then schedules the next.
     */
    private void startCallDurationCounter() {
        YLog.i(TAG, "startCallDurationCount");
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);
    }

    private void cancelCallDurationCount() {
        YLog.i(TAG, "cancelCallDurationCount");
        mHandler.removeMessages(MSG_UPDATE_CALL_DURATION);
    }

    /**
     * Cancelling before starting leaves only one pending tick, even if one was queued already.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCallManager != null) {
            mCallManager.registerCallListener(mCallAdapter, mHandler);
            if (mCallManager.isTalking()) {
                cancelCallDurationCount();
                startCallDurationCounter();
            }
        } else {
            YLog.e(TAG, "onAttachedToWindow CallManager is null!");
        }
    }

    /**
     * Removing the pending tick ends the self-rescheduling chain.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCallDurationCount();
        if (mCallManager != null) {
            mCallManager.unregisterCallListener(mCallAdapter);
        } else {
            YLog.e(TAG, "onDetachedFromWindow CallManager is null!");
        }
    }

    /**
     * Each tick recomputes elapsed seconds from the session's establish time rather than counting
     * ticks, so missed or late ticks do not make the display drift.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_CALL_DURATION:
                CallSession session = mCallManager.updateSession();
                long mEstablishTimeMills = session != null ? session.establishTimeMills : 0;

                mContent.setText(toDurationString((int) ((System.currentTimeMillis() - mEstablishTimeMills) / 1000)));
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Formats seconds as zero-padded HH:MM:SS, and hours are not wrapped. For example, 3725 gives
     * 01:02:05 and 90000 gives 25:00:00.
     */
    public static String toDurationString(int callDurTime) {
        int second = callDurTime % 60;
        int minute = callDurTime / 60 % 60;
        int hour = callDurTime / 60 / 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
}
