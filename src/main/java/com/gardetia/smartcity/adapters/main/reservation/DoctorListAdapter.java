/*
 * Shows a list of DoctorBean records as ListView rows, inflating item_doctor_list only when no
 * recycled row is offered and caching that row's views in a holder stored as the view's tag. Each
 * bind fills four text views, hiding any whose trimmed text is empty, and records the row's photo
 * URL in the holder. A short-lived thread then posts the URL, the image view and the holder to the
 * adapter's Handler. The Handler checks that the URL is still the holder's current one before
 * asking the shared ImageLoader to load the photo. The constructor initializes that loader, so it
 * must run before any row is bound.
 */
package com.gardetia.smartcity.adapters.main.reservation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.reservation.DoctorBean;
import com.gardetia.smartcity.utils.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生列表ListView适配器
 *
 */
public final class DoctorListAdapter extends BaseAdapter {

	private Context context;
	private List<DoctorBean> doctors;
	/**
	 * Universal Image Loader singleton, initialized once in the constructor with the default
	 * configuration and used by the Handler for every row's photo.
	 */
	private ImageLoader imageLoader;
	
	public DoctorListAdapter(Context context, List<DoctorBean> doctors) {
		this.context = context;
		this.doctors = doctors;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	@Override
	public int getCount() {
		// The list is kept by reference, so the row count follows changes the caller makes to it.
		return doctors.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Unlike the sibling adapters, this returns the DoctorBean itself rather than the
		// position.
		return doctors.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids are plain positions, so they are not stable when the list changes order.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final DoctorViewHolder holder;
		
		// A null convertView means the ListView has no row to recycle, so a new one is inflated
		// and its views are looked up once; later binds reuse them through the tag.
		if(convertView == null){
			
			holder = new DoctorViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_doctor_list, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.aptitudeView = (TextView) convertView.findViewById(R.id.tv_doctor_aptitude);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_doctor_title);
			holder.goodView = (TextView) convertView.findViewById(R.id.tv_doctor_good);
			holder.headImage = (RoundImageView) convertView.findViewById(R.id.img_head);
			convertView.setTag(holder);
		}
		else{
			
			holder = (DoctorViewHolder) convertView.getTag();
		}
		
		// The picture path is appended to a fixed host prefix. Storing the URL in the holder lets
		// the Handler tell whether this row has been rebound since the message was posted.
		final String imageUrl = "http://203.0.113.10:8000/" + doctors.get(position).getDOCTOR_PIC();
		holder.imageUrl = imageUrl;
		String doctorName = doctors.get(position).getDOCTOR_NAME();
		String doctorAptitude = doctors.get(position).getDOCTOR_APTITUDE();
		String doctorTitle = doctors.get(position).getDOCTOR_TITLE();
		String doctorGood = doctors.get(position).getDOCTOR_GOOD();
		
		// Each of the four values must be non-null because trim is called on it, and a value made
		// only of whitespace counts as empty. The else branch sets VISIBLE again because a
		// recycled row may have been hidden for a previous doctor.
		if("".equals(doctorName.trim())){
			
			holder.nameView.setVisibility(View.GONE);
		}
		else{
			
			holder.nameView.setText(doctorName);
			holder.nameView.setVisibility(View.VISIBLE);
		}
		
		if("".equals(doctorAptitude.trim())){
			
			holder.aptitudeView.setVisibility(View.GONE);
		}
		else{
			
			holder.aptitudeView.setText(doctorAptitude);
			holder.aptitudeView.setVisibility(View.VISIBLE);
		}
		
		if("".equals(doctorTitle.trim())){
			
			holder.titleView.setVisibility(View.GONE);
		}
		else{
			
			holder.titleView.setText(doctorTitle);
			holder.titleView.setVisibility(View.VISIBLE);
		}
		
		if("".equals(doctorGood.trim())){
			
			holder.goodView.setVisibility(View.GONE);
		}
		else{
		
			holder.goodView.setText(doctorGood);
			holder.goodView.setVisibility(View.VISIBLE);
		}
		
		// The thread does no loading itself. It only posts the request, so the ImageLoader call
		// happens on the thread the Handler belongs to.
		new Thread(){
			
			@Override
			public void run() {
				
				Message message = new Message();
				message.what = 0;
				
				List<Object> list = new ArrayList<Object>();
				list.add(imageUrl);
				// The holder's view is captured at bind time; the holder is passed too, so an
				// earlier row's URL arriving out of order can be skipped.
				list.add(holder.headImage);
				list.add(holder);
				
				message.obj = list;
				// The Handler was built with no Looper argument, so it uses the Looper of the
				// thread that created the adapter, and handleMessage runs there.
				handler.sendMessage(message);
			}
		}.start();
		
		return convertView;
	}

	/**
	 * Message 0 carries a three-element list: the URL string at index 0, the target ImageView at
	 * index 1 and the row's holder at index 2; the casts rely on that order.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) msg.obj;
				String imageUrl = (String) list.get(0);
				ImageView headImage = (ImageView) list.get(1);
				DoctorViewHolder holder = (DoctorViewHolder) list.get(2);
				// Drops a load for a row that has since been rebound. For example, if a row first
				// bound for position 2 is recycled for position 9, holder.imageUrl now holds
				// position 9's URL, so the late message for position 2 fails this check and is
				// ignored.
				if (!imageUrl.equals(holder.imageUrl)) {
					break;
				}
				// One placeholder icon is shown while loading, on failure and for an empty URI.
				// Results are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel
				// instead of ARGB_8888's 4.
				DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
				optionsBuilder.showImageOnLoading(R.drawable.reservation_docicon);
				optionsBuilder.showImageOnFail(R.drawable.reservation_docicon);
				optionsBuilder.showImageForEmptyUri(R.drawable.reservation_docicon);
				optionsBuilder.cacheInMemory(true);
				optionsBuilder.cacheOnDisk(true);
				DisplayImageOptions options = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
				imageLoader.displayImage(imageUrl, headImage, options);
				break;

			default:
				// Any other message code falls through to the base Handler.
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Per-row view cache. imageUrl holds the URL of the most recent bind and is compared by the
	 * Handler to skip stale loads.
	 */
	final class DoctorViewHolder{
		
		TextView nameView;
		TextView aptitudeView;
		TextView titleView;
		TextView goodView;
		RoundImageView headImage;
		String imageUrl;
	}
}
