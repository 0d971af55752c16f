package com.gardetia.smartcity.activities.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Web authorisation: lists the permissions a web service asks for and reports the user's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class WebAuthActiviyTest {

    /**
     * Builds the intent a caller would send: name, description and the permission JSON under
     * "authinfo". setup() runs the screen through resume, so the rows already exist when it
     * returns.
     */
    private static WebAuthActiviy open(String authInfo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAuthActiviy.class);
        intent.putExtra("name", "公积金查询");
        intent.putExtra("desp", "个人公积金");
        intent.putExtra("authinfo", authInfo);
        return Robolectric.buildActivity(WebAuthActiviy.class, intent).setup().get();
    }

    @Test
    public void listsOneRowPerPermissionAndConfirmAnswersOk() {
        // Two keys in the JSON give two rows, and the first row shows the first key.
        WebAuthActiviy s = open("{\"姓名\":\"1\",\"身份证号\":\"1\"}");
        assertEquals("公积金查询", ((TextView) s.findViewById(R.id.webauth_name)).getText().toString());
        assertEquals("服务包含：个人公积金", ((TextView) s.findViewById(R.id.webauth_services)).getText().toString());
        LinearLayout rows = (LinearLayout) s.findViewById(R.id.webauth_authcontent);
        assertEquals(2, rows.getChildCount());
        assertEquals("姓名", ((TextView) rows.getChildAt(0).findViewById(R.id.authory_name)).getText().toString());

        s.findViewById(R.id.webauth_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
    }

    @Test
    public void badPayloadLeavesNoRowsAndBackCancels() {
        // A payload that is not JSON must not crash the screen. It only leaves the permission list
        // empty.
        WebAuthActiviy s = open("not json");
        assertEquals(0, ((LinearLayout) s.findViewById(R.id.webauth_authcontent)).getChildCount());
        // Back counts as a refusal, so the caller gets RESULT_CANCELED and the screen finishes.
        s.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
    }
}
