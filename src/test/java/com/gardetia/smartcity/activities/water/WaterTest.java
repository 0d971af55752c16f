/*
 * Runs the water-bill screens against a LocalServer on port 80 whose answers are registered per
 * path before the screen starts; each test waits for the n-th request with waitForRequests and
 * reads its decrypted parameters with sent. The list tests enter through ModuleNavigator with an
 * id number set on the application, which the list query must carry; the other tests start their
 * screen directly with the extras it reads. Screens hand data to each other through intent extras
 * ("info", "account", "familyid", "water_oper"), which the tests read from started intents and
 * feed into the next screen.
 */
package com.gardetia.smartcity.activities.water;

import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.pointsOnMap;
import static com.gardetia.smartcity.activities.common.CityTesting.sent;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.water.WaterInfo;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.ModuleNavigator;
import com.gardetia.smartcity.views.ConfirmDialog;
import com.ixlavik.intelligenceportal.session.LoginCredentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Water bills (ModuleNavigator "ha_city_sfjn"): the accounts bound to the user's id card
 * (water/queryCardList), a bill (water/queryWaterInfo), its history (water/queryWaterHistory),
 * binding an account (water/getCompany, water/addAccount) and unbinding (water/delWaterHistory),
 * answered by LocalServer(80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class WaterTest {

    /**
     * Account JSON in the shape of WaterInfo; CARD1 is also parsed directly into the bill test's
     * WaterInfo.
     */
    static final String CARD1 = "{\"cardNo\":\"8001\",\"companyName\":\"城区水务\"}";
    static final String CARD2 = "{\"cardNo\":\"8002\",\"companyName\":\"开发区水务\"}";
    /**
     * Keys are the ids sent as companyId, values the names shown; c2 is what the binding test
     * expects after choosing the second row.
     */
    static final String COMPANIES = "{\"companyList\":[{\"key\":\"c1\",\"value\":\"城区水务\"},{\"key\":\"c2\",\"value\":\"开发区水务\"}]}";

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * An explicit intent by package and class name; buildActivity uses it as the screen's starting
     * intent.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent().setClassName("com.gardetia.smartcity", screen.getName());
    }

    /**
     * The id number is set before the module opens, because the list sends it as idCard; the
     * module is opened with a null title and the screen sets its own.
     */
    private static NewWaterListActivity listFromModule() {
        ZjsyApplication.getInstance().setIdNumber("370000199001010011");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleNavigator.getInstance().openModule(host, "ha_city_sfjn", null);
        return open(NewWaterListActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void boundAccountsAreListedAndOpenTheirBill() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/water/queryCardList.do", body -> ok("{\"cardList\":[" + CARD1 + "," + CARD2 + "]}"));
            NewWaterListActivity list = listFromModule();
            assertEquals("水费", ((TextView) list.findViewById(R.id.text_title)).getText().toString());
            // waitForRequests does not assert; if the request never comes, it returns after its
            // polling limit and the checks below fail.
            waitForRequests(server, 1);
            assertEquals("370000199001010011", sent(server, 0).getString("idCard"));
            assertEquals(View.VISIBLE, list.findViewById(R.id.water_content).getVisibility());
            ListView accounts = (ListView) list.findViewById(R.id.water_accountlist);
            // Row 1 holds CARD2, account 8002.
            View second = accounts.getAdapter().getView(1, null, accounts);
            assertEquals("8002", ((TextView) second.findViewById(R.id.water_account)).getText().toString());
            // Position 1 selects the second account; the bill intent carries its WaterInfo under
            // "info".
            accounts.performItemClick(second, 1, 1);
            Intent bill = shadowOf(list).getNextStartedActivity();
            assertEquals(NewWaterActivity.class.getName(), bill.getComponent().getClassName());
            assertEquals("8002", ((WaterInfo) bill.getSerializableExtra("info")).getCardNo());
        }
    }

    @Test
    public void oneAccountOpensItsBillAndNoneOpensBinding() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/water/queryCardList.do", body -> ok("{\"cardList\":[" + CARD1 + "]}"));
            NewWaterListActivity list = listFromModule();
            waitForRequests(server, 1);
            // With exactly one account the list skips itself: it starts the bill with outMark 1
            // and finishes.
            Intent bill = shadowOf(list).getNextStartedActivity();
            assertEquals(NewWaterActivity.class.getName(), bill.getComponent().getClassName());
            assertEquals(1, bill.getIntExtra("outMark", 0));
            assertTrue(list.isFinishing());
        }
        // A second server on the same port after the first is closed; with an empty list the
        // screen starts binding and finishes.
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/water/queryCardList.do", body -> ok("{\"cardList\":[]}"));
            NewWaterListActivity list = listFromModule();
            waitForRequests(server, 1);
            assertEquals(NewWaterBindActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            assertTrue(list.isFinishing());
        }
    }

    @Test
    public void editAndDeleteModesActOnTheTappedAccount() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/water/queryCardList.do", body -> ok("{\"cardList\":[" + CARD1 + "," + CARD2 + "]}"));
            server.answer("/myliao-server/water/delWaterHistory.do", body -> ok("{}"));
            NewWaterListActivity list = listFromModule();
            waitForRequests(server, 1);
            ListView accounts = (ListView) list.findViewById(R.id.water_accountlist);

            // The right button opens a dialog of modes; choosing edit shows img_edit on each row.
            list.findViewById(R.id.btn_right).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.water_edit).performClick();
            // A row inflated after the mode change reflects the current mode.
            View row = accounts.getAdapter().getView(0, null, accounts);
            assertEquals(View.VISIBLE, row.findViewById(R.id.img_edit).getVisibility());
            row.findViewById(R.id.img_edit).performClick();
            Intent edit = shadowOf(list).getNextStartedActivity();
            // The edit screen gets the operation name and the tapped row's account, row 0's 8001.
            assertEquals("water_edit", edit.getStringExtra("water_oper"));
            assertEquals("8001", edit.getStringExtra("account"));

            list.findViewById(R.id.btn_right).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.water_delete).performClick();
            row = accounts.getAdapter().getView(1, null, accounts);
            // In delete mode img_edit is hidden, and tapping img_delete on row 1 asks for
            // confirmation, confirmed through the dialog's callback.
            assertEquals(View.GONE, row.findViewById(R.id.img_edit).getVisibility());
            row.findViewById(R.id.img_delete).performClick();
            ((ConfirmDialog) ShadowDialog.getLatestDialog()).callback.onConfirm();
            // The second request is the unbind of 8002; a success toast follows before the list
            // reloads.
            waitForRequests(server, 2);
            assertEquals("8002", sent(server, 1).getString("cardNo"));
            assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
            waitForRequests(server, 3);
            // Raw requests start with the method and path, so the third request is a reload of the
            // card list.
            assertTrue(server.requests.get(2).startsWith("POST /myliao-server/water/queryCardList.do"));
        }
    }

    @Test
    public void billShowsTheAccountAndLeadsToHistoryAndMap() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/water/queryWaterInfo.do", body -> ok("{\"waterInfo\":{\"cardNo\":\"8001\","
                    + "\"address\":\"东路5号\",\"yearDate\":\"2020-05\",\"chargeWater\":\"12.5\",\"waterPay\":\"30\","
                    + "\"penalty\":\"0\",\"companyTel\":\"0635-1\",\"companyAddress\":\"水务大厦\",\"companyName\":\"城区水务\"}}"));
            // Parsed from CARD1, the info gives the card number sent and the company name in the
            // source label, which shows before any request.
            WaterInfo info = new com.google.gson.Gson().fromJson(CARD1, WaterInfo.class);
            NewWaterActivity bill = open(NewWaterActivity.class, intent(NewWaterActivity.class)
                    .putExtra("info", info).putExtra("familyid", "370000199001010011"));
            assertEquals("数据来源：城区水务", ((TextView) bill.findViewById(R.id.water_infosource)).getText().toString());
            // The answer fills the address and amounts, with units appended: "12.5" becomes "12.5
            // 立方米", "0" becomes "0 元".
            waitForRequests(server, 1);
            assertEquals("8001", sent(server, 0).getString("cardNo"));
            assertEquals("东路5号", ((TextView) bill.findViewById(R.id.water_address)).getText().toString());
            assertEquals("12.5 立方米", ((TextView) bill.findViewById(R.id.water_accwatersum)).getText().toString());
            assertEquals("0 元", ((TextView) bill.findViewById(R.id.water_penalty)).getText().toString());
            assertEquals("缴费日期", ((TextView) bill.findViewById(R.id.text_data_title)).getText().toString());
            assertEquals(View.VISIBLE, bill.findViewById(R.id.water_arrearage_layout).getVisibility());

            bill.findViewById(R.id.water_showhistory).performClick();
            Intent history = shadowOf(bill).getNextStartedActivity();
            assertEquals(NewWaterHistoryActivity.class.getName(), history.getComponent().getClassName());
            assertEquals("8001", history.getStringExtra("account"));
            // The company address tap starts the map screen, built from that intent.
            bill.findViewById(R.id.relate_water_company_address).performClick();
            Intent map = shadowOf(bill).getNextStartedActivity();
            NewWaterAddressMapActivity mapScreen = open(NewWaterAddressMapActivity.class, map);
            assertEquals("水务集团地址", ((TextView) mapScreen.findViewById(R.id.text_title)).getText().toString());
            // pointsOnMap counts ImageView children tagged with a LatLng, so one means one image
            // placed at a point.
            assertEquals(1, pointsOnMap((MapView) mapScreen.findViewById(R.id.mapView)));
        }
    }

    @Test
    public void historyListsEachMonthWithItsPayState() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/water/queryWaterHistory.do", body -> ok("{\"waterHistory\":["
                    + "{\"yearDate\":\"2020-05-20\",\"chargeWater\":\"10\",\"waterPay\":\"25\",\"penalty\":\"0\",\"status\":\"1\"},"
                    + "{\"yearDate\":\"2020-04-20\",\"chargeWater\":\"8\",\"waterPay\":\"\",\"penalty\":\"1\",\"status\":\"0\"}]}"));
            // An empty "company" extra still yields a full source label with a fixed company name.
            NewWaterHistoryActivity history = open(NewWaterHistoryActivity.class, intent(NewWaterHistoryActivity.class)
                    .putExtra("account", "8001").putExtra("company", ""));
            assertEquals("数据来源：聊城水务集团有限公司", ((TextView) history.findViewById(R.id.water_infosource)).getText().toString());
            waitForRequests(server, 1);
            LinearLayout rows = (LinearLayout) history.findViewById(R.id.water_historylist);
            // Two history entries give three children; the entries are children 0 and 1 in answer
            // order, May then April.
            assertEquals(3, rows.getChildCount());
            // The read date keeps only the year and month: "2020-04-20" shows as "2020-04".
            assertEquals("2020-04", ((TextView) rows.getChildAt(1).findViewById(R.id.water_readdate)).getText().toString());
            // Status "0" gives the unpaid text, while status "1" shows the full date and the paid
            // mark on a second line.
            assertEquals("未缴费或缴费\n信息滞后", ((TextView) rows.getChildAt(1).findViewById(R.id.water_paystatus)).getText().toString());
            assertEquals("2020-05-20\n已缴", ((TextView) rows.getChildAt(0).findViewById(R.id.water_paystatus)).getText().toString());
        }
    }

    @Test
    public void bindingTakesTheChosenCompanyAndTheFilledFields() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/water/getCompany.do", body -> ok(COMPANIES));
            server.answer("/myliao-server/water/addAccount.do", body -> ok("{\"addResult\":{\"status\":\"0\",\"message\":\"绑定成功\"}}"));
            server.answer("/myliao-server/water/queryCardList.do", body -> ok("{\"cardList\":[" + CARD1 + "]}"));
            // In add mode the bind screen loads the companies at start and preselects the first,
            // "城区水务".
            NewWaterBindActivity bind = open(NewWaterBindActivity.class, intent(NewWaterBindActivity.class)
                    .putExtra("familyid", "370000199001010011").putExtra("water_oper", "water_add"));
            assertEquals("添加账号", ((TextView) bind.findViewById(R.id.text_title)).getText().toString());
            waitForRequests(server, 1);
            assertEquals("城区水务", ((TextView) bind.findViewById(R.id.water_company)).getText().toString());

            // The chooser is started for a result and loads the companies again, the second
            // request.
            bind.findViewById(R.id.water_company_layout).performClick();
            Intent choose = shadowOf(bind).getNextStartedActivity();
            FeeChooseCompanyActivity chooser = open(FeeChooseCompanyActivity.class, choose);
            waitForRequests(server, 2);
            ListView companies = (ListView) chooser.findViewById(R.id.fee_list);
            View second = companies.getAdapter().getView(1, null, companies);
            assertEquals(View.GONE, second.findViewById(R.id.company_choosed).getVisibility());
            companies.performItemClick(second, 1, 1);
            // Tapping the unmarked second row sets RESULT_OK; receiveResult hands the result back
            // to the bind screen against the intent that started the chooser.
            assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
            shadowOf(bind).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
            assertEquals("开发区水务", ((TextView) bind.findViewById(R.id.water_company)).getText().toString());

            ((EditText) bind.findViewById(R.id.water_account)).setText("8003");
            // With the account filled but no user name the submit only shows a toast; no request
            // goes out, since the third request below is the add itself.
            bind.findViewById(R.id.water_submit).performClick();
            assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
            ((EditText) bind.findViewById(R.id.water_username)).setText("王五");
            bind.findViewById(R.id.water_submit).performClick();
            waitForRequests(server, 3);
            // companyId is c2, the key of the company chosen in the chooser.
            assertEquals("c2", sent(server, 2).getString("companyId"));
            assertEquals("王五", sent(server, 2).getString("name"));
            // A fourth request, answered by the card-list path registered above, is awaited before
            // checking that the bind screen started the list and finished.
            waitForRequests(server, 4);
            assertEquals(NewWaterListActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
            assertTrue(bind.isFinishing());
        }
    }
}
