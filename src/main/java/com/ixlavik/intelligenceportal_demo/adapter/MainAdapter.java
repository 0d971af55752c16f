/*
 * Shows records as a grid of icon-and-title cells whose count is padded up to a full row of four,
 * filling extra slots with blank placeholder cells. getView reuses cell views through ViewHolder,
 * marks a cell with a red dot when the application has pending notices for the record's value key,
 * and loads each icon from AppConfig.imageBaseUrl through the Volley ImageLoader. Until an image
 * arrives, the cell shows the drawable in the record's index field. The holder remembers the last
 * loaded URL and bitmap so that rebinding the same record does not request the image again.
 */
package com.ixlavik.intelligenceportal_demo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.f.a.Record;
import com.ixlavik.intelligenceportal.view.city.MenuCell;
import com.gardetia.smartcity.R;

import java.util.List;

public final class MainAdapter extends BaseAdapter {
	/**
	 * Per-cell state kept as the view's tag; url and bitmap record the last image loaded into this
	 * cell, which getView compares against to choose between reusing it and requesting a new one.
	 */
	public static final class ViewHolder {
		TextView title;
		ImageView icon;
		ImageView redDot;// 小红点
		Record item;
		String url;
		Bitmap bitmap;
	}

	// 图片
	ImageLoader imageLoader;
	Context context;
	// 主页城市管理列表数据
	List<Record> items;

	boolean loadingFlag;

	/**
	 * Rounds the item count up to the next multiple of four so the last row is always full, e.g. 5
	 * records give 5 / 4 + 1 = 2 rows, so 8 cells; 8 records give 8, and an empty list gives 0.
	 */
	public final int getCount() {
		int len = items.size();
		if (len % 4 != 0) {
			int r = len / 4 + 1;
			return r * 4;
		} else {
			return len;
		}
	}

	/**
	 * Returns the position itself, not the Record at that position.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// 设置没图标时候显示的默认的图片View,默认在代码里创建个
			MenuCell menuCell = new MenuCell(context);
			holder = new ViewHolder();
			holder.title = menuCell.getTextView();
			holder.icon = menuCell.getImageView();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.new_city_grid_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.textItem);
			holder.icon = (ImageView) convertView.findViewById(R.id.imgItem);
			holder.redDot = (ImageView) convertView
					.findViewById(R.id.imgMenuRedDot);
			convertView.setBackgroundResource(R.drawable.selector_new_grid_item);// 设置点击效果
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled views still show the previous cell's icon, so the default icon is set before
		// binding.
		holder.icon.setImageResource(R.drawable.city_webdefault);
		// Positions at or past items.size() are the padding cells produced by getCount.
		if (position < items.size()) {
			holder.title.setText(items.get(position).name);
			// 图标通过url加载
			String icon = items.get(position).remark + "@6x.png";

			holder.item = items.get(position);

			// 判断是否显示小红点
			String key = items.get(position).value;
			if (IpApplication.getInstance().getNoticeCount(key) > 0) {
				// 该key值的title需要显示通知
				holder.redDot.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the dot's space in the layout.
				holder.redDot.setVisibility(View.INVISIBLE);
			}

			// The tag holds the relative icon path this cell currently wants, so the listener can
			// tell whether a response still belongs to it after the view is recycled.
			holder.icon.setTag(icon);
			final ViewHolder capturedHolder = holder;
			final ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {

				public void onErrorResponse(VolleyError arg0) {
					capturedHolder.icon
							.setImageResource(capturedHolder.item.index);
				}

				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// A late response for a URL this cell no longer shows is ignored; Volley can
					// also report a cache miss immediately with a null bitmap, which the null
					// check skips.
					if ((AppConfig.imageBaseUrl + capturedHolder.icon
							.getTag()).equals(response.getRequestUrl())) {
						if (response.getBitmap() != null) {
							capturedHolder.icon.setImageBitmap(response.getBitmap());
							capturedHolder.bitmap = response.getBitmap();
							capturedHolder.url = response.getRequestUrl();
							parent.postInvalidate();
						}
					}
				}
			};
			// The image is requested only when the URL differs from the one last loaded into this
			// holder; the fallback drawable is shown meanwhile, at width gridiconwidth times three
			// and height gridiconheight.
			if (icon != null && !"".equals(icon)
					&& !(AppConfig.imageBaseUrl + icon)
							.equals(holder.url)) {
				holder.icon.setImageResource(items.get(position).index);
				// 先加载默认图片，防止卡顿
				holder.bitmap = null;
				imageLoader.get((AppConfig.imageBaseUrl + icon),
						listener, (context.getResources()
								.getDimensionPixelSize(R.dimen.gridiconwidth) * 3),
						context.getResources().getDimensionPixelSize(
								R.dimen.gridiconheight));
			} else if (icon != null && !"".equals(icon)
					&& holder.bitmap != null
					&& (AppConfig.imageBaseUrl + icon)
							.equals(holder.url)) {
				holder.icon.setImageBitmap(holder.bitmap);
			} else {
				holder.icon.setImageResource(items.get(position).index);
			}

			if (items.get(position).index == R.drawable.city_drag_add) {
				holder.title.setTextColor(context.getResources().getColor(R.color.city_drag_add));
			}
			convertView.setClickable(false);
		} else {
			holder.icon.setImageResource(R.drawable.city_main_empty);
			holder.title.setText("");
			// Padding cells are made clickable so the cell view consumes its own touches, while
			// real cells leave clicks to the grid.
			convertView.setClickable(true);
		}

		int n = items.size() % 4;
		int k = items.size();

		if (!loadingFlag) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		}
		return convertView;
	}
}
