/*
 * Binds a list of ZjsyCityMainName to grid cells from item_my_gridview, with each cell showing a
 * name and an icon. The icon is fetched through the shared Volley ImageLoader when the item has a
 * picture URL, or taken from its local drawable otherwise. Cells reuse a ViewHolder stored in the
 * view tag, and each bind sizes the icon to a square six seventy-fifths of the screen width.
 */
package com.gardetia.smartcity.adapters.main;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;

import java.util.List;

public final class MyGridAdapter extends BaseAdapter {  
    private Context context;  
    private List<ZjsyCityMainName> cityList;  
  
    public MyGridAdapter(Context context, List<ZjsyCityMainName> cityList){  
        this.context = context;
        this.cityList = cityList;
    }  
      
    final class ViewHolder{
        ImageView icon;
        TextView name;
        ZjsyCityMainName item;
    }
  
    @Override
    public int getCount(){
        return cityList.size();
    }
  
    @Override
    public Object getItem(int position){
        // Returns the position, not the list element.
        return position;
    }
  
    @Override
    public long getItemId(int position){
        return position;
    }
  
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        if(convertView == null){
        	holder=new ViewHolder();
        	convertView = inflater.inflate(R.layout.item_my_gridview, null);
        	holder.icon=(ImageView)convertView.findViewById(R.id.zjsy_city_griditem_image);
        	holder.name=(TextView)convertView.findViewById(R.id.zjsy_city_griditem_text);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.item=cityList.get(position);
        // A null URL becomes the text "null", which passes the empty check below and goes to the
        // loader.
        String moduleIconUrl=""+holder.item.getMoudlePicUrl();
        
        holder.name.setText(holder.item.getName());  
        
        if(moduleIconUrl!=null&&!moduleIconUrl.equals("")){
        	// The listener holds the holder and the requested item, so a late response skips a recycled row.
        	final ViewHolder holderRef = holder;
        	final ZjsyCityMainName requestedItem = holder.item;
        	ZjsyApplication.getInstance().getImageLoader().get(moduleIconUrl, new ImageLoader.ImageListener(){
				public void onErrorResponse(VolleyError arg0) {
					// On error the icon is taken from the holder's item, which the check has just
					// confirmed is still the requested one.
					if(holderRef.item==requestedItem){
						holderRef.icon.setImageResource(holderRef.item.getPicId());
					}
				}
				public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
					// The null-bitmap case covers Volley's first immediate callback when the image
					// is not cached; the real bitmap comes in a later call.
					if(holderRef.item==requestedItem&&response.getBitmap()!=null){
						holderRef.icon.setImageBitmap(response.getBitmap());
		        	}
				}
			});
        }else{
        	holder.icon.setImageResource(holder.item.getPicId());
        }
        
        // The cast needs the icon's parent in item_my_gridview to be a LinearLayout; setting the
        // size on each bind keeps recycled cells correct.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
        layoutParams.height = gridItemSize();
        layoutParams.width = gridItemSize();
        
        return convertView;
    }
    
    private int gridItemSize()
    {
    	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); 
    	DisplayMetrics dm = new DisplayMetrics(); 
    	wm.getDefaultDisplay().getMetrics(dm); 
    	// Multiplying before dividing keeps precision in integer math: a 1080 px width gives 6480
    	// / 75 = 86 px, about 8% of the width.
    	int width = dm.widthPixels*6;
    	return width/75;
    }
}
