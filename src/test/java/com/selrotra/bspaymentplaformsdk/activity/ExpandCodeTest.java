package com.selrotra.bspaymentplaformsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpandCodeTest {

    static Intent intent(Class<?> screen, String content) {
        // Both expanded screens read the code from the extra bankCodeContent.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bankCodeContent", content);
    }

    @Test
    public void expandedBarCodeShowsTheCodeInGroupsOfFourAndClosesOnTap() {
        BsExpandBarCodeActivity screen = Robolectric.buildActivity(BsExpandBarCodeActivity.class,
                intent(BsExpandBarCodeActivity.class, "281234567890123456")).setup().get();
        ImageView image = (ImageView) screen.findViewById(R.id.img_bs_expand_code);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The bar code is drawn 1200 pixels wide.
        assertEquals(1200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // 18 digits are shown in groups of four with two spaces between them; the last group holds
        // the two that are left.
        assertEquals("2812  3456  7890  1234  56", ((TextView) screen.findViewById(R.id.tv_bs_expand_code)).getText().toString());
        screen.findViewById(R.id.ly_bs_expand_code).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCodeOfSixteenDigitsOrLessIsNotDrawnAsABarCode() {
        BsExpandBarCodeActivity screen = Robolectric.buildActivity(BsExpandBarCodeActivity.class,
                intent(BsExpandBarCodeActivity.class, "2812345678901234")).setup().get();
        assertNull(((ImageView) screen.findViewById(R.id.img_bs_expand_code)).getDrawable());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_bs_expand_code)).getText().toString());
    }

    @Test
    public void expandedQrCodeShowsTheCodeAndClosesOnTap() {
        BsExpandQrCodeActivity screen = Robolectric.buildActivity(BsExpandQrCodeActivity.class,
                intent(BsExpandQrCodeActivity.class, "281234567890123456")).setup().get();
        assertTrue(((ImageView) screen.findViewById(R.id.img_bs_expand_qrcode)).getDrawable() instanceof BitmapDrawable);
        screen.findViewById(R.id.ly_bs_expand_code).performClick();
        assertTrue(screen.isFinishing());
    }
}
