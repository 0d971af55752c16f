/*
 * Hosts a two-pane video call screen: a zoomable full-size pane and a small draggable pane pinned
 * to the bottom-right corner, which can swap their local and remote video views, shrink to a
 * button-sized tile or be moved off screen. Sizes come from dimension resources and the video
 * ratios that CallManager reports, and are recomputed on focus gain, orientation change and remote
 * size changes. Mute, stop-video, camera and volume flags are kept in fields and passed through
 * updateIcons, which decides every icon and placeholder visibility. Listeners are registered with
 * CallManager only while the view is attached to a window.
 */
package com.lanvilio.callscreen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.DragLayout;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.CallManager;

import java.lang.reflect.Field;

/**
 * Children of this layout are the zoom container, the big no-video placeholder, the big icon
 * column and the small container, in that order; onLayout places each child by hand instead of
 * relying on the parent layout pass.
 */
@SuppressLint("NewApi")
public class DoubleVideoView extends DragLayout implements View.OnClickListener, View.OnLongClickListener,
		AudioVideoLayer.SmallVideoCallback, ZoomLayout.ZoomListener, CallManager.CameraStateListener {
	private static final String TAG = "DoubleVideoView";

	private static final boolean IS_SHOW_VIDEO_MUTE_ICON = false;
	private int mScreenOrientation;
	private int mFinalSmallVideoSize;
	private int mSmallRemoteVideoWidth;
	private int mSmallRemoteVideoHeight;
	private int mSmallLocalVideoHeight;
	private int mSmallLocalVideoWidth;
	private int mSmallVideoMarginRight;
	private int mSmallVideoMarginBottom;
	private int mSmallVideoIconMargin;
	private int mBigIconMarginTop;
	private int mBigIconContainerMarginTop;
	private int mBigIconContainerMarginRight;
	private int mMinimizeBigIconWidth;
	private int mMinimizeBigIconHeight;
	private int mMinimizeSmallIconWidth;
	private int mMinimizeSmallIconHeight;

	private RemoteVideoView mBigVideo;
	private ZoomLayout mBigVideoContainer;
	private LocalVideoView mSmallVideo;
	private ScalableLayout mSmallVideoContainer;
	/**
	 * True while mSmallVideo sits in the small container; false after a swap puts the remote view
	 * there and mSmallVideo in the zoom container.
	 */
	private boolean mSmallVideoLocal;
	private BoarderView mSmallBoarderView;
	private LinearLayout mSmallIconContainer;
	private ImageView mSmallMuteIcon;
	private ImageView mSmallStopVideoIcon;
	private ImageView mSmallVolumnMuteIcon;
	private NoVideoView mSmallNoVideoView;
	private LinearLayout mBigIconContainer;
	private ImageView mBigMuteIcon;
	private ImageView mBigStopVideoIcon;
	private ImageView mBigVolumnMuteIcon;
	private NoVideoView mBigNoVideoView;
	private ImageView mMinimizeBtn;
	private boolean mIsSmallVideoMinimize = false;
	/**
	 * When false, onLayout places the small container entirely above and left of the view's
	 * origin, so it stays measured but is off screen.
	 */
	private boolean mIsSmallVideoVisible = true;
	private boolean mCameraAvailable;
	private boolean mStopVideo;
	private boolean mMute;
	private boolean mVolumnMute;
	private AudioVideoLayer.OnSmallVideoHiddenListner mOnSmallVideoHiddenListner = null;

	/**
	 * Only size changes reported with type 2 are handled; the resize is posted so it runs on this
	 * view's thread after the callback returns.
	 */
	private CallManager.CallListener mCallLsnr = new CallManager.CallAdapter() {
		@Override
		public void onVideoSizeChanged(int vt, double aspectRatio) {
			if (vt == 2) {
				YLog.i(TAG, "onVideoSizeChanged " + aspectRatio + " type:" + vt + ",ratio:" + aspectRatio);
				post(new Runnable() {

					@Override
					public void run() {
						updateStyleDimens();
						resetSmallVideoContainerSize();
					}
				});
			}
		}
	};

	/**
	 * In the layout editor, construction stops after super, so no child views exist and fields
	 * stay at their defaults.
	 */
	public DoubleVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode())
			return;
		init();
	}

	/**
	 * Dimensions are loaded first because the small container's initial size comes from them; the
	 * icon layout updates run only after the icons are added to their LinearLayout, since the
	 * update methods cast existing LinearLayout.LayoutParams.
	 */
	private void init() {
		mScreenOrientation = getResources().getConfiguration().orientation;
		YLog.i(TAG, "init mScreenOrientation : " + isPortrait());

		updateStyleDimens();
		mBigVideoContainer = new ZoomLayout(getContext(), null);
		mBigVideoContainer.setAlwaysCanScrollHorizontally(1);
		mBigVideoContainer.setZoomListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mBigVideoContainer, params);

		mBigVideo = new RemoteVideoView(getContext(), null);
		mBigVideo.setVideoType(2);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mBigVideoContainer.addZoomView(mBigVideo, params);

		mBigNoVideoView = new NoVideoView(getContext());
		mBigNoVideoView.setVisibility(GONE);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mBigNoVideoView, params);

		mBigIconContainer = new LinearLayout(getContext());
		mBigIconContainer.setOrientation(LinearLayout.VERTICAL);
		mBigIconContainer.setGravity(Gravity.CENTER);
		this.addView(mBigIconContainer);

		mBigStopVideoIcon = new ImageView(getContext());
		mBigStopVideoIcon.setImageResource(R.drawable.tk_stop_video_big);
		mBigStopVideoIcon.setVisibility(GONE);
		mBigIconContainer.addView(mBigStopVideoIcon);

		mBigMuteIcon = new ImageView(getContext());
		mBigMuteIcon.setImageResource(R.drawable.tk_mute_big);
		mBigMuteIcon.setVisibility(GONE);
		mBigIconContainer.addView(mBigMuteIcon);

		mBigVolumnMuteIcon = new ImageView(getContext());
		mBigVolumnMuteIcon.setImageResource(R.drawable.tk_silence_big);
		mBigVolumnMuteIcon.setVisibility(GONE);
		mBigIconContainer.addView(mBigVolumnMuteIcon);
		updateAllBigIconLP();

		mSmallVideoContainer = new ScalableLayout(getContext(), null);
		mSmallVideoContainer.setOnClickListener(this);
		mSmallVideoContainer.setOnLongClickListener(this);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.width = mSmallLocalVideoWidth;
		params.height = mSmallLocalVideoHeight;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.bottomMargin = mSmallVideoMarginBottom;
		params.rightMargin = mSmallVideoMarginRight;
		this.addView(mSmallVideoContainer, params);

		mSmallVideo = new LocalVideoView(getContext(), null);
		// Marks the small pane's surface as a media overlay so it draws above the big video
		// surface.
		mSmallVideo.getSurface().setZOrderMediaOverlay(true);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mSmallVideoContainer.addView(mSmallVideo, params);

		mSmallNoVideoView = new NoVideoView(getContext());
		mSmallNoVideoView.setVisibility(GONE);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mSmallVideoContainer.addView(mSmallNoVideoView, params);

		mSmallBoarderView = new BoarderView(getContext());
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mSmallVideoContainer.addView(mSmallBoarderView, params);

		mSmallIconContainer = new LinearLayout(getContext());
		mSmallIconContainer.setOrientation(LinearLayout.VERTICAL);
		mSmallIconContainer.setGravity(Gravity.CENTER);
		// Children added after the video view stack above it: placeholder, border, icons, then the
		// minimize button.
		mSmallVideoContainer.addView(mSmallIconContainer);

		mSmallMuteIcon = new ImageView(getContext());
		mSmallMuteIcon.setImageResource(R.drawable.tk_mute_small);
		mSmallMuteIcon.setVisibility(GONE);
		mSmallIconContainer.addView(mSmallMuteIcon);

		mSmallVolumnMuteIcon = new ImageView(getContext());
		mSmallVolumnMuteIcon.setImageResource(R.drawable.tk_silence_small);
		mSmallVolumnMuteIcon.setVisibility(GONE);
		mSmallIconContainer.addView(mSmallVolumnMuteIcon);

		mSmallStopVideoIcon = new ImageView(getContext());
		mSmallStopVideoIcon.setImageResource(R.drawable.tk_stop_video_on_picture);
		mSmallStopVideoIcon.setVisibility(GONE);
		mSmallIconContainer.addView(mSmallStopVideoIcon);

		// add minimize btn
		mMinimizeBtn = new MinimizeBtn(getContext());
		// The minimize button is only shown below API 26.
		if (Build.VERSION.SDK_INT >= 26) {
			mMinimizeBtn.setVisibility(GONE);
		} else {
			mMinimizeBtn.setVisibility(VISIBLE);
		}

		mMinimizeBtn.setBackgroundResource(R.drawable.tk_local_minisize_close);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = mMinimizeSmallIconWidth;
		params.height = mMinimizeSmallIconHeight;
		mSmallVideoContainer.addView(mMinimizeBtn, params);

		// Attaches the toggle listener; the button starts in the restored (small icon) state.
		onMinimizeClick();
		updateAllSmallIconLP();

		mSmallVideoLocal = true;
	}

	private void updateAllSmallIconLP() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(ALIGN_PARENT_TOP);
		mSmallIconContainer.setLayoutParams(params);

		updateSmallIconLP(mSmallMuteIcon);
		updateSmallIconLP(mSmallStopVideoIcon);
		updateSmallIconLP(mSmallVolumnMuteIcon);
	}

	/**
	 * Requires the view to already be a child of a LinearLayout; otherwise getLayoutParams is null
	 * or of another type and the cast fails.
	 */
	private void updateSmallIconLP(ImageView imageView) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.rightMargin = mSmallVideoIconMargin;
		params.leftMargin = mSmallVideoIconMargin;
		imageView.setLayoutParams(params);
	}

	private void updateAllBigIconLP() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_HORIZONTAL);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.topMargin = mBigIconContainerMarginTop;
		params.rightMargin = mBigIconContainerMarginRight;
		mBigIconContainer.setLayoutParams(params);

		updateBigIconLP(mBigMuteIcon);
		updateBigIconLP(mBigStopVideoIcon);
		updateBigIconLP(mBigVolumnMuteIcon);
	}

	private void updateBigIconLP(ImageView imageView) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.topMargin = mBigIconMarginTop;
		imageView.setLayoutParams(params);
	}

	/**
	 * Reads all sizes in pixels for the current orientation. Portrait local height is width / (1 /
	 * ratio), i.e. width × ratio: a 120 px width with ratio 1.5 gives 180 px; landscape fixes the
	 * height instead and derives the width. The remote ratio fixes whichever side is shorter:
	 * ratio 0.75 is inverted to 1.333, so a 120 px width gives a 160 px height.
	 */
	private void updateStyleDimens() {
		mFinalSmallVideoSize = this.getResources().getDimensionPixelSize(R.dimen.tk_small_video_width);
		mSmallVideoMarginRight = this.getResources().getDimensionPixelSize(R.dimen.tk_small_video_margin_right);
		mSmallVideoMarginBottom = this.getResources().getDimensionPixelSize(R.dimen.tk_small_video_margin_bottom);
		mBigIconMarginTop = this.getResources().getDimensionPixelSize(R.dimen.tk_big_icon_margin_top);
		mSmallVideoIconMargin = this.getResources().getDimensionPixelSize(R.dimen.tk_small_video_icon_margin);
		mMinimizeBigIconWidth = this.getResources().getDimensionPixelSize(R.dimen.tk_minizine_big_icon_width);
		mMinimizeBigIconHeight = this.getResources().getDimensionPixelSize(R.dimen.tk_minizine_big_icon_height);
		mMinimizeSmallIconWidth = this.getResources().getDimensionPixelSize(R.dimen.tk_minizine_small_icon_width);
		mMinimizeSmallIconHeight = this.getResources().getDimensionPixelSize(R.dimen.tk_minizine_small_icon_height);
		float localRatio = CallManager.getInstance().getVideoRatio(1);
		float remoteRationH = CallManager.getInstance().getVideoRatio(2);
		if (isPortrait()) {
			mBigIconContainerMarginTop = this.getResources()
					.getDimensionPixelSize(R.dimen.tk_big_container_margin_top);
			mBigIconContainerMarginRight = this.getResources()
					.getDimensionPixelSize(R.dimen.tk_big_container_margin_right);

			mSmallLocalVideoWidth = this.getResources().getDimensionPixelSize(R.dimen.tk_small_video_width);
			mSmallLocalVideoHeight = Math.round(mSmallLocalVideoWidth * 1.0f / (1.0f / localRatio));

		} else {
			// 横屏
			mBigIconContainerMarginTop = this.getResources()
					.getDimensionPixelSize(R.dimen.tk_big_container_margin_top);
			mBigIconContainerMarginRight = this.getResources()
					.getDimensionPixelSize(R.dimen.tk_big_container_margin_right);
			// In landscape the big icon column is pushed further in by the navigation bar height.
			mBigIconContainerMarginRight += DisplayUtils.getNavigationBarHeight(getContext(), false);
			mSmallLocalVideoHeight = this.getResources().getDimensionPixelSize(R.dimen.tk_small_video_width);
			mSmallLocalVideoWidth = Math.round(mSmallLocalVideoHeight * 1.0f * localRatio);

		}
		if (remoteRationH > 1) {
			mSmallRemoteVideoHeight = this.getResources().getDimensionPixelSize(R.dimen.tk_small_video_width);
			mSmallRemoteVideoWidth = Math.round(mSmallRemoteVideoHeight * 1.0f * remoteRationH);
		} else {
			// After this inversion, the log below prints the inverted ratio, not the value
			// CallManager returned.
			remoteRationH = 1.0f / remoteRationH;
			mSmallRemoteVideoWidth = this.getResources().getDimensionPixelSize(R.dimen.tk_small_video_width);
			mSmallRemoteVideoHeight = Math.round(mSmallRemoteVideoWidth * 1.0f * remoteRationH);
		}

		YLog.e(TAG, "updateStyleDimens PORTRAIT :" + (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT)
				+ " ,mSmallLocalVideoWidth : " + mSmallLocalVideoWidth + "," + "mSmallLocalVideoHeight : "
				+ mSmallLocalVideoHeight);
		YLog.e(TAG, "updateStyleDimens remoteRatio :" + remoteRationH + " ,mSmallRemoteVideoWidth :"
				+ mSmallRemoteVideoWidth + ",mSmallRemoteVideoHeight:" + mSmallRemoteVideoHeight);

	}

	/**
	 * The minimize, restore and toggle entry points all set the flag and then apply it through
	 * updateSmalVideoSize.
	 */
	public void minimizeSmallWindow() {
		mIsSmallVideoMinimize = true;
		updateSmalVideoSize();
	}

	public void revertSmallWindow() {
		mIsSmallVideoMinimize = false;
		updateSmalVideoSize();
	}

	public void toggleSizeSmallWindow() {
		mIsSmallVideoMinimize = !mIsSmallVideoMinimize;
		updateSmalVideoSize();
	}

	private void onMinimizeClick() {

		mMinimizeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				YLog.i(TAG, "onMinimizeClick");
				toggleSizeSmallWindow();
			}
		});
	}

	/**
	 * Icons are refreshed first so their visibility matches the new minimize flag. The minimize
	 * state is applied to whichever video view currently sits in the small container, and a
	 * minimized container takes the big icon size, the same size as the button.
	 */
	private void updateSmalVideoSize() {
		updateIcons();
		if (mIsSmallVideoMinimize) {
			TalkManager.getInstance().postTalkEvent(10, null);
			if (mSmallVideoLocal) {
				mSmallVideo.setMinimize(true);
			} else {
				mBigVideo.setMinimize(true);
			}
			mMinimizeBtn.setBackgroundResource(R.drawable.tk_local_minisize_open);

			LayoutParams params = (LayoutParams) mMinimizeBtn.getLayoutParams();
			params.width = mMinimizeBigIconWidth;
			params.height = mMinimizeBigIconHeight;
			mMinimizeBtn.setLayoutParams(params);

			params = (LayoutParams) mSmallVideoContainer.getLayoutParams();
			params.width = mMinimizeBigIconWidth;
			params.height = mMinimizeBigIconHeight;
			params.addRule(ALIGN_PARENT_BOTTOM);
			params.addRule(ALIGN_PARENT_RIGHT);
			mSmallVideoContainer.setLayoutParams(params);
		} else {
			TalkManager.getInstance().postTalkEvent(13, null);
			if (mSmallVideoLocal) {
				mSmallVideo.setMinimize(false);
			} else {
				mBigVideo.setMinimize(false);
				// On restore, the remote view in the small pane gets its type again and is raised
				// back into the overlay layer.
				mBigVideo.setVideoType(2);
				mBigVideo.getSurface().setZOrderMediaOverlay(true);
			}
			mMinimizeBtn.setBackgroundResource(R.drawable.tk_local_minisize_close);

			LayoutParams params = (LayoutParams) mMinimizeBtn.getLayoutParams();
			params.width = mMinimizeSmallIconWidth;
			params.height = mMinimizeSmallIconHeight;
			mMinimizeBtn.setLayoutParams(params);

			// Restoring takes the size from the stored video dimensions, not from the earlier
			// layout params.
			resetSmallVideoContainerSize();
		}

		mSmallVideo.requestLayout();
		mBigVideo.requestLayout();

		// The listener hears about every change, including repeated calls that keep the same
		// state.
		if (mOnSmallVideoHiddenListner != null) {
			mOnSmallVideoHiddenListner.onSmallVideoMinimizeChange(mIsSmallVideoMinimize);
		}
	}

	/**
	 * On regaining focus, dimensions are reloaded and, unless minimized, the margins are clamped
	 * so the container fits: width 400, right margin 800 in a 1080 px view becomes a margin of
	 * 680. A container wider than the view gets a negative margin.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			updateStyleDimens();
			if (!mIsSmallVideoMinimize) {
				YLog.i(TAG, "SmallVideoContainer setLayout");
				resetSmallVideoContainerSize();
				LayoutParams params = (LayoutParams) mSmallVideoContainer.getLayoutParams();
				if (params.width + params.rightMargin > getWidth()) {
					params.rightMargin = getWidth() - params.width;
				}
				if (params.height + params.bottomMargin > getHeight()) {
					params.bottomMargin = getHeight() - params.height;
				}
				mSmallVideoContainer.setLayoutParams(params);
			}
		}
	}

	/**
	 * Acts only when orientation really changes, because sizes and the icon margins depend on it;
	 * the clamping matches onWindowFocusChanged.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mScreenOrientation != newConfig.orientation) {
			mScreenOrientation = newConfig.orientation;
			updateStyleDimens();
			resetSmallVideoContainerSize();
			LayoutParams params = (LayoutParams) mSmallVideoContainer.getLayoutParams();
			if (params.width + params.rightMargin > getWidth()) {
				params.rightMargin = getWidth() - params.width;
			}
			if (params.height + params.bottomMargin > getHeight()) {
				params.bottomMargin = getHeight() - params.height;
			}
			mSmallVideoContainer.setLayoutParams(params);

			updateAllBigIconLP();
			updateAllSmallIconLP();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		CallManager.getInstance().registerCameraStateListener(this);
		// Passing this view's handler has callbacks delivered on its thread; the matching
		// unregistration happens on detach.
		CallManager.getInstance().registerCallListener(mCallLsnr, this.getHandler());
		updateIcons();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		CallManager.getInstance().unregisterCameraStateListener(this);
		CallManager.getInstance().unregisterCallListener(mCallLsnr);
	}

	@Override
	public void onClick(View v) {
		if (v == mSmallVideoContainer) {
			onClickSmallVideo();
		}
	}

	/**
	 * Returning true consumes the long press, so no click, and so no swap, follows it.
	 */
	@Override
	public boolean onLongClick(View v) {
		return true;
	}

	/**
	 * Swaps the two panes. A new RemoteVideoView is created on every swap and the old reference is
	 * dropped. The view moved into the small container is added at index 0 so it stays under the
	 * placeholder, border, icons and button, and only it gets the media-overlay z-order. Zoom is
	 * reset first so the new big view starts unscaled.
	 */
	private void onClickSmallVideo() {
		YLog.i(TAG, "onClickSmallVideo " + mSmallVideoLocal);

		TalkManager.getInstance().postTalkEvent(19, null);

		mSmallVideoLocal = !mSmallVideoLocal;
		mSmallVideo.setVisibility(View.VISIBLE);

		mBigVideoContainer.scale(0f);

		LayoutParams params;
		if (mSmallVideoLocal) {
			mSmallVideoContainer.removeView(mBigVideo);
			mBigVideoContainer.removeView(mSmallVideo);
			mBigVideo = new RemoteVideoView(getContext(), null);
			mBigVideo.setVideoType(2);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mSmallVideo.getSurface().setZOrderMediaOverlay(true);
			mBigVideo.getSurface().setZOrderMediaOverlay(false);
			mSmallVideoContainer.addView(mSmallVideo, 0, params);
			mBigVideoContainer.addZoomView(mBigVideo);
		} else {
			mSmallVideoContainer.removeView(mSmallVideo);
			mBigVideoContainer.removeView(mBigVideo);
			mBigVideo = new RemoteVideoView(getContext(), null);
			mBigVideo.setVideoType(2);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mSmallVideo.getSurface().setZOrderMediaOverlay(false);
			mBigVideo.getSurface().setZOrderMediaOverlay(true);
			mSmallVideoContainer.addView(mBigVideo, 0, params);
			mBigVideoContainer.addZoomView(mSmallVideo);
		}

		// The small container's size depends on which view it holds, so it is recomputed after the
		// swap.
		updateStyleDimens();
		resetSmallVideoContainerSize();

		updateIcons();

	}

	public void resetBigVideoScale() {
		if (mBigVideoContainer != null) {
			mBigVideoContainer.scale(0);
		}
	}

	private boolean isPortrait() {
		return mScreenOrientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Minimized uses the big icon size; local video puts the shorter side horizontally in portrait
	 * and vertically in landscape; remote uses its computed size directly. Returns early if the
	 * container has not been built yet.
	 */
	private void resetSmallVideoContainerSize() {
		int smallWidth = 0;
		int smallHeight = 0;
		if (mIsSmallVideoMinimize) {
			smallWidth = mMinimizeBigIconWidth;
			smallHeight = mMinimizeBigIconHeight;

		} else if (mSmallVideoLocal) {
			if (isPortrait()) {
				smallWidth = Math.min(mSmallLocalVideoHeight, mSmallLocalVideoWidth);
				smallHeight = Math.max(mSmallLocalVideoHeight, mSmallLocalVideoWidth);
			} else {
				smallWidth = Math.max(mSmallLocalVideoHeight, mSmallLocalVideoWidth);
				smallHeight = Math.min(mSmallLocalVideoHeight, mSmallLocalVideoWidth);
			}
		} else {
			smallWidth = mSmallRemoteVideoWidth;
			smallHeight = mSmallRemoteVideoHeight;
		}

		if (mSmallVideoContainer == null) {
			return;
		}
		LayoutParams params = (LayoutParams) mSmallVideoContainer.getLayoutParams();
		params.width = smallWidth;
		params.height = smallHeight;
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(ALIGN_PARENT_RIGHT);
		mSmallVideoContainer.setLayoutParams(params);
	}

	@Override
	public void setMute(boolean bMute) {
		mMute = bMute;
		updateIcons();
	}

	@Override
	public void setVolumnMute(boolean bMute) {
		mVolumnMute = bMute;
		updateIcons();
	}

	private int lastChange = 0;

	@Override
	public void setVideoMarginBottom(int left, int top, int right, int bottom) {
		LayoutParams lp = (LayoutParams) mSmallVideoContainer.getLayoutParams();
		lp.bottomMargin = bottom;
		lp.topMargin = top;
		lp.rightMargin = right;
		if (lastChange == 0)
			lastChange = -1;
		else
			lastChange = 0;
		// Alternating keeps consecutive calls with the same arguments from producing identical
		// params.
		lp.leftMargin = left + lastChange;// alternates the left margin by one pixel on every call
		mSmallVideoContainer.setLayoutParams(lp);
		// Told after the move so the local surface's window follows the container.
		mSmallVideo.updateWindow();
	}

	@Override
	public void setSmallVideoMinizimeLsnr(AudioVideoLayer.OnSmallVideoHiddenListner listner) {

		mOnSmallVideoHiddenListner = listner;
	}

	@Override
	public void setStopMyVideo(boolean stop) {
		mStopVideo = stop;
		updateIcons();
	}

	public boolean isVolumnAdjustEnabled() {
		// 只有未进行过缩放且只能单指在view上才可以调节音量
		return mBigVideoContainer.getScale() <= 1 && mBigVideoContainer.isSingleFinger();
	}

	private boolean mAdjustingVolumn;

	public void setAdjustingVolumn(boolean adjustingVolumn) {
		if (mAdjustingVolumn != adjustingVolumn) {
			mAdjustingVolumn = adjustingVolumn;
			updateIcons();
		}
	}

	public void resetBigVideoType() {
		if (mBigVideo != null) {
			// Re-applies the view's current type unchanged.
			mBigVideo.setVideoType(mBigVideo.getVideoType());
		}
	}

	public void resetLocalVideo() {
		if (mSmallVideo != null) {
			mSmallVideo.resetVideoType();
		}
	}

	public boolean isSingleFinger() {
		return mBigVideoContainer.isSingleFinger();
	}

	@Override
	public void onZoomMax() {
		ToastUtil.toast(getContext(), R.string.tk_zoom_max);
	}

	@Override
	public void onZoomMin() {
		ToastUtil.toast(getContext(), R.string.tk_zoom_min);
	}

	public void onHoldByHim(boolean holdByHim) {
		updateIcons();
	}

	public void onMuteByHim(boolean muteByHim) {
		updateIcons();
	}

	/**
	 * In a meeting the mute icon follows server or meeting mute and is suppressed while the volume
	 * is being adjusted; otherwise it follows mMute. The branch on mSmallVideoLocal places each
	 * icon on the pane that shows the matching video.
	 */
	public void updateIcons() {
		mCameraAvailable = CallManager.getInstance().isCameraAvailable();
		// isMuteByHim drives the big mute icon when local video is small, and the small one after
		// a swap.
		boolean mHoldByMe = CallManager.getInstance().isMuteByHim();
		YLog.i(TAG, "updateIcons mCameraAvailable " + mCameraAvailable + " stopVideo " + mStopVideo);
		boolean mute = false;
		if (CallManager.getInstance().isMeeting()) {
			mute = (CallManager.getInstance().isMuteByServer() || CallManager.getInstance().isMuteInMeeting());
			if (mAdjustingVolumn) {
				mute = false;
			}
		} else {
			mute = mMute;
		}
		if (mSmallVideoLocal) {
			mBigMuteIcon.setVisibility((mHoldByMe && !mAdjustingVolumn) ? VISIBLE : GONE);
			mBigStopVideoIcon.setVisibility(GONE);
			mBigNoVideoView.setVisibility(GONE);
			mBigVideoContainer.setVisibility(VISIBLE);
			mBigVolumnMuteIcon.setVisibility(GONE);

			mSmallMuteIcon.setVisibility((mute && !mIsSmallVideoMinimize) ? VISIBLE : GONE);
			mSmallStopVideoIcon.setVisibility(GONE);
			// The small placeholder shows only when not minimized and video is stopped or the
			// camera is unavailable.
			mSmallNoVideoView.setVisibility(((!mStopVideo && mCameraAvailable) || mIsSmallVideoMinimize) ? GONE : VISIBLE);

			// From API 26 the local view is resized rather than hidden; restoring it also resets
			// the container size.
			if (Build.VERSION.SDK_INT >= 26) {
				if (!mStopVideo || mIsSmallVideoMinimize) {
					LayoutParams params = (LayoutParams) mSmallVideo.getLayoutParams();
					params.width = LayoutParams.MATCH_PARENT;
					params.height = LayoutParams.MATCH_PARENT;
					mSmallVideo.setLayoutParams(params);
					resetSmallVideoContainerSize();
				} else {
					// shrink the local video to a tiny size instead of hiding it
					LayoutParams params = (LayoutParams) mSmallVideo.getLayoutParams();
					params.width = 2;
					params.height = 2;
					mSmallVideo.setLayoutParams(params);
				}
			} else {
				// Below API 26 a stopped local video is made INVISIBLE, which keeps its layout
				// space.
				mSmallVideo.setVisibility((mStopVideo && !mIsSmallVideoMinimize) ? INVISIBLE : VISIBLE);
			}

			mSmallVolumnMuteIcon.setVisibility((mVolumnMute && !mIsSmallVideoMinimize) ? VISIBLE : GONE);
		} else {
			mSmallMuteIcon.setVisibility((mHoldByMe && !mIsSmallVideoMinimize) ? VISIBLE : GONE);
			mSmallStopVideoIcon.setVisibility(GONE);
			mSmallNoVideoView.setVisibility(GONE);
			mSmallVideo.setVisibility((mStopVideo && !mIsSmallVideoMinimize) ? INVISIBLE : VISIBLE);
			mSmallVolumnMuteIcon.setVisibility(GONE);

			mBigMuteIcon.setVisibility(mute ? VISIBLE : GONE);
			mBigStopVideoIcon.setVisibility(GONE);
			mBigNoVideoView.setVisibility((!mStopVideo && mCameraAvailable) ? GONE : VISIBLE);
			mBigVideoContainer.setVisibility(mStopVideo ? INVISIBLE : VISIBLE);
			mBigVolumnMuteIcon.setVisibility((mVolumnMute && !mAdjustingVolumn) ? VISIBLE : GONE);
		}
	}

	@Override
	public void onCameraStateChanged(final boolean available) {
		post(new Runnable() {

			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= 19) {
					if (DoubleVideoView.this.isAttachedToWindow()) {
						setLocalVideoCameraException(available);
					}
				} else {
					setLocalVideoCameraException(available);
				}

			}
		});
	}

	protected void setLocalVideoCameraException(boolean available) {
		YLog.i(TAG, "setLocalVideoCameraException " + available);
		mCameraAvailable = available;
		updateIcons();
	}

	/**
	 * Each visible child is placed from the RelativeLayout.LayoutParams fields named mLeft, mTop,
	 * mRight and mBottom, read by reflection from the params' own class. A missing field, or an
	 * exception while reading, leaves that edge at 0 and logs the message.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = this.getChildAt(i);

			if (view.getVisibility() != GONE) {
				if (!mIsSmallVideoVisible && view.equals(mSmallVideoContainer)) {
					int smallLeft = -mSmallVideoContainer.getMeasuredWidth();
					int smallTop = -mSmallVideoContainer.getMeasuredHeight();
					mSmallVideoContainer.layout(smallLeft, smallTop, 0, 0);
				} else {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
					Field[] fs = params.getClass().getDeclaredFields();
					Field.setAccessible(fs, true);

					int left = 0;
					int top = 0;
					int right = 0;
					int bottom = 0;
					try {
						for (int index = 0; index < fs.length; index++) {
							YLog.e(TAG, fs[index].getName());
							if ("mLeft".equals(fs[index].getName())) {
								left = fs[index].getInt(params);
							} else if ("mTop".equals(fs[index].getName())) {
								top = fs[index].getInt(params);
							} else if ("mRight".equals(fs[index].getName())) {
								right = fs[index].getInt(params);
							}
							if ("mBottom".equals(fs[index].getName())) {
								bottom = fs[index].getInt(params);
							}
						}
					} catch (Exception e) {
						YLog.e(TAG, e.getMessage());
					}
					view.layout(left, top, right, bottom);
				}
			}
		}

	}

	/**
	 * The parameter means visible, so true restores and false minimizes.
	 */
	public void setSmallVideoMinimize(boolean visible) {
		mIsSmallVideoMinimize = !visible;
		updateSmalVideoSize();
	}

	public void setSmallVideoVisible(boolean visible) {
		mIsSmallVideoVisible = visible;
		requestLayout();
	}

	public boolean isSmallVideoLocal() {
		return mSmallVideoLocal;
	}

	/**
	 * A swap happens only when the requested placement differs, so repeated calls are harmless.
	 */
	public void setSmallVideoLocal(boolean local) {
		if (mSmallVideoLocal != local) {
			onClickSmallVideo();
		}
	}

	/**
	 * The rectangle is in this view's coordinates, and the event's x and y are taken as relative
	 * to the view that received it.
	 */
	public boolean isInDragTargetRect(MotionEvent event) {
		if (mSmallVideoContainer == null) {
			return false;
		}
		Rect inDragTargetRect = new Rect(mSmallVideoContainer.getLeft(), mSmallVideoContainer.getTop(),
				mSmallVideoContainer.getRight(), mSmallVideoContainer.getBottom());
		return inDragTargetRect.contains((int) event.getX(), (int) event.getY());
	}

	@Override
	public void onCompleteLocalVideoEnable(boolean allowed) {

	}

	public void lockLayer(boolean lock) {
		mSmallVideo.lockLayer(lock);
	}

	/**
	 * Each line is drawn half a stroke in from the edge, so the 1 dp stroke lies inside the
	 * bounds; with a 3 px stroke, integer division gives an inset of 1.
	 */
	static class BoarderView extends View {
		private int mBoarderWidth = DisplayUtils.dip2px(getContext(), 1);
		private Paint mPaint = new Paint();

		public BoarderView(Context context) {
			super(context);
			mPaint.setColor(Color.BLACK);
			mPaint.setStrokeWidth(mBoarderWidth);
			setBackgroundColor(Color.TRANSPARENT);
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawLine(0, mBoarderWidth / 2, getWidth(), mBoarderWidth / 2, mPaint);
			canvas.drawLine(0, getHeight() - mBoarderWidth / 2, getWidth(), getHeight() - mBoarderWidth / 2, mPaint);
			canvas.drawLine(mBoarderWidth / 2, 0, mBoarderWidth / 2, getHeight(), mPaint);
			canvas.drawLine(getWidth() - mBoarderWidth / 2, 0, getWidth() - mBoarderWidth / 2, getHeight(), mPaint);
		}
	}

	/**
	 * Black placeholder with a centered image scaled to fit inside half the view's width and
	 * height.
	 */
	static class NoVideoView extends View {

		private static final float RATIO = 0.5f;

		/**
		 * Static, so the image is decoded once and shared by every instance, including the small
		 * and big placeholders.
		 */
		private static Bitmap mBitmap;

		public NoVideoView(Context context) {
			super(context);
			if (mBitmap == null) {
				mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tk_no_video_head);
			}
			setBackgroundColor(Color.BLACK);
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int containerWidth = (int) (getWidth() * RATIO);
			int containterHeight = (int) (getHeight() * RATIO);
			float bitmapRatio = mBitmap.getWidth() * 1.0f / mBitmap.getHeight();
			// Fit the limiting side: a 400×300 view gives a 200×150 box; a square image (ratio 1 ≤
			// 1.333) keeps height 150, so width becomes 150, drawn at left 125, top 75.
			if (bitmapRatio > getWidth() * 1.0f / getHeight()) {
				containterHeight = (int) (containerWidth / bitmapRatio);
			} else {
				containerWidth = (int) (containterHeight * bitmapRatio);
			}
			int left = (getWidth() - containerWidth) / 2;
			int top = (getHeight() - containterHeight) / 2;
			Rect rect = new Rect(left, top, containerWidth + left, containterHeight + top);
			canvas.drawBitmap(mBitmap, null, rect, null);
		}
	}
}
