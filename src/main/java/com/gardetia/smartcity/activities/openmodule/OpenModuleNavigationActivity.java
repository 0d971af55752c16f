package com.gardetia.smartcity.activities.openmodule;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.activities.LoginActivity;
import com.gardetia.smartcity.activities.SplashActivity;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.List;

public class OpenModuleNavigationActivity extends BaseActivity
{

    /**
     * Scheme a link must carry for onCreate to act on it.
     */
    private static String appScheme = "mylcapp";
    private String currentScheme;

    public OpenModuleNavigationActivity()
    {
        currentScheme = "";
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        currentScheme = getIntent().getScheme();
        // Only links whose scheme is appScheme and whose host is "module" are handled; any other
        // intent falls through to finish() with no effect.
        if (appScheme.equals(currentScheme) && getIntent().getData().getHost().equals("module")) {
            try {
                String key = getIntent().getData().getQueryParameter("key");
                getIntent().getData().getQueryParameter("authkey");
                String arg = getIntent().getData().getQueryParameter("arg");
                IpApplication ipApplication = ZjsyApplication.getInstance();
                // Clearing first leaves exactly one pending entry, key to arg, so parameters from
                // an earlier link cannot carry over into this module.
                ipApplication.pendingParams.clear();
                ipApplication.pendingParams.put(key, arg);
                openModule(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every path, including a non-matching link or an exception inside the try, so
        // this activity does not stay open.
        finish();
    }

	@Override
	public void onNewIntent(Intent paramIntent) {
		super.onNewIntent(paramIntent);
	}


	@Override
	public void onResume() {
		super.onResume();
	}


    private void openModule(String module_id)
    {
    	boolean isHomeVisible = false;
        Activity topActivity = null;
        List<Activity> activityStack = ((IpApplication)ZjsyApplication.getInstance()).activityStack;
        // Walks the stack from newest to oldest, skipping activities already finishing. The first
        // live NewMainActivity sets isHomeVisible and the first live LoginActivity becomes
        // topActivity; whichever comes first ends the scan.
        for (int i = -1 + activityStack.size(); i >= 0; i--) {
            Activity currentActivity = (Activity)activityStack.get(i);
            if ((!(currentActivity instanceof NewMainActivity)) || (currentActivity.isFinishing())) {
                if ((!(currentActivity instanceof LoginActivity)) || (currentActivity.isFinishing()))
                    continue;
                topActivity = currentActivity;
                break;
            }
            isHomeVisible = true;
            break;
        }
        ActivityManager am = ((ActivityManager)IpApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE));

        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(Integer.MAX_VALUE);
        // Checks each running task's top activity in order. A LoginActivity stops the scan with
        // nothing changed, and a NewMainActivity marks home visible. This can set isHomeVisible
        // even after the stack scan found a login page, and home then wins the branch below.
        for (int j = 0; j < taskInfos.size(); j++) {
            ComponentName cn = ((ActivityManager.RunningTaskInfo)am.getRunningTasks(Integer.MAX_VALUE).get(j)).topActivity;
            if (cn.getClassName().equals(LoginActivity.class.getName())) {
                break;
            } else if (cn.getClassName().equals(NewMainActivity.class.getName())) {
                isHomeVisible = true;
                break;
            }
        }



        if(isHomeVisible) {
            AppNavigator.openModule(this, module_id);
        } else if(topActivity != null) { //有登录页面存在
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(268435456);
            intent.addFlags(4194304);
            startActivity(intent);
            // Existing activities are finished only after the new login has been started, and
            // lastPageName keeps the module id on the application object rather than on any of
            // them.
            IpApplication.getInstance().finishAllActivities();
            IpApplication.getInstance().lastPageName = module_id;
        } else {
            // Neither home nor login is alive here, so the app starts from the splash screen and
            // passes the module id as the "module_id" extra.
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            intent.putExtra("module_id", module_id);
            intent.addFlags(268435456);
            intent.addFlags(4194304);
            startActivity(intent);
        }
    }
}
