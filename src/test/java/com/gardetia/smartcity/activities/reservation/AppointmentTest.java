package com.gardetia.smartcity.activities.reservation;

import static com.gardetia.smartcity.activities.common.CityTesting.findText;
import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.sent;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.reservation.PatientInfoBean;
import com.gardetia.smartcity.model.main.city.reservation.ResSuccessInfo;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.views.ConfirmDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Booking an appointment: a hospital's departments (appoint/getAppointmentSectionInfo), a
 * department's times (appoint/getAppointmentTimeInfo), booking (appoint/sendAppointment),
 * cancelling (appoint/cancelAppointment) and the user's reservations (appoint/getAppointmentList),
 * answered by LocalServer(80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class AppointmentTest {

    /**
     * Picture loading is switched off for each test and released afterwards, using
     * ReservationTest's helpers.
     */
    @Before
    public void setUp() {
        ReservationTest.noPictureLoads();
    }

    @After
    public void tearDown() {
        ReservationTest.releasePictureLoads();
    }

    /**
     * One booking that serves as the booking answer, as the success screen's info, and in both
     * reservation lists. The history copy has isCancel set to "1".
     */
    static final String BOOKED = "{\"section\":\"心内科\",\"sectionId\":\"s1\",\"hospital\":\"南院\",\"hospitalId\":\"h2\","
            + "\"hospitalPic\":\"n.png\",\"startTime\":\"2020-06-01 08:00\",\"endTime\":\"2020-06-01 09:00\","
            + "\"patientName\":\"张三\",\"patientCard\":\"370000199001010011\",\"price\":\"10\",\"codeImg\":\"A001\",\"isCancel\":\"0\"}";

    /**
     * Targets the screen by package and class name.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent().setClassName("com.gardetia.smartcity", screen.getName());
    }

    @Test
    public void departmentsByCategoryLeadToTheTimesOfOne() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // Two categories. The first holds one department and the second holds two, so
            // switching category changes the list size.
            server.answer("/myliao-server/appoint/getAppointmentSectionInfo.action", body -> ok("{\"sectionInfo\":["
                    + "{\"classify\":\"内科\",\"section\":[{\"id\":\"s1\",\"name\":\"心内科\",\"price\":\"10\"}]},"
                    + "{\"classify\":\"外科\",\"section\":[{\"id\":\"s2\",\"name\":\"骨科\",\"price\":\"12\"},{\"id\":\"s3\",\"name\":\"普外科\",\"price\":\"12\"}]}]}"));
            HospitalDetailActivity hospital = Robolectric.buildActivity(HospitalDetailActivity.class, intent(HospitalDetailActivity.class)
                    .putExtra("title", "南院").putExtra("hospitalId", "h2").putExtra("img_pic", "http://203.0.113.10:8000/n.png")).setup().get();
            waitForRequests(server, 1);
            assertEquals("h2", sent(server, 0).getString("hospitalId"));
            ListView sections = (ListView) hospital.findViewById(R.id.lv_section);
            // Only the first category's departments are listed at start.
            assertEquals(1, sections.getAdapter().getCount());

            ListView classes = (ListView) hospital.findViewById(R.id.lv_classify);
            // Choosing category 1 refills the department list, so the list view is looked up again
            // before it is read.
            classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
            sections = (ListView) hospital.findViewById(R.id.lv_section);
            View bone = sections.getAdapter().getView(0, null, sections);
            assertEquals("骨科", ((TextView) bone.findViewById(R.id.tv_classify)).getText().toString());
            sections.performItemClick(bone, 0, 0);
            Intent times = shadowOf(hospital).getNextStartedActivity();
            assertEquals(ReservationDetailActivity.class.getName(), times.getComponent().getClassName());
            // The chosen category name is passed under the extra "classfy", spelled as the screen
            // reads it.
            assertEquals("外科", times.getStringExtra("classfy"));

            hospital.findViewById(R.id.rel_h_home).performClick();
            assertEquals(HospitalHomePageActivity.class.getName(), shadowOf(hospital).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** 医院主页 on the hospital detail opens the home page, which lists the doctors that the server sends. */
    @Test
    public void theHomePageListsTheHospitalsDoctors() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/appoint/getHospitalInfo.action", body -> ok("{\"hospitalInfo\":{\"HOSPITAL_MOBILE\":\"\","
                    + "\"DOCTOR_LIST\":[{\"DOCTOR_NAME\":\"王医生\",\"DOCTOR_GOOD\":\"心脏病\",\"DOCTOR_TITLE\":\"主任医师\","
                    + "\"DOCTOR_APTITUDE\":\"\",\"DOCTOR_PIC\":\"w.png\"}],\"SECTION_LIST\":[]}}"));
            HospitalDetailActivity hospital = Robolectric.buildActivity(HospitalDetailActivity.class, intent(HospitalDetailActivity.class)
                    .putExtra("title", "南院").putExtra("hospitalId", "h2")).setup().get();
            // The detail screen's own request comes first, so the home page's request is the
            // second one.
            waitForRequests(server, 1);
            hospital.findViewById(R.id.rel_h_home).performClick();
            HospitalHomePageActivity home = Robolectric.buildActivity(HospitalHomePageActivity.class,
                    shadowOf(hospital).getNextStartedActivity()).setup().get();
            waitForRequests(server, 2);
            assertEquals("h2", sent(server, 1).getString("hospitalId"));
            assertNotNull(findText(home.findViewById(R.id.lv_doctor), "王医生"));
        }
    }

    @Test
    public void aTimeIsBookedForTheChosenPatient() throws Exception {
        ZjsyApplication.getInstance().setLoginMode("0");
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/appoint/getAppointmentSectionInfo.action", body -> ok("{\"sectionInfo\":["
                    + "{\"classify\":\"内科\",\"section\":[{\"id\":\"s1\",\"name\":\"心内科\",\"price\":\"10\"}]}]}"));
            // One date with two slots: 3 places left in the first and 0 in the second.
            server.answer("/myliao-server/appoint/getAppointmentTimeInfo.action", body -> ok("{\"timeInfo\":[{\"dateInfo\":\"2020-06-01\","
                    + "\"weekDay\":\"星期一\",\"timeList\":[{\"startTime\":\"08:00\",\"endTime\":\"09:00\",\"surplusNumber\":\"3\"},"
                    + "{\"startTime\":\"09:00\",\"endTime\":\"10:00\",\"surplusNumber\":\"0\"}]}]}"));
            server.answer("/myliao-server/appoint/sendAppointment.action", body -> ok("{\"result\":\"1\",\"data\":" + BOOKED + "}"));
            HospitalDetailActivity hospital = Robolectric.buildActivity(HospitalDetailActivity.class, intent(HospitalDetailActivity.class)
                    .putExtra("title", "南院").putExtra("hospitalId", "h2")).setup().get();
            waitForRequests(server, 1);
            ListView sections = (ListView) hospital.findViewById(R.id.lv_section);
            sections.performItemClick(sections.getAdapter().getView(0, null, sections), 0, 0);

            ReservationDetailActivity detail = Robolectric.buildActivity(ReservationDetailActivity.class,
                    shadowOf(hospital).getNextStartedActivity()).setup().get();
            waitForRequests(server, 2);
            assertEquals("s1", sent(server, 1).getString("sectionId"));
            ListView times = (ListView) detail.findViewById(R.id.lv_reservation);
            // Row 0 is the date and rows 1 and 2 are its slots, so 1 + 2 = 3.
            assertEquals(3, times.getAdapter().getCount());
            View full = times.getAdapter().getView(2, null, times);
            assertEquals("剩余号: 0", ((TextView) full.findViewById(R.id.tv_surplusnumber)).getText().toString());
            // A slot with 0 places left cannot be booked.
            assertTrue(!full.findViewById(R.id.img_reservation).isClickable());
            View open = times.getAdapter().getView(1, null, times);
            // The price comes from the chosen department ("10").
            assertEquals("10元", ((TextView) open.findViewById(R.id.tv_price)).getText().toString());

            open.findViewById(R.id.img_reservation).performClick();
            // Booking before any patient is chosen only shows a prompt to add one first; nothing
            // is sent.
            assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先添加就诊人"));

            detail.findViewById(R.id.lin_add_patient).performClick();
            Intent choose = shadowOf(detail).getNextStartedActivity();
            assertEquals(SelectPatientActivity.class.getName(), choose.getComponent().getClassName());
            PatientInfoBean patient = new PatientInfoBean();
            patient.setNAME("张三");
            patient.setID_CARD("370000199001010011");
            patient.setMOBILE("13800000001");
            patient.setSex("1");
            // Hands back what the patient chooser returns: result code 2, the patient and its
            // position. Sex "1" shows "（先生）".
            shadowOf(detail).receiveResult(choose, 2, new Intent().putExtra("patientInfo", patient).putExtra("position", 0));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.rel_have_patient).getVisibility());
            assertEquals("（先生）", ((TextView) detail.findViewById(R.id.tv_sex)).getText().toString());

            open.findViewById(R.id.img_reservation).performClick();
            ((ConfirmDialog) ShadowDialog.getLatestDialog()).callback.onConfirm();
            waitForRequests(server, 3);
            JSONObject booking = sent(server, 2);
            assertEquals("370000199001010011", booking.getString("patientCard"));
            assertEquals("2020-06-01 08:00", booking.getString("startTime"));
            // The success screen receives the answer's data, whose codeImg is "A001".
            Intent success = shadowOf(detail).getNextStartedActivity();
            assertEquals(ReservationSuccessActivity.class.getName(), success.getComponent().getClassName());
            assertEquals("A001", ((ResSuccessInfo) success.getSerializableExtra("resSuccessInfo")).getCodeImg());
        }
    }

    @Test
    public void aBookingIsCancelledFromItsSuccessScreen() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/appoint/cancelAppointment.action", body -> ok("{\"result\":\"1\"}"));
            // The booking is built from the same JSON that a booking answer carries.
            ResSuccessInfo info = new com.google.gson.Gson().fromJson(BOOKED, ResSuccessInfo.class);
            ReservationSuccessActivity success = Robolectric.buildActivity(ReservationSuccessActivity.class,
                    intent(ReservationSuccessActivity.class).putExtra("title", "预约成功").putExtra("resSuccessInfo", info)
                            .putExtra("is_finish", false)).setup().get();
            assertEquals("A001", ((TextView) success.findViewById(R.id.tv_code)).getText().toString());
            // The QR image is drawn from the code when the screen opens.
            assertNotNull(((android.widget.ImageView) success.findViewById(R.id.img_qr)).getDrawable());
            success.findViewById(R.id.btn_cancel).performClick();
            ((ConfirmDialog) ShadowDialog.getLatestDialog()).callback.onConfirm();
            waitForRequests(server, 1);
            assertEquals("h2", sent(server, 0).getString("hospitalId"));
            // A confirmed cancel sends the booking's hospitalId, then closes the screen with
            // result code 3.
            assertEquals(3, shadowOf(success).getResultCode());
            assertTrue(success.isFinishing());
        }
    }

    @Test
    public void myReservationsSplitWaitingAndVisited() throws Exception {
        // The stored id number is sent as patientCard.
        ZjsyApplication.getInstance().setIdNumber("370000199001010011");
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliao-server/appoint/getAppointmentList.action", body -> ok("{\"appointmentList\":{\"data\":{"
                    + "\"waitList\":[" + BOOKED + "],\"hirstoyList\":[" + BOOKED.replace("\"isCancel\":\"0\"", "\"isCancel\":\"1\"") + "]}}}"));
            MyReserVationActivity mine = Robolectric.buildActivity(MyReserVationActivity.class,
                    intent(MyReserVationActivity.class).putExtra("title", "我的预约")).setup().get();
            waitForRequests(server, 1);
            assertEquals("370000199001010011", sent(server, 0).getString("patientCard"));
            ViewPager pager = (ViewPager) mine.findViewById(R.id.vPager);
            pager.setCurrentItem(1);
            // Idling the main looper lets the second page's fragment create its view before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            View history = null;
            for (android.support.v4.app.Fragment page : mine.getSupportFragmentManager().getFragments()) {
                if (page instanceof AlreadySeeFragment) {
                    history = page.getView();
                }
            }
            ListView visited = (ListView) history.findViewById(R.id.lv_prepare);
            View row = visited.getAdapter().getView(0, null, visited);
            // A booking with isCancel "1" shows the cancelled mark in history.
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_cancel).getVisibility());
            visited.performItemClick(row, 0, 0);
            Intent detail = shadowOf(mine).getNextStartedActivity();
            // A booking opened from history passes is_finish as true.
            assertTrue(detail.getBooleanExtra("is_finish", false));
        }
    }
}
