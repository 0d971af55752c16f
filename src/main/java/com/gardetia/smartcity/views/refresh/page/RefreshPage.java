/*
 * Callbacks a refresh header or footer implements so a container can drive its pull, release,
 * loading and finished display.
 */
package com.gardetia.smartcity.views.refresh.page;

public interface RefreshPage {

    void onScroll(float percent, boolean triggered);

    void onRefreshFinished(boolean success);

    boolean isFinished();
    int getPullHeight();
    int getMaxHeight();
    void showPullState();
    void resetState();
    void showLoading();
    void setFinised(boolean finish);
}
