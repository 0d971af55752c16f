/*
 * Shows hospital records (HospitalBean) as ListView rows with name, address, distance and a
 * picture loaded through the ImageLoader singleton. Rows are recycled through a holder kept in the
 * view tag. The first position gets an extra "near" label, with its address centered vertically. A
 * distance equal to the sentinel 10000 hides the distance text. Each bind calls init on the loader
 * before displayImage.
 */
package com.gardetia.smartcity.adapters.main.reservation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.reservation.HospitalBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 医院列表ListView适配器
 *
 */
public final class HospitalListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HospitalBean> hospitals;
	
	public HospitalListAdapter(Context context, ArrayList<HospitalBean> hospitals) {
		this.context = context;
		this.hospitals = hospitals;
	}
	
	@Override
	public int getCount() {
		return hospitals.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the boxed position rather than the HospitalBean.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		HospitalViewHolder holder;
		if(convertView == null){
			
			holder = new HospitalViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reservation_list, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_h_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_h_address);
			holder.nearView = (TextView) convertView.findViewById(R.id.tv_isnear);
			holder.distanceView = (TextView) convertView.findViewById(R.id.tv_h_distance);
			holder.headImage = (ImageView) convertView.findViewById(R.id.img_head);
			holder.imageLoader = ImageLoader.getInstance();
			convertView.setTag(holder);
		}
		else{
			
			holder = (HospitalViewHolder) convertView.getTag();
		}
		
		// Only position 0 shows the near label, so the order of the caller's list decides which
		// hospital gets it.
		if(position == 0){
			
			holder.nearView.setVisibility(View.VISIBLE);
			// The cast requires the address view's parent to be a RelativeLayout. The added
			// CENTER_VERTICAL rule centers the address in the first row.
			RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams)holder.addressView.getLayoutParams();
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.addressView.setLayoutParams(layoutParams);
		}
		else{
			
			holder.nearView.setVisibility(View.GONE);
		}
		
		// 10000 表示距离未知，不显示距离
		if(hospitals.get(position).getDistance() == 10000){
			
			holder.distanceView.setVisibility(View.GONE);
		}
		else{
			
			holder.distanceView.setVisibility(View.VISIBLE);
		}
		
		String imageUrl = "http://203.0.113.10:8000/" + hospitals.get(position).getHOSPITAL_PIC();
		// Called on every bind, before displayImage needs a configured loader.
		holder.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		
		holder.nameView.setText(hospitals.get(position).getHOSPITAL_NAME());
		holder.addressView.setText(hospitals.get(position).getHOSPITAL_ADDRESS());
		// The number is joined with a "km" suffix. The text is set even when the view was hidden
		// above for the 10000 sentinel.
		holder.distanceView.setText(""+hospitals.get(position).getDistance() + "km");
		
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.showImageOnLoading(R.drawable.reservation_list_icon);
		optionsBuilder.showImageOnFail(R.drawable.reservation_list_icon);
		optionsBuilder.showImageForEmptyUri(R.drawable.reservation_list_icon);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		DisplayImageOptions options = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// The list icon is shown while loading, on failure and for an empty URI, and results are
		// cached in memory and on disk.
		holder.imageLoader.displayImage(imageUrl, holder.headImage, options);
		
		return convertView;
	}
	
	/**
	 * Per-row view cache, plus a reference to the shared ImageLoader singleton.
	 */
	final class HospitalViewHolder{
		
		ImageLoader imageLoader;
		TextView nameView;
		TextView addressView;
		TextView nearView;
		TextView distanceView;
		ImageView headImage;
	}
}
