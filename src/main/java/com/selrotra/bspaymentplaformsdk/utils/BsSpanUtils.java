/*
 * Provides a TypefaceSpan subclass that applies a Typeface object rather than a family name.
 * Drawing and measuring both go through applyTypeface, so the measured width matches the drawn
 * text.
 */
package com.selrotra.bspaymentplaformsdk.utils;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class BsSpanUtils {

    private static final String lineSeparator = System.getProperty("line.separator");

    @SuppressLint("ParcelCreator")
    static class CustomTypefaceSpan extends TypefaceSpan {
        private Typeface typeface;

        @Override
        public void updateDrawState(TextPaint ds) {
            applyTypeface(ds, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, typeface);
        }

        /**
         * Style bits the paint's current typeface has but tf lacks are simulated: fake bold, and a
         * -0.25 skew for italic. Example: old BOLD_ITALIC (3) with tf BOLD (1) gives fake = 3 & ~1
         * = 2, so only the skew is added. A null tf leaves the paint untouched.
         */
        private static void applyTypeface(Paint paint, Typeface tf) {
            if (tf == null) {
                return;
            }
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }
            int fake = oldStyle & (~tf.getStyle());
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            Shader shader = paint.getShader();
            paint.setTypeface(tf);
        }

        protected CustomTypefaceSpan() {
            // The null family name is not used, because both overridden methods apply the typeface
            // field instead.
            super((String) null);
        }
    }
}
