/*
 * Landscape variant of the statistics list: it keeps the inflated root from initView, looks up the
 * list view in onViewCreated and forwards each built list to it.
 */
package com.lanvilio.callscreen.statistic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.view.TalkingStatisticsListView;
import com.lanvilio.common.CallManager;

import java.util.List;

public class TalkingStatisticsLandscapeFragment extends BaseTalkingStatisticsFragment {
    public static final String TAG = "TalkingStatisticsLandscapeFragment";
    private View mLayer;
    private TalkingStatisticsListView mDataView;

    public TalkingStatisticsLandscapeFragment() {
    }

    @Override
    public void println(String msg) {
        TalkManager.getInstance().print(2, TAG, msg);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResID()
    {
        return R.layout.tk_fragment_statistics;
    }

    @Override
    public void initView(View landscapeView)
    {
        this.mLayer = landscapeView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Relies on initView having stored the root first. After super.onViewCreated registers the
        // listener, the cached statistic is pushed through the same path as live updates, so the
        // list fills without waiting for one.
        mDataView = (TalkingStatisticsListView) mLayer.findViewById(R.id.talking_statistics_list);
        mDataView.init(3);
        onCallStatisticUpdated(CallManager.getInstance().getCachedCallStatistic());
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void updateData(List<TalkingStatisticsListView.ITalkingStatisticsData> data)
    {
        // Null until onViewCreated has run, so a list delivered earlier is dropped.
        if (mDataView != null)
        {
            mDataView.updateData(data);
        }
    }
}
