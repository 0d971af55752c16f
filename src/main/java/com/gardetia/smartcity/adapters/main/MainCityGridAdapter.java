/*
 * Binds city modules to grid cells from zjsy_main_city_griditem, showing each name and an icon.
 * The icon is loaded through the shared Volley ImageLoader, or taken from the item's local
 * drawable when there is no URL. The ViewHolder, kept in the view tag, also holds the pending
 * image request, which is cancelled whenever the cell is rebound. Each bind sizes the icon to a
 * square one ninth of the screen width.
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

public final class MainCityGridAdapter extends BaseAdapter {  
    private Context context;  
    private List<ZjsyCityMainName> cityList;  
  
    public MainCityGridAdapter(Context context, List<ZjsyCityMainName> cityList){  
        this.context = context;
        this.cityList = cityList;
    }  
      
    final class ViewHolder{
        ImageView icon;
        TextView name;
        ZjsyCityMainName item;
        /**
         * Container of the image request started by the last bind of this cell, or null when that
         * bind used a local icon.
         */
        ImageLoader.ImageContainer request;
    }
  
    @Override
    public int getCount(){
    	cityList.size();
    	return cityList.size();
    }
  
    @Override
    public Object getItem(int position){
        // The position is returned rather than the list element.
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
        	convertView = inflater.inflate(R.layout.zjsy_main_city_griditem, null);
        	holder.icon=(ImageView)convertView.findViewById(R.id.zjsy_city_griditem_image);
        	holder.name=(TextView)convertView.findViewById(R.id.zjsy_city_griditem_text);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // put data
        holder.item=cityList.get(position);
        // Cancelling the previous request before rebinding stops a slow download for the item this
        // cell used to show from landing on the new item; the identity checks in the listener
        // guard the same case.
        if(holder.request!=null){
        	holder.request.cancelRequest();
        	holder.request=null;
        }
        // A null URL becomes the text "null" here, so it takes the network branch rather than the
        // local icon.
        String moduleIconUrl=""+holder.item.getMoudlePicUrl();
        
        holder.name.setText(holder.item.getName());  
        
        if(moduleIconUrl!=null&&!moduleIconUrl.equals("")){
        	// The listener keeps the holder and its item; a response for an item the row no
        	// longer shows is ignored.
        	final ViewHolder holderRef = holder;
        	final ZjsyCityMainName itemRef = holder.item;
        	
        	holder.request = ZjsyApplication.getInstance().getImageLoader().get(moduleIconUrl, new ImageLoader.ImageListener(){
				public void onErrorResponse(VolleyError arg0) {
					// On error the icon is taken from the item this request was made for.
					if(holderRef.item!=itemRef){
						return;
					}
					holderRef.icon.setImageResource(itemRef.getPicId());
				}
				public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
					if(holderRef.item!=itemRef){
						return;
					}
					// Volley may first report with a null bitmap when the image is not yet cached;
					// skipping that call keeps the current icon until the real bitmap arrives.
					if(response.getBitmap()!=null){
						holderRef.icon.setImageBitmap(response.getBitmap());
		        	}
				}
			});
        }else{
        	holder.icon.setImageResource(holder.item.getPicId());
        }
        
        // The cast requires a LinearLayout parent for the icon in the layout; the size is applied
        // on every bind so recycled cells match.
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
    	int width = dm.widthPixels; // 屏幕宽度
    	
    	// For example, a 720 px wide screen gives 80 px cells.
    	return width/9;
    }
}
