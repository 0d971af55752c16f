package com.ixlavik.intelligenceportal.activity.newregister;

import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.module;
import static com.ixlavik.intelligenceportal.activity.newregister.RegisterTesting.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.common.CityTesting;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** UnionPay's web registration, opened by the identity form once the bank record is made. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class RegisterUnionPayWebActivityTest {

    /**
     * moduleCache is static, so it is cleared and bank_url is set again before every test.
     */
    @Before
    public void configure() {
        IpApplication.moduleCache.clear();
        module("bank_url", null, "https://portal.example:13002/onlineRna/toRna.do");
    }

    @After
    public void finish() throws Exception {
        CityTesting.finishRequests();
        IpApplication.moduleCache.clear();
    }

    /**
     * The extras are the ones the identity form passes. The title is asserted here so every test
     * starts from a built page.
     */
    private static RegisterUnionPayWebActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterUnionPayWebActivity.class);
        intent.putExtra("register_type", 13);
        intent.putExtra("register_tel", "18612345678");
        intent.putExtra("register_bind_type", "13");
        intent.putExtra("retParam", "merId=1&orderId=2");
        intent.putExtra("partnerFlowNo", "F-1");
        intent.putExtra("edit_unionpay_name", "张三");
        intent.putExtra("edit_unionpay_tel", "18612345678");
        intent.putExtra("edit_unionpay_idnum", "32010219900101123X");
        intent.putExtra("nfctype", 0);
        RegisterUnionPayWebActivity page = Robolectric.buildActivity(RegisterUnionPayWebActivity.class, intent)
                .setup().get();
        assertEquals("银联实名认证", text(page, R.id.text_title));
        return page;
    }

    /**
     * The page registers its bridge under the JavaScript name "android". Renaming it there breaks
     * both tests.
     */
    private static RegisterUnionPayWebActivity.RnaCallbackBridge bridge(RegisterUnionPayWebActivity page) {
        return (RegisterUnionPayWebActivity.RnaCallbackBridge) shadowOf((WebView) page.findViewById(R.id.webView))
                .getJavascriptInterface("android");
    }

    @Test
    public void passedCheckOpensThePasswordStep() {
        RegisterUnionPayWebActivity page = open();
        // The argument is a JSON object wrapped as a JSON string, with outer quotes and escaped
        // inner quotes. authStatus 1 moves on to the password step.
        bridge(page).rnaRespCallBack("\"{\\\"authStatus\\\":1,\\\"resultMsg\\\":\\\"认证成功\\\"}\"");
        Intent fourth = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterOnLineFourthActivity.class.getName(), fourth.getComponent().getClassName());
        assertEquals(13, fourth.getIntExtra("register_type", -1));
        // partnerFlowNo is passed through unchanged to the next step.
        assertEquals("F-1", fourth.getStringExtra("partnerFlowNo"));
    }

    @Test
    public void failedCheckShowsTheBanksReason() {
        // authStatus 0 shows the resultMsg text as a toast and starts nothing.
        bridge(open()).rnaRespCallBack("\"{\\\"authStatus\\\":0,\\\"resultMsg\\\":\\\"卡号与身份信息不符\\\"}\"");
        assertEquals("卡号与身份信息不符", ShadowToast.getTextOfLatestToast());
    }
}
