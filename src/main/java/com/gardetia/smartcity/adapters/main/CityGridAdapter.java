/*
 * Binds a list of ZjsyCityMainName to grid cells inflated from zjsy_register_griditem, showing
 * each item's name and its local drawable as the icon background; cells are reused through a
 * ViewHolder stored in the view tag.
 */
package com.gardetia.smartcity.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;

import java.util.ArrayList;
import java.util.List;

public final class CityGridAdapter extends BaseAdapter {  
    private Context context;  
    /**
     * The empty list is replaced by the constructor argument, so passing null makes getCount throw
     * a NullPointerException.
     */
    private List<ZjsyCityMainName> cityList = new ArrayList<ZjsyCityMainName>();  
  
    public CityGridAdapter(Context context, List<ZjsyCityMainName> cityList){  
        this.context = context;  
        this.cityList = cityList;  
    }  
      
    final class ViewHolder{
        ImageView icon;
        TextView name;
    }
  
    @Override
    public int getCount(){
        return cityList.size();
    }
  
    @Override
    public Object getItem(int position){
        // getItem returns null and getItemId returns 0 for every position, so selection code
        // cannot recover the item from the adapter.
        return null;
    }
  
    @Override
    public long getItemId(int position){
        return 0;
    }
  
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;  
        LayoutInflater inflater = LayoutInflater.from(context);  
        if(convertView == null){
        	holder=new ViewHolder();
        	convertView = inflater.inflate(R.layout.zjsy_register_griditem, null);
        	holder.icon=(ImageView)convertView.findViewById(R.id.zjsy_city_griditem_image);
        	holder.name=(TextView)convertView.findViewById(R.id.zjsy_city_griditem_text);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        ZjsyCityMainName item = cityList.get(position);
        // No network loading here: the icon comes from getPicId and is set as the background
        // rather than as the image source.
        holder.icon.setBackgroundResource(item.getPicId());
        holder.name.setText(item.getName());
  
        return convertView;
    }  
}
