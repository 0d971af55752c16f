package com.gardetia.smartcity.activities.newpark;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which of the installed map apps should navigate from the start point to the end point and
 * hands the route to it. The points are in the map's GCJ-02 coordinates; the Baidu app gets them
 * converted to BD-09. With no map app installed it only says so.
 */
public final class NavigationDialog {
	/**
	 * NAMES and PACKAGES are parallel arrays. An app's index is its type in routeUri: 0 AMap, 1
	 * Baidu, 2 Tencent.
	 */
	private static final String[] NAMES = {"高德地图", "百度地图", "腾讯地图"};
	private static final String[] PACKAGES = {"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"};

	private final Context context;
	private final NavPoint start;
	private final NavPoint end;

	public NavigationDialog(Context context, NavPoint start, NavPoint end) {
		this.context = context;
		this.start = start;
		this.end = end;
	}

	public void show() {
		final List<ParkItem> apps = new ArrayList<ParkItem>();
		PackageManager pm = context.getPackageManager();
		for (int i = 0; i < PACKAGES.length; i++) {
			try {
				// Only the exception matters here: it means the app is not installed. The returned
				// info is unused.
				pm.getApplicationInfo(PACKAGES[i], 0);
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}
			ParkItem item = new ParkItem();
			item.title = NAMES[i];
			// subtitle holds the package, which is later used to aim the intent at this app.
			item.subtitle = PACKAGES[i];
			item.type = i;
			try {
				item.icon = pm.getApplicationIcon(PACKAGES[i]);
			} catch (PackageManager.NameNotFoundException e) {
				// A null icon leaves the row with text only.
				item.icon = null;
			}
			apps.add(item);
		}
		if (apps.isEmpty()) {
			Toast.makeText(context, "未安装地图应用，无法导航", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("选择导航")
				.setAdapter(new AppAdapter(apps), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the installed apps only, so it is not the type; the type
						// is read from the item.
						ParkItem app = apps.get(which);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(routeUri(app.type)));
						// setPackage keeps the route in the chosen app even when another app
						// handles the same scheme.
						intent.setPackage(app.subtitle);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						if (!(context instanceof android.app.Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(intent);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** The route request of the map app of the given type (0 AMap, 1 Baidu, 2 Tencent). */
	String routeUri(int type) {
		// Null addresses become empty names. Encoding stops a name containing & or | from
		// splitting the query.
		String from = Uri.encode(start.address == null ? "" : start.address);
		String to = Uri.encode(end.address == null ? "" : end.address);
		if (type == 1) {
			// Only Baidu needs BD-09; AMap and Tencent take the GCJ-02 numbers unchanged.
			GeoPoint s = CoordinateConverter.gcj02ToBd09(start.latitude, start.longitude);
			GeoPoint e = CoordinateConverter.gcj02ToBd09(end.latitude, end.longitude);
			return "baidumap://map/direction?origin=latlng:" + s.latitude + "," + s.longitude + "|name:" + from
					+ "&destination=latlng:" + e.latitude + "," + e.longitude + "|name:" + to
					+ "&coord_type=bd09ll&mode=driving";
		}
		if (type == 2) {
			return "qqmap://map/routeplan?type=drive&from=" + from + "&fromcoord=" + start.latitude + "," + start.longitude
					+ "&to=" + to + "&tocoord=" + end.latitude + "," + end.longitude
					+ "&referer=" + context.getPackageName();
		}
		// Any other type, 0 included, gets the AMap request.
		return "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
				+ "&slat=" + start.latitude + "&slon=" + start.longitude + "&sname=" + from
				+ "&dlat=" + end.latitude + "&dlon=" + end.longitude + "&dname=" + to + "&dev=0&t=0";
	}

	private final class AppAdapter extends BaseAdapter {
		private final List<ParkItem> apps;

		AppAdapter(List<ParkItem> apps) {
			this.apps = apps;
		}

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled TextView is reused, so every setting below must be applied on each call.
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			int padding = DensityUtil.dip2px(context, 15);
			view.setPadding(padding, padding, padding, padding);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setTextSize(16);
			view.setText(apps.get(position).title);
			Drawable icon = apps.get(position).icon;
			if (icon != null) {
				int size = DensityUtil.dip2px(context, 32);
				icon.setBounds(0, 0, size, size);
				view.setCompoundDrawablePadding(padding);
			}
			// This is set even when the icon is null, so a recycled row does not keep the previous
			// app's icon.
			view.setCompoundDrawables(icon, null, null, null);
			return view;
		}
	}
}
