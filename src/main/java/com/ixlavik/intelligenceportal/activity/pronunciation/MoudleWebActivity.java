/*
 * Hosts a web fragment declared in the layout, copies the launching intent's extras into a bundle
 * for that fragment, and sends back presses to it. The fragment is looked up only after
 * setContentView, because it exists only once the layout is inflated.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.os.Bundle;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;

public class MoudleWebActivity extends BaseActivity {
    private MoudleWebFragmentNew moudleWebFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvitity_webview);
        moudleWebFragment = (MoudleWebFragmentNew) getSupportFragmentManager().findFragmentById(
                R.id.webview_fragment);

        Bundle bundle = new Bundle();
        // Appending an empty string turns a missing extra into the text "null" rather than a null
        // reference; the same applies to the three extras below.
        String url = getIntent().getStringExtra("url") + "";
        String moudleName = getIntent().getStringExtra("title") + "";
        String key = getIntent().getStringExtra("key") + "";
        String zn = getIntent().getStringExtra("znmhFlag") + "";
        boolean fromqrcode = getIntent().getBooleanExtra("fromqrcode", false);
        boolean ismsg = getIntent().getBooleanExtra("ismsg", false);
        bundle.putString("url", url);
        bundle.putString("title", moudleName);
        bundle.putString("key", key);
        bundle.putString("znmhFlag", zn);
        bundle.putBoolean("fromqrcode", fromqrcode);
        bundle.putBoolean("ismsg", ismsg);
        moudleWebFragment.initFromArguments(bundle);

    }

    @Override
    public void onBackPressed() {
        // Exceptions from the fragment are printed and swallowed, and the default back handling is
        // never called, so leaving this screen is left to the fragment.
        try {
            moudleWebFragment.handleBackPress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
