/*
 * Picks a camera preview size and cuts a rotated crop out of a camera frame. getOptimalPreviewSize
 * works only from its arguments. Both rotate methods read the shared static screenRect and
 * cropRect, so callers must set those before rotating. Each rotate method scales the frame to the
 * screen size with width and height swapped. It then copies the crop area out as raw pixels and
 * writes them into a new bitmap, cropWidth wide and cropHeight tall, turned a quarter turn.
 */
package com.ixlavik.intelligenceportal.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.List;

public final class CameraBitmapUtils {
	/**
	 * Crop area in screen coordinates, read by both rotate methods; it must lie inside screenRect,
	 * or Bitmap.getPixels throws IllegalArgumentException.
	 */
	public static Rect cropRect;
	public static double heightRatio;
	private static Rect tmpRect;
	/**
	 * Screen bounds; before cropping, the frame is scaled to screenRect.height() wide and
	 * screenRect.width() tall.
	 */
	public static Rect screenRect;
	public static double widthRatio;

	/**
	 * contrast preview size then return most proper size
	 * 
	 * @param sizes
	 *            supported preview sizes
	 * @param width
	 *            requested width
	 * @param height
	 *            requested height
	 * @return proper size
	 */
	public static Camera.Size getOptimalPreviewSize(
			List<Camera.Size> sizes, int width, int height) {
		// Requests below 480 by 320 are raised to that size, then both sides are scaled by 1.5;
		// for 720 by 480 the target height is 720 and the target ratio is 1080/720 = 1.5.
		if (height < 320) {
			height = 320;
		}
		if (width < 480) {
			width = 480;
		}
		int expectHeight = (int) (height * 1.5D);
		double exceptRate = (int) (width * 1.5D) / (double) expectHeight;
		Camera.Size size = null;
		// A null list returns null, and an empty list also ends with null because neither loop
		// assigns a size.
		if (sizes == null)
			return null;
		double rateDis = Double.MAX_VALUE;
		double lengDis = Double.MAX_VALUE;
		for (Camera.Size curSize : sizes) {
			// only sizes close to the expected aspect ratio
			double curRate = (double) curSize.width / curSize.height;
			if (Math.abs(curRate - exceptRate) > 0.05)
				continue;
			// closest height among them
			if (Math.abs(curSize.height - expectHeight) < lengDis) {
				size = curSize;
				lengDis = Math.abs(curSize.height - expectHeight);
			}
		}
		if (size == null) {
			// no matching ratio: closest height among all sizes
			for (Camera.Size curSize : sizes) {
				if (Math.abs(curSize.height - expectHeight) < rateDis) {
					size = curSize;
					rateDis = Math.abs(curSize.height - expectHeight);
				}
			}
		}
		return size;
	}

	/**
	 * rotate bitmap to left
	 * 
	 * @param source
	 *            the bitmap which needs to rotate
	 * @return proper bitmap after rotate
	 */
	public static Bitmap rotateBitmapLeft(Bitmap source) {
		int oriWidth = source.getWidth();
		int oriHeight = source.getHeight();
		tmpRect = new Rect();
		tmpRect.left = 0;
		tmpRect.top = 0;
		tmpRect.right = oriWidth;
		tmpRect.bottom = oriHeight;

		int width = cropRect.width();
		int height = cropRect.height();
		// The crop's distance from the right screen edge becomes the y offset in the sideways
		// frame, and its top becomes the x offset, which maps the upright crop onto the swapped
		// frame.
		int rightBound = screenRect.width() - cropRect.width() - cropRect.left;
		int topBound = cropRect.top;

		source = Bitmap.createScaledBitmap(source,
				screenRect.height(), screenRect.width(), true);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int[] oldPixel = new int[width * height];
		int[] newPixel;
		newPixel = new int[width * height];
		// Reads a region cropHeight pixels wide and cropWidth rows tall, with row stride
		// cropHeight, so oldPixel[r * height + c] is row r, column c.
		source.getPixels(oldPixel, 0, height, topBound, rightBound,
				height, width);
		int number = 0;
		for (int rowIndex = 0; rowIndex < width; rowIndex++)
			for (int colIndex = height - 1; colIndex >= 0; colIndex--) {
				number = oldPixel[rowIndex * height + colIndex];
				try {
					// Source row r becomes destination column r, and column c becomes row
					// height-1-c, a counterclockwise turn; with width 2 and height 3, old row 0,
					// column 0 lands at x 0, y 2.
					newPixel[rowIndex + width * (height - colIndex - 1)] = number;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		return Bitmap.createBitmap(newPixel, width, height,
				Bitmap.Config.ARGB_8888);
	}

	/**
	 * rotate bitmap to right
	 * 
	 * @param source
	 *            the bitmap which needs to rotate
	 * @return proper bitmap after rotate
	 */
	public static Bitmap rotateBitmapRight(Bitmap source) {
		int oriWidth = source.getWidth();
		int oriHeight = source.getHeight();
		tmpRect = new Rect();
		tmpRect.left = 0;
		tmpRect.top = 0;
		tmpRect.right = oriWidth;
		tmpRect.bottom = oriHeight;

		int width = cropRect.width();
		int height = cropRect.height();
		int rightBound = screenRect.width() - cropRect.width() - cropRect.left;
		int topBound = cropRect.top;

		source = Bitmap.createScaledBitmap(source,
				screenRect.height(), screenRect.width(), true);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int[] oldPixel = new int[width * height];
		int[] newPixel;
		newPixel = new int[width * height];
		source.getPixels(oldPixel, 0, height, topBound, rightBound,
				height, width);
		int number = 0;
		for (int rowIndex = 0; rowIndex < width; rowIndex++)
			for (int colIndex = 0; colIndex < height; colIndex++) {
				number = oldPixel[rowIndex * height + colIndex];
				try {
					// Destination x is width-1-r and y is c, a clockwise turn; with width 2, old
					// row 0, column 0 lands at x 1, y 0.
					newPixel[(width - rowIndex - 1) + colIndex * width] = number;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		return Bitmap.createBitmap(newPixel, width, height,
				Bitmap.Config.ARGB_8888);
	}
}
