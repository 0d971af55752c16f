/*
 * Builds a step-progress view by inflating the flow_line layout and attaching a FlowAdapter to its
 * grid, built from the given labels and current step counted from 1.
 */
package com.ixlavik.intelligenceportal.utils.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.ixlavik.intelligenceportal.R;

/**
 * view工厂类.
 */
public final class FlowViewFactory {

	/**
	 * 创建流程图界面.
	 */
	public static View createView(final Context context, final int step,
			final String[] labels) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.flow_line, null);
		GridView gridView = (GridView) view.findViewById(R.id.grid_flow);
		// The grid is disabled so its cells do not respond to clicks. It is fixed at three
		// columns, so a fourth label would wrap onto a second row.
		gridView.setEnabled(false);
		gridView.setNumColumns(3);
		FlowData data = new FlowData(step, labels);
		FlowAdapter flowAdapter = new FlowAdapter(context, data);
		gridView.setAdapter(flowAdapter);
		return view;
	}

}
