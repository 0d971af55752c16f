package com.selrotra.bspaymentplaformsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.view.ViewGroup;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5Test {

    @Test
    public void webPageScreenLoadsThePageItIsOpenedWith() {
        BsGrantCodeAgreementActivity agreement = Robolectric.buildActivity(BsGrantCodeAgreementActivity.class).setup().get();
        // The URL is stored before the click because the link reads it when tapped.
        AppConfig.getInstance(agreement).put("AGREEMENT_NOTE_URL", "https://localhost:15749/agreement.html");
        agreement.findViewById(R.id.tv_bs_open_city_code_aggrement).performClick();
        Intent page = shadowOf(agreement).getNextStartedActivity();

        BsH5Activity screen = Robolectric.buildActivity(BsH5Activity.class, page).setup().get();
        // The WebView is found as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://localhost:15749/agreement.html", shadowOf(web).getLastLoadedUrl());
    }
}
