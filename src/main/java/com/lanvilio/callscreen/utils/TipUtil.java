/*
 * Process-wide singleton that holds the call-state flags deciding which tip the toast shows,
 * together with the toast views. init inflates the tk_toast layout into a container and caches its
 * text, button and window views, starting hidden. The setters only record flags and return this
 * for chaining. Nothing changes on screen until update runs, which picks one message by a fixed
 * priority and shows or hides the window. release drops the singleton, so the next getInstance
 * starts over with default flags and no views.
 */
package com.lanvilio.callscreen.utils;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;

public class TipUtil {
    /**
     * Lazily created by getInstance and cleared by release.
     */
    private static TipUtil mInstance;

    /**
     * Starts true and only gates the unstable-network tip. mUnstableNet alone shows nothing once
     * this is false.
     */
    private boolean mEnableUnstableNetNotify = true;
    private boolean mUnstableNet = false;
    private boolean mTalkWillFinish = false;
    private boolean mIceRestarting = false;
    private boolean mTypeChanging = false;
    private boolean mTypeChangeByRemote = false;
    private boolean mTypeChaneFailedResult = false;
    private boolean mTypeChaneSuccessResult = false;
    private boolean mMemberPrepareJoin = false;
    private boolean mNetworkUnable = false;

    private ViewGroup mToastViewContainer;
    private TextView mToastView;
    private TextView mToastBtn;

    private TipUtil() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    static public synchronized TipUtil getInstance() {
        if (null == mInstance) {
            YLog.i("TalkingFragment", "create TipUtil");
            mInstance = new TipUtil();
        }

        return mInstance;
    }

    public void init(LayoutInflater inflater,ViewGroup container) {
        // inflate with a non-null root attaches the layout to that container, which is why the
        // views are then found through the container.
        inflater.inflate(R.layout.tk_toast, container);
        mToastViewContainer = (ViewGroup) container.findViewById(R.id.toast_window);
        mToastViewContainer.setVisibility(View.GONE);
        mToastView = (TextView) container.findViewById(R.id.textView);
        mToastBtn = (TextView) container.findViewById(R.id.toast_btn);
    }

    public void removeAllView(ViewGroup containerp) {
        // Detaches the toast window from the given parent. The cached view fields keep their
        // references.
        containerp.removeView(mToastViewContainer);
    }

    public void release() {
        YLog.i("TalkingFragment", "release TipUtil");
        // Only clears the static reference. Callers that still hold this object keep using its
        // flags and views, while getInstance afterwards returns a fresh object.
        mInstance = null;
    }

    public boolean isEnableUnstableNetNotify() {
        return mEnableUnstableNetNotify;
    }

    /**
     * Like the other setters, this only stores the flag. Call update afterwards for it to take
     * effect on screen.
     */
    public TipUtil setEnableUnstableNetNotify(boolean enableUnstableNetNotify) {
        this.mEnableUnstableNetNotify = enableUnstableNetNotify;
        return this;
    }

    public boolean isTalkWillFinish() {
        return mTalkWillFinish;
    }

    public TipUtil setTalkWillFinish(boolean talkWillFinish) {
        this.mTalkWillFinish = talkWillFinish;
        return this;
    }

    public boolean isIceRestarting() {
        return mIceRestarting;
    }

    public TipUtil setIceRestarting(boolean iceRestarting) {
        this.mIceRestarting = iceRestarting;
        return this;
    }

    public boolean isTypeChanging() {
        return mTypeChanging;
    }

    public TipUtil setTypeChanging(boolean typeChanging) {
        this.mTypeChanging = typeChanging;
        return this;
    }

    public boolean isTypeChangeFailedResult() {
        return mTypeChaneFailedResult;
    }

    public TipUtil setTypeChaneFailedResult(boolean typeChaneResult) {
        this.mTypeChaneFailedResult = typeChaneResult;
        return this;
    }

    public boolean isTypeChaneSuccessResult() {
        return mTypeChaneSuccessResult;
    }

    public TipUtil setTypeChaneSuccessResult(boolean typeChaneSuccessResult) {
        this.mTypeChaneSuccessResult = typeChaneSuccessResult;
        return this;
    }

    public boolean isTypeChangeByRemote() {
        return mTypeChangeByRemote;
    }

    public TipUtil setTypeChangeByRemote(boolean typeChangeByRemote) {
        this.mTypeChangeByRemote = typeChangeByRemote;
        return this;
    }

    public boolean isMemberPrepareJoin() {
        return mMemberPrepareJoin;
    }

    public TipUtil setMemberPrepareJoin(boolean memberPrepareJoin) {
        this.mMemberPrepareJoin = memberPrepareJoin;
        return this;
    }

    public boolean isUnstableNet() {
        return mUnstableNet;
    }

    public TipUtil setUnstableNet(boolean unstableNet) {
        this.mUnstableNet = unstableNet;
        return this;
    }

    public boolean isNetworkUnable() {
        return mNetworkUnable;
    }

    public TipUtil setNetworkUnable(boolean networkUnable) {
        this.mNetworkUnable = networkUnable;
        return this;
    }

    /**
     * Exposes the toast button so callers can attach their own click handling.
     */
    public TextView getButton() {
        return mToastBtn;
    }

    public ViewGroup getContent() {
        return mToastViewContainer;
    }

    /**
     * Flags win over the arguments in this order: talk will finish, type changing, type changed by
     * remote, type change failed, type change succeeded, network unable, ICE restarting, member
     * preparing to join, and unstable network (only when enabled). msg and btntext are used only
     * when no flag is set. For example, with mTypeChanging and mUnstableNet both true, only the
     * type-changing text appears.
     */
    public void update(String msg, String btntext) {

        // Before init, mToastView is null and update does nothing. The other two views are assumed
        // to have been set by the same init call.
        if (mToastView != null) {
            if (mTalkWillFinish) {
                mToastView.setText(R.string.tk_no_stream_ntf);
                mToastBtn.setVisibility(View.GONE);
                mToastViewContainer.setVisibility(View.VISIBLE);
            } else if (mTypeChanging) {
                mToastView.setText(R.string.tk_type_changing_ntf);
                mToastBtn.setVisibility(View.GONE);
                mToastViewContainer.setVisibility(View.VISIBLE);
            } else if (mTypeChangeByRemote) {
                mToastView.setText(R.string.tk_type_change_by_remote);
                mToastBtn.setVisibility(View.GONE);
                mToastViewContainer.setVisibility(View.VISIBLE);
            } else if (mTypeChaneFailedResult) {
                mToastView.setText(R.string.tk_type_change_result_failed);
                mToastBtn.setVisibility(View.GONE);
                mToastViewContainer.setVisibility(View.VISIBLE);
            } else if (mTypeChaneSuccessResult) {
                mToastView.setText(R.string.tk_type_change_result_success);
                mToastBtn.setVisibility(View.GONE);
                mToastViewContainer.setVisibility(View.VISIBLE);
            } else if (mNetworkUnable) {
                mToastView.setText(R.string.tk_network_reconnect_ntf);
                mToastBtn.setVisibility(View.GONE);
                mToastViewContainer.setVisibility(View.VISIBLE);
            } else if (mIceRestarting) {
                mToastView.setText(R.string.tk_ice_restart_ntf);
                mToastBtn.setVisibility(View.GONE);
                mToastViewContainer.setVisibility(View.VISIBLE);
            } else if (mMemberPrepareJoin) {
                mToastView.setText(R.string.tk_lobby_user_prepare_text);
                mToastBtn.setVisibility(View.VISIBLE);
                mToastBtn.setText(R.string.tk_lobby_user_prepare_btn);
                mToastViewContainer.setVisibility(View.VISIBLE);
            } else if (mUnstableNet && mEnableUnstableNetNotify) {
                mToastView.setText(R.string.tk_network_unstable);
                mToastBtn.setVisibility(View.VISIBLE);
                mToastBtn.setText(R.string.tk_toast_invite);
                mToastViewContainer.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(btntext)) {
                mToastView.setText(msg);
                mToastBtn.setVisibility(View.VISIBLE);
                mToastBtn.setText(btntext);
                mToastViewContainer.setVisibility(View.VISIBLE);
            } else if(!TextUtils.isEmpty(msg)) {
                mToastView.setText(msg);
                mToastBtn.setVisibility(View.GONE);
                mToastViewContainer.setVisibility(View.VISIBLE);
            } else {
                mToastViewContainer.setVisibility(View.GONE);
                mToastView.setText("");
                mToastBtn.setText("");
            }
        }
    }

    /**
     * Shows msg without a button, unless a flag takes priority.
     */
    public void update(String msg) {
        update(msg,"");
    }

    /**
     * Re-evaluates the flags alone. With no flag set, this hides the toast.
     */
    public void update() {
        update("");
    }
}
