/*
 * Shows patient records (PatientInfoBean) as ListView rows with name, mobile number, ID card
 * number and a default head icon chosen by sex. A row is inflated only when no recycled view is
 * offered, and its looked-up views are reused through a holder kept in the view tag. No images are
 * loaded from the network here.
 */
package com.gardetia.smartcity.adapters.main.reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.reservation.PatientInfoBean;

import java.util.List;

/**
 * 就诊人列表ListView适配器
 *
 */
public final class PatientListAdapter extends BaseAdapter {

	/**
	 * Needed only for the LayoutInflater in getView.
	 */
	private Context context;
	private List<PatientInfoBean> patients;
	
	public PatientListAdapter(Context context, List<PatientInfoBean> patients) {
		this.context = context;
		this.patients = patients;
	}
	
	@Override
	public int getCount() {
		return patients.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the boxed position, not the patient record.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		PatientViewHolder holder;
		if(convertView == null){
			
			holder = new PatientViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_patient_list, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mobileView = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.idCardView = (TextView) convertView.findViewById(R.id.tv_idcard);
			holder.editButton = (ImageView) convertView.findViewById(R.id.img_edit);
			holder.headImage = (ImageView) convertView.findViewById(R.id.img_head);
			convertView.setTag(holder);
		}
		else{
			
			holder = (PatientViewHolder) convertView.getTag();
		}
		
		// The three texts are overwritten on every bind, so a recycled row never keeps the
		// previous patient's values.
		holder.nameView.setText(patients.get(position).getNAME());
		holder.mobileView.setText(patients.get(position).getMOBILE());
		holder.idCardView.setText(patients.get(position).getID_CARD());
		
		String sex = patients.get(position).getSex();
		// "1" selects the male icon and "0" the female icon. Any other value, including null,
		// leaves the image view unchanged, so a recycled row keeps whatever icon it last showed.
		if("1".equals(sex)){
			
			holder.headImage.setImageResource(R.drawable.default_head_male_icon);
		}
		else if("0".equals(sex)){
			
			holder.headImage.setImageResource(R.drawable.default_head_female_icon);
		}
		
		return convertView;
	}
	
	/**
	 * Per-row view cache stored as the row's tag.
	 */
	final class PatientViewHolder{
		
		TextView nameView;
		TextView mobileView;
		TextView idCardView;
		ImageView editButton;
		ImageView headImage;
	}
}
