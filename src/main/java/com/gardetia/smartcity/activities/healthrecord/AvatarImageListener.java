/*
 * Receives the avatar image requested by HealthHomeActivity through Volley's ImageLoader. When a
 * bitmap arrives, it cuts it to a circle and shows it in that activity's head image view. Load
 * errors are ignored.
 */
package com.gardetia.smartcity.activities.healthrecord;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.utils.CircleImageUtil;

/** 头像 */
final class AvatarImageListener implements ImageLoader.ImageListener {
	
	/** 所在的Activity */
	private final HealthHomeActivity	activity;

	AvatarImageListener(HealthHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
	}

	@Override
	public final void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
		// ImageLoader can call onResponse before the bitmap is ready (an immediate callback), so
		// only a real bitmap replaces the image.
		if (container.getBitmap() != null) {
			activity.headImage.setImageBitmap(CircleImageUtil.toCircle(container.getBitmap()));
		}
	}

}
