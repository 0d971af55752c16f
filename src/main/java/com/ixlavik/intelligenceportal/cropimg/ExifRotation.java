package com.ixlavik.intelligenceportal.cropimg;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/** How far a photo must be turned to stand upright, from the orientation its camera recorded. */
public final class ExifRotation {
	public static int getRotationDegree(File file) {
		try {
			int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Mirrored orientations also give 0, so such photos are not flipped.
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
