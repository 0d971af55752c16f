/*
 * Renders text as a QR code bitmap with ZXing. The content is encoded into a bit matrix with a
 * UTF-8 character set hint, set modules become opaque black and the rest opaque white, and the
 * pixel array is copied into an ARGB_8888 Bitmap. createQrCode uses the 500 by 500 QR_WIDTH and
 * QR_HEIGHT, and createFixedSizeQrCode uses 400 by 400. Both return null for null or empty content
 * or when encoding throws WriterException.
 */
package com.ixlavik.intelligenceportal.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成工具类
 */
public final class QrCodeUtil { 
	/**
	 * ARGB values with alpha 0xff, so both colours are fully opaque.
	 */
	static int BLACK = 0xff000000; 
	static int WHITE = 0xFFFFFFFF; 
	static int QR_WIDTH = 500, QR_HEIGHT = 500; 

	/** 
	 * 生成二维码Bitmap 
	 * @param content 内容 
	 * @return 二维码图片，内容为空时返回null
	 */ 
	public static Bitmap createQrCode(String content) { 
		try { 
			QRCodeWriter writer = new QRCodeWriter(); 
			// The null test comes first so length() is never called on null.
			if (content == null || "".equals(content) || content.length() < 1) { 
				return null; 
			} 

			// 把输入的文本转为二维码 
			BitMatrix martix = writer.encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT); 

			new StringBuilder("").append(martix.getWidth()).append("").append(martix.getHeight()); 

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>(); 

			// The UTF-8 hint makes non-ASCII text such as Chinese encode as UTF-8 bytes in the
			// code.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); 
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints); 
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT]; 
			for (int y = 0; y < QR_HEIGHT; y++) { 
				for (int x = 0; x < QR_WIDTH; x++) { 
					if (bitMatrix.get(x, y)) { 
						// Pixels are stored row by row; for example, x=3, y=2 lands at index
						// 2*500+3 = 1003.
						pixels[y * QR_WIDTH + x] = 0xff000000; 
					} else { 
						pixels[y * QR_WIDTH + x] = 0xFFFFFFFF; 
					} 
				} 
			} 

			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888); 
			// A stride equal to the width matches the row-major layout built above.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT); 
			return bitmap; 
		} catch (WriterException e) { 
			e.printStackTrace(); 
		} 
		return null; 
	} 
	
	/** 
	 * 生成400x400的二维码Bitmap 
	 * @param content 内容 
	 * @return 二维码图片，内容为空时返回null
	 */ 
	public static Bitmap createFixedSizeQrCode(String content) { 
		try { 
			QRCodeWriter writer = new QRCodeWriter(); 
			if (content == null || "".equals(content) || content.length() < 1) { 
				return null; 
			} 

			// 把输入的文本转为二维码 
			BitMatrix martix = writer.encode(content, BarcodeFormat.QR_CODE, 400, 400); 

			new StringBuilder("").append(martix.getWidth()).append("").append(martix.getHeight()); 

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>(); 

			hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); 
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400, hints); 
			// Uses the same steps as createQrCode with a fixed 400 by 400 size, so x=3, y=2 maps
			// to 803.
			int[] pixels = new int[400 * 400]; 
			for (int y = 0; y < 400; y++) { 
				for (int x = 0; x < 400; x++) { 
					if (bitMatrix.get(x, y)) { 
						pixels[y * 400 + x] = 0xff000000; 
					} else { 
						pixels[y * 400 + x] = 0xFFFFFFFF; 
					} 
				} 
			} 

			Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888); 
			bitmap.setPixels(pixels, 0, 400, 0, 0, 400, 400); 
			return bitmap; 
		} catch (WriterException e) { 
			e.printStackTrace(); 
		} 
		return null; 
	} 
}
