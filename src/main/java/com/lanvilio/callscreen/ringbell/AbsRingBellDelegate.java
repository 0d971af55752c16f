/*
 * Base ring-screen delegate that reads call state once at construction and sends hangup, answer
 * and camera queries to the shared CallManager singleton. The constructor decides whether a video
 * layer is needed. An incoming call qualifies when the cached session is H.323 or a SIP video
 * call. An outgoing call qualifies when the delegate was built with isVideo. Subclasses call
 * hangup, pickup and audioPickup from their buttons, and call getCameraMute when deciding whether
 * to show the local preview.
 */
package com.lanvilio.callscreen.ringbell;

import android.view.LayoutInflater;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.CallSession;

public abstract class AbsRingBellDelegate implements IRingBellDelegate {
    protected CallManager mCallManager;
    public IncomeOutgoFragment mFragment;
    protected LayoutInflater mInflater;

    protected boolean mIsIncome;
    private boolean mIsNeedShowVideo;// 是否需要显示视频层
    protected boolean mIsVideo;

    public AbsRingBellDelegate(IncomeOutgoFragment activity, boolean isVideo) {
        mFragment = activity;
        mInflater = LayoutInflater.from(activity.getActivity());
        mCallManager = CallManager.getInstance();
        mIsIncome = mCallManager.isIncoming();
        mIsVideo = isVideo;
        // With no cached session, both protocol checks return true, so an incoming call then
        // counts as video.
        boolean isH323VideoIncome = mIsIncome && (isH323() || isSipVideoIncoming());
        boolean isOutVideo = !mIsIncome && mIsVideo;

        mIsNeedShowVideo = isH323VideoIncome || isOutVideo;
    }

    protected boolean isSipVideoIncoming() {
        boolean sip = false;
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            return true;
        }

        // protocol 2: SIP
        if (session.protocol == 2) {
            sip = true;
        }

        return mCallManager.isVideoIncoming() && sip;
    }

    protected boolean isH323() {
        CallSession session = mCallManager.getCacheSession();
        if (session == null) {
            return true;
        }
        // protocol 1: H.323
        return session.protocol == 1;
    }

    public boolean isNeedShowVideoLayer() {
        return mIsNeedShowVideo;
    }

    protected void hangup() {
        YLog.i(IncomeOutgoFragment.TAG, "hangup");
        mFragment.stopFeedback();
        // An incoming ring is ended with refuse and an outgoing one with hangUp, in both cases
        // after the fragment's feedback is stopped.
        if (mIsIncome) {
            mCallManager.refuse();
        } else {
            mCallManager.hangUp();
        }
    }

    protected void pickup() {
        YLog.i(IncomeOutgoFragment.TAG, "pickup");
        mFragment.stopFeedback();
        mCallManager.answer();
    }

    protected void audioPickup() {
        mCallManager.audioPickup();
    }

    protected boolean getCameraMute() {
        boolean mute = false;
        CallParams callParams = mCallManager.getCacheParams();
        // For call type 5 the cached params decide: camera off means muted, and the same flag is
        // pushed to CallManager as the local video state. Other types read CallManager's stored
        // mute state without changing it.
        if (callParams != null && callParams.getCallType() == 5) {
            mute = !callParams.isOpenCamera();
            mCallManager.setLocalVideoEnabled2(callParams.isOpenCamera());
        } else {
            mute = mCallManager.getCameraMuteState();
        }

        YLog.i(IncomeOutgoFragment.TAG, "getCameraMute " + mute);
        return mute;
    }
}
