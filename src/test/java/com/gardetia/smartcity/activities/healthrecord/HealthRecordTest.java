package com.gardetia.smartcity.activities.healthrecord;

import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.sent;
import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The health record (ModuleNavigator "ha_city_jkda"): the home (health/getExaminationInfo.do),
 * the personnel record (health/getRecordInfo.do), the examinations with their two tabs
 * (getExaminationInfo.do and health/getAssessInfo.do), the follow-ups (health/getFollowInfo.do)
 * and their detail, and a disease's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class HealthRecordTest {

    /**
     * Two examinations, newest first. Only the first has a BMI verdict and a LUNG section. Tests
     * reading index 0 see "正常" and three lung findings, and picking index 1 shows 130/85.
     */
    private static final String EXAMS = "{\"examinationList\":["
            + "{\"HEALTH_DATE\":\"2023-05-01\",\"HEIGHT\":\"170\",\"WEIGHT\":\"65\",\"PHYSIQUE_INDEX\":\"22.5\",\"PHYSIQUE_INDEX_INFO\":\"正常\","
            + "\"BLOOD_PRESSURE\":\"120/80\",\"LUNG\":{\"BARREL_CHEST\":\"否\",\"BREATH_SOUNDS\":\"正常\",\"RALE\":\"无\"}},"
            + "{\"HEALTH_DATE\":\"2022-05-01\",\"HEIGHT\":\"170\",\"WEIGHT\":\"70\",\"PHYSIQUE_INDEX\":\"24.2\",\"BLOOD_PRESSURE\":\"130/85\"}]}";

    /**
     * Each request carries this id number; the home test expects it sent as "idCard" and shown
     * masked.
     */
    @Before
    public void signedIn() {
        IpApplication.getInstance().setIdNumber("320200199001011234");
    }

    @Test
    public void homeShowsTheLatestExaminationAndAMaskedIdNumber() throws Exception {
        // Try-with-resources closes the server when the test ends, also when an assertion fails.
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/health/getExaminationInfo.do", body -> ok(EXAMS));
            Intent module = new Intent(RuntimeEnvironment.getApplication(), HealthHomeActivity.class)
                    .putExtra("title", "健康档案").putExtra("key", "ha_city_jkda");
            HealthHomeActivity home = Robolectric.buildActivity(HealthHomeActivity.class, module).setup().get();
            // The mask keeps the first and last of the 18 characters and stars the 16 between
            // them. It is checked before any reply is awaited, so it comes from the stored id
            // alone.
            assertEquals("3****************4", ((TextView) home.findViewById(R.id.tv_idcard)).getText().toString());
            waitForRequests(server, 1);
            assertEquals("320200199001011234", sent(server, 0).getString("idCard"));
            // Height and BMI come from the first examination in the list, not the second.
            assertEquals("170", ((TextView) home.findViewById(R.id.tv_height)).getText().toString());
            assertEquals("22.5", ((TextView) home.findViewById(R.id.tv_BMI)).getText().toString());
            assertEquals("正常", ((TextView) home.findViewById(R.id.tv_bmi_type)).getText().toString());

            // getNextStartedActivity takes the intent out, so each check sees only the click just
            // before it.
            home.findViewById(R.id.rel_grda).performClick();
            assertEquals(PersonnelRecordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            home.findViewById(R.id.rel_jktj).performClick();
            assertEquals(HealthExaminationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            home.findViewById(R.id.rel_sfxx).performClick();
            assertEquals(FollowUpInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void personnelRecordGroupsCommaSeparatedHistories() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // ALLERGY_HISTORY holds two comma-separated entries and EXPOSE_HISTORY is empty. Group
            // 0 gets 2 children with "2" as its count, and group 1 gets none.
            server.answer("/myliao-server/health/getRecordInfo.do", body -> ok("{\"recordInfo\":{\"NAME\":\"张三\",\"SEX\":\"男\","
                    + "\"BLOOD_TYPE\":\"A\",\"PAYMENT\":\"医保\",\"ALLERGY_HISTORY\":\"青霉素,磺胺\",\"EXPOSE_HISTORY\":\"\"}}"));
            PersonnelRecordActivity record = Robolectric.buildActivity(PersonnelRecordActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PersonnelRecordActivity.class).putExtra("title", "个人档案")).setup().get();
            waitForRequests(server, 1);
            assertEquals("张三", ((TextView) record.findViewById(R.id.tv_name)).getText().toString());
            ExpandableListView list = (ExpandableListView) record.findViewById(R.id.my_listview);
            assertEquals(6, list.getExpandableListAdapter().getGroupCount());
            assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
            assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));
            View allergies = list.getExpandableListAdapter().getGroupView(0, false, null, list);
            assertEquals("2", ((TextView) allergies.findViewById(R.id.tv_group_length)).getText().toString());
        }
    }

    @Test
    public void recordWithoutInfoShowsTheFailureText() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // An empty object has no recordInfo; the screen shows the request-failure text rather
            // than an empty record.
            server.answer("/myliao-server/health/getRecordInfo.do", body -> ok("{}"));
            // Built without an intent, so no title extra reaches the screen.
            PersonnelRecordActivity record = Robolectric.buildActivity(PersonnelRecordActivity.class).setup().get();
            waitForRequests(server, 1);
            assertEquals(View.VISIBLE, record.findViewById(R.id.lin_no_data).getVisibility());
            assertEquals("请求失败，请稍后再试", ((TextView) record.findViewById(R.id.tv_no_data)).getText().toString());
        }
    }

    @Test
    public void examinationTabsShowTheRecordsAndTheirDetails() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/health/getExaminationInfo.do", body -> ok(EXAMS));
            server.answer("/myliao-server/health/getAssessInfo.do", body -> ok("{\"assessList\":[{\"HEALTH_DATE\":\"2023-05-02\","
                    + "\"HEALTH_ASSESS\":\"体检无异常\",\"HEALTH_GUIDE\":\"\",\"CEREBRO_VASCULAR_DISEASE\":\"无\"}]}"));
            HealthExaminationActivity screen = Robolectric.buildActivity(HealthExaminationActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), HealthExaminationActivity.class).putExtra("title", "健康体检")).setup().get();
            ViewPager pager = (ViewPager) screen.findViewById(R.id.vPager);
            // One tab for examinations and one for assessments; each tab issues its own request,
            // so two are awaited.
            assertEquals(2, pager.getAdapter().getCount());
            waitForRequests(server, 2);
            // The view may not exist until the examination reply has built the page, so it is
            // polled for. The same TextView is read again after the date changes.
            TextView date = waitFor(() -> (TextView) screen.findViewById(R.id.tv_blood_pressure));
            assertEquals("120/80", date.getText().toString());
            assertEquals("2023-05-01", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_health_date)).getText().toString());

            // Another date, picked and confirmed.
            pager.getChildAt(0).findViewById(R.id.lin_healthdate).performClick();
            // The date picker is a dialog; its root view holds both the date list and the confirm
            // button.
            View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list).getRootView();
            ListView dates = (ListView) sheet.findViewById(R.id.lv_list);
            // Row 1 is the 2022 examination; the choice takes effect only on confirm.
            dates.getAdapter().getView(1, null, dates).findViewById(R.id.rel_item).performClick();
            sheet.findViewById(R.id.tv_confirm).performClick();
            assertEquals("130/85", date.getText().toString());

            // A section of the shown record opens its detail.
            pager.getChildAt(0).findViewById(R.id.lin_lung).performClick();
            // The detail intent names the section by its JSON key.
            Intent lung = shadowOf(screen).getNextStartedActivity();
            assertEquals("LUNG", lung.getStringExtra("key"));

            // The second tab: the assessment of its date, grouped.
            screen.findViewById(R.id.tv_jkpj).performClick();
            assertEquals(1, pager.getCurrentItem());
            ExpandableListView assess = (ExpandableListView) pager.getChildAt(1).findViewById(R.id.my_listview);
            // The counts 3, 7, 1 and 0 hold for the single assessment in the reply; changing its
            // fields changes them.
            assertEquals(3, assess.getExpandableListAdapter().getGroupCount());
            assertEquals(7, assess.getExpandableListAdapter().getChildrenCount(0));
            assertEquals(1, assess.getExpandableListAdapter().getChildrenCount(1));
            assertEquals(0, assess.getExpandableListAdapter().getChildrenCount(2));
        }
    }

    @Test
    public void lungDetailListsItsThreeFindings() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/health/getExaminationInfo.do", body -> ok(EXAMS));
            // Built without an intent; the lung row still comes from the first examination.
            HealthExaminationActivity screen = Robolectric.buildActivity(HealthExaminationActivity.class).setup().get();
            waitForRequests(server, 1);
            waitFor(() -> (View) screen.findViewById(R.id.lin_lung)).performClick();
            Intent lung = shadowOf(screen).getNextStartedActivity();
            // The captured intent is used unchanged, so the detail reads exactly the extras the
            // examination screen put in.
            DiseaseDetailActivity detail = Robolectric.buildActivity(DiseaseDetailActivity.class, lung).setup().get();
            assertEquals("肺", ((TextView) detail.findViewById(R.id.text_title)).getText().toString());
            ListView rows = (ListView) detail.findViewById(R.id.my_listview);
            // One row per field of LUNG, in the reply's order, so row 1 is the breath sounds.
            assertEquals(3, rows.getAdapter().getCount());
            View breath = rows.getAdapter().getView(1, null, rows);
            assertEquals("呼吸音", ((TextView) breath.findViewById(R.id.child_name)).getText().toString());
            assertEquals("正常", ((TextView) breath.findViewById(R.id.child_sign)).getText().toString());
        }
    }

    @Test
    public void followUpsAreSplitByTypeAndShownByDate() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // Three follow-ups of types 2, 1 and 3, and only the first two carry detail fields.
            // They make two list entries. The first, 高血压随访, opens the type "1" follow-up of
            // 2023-02-01.
            server.answer("/myliao-server/health/getFollowInfo.do", body -> ok("{\"followList\":["
                    + "{\"FOLLOW_TYPE\":\"2\",\"FOLLOW_DATE\":\"2023-03-01\",\"ACCESSORY_EXAMINATION\":\"血糖\",\"NEXT_FOLLOW_DATE\":\"2023-06-01\","
                    + "\"SIGN\":{\"BLOOD_PRESSURE\":\"125/80\"},\"LIFEWAY_GUIDE\":{\"DAY_SMOKE\":\"0\"}},"
                    + "{\"FOLLOW_TYPE\":\"1\",\"FOLLOW_DATE\":\"2023-02-01\",\"ACCESSORY_EXAMINATION\":\"\",\"NEXT_FOLLOW_DATE\":\"\","
                    + "\"SIGN\":{\"BLOOD_PRESSURE\":\"150/95\"},\"LIFEWAY_GUIDE\":{\"DAY_SMOKE\":\"10\"}},"
                    + "{\"FOLLOW_TYPE\":\"3\",\"FOLLOW_DATE\":\"2023-01-01\"}]}"));
            FollowUpInfoActivity list = Robolectric.buildActivity(FollowUpInfoActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FollowUpInfoActivity.class).putExtra("title", "随访信息")).setup().get();
            waitForRequests(server, 1);
            ListView groups = (ListView) list.findViewById(R.id.my_listview);
            assertEquals(2, groups.getAdapter().getCount());
            View first = groups.getAdapter().getView(0, null, groups);
            assertEquals("高血压随访", ((TextView) first.findViewById(R.id.tv_followinfo)).getText().toString());

            groups.performItemClick(first, 0, 0);
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals("高血压随访", open.getStringExtra("title"));
            FollowInfoDetailActivity detail = Robolectric.buildActivity(FollowInfoDetailActivity.class, open).setup().get();
            assertEquals("2023-02-01", ((TextView) detail.findViewById(R.id.tv_health_date)).getText().toString());
            ExpandableListView rows = (ExpandableListView) detail.findViewById(R.id.my_listview);
            // Four groups, of which the first three hold 5, 6 and 0 rows for that follow-up.
            assertEquals(4, rows.getExpandableListAdapter().getGroupCount());
            assertEquals(5, rows.getExpandableListAdapter().getChildrenCount(0));
            assertEquals(6, rows.getExpandableListAdapter().getChildrenCount(1));
            assertEquals(0, rows.getExpandableListAdapter().getChildrenCount(2));
            // Group 0 is not empty, so its first child exists.
            assertNotNull(rows.getExpandableListAdapter().getChild(0, 0));
        }
    }
}
