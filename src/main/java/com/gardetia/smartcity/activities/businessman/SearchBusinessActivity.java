/*
 * Shows a searchable, filterable list of businesses. It starts from a list passed in the intent,
 * asks the server for filter groups (request 100077), and runs a new query (request 100078) when
 * Enter is pressed in the search box or an option is picked in a filter popup. Both query paths
 * send the last location, the search text and selectedValues, so filter choices carry over into
 * keyword searches. onPostHandle receives both responses and rebuilds either the filter row or the
 * business list adapter. selectedValues and selectedPositions hold one slot per filter group,
 * added only when the filter response arrives, and the popup built in onItemClick reads and writes
 * those slots by the tapped column index.
 */
package com.gardetia.smartcity.activities.businessman;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.k;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.DensityUtil;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.common.CommonMapDetailActivity;
import com.gardetia.smartcity.activities.common.DetailListBuilder;
import com.gardetia.smartcity.adapters.main.sort.SortAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.RomUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家搜索页面
 */

public class SearchBusinessActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AMapLocationListener {
	private RelativeLayout btnLeft;
	private LinearLayout linTop;
	private LinearLayout linNoData;
	private TextView tvNoData;
	private ListView lvBusiness;
	private GridView gvSelect;
	/**
	 * Rows shown in lv_business. It starts as the intent's list, and each successful search
	 * response replaces it as a whole, after which a new adapter is bound.
	 */
	private List<CommonBean> businessList;
	
	private Gson gson;
	private ImageLoader imageLoader;
	/**
	 * Full display height in pixels, read once in onCreate and used only to size the filter popup.
	 */
	private int screenHeight;
	
	/**
	 * Requests go out through this object, and their outcomes are handled in onPostHandle,
	 * switched on request id.
	 */
	ApiRequest requester;
	EditText etSearch;
	
	/**
	 * One entry per filter column, replaced by the parsed 100077 response. Each group's
	 * selectedName is overwritten with the chosen option's name, so the column title shows the
	 * current choice.
	 */
	List<FilterGroup> filterGroups;
	FilterGridAdapter filterAdapter;
	/**
	 * For each filter group, the value of the chosen option, sent as the type parameter. An empty
	 * string means nothing has been chosen in that group, and indexes match filterGroups.
	 */
	List<String> selectedValues;
	/**
	 * For each filter group, the row chosen in its popup list, or 1000 when none, which is handed
	 * to SortAdapter as its selectedPosition.
	 */
	List<Integer> selectedPositions;
	/**
	 * Popup for the filter group opened most recently. Every column tap reassigns it, so the
	 * option listener and the dismiss area close the latest popup.
	 */
	PopupWindow popupWindow;
	
	//定位客户端
	private AMapLocationClient locationClient = null;
	//声明定位参数 
	private AMapLocationClientOption mLocationOption = null;

	private k.a_2 mLocationListener = null;
	
	
	/**
	 * Coordinates as strings. They stay empty until an accepted location callback, so searches
	 * made before that send empty strings.
	 */
	String latitude ="";
	String longitude ="";
	
	private String searchText = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_business);

		//隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.
				SOFT_INPUT_STATE_HIDDEN);
		requester = new ApiRequest(this, mHandler);
		gson = new Gson();
		
		// These lists start empty so that the filter response can append exactly one slot per
		// group.
		selectedValues = new ArrayList<>();
		selectedPositions = new ArrayList<>();
		businessList = new ArrayList<>();
		filterGroups = new ArrayList<>();
		
		//获取屏幕的高度
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		
		Intent intent = getIntent();
		// Replaces the empty list created above with the caller's list under businesslist, which
		// the adapter shows before any search.
		businessList = intent.getParcelableArrayListExtra("businesslist");
		
		tvNoData = (TextView)findViewById(R.id.tv_no_data);
		linNoData = (LinearLayout)findViewById(R.id.lin_no_data);
		btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		etSearch = (EditText)findViewById(R.id.et_search);
		linTop = (LinearLayout)findViewById(R.id.lin_top);
		lvBusiness = (ListView)findViewById(R.id.lv_business);
		gvSelect = (GridView)findViewById(R.id.gv_select);
		
		imageLoader = ImageLoader.getInstance();
		// The image loader is given a configuration before BusinessListAdapter calls displayImage
		// on it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		initBusinessAdapter();
		
		//搜索框回车开始搜索
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled, so one Enter press starts one search rather than one
				// for down and one for up.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						
						//隐藏键盘
						hideKeyboard(SearchBusinessActivity.this, v);
						
						//关键字查询
						HashMap<String, Object> params3 = new HashMap<String, Object>();
						params3.put("latitude", latitude);
						params3.put("longitude", longitude);
						params3.put("searchKey", etSearch.getText().toString());
						// type carries the whole selectedValues list, so a keyword search keeps
						// the current filter choices.
						params3.put("type", selectedValues);
						requester.request(100078,
								params3);
						showWaitDialog(true);
					}
				}
				// Returning false lets the EditText still process the key itself.
				return false;
			}
		});
		
		btnLeft.setOnClickListener(this);
		lvBusiness.setOnItemClickListener(this);
		gvSelect.setOnItemClickListener(this);
		
		
		//获取筛选标题
		HashMap<String, Object> params1 = new HashMap<String, Object>();
		// Sent with an empty parameter map. Its response, case 100077 in onPostHandle, builds the
		// filter row and sizes the selection lists.
		requester.request(100077,
				params1);
		showWaitDialog(true);
		
		//获取当前位置坐标
		//初始化定位
			try {
				// Any exception while creating or configuring the client is caught below and only
				// printed. The page still works, sending empty coordinates.
				locationClient = new AMapLocationClient(getApplicationContext());
				//设置定位回调监听
				locationClient.setLocationListener(this);
			
				//初始化AMapLocationClientOption对象
				mLocationOption = new AMapLocationClientOption();
				//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
				mLocationOption.f = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
				//其余定位选项
				mLocationOption.a(2000);
				mLocationOption.e = true;
				mLocationOption.b();
				mLocationOption.d = false;
				mLocationOption.b = 50000;
				mLocationOption.e = true;
				mLocationOption.j = true;
				mLocationOption.c = false;
				
				//设置定位参数
				locationClient.setLocationOption(mLocationOption);
				// 启动定位
				locationClient.a();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	}


	/**
	 * 定位
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Coordinates change only for a non-null location whose m field is 0. Otherwise the
		// previous strings, possibly empty, are kept.
		if (location != null) {
			if (location.m == 0) {
				latitude = location.getLatitude() + "";// 获取纬度
				longitude = location.getLongitude() + "";// 获取经度
			}
		}
	}
	
	private void initBusinessAdapter() {
		// A new adapter is built around the current businessList reference each time, because a
		// search response replaces the list object rather than changing it in place.
		BusinessListAdapter businessListAdapter = new BusinessListAdapter(this, businessList);
		lvBusiness.setAdapter(businessListAdapter);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the page.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Binds CommonBean entries to item_businessinfo rows, reusing recycled views through a holder
	 * stored in the view tag.
	 */
	final class BusinessListAdapter extends BaseAdapter
	{
		private List<CommonBean> businesses;
		private Context context;
		
		public BusinessListAdapter(Context context,List<CommonBean> businesses)
		{
			this.context = context;
			this.businesses = businesses;
			
		}
		
		@Override
		public int getCount() {
			return businesses.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; onItemClick reads businessList directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			BusinessViewHolder holder;
			// Child views are inflated and looked up only when no recycled view is given.
			// Otherwise the holder saved in the tag avoids repeated findViewById calls.
			if (convertView == null) {
				holder = new BusinessViewHolder();
				v = LayoutInflater.from(context).inflate(R.layout.item_businessinfo, null);
				
				holder.nameView = (TextView) v.findViewById(R.id.tv_name);
				holder.addressView = (TextView) v.findViewById(R.id.tv_address);
				holder.telView = (TextView) v.findViewById(R.id.tv_tel);
				holder.imageView = (ImageView) v.findViewById(R.id.img_pic);
				
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (BusinessViewHolder) v.getTag();
			}

			holder.nameView.setText(businesses.get(position).getName());
			holder.addressView.setText(businesses.get(position).getAddress());
			holder.telView.setText(businesses.get(position).getTel());
			
			// The same placeholder is used while loading, on failure and for an empty uri, and
			// images are cached both in memory and on disk.
			DisplayImageOptions.Builder optionbuil = new DisplayImageOptions.Builder();
			optionbuil.showImageOnLoading(R.drawable.load_default);
			optionbuil.showImageOnFail(R.drawable.load_default);
			optionbuil.showImageForEmptyUri(R.drawable.load_default);
			optionbuil.cacheInMemory(true);
			optionbuil.cacheOnDisk(true);

			// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving thumbnail memory.
			Bitmap.Config config = Bitmap.Config.RGB_565;
			DisplayImageOptions options = optionbuil.bitmapConfig(config).build();

			// Only the first image is shown. With no images, a null uri makes the loader show the
			// empty-uri placeholder.
			if (businesses.get(position).getImage().size()>0) {
				imageLoader.displayImage((String) businesses.get(position).getImage().get(0), holder.imageView, options);
			} else {
				imageLoader.displayImage(null, holder.imageView, options);
			}
			
			return v;
		}
		
		final class BusinessViewHolder{
			TextView nameView;
			TextView addressView;
			TextView telView;
			ImageView imageView;
		}

	}
	
	
	/**
	 * Draws one title per filter group across the grid and highlights the column whose popup is
	 * open.
	 */
	final class FilterGridAdapter extends BaseAdapter
	{
		private List<FilterGroup> groups;
		private Context context;
		/**
		 * 1000 serves as "no column": with fewer than 1000 groups it matches no position, so every
		 * title is drawn unselected.
		 */
		private int selectedIndex = 1000;
		
		public FilterGridAdapter(Context context,List<FilterGroup> groups)
		{
			this.context = context;
			this.groups = groups;
			
		}
		
		/**
		 * Redraws only when the index actually changes.
		 */
		public void setSelectedIndex(int index) {
			if (index != selectedIndex) {
				selectedIndex = index;
				notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			FilterViewHolder holder;
			if (convertView == null) {
				holder = new FilterViewHolder();
				v = LayoutInflater.from(context).inflate(R.layout.item_filter, null);
				
				holder.title = (TextView) v.findViewById(R.id.tv_title);
				holder.arrow = (ImageView) v.findViewById(R.id.img_arrow);
				
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (FilterViewHolder) v.getTag();
			}

			holder.title.setText(groups.get(position).selectedName);
			// The selected column gets base_color and an up arrow, and the others get color_3 and
			// a down arrow. Both branches set values because rows are recycled.
			if (selectedIndex == position) {
				holder.title.setTextColor(context.getResources().getColor(R.color.base_color));
				holder.arrow.setImageResource(R.drawable.arrow_up);
			} else {
				holder.title.setTextColor(context.getResources().getColor(R.color.color_3));
				holder.arrow.setImageResource(R.drawable.arrow_down);
			}
			
			return v;
		}
		
		final class FilterViewHolder{
			TextView title;
			ImageView arrow;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// A business row opens the map detail page, passing the bean itself plus a detail list
		// built from it under listbean.
		case R.id.lv_business:
			Bundle bundle = new Bundle();
			bundle.putSerializable("listbean", (Serializable) DetailListBuilder.getInstance().buildDetails(0, businessList.get(position)));
			
			Intent intent = new Intent(this, CommonMapDetailActivity.class);
			intent.putExtra("commonbean", businessList.get(position));
			intent.putExtra("title", "详情");
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
		// A filter column opens a popup of that group's options. For groups whose items are null
		// or empty, only the keyboard is hidden.
		case R.id.gv_select:
			hideKeyboard(SearchBusinessActivity.this, gvSelect);
			if (filterGroups.get(position).items!= null && filterGroups.get(position).items.size() > 0) {
				if (filterAdapter != null) {
					filterAdapter.setSelectedIndex(position);
				}
				
				final List<BusinessmanSortItem> items = filterGroups.get(position).items;
				
				View view1 = getLayoutInflater().inflate(R.layout.popwindow_business, null);
				LinearLayout lin_dismiss = (LinearLayout) view1.findViewById(R.id.lin_dismiss);
				ListView lvRange = (ListView) view1.findViewById(R.id.lv_range);
				
				SortAdapter sortAdapter = new SortAdapter(SearchBusinessActivity.this, items);
				lvRange.setAdapter(sortAdapter);
				// Restores this group's earlier choice, 1000 if none yet, so the popup list marks
				// it.
				int selItem = selectedPositions.get(position);
				
				if (selItem != sortAdapter.selectedPosition) {
					sortAdapter.selectedPosition = selItem;
					sortAdapter.notifyDataSetChanged();
				}
				
				lvRange.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view,
							int position_sec,
							long arg3) {
						
						// position is the tapped column and position_sec the option row. The
						// value, the row and the group title are all updated before the new
						// search, so the request carries the new choice.
						selectedValues.set(position,items.get(position_sec).value);
						selectedPositions.set(position,position_sec);
						FilterGroup filterGroup  = filterGroups.get(position);
						filterGroup.selectedName = items.get(position_sec).name;
						filterGroups.set(position, filterGroup);
						// Redraws the column titles so the chosen option's name replaces the
						// group's title.
						filterAdapter.notifyDataSetChanged();
						
						//关键字查询
						HashMap<String, Object> params3 = new HashMap<String, Object>();
						params3.put("latitude", latitude);
						params3.put("longitude", longitude);
						params3.put("searchKey", etSearch.getText().toString());
						params3.put("type", selectedValues);
						requester.request(100078,
								params3);
						showWaitDialog(true);
						
						// Dismissing also runs the dismiss listener set below, which clears the
						// column highlight.
						popupWindow.dismiss();
					}
				});
				
				//获取软件底部虚拟导航按钮栏高度
				//识别ROM类型，结果缓存在RomUtils中
				if (RomUtils.romName == null) {
					if (!TextUtils.isEmpty((RomUtils.romVersion = RomUtils.getSystemProperty("ro.miui.ui.version.name")))) {
						RomUtils.romName = "MIUI";
					} else if (!TextUtils.isEmpty((RomUtils.romVersion = RomUtils.getSystemProperty("ro.build.version.emui")))) {
						RomUtils.romName = "EMUI";
					} else if (!TextUtils.isEmpty((RomUtils.romVersion = RomUtils.getSystemProperty("ro.build.version.opporom")))) {
						RomUtils.romName = "OPPO";
					} else if (!TextUtils.isEmpty((RomUtils.romVersion = RomUtils.getSystemProperty("ro.vivo.os.version")))) {
						RomUtils.romName = "VIVO";
					} else if (!TextUtils.isEmpty((RomUtils.romVersion = RomUtils.getSystemProperty("ro.smartisan.version")))) {
						RomUtils.romName = "SMARTISAN";
					} else {
						RomUtils.romVersion = Build.DISPLAY;
						if (RomUtils.romVersion.toUpperCase().contains("FLYME")) {
							RomUtils.romName = "FLYME";
						} else {
							RomUtils.romVersion = "unknown";
							RomUtils.romName = Build.MANUFACTURER.toUpperCase();
						}
					}
				}
			
				// Extra height for an on-screen navigation bar. It stays 0 unless the ROM name
				// check, a non-zero force_fsg_nav_bar setting and hasNavigationBar all agree.
				int bottomHeight = 0;
				//根据机型和屏幕判断是否有虚拟导航按钮
				if(RomUtils.romName.equals("MIUI")){
					int s = Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0);
					if(s != 0){
						if(hasNavigationBar(SearchBusinessActivity.this)){
							if(hasNavigationBar(this)){
								Resources resources = getResources();
								int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
								if (resourceId > 0) {
									bottomHeight = resources.getDimensionPixelSize(resourceId);
								}
							}
						}
					}
				}
				
				//获取顶部状态栏高度
				int resourceId = getResources().getIdentifier("status_bar_height","dimen","android");
				// Stays 0 if the platform status_bar_height dimension is not found.
				int top_height = 0;
				if (resourceId > 0) {
					top_height = getResources().getDimensionPixelSize(resourceId);
				}
				
				// Height is the screen minus the status bar minus two 50dp bars, plus any
				// navigation bar height. For example, with a 1920 px screen, a 72 px status bar,
				// dpToPx giving 150 for 50 and no navigation bar, the height is 1920 − 72 − 300 =
				// 1548 px.
				popupWindow = new PopupWindow(
						view1,
						ViewGroup.LayoutParams.MATCH_PARENT, 
						screenHeight - top_height - DensityUtil.dpToPx(this, 50)*2 + bottomHeight);
				popupWindow.setAnimationStyle(R.style.popup_window_anim);
				// A transparent background, together with focusable and outside-touchable, lets an
				// outside tap or the back key close the popup.
				ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
				popupWindow.setBackgroundDrawable(dw);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				// Anchored directly below the top bar linTop, with no offset.
				popupWindow.showAsDropDown(linTop, 0, 0);
				popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (filterAdapter != null) {
							// Resetting to 1000 clears the highlighted column, whether the popup
							// closed by selection, by the lin_dismiss area or by an outside tap.
							filterAdapter.setSelectedIndex(1000);
						}				
					}
				});
				
				lin_dismiss.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPostHandle(int requestId, Object response,
			int statusCode, String msg) {
		// The wait dialog is dismissed for every response, successful or not.
		super.onPostHandle(requestId, response, statusCode, msg);
		dismissWaitDialog();
		
		if (AppNavigator.isSuccessCode(statusCode)) 
		{
			JSONObject jsonData;
			JSONArray jsonArray;
			switch (requestId) 
			{
				//获取筛选标题返回
				case 100077:
					jsonData = (JSONObject) ((ApiResponse) response).data;
					
					try {
						jsonArray = jsonData.getJSONArray("allFilter");
						// filterGroups is replaced by the parsed list. The adapter is created, and
						// gvSelect given one column per group, only when the list is non-empty.
						filterGroups = gson.fromJson(jsonArray.toString(),new TypeToken<List<FilterGroup>>() {}.getType());
						
						if (filterGroups != null && filterGroups.size() >0) 
						{
							gvSelect.setNumColumns(filterGroups.size());
							linTop.setVisibility(View.VISIBLE);
							
							// Appends one empty value and one 1000 position per group, so these
							// lists index like filterGroups. For example, 3 groups give ["", "",
							// ""] and [1000, 1000, 1000].
							for(int i = 0;i < filterGroups.size();i++)
							{
								selectedValues.add("");
								selectedPositions.add(1000);
							}
							
							filterAdapter = new FilterGridAdapter(this,filterGroups);
							gvSelect.setAdapter(filterAdapter);
						}
						
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
					break;
					
				//筛选数据返回
				case 100078:
					jsonData = (JSONObject) ((ApiResponse) response).data;
					
					try {
						jsonArray = jsonData.getJSONArray("allBusinessMan");
						// Replaces businessList with the server result. initBusinessAdapter below
						// binds the new list, and later row taps read from it too.
						businessList = gson.fromJson(jsonArray.toString(),new TypeToken<List<CommonBean>>() {}.getType());
						
						// A non-empty result shows the list. An empty one hides it and shows the
						// no-data panel with its message.
						if (businessList.size()>0) {
							linNoData.setVisibility(View.GONE);
							lvBusiness.setVisibility(View.VISIBLE);
						}
						else {
							tvNoData.setText("暂无数据");
							linNoData.setVisibility(View.VISIBLE);
							lvBusiness.setVisibility(View.GONE);
						}
						initBusinessAdapter();
						
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					break;
					
				default:
					break;
			}
		}
		else {
			// On failure, the filter load only shows a toast. A failed search shows the no-data
			// panel, with the message chosen by whether the network is available.
			switch (requestId) {
			case 100077:
				Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
				break;
			case 100078:
				if (NetworkUtils2.isNetworkAvailable(this))
				{
					tvNoData.setText("请求失败，请稍后再试");
				}
				else {
					tvNoData.setText("网络异常，请稍后再试");
				}
				linNoData.setVisibility(View.VISIBLE);
				lvBusiness.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			
		}
	}
	

	
	/**
	 * 隐藏键盘
	 */
	static void hideKeyboard(Context context,View view) {
		// Hides the soft keyboard of the window the given view belongs to; flags 0 adds no extra
		// conditions.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				view.getWindowToken(), 
				0
				);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//关闭定位
		if (locationClient != null) 
		{
			// The check matters because locationClient stays null if its construction in onCreate
			// threw.
			locationClient.c();
		}
	}
	
	/**
	 * Starts from the platform config_showNavigationBar boolean, then lets the qemu.hw.mainkeys
	 * property override it: "1" means no bar and "0" means a bar. Any other value, or a reflection
	 * failure, keeps the config result.
	 */
	private static boolean hasNavigationBar(Context context) {
		
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		int resourceId = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		 if (resourceId > 0) {
			 hasNavigationBar = rs.getBoolean(resourceId);
		 }
		 try {
			 	@SuppressWarnings("rawtypes")
				Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			 	@SuppressWarnings("unchecked")
				Method m = systemPropertiesClass.getMethod("get", String.class);
			 	String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			 	if ("1".equals(navBarOverride)) {
			 		hasNavigationBar = false;
			 	} else if ("0".equals(navBarOverride)) {
			 		hasNavigationBar = true;
			 	}
		 	} catch (Exception e) {
		
		 	}
		 	return hasNavigationBar;
	 }

}
