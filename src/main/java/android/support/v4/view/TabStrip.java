/*
 * Tab bar widget: a vertical LinearLayout holding a horizontal row of tab views built from a
 * TabAdapter, with an indicator image below it. setAdapter builds the views once, keeps them by
 * position in mTabViews, sends tab clicks to ViewPager.setCurrentItem and listens for page
 * changes. On each page selection the old and new tabs are restyled through the adapter and the
 * indicator slides to the new tab. onMeasure sizes the indicator to one tab's width, and onLayout
 * snaps it to the selected tab without animation. mSelectIndex is the shared state that ties
 * clicks, restyling and indicator offset together.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvilio.base.R;

/*
 *说明： tab条控件
 */
public class TabStrip extends LinearLayout {
    public static final String TAG = "TabStrip";
    /**
     * Set only by setAdapter; it gates indicator sizing in onMeasure, placement in onLayout and
     * sliding in onPageSelected.
     */
    private boolean mStripEnable = false;
    /**
     * Cleared on every layout pass, so initImageView re-places the indicator each time the view is
     * laid out.
     */
    private boolean mIsInit = false;
    private LinearLayout mTabViewContainer;
    private TabAdapter mAdapter;
    private ImageView mStripImage;
    /**
     * mStripWidth is one tab's width in pixels; mStripOffset is the indicator's current x
     * translation and the start point of the next slide.
     */
    private int mStripWidth, mStripOffset;
    /**
     * Starts at 0, so the first tab is created in its selected style.
     */
    private int mSelectIndex;
    private ViewPager mPager;
    /**
     * Position to tab view; these views are passed back to the adapter as convertView and are
     * compared by identity on click.
     */
    private SparseArray<View> mTabViews = new SparseArray<>();

    public TabStrip(Context context) {
        super(context);
        init();
    }

    public TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Vertical orientation puts the tab row above the indicator image.
        setOrientation(VERTICAL);
        mTabViewContainer = new LinearLayout(getContext());
        this.addView(mTabViewContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mStripImage = new ImageView(getContext());
        mStripImage.setScaleType(ImageView.ScaleType.MATRIX);
        mStripImage.setBackgroundResource(R.drawable.bs_strip);
        // The indicator's width here is replaced in onMeasure once the strip is enabled.
        this.addView(mStripImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * getNormalView and getSelectedView receive a null convertView when tabs are built and the
     * stored view when they are restyled; only the build-time return value is used, so restyling
     * must change the passed view in place.
     */
    public static interface TabAdapter {

        View getNormalView(int position, View convertView, ViewGroup parent);

        View getSelectedView(int position, View convertView, ViewGroup parent);

        int getCount();
    }

    /**
     * 设置适配器
     *
     * @param adapter       数据适配器
     * @param pager         尾随控件
     * @param stripBarEnale 是否显示底部条
     */
    public void setAdapter(TabAdapter adapter, ViewPager pager, boolean stripBarEnale) {
        this.mAdapter = adapter;
        this.mStripEnable = stripBarEnale;
        if (mAdapter == null) {
            return;
        }

        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view;
            if (i == mSelectIndex) {
                view = mAdapter.getSelectedView(i, null, mTabViewContainer);
            } else {
                view = mAdapter.getNormalView(i, null, mTabViewContainer);
            }
            mTabViews.put(i, view);

            // Params the adapter already set are kept; otherwise width 0 combined with weight 1
            // gives each tab an equal share of the row.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            }
            lp.weight = 1;
            lp.gravity = Gravity.CENTER;
            mTabViewContainer.addView(view, lp);
            view.setOnClickListener(mTabClickListener);
        }

        // The pager must be non-null whenever the adapter is non-null.
        mPager = pager;
        mPager.addOnPageChangeListener(mPageChangeListener);
        if (!stripBarEnale) {
            mStripImage.setVisibility(GONE);
        }
    }

    /**
     * 通知ui进行更新
     */
    public void notifyTab() {
        // Restyles the stored views in place after adapter data changes, using mSelectIndex to
        // choose each style; no views are created or added.
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {

            if (i == mSelectIndex) {
                mAdapter.getSelectedView(i, mTabViews.get(i), mTabViewContainer);
            } else {
                mAdapter.getNormalView(i, mTabViews.get(i), mTabViewContainer);
            }
        }
    }

    /**
     * 名称：onLayout
     * 说明：底部图标条计算所在位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // With the strip enabled and an adapter count of at least one, every layout re-snaps the
        // indicator, so a width change moves it to the correct offset.
        if (mStripEnable) {
            mIsInit = false;
            initImageView();
        }
    }

    /**
     * 名称： onMeasure
     * 说明： 根据tab数目计算底部条宽度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mStripEnable) {
            // Uses the full measured width: 1080 px with 3 tabs gives a 360 px indicator; the
            // strip needs a non-zero adapter count.
            mStripWidth = MeasureSpec.getSize(widthMeasureSpec) / mAdapter.getCount();
            ViewGroup.LayoutParams lp = mStripImage.getLayoutParams();
            lp.width = mStripWidth;
            mStripImage.setLayoutParams(lp);
        }
    }

    /**
     * 初始化底部条位置
     */
    private void initImageView() {
        if (!mIsInit) {
            // Integer division comes before the multiply: width 1000, 3 tabs and index 2 give 333
            // * 2 = 666.
            mStripOffset = getWidth() / mAdapter.getCount() * mSelectIndex;
            // A zero-length TranslateAnimation with fillAfter shifts the image visually and keeps
            // the shift, without changing its layout position.
            Animation animation = new TranslateAnimation(mStripOffset, mStripOffset, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(0);
            mStripImage.startAnimation(animation);
            mStripImage.setVisibility(VISIBLE);
            mIsInit = true;
        }
    }

    /**
     * 名称：mTabClickListener
     * 说明：tab条点击事件
     */
    public OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Matches the clicked view by identity; the pager's page-change callback then restyles
            // tabs and moves the indicator.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if (mTabViews.get(i) == v) {
                    mPager.setCurrentItem(i);
                }
            }
        }
    };
    /**
     * 名称：mPageChangeListener
     * 说明：转跳页面的监听
     */
    public ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Called for both swipes and tab clicks; the old tab must be restyled before mSelectIndex
        // changes, because mSelectIndex is what locates it.
        @Override
        public void onPageSelected(int position) {
            // 把原来选中的tab变为未选中
            mAdapter.getNormalView(mSelectIndex, mTabViews.get(mSelectIndex), mTabViewContainer);

            mSelectIndex = position;
            // 把当前tab设为选中
            mAdapter.getSelectedView(mSelectIndex, mTabViews.get(mSelectIndex), mTabViewContainer);
            if (mStripEnable) {
                // Same offset formula as initImageView; the slide starts at the previous target
                // and the new target is stored as the start for the next slide.
                int newStripOffset = getWidth() / mAdapter.getCount() * mSelectIndex;
                // 将底部条进行平移
                Animation animation = new TranslateAnimation(mStripOffset, newStripOffset, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                mStripImage.startAnimation(animation);
                mStripOffset = newStripOffset;
            }
        }

        // The indicator moves only when a page is selected and does not follow a drag in progress.
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 获取index对应的view
     */
    public View getTabView(int index) {
        // Container children were added in position order, so child index equals tab position;
        // only the upper bound is checked against the count.
        if (mAdapter != null && index < mAdapter.getCount()) {
            return mTabViewContainer.getChildAt(index);
        }
        return null;
    }
}
