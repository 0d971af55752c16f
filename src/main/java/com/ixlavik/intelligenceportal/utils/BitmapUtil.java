package com.ixlavik.intelligenceportal.utils;

import android.graphics.Bitmap;

/** Round (avatar) bitmaps; CircleImageUtil does the work. */
public final class BitmapUtil {
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		return CircleImageUtil.toCircle(bitmap);
	}
}
