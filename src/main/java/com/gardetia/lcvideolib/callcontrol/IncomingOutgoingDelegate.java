/*
 * Drives the ringing-screen overlay for both incoming and outgoing calls: onCreateView inflates
 * the layout, wires the four buttons to onClick and chooses between a video layer and a plain
 * background. The constructor registers for the call manager's camera state callbacks and
 * onDestory unregisters, so each instance must reach onDestory to stop receiving them. A camera
 * switch disables the switch button until onCameraStateChanged re-enables it on the UI thread. On
 * that thread, the first report of a disabled camera also triggers one camera reset.
 */
package com.gardetia.lcvideolib.callcontrol;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.ringbell.AbsRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;
import com.lanvilio.common.CallManager;
import com.gardetia.lcvideolib.R;

/**
 * 安卓来电去电
 */

public final class IncomingOutgoingDelegate extends AbsRingBellDelegate implements View.OnClickListener, CallManager.CameraStateListener {

    private Button pickupButton;
    private Button audioPickButton;
    private Button hangupButton;
    private Button switchCameraButton;
    private TextView titleText;
    private TextView subtitleText;
    private TextView typeText;
    private ViewGroup rootView;
    /**
     * Ensures resetCamera runs at most once per created view; it is cleared in onCreateView and
     * set by the first camera-disabled callback.
     */
    private boolean cameraResetDone;

    public IncomingOutgoingDelegate(IncomeOutgoFragment fragment, boolean isIncoming) {
        super(fragment, isIncoming);
        // Registered before any view exists; callbacks that arrive before onCreateView are dropped
        // because rootView is still null.
        mCallManager.registerCameraStateListener(this);
    }

    @Override
    public final void onCreateView(ViewGroup rootView) {
        this.rootView = rootView;
        mInflater.inflate(R.layout.talk_incomingoutgo_overlayer, rootView);
        pickupButton = (Button) this.rootView.findViewById(R.id.pickup);
        hangupButton = (Button) this.rootView.findViewById(R.id.hangup);
        audioPickButton = (Button) this.rootView.findViewById(R.id.audio_pick);
        switchCameraButton = (Button) this.rootView.findViewById(R.id.switch_camera);
        titleText = (TextView) this.rootView.findViewById(R.id.title);
        subtitleText = (TextView) this.rootView.findViewById(R.id.subtitle);
        typeText = (TextView) this.rootView.findViewById(R.id.type);
        pickupButton.setOnClickListener(this);
        audioPickButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        cameraResetDone = false;
        // The type label reads 来电 (incoming) or 去电 (outgoing), and for outgoing calls the pickup
        // button is hidden.
        if (mIsIncome) {
            typeText.setText("来电");
        } else {
            typeText.setText("去电");
            if (pickupButton != null) {
                pickupButton.setVisibility(View.GONE);
            }
        }
        // With a video layer the switch camera button is shown and audio-only pickup is offered
        // for incoming calls; without one the video surface is hidden and both of those buttons
        // are gone.
        if (isNeedShowVideoLayer()) {
            this.rootView.setBackgroundResource(com.lanvilio.callscreen.R.color.tk_default_camera_bg);
            switchCameraButton.setVisibility(View.VISIBLE);
            if (audioPickButton == null || !mIsIncome) {
                audioPickButton.setVisibility(View.GONE);
            } else {
                audioPickButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.rootView.setBackgroundResource(com.lanvilio.callscreen.R.drawable.tk_default_bg);
            switchCameraButton.setVisibility(View.GONE);
            mFragment.hideVideoSurface();
            if (audioPickButton != null) {
                audioPickButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void showOrHideVideo() {
        // The surface is shown only while the local camera is not muted; a muted camera leaves the
        // surface as it is and disables switching.
        if (isNeedShowVideoLayer()) {
            if (!mCallManager.getCameraMuteState()) {
                switchCameraButton.setEnabled(true);
                mFragment.showVideoSurface();
            } else {
                switchCameraButton.setEnabled(false);
            }
        } else {
            mFragment.hideVideoSurface();
        }
    }

    @Override
    public final void setNameText(String name) {
        if (titleText != null) {
            titleText.setText(name);
        }
    }

    @Override
    public final void setNumberText(String number) {
        if (subtitleText != null) {
            subtitleText.setText(number);
        }
    }

    @Override
    public final void onDestory() {
        mCallManager.unregisterCameraStateListener(this);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.switch_camera) {
            // Stays unclickable until onCameraStateChanged restores it, which blocks repeated
            // switch requests while one is pending.
            switchCameraButton.setClickable(false);
            mCallManager.switchCamera();
        } else if (id == R.id.pickup) {
            pickup();
        } else if (id == R.id.audio_pick) {
            audioPickup();
        } else if (id == R.id.hangup) {
            hangup();
        }
    }

    @Override
    public final void onScreenOrientationChanged(int currentOrientation) {
    }

    @Override
    public final void onCameraStateChanged(final boolean enabled) {
        YLog.i(IncomeOutgoFragment.TAG, "onCameraStateChanged " + enabled);
        if (rootView != null) {
            // Posting to the root view runs the work on the UI thread whatever thread delivers the
            // callback.
            rootView.post(new Runnable() {
                @Override
                public final void run() {
                    YLog.i(IncomeOutgoFragment.TAG, "onCameraStateChanged run " + enabled);
                    // Only the first disabled report per view resets the camera; later disabled
                    // reports and any enabled report skip the reset.
                    if (!enabled && !cameraResetDone) {
                        CallManager.getInstance().resetCamera();
                        cameraResetDone = true;
                    }
                    if (switchCameraButton == null) {
                        return;
                    }
                    // Every processed report, enabled or not, restores the orientation and
                    // re-enables the switch button once the views exist.
                    mFragment.resetOrientation();
                    switchCameraButton.setClickable(true);
                }
            });
        }
    }

    @Override
    public final void onCompleteLocalVideoEnable(boolean isEnable) {

    }
}
