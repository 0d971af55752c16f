/*
 * Fills a grid of city modules from a list of ZjsyCityMainName, with each cell showing the
 * module's name and an icon. The icon is fetched through the application's shared Volley
 * ImageLoader when the item has a picture URL, or taken from its local drawable id otherwise.
 * Cells are recycled through a ViewHolder kept in the view tag, and each bind resizes the icon to
 * a square one ninth of the screen width.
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

public final class AllGridAdapter extends BaseAdapter {  
    private Context context;  
    private List<ZjsyCityMainName> cityList;  
  
    public AllGridAdapter(Context context, List<ZjsyCityMainName> cityList){  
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
        // Returns the position itself, not the list element; callers that need the item must index
        // the list.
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
        // A cell is inflated only when no recycled view is passed in; the holder stored in its tag
        // lets later binds skip the findViewById lookups.
        if(convertView == null){
        	holder=new ViewHolder();
        	convertView = inflater.inflate(R.layout.all_griditem, null);
        	holder.icon=(ImageView)convertView.findViewById(R.id.zjsy_city_griditem_image);
        	holder.name=(TextView)convertView.findViewById(R.id.zjsy_city_griditem_text);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // put data
        holder.item=cityList.get(position);
        // Concatenating with an empty string turns a null URL into the text "null", which is not
        // empty, so such an item takes the network branch below rather than the local icon.
        String moduleIconUrl=""+holder.item.getMoudlePicUrl();
        holder.name.setText(holder.item.getName());  

        if(moduleIconUrl!=null&&!moduleIconUrl.equals("")){
        	// The callback keeps the holder and the requested item, so a late response skips a
        	// view rebound to another row.
        	final ViewHolder holderRef = holder;
        	final ZjsyCityMainName requestedItem = holder.item;
        	ZjsyApplication.getInstance().getImageLoader().get(moduleIconUrl, new ImageLoader.ImageListener(){
				public void onErrorResponse(VolleyError arg0) {
					if(holderRef.item==requestedItem){
						holderRef.icon.setImageResource(holderRef.item.getPicId());
					}
				}
				public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
					// Volley first calls onResponse with a null bitmap when the image is not
					// cached yet; the null check keeps that call from touching the icon, and the
					// real bitmap arrives in a later call.
					if(holderRef.item==requestedItem&&response.getBitmap()!=null){
						holderRef.icon.setImageBitmap(response.getBitmap());
		        	}
				}
			});
        }else{
        	holder.icon.setImageResource(holder.item.getPicId());
        }
        
        // The cast requires the icon's parent in all_griditem to be a LinearLayout; the size is
        // set on every bind so recycled cells get it too.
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
    	
    	// Integer division of the screen width in pixels: a 1080 px wide screen gives 120 px
    	// cells.
    	return width/9;
    }
}
