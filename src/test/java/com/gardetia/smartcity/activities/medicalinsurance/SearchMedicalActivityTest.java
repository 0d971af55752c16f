package com.gardetia.smartcity.activities.medicalinsurance;

import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.sent;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Medical insurance institutes (ModuleNavigator "ha_city_ybddcx"): the filter options
 * (medical/getInstituteOptions.do), then the paged institutes (medical/getInstituteNew.do) and an
 * institute's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class SearchMedicalActivityTest {

    private static SearchMedicalActivity open() {
        Intent module = new Intent(RuntimeEnvironment.getApplication(), SearchMedicalActivity.class)
                .putExtra("title", "医保定点").putExtra("key", "ha_city_ybddcx");
        return Robolectric.buildActivity(SearchMedicalActivity.class, module).setup().get();
    }

    @Test
    public void institutesAreListedAfterTheOptionsAndOpenTheirDetail() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // These paths are under myliaothird-server, not myliao-server.
            server.answer("/myliaothird-server/medical/getInstituteOptions.do", body -> ok("{\"medicalLevelList\":[\"全部\",\"一级\"],"
                    + "\"institutionalLevelList\":[\"全部\",\"医院\"],\"areaList\":[\"全部\",\"城区\"]}"));
            server.answer("/myliaothird-server/medical/getInstituteNew.do", body -> ok("{\"medicalInstitute\":{\"totalPages\":1,"
                    + "\"processInstituteList\":[{\"name\":\"人民医院\",\"address\":\"医院路1号\",\"code\":\"A01\",\"level\":\"三级\","
                    + "\"category\":\"综合医院\",\"phone\":\"0510-120\"}]}}"));
            SearchMedicalActivity screen = open();
            // The options request goes first and the institute query second, so index 1 is the
            // query.
            waitForRequests(server, 2);
            JSONObject query = sent(server, 1);
            assertEquals(1, query.getInt("pageNo"));
            // With the default area, townArea is sent empty.
            assertEquals("", query.getString("townArea"));
            ListView list = (ListView) screen.findViewById(R.id.lv_medical);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("人民医院", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

            list.performItemClick(row, 0, 0);
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals("人民医院", open.getStringExtra("title"));
            MedicalInfoDetailActivity detail = Robolectric.buildActivity(MedicalInfoDetailActivity.class, open).setup().get();
            assertEquals("人民医院", ((TextView) detail.findViewById(R.id.text_title)).getText().toString());
            assertEquals("0510-120", ((TextView) detail.findViewById(R.id.tv_legalperson_phone)).getText().toString());
            assertEquals("医院路1号", ((TextView) detail.findViewById(R.id.tv_code)).getText().toString());
        }
    }

    @Test
    public void failedOptionsStillShowTheListAndAnEmptyResultSaysSo() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // The options path gets no answer here. The institute query is still sent, and
            // totalPages 0 with an empty list shows 暂无数据.
            server.answer("/myliaothird-server/medical/getInstituteNew.do", body -> ok("{\"medicalInstitute\":{\"totalPages\":0,"
                    + "\"processInstituteList\":[]}}"));
            SearchMedicalActivity screen = open();
            waitForRequests(server, 2);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_no_data).getVisibility());
            assertEquals("暂无数据", ((TextView) screen.findViewById(R.id.tv_no_data)).getText().toString());
        }
    }
}
