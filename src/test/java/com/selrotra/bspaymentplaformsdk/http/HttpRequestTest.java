package com.selrotra.bspaymentplaformsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.gardetia.smartcity.testing.LocalServer;
import com.selrotra.bspaymentplaformsdk.PayTesting;
import com.selrotra.bspaymentplaformsdk.config.ApiUrls;
import com.selrotra.bspaymentplaformsdk.entity.BsPayWayBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    static {
        PayTesting.pointBackendAtThisMachine();
    }

    /**
     * Records every callback in order; the tests read only the first.
     */
    static final class Outcome implements ResponseCallback {
        final List<Object> results = new ArrayList<>();

        @Override
        public void onSuccess(ApiResponse response) {
            results.add(response);
        }

        @Override
        public void onFailure(String message) {
            results.add(message);
        }
    }

    /**
     * postForm replies on another thread, so this waits for the first callback. The result is an
     * ApiResponse on success or the failure message.
     */
    static Object form(String url, Map<String, String> data) {
        Outcome outcome = new Outcome();
        HttpRequest.postForm(RuntimeEnvironment.getApplication(), url, data, BsPayWayBean.class, outcome);
        PayTesting.await(() -> !outcome.results.isEmpty());
        return outcome.results.get(0);
    }

    @Test
    public void answersAreParsedByTheirCode() throws Exception {
        try (LocalServer server = new LocalServer(PayTesting.PORT)) {
            // Covers a list reply, a bare string reply, a failure code with a message, and a reply
            // that is not JSON.
            server.answer("/member/payWay/query", body -> PayTesting.ok("[{\"channelShortNo\":\"P1\"},{\"channelShortNo\":\"P2\"}]"));
            server.answer("/member/payWay/bind", body -> PayTesting.ok("\"success\""));
            server.answer("/member/menu/query", body -> PayTesting.fail("-2", "请重新登录"));
            server.answer("/member/menu/jump", body -> "<html>busy</html>");

            ApiResponse list = (ApiResponse) form(ApiUrls.payWayQueryUrl, new HashMap<>());
            // A list reply is parsed into a List of the given class.
            assertEquals("P2", ((List<BsPayWayBean>) list.parsedData).get(1).getChannelShortNo());

            // Null form data is accepted. A bare string goes to rawData, and parsedData is left as
            // "".
            ApiResponse plain = (ApiResponse) form(ApiUrls.payWayBindUrl, null);
            assertEquals("", plain.parsedData);
            assertEquals("success", plain.rawData);

            // A failure code passes the server's message to onFailure.
            assertEquals("请重新登录", form(ApiUrls.menuQueryUrl, new HashMap<>()));
            assertEquals("系统异常", form(ApiUrls.menuJumpUrl, new HashMap<>()));
            // This path has no answer on the local server, and it fails with the same message as
            // the HTML reply.
            assertEquals("系统异常", form(ApiUrls.socketCodeQueryUrl, new HashMap<>()));
            assertTrue(server.requests.get(0).startsWith("POST /member/payWay/query"));
        }
    }

    @Test
    public void withoutANetworkNothingIsSentAndTheCallerIsToldAtOnce() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Outcome outcome = new Outcome();
        HttpRequest.postJson(context, ApiUrls.offlineValidUrl, new HashMap<String, String>(), BsPayWayBean.class, outcome);
        assertEquals("网络不可用！", outcome.results.get(0));
    }
}
