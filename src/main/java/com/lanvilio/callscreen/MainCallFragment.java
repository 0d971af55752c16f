/*
 * Hosts one call's screens inside an activity by swapping a single child fragment in the overlay
 * container: an incoming/outgoing screen, a talking screen or a hangup screen. Outgoing calls
 * enter through startCall. The CallManager callbacks registered in onCreate drive the later
 * switches for incoming, established, failed and finished calls. onCreateView replays whatever
 * state CallManager already holds, so a recreated fragment lands on the matching screen. Audio
 * focus is taken when the ringing screen appears and given back when the hangup screen appears.
 * mCallId follows CallManager's id changes so it survives state saving.
 */
package com.lanvilio.callscreen;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilio.base.util.InputUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.NativeInit;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

/**
 * Gets the hangup screen's timeout and the talking screen's hangup request through the two
 * listener interfaces.
 */
public class MainCallFragment extends Fragment implements HangupFragment.Listener, TalkingFragment.Listener {

    public static final String TAG = "MainCallFragment";
    /**
     * Bundle key under which onSaveInstanceState stores mCallId and restoreInstanceState reads it
     * back.
     */
    private static final String KEY_CALL_ID = "KEY_CALL_ID";
    private CallManager mCallManager;
    private Handler mHandler;
    private CallParams mCallParams;
    private View mLayout;
    private IncomeOutgoFragment mIncomeOutgoFragment;
    private TalkingFragment mTalkingFragment;
    private HangupFragment mHangupFragment;
    /**
     * Id of the current call: set by makeCall, by incoming sessions and by CallManager's id-change
     * callbacks, and saved across recreation.
     */
    private int mCallId;
    private FragmentActivity mActivity;
    private AudioManager mAudioManager;
    /**
     * Set when native init had not run at onCreate; all CallManager and telephony setup is then
     * skipped, leaving mCallManager, mHandler and mAudioManager null, and onCreateView and
     * onDestroy return early.
     */
    private boolean isAbort = false;


    /**
     * Starts an outgoing call unless a guard fails; each failed guard either returns or shows the
     * hangup screen, and hasNetSet skips dialling to show the talking screen for the cached
     * session instead.
     */
    public void startCall(CallParams params, boolean hasNetSet) {
        // Stored before the null check, so a null argument also clears any params kept for
        // onCreateView.
        mCallParams = params;
        if (mCallParams == null) {
            return;
        }
        YLog.i(TAG, "startCall " + params.getLog());
        if (!isAdded()) {
            YLog.e(TAG, "startCall when fragment is not added!!");
            return;
        }

        final CallParams callParams = params;
        // An empty number is accepted only for call type 3; any other type goes straight to the
        // hangup screen with type 2.
        if (TextUtils.isEmpty(callParams.getNumber())
                && callParams.getCallType() != 3) {
            YLog.e(TAG, "startCall failed, number empty!");
            showHangupFragment(2, 0, -1, false);
            return;
        }

        // With hasNetSet no new call is placed; the cached session, if present, picks talking type
        // 1 for video or 0 for audio, and video starts muted when the fragment is not resumed.
        if (hasNetSet) {
            CallSession currentSession = CallManager.getInstance().getCacheSession();
            if (currentSession != null) {
                showTalkingFragment(currentSession.isVideoTalking ? 1 : 0, !isResumed());
            }
            return;
        }

        if (mCallManager.isBusy()) {
            YLog.e(TAG, "startCall failed, CallManager busy!");
            showHangupFragment(2, 0, -1, false);
            return;
        }

        // makeCall returns the new call id; a result of 0 or below counts as failure and shows the
        // hangup screen with that id passed as its second code.
        mCallId = mCallManager.makeCall(callParams);
        YLog.i(TAG, "makecall " + mCallId);
        InputUtil.hideInputMethod(mActivity, mLayout);
        if (mCallId > 0) {
            String displayName = "";
            // The subject wins if set; otherwise the number is shown while a background contact
            // lookup runs, or, with the contact module off, a synchronous lookup through the
            // outside interface is used, falling back to the number.
            if (!TextUtils.isEmpty(callParams.getSubject())) {
                displayName = callParams.getSubject();
            } else {
                if (SettingsManager.getInstance().getEnableContactModule()) {
                    // Tries the cached name, then the cloud name, on the thread pool; finish
                    // updates the outgoing screen only when a name and a number are both
                    // non-empty.
                    ThreadPool.post(new Job<String>("outGoLoadName") {
                        @Override
                        public String run() {
                            String name = ContactManager.getInstance().getCachedName(callParams.getNumber());
                            if (TextUtils.isEmpty(name)) {
                                name = ContactManager.getInstance().getCloudNameByNumber(callParams.getNumber());
                            }
                            return name;
                        }

                        @Override
                        public void finish(String name) {
                            if (mIncomeOutgoFragment != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(callParams.getNumber())) {
                                mIncomeOutgoFragment.setInfo(name, callParams.getNumber(), "");
                            }
                        }
                    });
                    // displayName is still empty on this path, so the number is shown until the
                    // lookup finishes.
                    if (TextUtils.isEmpty(displayName)) {
                        displayName = callParams.getNumber();
                    }
                } else {
                    if(TextUtils.isEmpty(callParams.getNumber())){
                        displayName = callParams.getNumber();
                    }else {
                        displayName = AppWrapper.getInstance().getOutInterface().findContactName(callParams.getNumber());
                        if (TextUtils.isEmpty(displayName)) {
                            displayName = callParams.getNumber();
                        }
                    }
                }
            }
            showIncomeOutgoFragment(false, callParams.isVideoCall(), displayName, callParams.getNumber(), "");
        } else {
            showHangupFragment(2, 0, 1, mCallId, 2, true);
        }
        // Clearing the number stops onCreateView from dialling the same params again on
        // recreation, since it only calls startCall while the number is non-null.
        mCallParams.setNumber(null);
    }


    /**
     * When the system phone goes off hook, any call CallManager still holds is hung up so the two
     * calls do not run together.
     */
    private TelephoneManager.PhoneStateChangeListener mPhoneStateChangeListener = new TelephoneManager.PhoneStateChangeListener() {
        @Override
        public void onOffHook() {
            YLog.i(TAG, "system makeCall has established, so hangup all lanvilio calls!");
            if (mCallManager.isBusy()) {
                mCallManager.hangUp();
            }
        }

        @Override
        public void onIdle() {
        }
    };

    /**
     * Call events from CallManager, registered with mHandler in onCreate and unregistered in
     * onDestroy; each event picks the child screen to show.
     */
    private CallManager.CallAdapter mCallListener = new CallManager.CallAdapter() {

        @Override
        public void onCallDataChanged(int newCallId) {
            // Keeps mCallId equal to CallManager's current id so onSaveInstanceState saves the
            // live call.
            mCallId = newCallId;
        }

        @Override
        public void onIncomingCall(final CallSession session) {
            // An incoming call that arrives while the host activity is finishing is only logged.
            if (mActivity.isFinishing()) {
                YLog.e(TAG, "onIncomingCall when activity is shuting down");
                return;
            }
            handleIncoming(session);
        }

        @Override
        public void onCallEstablished(CallSession session) {
            YLog.i(TAG, "onCallEstablished " + session.remoteName + " isVideo:"
                    + session.isVideoTalking);
            // Video calls get talking type 1 and audio calls 0; if the fragment is not resumed,
            // the local video starts muted.
            showTalkingFragment(session.isVideoTalking ? 1 : 0, !isResumed());
            TalkManager.getInstance().postTalkEvent(33, null);
        }

        @Override
        public void onCallFailed(CallSession session, int callId, int errorCodg) {
            YLog.i(TAG, "onCallFailed " + session.remoteName + " error:" + callId);
            UiCache.release();
            // Event 25 carries the call id under key_1 and the error code under key_2.
            Bundle bundle = new Bundle();
            bundle.putInt("key_1", callId);
            bundle.putInt("key_2", errorCodg);
            TalkManager.getInstance().postTalkEvent(25, bundle);
            // A hangup by this side shows type 0 with the talk time; otherwise incoming calls show
            // type 1 and outgoing calls type 2, both with error code and protocol.
            if (session.hangupByMe) {
                // Whole seconds since establishment, e.g. established 65,400 ms ago gives 65; a
                // zero establish time forces 0, which would otherwise be seconds since the epoch.
                int duration = (int) ((System.currentTimeMillis() - session.establishTimeMills) / 1000);
                if (session.establishTimeMills == 0) {
                    duration = 0;
                }
                showHangupFragment(0, duration, 0,
                        mCallManager.isMeetingLastCall());
            } else {
                if (session.isIncoming) {
                    showHangupFragment(1, 0, callId, errorCodg, session.protocol,
                            mCallManager.isMeetingLastCall());
                } else {
                    showHangupFragment(2, 0, callId, errorCodg, session.protocol,
                            mCallManager.isMeetingLastCall());
                }
            }
        }

        @Override
        public void onCallFinished(CallSession session, int callId, int errorCodg) {
            YLog.i(TAG, "onCallFinished " + session.remoteName + " error:" + callId);
            UiCache.release();
            Bundle bundle = new Bundle();
            bundle.putInt("key_1", callId);
            bundle.putInt("key_2", errorCodg);
            TalkManager.getInstance().postTalkEvent(25, bundle);
            {
                // Same duration rule as in onCallFailed, but here a remote hangup also shows the
                // talk time.
                int duration = (int) ((System.currentTimeMillis() - session.establishTimeMills) / 1000);
                if (session.establishTimeMills == 0) {
                    duration = 0;
                }

                // Both branches pass the call id as the first code; only the remote branch adds
                // the error code and protocol.
                if (session.hangupByMe) {
                    showHangupFragment(0, duration, callId, mCallManager.isMeetingLastCall());
                } else {
                    showHangupFragment(1, duration, callId, errorCodg, session.protocol,
                            mCallManager.isMeetingLastCall());
                }
            }
        }

        @Override
        public void onConferenceCallIDReplaced(int newCallID, int newConferenceCallID) {
            // Only the new call id is kept; the conference id is not stored.
            mCallId = newCallID;
        }
    };

    private AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss gives the focus back; gains and transient losses leave it as
            // is.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // 永久失去焦点
                    abandonFocus();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Logs the fragment's attach, resume, visibility, layout and view-parent state one second
     * later; mHandler is created in onCreate, so this needs that setup to have run.
     */
    public void dumpFragment(final Fragment f) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String activity = "null";
                String view = "null";
                String parent = "null";
                if (f.getActivity() != null) {
                    activity = Integer.toHexString(f.getActivity().hashCode());
                }

                if (f.getView() != null) {
                    view = String.valueOf(f.getView().getVisibility());
                    if (f.getView().getParent() != null) {
                        parent = f.getView().getParent().toString();
                    }
                }

                YLog.i(TAG,
                        String.format("%s isAdd %b,isResumed %b,isVisible %b,isInLayout %b,activity %s,viewVisible %s,parent %s",
                                f.getTag(), f.isAdded(), f.isResumed(), f.isVisible(),
                                f.isInLayout(), activity, view, parent));
            }
        }, 1000);
    }

    /**
     * Without native init the fragment marks itself aborted and registers nothing; otherwise it
     * caches the activity, creates the handler passed with the call listener, and hooks the call
     * and phone-state listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!NativeInit.isInited()){
            isAbort = true;
            return;
        }
        mActivity = getActivity();
        mHandler = new Handler();
        mCallManager = CallManager.getInstance();
        mCallManager.registerCallListener(mCallListener, mHandler);
        TelephoneManager.getInstance().registerPhoneStateChangerListner(mPhoneStateChangeListener);
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        YLog.i(TAG, "onCreateView " + this);
        // Inflated with a null parent and returned even when aborted, so the host always gets a
        // view.
        mLayout = inflater.inflate(R.layout.tk_main_fragment, null);
        if(isAbort){
            return mLayout;
        }
        // Refills the child-screen fields from the child fragment manager before the state
        // dispatch, so the show methods work with the restored screens.
        restoreInstanceState(savedInstanceState);

        // Follows CallManager's state: state 5 replays the cached session as an incoming call, a
        // talking call reopens the talking screen, a pending incoming or outgoing call reopens
        // that screen, and otherwise stored params with a number are dialled or state 4 shows the
        // hangup screen with the last error.
        if (mCallManager.getState() == 5) {
            CallSession session = mCallManager.getCacheSession();
            if (session != null) {
                mCallListener.onIncomingCall(session);
            } else {
                YLog.e(TAG, "state is ringing, but sesssion is null!");
            }
        } else if (mCallManager.isTalking()) {
            CallSession session = mCallManager.updateSession();
            YLog.i(TAG, "restart CallActivity " + session.remoteName + " isVideo:"
                    + session.isVideoTalking);
            showTalkingFragment(session.isVideoTalking ? 1 : 0, !isResumed());
        } else if (mCallManager.isIncoming() || mCallManager.isOutgoing()) {
            CallSession session = mCallManager.getCacheSession();
            showIncomeOutgoFragment(false, session.isVideoTalking, session.remoteName,
                    session.remoteNumber, session.remoteName);
        } else {
            if (mCallParams != null && mCallParams.getNumber() != null) {
                startCall(mCallParams, false);
            } else {
                if(mCallManager.getState() == 4) {
                    YLog.e(TAG, "onCreateView CallSession STATE_FINISHED");
                    showHangupFragment(1, 0, mCallManager.getLastErrorCode(), false);
                }else {
                    YLog.e(TAG, "nothing to do!!");
                }
            }
        }

        return mLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the call id is saved; the child screens come back through the child fragment
        // manager and are found again by tag.
        outState.putInt(KEY_CALL_ID, mCallId);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mIncomeOutgoFragment = (IncomeOutgoFragment) getChildFragmentManager().findFragmentByTag(IncomeOutgoFragment.TAG);
            mTalkingFragment = (TalkingFragment) getChildFragmentManager().findFragmentByTag("TalkingFragment");
            mHangupFragment = (HangupFragment) getChildFragmentManager().findFragmentByTag(HangupFragment.TAG);
            mCallId = savedInstanceState.getInt(KEY_CALL_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        YLog.i(TAG, "onResume " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isAbort){
            return;
        }
        YLog.i(TAG, "onDestroy " + this);
        mCallManager.unregisterCallListener(mCallListener);
        TelephoneManager.getInstance().unregisterPhoneStateChangerListner(mPhoneStateChangeListener);
    }

    /**
     * Reuses the tagged ringing screen or creates one, fills it and puts it into the overlay;
     * synchronized on this fragment, as is the six-argument showHangupFragment.
     */
    protected synchronized void showIncomeOutgoFragment(boolean isIn, boolean isVideo, String remoteName, String remoteNumber, String cloudName) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Fragment f = getChildFragmentManager().findFragmentByTag(IncomeOutgoFragment.TAG);
        if (f == null) {
            YLog.i(TAG, "create new IncomeOutgoFragment");
            mIncomeOutgoFragment = new IncomeOutgoFragment();
        } else {
            YLog.i(TAG, "use existing IncomeOutgoFragment");
            mIncomeOutgoFragment = (IncomeOutgoFragment) f;
        }
        if (mHangupFragment != null) {
            // Clearing the hangup screen's listener keeps a later timeout on it from finishing the
            // activity while this call rings.
            mHangupFragment.setListener(null);
        }
        mIncomeOutgoFragment.setCallType(isIn);
        mIncomeOutgoFragment.setIsVideo(isVideo);
        mIncomeOutgoFragment.setInfo(remoteName, remoteNumber, cloudName);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.overlay, mIncomeOutgoFragment, IncomeOutgoFragment.TAG);
        // commitAllowingStateLoss lets the swap go through even after the state was saved, where a
        // plain commit would throw.
        transaction.commitAllowingStateLoss();
        // The ringing screen takes transient focus on the music stream; the hangup screen gives it
        // back.
        requestAudioFocus();
    }

    private boolean requestAudioFocus() {
        // Returns whether the request was granted; the caller here ignores the result.
        int ret = mAudioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret;
    }

    public boolean abandonFocus() {
        int ret = mAudioManager.abandonAudioFocus(mFocusChangeListener);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret;
    }

    /**
     * Shows the incoming screen at once with the session's remote name, then swaps in the fitted
     * display name computed on the thread pool; video is always passed as true here.
     */
    protected void handleIncoming(final CallSession session) {
        YLog.i(TAG, "onIncomingCall displayCloudName:" +
                session.remoteName + " userName:" + session.remoteNumber);

        mCallId = session.getId();

        InputUtil.hideInputMethod(mActivity, mLayout);
        ThreadPool.post(new Job<String>("getFitDisplayName") {
            @Override
            public String run() {
                return session.getFitDisplayName();
            }

            @Override
            public void finish(String s) {
                if (mIncomeOutgoFragment != null) {
                    mIncomeOutgoFragment.setInfo(s, session.remoteNumber, session.remoteName);
                }
            }
        });
        showIncomeOutgoFragment(true, true, session.remoteName, session.remoteNumber, session.remoteName);
    }

    /**
     * Short form that passes 0 for the second code and the protocol.
     */
    private void showHangupFragment(final int type, int duration, int cloudsdkCode, boolean isInMeeting) {
        showHangupFragment(type, duration, cloudsdkCode, 0, 0, isInMeeting);
    }

    /**
     * Only the first call creates and configures the hangup screen; if one is already tagged, the
     * new type, codes and duration are dropped and only the field is refreshed.
     */
    private synchronized void showHangupFragment(final int type, int duration, int code, int code2, int protocol, boolean isInMeeting) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Cleared so a later talking screen is built anew rather than reusing the old field.
        mTalkingFragment = null;
        Fragment f = getChildFragmentManager().findFragmentByTag(HangupFragment.TAG);
        if (f == null) {
            YLog.i(TAG, "create new HangupFragment");
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            mHangupFragment = new HangupFragment();
            transaction.replace(R.id.overlay, mHangupFragment, HangupFragment.TAG);
            transaction.commitAllowingStateLoss();
            // The setters follow the commit; the transaction is only scheduled there, so the
            // values are set before the screen runs.
            mHangupFragment.setListener(this);
            mHangupFragment.setHangupType(type);
            mHangupFragment.setErrorCode(code);
            mHangupFragment.setExtraCode(protocol, code2);
            mHangupFragment.setDuration(duration);
            mHangupFragment.setIsMeeting(isInMeeting);
            abandonFocus();
        } else {
            YLog.i(TAG, "use existing HangupFragment");
            mHangupFragment = (HangupFragment) f;
        }
    }

    /**
     * With neither a tagged fragment nor the field, a new talking screen is added; if the field is
     * set but the tag is not found yet, the field is reused and nothing new is added.
     */
    private void showTalkingFragment(final int callType, boolean isPaused) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Fragment f = getChildFragmentManager().findFragmentByTag("TalkingFragment");
        if (f == null) {
            if (mTalkingFragment == null) {
                YLog.i(TAG, "create new TalkingFragment");
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                mTalkingFragment = new TalkingFragment();
                //通话界面未显示时，默认关闭本地视频
                if (!CallActivity.isShowing() && !mCallManager.isTalking()) {
                    //保存摄像头信息
                    mCallManager.isCameraLastMute.set(mCallManager.getCameraMuteState());
                    mTalkingFragment.setVideoDefaultMute();
                    mCallManager.setLocalVideoEnabled(false);
                }

                transaction.replace(R.id.overlay, mTalkingFragment, "TalkingFragment");
                transaction.commitAllowingStateLoss();
            }
        } else {
            YLog.i(TAG, "use existing TalkingFragment");
            mTalkingFragment = (TalkingFragment) f;
        }


        // Listener and call type are applied every time, whether the screen is new or reused.
        mTalkingFragment.setListener(this);
        mTalkingFragment.setCallType(callType);

        if (isPaused) {
            YLog.e(TAG, "makeCall is establised but fragment is paused, so mute video!!");
            mTalkingFragment.setVideoDefaultMute();
        }
    }

    @Override
    public void onHangupFragmentTimeout() {
        YLog.i(TAG, "onHangupFragmentTimeout");
        // The hangup screen's timeout ends the host activity.
        mActivity.finish();
    }

    @Override
    public void onTalkingHangup() {
        YLog.i(TAG, "onTalkingHangup");
        mCallManager.hangUp();
    }
}
