package com.gardetia.smartcity.views.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * SwipeRefreshLayout that also loads more: when its list is scrolled to the last row, holds at
 * least one full page (setItemCount) and no load is pending (setLoading(false)), it marks itself
 * loading and calls the OnLoadMoreListener. setLoading(true) also stops it on the last page.
 */
public class SwipeRefreshView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    /**
     * Stays 0 until setItemCount is called; then any list at its last row can load more.
     */
    private int itemCount;
    private ListView listView;

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The page size: load-more waits until the list holds at least this many rows. */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every direct ListView child gets this listener, and the last one found is kept. After
        // that the search never runs again.
        if (listView == null && getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                    // This replaces any scroll listener the list already had.
                    listView.setOnScrollListener(this);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListAdapter adapter = view.getAdapter();
        // In an empty list the last visible position (-1) equals totalItemCount - 1. The
        // visibleItemCount check keeps that case from loading.
        if (onLoadMoreListener == null || loading || isRefreshing() || adapter == null || visibleItemCount == 0) {
            return;
        }
        if (view.getLastVisiblePosition() == totalItemCount - 1 && adapter.getCount() >= itemCount) {
            // loading stays true until setLoading(false). Further scroll callbacks at the bottom
            // therefore start no second load.
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
