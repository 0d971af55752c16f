package com.lanvilio.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a data list; subclasses build the rows in getView.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Never null: setData swaps a null list for an empty one.
     */
    protected List<T> mDataList = new ArrayList<T>();

    public CommonAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list empties the adapter; the list is kept by reference.
     */
    public void setData(List<T> dataList) {
        mDataList = dataList != null ? dataList : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        // The live list. Changes made through it show only after notifyDataSetChanged.
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when rows are inserted or removed.
        return position;
    }
}
