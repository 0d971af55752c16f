/*
 * Base activity that logs each lifecycle callback through the abstract println and keeps a
 * process-wide map of live instances. Each instance is stored as a weak reference under its
 * toString key. It is added in onCreateCustom and removed in onDestroy, and the static finishAll,
 * moveToBackAll and getInstanceCount methods read this map. onCreate is final: it runs
 * beforeCreate, then super.onCreate, then onCreateCustom, which also creates the AutoHideIMEHelper
 * that receives every touch from dispatchTouchEvent.
 */
package com.lanvilio.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class YlCompatActivity extends AppCompatActivity {
    private final static String TAG = "YlCompatActivity";
    /**
     * Static, so all subclasses share it. Weak references let finished activities be
     * garbage-collected even if their entry has not been removed yet.
     */
    protected static Map<String, WeakReference<Activity>> mActivityStack = new HashMap<>();// Activity堆栈
    protected AutoHideIMEHelper mAutoHideIMEHelper;//输入法自动隐藏帮助类

    public static final int RESULT_ERROR = -200;

    @Override
    public String toString() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        println("onAttachFragment");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so its work happens before the framework restores state and
        // fragments.
        beforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        println("onCreate:" + this);

        onCreateCustom(savedInstanceState);
    }

    protected void onCreateCustom(Bundle savedInstanceState) {
        // Subclasses that override this without calling super skip both registration and keyboard
        // auto-hide.
        mActivityStack.put(this.toString(), new WeakReference<Activity>(this));
        mAutoHideIMEHelper = new AutoHideIMEHelper(this);
        mAutoHideIMEHelper.setEnabled(true);
    }

    protected void beforeCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        println("onStart:" + this);
    }

    /**
     * True from onResume until onPause, and read through isVisible().
     */
    private boolean isVisible = false;

    @Override
    public void onResume() {
        super.onResume();
        println("onResume:" + this);

        isVisible = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        println("onAttachedToWindow:" + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        println("onPause:" + this);
        isVisible = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        println("onStop:" + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same toString key as registration; the hash code of an object does not change,
        // so the key matches.
        mActivityStack.remove(this.toString());
        println("ActivityStack : " + mActivityStack.size());
        println("onDestroy:" + this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        println("onDetachedFromWindow:" + this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        println("onRestart:" + this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        println("onActivityResult:" + this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        println("onNewIntent:" + this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        println("onSaveInstanceState:" + this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        println("onRestoreInstanceState:" + this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        println("onConfigurationChanged:" + this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        println("onLowMemory:" + this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        println("onBackPressed:" + this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees each touch before normal dispatch, and its result does not change the
        // return value; the helper is null before onCreateCustom runs.
        if (mAutoHideIMEHelper != null)
            mAutoHideIMEHelper.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 关闭所有的Activity
     */
    public static void finishAll() {
        // Calls finish on each activity still alive and skips cleared references. finish only
        // schedules destruction, so entries leave the map later, in onDestroy, not during this
        // loop.
        Set<String> keySet = mActivityStack.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            WeakReference<Activity> weakReference = mActivityStack.get(key);
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().finish();
            }
        }
    }

    /**
     * 将所有Activity所在的任务移到后台
     */
    public static void moveToBackAll() {
        // Calls moveTaskToBack(true) on each live activity, so activities sharing one task send
        // that task back once for each of them; true allows it even when the activity is not the
        // task root.
        Set<String> keySet = mActivityStack.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            WeakReference<Activity> weakReference = mActivityStack.get(key);
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().moveTaskToBack(true);
            }
        }
    }

    /**
     * 统计与给定Activity同类的存活实例数
     *
     * @param activity
     * @return
     */
    public static int getInstanceCount(YlCompatActivity activity) {
        // Compares exact runtime classes, so subclasses are not counted, and the given activity
        // counts itself if it is registered. For example, two live MainActivity instances give 2.
        int count = 0;

        Set<String> keySet = mActivityStack.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            WeakReference<Activity> weakReference = mActivityStack.get(key);
            if (weakReference != null && weakReference.get() != null) {
                Activity _activity = weakReference.get();
                if (_activity != null && _activity.getClass().equals(activity.getClass())) {
                    count++;
                }
            }
        }

        return count;
    }

    public static void closeInputMethod(YlCompatActivity activity) {
        // A focused view is needed to get the window token, so a null activity or an activity with
        // no focused view is ignored.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    protected abstract void println(String msg);

    protected boolean checkNativeInit() {
        return true;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void openActivity(Class<?> targetActivityClass) {
        startActivity(new Intent(this, targetActivityClass));
    }

    public void openActivity(Class<?> targetActivityClass, Bundle extras) {
        Intent intent = new Intent(this, targetActivityClass);
        // With null extras the intent is sent without extras, the same as the one-argument
        // overload.
        if (extras != null) {
            intent.putExtras(extras);
        }

        startActivity(intent);
    }
}
