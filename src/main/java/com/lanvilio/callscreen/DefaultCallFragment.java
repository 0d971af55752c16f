/*
 * Shows the local camera preview during a call, with controls to leave, switch camera and mute the
 * camera. It registers with CallManager for camera-state callbacks in onCreate and unregisters in
 * onDestroy. The callbacks are reposted to a Handler created in onCreate, so the view work runs on
 * that thread. The preview is a LocalVideoView that is created and removed on demand and inserted
 * as the first child of the root layout; mMuteView is the overlay shown whenever the preview is
 * hidden. The mute checkbox drives CallManager.setLocalVideoEnabled2 and disables the switch
 * button while the camera is muted.
 */
package com.lanvilio.callscreen;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.view.LocalVideoView;
import com.lanvilio.common.CallManager;

public class DefaultCallFragment extends BaseCallFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CallManager.CameraStateListener {

    public static final String TAG = "DefaultCallFragment";
    private View mTitleView;
    private View mRightBtn;
    private View mLayoutBottom;
    private CheckBox mBtnMute;

    private LocalVideoView mVideoView;

    private CallManager mCallManager;
    private ViewGroup mLayout;
    private View mMuteView;
    private Handler mHandler;

    /**
     * Chooses the preview state from CallManager.isCameraAvailable, and runs after camera state
     * changes.
     */
    public void showOrHideVideo() {
        if (mCallManager.isCameraAvailable()) {
            showVideo();
        } else {
            hideVideo();
        }
    }

    public void showVideo() {
        if (mMuteView != null) {
            mMuteView.setVisibility(View.GONE);
        }
        // A preview is created only when none exists and the camera is not muted, so repeated
        // calls never add a second view. Index 0 makes it the first child, drawn behind the other
        // controls.
        if (mVideoView == null && !CallManager.getInstance().getCameraMuteState()) {
            YLog.i(TAG, "showVideo");
            mVideoView = new LocalVideoView(getContext(), null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLayout.addView(mVideoView, 0, layoutParams);
        }
    }

    public void hideVideo() {
        if (mMuteView != null) {
            mMuteView.setVisibility(View.VISIBLE);
        }
        if (mVideoView != null) {
            YLog.i(TAG, "hideVideo");
            mLayout.removeView(mVideoView);
            // Cleared so the next showVideo can build a fresh preview.
            mVideoView = null;
        }
    }

    @Override
    public void println(String line) {
        TalkManager.getInstance().print(2, TAG, line);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallManager = CallManager.getInstance();
        mCallManager.registerCameraStateListener(this);
        // This Handler is bound to the thread running onCreate and is used to move camera
        // callbacks onto it.
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tk_default_call_screen_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void initView(View view) {
        mLayout = (ViewGroup) view;
        mMuteView = view.findViewById(R.id.iv_camera);


        mTitleView = view.findViewById(R.id.title_bar);
        mTitleView.findViewById(R.id.title_rl_left).setOnClickListener(this);
        ((ImageView)mTitleView.findViewById(R.id.right_btn)).setImageResource(R.drawable.tk_icon_camera_switch_selector);
        mRightBtn = mTitleView.findViewById(R.id.title_rl_right);
        mRightBtn.setOnClickListener(this);

        mLayoutBottom = view.findViewById(R.id.layout_bottom);
        mLayoutBottom.setOnClickListener(this);

        mBtnMute = (CheckBox) mLayoutBottom.findViewById(R.id.btn_camera_mute);
        mBtnMute.setOnCheckedChangeListener(this);
        mBtnMute.setText(R.string.tk_camera);

        //这里一定要先打开在合适的时机关闭
        mCallManager.setApplicationForeground(true);
        if (!mCallManager.isCameraAvailable()) {
            //摄像头不可用时重置摄像头
            mCallManager.resetCamera();
        }
        // Checked again after the reset. The toast appears only when the camera is unavailable
        // while not muted, since a muted camera is expected to have no preview.
        if (mCallManager.isCameraAvailable()) {
            showVideo();
        } else {
            if (!mCallManager.getCameraMuteState()) {
                ToastUtil.toast(getActivity(), R.string.tk_camera_occupy_error);
            }
        }

        // Brings the controls in line with the mute state. The checkbox listener is already
        // attached, so if setChecked changes the box it also calls setLocalVideoEnabled2.
        if (mCallManager.getCameraMuteState()) {
            mRightBtn.setEnabled(false);
            mBtnMute.setChecked(true);
            mMuteView.setVisibility(View.VISIBLE);
        } else {
            mRightBtn.setEnabled(true);
            mBtnMute.setChecked(false);
            mMuteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: the foreground flag and the preview's enabled state follow whether
        // the fragment is resumed.
        mCallManager.setApplicationForeground(true);
        if (mVideoView != null) {
            mVideoView.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mCallManager.setApplicationForeground(false);
        if (mVideoView != null) {
            mVideoView.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCallManager.unregisterCameraStateListener(this);
        if (mLayout != null) {
            mLayout.removeAllViews();
        }
    }

    @Override
    public void onCompleteLocalVideoEnable(boolean showSuccess) {
    }

    @Override
    public int getLayoutResID() {
        return 0;
    }

    public void switchCamera() {
        YLog.i(TAG, "switchCamera");
        // The switch button stays unclickable until onCameraStateChanged makes it clickable again,
        // so a second press cannot start another switch in the meantime.
        mRightBtn.setClickable(false);
        mCallManager.switchCamera();
    }

    @Override
    public void onCameraStateChanged(final boolean openSuccess) {
        YLog.i(TAG, "onCameraStateChanged " + openSuccess);
        if (mHandler != null) {
            // The work runs later on mHandler's thread rather than on the caller's, and
            // openSuccess is only logged.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    YLog.i(TAG, "onCameraStateChanged run " + openSuccess);
                    // The preview is refreshed only when CallManager is not busy and the root
                    // layout exists. The later null check on mRightBtn covers a callback that
                    // arrives before initView.
                    if (!mCallManager.isBusy() && mLayout != null) {
                        showOrHideVideo();
                    }
                    if (mRightBtn == null) {
                        return;
                    }
                    CallManager.getInstance().updateCameraOrientation();
                    mRightBtn.setClickable(true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_rl_left) {
            getActivity().finish();
        } else if (id == R.id.title_rl_right) {
            switchCamera();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means the camera is muted: local video goes off and switching is disabled.
        // Unchecking reverses both.
        if (isChecked) {
            mRightBtn.setEnabled(false);
            CallManager.getInstance().setLocalVideoEnabled2(false);
        } else {
            mRightBtn.setEnabled(true);
            CallManager.getInstance().setLocalVideoEnabled2(true);
        }
    }
}
