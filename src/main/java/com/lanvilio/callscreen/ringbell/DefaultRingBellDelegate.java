/*
 * Builds and drives the ringing screen for incoming and outgoing calls inside the fragment's
 * layout. onCreateView inflates the overlay and buttons and wires the listeners, then picks video
 * mode or ringing-animation mode from the base class flag and the call direction. showOrHideVideo
 * toggles the local preview from the camera mute state. A camera switch disables its button until
 * onCameraStateChanged re-enables it on the UI thread. The camera listener registered in the
 * constructor is removed in onDestory.
 */
package com.lanvilio.callscreen.ringbell;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.TranslateUtils;

import nortaDex.JavaInterface;

public class DefaultRingBellDelegate extends AbsRingBellDelegate implements View.OnClickListener,
        View.OnFocusChangeListener, CallManager.CameraStateListener {

    private View mBtnSwitchCamera;
    private View mIconCamera;
    private TextView mCallTypeText;
    private TextView mNumberText;
    private TextView mNameText;
    private ImageView mRingAnimImage;
    private ViewGroup mLayout;
    private FrameLayout mButnContainer;

    private View mButnHangup;
    private View mButnPickup;
    private View mButnSpace;
    private View mButnAudioPickup;

    /**
     * Set once a camera open fails; cleared to false on each view build, including rebuilds after
     * rotation.
     */
    private boolean mCameraResetOnce;

    /**
     * Root of the inflated overlay, kept so an orientation change can remove it before inflating
     * again.
     */
    private ViewGroup mIncomingOverlay = null; // 环形铃声的态界面layout

    public DefaultRingBellDelegate(IncomeOutgoFragment fragment, boolean isVideo) {
        super(fragment, isVideo);
        mCallManager.registerCameraStateListener(this);
    }

    @Override
    public void onCreateView(ViewGroup layout) {
        mLayout = layout;
        mInflater.inflate(R.layout.tk_incoming_overlay, mLayout);
        mIncomingOverlay = (ViewGroup) mLayout.findViewById(R.id.incoming_overlay);
        mBtnSwitchCamera = mLayout.findViewById(R.id.switchCamera);
        mBtnSwitchCamera.setOnClickListener(this);
        mIconCamera = mLayout.findViewById(R.id.iv_camera);
        mCallTypeText = (TextView) mLayout.findViewById(R.id.callType);
        mNumberText = (TextView) mLayout.findViewById(R.id.num);
        mNameText = (TextView) mLayout.findViewById(R.id.name);
        mRingAnimImage = (ImageView) mLayout.findViewById(R.id.ringImage);
        mButnContainer = (FrameLayout) mLayout.findViewById(R.id.incoming_butns);
        mCameraResetOnce = false;
        // The buttons are inflated into the container only after it is looked up, so the button
        // lookups below depend on this order.
        mInflater.inflate(R.layout.tk_incoming_butns, mButnContainer);
        mButnPickup = mLayout.findViewById(R.id.pickup);
        // Only pickup is null-checked here and where it is hidden below; hangup and audio pickup
        // are dereferenced directly.
        if (mButnPickup != null) {
            mButnPickup.setOnClickListener(this);
            mButnPickup.setFocusable(true);
            mButnPickup.setOnFocusChangeListener(this);
        }
        mButnHangup = mLayout.findViewById(R.id.hangup);
        mButnSpace = mLayout.findViewById(R.id.space);
        mButnHangup.setOnClickListener(this);
        mButnHangup.setFocusable(true);
        mButnHangup.setOnFocusChangeListener(this);
        mButnAudioPickup = mLayout.findViewById(R.id.audio_pickup);
        mButnAudioPickup.setOnClickListener(this);
        mButnAudioPickup.setFocusable(true);
        mButnAudioPickup.setOnFocusChangeListener(this);
        // The audio-only answer button shows only for incoming SIP video calls; with no cached
        // session isSipVideoIncoming returns true, so it shows then too.
        if(mCallManager.isIncoming() && isSipVideoIncoming()) {
            mButnAudioPickup.setVisibility(View.VISIBLE);
        } else {
            mButnAudioPickup.setVisibility(View.GONE);
        }
        if (isNeedShowVideoLayer()) {
            showVideoLayout();
            if (mIsIncome) {
                mCallTypeText.setText(R.string.tk_incoming_call);
            } else {
                // Outgoing video calls hide pickup and its spacer; the call type label stays
                // visible in video mode.
                if (mButnPickup != null) {
                    mButnPickup.setVisibility(View.GONE);
                    mButnSpace.setVisibility(View.GONE);
                }
                mCallTypeText.setText(R.string.tk_outgoing_call);
            }

        } else {
            // Both ring drawables set below are cast to Animatable and started, so each must be an
            // animated drawable.
            hideVideoLayout();
            if (mIsIncome) {
                // hideVideoLayout just made this label visible; an incoming audio ring hides it
                // again, so its text is set but not shown.
                mCallTypeText.setVisibility(View.GONE);
                mRingAnimImage.setImageResource(R.drawable.tk_incoming_ringing);
                mCallTypeText.setText(R.string.tk_incoming_call);
            } else {
                mCallTypeText.setText(R.string.tk_outgoing_call);
                if (mButnPickup != null) {
                    mButnPickup.setVisibility(View.GONE);
                    mButnSpace.setVisibility(View.GONE);
                }
                mRingAnimImage.setImageResource(R.drawable.tk_outgoing_ringing);
            }
            ((Animatable) mRingAnimImage.getDrawable()).start();
        }
        // On TV, camera switching is hidden, overriding the visibility showVideoLayout gave it.
        if (TalkManager.getCfg().ENABLE_TV_UI || JavaInterface.isTv()) {
            mBtnSwitchCamera.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNameText(String text) {
        YLog.i(IncomeOutgoFragment.TAG, "setNameText " + text);
        mNameText.setText(TranslateUtils.translateNodeName(text, ""));
    }

    @Override
    public void setNumberText(String text) {
        YLog.i(IncomeOutgoFragment.TAG, "setNumberText " + text);
        mNumberText.setText(text);
    }

    @Override
    public void onScreenOrientationChanged(int newConfigOrientation) {
        // The old overlay is removed first so overlays do not stack in mLayout; showOrHideVideo
        // then reapplies the camera state to the fresh views.
        mLayout.removeView(mIncomingOverlay);
        onCreateView(mLayout);
        showOrHideVideo();
    }

    @Override
    public void onDestory() {
        mCallManager.unregisterCameraStateListener(this);
    }

    public void showVideoLayout() {
        mLayout.setBackgroundResource(R.color.tk_default_camera_bg);
        mRingAnimImage.setVisibility(View.GONE);
        mBtnSwitchCamera.setVisibility(View.VISIBLE);
    }

    public void hideVideoLayout() {
        mLayout.setBackgroundResource(R.drawable.tk_default_bg);
        mCallTypeText.setVisibility(View.VISIBLE);
        mNumberText.setVisibility(View.VISIBLE);
        mNameText.setVisibility(View.VISIBLE);
        mRingAnimImage.setVisibility(View.VISIBLE);

        mBtnSwitchCamera.setVisibility(View.GONE);
        mIconCamera.setVisibility(View.GONE);

        mFragment.hideVideoSurface();
    }

    @Override
    public void showOrHideVideo() {
        // For call type 5, getCameraMute also pushes the camera flag to CallManager, so each call
        // here can change the local video state.
        boolean status = getCameraMute();
        YLog.i(IncomeOutgoFragment.TAG, "cameraMute " + status + " isNeedShowVideoLayer " + isNeedShowVideoLayer());
        if (isNeedShowVideoLayer()) {
            // A muted camera disables switching and shows the camera-off icon; the video surface
            // is left as it was.
            if (status) {
                mBtnSwitchCamera.setEnabled(false);
                mIconCamera.setVisibility(View.VISIBLE);
            } else {
                mBtnSwitchCamera.setEnabled(true);
                mIconCamera.setVisibility(View.GONE);
                mFragment.showVideoSurface();
            }
        } else {
            mFragment.hideVideoSurface();
        }
    }

    private void switchCamera() {
        // The button stays unclickable until onCameraStateChanged re-enables it, which blocks
        // repeated switches.
        mBtnSwitchCamera.setClickable(false);
        mCallManager.switchCamera();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.pickup) {
            pickup();
        } else if (id == R.id.hangup) {
            hangup();
        } else if (id == R.id.switchCamera) {
            switchCamera();
        } else if (id == R.id.audio_pickup) {
            audioPickup();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (TalkManager.getCfg().ENABLE_TV_UI || JavaInterface.isTv()) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.tk_bg_focus);
            } else {
                v.setBackground(null);
            }
        }
    }

    @Override
    public void onCompleteLocalVideoEnable(final boolean enabled) {

    }

    @Override
    public void onCameraStateChanged(final boolean openSuccess) {
        YLog.i(IncomeOutgoFragment.TAG, "onCameraStateChanged " + openSuccess);
        if (mLayout != null) {
            // View updates are posted to mLayout's queue so they run on the UI thread; before
            // onCreateView mLayout is null and the event is dropped.
            mLayout.post(new Runnable() {

                @Override
                public void run() {
                    YLog.i(IncomeOutgoFragment.TAG, "onCameraStateChanged run " + openSuccess);
                    // A failed open only sets the flag. The orientation reset and the re-enabled
                    // switch button below run whether or not the open succeeded.
                    if (!openSuccess) {
                        if (!mCameraResetOnce) {
                            mCameraResetOnce = true;
                        }
                    }
                    if (mBtnSwitchCamera == null) {
                        return;
                    }
                    mFragment.resetOrientation();
                    mBtnSwitchCamera.setClickable(true);
                }

            });
        }
    }
}
