/*
 * Lists home template modules, with each row showing an item's name, its home info text and an
 * icon. A row switches between a gap view and a divider layout according to the item's line flag.
 * Rows are recycled through a ViewHolder kept in the view tag. Icons with a URL are handed to
 * ImageLoader2 together with a placeholder drawable id, and the others use the item's local
 * drawable id.
 */
package com.gardetia.smartcity.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.newindex.c.ImageLoader2;

import java.io.PrintStream;
import java.util.List;

public final class HomeTempAdapter extends BaseAdapter {  
    private Context context;  
    /**
     * Public so callers can swap the list; getCount and getView read it on each call, so a change
     * shows once the list view is notified.
     */
    public List<ZjsyCityMainName> items;
  
    public HomeTempAdapter(Context context, List<ZjsyCityMainName> items){  
        this.context = context;
        this.items = items;
    }  
      
    final class ViewHolder{
        ImageView icon;
        TextView name;
        TextView homeInfo;
        View gapView;
        LinearLayout lineLayout;
        ZjsyCityMainName item;
    }
  
    @Override
    public int getCount(){
        return items.size();
    }
  
    @Override
    public Object getItem(int position){
        return position;
    }
  
    @Override
    public long getItemId(int position){
        return position;
    }
  
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        PrintStream out = System.out;
        ViewHolder holder;
        if(convertView ==null){
        	holder=new ViewHolder();
        	convertView =LayoutInflater.from(context).inflate(R.layout.item_hometemp,null);
        	holder.name = (TextView)convertView.findViewById(R.id.tv_h_name);  
        	holder.icon = (ImageView)convertView.findViewById(R.id.img_h); 
        	holder.homeInfo = (TextView)convertView.findViewById(R.id.tv_h_mark); 
        	holder.gapView = (View)convertView.findViewById(R.id.v_gap); 
        	holder.lineLayout = (LinearLayout)convertView.findViewById(R.id.lin_line); 
            // The tag is set only when the row is first inflated, so it keeps the URL of the first
            // item bound to that view.
            holder.icon.setTag(""+items.get(position).getMoudlePicUrl());
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // put data
        holder.item=items.get(position);

        holder.name.setText(holder.item.getName());
        holder.homeInfo.setText(holder.item.getHomeInfo());
        String moduleIconUrl=items.get(position).getMoudlePicUrl();
        
        
        // Unlike the grid adapters, the URL is read without an empty-string prefix, so a null URL
        // falls through to the local drawable.
        if(moduleIconUrl!=null&&!moduleIconUrl.equals("")){
        	ImageLoader2.loadImage(holder.icon, moduleIconUrl, R.drawable.lc_interaction_list_defaultbg);
        }else{
        	holder.icon.setImageResource(holder.item.getPicId());
        }
        // Both branches set both views, so a recycled row does not keep the visibility of the item
        // it showed before.
        if(items.get(position).isLine()){
        	holder.gapView.setVisibility(View.VISIBLE);
        	holder.lineLayout.setVisibility(View.GONE);
        }else{
        	holder.gapView.setVisibility(View.GONE);
        	holder.lineLayout.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }
    
   
}
