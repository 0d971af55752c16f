/*
 * Routes a module key to the screen that serves it. openModule matches the key against a fixed
 * chain of string constants. Most branches build an Intent with a "title" extra and a "key" extra.
 * The title is the caller's name if it is non-empty, otherwise a built-in default. The Intent is
 * then started directly or passed to requestPermissionAndStart, which asks for permission first
 * and opens the screen whatever the outcome. openPushMessage dispatches a pushed message by its
 * type string, and isActivityRunning searches recent tasks for an activity. The only shared state
 * is the lazily created singleton.
 */
package com.gardetia.smartcity.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hjq.permissions.b_2;
import com.hjq.permissions.c_2;
import com.hjq.permissions.e_2;
import com.ixlavik.intelligenceportal.activity.setting.SettingModPswActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingModPhoneActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.AllActivity;
import com.gardetia.smartcity.activities.SettingActivity;
import com.gardetia.smartcity.activities.businessman.BusinessActivity;
import com.gardetia.smartcity.activities.drugs.DrugsActivity;
import com.gardetia.smartcity.activities.education.EduHomeActivity;
import com.gardetia.smartcity.activities.findtoilets.FindToiletsTestActivity;
import com.gardetia.smartcity.activities.gymnasium.GymnasiumActivity;
import com.gardetia.smartcity.activities.healthrecord.HealthHomeActivity;
import com.gardetia.smartcity.activities.indoorwifi.InDoorWifiActivity;
import com.gardetia.smartcity.activities.interaction.InteractionActivity;
import com.gardetia.smartcity.activities.jpush.PushContentActivity;
import com.gardetia.smartcity.activities.medicalinsurance.SearchMedicalActivity;
import com.gardetia.smartcity.activities.msg.MessageCenterActivity;
import com.gardetia.smartcity.activities.msg.MessageItem;
import com.gardetia.smartcity.activities.newpark.ParkingTestActivity;
import com.gardetia.smartcity.activities.oldcare.OldCareActivity;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterTypeNewActivity;
import com.gardetia.smartcity.activities.reservation.ReservationListActivity;
import com.gardetia.smartcity.activities.sellticket.SellTicketActivity;
import com.gardetia.smartcity.activities.taxrunmap.TaxRunMapTestActivity;
import com.gardetia.smartcity.activities.tbs.TestTbsActivity;
import com.gardetia.smartcity.activities.water.NewWaterListActivity;
import com.gardetia.smartcity.activities.weather.WeatherActivity;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.pay.QrCodePayHelper;

import java.util.List;

/**
 * 模块导航
 */

public final class ModuleNavigator {

    /**
     * Shared instance created on demand by getInstance. openModule is an instance method, while
     * openPushMessage and isActivityRunning are static and need no instance.
     */
    private static ModuleNavigator instance;

    public ModuleNavigator() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ModuleNavigator getInstance() {
        if (instance == null) {
            instance = new ModuleNavigator();
        }
        return instance;
    }

    /**
     * The context must be an Activity for the keys that go through requestPermissionAndStart
     * (ha_city_tcc, ha_city_bsdt, ha_city_zgc, ha_city_snwwifi), because that method casts it. A
     * key that matches no branch is still recorded but opens nothing. moduleName only overrides a
     * default title, so branches such as changepassword, login or lc_scm ignore it.
     */
    public final void openModule(Context context, String moduleKey, String moduleName) {
        // Every key except ha_city_all is logged as a "moduleIn" record before dispatch, including
        // keys that match no branch below.
        if (!"ha_city_all".equals(moduleKey)) {
            RecordManager.getInstance(context).addRecord("moduleIn", moduleKey, "");
        }
        if ("ha_city_all".equals(moduleKey)) {
            String title = "更多服务";
            // A null name and an empty name both keep the default. For example, openModule(ctx,
            // "ha_city_all", "") opens AllActivity titled 更多服务, while a name of "服务" replaces that
            // title.
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, AllActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            context.startActivity(intent);
        } else if ("ha_city_tcc".equals(moduleKey)) {
            //停車場
            String title = "停车场";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, ParkingTestActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            // Goes through the permission request instead of startActivity. The screen opens once
            // the request settles, whether or not the permission was granted.
            requestPermissionAndStart(intent, context);
        } else if ("ha_city_bdtq".equals(moduleKey)) {
            //天气
            String title = "天气";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, WeatherActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            context.startActivity(intent);
        } else if ("ha_city_bmsj".equals(moduleKey)) {
            //便民商家
            String title = "便民商家";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, BusinessActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            context.startActivity(intent);
        } else if ("ha_city_bsdt".equals(moduleKey)) {
            //办税地图
            String title = "办税地图";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, TaxRunMapTestActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            requestPermissionAndStart(intent, context);
        } else if ("ha_city_jkda".equals(moduleKey)) {
            //健康档案
            String title = "健康档案";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, HealthHomeActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            context.startActivity(intent);
        } else if ("ha_city_sfjn".equals(moduleKey)) {
            //水费缴纳
            String title = "水费";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, NewWaterListActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            context.startActivity(intent);
        } else if ("ha_city_tycg".equals(moduleKey)) {
            //体育场馆
            String title = "体育场馆";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, GymnasiumActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            context.startActivity(intent);
        } else if ("ha_city_zgc".equals(moduleKey)) {
            //找公厕
            String title = "找公厕";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, FindToiletsTestActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            requestPermissionAndStart(intent, context);
        } else if ("ha_city_yygh".equals(moduleKey)) {
            //预约挂号
            String title = "预约挂号";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, ReservationListActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            context.startActivity(intent);
        } else if ("ha_city_xxxx".equals(moduleKey)) {
            //学校信息
            String title = "学校信息";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, EduHomeActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            context.startActivity(intent);
        } else if ("ha_city_spd".equals(moduleKey)) {
            String title = "售票点";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, SellTicketActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            context.startActivity(intent);

        } else if ("ha_city_ybddcx".equals(moduleKey)) {
            String title = "医保定点";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, SearchMedicalActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            context.startActivity(intent);

        } else if ("ha_city_ybyp".equals(moduleKey)) {
            String title = "医保药品";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, DrugsActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            context.startActivity(intent);

        } else if ("ha_city_ylfw".equals(moduleKey)) {
            String title = "养老服务";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, OldCareActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            context.startActivity(intent);

        } else if ("ha_home_sz".equals(moduleKey)) { //设置
            String title = "设置";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            // Unlike the ha_city_* branches, the settings and message-center screens receive only
            // a title extra and no key extra.
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtra("title", title);
            context.startActivity(intent);

        } else if ("ha_home_xxzx".equals(moduleKey)) {
            String title = "消息中心";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, MessageCenterActivity.class);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } else if ("ha_city_snwwifi".equals(moduleKey)) {//室内wifi
            String title = "免费WIFI";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, InDoorWifiActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            requestPermissionAndStart(intent, context);
        } else if ("ha_city_tbs".equals(moduleKey)) {
            //TBS 浏览器
            String title = "TBS";
            if (moduleName != null && !"".equals(moduleName)) {
                title = moduleName;
            }
            Intent intent = new Intent(context, TestTbsActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", moduleKey);
            context.startActivity(intent);
        } else if ("changepassword".equals(moduleKey)) {
            // The account branches below start their screens with no extras at all.
            Intent intent = new Intent(context, SettingModPswActivity.class);
            context.startActivity(intent);
        } else if ("changetell".equals(moduleKey)) {
            Intent intent = new Intent(context, SettingModPhoneActivity.class);
            context.startActivity(intent);
        } else if ("businessguard".equals(moduleKey)) {
            Intent intent = new Intent(context, InteractionActivity.class);
            context.startActivity(intent);
        } else if ("login".equals(moduleKey)) {
            // Login is delegated to the application object rather than to an Intent built here.
            ZjsyApplication.getInstance().startLogin(context);
        } else if ("regist".equals(moduleKey)) {
            Intent intent = new Intent(context, RegisterTypeNewActivity.class);
            context.startActivity(intent);
        } else if ("lc_scm".equals(moduleKey)) {
            // Hands off to QrCodePayHelper without passing a title or key.
            QrCodePayHelper.startQrPay(context);
        }
    }

    /**
     * 请求权限，结果如何都启动页面
     */
    private void requestPermissionAndStart(final Intent intent, final Context context) {
        // Casts context to Activity, so a non-Activity context fails with ClassCastException
        // before any request is made. Both callbacks end in the same startActivity call, so the
        // target opens in every outcome; only the denial path shows a message first.
        e_2.a((Activity) context).a(c_2.a_2.c).a(new b_2() {
            @Override
            public void a(List<String> permissions, boolean neverAskAgain) {
                // With neverAskAgain set, a fixed toast asks the user to grant the permission by
                // hand. Otherwise PermissionToastUtils names the denied permissions.
                if (neverAskAgain) {
                    Toast.makeText(context, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                } else {
                    PermissionToastUtils.showPermissionDeniedToast(context, permissions);
                }
                context.startActivity(intent);
            }

            @Override
            public void a(boolean isAll) {
                // The isAll flag is never inspected, so the screen opens the same way whatever its
                // value.
                context.startActivity(intent);
            }
        });
    }

    /**
     * Type strings other than "0" to "3" are ignored. For every handled type, item must be
     * non-null because its fields are read directly.
     */
    public static void openPushMessage(Context context, String type, MessageItem item) {
        // 0 原生模块，1 / 3 消息内容页，2 网页
        if ("0".equals(type)) {
            String moduleKey = item.moduleKey;
            // Looks up the module's configuration by key. An unknown key yields null, and the
            // message is then dropped without any feedback.
            ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getModuleEntity(moduleKey);
            if (entity != null) {
                // Only an isPassword value of exactly "1" makes PasswordVerifyHelper check. Any
                // other value, including null, passes false. The verifier also receives the module
                // key and the value 10000 as given.
                boolean needCheck = "1".equals(entity.getIsPassword());
                PasswordVerifyHelper.getInstance().verify(needCheck, moduleKey, 10000, context);
            }
        } else if ("1".equals(type)) {
            // Types "1" and "3" are handled identically: title, time and content go to
            // PushContentActivity under the short extra names t, ct and c.
            String title = item.title;
            String time = item.time;
            String content = item.content;
            Intent intent = new Intent(context, PushContentActivity.class);
            intent.putExtra("t", title);
            intent.putExtra("ct", time);
            intent.putExtra("c", content);
            context.startActivity(intent);
        } else if ("2".equals(type)) {
            // For type "2", the item's title field is passed in the content position, followed by
            // extra, with an empty string ahead of both in the call to AppNavigator.openWebPage.
            String content = item.title;
            String extra = item.extra;
            AppNavigator.openWebPage(context, "", content, extra);
        } else if ("3".equals(type)) {
            String title = item.title;
            String time = item.time;
            String content = item.content;
            Intent intent = new Intent(context, PushContentActivity.class);
            intent.putExtra("t", title);
            intent.putExtra("ct", time);
            intent.putExtra("c", content);
            context.startActivity(intent);
        }
    }

    /**
     * 指定的Activity 是否还活着
     */
    public static boolean isActivityRunning(Class<?> c, Context context) {
        // Resolves the class to a component first. If no activity matches, the task list is never
        // queried and the result is false.
        Intent intent = new Intent(context, c);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the ten most recent tasks are inspected, and only their base activity. An
            // activity running above a different root activity, or in an older task, is therefore
            // reported as not running.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); // 获取最近开启的10个任务的信息
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                // ComponentName equality compares both package and class name, so only that exact
                // component matches.
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
