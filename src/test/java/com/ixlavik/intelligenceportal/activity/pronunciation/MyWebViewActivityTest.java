package com.ixlavik.intelligenceportal.activity.pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The plain web screen that the privacy notice opens for its two agreements. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class MyWebViewActivityTest {

    /**
     * The same string is compared with the loaded URL, so both must match exactly.
     */
    private static final String AGREEMENT = "https://api.cityservice.example/ysxy.html";

    /** The intent PrivacyDialogActivity builds for the privacy agreement. */
    private static MyWebViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class);
        intent.putExtra("title", "我的聊城隐私协议");
        intent.putExtra("url", AGREEMENT);
        return Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheAgreementUnderItsTitle() {
        MyWebViewActivity screen = open();
        assertEquals("我的聊城隐私协议", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        assertEquals(AGREEMENT, shadowOf(screen.webView).getLastLoadedUrl());
        // The close control starts hidden and appears only once back has nowhere to go.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.layout_webclose).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.image_fresh).getVisibility());
    }

    @Test
    public void aLinkRightAfterOpeningLoadsInTheSameWindow() {
        MyWebViewActivity screen = open();
        WebView first = screen.webView;
        // Right after opening, the recent click time keeps the link in the current view instead of
        // opening a new window.
        assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "https://api.cityservice.example/more.html"));
        assertEquals(first, screen.webView);
        assertEquals("https://api.cityservice.example/more.html", shadowOf(first).getLastLoadedUrl());
    }

    @Test
    public void aLaterLinkOpensAShownWindowAndBackReturnsToTheFirst() {
        MyWebViewActivity screen = open();
        WebView first = screen.webView;
        // Zeroing the last click time makes the link count as a later one, so it opens a second
        // window.
        screen.lastClickTime = 0;
        shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "https://api.cityservice.example/more.html");
        assertNotSame(first, screen.webView);
        assertEquals(View.VISIBLE, screen.webView.getVisibility());
        assertEquals(View.INVISIBLE, first.getVisibility());
        // Back drops the extra window and shows the first one again, instead of leaving the
        // screen.
        screen.onBackPressed();
        assertEquals(first, screen.webView);
        assertEquals(View.VISIBLE, first.getVisibility());
    }

    @Test
    public void backWithNothingBehindAndTheCloseButtonClose() {
        MyWebViewActivity screen = open();
        // the loaded agreement is the one entry of the real WebView's history
        shadowOf(screen.webView).pushEntryToHistory(AGREEMENT);
        // With only the agreement in history, back cannot go back, so it shows the close control
        // and finishes.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_webclose).getVisibility());
        assertTrue(screen.isFinishing());

        // A fresh screen is needed because the first one is already finishing.
        MyWebViewActivity other = open();
        other.findViewById(R.id.text_webclose).performClick();
        assertTrue(other.isFinishing());
    }
}
