/*
 * Reads a JSON string stored under "overall_newly" and shows it as a vertical RecyclerView of
 * AdapterItem rows, each holding a GridView sized by setGridViewHeight. When the first array
 * element has a "set" array, or parsing throws, bindData builds one row per element with its
 * "classify" title and its own grid. Otherwise a single row shows every top-level element in one
 * grid with the title layout hidden. A null or empty stored string finishes the activity.
 */
package com.gardetia.smartcity.activities.newly;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.recycleview.AdapterItem;
import com.gardetia.smartcity.recycleview.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewlyActivity extends BaseActivity {
	
	private RelativeLayout backButton;
	private RecyclerView recyclerView;
	private TextView titleView;
	
	/**
	 * Holds the string last read from PreferenceStore; both onCreate and bindData read it again
	 * before parsing.
	 */
	private String dataJson = "";
	LayoutInflater inflater;
	/**
	 * Rows handed to ItemAdapter; both builders clear the list before refilling it.
	 */
	private List<AdapterItem> groups = new ArrayList<AdapterItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lc_newindex_newly_all);
		recyclerView = (RecyclerView) findViewById(R.id.newly_all_recyclerview);
		// 获取主页面的返回 button 控件对象
		backButton = (RelativeLayout) findViewById(R.id.zjsy_itemtop_back);
		titleView = (TextView) findViewById(R.id.zjsy_itemtop_title);
		titleView.setText("上新服务");
		inflater = LayoutInflater.from(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewlyActivity.this.finish();
			}
		});
		// 数据为分组数组时按分组方式绑定
		try{
			dataJson = PreferenceStore.getInstance(this).getString("overall_newly");
			// new JSONArray throws on a null or malformed string, which sends control to the catch
			// below and so to bindData. optJSONObject(0) returns null for an empty array or for a
			// first element that is not an object.
			JSONObject first = new JSONArray(dataJson).optJSONObject(0);
			if(first!=null&&first.optJSONArray("set")!=null){
				bindData();
				// Returning here stops the single-grid layout below from being built as well.
				return;
			}
		}catch(Exception e){
			bindData();
			e.printStackTrace();
			return;
		}
		try{
			dataJson = PreferenceStore.getInstance(this).getString("overall_newly");
			if(null!=dataJson&&!dataJson.equals("")){
				groups.clear();
				final JSONArray items = new JSONArray(dataJson);
				
				AdapterItem obj = new AdapterItem(this) {
					@Override
					public View createView() {
						return inflater.inflate(R.layout.lc_newly_all_group, null);

					}

					@Override
					public void onBindData(int position, View convertView, Object t) 
					{
						GridView gridview = (GridView)convertView.findViewById(R.id.newly_all_group_grid);
						TextView typetext = (TextView) convertView.findViewById(R.id.newly_all_group_text);
						RelativeLayout  mRelativeLayout = (RelativeLayout) convertView
								.findViewById(R.id.newly_all_group_layout);
						// The flat layout has no "classify" title, so the title area is hidden.
						mRelativeLayout.setVisibility(View.GONE);
						
						// A new grid adapter is built from the whole top-level array each time
						// this row is bound.
						NewlyGridAdapter grid = new NewlyGridAdapter(NewlyActivity.this, items);
						gridview.setAdapter(grid);
						setGridViewHeight(gridview,grid);
						super.onBindData(position, convertView, t);
					}
				};
				groups.add(obj);
				// The adapter is set only after every row is in `groups`.
				recyclerView.setAdapter(new ItemAdapter(this, groups));
			} else {
				// An empty stored string closes the screen.
				finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void bindData(){
		try{
			dataJson = PreferenceStore.getInstance(this).getString("overall_newly");
			if(null!=dataJson&&!dataJson.equals("")){
				groups.clear();
				final JSONArray items = new JSONArray(dataJson);
				
				for(int i = 0; i < items.length(); i++){
					// Copies the loop index into a final variable so each anonymous row binds its
					// own array element.
					final int index = i;
					AdapterItem obj = new AdapterItem(this) {
						@Override
						public View createView() {
							return inflater.inflate(R.layout.lc_newly_all_group, null);

						}

						@Override
						public void onBindData(int position, View convertView, Object t) 
						{
							JSONObject  mJsonObject = items.optJSONObject(index);
							try{
								GridView gridview = (GridView)convertView.findViewById(R.id.newly_all_group_grid);
								TextView typetext = (TextView) convertView.findViewById(R.id.newly_all_group_text);
								typetext.setText(mJsonObject.optString("classify"));
								// If "set" is missing this is null; the NewlyGridAdapter
								// constructor catches the resulting exception and keeps no
								// entries.
								JSONArray mJSONArray = mJsonObject.optJSONArray("set");
								NewlyGridAdapter grid = new NewlyGridAdapter(NewlyActivity.this, mJSONArray);
								gridview.setAdapter(grid);
								setGridViewHeight(gridview,grid);
							}catch(Exception e){
								e.printStackTrace();
							}
							super.onBindData(position, convertView, t);
						}
					};
					groups.add(obj);
				}
				recyclerView.setAdapter(new ItemAdapter(this, groups));
			} else {
				finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Uses a fixed 4 columns: rows = ceil(count / 4), and height = rows × the measured height of
	 * the first cell. Example: 9 entries gives 9 / 4 + 1 = 3 rows, so a 120 px cell yields 360.
	 * Zero entries gives height 0. Every cell is assumed to be as tall as the first.
	 */
	static void setGridViewHeight(GridView gridview,BaseAdapter grid){
        int line = 0;
        int totalHeight = 0;
        int columnSize = 4;
        if(grid.getCount()!=0){
        	if(grid.getCount()%columnSize==0){
        		line = grid.getCount()/columnSize;
        	}else{
        		line = grid.getCount()/columnSize+1; 
        	}
        	// Asks the adapter for a new, unrecycled first cell; measure(0, 0) measures it with
        	// unspecified constraints.
        	View v =grid.getView(0, null, gridview); 
        	v.measure(0, 0);
        	totalHeight = (v.getMeasuredHeight())*line;
        }
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        // Needs the GridView to already have LayoutParams, which it gets from its inflated layout.
        params.height = totalHeight;
        gridview.setLayoutParams(params);
    }
}
