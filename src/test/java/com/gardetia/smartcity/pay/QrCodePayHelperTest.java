package com.gardetia.smartcity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.unifypay.UnifyPayInterface;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.selrotra.bspaymentplaformsdk.activity.BsCoalesceQrCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class QrCodePayHelperTest {

    @Test
    public void qrPayOpensThePayCodeScreenForTheSignedInUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored openid is what the pay code screen gets as its token.
        UserPrefs.getInstance(activity).save("user_openid", "open-9");

        QrCodePayHelper.startQrPay(activity);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BsCoalesceQrCodeActivity.class.getName(), started.getComponent().getClassName());
        // The openid travels as the "qrcodeToken" extra.
        assertEquals("open-9", started.getStringExtra("qrcodeToken"));
    }

    @Test
    public void unifiedPayHandsOnToThePayClientsAndReportsWhatTheyCannotDo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] result = new String[2];
        // Quick pay can't be done here, so the callback gets 9999 right away with the generic
        // error message.
        UnifyPayInterface.payCloud(activity, UnifyPayInterface.TYPE_CLOUD_QUICK_PAY, "{\"tn\":\"1\"}",
                (code, msg) -> { result[0] = code; result[1] = msg; });
        assertEquals("9999", result[0]);
        assertEquals("其他支付错误", result[1]);

        // Reset so that only this second call can set result[0].
        result[0] = null;
        UnifyPayInterface.payCloud(activity, UnifyPayInterface.TYPE_WEIXIN, "{\"appPayRequest\":{}}",
                (code, msg) -> result[0] = code);
        // For this type the callback isn't called during payCloud, so result[0] stays null.
        assertNull("the WeChat client takes the request and answers nothing: no payment", result[0]);
        // "1000" doesn't count as a success code.
        assertEquals(false, UnifyPayInterface.isSuccess("1000"));
    }
}
