/*
 * Shows reservation history records (ResSuccessInfo) as ListView rows with section, a formatted
 * appointment time span, patient name, a cancel marker and a hospital picture. Rows are recycled
 * through a holder kept in the view tag. Each bind calls init on the ImageLoader singleton through
 * the holder before loading the picture straight into the row. formatTime turns "yyyy-MM-dd HH:mm"
 * strings into a date, an AM/PM marker and a start~end time range.
 */
package com.gardetia.smartcity.adapters.main.reservation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.reservation.ResSuccessInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 预约历史列表ListView适配器
 *
 */
public final class HistoryListAdapter extends BaseAdapter {

	private Context context;
	private List<ResSuccessInfo> histories;
	
	public HistoryListAdapter(Context context, List<ResSuccessInfo> histories) {
		this.context = context;
		this.histories = histories;
	}
	
	@Override
	public int getCount() {
		return histories.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the boxed position, not the record, so callers that need the data must index
		// their own list.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		HistoryViewHolder holder;
		if(convertView == null){
			
			holder = new HistoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_history_list, null);
			holder.sectionView = (TextView) convertView.findViewById(R.id.tv_section);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.tv_startTime);
			holder.patientView = (TextView) convertView.findViewById(R.id.tv_patientName);
			holder.cancelView = (TextView) convertView.findViewById(R.id.tv_cancel);
			holder.headImage = (ImageView) convertView.findViewById(R.id.img_head);
			// Every holder stores a reference to the same process-wide ImageLoader instance.
			holder.imageLoader = ImageLoader.getInstance();
			convertView.setTag(holder);
		}
		else{
			
			holder = (HistoryViewHolder) convertView.getTag();
		}
		
		String imageUrl = "http://203.0.113.10:8000/" + histories.get(position).getHospitalPic();
		String startTime = histories.get(position).getStartTime();
		String endTime = histories.get(position).getEndTime();
		
		// init runs before displayImage on every bind, so the loader has a configuration before
		// any picture is requested.
		holder.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		
		holder.sectionView.setText(histories.get(position).getSection());
		
		// The label is prefixed to formatTime's result. An appointment from 08:30 to 09:00 ends
		// with "8:30~9:00" after the date and AM/PM part.
		holder.startTimeView.setText("预约时间: " + formatTime(startTime,endTime));
		holder.patientView.setText("就诊人: " + histories.get(position).getPatientName());
		// Only the exact string "1" shows the cancel marker. Any other value, including null,
		// hides it, and hiding it again matters for recycled rows.
		if("1".equals(histories.get(position).getIsCancel())){
			
			holder.cancelView.setVisibility(View.VISIBLE);
		}
		else{
			
			holder.cancelView.setVisibility(View.GONE);
		}
		
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.showImageOnLoading(R.drawable.reservation_list_icon);
		optionsBuilder.showImageOnFail(R.drawable.reservation_list_icon);
		optionsBuilder.showImageForEmptyUri(R.drawable.reservation_list_icon);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		DisplayImageOptions options = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// The placeholder icon stands in while loading, on failure and when the URI is empty.
		holder.imageLoader.displayImage(imageUrl, holder.headImage, options);
		
		return convertView;
	}
	
	/**
	 * 格式化日期字符串
	 * @param startTime 开始时间
	 * @param endTime 结束时间，为空时只显示开始时间
	 * @return 格式化后的时间段
	 */
	private static String formatTime(String startTime, String endTime){
		
		// sdf parses the input. sdf1 outputs the date followed by the AM/PM marker and a trailing
		// space. sdf2 outputs the hour without a leading zero, so "08:05" becomes "8:05".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd a ");
		SimpleDateFormat sdf2 = new SimpleDateFormat("H:mm");
		
		Date s_date;
		String s_newDate = "";
		String date1 = "";
		String date2 = "";
		
		// All four steps share one try block, and each result stays "" if its step is not reached.
		// An empty endTime fails to parse at the last step after the start parts are already set,
		// so the exception is printed and the branch below returns the start alone.
		try {

			s_date = sdf.parse(startTime);
			s_newDate = sdf1.format(s_date);
			date1 = sdf2.format(sdf.parse(startTime));
			date2 = sdf2.format(sdf.parse(endTime));
		} catch (ParseException e) {

			e.printStackTrace();
		}

		// Only an empty endTime selects the start-only form. Any other endTime, even one that
		// failed to parse, gets the "~" joiner.
		if("".equals(endTime)){
			
			return s_newDate + date1;
		}
		else{
			
			return s_newDate + date1 + "~" + date2;
		}
	}
	
	/**
	 * Per-row view cache, plus the shared ImageLoader reference that getView uses.
	 */
	final class HistoryViewHolder{
		
		ImageLoader imageLoader;
		TextView sectionView;
		TextView startTimeView;
		TextView patientView;
		TextView cancelView;
		ImageView headImage;
	}
}
