package com.selrotra.bspaymentplaformsdk.view.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardetia.smartcity.testing.LocalServer;
import com.selrotra.bspaymentplaformsdk.PayTesting;
import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.activity.BsCoalesceQrCodeActivity;
import com.selrotra.bspaymentplaformsdk.activity.BsH5Activity;
import com.selrotra.bspaymentplaformsdk.config.ApiUrls;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    static {
        PayTesting.pointBackendAtThisMachine();
    }

    static final String GENERATE = "/member/qrCode/generate";

    /** The pay code screen as the app opens it, once its pay code is shown. */
    static BsCoalesceQrCodeActivity payCodeScreen(LocalServer server) {
        server.answer("/member/auth/cache/query", body -> PayTesting.ok("{\"token\":\"tk-1\",\"authStatus\":\"1\"}"));
        server.answer("/member/auth/auth/check", body -> PayTesting.ok("{\"checkFlag\":true,"
                + "\"payWayVO\":{\"channelShortNo\":\"P1\",\"channelShowName\":\"市民卡账户\",\"iconUrl\":\"https://localhost:15749/i.png\"}}"));
        server.answer(GENERATE, body -> PayTesting.ok("{\"qrCode\":\"2810000000000000001\"}"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.selrotra.bspaymentplaformsdk.api.BsApi.openCoalesceQrCodePay(host, "openid-1", "", "", "");
        BsCoalesceQrCodeActivity screen = Robolectric.buildActivity(BsCoalesceQrCodeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        PayTesting.await(() -> server.requests.stream().anyMatch(r -> r.startsWith("POST " + GENERATE)));
        return screen;
    }

    /** Lays the popup's list out and clicks its item. */
    static void clickItem(PopupWindow popup, int listId, int position) {
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        RecyclerView list = (RecyclerView) content.findViewById(listId);
        list.getChildAt(position).performClick();
    }

    /**
     * Waits for the next started screen, takes it off the queue and requires it to be
     * BsH5Activity.
     */
    static Intent nextPage(Activity screen) {
        PayTesting.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(BsH5Activity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    @Test
    public void morePopupListsTheServersMenuAndOpensItsPages() throws Exception {
        try (LocalServer server = new LocalServer(PayTesting.PORT)) {
            // Only the query with showType=2 returns the two entries. Type 1 opens bizUrl
            // directly. Type 2 is resolved through menu/jump with its code, and the page at the
            // returned reqUrl is opened.
            server.answer("/member/menu/query", body -> body.contains("showType=2")
                    ? PayTesting.ok("[{\"name\":\"账单\",\"type\":\"1\",\"bizUrl\":\"https://localhost:15749/bill\"},"
                    + "{\"name\":\"客服\",\"type\":\"2\",\"code\":\"kf\"}]")
                    : PayTesting.ok("[]"));
            server.answer("/member/menu/jump", body -> PayTesting.ok("{\"reqUrl\":\"https://localhost:15749/service?code=kf\"}"));
            BsCoalesceQrCodeActivity screen = payCodeScreen(server);

            screen.findViewById(R.id.tv_bs_qrcode_more).performClick();
            PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(more instanceof MorePopupWindow);
            RecyclerView list = (RecyclerView) more.getContentView().findViewById(R.id.bs_recy_more_setting);
            PayTesting.await(() -> list.getAdapter().getItemCount() == 2);

            clickItem(more, R.id.bs_recy_more_setting, 0);
            // Choosing an item closes the popup.
            assertFalse(more.isShowing());
            assertEquals("https://localhost:15749/bill", nextPage(screen).getStringExtra("H5Url"));

            // Each tap shows a new popup that loads the list again.
            screen.findViewById(R.id.tv_bs_qrcode_more).performClick();
            PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            PayTesting.await(() -> ((RecyclerView) again.getContentView().findViewById(R.id.bs_recy_more_setting)).getAdapter().getItemCount() == 2);
            clickItem(again, R.id.bs_recy_more_setting, 1);
            assertEquals("https://localhost:15749/service?code=kf", nextPage(screen).getStringExtra("H5Url"));
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /member/menu/jump") && r.endsWith("code=kf")));
        }
    }

    @Test
    public void payWayPopupChangesThePayWayOfTheCodeOrOpensCardBinding() throws Exception {
        try (LocalServer server = new LocalServer(PayTesting.PORT)) {
            server.answer("/member/menu/query", body -> PayTesting.ok("[]"));
            server.answer("/member/payWay/query", body -> PayTesting.ok("[{\"channelShortNo\":\"P1\",\"channelShowName\":\"市民卡账户\"},"
                    + "{\"channelShortNo\":\"P2\",\"channelShowName\":\"银行卡\"}]"));
            server.answer("/member/payWay/bind", body -> PayTesting.ok("{\"reqUrl\":\"https://localhost:15749/bind\"}"));
            BsCoalesceQrCodeActivity screen = payCodeScreen(server);

            screen.findViewById(R.id.ly_bs_citizen_pay_way).performClick();
            PopupWindow payWays = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            PayTesting.await(() -> ((RecyclerView) payWays.getContentView().findViewById(R.id.recy_pay_way)).getAdapter() != null);
            // Choosing P2 closes the popup and generates a new code for P2.
            clickItem(payWays, R.id.recy_pay_way, 1);
            assertFalse(payWays.isShowing());
            PayTesting.await(() -> server.requests.stream().anyMatch(r -> r.startsWith("POST " + GENERATE) && r.endsWith("payWayShortNo=P2")));

            screen.findViewById(R.id.ly_bs_citizen_pay_way).performClick();
            PopupWindow bind = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Waits on recy_pay_way as the sign that the popup has loaded, then clicks in the
            // separate add-pay-way list.
            PayTesting.await(() -> ((RecyclerView) bind.getContentView().findViewById(R.id.recy_pay_way)).getAdapter() != null);
            clickItem(bind, R.id.recy_add_pay_way, 0);
            assertEquals("https://localhost:15749/bind", nextPage(screen).getStringExtra("H5Url"));
        }
    }

    @Test
    public void photoWayPopupAsksForTheGalleryOrTheCameraOrCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoWayPopupWindow gallery = new PhotoWayPopupWindow(activity, null);
        gallery.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        gallery.getContentView().findViewById(R.id.txv_photoway_gallery).performClick();
        assertEquals("select", gallery.selectedAction);
        assertFalse(gallery.isShowing());
        // Gallery asks for a chooser wrapping ACTION_PICK and starts it for a result.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // ApiUrls.baseDir was fixed when the class was first loaded (maybe by an earlier test, whose storage
        // directory Robolectric has since replaced): the storage root is pointed back at it.
        ShadowEnvironment.setExternalStorageDirectory(new File(ApiUrls.baseDir).getParentFile().toPath());
        PhotoWayPopupWindow camera = new PhotoWayPopupWindow(activity, null);
        camera.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        camera.getContentView().findViewById(R.id.txv_photoway_camera).performClick();
        assertEquals("medear", camera.selectedAction);
        // The camera choice creates the photo file before any result comes back.
        assertTrue(new File(camera.filePath).exists());
        assertTrue(camera.filePath.endsWith("/BsSDK/_APPEAL.jpg"));

        // A non-null path is accepted; cancel only closes the popup.
        PhotoWayPopupWindow cancel = new PhotoWayPopupWindow(activity, "/sdcard/a.jpg");
        cancel.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        ((TextView) cancel.getContentView().findViewById(R.id.txv_photoway_cancel)).performClick();
        assertEquals("cancel", cancel.selectedAction);
        assertFalse(cancel.isShowing());
    }
}
