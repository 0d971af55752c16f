/*
 * Shows reservations waiting for ticket pickup (ResSuccessInfo) as ListView rows with section,
 * hospital, appointment span, last pickup time, patient, fee and a hospital picture. Rows are
 * recycled through a holder kept in the view tag. Each bind calls init on the ImageLoader
 * singleton through the holder before loading the picture. formatTime turns "yyyy-MM-dd HH:mm"
 * strings into date, AM/PM marker and time text, and it is called twice per row.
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
 * 待取号列表ListView适配器
 *
 */
public final class WaitListAdapter extends BaseAdapter {

	private Context context;
	private List<ResSuccessInfo> waits;
	
	public WaitListAdapter(Context context, List<ResSuccessInfo> waits) {
		this.context = context;
		this.waits = waits;
	}
	
	@Override
	public int getCount() {
		return waits.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the boxed position rather than the ResSuccessInfo record.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		WaitViewHolder holder;
		if(convertView == null){
			
			holder = new WaitViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wait_list, null);
			holder.sectionView = (TextView) convertView.findViewById(R.id.tv_section);
			holder.hospitalView = (TextView) convertView.findViewById(R.id.tv_hospital);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.tv_startTime);
			holder.endTimeView = (TextView) convertView.findViewById(R.id.tv_endTime);
			holder.patientView = (TextView) convertView.findViewById(R.id.tv_patientName);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.headImage = (ImageView) convertView.findViewById(R.id.img_head);
			// Every holder shares the same ImageLoader singleton instance.
			holder.imageLoader = ImageLoader.getInstance();
			convertView.setTag(holder);
		}
		else{
			
			holder = (WaitViewHolder) convertView.getTag();
		}
		
		// The hospital picture path is appended to a fixed host prefix, and the raw start and end
		// strings are passed to formatTime below.
		String imageUrl = "http://203.0.113.10:8000/" + waits.get(position).getHospitalPic();
		String startTime = waits.get(position).getStartTime();
		String endTime = waits.get(position).getEndTime();
		
		// init must precede the displayImage call at the end of getView, and it runs on every
		// bind.
		holder.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		
		holder.sectionView.setText(waits.get(position).getSection());
		
		holder.hospitalView.setText("医院: " + waits.get(position).getHospital());
		// The first call produces the full span, for example ending in "8:30~9:00". The second
		// call passes "" as the end, so it shows only the end time's own date, marker and hour,
		// such as "9:00".
		holder.startTimeView.setText("预约时间: " + formatTime(startTime,endTime));
		holder.endTimeView.setText("最后取号时间: " + formatTime(endTime, ""));
		holder.patientView.setText("就诊人: " + waits.get(position).getPatientName());
		// The price value is appended after a yuan sign exactly as the record returns it, with no
		// number formatting.
		holder.priceView.setText("挂号费: ¥" + waits.get(position).getPrice());
		
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.showImageOnLoading(R.drawable.reservation_list_icon);
		optionsBuilder.showImageOnFail(R.drawable.reservation_list_icon);
		optionsBuilder.showImageForEmptyUri(R.drawable.reservation_list_icon);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		DisplayImageOptions options = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// The list icon covers loading, failure and an empty URI, and results are cached in memory
		// and on disk.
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
		
		// sdf parses "yyyy-MM-dd HH:mm". sdf1 outputs the date, the AM/PM marker and a trailing
		// space. sdf2 outputs an hour without a leading zero, as in "8:30".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd a ");
		SimpleDateFormat sdf2 = new SimpleDateFormat("H:mm");
		
		Date s_date;
		String s_newDate = "";
		String date1 = "";
		String date2 = "";
		
		// The steps run in order inside one try block. When endTime is "", as in the second call
		// from getView, the last parse throws after s_newDate and date1 are set, and the exception
		// is printed before the start-only form is returned.
		try {

			s_date = sdf.parse(startTime);
			s_newDate = sdf1.format(s_date);
			date1 = sdf2.format(sdf.parse(startTime));
			date2 = sdf2.format(sdf.parse(endTime));
		} catch (ParseException e) {

			e.printStackTrace();
		}

		// The branch tests the raw endTime string, not whether parsing succeeded. Only "" drops
		// the "~" and the end time.
		if("".equals(endTime)){
			
			return s_newDate + date1;
		}
		else{
			
			return s_newDate + date1 + "~" + date2;
		}
	}
	
	/**
	 * Per-row view cache, plus a reference to the shared ImageLoader.
	 */
	final class WaitViewHolder{
		
		ImageLoader imageLoader;
		TextView sectionView;
		TextView hospitalView;
		TextView startTimeView;
		TextView endTimeView;
		TextView patientView;
		TextView priceView;
		ImageView headImage;
	}
}
