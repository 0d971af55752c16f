package com.gardetia.smartcity.activities.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push message's content, opened the way the home screen opens it for push type "1". */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class PushContentActivityTest {

    @Test
    public void showsTheMessageFieldsAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushContentActivity.class);
        intent.putExtra("t", "停水通知");
        intent.putExtra("ct", "2024-05-01 08:00");
        intent.putExtra("c", "明天上午停水");
        PushContentActivity screen = Robolectric.buildActivity(PushContentActivity.class, intent).setup().get();

        assertEquals("停水通知", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        assertEquals("停水通知", ((TextView) screen.findViewById(R.id.tv_t)).getText().toString());
        assertEquals("2024-05-01 08:00", ((TextView) screen.findViewById(R.id.tv_ct)).getText().toString());
        assertEquals("明天上午停水", ((TextView) screen.findViewById(R.id.tv_c)).getText().toString());

        screen.findViewById(R.id.btn_left).performClick();
        assertTrue(screen.isFinishing());
    }
}
