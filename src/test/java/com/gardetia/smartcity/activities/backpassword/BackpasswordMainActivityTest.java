package com.gardetia.smartcity.activities.backpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.ixlavik.intelligenceportal.activity.login.BackPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Password recovery's entry screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class BackpasswordMainActivityTest {

    @Test
    public void passwordRowOpensThePasswordResetPhoneRowNothing() {
        BackpasswordMainActivity s = Robolectric.buildActivity(BackpasswordMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BackpasswordMainActivity.class)).setup().get();
        assertEquals("修改密码/手机号", ((TextView) s.findViewById(R.id.zjsy_itemtop_title)).getText().toString());
        // The phone row is clicked first and must start nothing. getNextStartedActivity() consumes
        // what it returns, so checking before the password click keeps the two intents from being
        // confused.
        s.findViewById(R.id.lc_backpassword_modifyphone).performClick();
        assertNull(shadowOf(s).getNextStartedActivity());
        s.findViewById(R.id.lc_backpassword_modifypassword).performClick();
        assertEquals(BackPasswordActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // The top bar's back button finishes the screen.
        s.findViewById(R.id.zjsy_itemtop_back).performClick();
        assertTrue(s.isFinishing());
    }
}
