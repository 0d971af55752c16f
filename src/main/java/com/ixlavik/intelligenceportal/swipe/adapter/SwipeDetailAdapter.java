/*
 * Builds ListView rows for transit records, showing each record's day as a date and its balance as
 * a negative amount in yuan. One date formatter is created per adapter and shared by every row.
 * Rows are recycled through a ViewHolder stored in the view's tag, so child lookups happen once
 * per inflated row.
 */
package com.ixlavik.intelligenceportal.swipe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;
import app.transit.TransitRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class SwipeDetailAdapter extends BaseAdapter {

	private final Context context;

	private final ArrayList<TransitRecord> records;

	/**
	 * The pattern has no time fields, so rows show only the calendar day of each record.
	 */
	private final SimpleDateFormat simpleDateFormat;

	public SwipeDetailAdapter(Context paramContext,
			ArrayList<TransitRecord> paramArrayList) {
		this.context = paramContext;
		this.records = paramArrayList;
		this.simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	public final int getCount() {
		return this.records.size();
	}

	public final Object getItem(int paramInt) {
		return null;
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		SwipeDetailAdapter.ViewHolder localViewHolder;
		// A null convertView means no recycled row exists, so a new one is inflated and its holder
		// filled and tagged.
		if (paramView == null) {
			localViewHolder = new SwipeDetailAdapter.ViewHolder();
			paramView = LayoutInflater.from(this.context).inflate(
					R.layout.swipedetail_item_new, null);
			localViewHolder.icon = ((ImageView) paramView
					.findViewById(R.id.imgIcon));
			localViewHolder.typeText = ((TextView) paramView
					.findViewById(R.id.textType));
			localViewHolder.dataText = ((TextView) paramView
					.findViewById(R.id.textData));
			localViewHolder.moneyText = ((TextView) paramView
					.findViewById(R.id.textMoney));
			paramView.setTag(localViewHolder);
		} else {
			localViewHolder = (SwipeDetailAdapter.ViewHolder) paramView.getTag();
		}
		TransitRecord localTransitRecord = (TransitRecord) this.records
				.get(paramInt);
		// Every record on the same day gets the same text, whatever its time of day.
		localViewHolder.dataText.setText(this.simpleDateFormat
				.format(localTransitRecord.time));
		// The balance is turned into a double and divided by 100, with a minus sign in front: a
		// balance of 1250 gives 1250.0 / 100.0 = 12.5, shown as "-12.5元".
		localViewHolder.moneyText.setText("-"
				+ (localTransitRecord.balance.intValue()+0.0) / 100.0D + "元");
		return paramView;
	}

	final class ViewHolder {
		ImageView icon;

		TextView typeText;

		TextView dataText;

		TextView moneyText;
	}
}
