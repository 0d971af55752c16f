package com.gardetia.smartcity.activities.tbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web test screen (module key ha_city_tbs): a list of test files, each opened by URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class TestTbsActivityTest {

    @Test
    public void tappingAFileOpensItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestTbsActivity.class);
        intent.putExtra("title", "TBS");
        intent.putExtra("key", "ha_city_tbs");
        TestTbsActivity s = Robolectric.buildActivity(TestTbsActivity.class, intent).setup().get();
        ListView list = (ListView) s.findViewById(R.id.lv_tbs);
        // The list holds six fixed test files, and row 3 is test.pdf.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("test.pdf", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_drugs))
                .getText().toString());

        // Tapping a row starts FileDisplayActivity with the file's full address under the "url"
        // extra.
        shadowOf(list).performItemClick(3);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://files.example/colligate/file/test.pdf", next.getStringExtra("url"));

        // The started intent is opened as it is, to check that the display screen titles itself
        // "测试" and loads that same address into its WebView.
        FileDisplayActivity file = Robolectric.buildActivity(FileDisplayActivity.class, next).setup().get();
        assertEquals("测试", ((TextView) file.findViewById(R.id.text_title)).getText().toString());
        assertEquals("http://files.example/colligate/file/test.pdf",
                shadowOf((WebView) file.findViewById(R.id.filedisplay_webview)).getLastLoadedUrl());
    }
}
