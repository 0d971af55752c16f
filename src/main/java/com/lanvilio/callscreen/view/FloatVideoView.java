/*
 * Builds a floating video-call window as a layered stack of children and keeps their layout in
 * step with the call state reported by mCallManager. Each call-state callback, and the
 * constructor, goes through updateUI, which reads mCallManager and expands or shrinks the share,
 * remote and local video views, toggles the outgoing banner and mute icon, then calls resize. A
 * child is never hidden by visibility; it is shrunk to MINIMIZE_SIZE while another view fills the
 * frame. resize reports the window size to mLsnr, which only happens once a listener is set. Call
 * callbacks arrive only between onAttachedToWindow and onDetachedFromWindow, where the adapter is
 * registered and unregistered.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.callscreen.view.DoubleVideoView.BoarderView;

public class FloatVideoView extends BaseFloatView {
    private static final String TAG = "FloatTalkingView";

    /**
     * Width and height in pixels given to a video child that should be out of view; the child
     * stays attached with its visibility unchanged, only shrunk to 2x2 while another child fills
     * the frame.
     */
    private static final int MINIMIZE_SIZE = 2;
    private RemoteVideoView mRemoteVideoView;
    private RemoteVideoView mShareVideoView;
    private LocalVideoView mLocalVideoView;
    private TextView mMessageView;
    private BoarderView mSmallBoarderView;
    private ImageView mSmallMuteIcon;
    /**
     * Last window size computed by resize and passed to mLsnr; nothing else in this class reads
     * these two fields.
     */
    private int mHeight;
    private int mWidth;

    /**
     * Registered with mHandler in onAttachedToWindow, so these callbacks run only while the view
     * is attached.
     */
    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {

        @Override
        public void onMuteByHim(boolean muted) {
            updateIconStatus();
        }

        @Override
        public void onScreenShare(boolean share) {
            // The share flag decides which of the share view and the remote view fills the frame;
            // the other one is shrunk.
            if (share) {
                showShareScreen();
            } else {
                hideShareScreen();
            }
        }

        @Override
        public void onScreenShareReset() {
            // A reset re-applies the share layout, so the share view fills the frame again.
            showShareScreen();
        }

        @Override
        public void onCallEstablished(CallSession session) {
            // Once the call is established, isIncoming and isOutgoing can change, so updateUI
            // recomputes every child's layout and the window size.
            super.onCallEstablished(session);
            updateUI();
        }
    };

    public FloatVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setOnFloatViewLsnr(OnFloatViewLsnr lsnr) {
        super.setOnFloatViewLsnr(lsnr);
    }

    /**
     * Children are added in drawing order: share, remote, local, banner, mute icon, border. Each
     * later child is drawn above the earlier ones, so the local view covers the remote view when
     * both fill the frame.
     */
    private void init() {
        // create the  share screen view
        mShareVideoView = new RemoteVideoView(getContext(), null);
        RelativeLayout.LayoutParams shareLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        shareLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The share view starts shrunk and only fills the frame after showShareScreen.
        shareLayoutParams.width = MINIMIZE_SIZE;
        shareLayoutParams.height = MINIMIZE_SIZE;
        addView(mShareVideoView, shareLayoutParams);
        mShareVideoView.setVideoType(4);

        // create remote view
        mRemoteVideoView = new RemoteVideoView(getContext(), null);
        RelativeLayout.LayoutParams remoteLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        remoteLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(mRemoteVideoView, remoteLayoutParams);
        mRemoteVideoView.setVideoType(2);

        // create local video view
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The local view also starts shrunk until showLocalVideo expands it.
        localLayoutParams.height = MINIMIZE_SIZE;
        localLayoutParams.width = MINIMIZE_SIZE;
        mLocalVideoView = new LocalVideoView(getContext(), null);
        addView(mLocalVideoView, localLayoutParams);

        // create connect status view
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The status banner has a fixed height from resources, is pinned to the bottom center, and
        // stays GONE until updateUI sees an outgoing call.
        params.height = getResources().getDimensionPixelOffset(R.dimen.tk_video_float_win_text_height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mMessageView = new TextView(getContext(), null);
        mMessageView.setTextColor(getResources().getColor(R.color.bs_text_white_normal));
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tk_float_win_text_size));
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setText(R.string.tk_outgoing);
        mMessageView.setBackgroundColor(getResources().getColor(R.color.tk_menu_background));
        mMessageView.setVisibility(GONE);
        addView(mMessageView, params);

        // create mute icon
        mSmallMuteIcon = new ImageView(getContext());
        mSmallMuteIcon.setImageResource(R.drawable.tk_mute_small);
        mSmallMuteIcon.setVisibility(GONE);
        RelativeLayout.LayoutParams autoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The mute icon sits in the top right corner at its own size and stays GONE until
        // updateIconStatus finds the call muted.
        autoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        autoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mSmallMuteIcon, autoLayoutParams);

        // create boarder view
        mSmallBoarderView = new BoarderView(getContext());
        RelativeLayout.LayoutParams boarderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The border fills the whole view and is added last, so it is drawn over every video
        // child.
        addView(mSmallBoarderView, boarderParams);

        setBackgroundResource(R.color.bs_text_black);
        // Runs only after every child exists, because updateUI and its helpers change the layout
        // params of those children.
        updateUI();
    }


    /**
     * Reads mCallManager in a fixed order: mute icon, banner, local video, share screen, then
     * resize. The layout therefore always matches the state at the moment of the call.
     */
    public void updateUI() {
        updateIconStatus();

        if (mCallManager.isOutgoing() && mMessageView != null) {
            mMessageView.setVisibility(VISIBLE);
        } else {
            mMessageView.setVisibility(GONE);
        }

        // While the call is ringing in either direction, the local preview fills the frame and the
        // remote view is set to minimized. Otherwise the local view is shrunk and the remote view
        // is set back to normal.
        if (mCallManager.isIncoming() || mCallManager.isOutgoing()) {
            showLocalVideo();
        }else {
            hideLocalVideo();
        }

        if (mCallManager.hasScreenShare()) {
            showShareScreen();
        } else {
            hideShareScreen();
        }
        // Runs again even though showLocalVideo and hideLocalVideo already call resize, so the
        // size is reported after the share layout change as well.
        resize();
    }

    public void updateIconStatus() {
        if (mSmallMuteIcon != null) {
            mSmallMuteIcon.setVisibility(mCallManager.isMuteByHim() ? VISIBLE : GONE);
        }
    }

    /**
     * Swaps the two views: the share view fills the frame and the remote view is shrunk.
     * hideShareScreen does the reverse, so exactly one of the two fills the frame after either
     * call.
     */
    public void showShareScreen() {
        if (mShareVideoView != null && mRemoteVideoView != null) {
            RelativeLayout.LayoutParams shareLayoutParams = (RelativeLayout.LayoutParams) mShareVideoView.getLayoutParams();
            shareLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            shareLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mShareVideoView.setLayoutParams(shareLayoutParams);

            RelativeLayout.LayoutParams remoteLayoutParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
            remoteLayoutParams.width = MINIMIZE_SIZE;
            remoteLayoutParams.height = MINIMIZE_SIZE;
            mRemoteVideoView.setLayoutParams(remoteLayoutParams);
        }
    }

    public void hideShareScreen() {
        if (mShareVideoView != null && mRemoteVideoView != null) {
            RelativeLayout.LayoutParams shareLayoutParams = (RelativeLayout.LayoutParams) mShareVideoView.getLayoutParams();
            shareLayoutParams.width = MINIMIZE_SIZE;
            shareLayoutParams.height = MINIMIZE_SIZE;
            mShareVideoView.setLayoutParams(shareLayoutParams);

            RelativeLayout.LayoutParams remoteLayoutParams = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
            remoteLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            remoteLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mRemoteVideoView.setLayoutParams(remoteLayoutParams);
        }
    }

    /**
     * Expands the local view and tells the remote view it is minimized. The remote view keeps its
     * layout size, and the local view, being added later, is drawn on top of it.
     */
    public void showLocalVideo() {
        if(mLocalVideoView != null && mRemoteVideoView != null) {
            YLog.i(TAG,"showLocalVideo");
            RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
            localLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            localLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mLocalVideoView.setLayoutParams(localLayoutParams);

            mRemoteVideoView.setMinimize(true);
            resize();
        }
    }

    /**
     * Shrinks the local view back to MINIMIZE_SIZE, clears the remote view's minimized state, and
     * resizes.
     */
    public void hideLocalVideo(){
        if(mLocalVideoView != null && mRemoteVideoView != null) {
            YLog.i(TAG,"hideLocalVideo");
            RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) this.mLocalVideoView.getLayoutParams();
            localLayoutParams.width = MINIMIZE_SIZE;
            localLayoutParams.height = MINIMIZE_SIZE;
            mLocalVideoView.setLayoutParams(localLayoutParams);

            mRemoteVideoView.setMinimize(false);
            resize();
        }
    }

    /**
     * Computes the window size from the float window dimension and the screen's aspect ratio. The
     * longer screen side divided by the shorter side scales one edge, so the result does not
     * depend on rotation.
     */
    @Override
    public void resize() {

        YLog.i(TAG,"resize");

        if (mLsnr != null) {
            // Ringing gives a portrait-shaped window: the width is fixed and the height is scaled.
            // For example, a 200 px dimension on a 1080x1920 screen gives 200*1920/1080 = 355 px
            // of height, since integer division truncates.
            if(mCallManager.isIncoming() || mCallManager.isOutgoing()) {
                mWidth = getResources().getDimensionPixelSize(R.dimen.tk_video_float_win_height);
                Point size = DisplayUtils.getScreenSize(getContext());
                if (size.y > size.x) {
                    mHeight = mWidth * size.y / size.x;
                } else {
                    mHeight = mWidth * size.x / size.y;
                }
                mLsnr.onViewRestSize(mWidth, mHeight);
            }else{
                // Any other state gives a landscape-shaped window: the height is fixed and the
                // width is scaled. The same 200 px on 1080x1920 gives 200x355 turned to 355 wide
                // by 200 high.
                mHeight = getResources().getDimensionPixelSize(R.dimen.tk_video_float_win_height);

                Point size = DisplayUtils.getScreenSize(getContext());
                if (size.y > size.x) {
                    mWidth = mHeight * size.y / size.x;
                } else {
                    mWidth = mHeight * size.x / size.y;
                }
                mLsnr.onViewRestSize(mWidth, mHeight);
            }
        }
    }

    /**
     * Registering here with mHandler and unregistering on detach limits the callbacks to the
     * window's lifetime.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCallManager != null) {
            mCallManager.registerCallListener(mCallAdapter, mHandler);
        } else {
            YLog.e(TAG, "onAttachedToWindow CallManager is null!");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCallManager != null) {
            mCallManager.unregisterCallListener(mCallAdapter);
        } else {
            YLog.e(TAG, "onDetachedFromWindow CallManager is null!");
        }
    }

    /**
     * This view posts no messages of its own, so none are handled and false is returned.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
