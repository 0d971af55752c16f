/*
 * Banner pager that keeps an optional BannerIndicator in step with the selected page. When
 * refreshTime is positive and the view is attached to a window, it also advances pages on a timer.
 * The Timer thread only posts work to a Handler, so page changes run on that Handler's Looper
 * thread. When scrolling comes to rest on the adapter's last page, the pager jumps to page 0
 * without animation, which pairs with the indicator lighting its first dot for that last index.
 */
package com.gardetia.smartcity.views.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class BannerViewPager extends ViewPager {

	private BannerIndicator indicator;
	private boolean paused = false;
	private int refreshTime = -1;
	private Timer timer;

	public BannerViewPager(Context context) {
		super(context);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerIndicator getIndicator() {
		return indicator;
	}

	public void setIndicator(BannerIndicator indicator) {
		this.indicator = indicator;
		// Sizing the dots here covers an indicator set after the adapter; setAdapter covers the
		// opposite order.
		if (this.getAdapter() != null) {
			indicator.setTotal(this.getAdapter().getCount());
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (indicator != null) {
			indicator.setTotal(adapter.getCount());
		}
		this.addOnPageChangeListener(pageChangeListener);
	}

	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (indicator != null) {
				indicator.setCurrent(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int i) { // 滚动状态：0 闲置 1 拖拽 2 惯性滑动
			// State 0 is idle, so the jump to page 0 happens only after the animation onto the
			// final page has settled.
			if (i == 0) {
				if (getAdapter() != null
						&& getCurrentItem() == getAdapter().getCount() - 1) {
					setCurrentItem(0, false);
				}
			}
		}
	};

	/**
	 * Created as a field, so it binds to the Looper of the thread constructing the view;
	 * startTimer posts through it to leave the Timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public int getRefreshTime() {
		return refreshTime;
	}

	/**
	 * refreshTime is in milliseconds and serves as both the first delay and the period; 0 or less
	 * stops a running timer. While detached only the value is stored, and onAttachedToWindow
	 * starts the timer later.
	 */
	public void setRefreshTime(int refreshTime) {
		this.refreshTime = refreshTime;
		if (this.isAttachedToWindow()) {
			if (refreshTime > 0) {
				this.startTimer();
			} else if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	private void startTimer() {
		// Any earlier timer is cancelled before a new one is made, so repeated calls leave one
		// timer advancing pages.
		if (timer != null) {
			timer.cancel();
			timer = new Timer();
		} else {
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 在指定的时间执行的任务
						if (getAdapter() != null && !paused) {
							int currItem = getCurrentItem();
							int totalItem = getAdapter().getCount();
							int nextItem = currItem + 1;
							// With 4 pages, page 2 moves to 3 and page 3 animates back to 0.
							if (nextItem < totalItem) {
								// 如果还没到末尾，则调到后一页
								setCurrentItem(nextItem, true);
							} else {
								// 如果已是最后一页，则返回第一页
								setCurrentItem(0, true);
							}
						}
					}
				});
			}
		}, refreshTime, refreshTime);
	}

	@Override
	public void onAttachedToWindow() {
		if (refreshTime > 0 && timer == null) {
			startTimer();
		}
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		// Stops the Timer thread posting page changes while the view is off the window;
		// onAttachedToWindow restarts it if refreshTime is still positive.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

}
