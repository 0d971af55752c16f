package com.gardetia.smartcity.activities.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The user's real-name information, opened from the "my" tab and the settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class UserInfoActivityTest {

    /** The saved user stays with the store's first Context: the next test must not find it. */
    @After
    public void forgetTheUser() {
        UserPrefs.instance = null;
    }

    /**
     * The fields are saved before the screen is built because it reads them while being created.
     * Each call overwrites the same keys, so a later call replaces the earlier user.
     */
    private static UserInfoActivity open(String idCard, String isPm) {
        UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.save("user_name", "张三");
        prefs.save("user_phone", "13800000000");
        prefs.save("user_idcard", idCard);
        prefs.save("user_isPm", isPm);
        prefs.save("user_workUnit", "市政府");
        return Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup().get();
    }

    private static String text(UserInfoActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredUserWithTheIdCardMasked() {
        UserInfoActivity s = open("370102199001011234", "0");
        assertEquals("实名信息", text(s, R.id.text_title));
        assertEquals("张三", text(s, R.id.tv_name));
        assertEquals("13800000000", text(s, R.id.tv_phone));
        // An 18-digit id keeps its first and last digit, with 16 stars between them.
        assertEquals("3****************4", text(s, R.id.tv_idcard));
        // An isPm of "0" hides the party row.
        assertEquals(View.GONE, s.findViewById(R.id.lin_isPm).getVisibility());
    }

    @Test
    public void masksFifteenDigitIdsKeepsOtherLengthsAndShowsPartyInfo() {
        // A 15-digit id is masked the same way, with 13 stars. A length that is neither 15 nor 18,
        // such as "12345", is shown unmasked.
        assertEquals("1*************5", text(open("110101900101005", "1"), R.id.tv_idcard));
        UserInfoActivity s = open("12345", "1");
        assertEquals("12345", text(s, R.id.tv_idcard));
        // An isPm of "1" shows the party row together with the work unit.
        assertEquals(View.VISIBLE, s.findViewById(R.id.lin_isPm).getVisibility());
        assertEquals("市政府", text(s, R.id.tv_workUnit));
    }
}
