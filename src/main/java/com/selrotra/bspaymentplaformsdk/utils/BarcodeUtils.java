package com.selrotra.bspaymentplaformsdk.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws Code 128 bar codes.
 */
public final class BarcodeUtils {

    public static final class BarcodeOptions {
        public String content;
        public int width;
        public int height;
        public int backgroundColor;
        public int foregroundColor;

        public BarcodeOptions(String content) {
            this.content = content;
        }
    }

    /** The bar code bitmap of the text, or null when it cannot be encoded. */
    public static Bitmap createBarcodeBitmap(String content, int width, int height, int backgroundColor, int foregroundColor) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
