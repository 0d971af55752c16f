package com.gardetia.smartcity.fragments;

import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.testing.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The module template fragments of the city tab: each page of its template pager is a
 * NewMoudleTempFragment that shows one group of the template answer (100032, citytemp) as tiles,
 * answered by LocalServer(80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class NewMoudleTempFragmentTest extends HomeScreenTesting {

    private static final String MENU = "{\"code\":10000,\"msg\":\"\",\"data\":{\"menuVersion\":\"7\",\"menuList\":["
            + "{\"id\":\"11\",\"menuCode\":\"ha_city_gjcx\",\"menuName\":\"公交到站\",\"menuType\":\"城市生活\",\"isPassword\":\"0\"}]}}";

    /**
     * One group with two tiles: ha_city_zgc, which the menu doesn't list, and ha_city_gjcx, which
     * it does. The check reads each tile's name and content.
     */
    private static final String TEMPLATE = "{\"code\":10000,\"msg\":\"\",\"data\":{\"templateVersion\":\"2\",\"value\":"
            + org.json.JSONObject.quote("{\"centralarea\":[],\"navigation\":[],\"personalcenter\":[],\"more\":[],\"personality\":[],"
            + "\"citytemp\":[{\"classify\":\"便民服务\",\"vpList\":[{\"moudleType\":\"A\",\"moduleList\":["
            + "{\"key\":\"ha_city_zgc\",\"name\":\"找公厕\",\"content\":\"一键导航\"},"
            + "{\"key\":\"ha_city_gjcx\",\"name\":\"公交\",\"content\":\"到站提醒\"}]}]}]}") + "}}";

    @Test
    public void templatePageShowsTheGroupsTiles() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/menu/list", body -> MENU);
            server.answer("/app/template/query", body -> TEMPLATE);
            NewMainActivity main = openHome();
            String shown = waitFor(() -> {
                // The template pages live in the city tab's child fragment manager, not the
                // activity's.
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f instanceof NewCityFragment && f.getView() != null) {
                        for (Fragment page : f.getChildFragmentManager().getFragments()) {
                            // A page without a view can't be read. The pager may hold pages that
                            // have none.
                            if (page instanceof NewMoudleTempFragment && page.getView() != null) {
                                StringBuilder s = new StringBuilder();
                                texts(page.getView(), s);
                                // Keeps polling until the group's first tile shows. The page can
                                // exist before the template answer fills it.
                                if (s.toString().contains("找公厕")) {
                                    return s.toString();
                                }
                            }
                        }
                    }
                }
                return null;
            });
            assertNotNull(shown);
            org.junit.Assert.assertTrue(shown, shown.contains("一键导航") && shown.contains("公交") && shown.contains("到站提醒"));
        }
    }
}
