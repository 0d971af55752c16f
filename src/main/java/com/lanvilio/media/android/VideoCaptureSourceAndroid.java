/*
 * Adapts a VideoCaptureSource for Android cameras: the constructor picks the camera facing from
 * the describe URL, the source is attached later through setVideoCaptureSource, and the capture,
 * preview and orientation calls forward to it, so setVideoCaptureSource must run before any of
 * them.
 */
package com.lanvilio.media.android;

import android.view.SurfaceView;

import com.lanvilio.media.VideoCaptureSource;
import com.lanvilio.media.VideoCaptureSourceFactory;

public class VideoCaptureSourceAndroid
{
	public static final int CAMERA_FACING_BACK = 0;
	public static final int CAMERA_FACING_FRONT = 1;
	public static final int CAMERA_MAX_NUM = 2;
	static final String camera_key_map[] = 
		{
			"Facing back",
			"Facing front"
		};
	
	/**
	 * This stays CAMERA_MAX_NUM when the URL matches neither key, and then
	 * updateCapturedOrientation passes the orientation through unchanged.
	 */
	public int camera_facing = CAMERA_MAX_NUM;		
	VideoCaptureSource cap_source = null;
	
	VideoCaptureSourceAndroid (VideoCaptureSourceFactory.VideoCaptureSourceDescribe describe)
	{
		// The first key the URL contains wins, with back tested before front.
		for (int i = 0; i < CAMERA_MAX_NUM; i++)
		{
			if (describe.url.contains(camera_key_map[i]))
			{
				this.camera_facing = i;
				break;
			}
		}
	}
	
	public final VideoCaptureSource getCaptureSource ()
	{
		return cap_source;
	}
	
	public int startCapture ()
	{
		return this.cap_source.startCapture();
	}
	
	public int stopCapture ()
	{
		return this.cap_source.stopCapture();
	}
	
	public int addPreview (SurfaceView win_handle)
	{
		VideoCaptureSource.RenderWindowWithCoordinate preview_win = new VideoCaptureSource.RenderWindowWithCoordinate();
		preview_win.win_handle = win_handle;
		return this.cap_source.addPreview(preview_win);
	}
	
	public int removePreview (SurfaceView win_handle)
	{
		return this.cap_source.removePreview(win_handle);
	}
	
	public int updateCapturedOrientation (int orientation)
	{
		// combine the requested orientation with the camera's own orientation, depending on facing
		if (camera_facing == CAMERA_FACING_FRONT)
		{
			// The front camera adds the two angles: a sensor orientation of 270 with a requested
			// 90 gives (270+90)%360 = 0.
			orientation = (cap_source.source_describe.capture_cap.orientation + orientation) % 360;
		}
		else if (camera_facing == CAMERA_FACING_BACK)
		{
			// The back camera subtracts, and adding 360 keeps the result non-negative: a sensor
			// orientation of 90 with a requested 270 gives (90-270+360)%360 = 180.
			orientation = ((cap_source.source_describe.capture_cap.orientation - orientation) + 360) % 360;
		}
				
		return this.cap_source.updateCapturedOrientation(orientation);
	}
	
	
	void setVideoCaptureSource (VideoCaptureSource in_source)
	{
		this.cap_source = in_source;
	}
}
