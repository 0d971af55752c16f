/*
 * Contract for a pull-to-refresh header or footer view: its pull height, state display callbacks,
 * scroll progress and the result of a finished refresh.
 */
package com.gardetia.smartcity.views.refresh;

public interface RefreshLayoutChild {
    /**
     * 返回刷新头部或者尾部的高度
     */
    int getPullHeight();

    /**
     * 当用户下拉已经开始刷新的时候的时候回调
     */
    void showLoading();

    /**
     * 当用户下拉还没有刷新的时候的时候回调
     */
    void showPullState();

    /**
     * 使状态重置为下拉刷新的状态
     */
    void resetState();

    int getRefreshState();

    void onScroll(float percent, boolean refreshing);

    /**
     * @param results 是否刷新成功
     */
    void onRefreshFinished(boolean results);
}
