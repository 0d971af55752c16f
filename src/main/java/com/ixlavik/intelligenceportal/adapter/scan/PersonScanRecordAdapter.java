/*
 * Shows a list of text pairs, putting each ListItem's value in a content field and its key in a
 * time field of an inflated row layout. Rows are recycled through a ViewHolder kept in each row's
 * tag, so a view lookup runs once per inflated row. The adapter keeps the caller's list by
 * reference.
 */
package com.ixlavik.intelligenceportal.adapter.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.list.ListItem;

import java.util.List;

/**
 * 
 * 扫描记录详情列表适配器
 * 
 */
public final class PersonScanRecordAdapter extends BaseAdapter {

    /** 上下文对象 */
    private final Context context;

    /** 数据源 */
    private final List<ListItem> data;

    public PersonScanRecordAdapter(Context context, List<ListItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Row count follows the list passed to the constructor; the ListView sees edits to that
        // list only after the adapter is told the data changed.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflate and look up child views only when no recycled row is given; otherwise the holder
        // saved in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.person_scan_record_item, null);
            viewHolder.contentText = (TextView) convertView
                    .findViewById(R.id.textContent);
            viewHolder.timeText = (TextView) convertView
                    .findViewById(R.id.textTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A position past the end of the list throws from get, so getCount and the list must stay
        // in step.
        ListItem item = this.data.get(position);
        viewHolder.contentText.setText(item.value);
        viewHolder.timeText.setText(item.key);
        return convertView;
    }

    final class ViewHolder {
        TextView contentText;
        TextView timeText;
    }
}
