package com.ixlavik.intelligenceportal.activity.tool.onekeyshare;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/** The share of the portal screens: the same launcher, filled under the portal's names. */
public class ShareParams extends ShareLauncher {
	public final Map<String, Object> extras = new HashMap<String, Object>();
	public boolean showDialog = true;
	public boolean directShare;

	public ShareParams(Handler handler) {
		super(handler);
	}

	public void setPhone(String phone) {
		setAddress(phone);
	}

	public void setImageBitmap(Bitmap bitmap) {
		setImage(bitmap);
	}

	@Override
	public void show(android.content.Context context) {
		// The portal flags overwrite dialogMode and silent on every show, so setting those fields
		// directly has no effect here.
		dialogMode = showDialog;
		silent = directShare;
		super.show(context);
	}
}
