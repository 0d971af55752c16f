package com.ixlavik.intelligenceportal_extends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.FreshStores;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The login password asked before a protected module opens, reached as a module tap reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PasswordVerifyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void aProtectedModule() throws Exception {
        FreshStores.reset();
        // isPassword "1" is what makes this module ask for the login password.
        ZjsyCityModuleEntity module = new Gson().fromJson("{\"menuCode\":\"gjj\",\"menuName\":\"公积金\",\"menuType\":\"0\","
                + "\"menuHref\":\"https://m.smartcity.example/gjj\",\"isPassword\":\"1\"}", ZjsyCityModuleEntity.class);
        ZjsyApplication.moduleMap.put("gjj", module);
        // As the login keeps it (LoginActivity).
        app.getSharedPreferences("spName", Context.MODE_PRIVATE).edit().putString(AppConfig.PASSWORD_HASH_KEY,
                AesUtil.encryptAes(Md5Util.md5WithSalt("secret1"), AppConfig.AES_KEY)).commit();
        // These AppState flags are static, so forget() resets them after each test.
        AppState.preLogin = true;
        ZjsyApplication.getInstance().setLoginMode("0");
    }

    @After
    public void forget() {
        ZjsyApplication.moduleMap.remove("gjj");
        AppState.preLogin = false;
        AppState.needVerify = false;
    }

    /** The screen whose module grid was tapped (AllActivity and the others pass themselves). */
    private Activity host;

    private PasswordVerifyActivity openFromModuleTap() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The 7 is passed through unchanged as the verifyId extra.
        PasswordVerifyHelper.getInstance().verify(true, "gjj", 7, host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PasswordVerifyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("verifyId", 0));
        return Robolectric.buildActivity(PasswordVerifyActivity.class, intent).setup().get();
    }

    @Test
    public void theLoginPasswordOpensTheModule() {
        PasswordVerifyActivity screen = openFromModuleTap();
        assertEquals("验证登录密码", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        ((TextView) screen.findViewById(R.id.edit_password)).setText("secret1");
        screen.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // A correct password clears needVerify.
        assertFalse(AppState.needVerify);
        // The module page is started from the host that was tapped, not from the verify screen.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals("com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity", page.getComponent().getClassName());
        assertEquals("https://m.smartcity.example/gjj", page.getStringExtra("url"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheModuleStaysShut() {
        PasswordVerifyActivity screen = openFromModuleTap();
        ((TextView) screen.findViewById(R.id.edit_password)).setText("secret2");
        screen.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password empties the field so the next attempt starts blank.
        assertEquals("", ((TextView) screen.findViewById(R.id.edit_password)).getText().toString());
        assertFalse(screen.isFinishing());
        // Nothing is started from the host while the password is wrong.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
