package com.gardetia.smartcity.activities.reservation;

import static com.gardetia.smartcity.activities.common.CityTesting.allowLocation;
import static com.gardetia.smartcity.activities.common.CityTesting.fix;
import static com.gardetia.smartcity.activities.common.CityTesting.ok;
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
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.reservation.PatientInfoBean;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.ModuleNavigator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Hospital appointments (ModuleNavigator "ha_city_yygh"): the hospitals (appoint/getHospitalList),
 * the user's patients (person/getPersonInfoList) and adding or changing one, answered by
 * LocalServer(80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class ReservationTest {

    /**
     * h2 lies 0.001° of latitude from the fix used below (about 0.11 km, shown as "0.1km"). h1
     * lies 0.1° away (about 11 km). So the nearest-first order is the reverse of the order in this
     * list.
     */
    static final String HOSPITALS = "{\"hospitalList\":["
            + "{\"HOSPITAL_ID\":\"h1\",\"HOSPITAL_NAME\":\"北院\",\"HOSPITAL_ADDRESS\":\"北路1号\",\"HOSPITAL_PIC\":\"b.png\",\"HOSPITAL_LAT\":\"36.5000\",\"HOSPITAL_LON\":\"116.0000\"},"
            + "{\"HOSPITAL_ID\":\"h2\",\"HOSPITAL_NAME\":\"南院\",\"HOSPITAL_ADDRESS\":\"南路2号\",\"HOSPITAL_PIC\":\"n.png\",\"HOSPITAL_LAT\":\"36.4010\",\"HOSPITAL_LON\":\"116.0000\"}]}";
    /**
     * One patient whose sex is "1". The edit test expects that sex and the ID p1 to be sent back
     * unchanged.
     */
    static final String PATIENTS = "{\"personInfoList\":["
            + "{\"ID\":\"p1\",\"NAME\":\"张三\",\"ID_CARD\":\"370000199001010011\",\"MOBILE\":\"13800000001\",\"sex\":\"1\"}]}";

    /**
     * The screens load the hospital and doctor pictures from the fixed address http://203.0.113.10:8000
     * with the image loader, which they set up only if nothing did before: the tests set it up first
     * with a downloader that fetches nothing, so no picture load leaves this machine.
     */
    static void noPictureLoads() {
        // Universal Image Loader ignores init on a loader that is already set up, so it is
        // destroyed first. Otherwise a configuration from an earlier test or screen would stay in
        // place.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(
                org.robolectric.RuntimeEnvironment.getApplication())
                .imageDownloader((uri, extra) -> {
                    // Every picture load fails at once instead of reaching the network.
                    throw new java.io.IOException("no picture server in tests: " + uri);
                }).build());
    }

    @Before
    public void setUp() {
        // This must run before any screen opens. Otherwise the screen would set up its own loader
        // first and this one would be ignored.
        noPictureLoads();
    }

    static void releasePictureLoads() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    @After
    public void tearDown() {
        // The loader is a process-wide singleton, so it is released here to keep this downloader
        // out of later test classes.
        releasePictureLoads();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its first request is
        // already on its way when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that ModuleNavigator opens for the key, from a host activity. */
    static Intent fromModule(String key) {
        // Only the started intent is read. The test then opens the screen with the same extras the
        // navigator sets.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleNavigator.getInstance().openModule(host, key, null);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void hospitalsAreListedNearestFirstAndOpenTheirDepartments() throws Exception {
        // Location is allowed before the screen opens, so it can use the fix given later.
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/appoint/getHospitalList.action", body -> ok(HOSPITALS));
            Intent intent = fromModule("ha_city_yygh");
            ReservationListActivity screen = open(ReservationListActivity.class, intent);
            assertEquals("预约挂号", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
            // The fix comes only after the list has arrived, so the distances are worked out
            // against both hospitals.
            waitForRequests(server, 1);
            fix(36.4000, 116.0000);

            ListView list = (ListView) screen.findViewById(R.id.lv_reservation);
            assertEquals(2, list.getAdapter().getCount());
            View first = list.getAdapter().getView(0, null, list);
            assertEquals("南院", ((TextView) first.findViewById(R.id.tv_h_name)).getText().toString());
            assertEquals(View.VISIBLE, first.findViewById(R.id.tv_isnear).getVisibility());
            // 0.001° of latitude is about 0.111 km, shown with one decimal.
            assertEquals("0.1km", ((TextView) first.findViewById(R.id.tv_h_distance)).getText().toString());

            // Position 0 is the nearest hospital, h2, not the first one in the reply.
            list.performItemClick(first, 0, 0);
            Intent detail = shadowOf(screen).getNextStartedActivity();
            assertEquals(HospitalDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("h2", detail.getStringExtra("hospitalId"));
            assertEquals("南院", detail.getStringExtra("title"));
        }
    }

    @Test
    public void patientsAndMyReservationsNeedALogin() throws Exception {
        // No answer is set for the hospital list. Waiting for that request keeps it from landing
        // during the login checks.
        try (LocalServer server = new LocalServer(80)) {
            ReservationListActivity screen = open(ReservationListActivity.class, fromModule("ha_city_yygh"));
            waitForRequests(server, 1);
            // With login mode "1", My Reservations opens the login prompt. With "0", adding a
            // patient goes straight to the patient list.
            ZjsyApplication.getInstance().setLoginMode("1");
            screen.findViewById(R.id.img_my_reservation).performClick();
            Intent prompt = shadowOf(screen).getNextStartedActivity();
            assertEquals(ReserToLoginActivity.class.getName(), prompt.getComponent().getClassName());
            ReserToLoginActivity login = open(ReserToLoginActivity.class, prompt);
            assertEquals("我的预约", ((TextView) login.findViewById(R.id.text_title)).getText().toString());

            ZjsyApplication.getInstance().setLoginMode("0");
            screen.findViewById(R.id.lin_add_people).performClick();
            assertEquals(PatientActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aPatientIsListedAndChanged() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/person/getPersonInfoList.action", body -> ok(PATIENTS));
            server.answer("/myliao-server/person/updatePersonInfo.action", body -> ok("{\"result\":\"1\"}"));
            PatientActivity patients = open(PatientActivity.class,
                    new Intent().putExtra("title", "就诊人").setClassName("com.gardetia.smartcity", PatientActivity.class.getName()));
            // The adapter is only filled once the list request has been answered.
            waitForRequests(server, 1);
            ListView list = (ListView) patients.findViewById(R.id.lv_patient);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("张三", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

            list.performItemClick(row, 0, 0);
            Intent edit = shadowOf(patients).getNextStartedActivity();
            // "1" opens the editor in change mode; "0" (used below) adds a new patient.
            assertEquals("1", edit.getStringExtra("it_action"));
            AddPatientActivity editor = open(AddPatientActivity.class, edit);
            assertEquals("修改就诊人", ((TextView) editor.findViewById(R.id.text_title)).getText().toString());
            assertEquals("13800000001", ((EditText) editor.findViewById(R.id.et_mobile)).getText().toString());
            ((EditText) editor.findViewById(R.id.et_mobile)).setText("13900000002");
            editor.findViewById(R.id.btn_save).performClick();
            // Request 0 is the patient list, so the update is request 1.
            waitForRequests(server, 2);
            JSONObject update = sent(server, 1);
            assertTrue(server.requests.get(1).startsWith("POST /myliao-server/person/updatePersonInfo.action"));
            assertEquals("p1", update.getString("ID"));
            assertEquals("13900000002", update.getString("MOBILE"));
            // Only the mobile number was edited. The sex from the list still has to go out with
            // the update.
            assertEquals("1", update.getString("sex"));
            // A result of "1" counts as a saved change, so the editor closes with RESULT_OK.
            assertTrue(editor.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        }
    }

    @Test
    public void aNewPatientNeedsEveryFieldAndAFailedSaveStays() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // A result of "0" is a failed save.
            server.answer("/myliao-server/person/insertPersonInfo.action", body -> ok("{\"result\":\"0\"}"));
            AddPatientActivity editor = open(AddPatientActivity.class, new Intent()
                    .setClassName("com.gardetia.smartcity", AddPatientActivity.class.getName())
                    .putExtra("title", "添加就诊人").putExtra("it_action", "0"));
            // A new patient has nothing to delete, so the delete button is hidden.
            assertEquals(View.GONE, editor.findViewById(R.id.btn_delete).getVisibility());
            ((EditText) editor.findViewById(R.id.et_name)).setText("李四");
            editor.findViewById(R.id.btn_save).performClick();
            assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
            // The fields are checked before anything is sent. With only a name filled in, no
            // request leaves.
            assertTrue(server.requests.isEmpty());

            ((EditText) editor.findViewById(R.id.et_idcard)).setText("370000199202020022");
            ((EditText) editor.findViewById(R.id.et_mobile)).setText("13700000003");
            // Female is sent as sex "0".
            editor.findViewById(R.id.rb_female).performClick();
            editor.findViewById(R.id.btn_save).performClick();
            waitForRequests(server, 1);
            assertEquals("0", sent(server, 0).getString("sex"));
            assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
            // After a failed save the editor stays open, so the input is not lost.
            assertTrue(!editor.isFinishing());
        }
    }

    @Test
    public void aChosenPatientGoesBackToTheReservation() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/person/getPersonInfoList.action", body -> ok(PATIENTS));
            SelectPatientActivity select = open(SelectPatientActivity.class, new Intent()
                    .setClassName("com.gardetia.smartcity", SelectPatientActivity.class.getName())
                    .putExtra("title", "就诊人").putExtra("position", 0));
            waitForRequests(server, 1);
            ListView list = (ListView) select.findViewById(R.id.lv_patient);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            // The chosen patient is returned with result code 2, not RESULT_OK.
            assertEquals(2, shadowOf(select).getResultCode());
            Intent result = shadowOf(select).getResultIntent();
            assertEquals("张三", ((PatientInfoBean) result.getSerializableExtra("patientInfo")).getNAME());
            assertEquals(0, result.getIntExtra("position", -1));
        }
    }

    @Test
    public void failedPatientListSaysSoAndHidesTheAddLink() throws Exception {
        // No answer is set, so the list request fails. The screen then shows the failure text and
        // hides the add link.
        try (LocalServer server = new LocalServer(80)) {
            PatientActivity patients = open(PatientActivity.class,
                    new Intent().setClassName("com.gardetia.smartcity", PatientActivity.class.getName()));
            waitForRequests(server, 1);
            assertEquals(View.VISIBLE, patients.findViewById(R.id.lin_no_data).getVisibility());
            assertEquals("请求失败，请稍后再试", ((TextView) patients.findViewById(R.id.tv_no_data)).getText().toString());
            assertEquals(View.GONE, patients.findViewById(R.id.tv_add_patient).getVisibility());
        }
    }
}
