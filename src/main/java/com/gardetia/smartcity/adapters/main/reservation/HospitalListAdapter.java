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

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.reservation.HospitalBean;

import java.util.ArrayList;

/**
 * 医院列表ListView适配器
 *
 */
public final class HospitalListAdapter extends BaseAdapter {

	/**
	 * Adapter for the hospital list; the first row is marked as the nearest.
	 */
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
			holder.imageLoader = d_2.a();
			convertView.setTag(holder);
		}
		else{
			
			holder = (HospitalViewHolder) convertView.getTag();
		}
		
		// Row 0 shows the "near" label and centres the address vertically. The rule is never
		// removed in the else branch, so a recycled row 0 view keeps the centring at other
		// positions.
		if(position == 0){
			
			holder.nearView.setVisibility(View.VISIBLE);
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
		holder.imageLoader.a(e_2.a(context));
		
		holder.nameView.setText(hospitals.get(position).getHOSPITAL_NAME());
		holder.addressView.setText(hospitals.get(position).getHOSPITAL_ADDRESS());
		// Shown as the raw distance value followed by "km".
		holder.distanceView.setText(""+hospitals.get(position).getDistance() + "km");
		
		c_2.a_2 optionsBuilder = new c_2.a_2();
		optionsBuilder.a = R.drawable.reservation_list_icon;
		optionsBuilder.c = R.drawable.reservation_list_icon;
		optionsBuilder.b = R.drawable.reservation_list_icon;
		optionsBuilder.h = true;
		optionsBuilder.i = true;
		c_2 options = optionsBuilder.a(Bitmap.Config.RGB_565).a();
		
		holder.imageLoader.a(imageUrl, holder.headImage, options);
		
		return convertView;
	}
	
	final class HospitalViewHolder{
		
		d_2 imageLoader;
		TextView nameView;
		TextView addressView;
		TextView nearView;
		TextView distanceView;
		ImageView headImage;
	}
}
