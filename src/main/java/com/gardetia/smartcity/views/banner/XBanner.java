package com.gardetia.smartcity.views.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardetia.smartcity.views.banner.transformers.BannerTransformers;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture banner: one page per item of setBannerData, each an ImageView that imageLoader fills
 * from its item, with a row of points under the pages. With auto play on and more than one item
 * the pages turn every few seconds and wrap around; a touch holds them. A tap on a page hands the
 * item's position to the OnBannerItemClickListener.
 */
public class XBanner extends RelativeLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnBannerImageLoader {
        void loadImage(Object model, View view);
    }

    /**
     * Milliseconds before the first turn and between later turns.
     */
    private static final int PLAY_INTERVAL = 3000;
    /** Pages the looping adapter offers on each side of the start page. */
    private static final int LOOP_PAGES = 10000;

    /** Fills each page's ImageView from its item; set by the caller before setBannerData. */
    public OnBannerImageLoader imageLoader;

    private OnBannerItemClickListener itemClickListener;
    private final ViewPager pager;
    private final LinearLayout points;
    private final List<Object> data = new ArrayList<>();
    private boolean autoPlayAble;
    private boolean playing;

    /**
     * Reposts itself only while playing is set, so stopPlay() ends the chain even if a run is
     * already queued.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                // The page index only grows. Example: 3 items give 60000 pages and start at 30000,
                // leaving 29999 turns, about 25 hours at 3 s each.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                postDelayed(this, PLAY_INTERVAL);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        points = new LinearLayout(context);
        points.setOrientation(LinearLayout.HORIZONTAL);
        points.setGravity(Gravity.CENTER);
        LayoutParams pointsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pointsParams.addRule(ALIGN_PARENT_BOTTOM);
        pointsParams.bottomMargin = dp(8);
        addView(points, pointsParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(realPosition(position));
            }
        });
    }

    public void setOnItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPageTransformer(BannerTransformers transformers) {
        pager.setPageTransformer(true, transformers.transformer);
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
    }

    public void setPointsIsVisible(boolean visible) {
        points.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows one page per item; the image loader receives the item itself. */
    public void setBannerData(List<?> models) {
        // Stop before the data changes, so no queued turn acts on the old adapter.
        stopPlay();
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
        // One point per item, rebuilt each time.
        points.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            points.addView(point, params);
        }
        pager.setAdapter(new BannerAdapter());
        // The start page is a multiple of the item count, so it maps to item 0; with 3 items,
        // 30000 % 3 = 0.
        pager.setCurrentItem(isLooping() ? LOOP_PAGES * data.size() : 0, false);
        // Marks the first point directly, matching the start page.
        selectPoint(0);
        startPlay();
    }

    private boolean isLooping() {
        // One item or auto play off: no wrapping and no turning.
        return autoPlayAble && data.size() > 1;
    }

    private int realPosition(int position) {
        // Empty data gives 0 rather than dividing by zero. Pager positions are never negative, so
        // the result stays in 0..size-1.
        return data.isEmpty() ? 0 : position % data.size();
    }

    private void selectPoint(int selected) {
        for (int i = 0; i < points.getChildCount(); i++) {
            // Each point gets its own drawable, so setting one colour leaves the others alone.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : Color.GRAY);
            points.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private void startPlay() {
        // Clears any queued turn first, so repeated starts (attach, touch up, new data) never run
        // two chains.
        removeCallbacks(playTask);
        playing = isLooping();
        if (playing) {
            postDelayed(playTask, PLAY_INTERVAL);
        }
    }

    private void stopPlay() {
        playing = false;
        removeCallbacks(playTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch holds the pages; lifting or cancelling it restarts the full interval.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopPlay();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            startPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching, so no queued turn outlives the view.
        stopPlay();
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // dp to pixels, rounded: 3dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private final class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // While looping there are LOOP_PAGES * size pages on each side of the start page.
            return isLooping() ? LOOP_PAGES * 2 * data.size() : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own ImageView, returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The item index is fixed when the page is made, and the tap listener reports that
            // index.
            final int real = realPosition(position);
            ImageView image = new ImageView(getContext());
            if (imageLoader != null) {
                imageLoader.loadImage(data.get(real), image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, real);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
