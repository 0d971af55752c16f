package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvilio.callscreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of call statistics: a Head row names a section (video, audio, share); an Item row shows
 * a value's name with its receive and send figures. The mode given to init chooses the columns:
 * MODE_RECV shows receive only, MODE_SEND send only, MODE_ALL both.
 */
public class TalkingStatisticsListView extends ListView {
    /**
     * getView compares against MODE_RECV and MODE_SEND only, so MODE_ALL, and any other value,
     * shows both columns.
     */
    public static final int MODE_RECV = 1;
    public static final int MODE_SEND = 2;
    public static final int MODE_ALL = 3;

    public interface ITalkingStatisticsData {
    }

    public static class Head implements ITalkingStatisticsData {
        public final String title;

        public Head(String title) {
            this.title = title;
        }
    }

    public static class Item implements ITalkingStatisticsData {
        public final String name;
        public final String recv;
        public final String send;

        public Item(String name, String recv, String send) {
            this.name = name;
            this.recv = recv;
            this.send = send;
        }
    }

    /**
     * Shows both columns until init chooses otherwise.
     */
    private int mMode = MODE_ALL;
    private final List<ITalkingStatisticsData> mData = new ArrayList<ITalkingStatisticsData>();
    private final StatisticsAdapter mAdapter = new StatisticsAdapter();

    public TalkingStatisticsListView(Context context) {
        this(context, null);
    }

    public TalkingStatisticsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
    }

    /**
     * Changes only which columns are visible; the rows stay as they are.
     */
    public void init(int mode) {
        mMode = mode;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The rows are copied into mData, so later changes to the caller's list show up only on the
     * next updateData call; null empties the table.
     */
    public void updateData(List<ITalkingStatisticsData> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    private class StatisticsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, so ListView only recycles a Head view for a Head and a row for an
            // Item: type 0 is Head, type 1 is Item.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mData.get(position) instanceof Head ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ITalkingStatisticsData data = mData.get(position);
            Context context = parent.getContext();
            int padTop = getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_top);
            int padBottom = getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_bottom);
            if (data instanceof Head) {
                // Reuses only a TextView, because a recycled Item row is a LinearLayout.
                TextView head = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                head.setTypeface(Typeface.DEFAULT_BOLD);
                // The side padding is 16 raw pixels; top and bottom come from the dimens.
                head.setPadding(16, padTop, 16, padBottom);
                head.setText(((Head) data).title);
                return head;
            }
            Item item = (Item) data;
            LinearLayout row;
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
            } else {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(16, padTop, 16, padBottom);
                // Three cells of width 0 and weight 1 (name, receive, send) each take a third of
                // the row; with one column GONE, the other two take half each.
                for (int i = 0; i < 3; i++) {
                    TextView cell = new TextView(context);
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    cell.setTextColor(Color.DKGRAY);
                    cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
                    row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
            }
            ((TextView) row.getChildAt(0)).setText(item.name);
            TextView recv = (TextView) row.getChildAt(1);
            TextView send = (TextView) row.getChildAt(2);
            recv.setText(item.recv);
            send.setText(item.send);
            // Visibility is set on every bind, because a recycled row still carries the previous
            // mode's setting.
            recv.setVisibility(mMode == MODE_SEND ? View.GONE : View.VISIBLE);
            send.setVisibility(mMode == MODE_RECV ? View.GONE : View.VISIBLE);
            return row;
        }
    }
}
