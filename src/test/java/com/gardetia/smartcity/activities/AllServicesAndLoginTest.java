/*
 * Opens the all-services screens, the registration entry of the login screen and the
 * logged-in-elsewhere notice the way the program launches them, then checks what they show. The
 * screens' data comes from JSON answered by a LocalServer on port 80. In the template constants
 * the template is itself a JSON string inside the "value" field, hence the doubly escaped quotes.
 * Intents that a screen starts are read back through shadowOf(...).getNextStartedActivity() and
 * used to build the next screen, so a test follows the navigation one step at a time. Static
 * state, ZjsyApplication.moduleMap and IpApplication.isLoggedIn, is reset around the tests.
 */
package com.gardetia.smartcity.activities;

import static com.gardetia.smartcity.activities.common.CityTesting.findText;
import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.ModuleNavigator;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The all-services screens, the other login and registration, each opened as the program opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class AllServicesAndLoginTest {

    @Before
    public void freshStores() throws Exception {
        FreshStores.reset();
        ZjsyApplication.moduleMap.clear();
    }

    @After
    public void clearModules() {
        ZjsyApplication.moduleMap.clear();
    }

    /**
     * Menu-list answer with code 10000 and one entry, ha_city_gjcx named "公交到站查询"; the tests
     * compare this name with the template's shorter "公交" to see which of the two a screen shows.
     */
    static final String MENU = "{\"code\":10000,\"msg\":\"\",\"data\":{\"menuVersion\":\"7\",\"menuList\":["
            + "{\"id\":\"m1\",\"menuCode\":\"ha_city_gjcx\",\"menuName\":\"公交到站查询\",\"menuType\":\"1\","
            + "\"menuHref\":\"https://app.smartcity.example:80/bus\",\"isPassword\":\"0\"}]}}";

    /** The template: one "more" group holding a module of the menu and one the menu lacks. */
    static final String TEMPLATE = "{\"code\":10000,\"msg\":\"\",\"data\":{\"templateVersion\":\"3\",\"value\":"
            + "\"{\\\"navigation\\\":[],\\\"personality\\\":[],\\\"citytemp\\\":[],\\\"more\\\":[{\\\"classify\\\":\\\"出行服务\\\",\\\"moduleList\\\":["
            + "{\\\"key\\\":\\\"ha_city_gjcx\\\",\\\"name\\\":\\\"公交\\\"},"
            + "{\\\"key\\\":\\\"ha_city_none\\\",\\\"name\\\":\\\"未上线服务\\\"}]},"
            // a two-level group: its modules stand in groups of their own
            + "{\\\"classify\\\":\\\"便民\\\",\\\"moduleList\\\":[{\\\"classify\\\":\\\"生活\\\",\\\"moduleList\\\":["
            + "{\\\"key\\\":\\\"ha_city_wifi\\\",\\\"name\\\":\\\"免费无线\\\"}]}]}]}\"}}";

    @Test
    public void moreServicesShowTheServersGroupsAndModules() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/menu/list", body -> MENU);
            server.answer("/app/template/query", body -> TEMPLATE);
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            android.app.Application app = RuntimeEnvironment.getApplication();
            // The home grid's "all" module opens the screen through ModuleNavigator.
            Intent[] opened = new Intent[1];
            // A ContextWrapper whose startActivity only records the intent, so the navigator's
            // choice of screen can be checked without launching anything; the one-element array
            // lets the anonymous class hand the intent out.
            android.content.ContextWrapper from = new android.content.ContextWrapper(app) {
                @Override
                public void startActivity(Intent intent) {
                    opened[0] = intent;
                }
            };
            ModuleNavigator.getInstance().openModule(from, "ha_city_all", "");
            // The navigator picks AllActivity, which is then built from that same intent, so any
            // extras the navigator set reach the screen.
            assertEquals(AllActivity.class.getName(), opened[0].getComponent().getClassName());
            AllActivity all = Robolectric.buildActivity(AllActivity.class, opened[0]).setup().get();
            View root = all.getWindow().getDecorView();
            assertNotNull(waitFor(() -> findText(root, "出行服务")));
            // For a key that the menu contains, the module is titled with the menu's name, not the
            // template's "公交".
            assertNotNull(waitFor(() -> findText(root, "公交到站查询")));
            // A template module whose key is missing from the menu is still shown, under the
            // template's own name.
            assertNotNull(findText(root, "未上线服务"));
            // The module nested one level deeper, inside "生活" under "便民", is reached too.
            assertNotNull(findText(root, "免费无线"));
        }
    }

    @Test
    public void registerEntryOfTheLoginScreenOpensRegistration() {
        // The same consent flag that StartPathTest's openLogin stores before the login screen is
        // opened.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).put("privacy_accepted", "true");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        // Clicks the registration entry; the intent it starts is then taken from the shadow
        // instead of being launched.
        login.findViewById(R.id.zjsy_login_regist).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterTypeNewActivity.class.getName(), next.getComponent().getClassName());
        // Building the registration screen from that intent checks that it opens with the title
        // "用户注册".
        RegisterTypeNewActivity reg = Robolectric.buildActivity(RegisterTypeNewActivity.class, next).setup().get();
        assertEquals("用户注册", ((TextView) reg.findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void loginElsewhereOpensTheOtherLoginWhichLeadsBackToLogin() throws Exception {
        // A stored user id, login mode "0" and the static logged-in flag put the app into a
        // logged-in state before the About screen opens.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).save("user_id", "u-1");
        ZjsyApplication.getInstance().setLoginMode("0");
        IpApplication.isLoggedIn = true;
        // The device's task list: the screen being opened is on top.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        // The faked task list names AboutActivity as the top activity, as a device reports it
        // while that screen is in front.
        task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), AboutActivity.class);
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
        try (LocalServer server = new LocalServer(80)) {
            // checkRegistId answers result -1 with a message, and that message is what the notice
            // screen must show.
            server.answer("/user/push/checkRegistId.do",
                    body -> "{\"code\":10000,\"result\":-1,\"message\":\"账号已在其他设备登录\"}");
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            // The About screen may start other activities first, so the lambda drains the started
            // intents until it reaches LoginOtherActivity, and yields null otherwise so that
            // waitFor keeps polling.
            Intent other = waitFor(() -> {
                Intent i = shadowOf(about).getNextStartedActivity();
                while (i != null && !LoginOtherActivity.class.getName().equals(i.getComponent().getClassName())) {
                    i = shadowOf(about).getNextStartedActivity();
                }
                return i;
            });
            assertNotNull(other);
            LoginOtherActivity shown = Robolectric.buildActivity(LoginOtherActivity.class, other).setup().get();
            // The notice text equals the message from the server's answer, carried to the screen
            // by the intent.
            assertEquals("账号已在其他设备登录", ((TextView) shown.findViewById(R.id.tv_msg)).getText().toString());
            shown.findViewById(R.id.tv_ok).performClick();
            // The OK button both finishes the notice and starts LoginActivity.
            assertTrue(shown.isFinishing());
            Intent login = shadowOf(shown).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        } finally {
            // isLoggedIn is static, so it is cleared even after a failed assertion; otherwise a
            // later test in the same run could start in the logged-in state.
            IpApplication.isLoggedIn = false;
        }
    }

    /** The template for the editable screen: a "more" section whose groups hold their modules. */
    static final String EDIT_TEMPLATE = "{\"code\":10000,\"msg\":\"\",\"data\":{\"templateVersion\":\"4\",\"value\":"
            + "\"{\\\"navigation\\\":[],\\\"personality\\\":[],\\\"citytemp\\\":[],\\\"more\\\":[{\\\"classify\\\":\\\"便民\\\","
            + "\\\"moduleList\\\":[{\\\"classify\\\":\\\"交通\\\",\\\"moduleList\\\":["
            + "{\\\"key\\\":\\\"ha_city_gjcx\\\",\\\"name\\\":\\\"公交\\\"}]}]}]}\"}}";

    /**
     * Checks that tapping a module and then the manage button posts the home-module list to
     * /app/template/customize and caches it.
     */
    @Test
    public void addingAModuleToTheHomeListSavesIt() throws Exception {
        ZjsyApplication.getInstance().setLoginMode("0");
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/menu/list", body -> MENU);
            server.answer("/app/template/query", body -> EDIT_TEMPLATE);
            server.answer("/app/template/customize", body -> "{\"code\":10000,\"msg\":\"\",\"data\":{\"flag\":1}}");
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            // The city page's "edit" module opens the screen with a plain intent.
            NewAllActivity all = Robolectric.buildActivity(NewAllActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NewAllActivity.class)).setup().get();
            View root = all.getWindow().getDecorView();
            // The view found is the text inside a grid item, not the item itself.
            View tile = waitFor(() -> findText(root, "公交到站查询"));
            assertNotNull(tile);
            View v = tile;
            // Climbs from the text to the grid's direct child, the item view that
            // getPositionForView and performItemClick take.
            while (!(v.getParent() instanceof android.widget.GridView)) {
                v = (View) v.getParent();
            }
            android.widget.GridView grid = (android.widget.GridView) v.getParent();
            int pos = grid.getPositionForView(v);
            // Clicking the item adds ha_city_gjcx to the home list.
            grid.performItemClick(v, pos, grid.getItemIdAtPosition(pos));

            // textManger sends the edited list to the server.
            all.findViewById(R.id.textManger).performClick();
            // server.requests keeps every raw request; the first one naming the customize path is
            // the save, and null keeps waitFor polling until it arrives.
            String saved = waitFor(() -> server.requests.stream()
                    .filter(r -> r.contains("/app/template/customize")).findFirst().orElse(null));
            assertNotNull(saved);
            // The form body is URL-encoded, so it is decoded before looking for the JSON inside
            // it.
            String sent = java.net.URLDecoder.decode(saved, "UTF-8");
            // The saved entry nests a "首页模块" group inside a "首页模块" category, holding the tapped
            // module with the menu's name and its key.
            assertTrue(sent, sent.contains("\"classify\":\"首页模块\",\"moduleList\":[{\"classify\":\"首页模块\","
                    + "\"moduleList\":[{\"name\":\"公交到站查询\",\"key\":\"ha_city_gjcx\"}]}]"));
            // After the server's flag 1 answer the screen finishes; the lambda turns that into
            // TRUE so that waitFor has a non-null value to return.
            assertNotNull(waitFor(() -> all.isFinishing() ? Boolean.TRUE : null));
            // The cached "citygrid" now holds the home-module group, so screens that read the
            // cache see the edit.
            assertTrue(PreferenceStore.getInstance(all).getString("citygrid").contains("首页模块"));
        }
    }

    /**
     * With no template cached and every request answered 40400, both screens show a built-in grid
     * that includes "政务服务".
     */
    @Test
    public void freshInstallShowsTheBuiltInGroupsOfTheAllServicesScreens() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            // No cached grid: the screen that a home category opens, then the editable one, show the built-in default.
            View lc = Robolectric.buildActivity(LCAllActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LCAllActivity.class)).setup().get().getWindow().getDecorView();
            assertNotNull(waitFor(() -> findText(lc, "政务服务")));
            NewAllActivity all = Robolectric.buildActivity(NewAllActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NewAllActivity.class)).setup().get();
            View root = all.getWindow().getDecorView();
            assertNotNull(waitFor(() -> findText(root, "政务服务")));
        }
    }

    /** The same template: its groups under "more". */
    static final String LC_TEMPLATE = EDIT_TEMPLATE;

    /**
     * Opens LCAllActivity with a "classify" extra that names the template's top category.
     */
    @Test
    public void categoryOpensTheLcAllScreenWithTheServersGroups() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/app/menu/list", body -> MENU);
            server.answer("/app/template/query", body -> LC_TEMPLATE);
            server.answer("/", body -> "{\"code\":40400,\"msg\":\"\"}");
            // A category of the home page opens the screen with its name as "classify".
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LCAllActivity.class);
            intent.putExtra("classify", "便民");
            LCAllActivity all = Robolectric.buildActivity(LCAllActivity.class, intent).setup().get();
            View root = all.getWindow().getDecorView();
            assertNotNull(waitFor(() -> findText(root, "公交到站查询")));
            // the row's title is the server's group, also after the earlier (default) grids
            assertNotNull(findText(root, "便民"));
            // findText finds nothing for "政务", so the server's groups replaced the default grids
            // rather than being shown beside them.
            assertEquals(null, findText(root, "政务"));
        }
    }
}
