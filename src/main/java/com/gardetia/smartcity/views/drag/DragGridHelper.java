/*
 * Sets a GridView's layout height to fit all items, assuming 4 columns. It measures the first rows
 * items with unconstrained specs, one height per row, and adds one grdiSpace gap per row before
 * writing the sum into the layout params. A count of 10 gives 3 rows, so the height is three item
 * heights plus three gaps.
 */
package com.gardetia.smartcity.views.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.gardetia.smartcity.R;

public final class DragGridHelper {
	/**
	 * 设置GRID高度
	 * @param context
	 * @param gridView
	 * @param listAdapter
	 * @param count
	 */
	public static void setGridHeight(Context context,GridView gridView,BaseAdapter listAdapter,int count) {
		int totalHeight = 0;
		int rows;
		if (count % 4 != 0) {
			rows = count / 4 + 1;
		} else {
			rows = count / 4;
		}
		for (int i = 0; i < rows; i++) {
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
	
		totalHeight += rows * context.getResources().getDimensionPixelSize(R.dimen.grdiSpace);
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}
}
