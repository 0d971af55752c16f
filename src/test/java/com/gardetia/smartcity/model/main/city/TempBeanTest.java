package com.gardetia.smartcity.model.main.city;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class TempBeanTest {

    private static final String TEMPLATE = "{"
            + "\"navigation\":[{\"key\":\"ha_city_zwfw\",\"name\":\"政务服务\"}],"
            + "\"more\":[{\"classify\":\"政务\",\"moduleList\":[{\"classify\":\"办事\",\"moduleList\":[{\"key\":\"ha_city_12345\",\"name\":\"12345热线\"}]}]}],"
            + "\"personality\":[[{\"key\":\"ha_home_sz\",\"name\":\"设置\"}]],"
            + "\"citytemp\":[{\"classify\":\"便民\",\"vpList\":[{\"moudleType\":\"D\",\"moduleList\":[{\"key\":\"ha_city_zgc\",\"name\":\"找公厕\",\"content\":\"一键导航\"}]}]}]}";

    /** The screens cache each part of the template as JSON; the readers' keys must survive. */
    @Test
    public void templatePartsCachedAsJsonKeepEveryKeyTheirReadersUse() throws Exception {
        // The asserts show getMoretemp holds "more", getMyhome holds "personality" and getCitytemp
        // holds "citytemp".
        TempBean bean = new Gson().fromJson(TEMPLATE, TempBean.class);
        JsonArray more = new Gson().toJsonTree(bean.getMoretemp(), new TypeToken<List<TempBean.MoreTemp>>() {
        }.getType()).getAsJsonArray();
        JsonArray city = new Gson().toJsonTree(bean.getCitytemp(), new TypeToken<List<TempBean.CityTemp>>() {
        }.getType()).getAsJsonArray();
        JsonArray home = new Gson().toJsonTree(bean.getMyhome(), new TypeToken<List<List<TempBean.Myhome>>>() {
        }.getType()).getAsJsonArray();

        // Read back as the type the all tab uses. A field renamed in MoreTemp would come out empty
        // here.
        List<ALLMoudleInfo> groups = new Gson().fromJson(more.toString(), new TypeToken<List<ALLMoudleInfo>>() {
        }.getType());
        assertEquals("政务", groups.get(0).getClassify());
        assertEquals("办事", groups.get(0).getModuleList().get(0).getClassify());
        assertEquals("12345热线", groups.get(0).getModuleList().get(0).getModuleList().get(0).getName());
        // Read with org.json as a screen reading the cached text would, so keys such as
        // "moudleType" must keep their exact spelling.
        JSONArray tabs = new JSONArray(city.toString());
        assertEquals("便民", tabs.getJSONObject(0).getString("classify"));
        assertEquals("一键导航", tabs.getJSONObject(0).getJSONArray("vpList").getJSONObject(0)
                .getJSONArray("moduleList").getJSONObject(0).getString("content"));
        assertEquals("D", tabs.getJSONObject(0).getJSONArray("vpList").getJSONObject(0).getString("moudleType"));
        // personality is a list of lists, so the first row is at [0][0].
        assertEquals("ha_home_sz", new JSONArray(home.toString()).getJSONArray(0).getJSONObject(0).getString("key"));
        assertEquals("政务服务", new JSONArray(new Gson().toJson(bean.getNavigation())).getJSONObject(0).getString("name"));
    }
}
