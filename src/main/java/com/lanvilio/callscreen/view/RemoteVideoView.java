/*
 * Hosts a RemoteVideoSurface that fills this frame on a black background, and passes the video
 * type through to it. When the minimize flag is set, the next layout pass shifts the surface one
 * screen width to the right and makes the frame transparent. Clearing the flag restores the black
 * background and normal frame layout.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvilio.base.util.DisplayUtils;

public class RemoteVideoView extends FrameLayout {
	public final String TAG = RemoteVideoView.class.getSimpleName();
	
	private boolean mIsMinimize;
	private RemoteVideoSurface mView;
	
	private int mBackground = Color.BLACK;
	
	public RemoteVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIsMinimize = false;

		setBackgroundColor(mBackground);
		mView = new RemoteVideoSurface(context, attrs);
		LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		
        addView(mView, lp);
	}

	public SurfaceView getSurface() {
		return mView;
	}
	
	
	public int getVideoType() {
		return mView.getVideoType();
	}
	
	public void setVideoType(int type) {
		mView.setVideoType(type);
	}

	/**
	 * Only stores the flag, so it takes effect on the next layout pass.
	 */
	public void setMinimize(boolean minimize) {
		mIsMinimize =  minimize;
	}
	
	/**
	 * When minimized, the left and right edges stay shifted once the surface is reached, so the
	 * surface and any child after it move right by the screen width. The background is only set
	 * when it differs, so repeated layout passes do not reset it each time.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mIsMinimize) {
			Point size = DisplayUtils.getScreenSize(getContext());
			int childcount = getChildCount();
			for (int i = 0; i < childcount; i++) {
				View child = getChildAt(i);
				if (child == mView){
					left +=  size.x;
					right += size.x;
				}
				child.layout(left, top,right, bottom);
			}
			
			if (mBackground != Color.TRANSPARENT) {
				mBackground = Color.TRANSPARENT;
				setBackgroundColor(mBackground);
			}
		} else {
			if (mBackground != Color.BLACK) {
				mBackground = Color.BLACK;
				setBackgroundColor(mBackground);
			}
			super.onLayout(changed, left, top, right, bottom);
		}
	}

}
