package com.selrotra.bspaymentplaformsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.smartcity.testing.LocalServer;
import com.selrotra.bspaymentplaformsdk.PayTesting;
import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.api.BsApi;
import com.selrotra.bspaymentplaformsdk.entity.BsWebSocketMsgEntity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runs these screens on the JVM, and each test that needs the network answers it from
 * a LocalServer on PayTesting.PORT, closed by try-with-resources so the port is free for the next
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class CoalesceQrCodeTest {

    static {
        // Done in a static block so it has happened before any test builds a screen that sends
        // requests.
        PayTesting.pointBackendAtThisMachine();
    }

    /**
     * Request paths the local server answers; count() and the assertions match "POST " followed by
     * one of these.
     */
    static final String AUTH = "/member/auth/cache/query";
    static final String VERIFY = "/member/auth/auth/check";
    static final String GENERATE = "/member/qrCode/generate";
    static final String MENU = "/member/menu/query";

    /** The intent as the app builds it: QrCodePayHelper hands the user's openId to BsApi. */
    static Intent appIntent(String openId) {
        // A bare host activity; its shadow records the intent BsApi starts instead of launching
        // it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the openId changes between tests; the other three arguments stay empty.
        BsApi.openCoalesceQrCodePay(host, openId, "", "", "");
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * A user who is already authorised: authStatus "1" grants, checkFlag true passes the check and
     * names pay way P1, and the menu holds one entry.
     */
    static LocalServer grantedServer() throws Exception {
        LocalServer server = new LocalServer(PayTesting.PORT);
        server.answer(AUTH, body -> PayTesting.ok("{\"token\":\"tk-1\",\"authStatus\":\"1\"}"));
        server.answer(VERIFY, body -> PayTesting.ok("{\"checkFlag\":true,\"sceneTitle\":\"乘车\",\"asyncToken\":\"a1\","
                + "\"payWayVO\":{\"channelShortNo\":\"P1\",\"channelShowName\":\"市民卡账户\",\"iconUrl\":\"https://localhost:15749/i.png\"}}"));
        // An array so the lambda can bump it. Each generate reply carries a new code:
        // 281000000000000001, then 281000000000000002, so every refresh can be counted.
        int[] codes = {0};
        server.answer(GENERATE, body -> PayTesting.ok("{\"qrCode\":\"28100000000000000" + (++codes[0]) + "\"}"));
        server.answer(MENU, body -> PayTesting.ok("[{\"name\":\"账单\",\"type\":\"1\",\"bizUrl\":\"https://localhost:15749/bill\"}]"));
        return server;
    }

    /**
     * Counts only POST lines that start with the path; other methods and other paths are ignored.
     */
    static long count(LocalServer server, String path) {
        return server.requests.stream().filter(r -> r.startsWith("POST " + path)).count();
    }

    @Test
    public void payCodeShowsAfterAuthorisationAndCheck() throws Exception {
        try (LocalServer server = grantedServer()) {
            // The intent must come from BsApi, as it does in the app, so the test covers the
            // extras it sets.
            Intent intent = appIntent("openid-1");
            assertEquals(BsCoalesceQrCodeActivity.class.getName(), intent.getComponent().getClassName());
            BsCoalesceQrCodeActivity screen = Robolectric.buildActivity(BsCoalesceQrCodeActivity.class, intent).setup().get();
            ImageView code = (ImageView) screen.findViewById(R.id.img_bs_citizen_pay_qr_code);
            // Waits for both, because the code bitmap and the menu come back from separate
            // requests in no fixed order.
            PayTesting.await(() -> code.getDrawable() instanceof BitmapDrawable && screen.menuAdapter.getItemCount() == 1);

            assertEquals(View.VISIBLE, code.getVisibility());
            assertEquals("市民卡账户", ((TextView) screen.findViewById(R.id.tv_bs_pay_way)).getText().toString());
            assertEquals("乘车", ((TextView) screen.findViewById(R.id.tv_bs_citizen_pay_use_way)).getText().toString());
            // The first request is the auth query, and it carries the openId as "code".
            assertTrue(server.requests.get(0).contains("code=openid-1"));
            // The code is generated for the pay way that the check reply named.
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST " + GENERATE) && r.endsWith("payWayShortNo=P1")));
            // The token from the auth reply is stored under BS_TOKEN.
            assertEquals("tk-1", com.selrotra.bspaymentplaformsdk.utils.AppConfig.getInstance(screen).get("BS_TOKEN"));
        }
    }

    @Test
    public void payCodeRefreshesOnTapAfterThreeSecondsAndWhenItsTimeRunsOut() throws Exception {
        try (LocalServer server = grantedServer()) {
            BsCoalesceQrCodeActivity screen = Robolectric.buildActivity(BsCoalesceQrCodeActivity.class, appIntent("openid-1")).setup().get();
            // Waiting for refreshTimer as well makes sure the countdown runs before the paused
            // main looper is advanced.
            PayTesting.await(() -> count(server, GENERATE) == 1 && screen.refreshTimer != null);
            View refresh = screen.findViewById(R.id.ly_bs_refresh);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("刷新成功", ((TextView) screen.findViewById(R.id.tv_bs_refresh)).getText().toString());

            // Four seconds have now passed since the code was shown, so a tap is accepted again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(refresh.isEnabled());
            refresh.performClick();
            PayTesting.await(() -> count(server, GENERATE) == 2 && screen.refreshTimer != null);

            // 61 seconds without a tap is enough for the code's time to run out, which brings a
            // third generate request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            PayTesting.await(() -> count(server, GENERATE) == 3 && screen.refreshTimer != null);
        }
    }

    @Test
    public void withoutAnAuthorisationCodeTheScreenSaysSoAndCloses() {
        // An empty openId is refused before any request, so this test needs no server and the
        // dialog is already up after setup.
        BsCoalesceQrCodeActivity screen = Robolectric.buildActivity(BsCoalesceQrCodeActivity.class, appIntent("")).setup().get();
        assertTrue(PayTesting.latestDialogTexts().contains("获取授权码失败，请重新获取!"));
        // This dialog's button reads "确定"; the server-error dialogs below use "确  定" with two
        // spaces, and the match is exact.
        PayTesting.clickLatestDialogButton("确定");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void authorisationStatusDecidesTheNextScreen() throws Exception {
        // The reply depends on the code in the body. "native" gets authType 1 and leads to the
        // hint screen. "web" gets authType 2 and leads to the page at authUrl. Anything else gets
        // authStatus 9, and its authMsg is shown in a dialog.
        try (LocalServer server = new LocalServer(PayTesting.PORT)) {
            // An empty menu, so only the auth reply decides what happens.
            server.answer(MENU, body -> PayTesting.ok("[]"));
            server.answer(AUTH, body -> body.contains("code=native")
                    ? PayTesting.ok("{\"token\":\"t\",\"authStatus\":\"0\",\"authType\":\"1\"}")
                    : body.contains("code=web")
                    ? PayTesting.ok("{\"token\":\"t\",\"authStatus\":\"0\",\"authType\":\"2\",\"authUrl\":\"https://localhost:15749/grant\"}")
                    : PayTesting.ok("{\"authStatus\":\"9\",\"authMsg\":\"账户已冻结\"}"));

            BsCoalesceQrCodeActivity nativeHint = Robolectric.buildActivity(BsCoalesceQrCodeActivity.class, appIntent("native")).setup().get();
            PayTesting.await(() -> shadowOf(nativeHint).peekNextStartedActivity() != null);
            assertEquals(BsNoGrantCodeHintActivity.class.getName(), shadowOf(nativeHint).getNextStartedActivity().getComponent().getClassName());

            BsCoalesceQrCodeActivity web = Robolectric.buildActivity(BsCoalesceQrCodeActivity.class, appIntent("web")).setup().get();
            PayTesting.await(() -> shadowOf(web).peekNextStartedActivity() != null);
            Intent page = shadowOf(web).getNextStartedActivity();
            assertEquals(BsH5Activity.class.getName(), page.getComponent().getClassName());
            assertEquals("https://localhost:15749/grant", page.getStringExtra("H5Url"));

            BsCoalesceQrCodeActivity frozen = Robolectric.buildActivity(BsCoalesceQrCodeActivity.class, appIntent("other")).setup().get();
            PayTesting.await(() -> PayTesting.latestDialogTexts().contains("账户已冻结"));
            PayTesting.clickLatestDialogButton("确  定");
            assertTrue(frozen.isFinishing());
        }
    }

    @Test
    public void aRefusedAuthorisationShowsTheServerNote() throws Exception {
        try (LocalServer server = new LocalServer(PayTesting.PORT)) {
            server.answer(AUTH, body -> PayTesting.fail("401", "授权码已过期"));
            BsCoalesceQrCodeActivity screen = Robolectric.buildActivity(BsCoalesceQrCodeActivity.class, appIntent("old")).setup().get();
            PayTesting.await(() -> PayTesting.latestDialogTexts().contains("授权码已过期"));
            // The refresh control stays enabled while the failure dialog is shown.
            assertTrue(screen.findViewById(R.id.ly_bs_refresh).isEnabled());
            PayTesting.clickLatestDialogButton("确  定");
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void pushedMessagesOpenTheirScreens() throws Exception {
        try (LocalServer server = grantedServer()) {
            BsCoalesceQrCodeActivity screen = Robolectric.buildActivity(BsCoalesceQrCodeActivity.class, appIntent("openid-1")).setup().get();
            // Waits for the first code so that any screen started afterwards can only come from
            // the messages.
            PayTesting.await(() -> count(server, GENERATE) == 1);

            // direct_native opens the result screen and passes its data as the serializable extra
            // webSocketMsgInfoEntity.
            screen.showMessage("{\"code\":\"direct_native\",\"data\":{\"tripType\":\"1\",\"inOut\":\"1\",\"inStation\":\"人民广场\"}}");
            PayTesting.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent result = shadowOf(screen).getNextStartedActivity();
            assertEquals(BsBrushCodeResultActivity.class.getName(), result.getComponent().getClassName());
            BsWebSocketMsgEntity.WebSocketMsgInfoEntity trip =
                    (BsWebSocketMsgEntity.WebSocketMsgInfoEntity) result.getSerializableExtra("webSocketMsgInfoEntity");
            assertEquals("人民广场", trip.getInStation());

            // direct opens the page at its url.
            screen.showMessage("{\"code\":\"direct\",\"url\":\"https://localhost:15749/result\"}");
            PayTesting.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals("https://localhost:15749/result", shadowOf(screen).getNextStartedActivity().getStringExtra("H5Url"));

            // popup starts no screen; only the dialog text is checked.
            screen.showMessage("{\"code\":\"popup\",\"title\":\"提示\",\"content\":\"余额不足\",\"btnContent\":\"知道了\"}");
            PayTesting.await(() -> PayTesting.latestDialogTexts().contains("余额不足"));
            assertNotNull(screen);
        }
    }
}
