/*
 * Binds activity records from a JSON array to rows showing an image, a name, a date range and a
 * status badge. The status compares the current time with startTime and endTime, both parsed as
 * yyyy-MM-dd, with the end pushed 40 days later. Tapping a row with a non-empty active_url opens
 * that address as a web page titled with the activity name.
 */
package com.gardetia.smartcity.newindex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.newindex.c.ImageLoader2;
import com.gardetia.smartcity.utils.AppNavigator;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid配置文件适配器
 * 
 */
public final class ModuleListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray activities;
	
	public ModuleListAdapter(Context context, JSONArray items) {
		this.activities = items;
		this.context = context;
	}

	 
	@Override
	public int getCount() {
		// activities must be non-null, because its length is read for every count.
		return this.activities.length();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup arg2) {
		ViewHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lc_newindex_citynew_tab_hotitem_activities, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.hotitem_activities_img);
			
			holder.name = (TextView) convertView.findViewById(R.id.hotitem_activities_name);
			holder.time = (TextView) convertView.findViewById(R.id.hotitem_activities_time);
			
			holder.statusBg = (LinearLayout) convertView.findViewById(R.id.hotitem_activities_status_bg);
			holder.statusText = (TextView) convertView.findViewById(R.id.hotitem_activities_status_text);
			holder.startSoon = (TextView) convertView.findViewById(R.id.hotitem_activities_timetostart);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each entry must be a JSON object, because its fields are read without a null check.
		JSONObject activity = activities.optJSONObject(position);			//menu_key	img_url	active_name	active_url	create_at	startTime	endTime
		String menukey = activity.optString("menu_key");
		final String img_url = activity.optString("img_url");
		final String name = activity.optString("active_name");
		final String startTime = activity.optString("startTime");
		final String endTime = activity.optString("endTime");
		final String activeUrl = activity.optString("active_url");
		activity.optString("create_at");
		
		ImageLoader2.loadImage(holder.img, String.valueOf(img_url), R.drawable.transparent);
		holder.name.setText(name);
		// The label uses the raw strings, so it still shows even if the parsing below fails.
		holder.time.setText("活动时间："+startTime+"--"+endTime);
		
		try {
			Calendar now = Calendar.getInstance();
			long nowMs = now.getTimeInMillis();
			
			// Parsing uses the default locale and time zone, so each date becomes midnight local
			// time on that day.
			SimpleDateFormat simpleDate=new SimpleDateFormat("yyyy-MM-dd");
			long startMs = simpleDate.parse(startTime).getTime();
			long endMs = simpleDate.parse(endTime).getTime();
			// 40 days is 40*24*60*60*1000 = 3,456,000,000 ms, which is more than an int can hold.
			// The L suffix keeps the multiplication in long. An activity therefore shows 进行中 until
			// 40 days after its endTime.
			endMs = endMs + (40L*24*60*60*1000);
			// The checks run in order. Before the start instant the status is 未开始. After the
			// extended end it is 已结束. Anything else, including the start day itself, is 进行中.
			if (nowMs < startMs){
				// 未开始
				holder.statusBg.setBackgroundResource(R.drawable.lc_newindex_citynew_tab_hot_notstart);
				holder.statusText.setText("未开始");
			}
			else if (nowMs > endMs){
				// 完成
				holder.statusBg.setBackgroundResource(R.drawable.lc_newindex_citynew_tab_hot_finish);
				holder.statusText.setText("已结束");
			}
			else {
				// 进行
				holder.statusBg.setBackgroundResource(R.drawable.lc_newindex_citynew_tab_hot_doing);
				holder.statusText.setText("进行中");
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		
		// A new listener is attached on every bind, so a recycled row opens the URL of its current
		// activity.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activeUrl!=null && !activeUrl.equals("")){
					AppNavigator.openWebPage(context,"active",name, activeUrl);
				}
			}
		});
		
		return convertView;
	}

	final class ViewHolder {
		ImageView img;
		TextView name;
		TextView time;
		LinearLayout statusBg;
		TextView statusText;
		TextView startSoon;
	}

}
