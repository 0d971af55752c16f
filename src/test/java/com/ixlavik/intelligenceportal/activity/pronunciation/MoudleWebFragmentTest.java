/*
 * Robolectric tests for the web tab fragment. Each test builds a module record from JSON with Gson
 * and registers it in IpApplication.moduleByName under "tab_key". It then hosts the fragment
 * inside a MoudleWebActivity opened on about:blank and reads the URL its WebView last loaded from
 * the shadow. The key given to newInstance must match that map entry, and tearDown removes the
 * entry after each test. Links opened inside the tab are checked to leave through a new
 * MoudleWebActivity carrying the URL, title and key.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.f.a.e.ClinicInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web tab of the portal's home screen (NewMainActivity adds it with newInstance for a known module). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class MoudleWebFragmentTest {

    private MoudleWebActivity host;

    /** As NewMainActivity: the module is known (IpApplication.getModule) and its remark keys the timestamp. */
    private WebView tab(String url) {
        // The JSON sets id, url, remark and flag; id becomes the tab title and url the page the
        // tab loads, with the caller's url pasted into the JSON unescaped.
        ClinicInfo module = new Gson().fromJson("{\"id\":\"办事\",\"url\":\"" + url + "\",\"remark\":\"tabkey12\",\"flag\":\"1\"}", ClinicInfo.class);
        // Registered before the fragment is created so that it can look the module up by the key
        // passed to newInstance.
        IpApplication.moduleByName.put("tab_key", module);
        // The host activity needs a url extra of its own; about:blank keeps its page empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoudleWebActivity.class).putExtra("url", "about:blank");
        host = Robolectric.buildActivity(MoudleWebActivity.class, intent).setup().get();
        MoudleWebFragment tab = MoudleWebFragment.newInstance(module.url, module.id, "tab_key");
        // commitNow attaches the fragment synchronously, so its view exists for the title check
        // and the WebView lookup right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals("办事", ((TextView) tab.getView().findViewById(R.id.text_title)).getText().toString());
        return (WebView) tab.getView().findViewById(R.id.voice_webview);
    }

    @After
    public void tearDown() {
        IpApplication.moduleByName.remove("tab_key");
    }

    @Test
    public void loadsTheTabsUrlWithATimestampAndOpensLinksInTheBrowser() {
        WebView web = tab("https://portal.example/home");
        // The shadow keeps the last URL given to loadUrl; only the prefix is compared because the
        // timestamp value follows the clock.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://portal.example/home?timestamp="));
        // Returning true means the tab handles the link itself instead of letting this WebView
        // navigate to it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://portal.example/item/1"));
        // Read from the host because a fragment starts activities through the activity that holds
        // it.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MoudleWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://portal.example/item/1", opened.getStringExtra("url"));
        assertEquals("办事", opened.getStringExtra("title"));
        assertEquals("tab_key", opened.getStringExtra("key"));
    }

    @Test
    public void aUrlWithAQueryGetsTheTimestampAppendedAndItsTokenFilledIn() {
        // With isToken=0 in the query, the loaded URL must start with token= right after the
        // question mark and keep timestamp as a later parameter joined by &. The isToken=0 pair
        // must be gone.
        String loaded = shadowOf(tab("https://portal.example/home?isToken=0")).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://portal.example/home?token="));
        assertTrue(loaded, loaded.contains("&timestamp="));
        assertFalse(loaded, loaded.contains("isToken=0"));
    }

    @Test
    public void aTabWhoseModuleHasNoRemarkStillOpensWithATimestamp() {
        // Same setup as tab(), but the JSON has no remark value at all.
        ClinicInfo module = new Gson().fromJson("{\"id\":\"办事\",\"url\":\"https://portal.example/home\",\"flag\":\"1\"}", ClinicInfo.class);
        IpApplication.moduleByName.put("tab_key", module);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoudleWebActivity.class).putExtra("url", "about:blank");
        host = Robolectric.buildActivity(MoudleWebActivity.class, intent).setup().get();
        MoudleWebFragment tab = MoudleWebFragment.newInstance(module.url, module.id, "tab_key");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        WebView web = (WebView) tab.getView().findViewById(R.id.voice_webview);
        // Passes only if a missing remark does not stop the timestamp from being added.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://portal.example/home?timestamp="));
    }
}
