package com.gardetia.smartcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Handler;
import android.os.Looper;

import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.CityMenuLoader;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class ZjsyApplicationTest {

    /**
     * The menu answer as the server sends it: code 10000, with one entry of each menuType, each
     * keyed by its menuCode.
     */
    private static final String MENU = "{\"code\":10000,\"msg\":\"ok\",\"data\":{\"menuVersion\":\"7\",\"menuList\":["
            + "{\"id\":\"1\",\"menuCode\":\"ha_water\",\"menuName\":\"水费查询\",\"menuType\":\"0\",\"isPassword\":\"1\"},"
            + "{\"id\":\"2\",\"menuCode\":\"ha_weather\",\"menuName\":\"天气\",\"menuType\":\"1\",\"menuHref\":\"https://m.smartcity.example/w\"}]}}";

    @Test
    public void menuAnswerFillsTheModuleMap() {
        ZjsyApplication app = ZjsyApplication.getInstance();
        ApiResponse menu = ApiResponse.createAndDispatch(new Handler(Looper.getMainLooper()), 100031, null, MENU, new HashMap());
        CityMenuLoader.syncMenuList(app, menu);

        ZjsyCityModuleEntity water = ZjsyApplication.getModuleEntity("ha_water");
        assertEquals("水费查询", water.getMenuName());
        assertEquals("1", water.getIsPassword());
        // The map holds the very instance that getModuleEntity returns, not a copy.
        assertSame(water, ZjsyApplication.moduleEntityMap.get("ha_water"));
        assertEquals("https://m.smartcity.example/w", ZjsyApplication.getModuleEntity("ha_weather").getMenuHref());
        // Unknown keys and a null key both give null rather than throwing.
        assertNull(ZjsyApplication.getModuleEntity("unknown"));
        assertNull(ZjsyApplication.getModuleEntity(null));
    }

    @Test
    public void signingOutForgetsTheLoginStateAndTheSession() {
        ZjsyApplication app = ZjsyApplication.getInstance();
        // A new Application starts with an empty login mode, not null.
        assertEquals("", app.getLoginMode());
        app.setLoginMode("0");
        assertEquals("0", app.getLoginMode());
        UserPrefs.getInstance(app).save("user_openid", "o-1");
        UserPrefs.getInstance(app).save("user_account", "13800000000");

        // clearLoginInfo resets the login mode and the openid but keeps the account, so the login
        // screen can show it again.
        app.clearLoginInfo();

        assertEquals("", app.getLoginMode());
        assertEquals("", UserPrefs.getInstance(app).load("user_openid"));
        assertEquals("13800000000", UserPrefs.getInstance(app).load("user_account"));
    }
}
