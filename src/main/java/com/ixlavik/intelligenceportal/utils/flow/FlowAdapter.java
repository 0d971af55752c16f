/*
 * Supplies one grid cell per step label for a step-progress strip, each cell with a numbered
 * badge, the label text and a connector layout on each side. Cells read a shared FlowData: its
 * labels set the cell count, and its currentStep, counted from 1, picks the highlighted cell.
 */
package com.ixlavik.intelligenceportal.utils.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

final class FlowAdapter extends BaseAdapter {

	private final FlowData data;
	private final Context context;

	public FlowAdapter(final Context context, final FlowData data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.labels.length;
	}

	@Override
	public Object getItem(final int position) {
		// getItem returns null for every position, so callers can only use positions and ids.
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// On first use the item layout is inflated and its child views are cached in a holder
		// stored as the view's tag. Recycled views take the holder back from that tag.
		ViewHolder2 holder;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder2();
			view = LayoutInflater.from(context).inflate(
					R.layout.flow_line_item, null);
			holder.lineOne = (RelativeLayout) view
					.findViewById(R.id.linear_one);
			holder.lineTwo = (RelativeLayout) view
					.findViewById(R.id.linear_two);
			holder.numberText = (TextView) view.findViewById(R.id.text_num);
			holder.contentText = (TextView) view.findViewById(R.id.text_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder2) view.getTag();
		}
		// The left connector is hidden on the first cell and the right one on the last, so the
		// line only joins neighbouring steps. With a single label, both are hidden.
		if (position == 0) {// 第一步不显示左边的伸缩图
			holder.lineOne.setVisibility(View.INVISIBLE);
		} else {
			holder.lineOne.setVisibility(View.VISIBLE);
		}
		if (position == data.labels.length - 1) {// 最后一步不显示右边的伸缩图
			holder.lineTwo.setVisibility(View.INVISIBLE);
		} else {
			holder.lineTwo.setVisibility(View.VISIBLE);
		}
		// Badges are numbered from 1, and only the cell at index currentStep - 1 gets flow_03,
		// while every other cell gets flow_02. For example, currentStep 2 highlights index 1, and
		// a currentStep of 0 or above the label count highlights none.
		if (position < data.currentStep - 1) {
			holder.numberText.setText(String.valueOf(position + 1));
			holder.numberText.setBackgroundResource(R.drawable.flow_02);
		} else if (position == data.currentStep - 1) {// 显示当前步骤
			holder.numberText.setText(String.valueOf(position + 1));
			holder.numberText.setBackgroundResource(R.drawable.flow_03);
		} else {
			holder.numberText.setText(String.valueOf(position + 1));
			holder.numberText.setBackgroundResource(R.drawable.flow_02);
		}
		holder.contentText.setText(data.labels[position]);
		return view;
	}

	final class ViewHolder2 {
		RelativeLayout lineOne;
		RelativeLayout lineTwo;
		TextView numberText;
		TextView contentText;
	}

}
