/*
 * Portrait fragment that shows call statistics on two pages, send and receive, switched through a
 * tab strip bound to a ViewPager. initView stores the root view, and onViewCreated looks up the
 * tab strip and pager from it. It then attaches both adapters and feeds the cached call statistic
 * from CallManager into onCallStatisticUpdated. The page adapter creates the two
 * TalkingStatisticsListView instances lazily and keeps them in fields. updateData pushes the same
 * list to whichever of them exist, so data arriving before a page is first instantiated is not
 * delivered to that page.
 */
package com.lanvilio.callscreen.statistic;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.TabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.view.TalkingStatisticsListView;
import com.lanvilio.common.CallManager;

import java.util.List;

public class TalkingStatisticsPortFragment extends BaseTalkingStatisticsFragment {
    public final static String TAG = "TalkingStatisticsPortFragment";

    private Context mContext;

    private View mLayer;
    private ViewPager mViewPager;
    private TabStrip mTabStrip;
    private TalkingStatisticsListView mRecDataView;
    private TalkingStatisticsListView mSendDataView;

    /**
     * Page and tab positions: 0 is send and 1 is receive. TAG_MAX is the page count, and
     * TabAdapter.getCount returns the same number, 2, as a literal.
     */
    private static final int TAG_SEND = 0;
    private static final int TAG_RECV = 1;
    private static final int TAG_MAX = 2;

    /**
     * Routes this fragment's log lines to TalkManager at VERBOSE level under the fragment TAG.
     */
    @Override
    public void println(String msg) {
        TalkManager.getInstance().print(Log.VERBOSE, TAG, msg);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is kept as the context used by TabAdapter to build its TextViews, so it has
        // to be set before the tab strip asks for views in onViewCreated.
        mContext = getActivity();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.tk_fragment_statistics_port;
    }

    @Override
    public void initView(View view) {
        // onViewCreated looks up its children through mLayer, not through its own view argument,
        // so initView must already have stored a non-null root or the lookups throw.
        mLayer = view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabStrip = (TabStrip) mLayer.findViewById(R.id.tabStrip);
        mViewPager = (ViewPager) mLayer.findViewById(R.id.pager);
        // The pager gets its adapter first, and the tab strip is then bound to that pager so tabs
        // and pages share positions 0 and 1.
        mViewPager.setAdapter(new StaticsticsPageAdapter());
        mTabStrip.setAdapter(new TabAdapter(), mViewPager, true);

        // Fills the pages from the cached statistic right away instead of leaving them empty until
        // the next update.
        onCallStatisticUpdated(CallManager.getInstance().getCachedCallStatistic());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Both list views get the identical list. A view that the pager has not created yet is null
     * and is simply skipped.
     */
    @Override
    public void updateData(List<TalkingStatisticsListView.ITalkingStatisticsData> datas) {
        if (mRecDataView != null) {
            mRecDataView.updateData(datas);
        }
        if (mSendDataView != null) {
            mSendDataView.updateData(datas);
        }
    }

    /**
     * Supplies the two tab labels. The normal and the selected views are built the same way and
     * differ only in text colour.
     */
    public class TabAdapter implements TabStrip.TabAdapter {

        @Override
        public View getNormalView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            // A new TextView is configured only when no view is recycled. A recycled convertView
            // keeps its size and layout and only has its colour and text refreshed below.
            if (convertView == null) {
                tv = new TextView(mContext);
                int textSize = getResources().getDimensionPixelOffset(R.dimen.tk_cs_tab_text_size);
                int padding_top = getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_top);
                int padding_bottom = getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_bottom);
                // getDimensionPixelOffset already returns pixels, so the size is set in
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
                // A freshly constructed TextView has no layout params yet, so this branch always
                // runs here and sets wrap-content, centred params with the top and bottom dimens
                // as margins.
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    lp.gravity = Gravity.CENTER;
                    lp.topMargin = padding_top;
                    lp.bottomMargin = padding_bottom;
                }
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                // setTextAlignment exists only from API 17. Greater than JELLY_BEAN (16) means 17
                // or later, and older devices rely on setGravity alone.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    tv.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                }
            } else {
                tv = (TextView) convertView;
            }
            tv.setTextColor(getResources().getColor(R.color.tk_text_dark));
            // Position 0 gets the send label and position 1 the receive label. Any other position
            // leaves the text unchanged.
            switch (position) {
                case TAG_SEND:
                    tv.setText(getResources().getText(R.string.tk_cs_tab_send));
                    break;
                case TAG_RECV:
                    tv.setText(getResources().getText(R.string.tk_cs_tab_recv));
                    break;
            }
            return tv;
        }

        @Override
        public View getSelectedView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            if (convertView == null) {
                tv = new TextView(mContext);
                int textSize = getResources().getDimensionPixelOffset(R.dimen.tk_cs_tab_text_size);
                int padding_top = getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_top);
                int padding_bottom = getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_bottom);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    lp.gravity = Gravity.CENTER;
                    lp.topMargin = padding_top;
                    lp.bottomMargin = padding_bottom;
                }
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    tv.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                }
            } else {
                tv = (TextView) convertView;
            }
            // The selected tab differs from the normal one only in this blue text colour.
            tv.setTextColor(getResources().getColor(R.color.bs_primary_blue));
            switch (position) {
                case TAG_SEND:
                    tv.setText(getResources().getText(R.string.tk_cs_tab_send));
                    break;
                case TAG_RECV:
                    tv.setText(getResources().getText(R.string.tk_cs_tab_recv));
                    break;
            }
            return tv;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Pages are the two cached list views themselves, so the view returned by instantiateItem also
     * serves as the page key.
     */
    public class StaticsticsPageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // Position 1 builds the receive view with init(1). Position 0 and any other position
            // fall to the send view with init(2). Each view is created once and reused, so its
            // state survives the pager destroying and re-instantiating the page.
            switch (position) {
                case TAG_RECV:
                    if (mRecDataView == null) {
                        mRecDataView = new TalkingStatisticsListView(getContext());
                        mRecDataView.init(1);
                    }
                    // addView throws when the child already has a parent, so a cached view is only
                    // re-added after destroyItem has detached it.
                    if (mRecDataView.getParent() == null) {
                        container.addView(mRecDataView);
                    }
                    view = mRecDataView;
                    break;
                case TAG_SEND:
                default:
                    if (mSendDataView == null) {
                        mSendDataView = new TalkingStatisticsListView(getContext());
                        mSendDataView.init(2);
                    }
                    if (mSendDataView.getParent() == null) {
                        container.addView(mSendDataView);
                    }
                    view = mSendDataView;
                    break;
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            YLog.i(TAG, "destroyItem " + position);
            // Only detaches the view from the pager. The fragment field still references it, so
            // the next instantiateItem re-adds the same instance.
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return TAG_MAX;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Matches by identity because instantiateItem returns the page view itself as its key
            // object.
            return view == o;
        }
    }
}
