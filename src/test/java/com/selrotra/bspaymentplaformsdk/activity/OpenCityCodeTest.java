package com.selrotra.bspaymentplaformsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gardetia.smartcity.testing.LocalServer;
import com.selrotra.bspaymentplaformsdk.PayTesting;
import com.selrotra.bspaymentplaformsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenCityCodeTest {

    static {
        PayTesting.pointBackendAtThisMachine();
    }

    @Test
    public void agreementGoesOnOnlyWhenAgreed() {
        BsNoGrantCodeHintActivity hint = Robolectric.buildActivity(BsNoGrantCodeHintActivity.class).setup().get();
        hint.findViewById(R.id.bt_bs_open_city_code).performClick();
        Intent toAgreement = shadowOf(hint).getNextStartedActivity();
        assertEquals(BsGrantCodeAgreementActivity.class.getName(), toAgreement.getComponent().getClassName());

        BsGrantCodeAgreementActivity agreement = Robolectric.buildActivity(BsGrantCodeAgreementActivity.class, toAgreement).setup().get();
        Button sure = (Button) agreement.findViewById(R.id.bt_open_city_code_sure);
        // With the box unchecked, a toast is shown and no screen starts.
        sure.performClick();
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertEquals(null, shadowOf(agreement).getNextStartedActivity());

        ((CheckBox) agreement.findViewById(R.id.cb_bs_open_city_code)).setChecked(true);
        sure.performClick();
        assertEquals(BsOpenCityCodeActivity.class.getName(),
                shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingShowsTheMemberAndOpensTheCode() throws Exception {
        try (LocalServer server = new LocalServer(PayTesting.PORT)) {
            // The auth info fills the form: certType "01" is shown as 身份证, and the phone field is
            // locked.
            server.answer("/member/api/auth/queryAuthInfo", body -> PayTesting.ok(
                    "{\"mobile\":\"13800000000\",\"memberName\":\"张三\",\"certType\":\"01\",\"certNo\":\"110101199001011234\"}"));
            // The bind reply is a bare JSON string, not an object.
            server.answer("/member/payWay/bind", body -> PayTesting.ok("\"success\""));

            BsOpenCityCodeActivity opening = Robolectric.buildActivity(BsOpenCityCodeActivity.class).setup().get();
            EditText phone = (EditText) opening.findViewById(R.id.tv_open_city_code_phone);
            PayTesting.await(() -> phone.getText().length() > 0);
            assertEquals("13800000000", phone.getText().toString());
            assertEquals("张三", ((EditText) opening.findViewById(R.id.tv_open_city_code_name)).getText().toString());
            assertEquals("身份证", ((TextView) opening.findViewById(R.id.tv_open_city_code_certificate)).getText().toString());
            assertFalse(phone.isEnabled());

            opening.findViewById(R.id.bt_open_city_code_sure).performClick();
            PayTesting.await(opening::isFinishing);
            Intent toSuccess = shadowOf(opening).getNextStartedActivity();
            assertEquals(BsOpenCityCodeSuccessActivity.class.getName(), toSuccess.getComponent().getClassName());
            // Request 0 is the auth info query and request 1 is the bind.
            assertTrue(server.requests.get(1).startsWith("POST /member/payWay/bind"));

            BsOpenCityCodeSuccessActivity success = Robolectric.buildActivity(BsOpenCityCodeSuccessActivity.class, toSuccess).setup().get();
            success.findViewById(R.id.bt_bs_open_city_code).performClick();
            assertTrue(success.isFinishing());
        }
    }

    @Test
    public void aRefusedOpeningShowsTheServerNoteAndStays() throws Exception {
        try (LocalServer server = new LocalServer(PayTesting.PORT)) {
            server.answer("/member/api/auth/queryAuthInfo", body -> PayTesting.ok("{\"mobile\":\"13800000000\"}"));
            server.answer("/member/payWay/bind", body -> PayTesting.fail("500", "证件已被使用"));

            BsOpenCityCodeActivity opening = Robolectric.buildActivity(BsOpenCityCodeActivity.class).setup().get();
            // Waits for the info query, so the tap is answered by the failing bind.
            PayTesting.await(() -> server.requests.size() == 1);
            opening.findViewById(R.id.bt_open_city_code_sure).performClick();
            PayTesting.await(() -> "证件已被使用".equals(ShadowToast.getTextOfLatestToast()));
            // A refused bind only shows a toast; the screen stays open for another try.
            assertFalse(opening.isFinishing());
            assertNotNull(opening.findViewById(R.id.tv_open_city_code_phone));
        }
    }
}
