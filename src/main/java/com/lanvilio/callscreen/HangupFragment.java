/*
 * Shows a short end-of-call notice inside a parent screen. Callers set the hangup type, error
 * code, protocol, extra code and duration through the setters before the view is built, and
 * onCreateView turns those fields into a headline and a second line of text. For a failed call, or
 * a remote hangup in a meeting, showError and showExtraError map the numeric codes to string
 * resources; otherwise the second line shows the call length formatted by toDurationString. A
 * delayed Runnable posted on the root view, or a tap on that view, asks the Listener to dismiss
 * the notice. Type, codes, protocol and duration go into the saved-state Bundle and are read back
 * in onCreateView.
 */
package com.lanvilio.callscreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Desc: 呼叫结束通话界面
 */
public class HangupFragment extends BaseCallFragment implements View.OnClickListener{
    /**
     * Used as the log tag by println.
     */
    public static final String TAG = "HangupFragment";
    /** 本地挂断 */
    public static final int TYPE_BY_ME = 0;
    /** 远端挂断 */
    public static final int TYPE_BY_HIM = 1;
    /** 本地呼叫失败 */
    public static final int TYPE_FAILED = 2;
    /** 最大挂断类型 */
    public static final int TYPE_MAX = 3;

    /** 超时时间，时间后会隐藏此View */
    private static final long TIMEOUT = 1000;

    /**
     * One of TYPE_BY_ME, TYPE_BY_HIM or TYPE_FAILED. setHangupType rejects anything outside 0..2,
     * but a value restored from the Bundle is not checked again. It defaults to 0, so a fragment
     * whose type was never set reads as a local hangup.
     */
    private int mHangupType;
    /** 是否是会议的呼叫 默认false */
    private boolean mIsMeeting =false;
    /** 错误码 */
    private int mErrorCode;
    /** 附加码 */
    private int mExtraCode;
    /** 协议*/
    private int mProtocol;
    /** 开关事件监听器 */
    private Listener mLsnr;
    /** 调用超时回调，隐藏提示界面 */
    private Runnable mTimeoutCallback = new Runnable() {
        // Runs on the main thread once TIMEOUT (1000 ms) has passed after onCreateView posted it;
        // with no listener the notice simply stays on screen.
        @Override
        public void run() {
            // 监听器存在，调用监听器回调函数
            if (mLsnr != null) {
                mLsnr.onHangupFragmentTimeout();
            }
        }
    };
    /** 挂断界面根布局 */
    private View mLayout;
    private boolean isVideo;
    /**
     * Call length in seconds, passed to toDurationString; shown only when the type is not
     * TYPE_FAILED.
     */
    private int mDuration;

    /** 挂断界面开关事件监听器 */
    public interface Listener {
        /** 挂断界面超时回调 */
        void onHangupFragmentTimeout();
    }

    /**
     * 设置开关事件监听器
     * @param l 开关事件监听器
     */
    public void setListener(Listener l) {
        // May be called before the view is created; onCreateView falls back to the parent fragment
        // only while this is still null, so a listener set here takes precedence.
        mLsnr = l;
    }

    public void setHangupType(int type) {
        // Both bounds are checked so that the switch in onCreateView always matches one case; for
        // example, passing 3 (TYPE_MAX) or -1 throws.
        if (type >= TYPE_MAX || type < TYPE_BY_ME) {
            throw new IllegalArgumentException("type >= TYPE_MAX || type < 0");
        }
        mHangupType = type;
    }

    public void setIsMeeting(boolean isMeeting) {
        mIsMeeting = isMeeting;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Protocol and extra code are set together because showExtraError reads the extra code by
     * protocol: 1 picks the H323 table, 2 picks the SIP table, and any other protocol leaves the
     * text unchanged.
     */
    public void setExtraCode(int protocol,int extraCode) {
        mProtocol = protocol;
        mExtraCode = extraCode;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mIsMeeting and isVideo are not written here, so after recreation they fall back to
        // false.
        outState.putInt(KEY_DURATION, mDuration);
        outState.putInt(KEY_ERROR_CODE, mErrorCode);
        outState.putInt(KEY_EXTRA_CODE, mExtraCode);
        outState.putInt(KEY_HANGUP_TYPE, mHangupType);
        outState.putInt(KEY_PROTOCOL, mProtocol);
    }

    private static final String KEY_DURATION = "KEY_DURATION";
    private static final String KEY_ERROR_CODE = "KEY_ERROR_CODE";
    private static final String KEY_EXTRA_CODE = "KEY_EXTRA_CODE";
    private static final String KEY_HANGUP_TYPE = "KEY_HANGUP_TYPE";
    private static final String KEY_PROTOCOL = "KEY_PROTOCOL";


    /**
     * Overwrites the setter values only when a Bundle exists; on first creation it is null and the
     * values set before attach are kept. getInt returns 0 for a key that is missing.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mDuration = savedInstanceState.getInt(KEY_DURATION);
            mErrorCode = savedInstanceState.getInt(KEY_ERROR_CODE);
            mExtraCode = savedInstanceState.getInt(KEY_EXTRA_CODE);
            mHangupType = savedInstanceState.getInt(KEY_HANGUP_TYPE);
            mProtocol = savedInstanceState.getInt(KEY_PROTOCOL);
        }
    }

    @Override
    public void println(String msg) {
        // Routes the message through the shared TalkManager instance at VERBOSE level, under this
        // class's tag.
        TalkManager.getInstance().print(Log.VERBOSE, TAG, msg);

    }

    @Override
    public int getLayoutResID() {
        return 0;
    }

    @Override
    public void initView(View layout) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener field is not saved, so after recreation it is recovered here from the
        // parent fragment, if that fragment implements Listener.
        if (mLsnr == null) {
            Fragment fragment = this.getParentFragment();
            if (fragment != null && fragment instanceof Listener) {
                mLsnr = (Listener) fragment;
            }
        }

        // Must run before the switch below, so that a recreated fragment shows the saved type and
        // codes rather than the defaults.
        restoreInstanceState(savedInstanceState);

        // 指定布局
        mLayout = inflater.inflate(R.layout.tk_hangup_fragment, container, false);
        // A tap anywhere on the root view dismisses the notice early through onClick.
        mLayout.setOnClickListener(this);

        // 呈现通话结束信息
        TextView hangupView = (TextView) mLayout.findViewById(R.id.hangup);
        // Types 0, 1 and 2 each choose a headline string; setHangupType keeps any other value out.
        switch (mHangupType) {
            // 本地挂断
            case TYPE_BY_ME: {
                hangupView.setText(R.string.tk_hangup_by_me);
            } break;
            // 远端挂断
            case TYPE_BY_HIM: {
                hangupView.setText(R.string.tk_hangup_by_him);
            } break;
            // 呼叫失败
            case TYPE_FAILED: {
                hangupView.setText(R.string.tk_call_failed);
            } break;
        }//end switch
        // Runs after the switch so that extra code 201 replaces the headline for every type; for
        // example, a remote hangup with extra code 201 shows the network error text instead.
        overiteHangupText(hangupView);

        TextView textDur = (TextView) mLayout.findViewById(R.id.duration);
        // A failed call has no meaningful duration, so the second line carries the reason from
        // showError. Otherwise it shows the call length; for example, 3725 seconds becomes
        // 01:02:05.
        if (mHangupType == TYPE_FAILED) {
            // 呼叫失败的原因
            showError(textDur);
        } else {
            textDur.setText(getString(R.string.tk_hangup_duration, toDurationString(mDuration)));
        }

        //会议 普通终端挂断呼叫提示
        if (mHangupType == TYPE_BY_HIM && mIsMeeting) {
            // For a remote hangup in a meeting, the headline itself is replaced by the error
            // reason. This overrides both the switch text and any network-error text set by
            // overiteHangupText.
            showError(hangupView);
        }


        // 启动超时计时，时间到关闭Fragment
        mLayout.postDelayed(mTimeoutCallback, TIMEOUT);
        // The timeout was posted on mLayout just above, so removing callbacks from that same view
        // in onClick or onDestroyView cancels it.
        return mLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Starts from the unknown-error text, so an error code that matches no case, such as 5, still
     * shows something. Codes 0 and 1 defer to the protocol-specific extra code. Codes 2 and 3 show
     * the local-hangup text, and 4, 6 and 7 each have a fixed reason.
     */
    private void showError(TextView tvDur) {
        // 错误码
        tvDur.setText(R.string.tk_unknown_error);
        switch (mErrorCode) {
            case 0:
                showExtraError(tvDur);
                break;
            case 2:
            case 3:
                tvDur.setText(R.string.tk_hangup_by_me);
                break;
            case 4:
                tvDur.setText(R.string.tk_reason_timeout);
                break;
            case 1:
                showExtraError(tvDur);
                break;
            case 6:
                tvDur.setText(R.string.tk_reason_unknown_protocol);
                break;
            case 7:
                tvDur.setText(R.string.tk_reason_no_usable_account);
                break;
        }//end switch
    }

    /**
     * Looks up the extra code in a per-protocol table. In both tables 200 clears the text, and the
     * codes from 40001 to 401006 share the same tk_error_code strings. Under protocol 1, an
     * unlisted code hits a default that does nothing, so the text already set is kept (from
     * showError, the unknown-error text). Under protocol 2, an unlisted code is passed to
     * ErrorCodeUtil.
     */
    private void showExtraError(TextView tvDur) {
        // H323
        if (mProtocol == 1) {
            switch (mExtraCode) {
                case 200:
                    // 正常挂断
                    tvDur.setText("");
                    break;
                case 40003:
                    tvDur.setText(R.string.tk_error_code_040003);
                    break;
                case 40001:
                    tvDur.setText(R.string.tk_error_code_040001);
                    break;
                case 40006:
                    tvDur.setText(R.string.tk_error_code_040006);
                    break;
                case 40007:
                    tvDur.setText(R.string.tk_error_code_040007);
                    break;
                case 400001:
                    tvDur.setText(R.string.tk_error_code_400001);
                    break;
                case 400091:
                    tvDur.setText(R.string.tk_error_code_400091);
                    break;
                case 401001:
                    tvDur.setText(R.string.tk_error_code_401001);
                    break;
                case 401002:
                    tvDur.setText(R.string.tk_error_code_401002);
                    break;
                case 401003:
                    tvDur.setText(R.string.tk_error_code_401003);
                    break;
                case 401005:
                    tvDur.setText(R.string.tk_error_code_401005);
                    break;
                case 401006:
                    tvDur.setText(R.string.tk_error_code_401006);
                    break;
                // Small codes, 0 to 29 and 34, use the H323-specific strings.
                case 34:
                    tvDur.setText(R.string.tk_h323_error_code_34);
                    break;
                case 0:
                    tvDur.setText(R.string.tk_h323_error_code_0);
                    break;
                case 1:
                    tvDur.setText(R.string.tk_h323_error_code_1);
                    break;
                case 2:
                    tvDur.setText(R.string.tk_h323_error_code_2);
                    break;
                case 3:
                    tvDur.setText(R.string.tk_h323_error_code_3);
                    break;
                case 4:
                    tvDur.setText(R.string.tk_h323_error_code_4);
                    break;
                case 5:
                    tvDur.setText(R.string.tk_h323_error_code_5);
                    break;
                case 6:
                    tvDur.setText(R.string.tk_h323_error_code_6);
                    break;
                case 7:
                    tvDur.setText(R.string.tk_h323_error_code_7);
                    break;
                case 8:
                    tvDur.setText(R.string.tk_h323_error_code_8);
                    break;
                case 9:
                    tvDur.setText(R.string.tk_h323_error_code_9);
                    break;
                case 10:
                    tvDur.setText(R.string.tk_h323_error_code_10);
                    break;
                case 11:
                    tvDur.setText(R.string.tk_h323_error_code_11);
                    break;
                case 12:
                    tvDur.setText(R.string.tk_h323_error_code_12);
                    break;
                case 13:
                    tvDur.setText(R.string.tk_h323_error_code_13);
                    break;
                case 14:
                    tvDur.setText(R.string.tk_h323_error_code_14);
                    break;
                case 15:
                    tvDur.setText(R.string.tk_h323_error_code_15);
                    break;
                case 16:
                    tvDur.setText(R.string.tk_h323_error_code_16);
                    break;
                case 17:
                    tvDur.setText(R.string.tk_h323_error_code_17);
                    break;
                case 18:
                    tvDur.setText(R.string.tk_h323_error_code_18);
                    break;
                case 19:
                    tvDur.setText(R.string.tk_h323_error_code_19);
                    break;
                case 20:
                    tvDur.setText(R.string.tk_h323_error_code_20);
                    break;
                case 21:
                    tvDur.setText(R.string.tk_h323_error_code_21);
                    break;
                case 22:
                    tvDur.setText(R.string.tk_h323_error_code_22);
                    break;
                case 23:
                    tvDur.setText(R.string.tk_h323_error_code_23);
                    break;
                case 24:
                    tvDur.setText(R.string.tk_h323_error_code_24);
                    break;
                case 25:
                    tvDur.setText(R.string.tk_h323_error_code_25);
                    break;
                case 26:
                    tvDur.setText(R.string.tk_h323_error_code_26);
                    break;
                case 27:
                    tvDur.setText(R.string.tk_h323_error_code_27);
                    break;
                case 28:
                    tvDur.setText(R.string.tk_h323_error_code_28);
                    break;
                case 29:
                    tvDur.setText(R.string.tk_h323_error_code_29);
                    break;
                // An unlisted H323 code keeps whatever text the line already had.
                default:
                    break;
            }
        } else if (mProtocol == 2) {
            // SIP
            switch (mExtraCode) {
                case 1:
                    tvDur.setText(R.string.sip_error_code_1);
                    break;
                case 200:
                    tvDur.setText("");
                    break;
                case 400:
                    tvDur.setText(R.string.sip_error_code_400);
                    break;
                case 403:
                    tvDur.setText(R.string.sip_error_code_403);
                    break;
                case 404:
                    tvDur.setText(R.string.sip_error_code_404);
                    break;
                case 405:
                    tvDur.setText(R.string.sip_error_code_405);
                    break;
                case 406:
                    tvDur.setText(R.string.sip_error_code_406);
                    break;
                case 408:
                    tvDur.setText(R.string.sip_error_code_408);
                    break;
                case 415:
                    tvDur.setText(R.string.sip_error_code_415);
                    break;
                case 416:
                    tvDur.setText(R.string.sip_error_code_416);
                    break;
                case 420:
                    tvDur.setText(R.string.sip_error_code_420);
                    break;
                case 433:
                    tvDur.setText(R.string.sip_error_code_433);
                    break;
                case 480:
                    tvDur.setText(R.string.sip_error_code_480);
                    break;
                case 481:
                    tvDur.setText(R.string.sip_error_code_481);
                    break;
                case 482:
                    tvDur.setText(R.string.sip_error_code_482);
                    break;
                case 486:
                    tvDur.setText(R.string.sip_error_code_486);
                    break;
                case 488:
                    tvDur.setText(R.string.sip_error_code_488);
                    break;
                case 489:
                    tvDur.setText(R.string.sip_error_code_489);
                    break;
                case 491:
                    tvDur.setText(R.string.sip_error_code_491);
                    break;
                case 500:
                    tvDur.setText(R.string.sip_error_code_500);
                    break;
                case 502:
                    tvDur.setText(R.string.sip_error_code_502);
                    break;
                case 503:
                    tvDur.setText(R.string.sip_error_code_503);
                    break;
                case 603:
                    tvDur.setText(R.string.sip_error_code_603);
                    break;
                case 40003:
                    tvDur.setText(R.string.tk_error_code_040003);
                    break;
                case 40001:
                    tvDur.setText(R.string.tk_error_code_040001);
                    break;
                case 40006:
                    tvDur.setText(R.string.tk_error_code_040006);
                    break;
                case 40007:
                    tvDur.setText(R.string.tk_error_code_040007);
                    break;
                case 400001:
                    tvDur.setText(R.string.tk_error_code_400001);
                    break;
                case 400091:
                    tvDur.setText(R.string.tk_error_code_400091);
                    break;
                case 401001:
                    tvDur.setText(R.string.tk_error_code_401001);
                    break;
                case 401002:
                    tvDur.setText(R.string.tk_error_code_401002);
                    break;
                case 401003:
                    tvDur.setText(R.string.tk_error_code_401003);
                    break;
                case 401005:
                    tvDur.setText(R.string.tk_error_code_401005);
                    break;
                case 401006:
                    tvDur.setText(R.string.tk_error_code_401006);
                    break;
                default:
                    // Any SIP code not listed above, for example 487, is turned into text by
                    // ErrorCodeUtil using mActivity.
                    tvDur.setText(ErrorCodeUtil.getErrorCode(mActivity, mExtraCode));
                    break;
            }
        }


    }

    @Override
    public void onClick(View v) {
        // 移除回调，关闭界面
        if (mLayout != null) {
            // Cancel the pending timeout first, so that the listener is not called a second time
            // when the delay expires.
            mLayout.removeCallbacks(mTimeoutCallback);
        }
        if (mLsnr != null) {
            mLsnr.onHangupFragmentTimeout();
        }
    }
    @Override
    public void onDestroyView() {
        // Removing the callback here stops the timeout from firing after the view is gone. mLayout
        // is null if the view was never created.
        if (mLayout != null) {
            mLayout.removeCallbacks(mTimeoutCallback);
        }
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** 将秒转换为字符串 */
    public String toDurationString(int second) {
        // Splits the seconds into hours, minutes and seconds. Hours are not wrapped, so 90061
        // seconds gives 25:01:01.
        int s = second % 60;
        int m = (second / 60) % 60;
        int h = (second / 60) / 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    public void overiteHangupText(TextView hangupView) {
        // 网络错误
        if (mExtraCode == 201) {
            hangupView.setText(R.string.tk_reason_network_error);
        }
    }

}
