/*
 * Keeps one process-wide stack of Activity instances that callers register with addActivity, and
 * closes them from the top down: either all of them, or until an Activity of a given class is on
 * top. Finishing always goes through finishActivity, which calls finish() and then drops the
 * entry, so the top changes on each loop pass. Static helpers check whether a Context is a
 * destroyed Activity or a live, registered one, and read the app process importance and the screen
 * state.
 */
package com.selrotra.bspaymentplaformsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;
import java.util.Stack;

/**
 * 管理Activity 统一方法
 */
public final class ActivityStack {
    /**
     * Created lazily by getInstance on its first call; isAlive also reads the stack through it.
     */
    private static ActivityStack instance = null;
    private Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * 获取单例
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 添加新的Activity
     */
    public final void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Pushes onto the top. The same Activity can be added twice and then occupies two entries.
        activityStack.add(activity);
    }

    /**
     * 取Activity栈中栈顶Activity
     */
    private Activity currentActivity() {
        if (activityStack != null
                && activityStack.size() > 0) {
            Activity activity = activityStack.lastElement();
            return activity;
        }
        return null;
    }

    /**
     * finish掉一个Activity
     */
    public final void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            // remove drops only the first entry equal to the activity, so an Activity added twice
            // needs two calls to leave the stack.
            activityStack.remove(activity);
        }
    }

    /**
     * 无条件关闭所有Activity
     */
    public final void finishAllActivities() {
        while (activityStack.size() > 0) {
            if (!activityStack.empty()) {
                Activity activity = currentActivity();
                // finishActivity cannot remove a null entry, so without this break a null on top
                // would make the loop spin forever. Any entries under it stay.
                if (activity == null)
                    break;
                finishActivity(activity);
            }
        }
    }

    /**
     * 关闭Activity，到指定某个Activity
     */
    public final void finishActivitiesUntil(Class<?> cls) {
        while (true) {
            Activity activity = currentActivity();
            // Stops when the stack is empty or the top's exact runtime class equals cls; a
            // subclass does not match. The matching Activity is left open, and if no entry
            // matches, every entry is finished.
            if (activity == null
                    || activity.getClass().equals(cls))
                break;
            finishActivity(activity);
        }
    }

    /**
     * 页面是否已销毁
     */
    public static boolean isDestroyed(Context context) {
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    /**
     * 页面是否在栈中且未结束
     */
    public static boolean isAlive(Context context) {
        // True only for an Activity that is not finishing and is still in the singleton's stack;
        // any other Context gives false.
        return context instanceof Activity && !((Activity) context).isFinishing()
                && getInstance().activityStack.contains(context);
    }

    /**
     * 本程序进程的importance是否为400（后台）
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Only the first process named after the package is checked. The result is true when its
        // importance is exactly 400, false for any other value, and false when no process matches.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                if (appProcess.importance == 400) {
                    String processName = appProcess.processName;
                    return true;
                }
                String processName = appProcess.processName;
                return false;
            }
        }
        return false;
    }

    /**
     * IS SCREEN ON
     */
    @SuppressWarnings("deprecation")
    public static boolean isScreenOn2(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        return isScreenOn;
    }
}
