/*
 * Adapts a list of modules to grid cells and supports drag reordering through DragGridListener.
 * getView picks one of three looks for each cell. Edit mode shows a remove badge on named cells.
 * Add state shows an added or an add badge, depending on whether the module's key appears in
 * allInfo's grid module list. Otherwise all badges are hidden. onDragStart stores a position whose
 * cell is drawn invisible. onItemMove moves an entry within modules and applies the same move to
 * selectedKeys when that list is non-empty.
 */
package com.gardetia.smartcity.newindex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.AllInfo;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.newindex.c.ImageLoader2;
import com.gardetia.smartcity.newindex.dragablegrid.DragGridListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * gridview的普通适配器
 * 
 */
public final class GridAdapter extends BaseAdapter implements
		DragGridListener {
	private Context context;
	/**
	 * The constructor replaces this list with the caller's own list, so moves made by onItemMove
	 * change the caller's data as well.
	 */
	List<ZjsyCityMainName> modules = new ArrayList<ZjsyCityMainName>();
	/**
	 * onItemMove reorders this list by the same positions as modules. When it is non-empty, it
	 * must therefore be long enough for every position that is moved.
	 */
	public List<String> selectedKeys = new ArrayList<String>();
	/**
	 * showAddState is read only when editMode is false. After changing it or allInfo, the adapter
	 * must be notified before the grid redraws with the new badges.
	 */
	public boolean showAddState = false;
	public boolean editMode = false;
	public AllInfo allInfo = new AllInfo();

	/**
	 * -1 matches no position, so no cell is hidden until onDragStart sets a value. Nothing in this
	 * class sets it back.
	 */
	private int hiddenPosition = -1;
	
	public GridAdapter(Context context, List<ZjsyCityMainName> modules, boolean isEdit) {
		this.editMode = isEdit;
		this.context = context;
		this.modules = modules;
	}
	
	public GridAdapter(Context context, List<ZjsyCityMainName> modules) {
		this(context, modules, false);
	}
	
	@Override
	public int getCount() {
		return modules.size();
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
		// Returns an empty placeholder, so the modules.get call below is never reached on an empty
		// list.
		if (getCount()==0){
			return new LinearLayout(this.context);
		}
		
		ViewHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// New views are inflated once and keep their looked-up children in a ViewHolder tag.
		// Recycled views get their holder back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lc_all_main_itema, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.lc_all_item_icon);
			holder.text = (TextView) convertView.findViewById(R.id.lc_all_item_text);
			holder.add = (ImageView) convertView.findViewById(R.id.lc_all_item_add);
			holder.added = (ImageView) convertView.findViewById(R.id.lc_all_item_added);
			holder.remove = (ImageView) convertView.findViewById(R.id.lc_all_item_remove);
			holder.edit = (RelativeLayout) convertView.findViewById(R.id.lc_all_item_edit);
			holder.editBg = (RelativeLayout) convertView.findViewById(R.id.lc_all_item_editbg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ZjsyCityMainName mEntity = modules.get(position);
		String pic = mEntity.getMoudlePicUrl();
		String title = mEntity.getName();
		String key = mEntity.getKey();
		
		holder.text.setText(title);
		// Visibilities are set on every bind, because a recycled view keeps whatever state the
		// position it last showed left behind.
		if (editMode){
			// 显示删除按钮
			if (title==null || title.equals("")){
				convertView.setClickable(true);
				holder.editBg.setVisibility(View.INVISIBLE);
				holder.edit.setVisibility(View.INVISIBLE);
			}
			else {
				convertView.setClickable(false);
				holder.editBg.setVisibility(View.VISIBLE);
				holder.edit.setVisibility(View.VISIBLE);
				holder.remove.setVisibility(View.VISIBLE);
				holder.added.setVisibility(View.INVISIBLE);
				holder.add.setVisibility(View.INVISIBLE);
			}
		}
		else {
			// 不显示删除按钮
			if (this.showAddState){
				holder.editBg.setVisibility(View.VISIBLE);
				holder.edit.setVisibility(View.VISIBLE);
				
				boolean added = false;
				// An added badge appears when any module in allInfo's list has the same key. key
				// must be non-null here, because equals is called on it.
				List<ZjsyCityMainName> moduleList = allInfo.getGridModuleList();
				if (moduleList!=null){
					for (int i =0; i<moduleList.size(); i++){
						ZjsyCityMainName tMod = moduleList.get(i);
						String tKey = tMod.getKey();
						if (key.equals(tKey)){
							added=true;
							break;
						}
					}
				}
				
				if (added){
					holder.added.setVisibility(View.VISIBLE);
					holder.remove.setVisibility(View.INVISIBLE);
					holder.add.setVisibility(View.INVISIBLE);
				}
				else {
					holder.add.setVisibility(View.VISIBLE);
					holder.remove.setVisibility(View.INVISIBLE);
					holder.added.setVisibility(View.INVISIBLE);
				}
			}
			else {
				holder.add.setVisibility(View.INVISIBLE);
				holder.editBg.setVisibility(View.INVISIBLE);
				holder.edit.setVisibility(View.INVISIBLE);
				holder.remove.setVisibility(View.INVISIBLE);
			}
		}
		
		ImageLoader2.loadImage(holder.icon, pic, R.drawable.all_icon_default);
		
		// The cell being dragged is drawn invisible, which leaves a gap at its slot for as long as
		// hiddenPosition points at it.
		if (hiddenPosition == position){
			convertView.setVisibility(View.INVISIBLE);
		}
		else {
			convertView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	@Override
	public void onItemMove(int delTagPos, int insertTagPos) {
		// Moves one entry through a chain of adjacent swaps, shifting each entry in between by one
		// slot. For example, moving 1 to 3 in [A,B,C,D] swaps 1 with 2, then 2 with 3, giving
		// [A,C,D,B]. The set below then writes B to slot 3, which already holds it. Equal
		// positions change nothing.
		ZjsyCityMainName mEntity = modules.get(delTagPos);
		if (delTagPos < insertTagPos) {
			for (int i = delTagPos; i < insertTagPos; i++) {
				Collections.swap(modules, i, i + 1);
			}
		} else if (delTagPos > insertTagPos) {
			for (int i = delTagPos; i > insertTagPos; i--) {
				Collections.swap(modules, i, i - 1);
			}
		}
		modules.set(insertTagPos, mEntity);
		
        // The same move is applied to selectedKeys so that its entries stay aligned with modules.
        // An empty list is skipped.
        if (selectedKeys!=null && selectedKeys.size()>0){
        	String selectedKey = selectedKeys.get(delTagPos);
    		
    		if (delTagPos < insertTagPos) {
    			for (int i = delTagPos; i < insertTagPos; i++) {
    				Collections.swap(selectedKeys, i, i + 1);
    			}
    		} else if (delTagPos > insertTagPos) {
    			for (int i = delTagPos; i > insertTagPos; i--) {
    				Collections.swap(selectedKeys, i, i - 1);
    			}
    		}
    		selectedKeys.set(insertTagPos, selectedKey);
        }
	}

	@Override
	public void onDragStart(int hiddenPosition) {
		this.hiddenPosition = hiddenPosition;
		// Redraws the cells so the newly hidden position takes effect at once.
		notifyDataSetChanged();
	}

	final class ViewHolder {
		ImageView icon;
		TextView text;
		ImageView add;
		ImageView added;
		RelativeLayout editBg;
		ImageView remove;
		RelativeLayout edit;
	}

	
}
