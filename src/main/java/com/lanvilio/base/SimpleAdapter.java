package com.lanvilio.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilio.base.view.ViewHolder;

import java.util.List;

/**
 * Adapter for rows of one layout: each row gets a ViewHolder and is filled by convert.
 */
public abstract class SimpleAdapter<T> extends CommonAdapter<T> {
    protected int mLayoutId;

    public SimpleAdapter(Context context, int layoutId) {
        super(context);
        mLayoutId = layoutId;
    }

    public SimpleAdapter(Context context, int layoutId, List<T> data) {
        this(context, layoutId);
        // A null list gives an empty adapter.
        setData(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Called for every row, reused ones too, so it must set every field the row shows.
     */
    public abstract void convert(ViewHolder holder, T item);
}
