/*
 * Base fragment that logs lifecycle callbacks through the abstract println and requires its host
 * to be a YlCompatActivity. That host is stored as mActivity and also as the delegate of type D.
 * onCreateView inflates getLayoutResID() when it is nonzero, and onViewCreated then creates an
 * AutoHideIMEHelper and calls initView with the root view. The fragment also tracks whether it is
 * resumed and remembers the screen orientation, calling onScreenOrientationChanged only when a
 * configuration change really switches orientation.
 */
package com.lanvilio.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * fragment 基类
 *
 * @param <D> 代理类 delegate
 */
public abstract class YlCompatFragment<D> extends Fragment {
    private final static String TAG = "YlCompatFragment";

    protected D mDelegate;
    public YlCompatActivity mActivity;

    protected AutoHideIMEHelper mAutoHideIMEHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The support library's onAttach(Context) calls onAttach(Activity) when there is a host
        // activity, so "onAttach activity" is logged before "onAttach context".
        println("onAttach context");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        println("onAttach activity");

        onAttachActivity(activity);
    }

    protected void onAttachActivity(Activity activity) {
        if (activity != null) {
            // A host that is not a YlCompatActivity causes a ClassCastException during attach, and
            // a null activity leaves both fields unchanged.
            if (activity instanceof YlCompatActivity) {
                try {
                    mActivity = (YlCompatActivity) activity;
                    this.mDelegate = (D) activity;
                } catch (ClassCastException e) {
                    throw new ClassCastException("activity must implements delegate of " + getClass().toString());
                }
            } else {
                throw new ClassCastException("activity must extends YlCompatActivity of " + getClass().toString());
            }
        }
    }


    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        println("onAttachFragment");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        println("onActivityCreated " + this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        println("onCreate");

        // The starting orientation is the baseline that orientationChanged compares each new
        // configuration against.
        mScreenOrientation = getResources().getConfiguration().orientation;
    }

    private int mScreenOrientation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        println("onCreateView");
        // With 0, the base implementation runs, and the support Fragment returns no view by
        // default, so onViewCreated and initView are never called.
        if (getLayoutResID() != 0) {
            return inflater.inflate(getLayoutResID(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 绑定布局
     *
     * @return
     */
    @LayoutRes
    protected abstract int getLayoutResID();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        println("onViewCreated");

        // A new helper is built each time the view is created, bound to the current host activity.
        mAutoHideIMEHelper = new AutoHideIMEHelper(getActivity());
        mAutoHideIMEHelper.setEnabled(true);

        // Runs after the view exists, so subclasses can look up child views from rootView here.
        initView(view);
    }

    private boolean isActive = false;

    @Override
    public void onStart() {
        super.onStart();
        println("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        println("onResume");

        // isActive is true only between onResume and onPause.
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        println("onPause");

        isActive = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        println("onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        println("onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        println("onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        println("onDetach");
        // Only the delegate is cleared here; mActivity keeps pointing at the former host.
        this.mDelegate = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        println("onHiddenChanged " + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        println("setUserVisibleHint " + isVisibleToUser);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        println("onLowMemory");

    }

    protected abstract void println(String msg);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        println("onActivityResult");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        println("onSaveInstanceState");
    }

    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * 拦截返回键
     *
     * @return true拦截
     */
    public boolean onBackPressed() {
        // Returns false by default, meaning the back press is not handled; subclasses return true
        // to consume it.
        println("onBackPressed");
        return false;
    }

    public boolean isActive() {
        return isActive;
    }

    @Override
    public String toString() {
        return getClass().getName() + "@" + Integer.toHexString(this.hashCode());
    }

    protected abstract void initView(View rootView);

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // getView() is null before onCreateView and after onDestroyView, so call this only while
        // the view exists. A mismatched T causes a ClassCastException where the result is
        // assigned.
        return (T) getView().findViewById(id);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Final, so subclasses react through onScreenOrientationChanged instead.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationChanged(newConfig.orientation);
    }

    public boolean isPortraitPhone() {
        // Reads the stored orientation, which is updated only through orientationChanged.
        return mScreenOrientation == Configuration.ORIENTATION_PORTRAIT;
    }


    private final void orientationChanged(int newOrientation) {
        // Fires only when the orientation really changes: portrait to landscape calls the hook
        // once, while a configuration change that keeps the same orientation calls nothing.
        if (this.mScreenOrientation != newOrientation) {
            this.mScreenOrientation = newOrientation;
            onScreenOrientationChanged(newOrientation);
        }
    }

    /**
     * Empty hook, called with the new Configuration.ORIENTATION_* value after mScreenOrientation
     * has been updated.
     */
    protected void onScreenOrientationChanged(int newOrientation) {
    }
}
