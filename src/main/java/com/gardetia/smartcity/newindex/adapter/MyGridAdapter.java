/*
 * Builds a fixed six-cell preview from the start of a module list. Each slot is stored as a small
 * JSONObject, and empty entries fill any slot beyond the list's end. Cells 0 to 4 show their
 * module icon. Cell 5 always shows a fixed more drawable, which is visible only when at least five
 * of the first six modules have non-empty titles.
 */
package com.gardetia.smartcity.newindex.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.newindex.c.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * gridview的配置文件适配器
 * 
 * 
 */
public final class MyGridAdapter extends BaseAdapter {
	private Context context;
	private List<JSONObject> items = new ArrayList<JSONObject>();
	
	public MyGridAdapter(Context context, List<ZjsyCityMainName> cityModules) {
		this.context = context;
		
        // Field initialisers declared below still run before this body, so this count and list
        // start fresh here.
        items = new ArrayList<JSONObject>();
        actualDataCount = 0;
        // 固定生成6个格子，不足的用空项补齐
        for (int i =0; i<6; i++){
        	try {
        		// For example, with 3 modules, slots 0 to 2 hold their data and slots 3 to 5 get
        		// an empty url and title.
        		if (i<cityModules.size()){
        			ZjsyCityMainName centityMainName = cityModules.get(i);    
                	String title = centityMainName.getName();
                	centityMainName.getKey();
                	String iconUrl = centityMainName.getMoudlePicUrl();
                	
                	JSONObject json = new JSONObject();
                	json.put("url", String.valueOf(iconUrl));
                	json.put("title", String.valueOf(title));
                	json.put("added",true);
                	items.add(json);
                	
                	// title must be non-null. A null title throws here, and the catch returns with
                	// only the slots built so far.
                	if (!title.equals("")){
                		actualDataCount+=1;
                	}
        		} else {
                	JSONObject json = new JSONObject();
                	json.put("url", String.valueOf(""));
                	json.put("title", String.valueOf(""));
                	json.put("added",true);
                	items.add(json);
        		}
        	}
            catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
	}

	 private boolean visibleFlag  = true;
	 private boolean enabledFlag  = true;
	 private boolean initialized  = false;
	 private int     actualDataCount = 0;
	
	@Override
	public int getCount() {
		return items.size();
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// The list is empty only when the constructor failed before adding anything, for example
		// on a null list.
		if (getCount()==0){
			return new LinearLayout(this.context);
		}
		
		ViewHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lc_all_top_my_griditem, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.lc_all_top_myguid_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Slot 5 always shows the more drawable in place of its own module's image.
		if (position==5){
			holder.icon.setBackground(ContextCompat.getDrawable(IpApplication.getInstance(), R.drawable.lc_all_my_more));
			// For example, five named modules give a count of 5 and the icon is shown. With four,
			// the cell is present but blank.
			if (actualDataCount<5){
				holder.icon.setVisibility(View.INVISIBLE);
			}
			else {
				holder.icon.setVisibility(View.VISIBLE);
			}
		}
		else {
			holder.icon.setVisibility(View.VISIBLE);
			String pic = items.get(position).optString("url");
			ImageLoader2.loadImage(holder.icon, pic, R.drawable.all_icon_default);
		}
		
		return convertView;
	}


	final class ViewHolder {
		ImageView icon;
	}
}
