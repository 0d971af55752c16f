/*
 * Shows public toilets around the user on an AMap map. The location client reports fixes to
 * a(AMapLocation), and the first successful fix centres the map, records startPoint and sends
 * request 100084 with the coordinates. onPostHandle parses the "allWc" array into memberList,
 * fills the summary card and endPoint from its first entry, adds one marker per entry and applies
 * the default 1 km filter into filteredList. Selection is shared state: selectedMarker is the
 * highlighted marker, selectedIndex points into memberList, and endPoint is what the navigation
 * controls target. The navigation, list, range and view-toggle listeners are only attached after a
 * successful response, so those controls do nothing before the data arrives.
 */
package com.gardetia.smartcity.activities.findtoilets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.common.ImageDetailActivity;
import com.gardetia.smartcity.activities.newpark.NavPoint;
import com.gardetia.smartcity.activities.newpark.NavigationDialog;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.view.MyGridView;
import com.gardetia.smartcity.views.wheelview.LoopView;
import com.gardetia.smartcity.views.wheelview.WheelSelectListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindToiletsTestActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener, AMap.d_2, AMap.m_2,
		AMap.n, LocationSource {
	// map
	private MapView mapView;
	/**
	 * Fetched from mapView in onCreate; every later map call goes through it.
	 */
	private AMap aMap;
	/**
	 * Set on every non-null fix, whatever its status; the refresh controls recentre on it.
	 */
	private AMapLocation lastLocation;
	/**
	 * Stored and cleared by the two LocationSource overrides; the first successful fix is
	 * forwarded to it.
	 */
	private LocationSource.OnLocationChangedListener locationListener = null;
	/**
	 * True until the first successful fix, so the camera move and the data request happen once
	 * only.
	 */
	private boolean firstLocate = true;
	// 定位
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	/**
	 * Holds the options of the last marker added; being static, it is shared by every instance of
	 * this activity.
	 */
	private static MarkerOptions markerOptions;
	private Marker lastMarker;
	/**
	 * The point the summary-card click recentres on; set from entry 0 of the response and from
	 * list taps.
	 */
	private double selectedLat;
	private double selectedLng;

	private ApiRequest apiRequest;

	private Gson gson;

	/**
	 * Reused for both the range wheel and the list sheet; the inner listeners dismiss whichever
	 * dialog this field holds when they run.
	 */
	private PhotoPickerDialog pickerDialog;
	private View.OnClickListener clickListener;
	/**
	 * startPoint comes from the latest successful fix, endPoint from entry 0 or the last list tap;
	 * navigation opens only when both are non-null.
	 */
	private NavPoint startPoint = null;
	private NavPoint endPoint = null;

	private ImageLoader imageLoader;
	private RelativeLayout btnLeft;
	private LinearLayout noDataLayout, addMapLayout, lowMapLayout,
			refreshLayout;
	private RelativeLayout nearParkLayout, parkLayout;
	private ImageView refreshLocationButton, viewToggle;
	private TextView unitText, cancelBtn, sureBtn, rangeText, listMoreText;
	private ListView listView;
	private LoopView loopView;
	/**
	 * Replaced wholesale by the parsed response; addMarkers attaches each entry's Marker to it.
	 */
	private List<CommonBean> memberList;
	private ToiletListAdapter listAdapter;
	private List<String> rangeOptions;
	/**
	 * Index into memberList; starts at 0, matching the first entry shown on the card after the
	 * response.
	 */
	private int selectedIndex = 0;
	/**
	 * Range in km as a string; the wheel changes it, but it is applied only on confirm.
	 */
	private String selectedRange = "";
	private LinearLayout navigationLayout, listMoreLayout, rangeLayout;
	private TextView listLocationText, titleText, locationText, distanceText,
			nameText, detailText, numberText, nameLabel;
	/**
	 * Entries closer than the chosen range, rebuilt by filterByRange; the markers still cover all
	 * of memberList.
	 */
	private List<CommonBean> filteredList;

	private double currentLat;
	private double currentLng;
	private String currentAddress;
	/**
	 * The highlighted marker; each selection path draws the previous one with the plain icon
	 * before replacing it.
	 */
	private Marker selectedMarker;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findtiolets);
		apiRequest = new ApiRequest(this, mHandler);
		// Aliases this activity so onPostHandle can attach it to controls after the response
		// arrives.
		clickListener = this;
		gson = new Gson();
		imageLoader = ImageLoader.getInstance();
		// The loader is initialised here, before PicAdapter uses it in info windows.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// The lists start empty, so code that runs before the response sees no entries.
		memberList = new ArrayList<CommonBean>();
		filteredList = new ArrayList<CommonBean>();
		rangeOptions = new ArrayList<String>();
		/************************************* 初始化view *************************************/
		refreshLocationButton = (ImageView) findViewById(R.id.img_refresh_location);
		addMapLayout = (LinearLayout) findViewById(R.id.lin_add_map);
		lowMapLayout = (LinearLayout) findViewById(R.id.lin_low_map);
		titleText = (TextView) findViewById(R.id.text_title);
		locationText = (TextView) findViewById(R.id.tv_location);
		distanceText = (TextView) findViewById(R.id.tv_distance);
		nameText = (TextView) findViewById(R.id.tv_map_name);
		detailText = (TextView) findViewById(R.id.tv_map_detail);
		numberText = (TextView) findViewById(R.id.tv_number);
		nameLabel = (TextView) findViewById(R.id.tv_name);

		navigationLayout = (LinearLayout) findViewById(R.id.lin_navigation);
		refreshLayout = (LinearLayout) findViewById(R.id.lin_refresh);
		nearParkLayout = (RelativeLayout) findViewById(R.id.rel_n_park);
		parkLayout = (RelativeLayout) findViewById(R.id.rel_park);
		btnLeft = (RelativeLayout) findViewById(R.id.btn_left);

		mapView = (MapView) findViewById(R.id.mapView);
		viewToggle = (ImageView) findViewById(R.id.img_view);
		unitText = (TextView) findViewById(R.id.tv_unit);
		rangeText = (TextView) findViewById(R.id.tv_range);
		listMoreText = (TextView) findViewById(R.id.tv_list_more);
		listMoreLayout = (LinearLayout) findViewById(R.id.lin_list_more);
		rangeLayout = (LinearLayout) findViewById(R.id.lin_range);
		noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);

		// 初始化监听器
		refreshLocationButton.setOnClickListener(this);
		addMapLayout.setOnClickListener(this);
		lowMapLayout.setOnClickListener(this);
		refreshLayout.setOnClickListener(this);
		nearParkLayout.setOnClickListener(this);
		btnLeft.setOnClickListener(this);

		// Both specs are UNSPECIFIED with size 0, so parkLayout measures at whatever size its
		// content wants.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// 宽高值传入到measure方法
		parkLayout.measure(w, h);

		// 模块名称
		titleText.setText(getIntent().getStringExtra("title"));
		nameLabel.setText("公厕");
		// 只展示公厕

		rangeOptions.add("1");
		rangeOptions.add("2");
		rangeOptions.add("3");
		rangeOptions.add("4");
		rangeOptions.add("5");

		// The default is the first option, "1", which is 1000 m.
		selectedRange = rangeOptions.get(0);
		rangeText.setText(selectedRange);
		// 初始化地图
		mapView.a(savedInstanceState);
		// aMap is fetched from the view only if it is not already set.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.d().a(false);
		aMap.d().b(false);
		aMap.a((LocationSource) this);
		aMap.d().a();
		aMap.d().b();
		aMap.b();
		aMap.c();
		// Two style values are set to Color.argb(0, 0, 0, 0), which is fully transparent.
		MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.a = BitmapDescriptorFactory.a();
		myLocationStyle.e = Color.argb(0, 0, 0, 0);
		myLocationStyle.d = Color.argb(0, 0, 0, 0);
		aMap.a(myLocationStyle);
		// If client setup throws, the trace is printed and the map listeners below are still
		// registered; onDestroy tolerates a null locationClient.
		try {
			locationClient = new AMapLocationClient(
					getApplicationContext());
			locationClient.a(this);
			// 初始化定位参数
			locationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式
			locationOption.f = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
			locationOption.a(1000L);
			locationOption.e = true;
			locationOption.b();
			locationOption.d = true;
			locationOption.b = 50000L;
			locationOption.e = true;
			locationOption.j = true;
			locationOption.c = false;
			// 给定位客户端设置定位参数
			locationClient.a(locationOption);
			// 启动定位
			locationClient.a();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The casts choose which overload of aMap.a receives this activity; a(MotionEvent),
		// a(Marker) and b(Marker) below implement these three interfaces.
		aMap.a((AMap.n) this);
		aMap.a((AMap.d_2) this);
		aMap.a((AMap.m_2) this);
	}

	/**
	 * Rebuilds filteredList with the entries strictly closer than range kilometres and updates the
	 * count, card and "more" link. For example, "2" gives 2000: an entry at 1500 m is kept and one
	 * at exactly 2000 m is not. An empty range leaves everything unchanged, and the markers are
	 * never touched.
	 */
	private void filterByRange(String range) {

		if (!"".equals(range)) {
			int size = memberList.size();
			filteredList.clear();
			for (int i = 0; i < size; i++) {
				// getDistance距离，默认米
				if (memberList.get(i).getDistance() < Double
						.parseDouble(range) * 1000) {
					filteredList.add(memberList.get(i));
				}
			}
			// One match shows the card but hides the list link; two or more matches show both.
			int hiredSize = filteredList.size();
			if (hiredSize > 0) {
				nearParkLayout.setVisibility(View.VISIBLE);
				unitText.setVisibility(View.VISIBLE);
				if (hiredSize > 1) {
					listMoreLayout.setVisibility(View.VISIBLE);
				} else {
					listMoreLayout.setVisibility(View.GONE);
				}
				noDataLayout.setVisibility(View.GONE);
				numberText.setText(String.valueOf(hiredSize));
				numberText.setTextColor(Color.parseColor("#0084ec"));
			} else {
				// With no match, the card, unit and link are hidden and the no-data layout shows
				// the placeholder text in grey.
				noDataLayout.setVisibility(View.VISIBLE);
				nearParkLayout.setVisibility(View.GONE);
				unitText.setVisibility(View.GONE);
				listMoreLayout.setVisibility(View.GONE);
				numberText.setText("暂无");
				numberText.setTextColor(Color.parseColor("#333333"));

			}
		}

	}

	/**
	 * Every non-null fix is kept in lastLocation and reveals the refresh button, but only a fix
	 * whose m is 0 goes further. Such a fix stores the coordinates here and as strings in
	 * IpApplication, builds the address from three fields with no separator, and renews
	 * startPoint. Only the first one moves the camera, forwards the fix and sends request 100084
	 * with latitude, longitude and distType "1".
	 */
	@Override
	public final void a(AMapLocation aLocation) {
		if (aLocation != null) {
			lastLocation = aLocation;
			refreshLocationButton.setVisibility(View.VISIBLE);
			if (aLocation.m == 0) {// 定位成功回调信息，设置相关消息
				currentLat = aLocation.getLatitude();
				currentLng = aLocation.getLongitude();
				IpApplication.getInstance().latitude = currentLat + "";
				IpApplication.getInstance().longitude = currentLng + "";
				currentAddress = aLocation.b + aLocation.c
						+ aLocation.j;
				startPoint = new NavPoint(currentLat, currentLng, currentAddress);
				locationText.setText(currentAddress + "附近");
				if (firstLocate) {
					aMap.a(CameraUpdateFactory.a(16f));
					aMap.a(
							CameraUpdateFactory.a(new LatLng(
									currentLat, currentLng)));
					locationListener.a(aLocation);
					firstLocate = false;
					Map<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("latitude", currentLat);
					paramMap.put("longitude", currentLng);
					paramMap.put("distType","1");
					apiRequest.request(
							100084,
							paramMap);

				}
			}
		}

	}

	/**
	 * Keeps the listener given through LocationSource so that the first successful fix can be
	 * forwarded to it.
	 */
	@Override
	public final void a(LocationSource.OnLocationChangedListener listener) {
		locationListener = listener;

	}

	/**
	 * Drops the stored listener.
	 */
	@Override
	public final void a() {
		locationListener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.a();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.b();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.c();
		}
		// locationClient stays null when its construction threw in onCreate, hence the check.
		if (locationClient != null) {
			locationClient.c();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 实现地图生命周期管理
		mapView.b(outState);
	}

	/**
	 * Adds one marker per memberList entry and stores each Marker back on its bean, so list and
	 * card clicks can highlight it. Each marker's options carry the bean serialized by gson, and
	 * a(Marker) parses the marker's string as CommonBean JSON. A null aMap adds nothing.
	 * Coordinates go through Double.parseDouble, which throws on null or non-numeric strings.
	 */
	private void addMarkers(final Context context,
			final AMap aMap) {

		if (aMap == null) {
			return;
		} else {

			// 获取自定义内容的marker
			View view = View.inflate(context, R.layout.view_marker,
					null);
			((ImageView) view.findViewById(R.id.img_marker))
					.setImageResource(R.drawable.map_toilet_icon);
			// The view must be measured and laid out before buildDrawingCache, or it has no size
			// to draw.
			int w = View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			// 宽高值传入到measure方法
			view.measure(w, h);
			// 指定View的布局
			view.layout(0, 0, view.getMeasuredWidth(),
					view.getMeasuredHeight());
			// The bitmap is rendered once and shared by every marker added in the loop.
			view.buildDrawingCache();
			Bitmap markerIcon = view.getDrawingCache();

			for (int i = 0; i < memberList.size(); i++) {
				LatLng latLng = new LatLng(
						Double.parseDouble(memberList.get(i).getLatitude()),
						Double.parseDouble(memberList.get(i).getLongitude()));
				MarkerOptions options = new MarkerOptions();
				options.b = gson.toJson(memberList.get(i));
				MarkerOptions positioned = options.a(latLng);
				positioned.f = false;
				markerOptions = positioned.a(BitmapDescriptorFactory.a(markerIcon));
				lastMarker = aMap
						.a(markerOptions);// 添加marker
				com.amap.api.maps.model.a.a_2 scaleAnim = new com.amap.api.maps.model.a.b_2();
				scaleAnim.b();
				lastMarker.a(scaleAnim);
				lastMarker.l();
				// set writes back the same bean reference, now carrying its marker.
				CommonBean member = memberList.get(i);
				member.setMarker(lastMarker);
				memberList.set(i, member);
			}
		}

	}

	/**
	 * Handles every control wired to this activity. The selection branches share one routine: the
	 * old selectedMarker is drawn with the plain icon, then the chosen marker gets h() and the
	 * selected icon.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The summary card recentres on selectedLat/selectedLng and highlights the marker of
		// memberList[selectedIndex].
		case R.id.rel_n_park:
			aMap.a(
					CameraUpdateFactory.a(new LatLng(
							selectedLat, selectedLng)));
			// selectedIndex is an index into memberList; list taps map their row back to it.
			Marker currentMarker = memberList.get(
					selectedIndex).getMarker();
			// When the card's marker differs from the current selection, the old one also gets i()
			// before the icon swap.
			if (selectedMarker != null && currentMarker != null) {
				if (selectedMarker != currentMarker) {
					selectedMarker.i();
					selectedMarker.a(BitmapDescriptorFactory.a(
							createMarkerView(R.drawable.map_toilet_icon)));
				}
			}
			if (currentMarker != null) {
				if (selectedMarker != null) {
					selectedMarker.a(BitmapDescriptorFactory.a(
							createMarkerView(R.drawable.map_toilet_icon)));
				}
				currentMarker.h();
				selectedMarker = currentMarker;
				selectedMarker.a(BitmapDescriptorFactory.a(
						createMarkerView(R.drawable.map_toilet_icon_selected)));
			}
			break;
		// Both refresh controls clear the highlight and recentre on the last fix.
		case R.id.lin_refresh:
		case R.id.img_refresh_location:
			if (selectedMarker != null) {
				selectedMarker.i();
				selectedMarker.a(BitmapDescriptorFactory.a(
						createMarkerView(R.drawable.map_toilet_icon)));
			}
			aMap.a(
					CameraUpdateFactory.a(new LatLng(lastLocation
							.getLatitude(), lastLocation.getLongitude())));
			break;
		// Toggles parkLayout and swaps the toggle icon. A selected marker whose j() is true gets
		// h() and the highlighted icon again.
		case R.id.img_view:
			if (parkLayout.getVisibility() == View.GONE) {
				parkLayout.setVisibility(View.VISIBLE);
				viewToggle
						.setBackgroundResource(R.drawable.map_view_gone);
			} else {
				parkLayout.setVisibility(View.GONE);
				viewToggle
						.setBackgroundResource(R.drawable.map_view_visiable);
			}
			if (selectedMarker != null) {
				if (selectedMarker.j()) {
					selectedMarker.h();
					selectedMarker.a(BitmapDescriptorFactory.a(
							createMarkerView(R.drawable.map_toilet_icon_selected)));
				}
			}
			break;
		// Adds one to the float aMap.a().b only while it is below 20, e.g. 16 becomes 17;
		// lin_low_map subtracts one only while it is above 3.
		case R.id.lin_add_map:
			if (aMap.a().b < 20f) {
				aMap.a(CameraUpdateFactory
						.a(aMap.a().b + 1));// 放大地图操作
			}
			break;
		// Logs a "moduleOut" record keyed by the intent's "key" extra before finishing, the same
		// as onBackPressed.
		case R.id.btn_left:
			RecordManager.getInstance(FindToiletsTestActivity.this).addRecord(
					"moduleOut", getIntent().getStringExtra("key"),
					"");
			finish();
			break;
		case R.id.lin_low_map:
			if (aMap.a().b > 3f) {
				aMap.a(CameraUpdateFactory
						.a(aMap.a().b - 1));// 缩小地图操作
			}
			break;
		// tv_list_more lists every entry, while lin_list_more lists only the filtered ones.
		case R.id.tv_list_more:
			showListDialog(memberList);
			break;
		case R.id.lin_list_more:
			showListDialog(filteredList);
			break;
		// Both points exist only after a successful fix and a response with entries or a list tap.
		case R.id.lin_navigation:
			if (startPoint != null && endPoint != null) {
				new NavigationDialog(FindToiletsTestActivity.this,
						startPoint, endPoint).show();
			}

			break;
		// selectedRange is reset to match the wheel's start position 0, and the wheel updates it
		// as the user scrolls. Cancel dismisses without applying it; confirm shows it and
		// refilters.
		case R.id.lin_range:
			selectedRange = rangeOptions.get(0);
			pickerDialog = new PhotoPickerDialog(
					FindToiletsTestActivity.this,
					R.style.BottomViewTheme_Defalut, R.layout.maplist_bottom_view);
			pickerDialog.animationRes = R.style.BottomToTopAnim;
			pickerDialog.dimAmount = 0.4f;
			pickerDialog.show();
			loopView = (LoopView) pickerDialog.contentView
					.findViewById(R.id.loopView);
			cancelBtn = (TextView) pickerDialog.contentView
					.findViewById(R.id.tv_cancel);
			sureBtn = (TextView) pickerDialog.contentView
					.findViewById(R.id.tv_confirm);
			loopView.setLast("km");
			loopView.setItems(rangeOptions);
			loopView.setInitPosition(0);
			loopView.setListener(new WheelSelectListener() {
				@Override
				public final void onItemSelected(int index) {
					selectedRange = rangeOptions.get(index);
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					pickerDialog.dismiss();
				}
			});
			sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					pickerDialog.dismiss();
					rangeText.setText(selectedRange);
					filterByRange(selectedRange);

				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a bottom sheet listing the given entries under the current location text. A tapped row
	 * is mapped back to memberList by indexOf, which uses equals and returns -1 when the bean is
	 * absent. The tap then closes the sheet, recentres on the entry, fills the card, sets endPoint
	 * and highlights its marker.
	 */
	private void showListDialog(final List<CommonBean> list) {
		pickerDialog = new PhotoPickerDialog(
				FindToiletsTestActivity.this,
				R.style.BottomViewTheme_Transparent,
				R.layout.bottom_view);
		pickerDialog.animationRes = R.style.BottomToTopAnim;
		pickerDialog.show();
		listView = (ListView) pickerDialog.contentView
				.findViewById(R.id.lv_list);
		listLocationText = (TextView) pickerDialog.contentView
				.findViewById(R.id.tv_lv_location);
		// Copies the main screen's location text so the sheet header matches it.
		listLocationText.setText("" + locationText.getText());
		listAdapter = new ToiletListAdapter(
				FindToiletsTestActivity.this, list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> adapterView,
					View view, int position, long id) {
				// position indexes the list passed to the dialog; selectedIndex is mapped back
				// to the same toilet's index in memberList.
				final CommonBean tapped = list.get(position);
				selectedIndex = memberList.indexOf(tapped);
				Marker currentMarker = tapped.getMarker();
				// The same highlight routine as the card click: the old marker gets i() and the
				// plain icon when it differs.
				if (selectedMarker != null && currentMarker != null) {
					if (selectedMarker != currentMarker) {
						selectedMarker.i();
						selectedMarker.a(BitmapDescriptorFactory.a(
								createMarkerView(R.drawable.map_toilet_icon)));
					}
				}
				pickerDialog.dismiss();
				double latitude = Double
						.parseDouble(tapped
								.getLatitude());
				double longitude = Double
						.parseDouble(tapped
								.getLongitude());
				selectedLat = latitude;
				selectedLng = longitude;
				aMap.a(
						CameraUpdateFactory.a(new LatLng(
								selectedLat, selectedLng)));

				// The distance is metres divided by 1000 with two decimals, e.g. 1234 m shows as
				// "1.23km".
				DecimalFormat df = new DecimalFormat("0.00");
				// getDistance距离，默认米
				String distance = df.format(((double) tapped
						.getDistance() / (double) 1000));
				distanceText.setText(distance + "km");
				nameText.setText(tapped
						.getName());
				detailText.setText("开放时间:"
						+ tapped.getOpenTime());
				// endPoint follows the tapped entry, so the navigation button targets it.
				endPoint = new NavPoint(latitude, longitude,
						tapped.getAddress());

				if (currentMarker != null) {
					if (selectedMarker != null) {
						selectedMarker.a(BitmapDescriptorFactory.a(
								createMarkerView(R.drawable.map_toilet_icon)));
					}
					currentMarker.h();
					selectedMarker = currentMarker;
					selectedMarker.a(BitmapDescriptorFactory.a(
							createMarkerView(R.drawable.map_toilet_icon_selected)));
				}

			}
		});

	}

	/**
	 * Builds a marker's info window by parsing the marker's string c() as CommonBean JSON and
	 * showing its name, address, charge and an image grid. The detail button opens navigation from
	 * startPoint to the current endPoint, and only when both are set.
	 */
	@Override
	public final View a(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.layout_toilet, null);
		final MyGridView gridView = (MyGridView) infoWindow
				.findViewById(R.id.gv_pic);
		TextView settingText = (TextView) infoWindow
				.findViewById(R.id.tv_address);
		TextView adverText = (TextView) infoWindow
				.findViewById(R.id.tv_content);
		TextView bookingText = (TextView) infoWindow
				.findViewById(R.id.tv_feelevel);
		Button button = (Button) infoWindow
				.findViewById(R.id.btn_detail);

		final CommonBean bean = gson.fromJson(
				marker.c(),
				new TypeToken<CommonBean>() {
				}.getType());
		gridView.setAdapter(new PicAdapter(
				FindToiletsTestActivity.this, bean.getImage()));
		settingText.setText("名称:" + bean.getName());
		adverText.setText("地址:" + bean.getAddress());
		bookingText.setText("收费标准:" + bean.getCharge());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				if (startPoint != null && endPoint != null) {
					new NavigationDialog(FindToiletsTestActivity.this,
							startPoint, endPoint).show();
				}
			}
		});

		// Tapping any picture opens ImageDetailActivity with the whole image list under "img_pic".
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击查看大图

				Intent intent = new Intent(FindToiletsTestActivity.this,
						ImageDetailActivity.class);

				intent.putStringArrayListExtra("img_pic",
						(ArrayList<String>) bean.getImage());
				startActivity(intent);

				// Passing 0 for both resources turns off the transition animation.
				overridePendingTransition(0, 0);
			}
		});
		return infoWindow;
	}

	/**
	 * Tells a tap from a drag: DOWN records the start and UP measures the offset. It counts as a
	 * drag only when both |dx| and |dy| exceed 8 px, so a swipe of 20 px across and 3 px down is
	 * still a tap. On a tap, a selected marker whose j() is true gets i() and the plain icon.
	 */
	@Override
	public final void a(MotionEvent motionEvent) {
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		switch (motionEvent
				.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			downX = x;// 获取按下时的X坐标
			downY = y;// 获取按下时的Y坐标
			break;
		case MotionEvent.ACTION_UP:
			float upX = x - downX;// 获取水平方向上的坐标偏移量
			float upY = y - downY;// 获取垂直方向上的坐标偏移量
			float absDeltaX = Math.abs(upX);
			float absDeltaY = Math.abs(upY);// 偏移量取绝对值
			if (absDeltaX > 8 && absDeltaY > 8) {
				moved = true;
			}
			if (!moved) {
				// 点击地图之后关闭信息
				if (aMap != null) {
					if (selectedMarker != null) {
						if (selectedMarker.j()) {
							selectedMarker.i();
							selectedMarker.a(BitmapDescriptorFactory.a(
									createMarkerView(R.drawable.map_toilet_icon)));
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			break;
		}
	}

	/**
	 * These persist between the DOWN and UP events of one gesture.
	 */
	private boolean moved;
	private float downX, downY;

	/**
	 * Markers with a null or empty c() are ignored. Any other marker becomes selectedMarker after
	 * the previous one is drawn plain; it then gets the selected icon and h(). The method returns
	 * false in both cases.
	 */
	@Override
	public final boolean b(Marker marker) {
		if (marker.c() == null || "".equals(marker.c())) {
		} else {
			if (selectedMarker != null) {
				selectedMarker.a(BitmapDescriptorFactory.a(
						createMarkerView(R.drawable.map_toilet_icon)));
			}
			selectedMarker = marker;
			// 改变选中的颜色
			selectedMarker.a(BitmapDescriptorFactory.a(
					createMarkerView(R.drawable.map_toilet_icon_selected)));
			marker.h();
		}
		return false;
	}

	/**
	 * Only action 100084 is handled; a failure code for it shows a toast. On success, memberList
	 * is replaced by the "allWc" array, and if it has entries the first range is applied and the
	 * card, endPoint and selected point come from entry 0 before markers are added. The control
	 * listeners are attached whether or not any entries came back.
	 */
	@Override
	public void onPostHandle(int action, Object obj, int code, String msg) {
		super.onPostHandle(action, obj, code, msg);
		if (AppNavigator.isSuccessCode(code)) {

			switch (action) {
			case 100084:
				JSONObject json = (JSONObject) ((ApiResponse) obj).data;

				try {
					// getJSONArray throws when "allWc" is missing or not an array, which skips the
					// listener setup below.
					JSONArray memberJson = json.getJSONArray("allWc");
					memberList = gson.fromJson(memberJson.toString(),
							new TypeToken<List<CommonBean>>() {
							}.getType());
					if (memberList != null && memberList.size() > 0) {
						// Uses the first option rather than selectedRange, matching the text set
						// on rangeText in onCreate.
						filterByRange(rangeOptions.get(0));
						viewToggle.setVisibility(View.VISIBLE);
						DecimalFormat df = new DecimalFormat("0.00");
						// getDistance距离，默认米
						String distance = df.format(((double) memberList
								.get(0).getDistance() / (double) 1000));
						distanceText.setText(distance + "km");
						nameText.setText(memberList.get(0).getName());
						detailText.setText("开放时间:"
								+ memberList.get(0).getOpenTime());
						endPoint = new NavPoint(Double
								.parseDouble(memberList.get(0)
										.getLatitude()), Double
								.parseDouble(memberList.get(0)
										.getLongitude()), memberList.get(0)
								.getAddress());
						selectedLat = Double.parseDouble(memberList.get(0)
								.getLatitude());
						selectedLng = Double.parseDouble(memberList.get(0)
								.getLongitude());
						// Markers are added for all of memberList, not just the filtered entries.
						addMarkers(this, aMap);
					} 
					navigationLayout.setOnClickListener(clickListener);

					listMoreLayout.setOnClickListener(clickListener);

					rangeLayout.setOnClickListener(clickListener);

					listMoreText.setOnClickListener(clickListener);

					viewToggle.setOnClickListener(clickListener);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		} else {

			if (action == 100084) {
				Toast.makeText(FindToiletsTestActivity.this, "连接失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Binds CommonBean entries to item_location_detail rows, with a holder cached in each row's
	 * tag. getItem returns the position, not the bean. A row's navigation button targets that
	 * row's toilet but opens only when endPoint is also set.
	 */
	final class ToiletListAdapter extends BaseAdapter {
		private Context context;
		private List<CommonBean> items;

		public ToiletListAdapter(Context context, List<CommonBean> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int i) {
			return i;
		}

		@Override
		public final long getItemId(int i) {
			return i;
		}

		@Override
		public final View getView(final int position, View view, ViewGroup arg2) {
			ListItemHolder h;
			View v = view;
			// The holder is stored as the tag, so recycled rows skip findViewById.
			if (view == null) {
				h = new ListItemHolder();
				v = LayoutInflater.from(context).inflate(
						R.layout.item_location_detail, null);
				h.nameText = (TextView) v.findViewById(R.id.tv_park_name);
				h.detailText = (TextView) v.findViewById(R.id.tv_park_detail);
				h.distanceText = (TextView) v.findViewById(R.id.tv_park_distance);
				h.navLayout = (LinearLayout) v
						.findViewById(R.id.lin_navigation);
				v.setTag(h);
			} else {
				h = (ListItemHolder) v.getTag();
			}
			DecimalFormat df = new DecimalFormat("0.00");
			// getDistance距离，默认米
			String distance = df.format(((double) items
					.get(position).getDistance() / (double) 1000));
			h.distanceText.setText(distance + "km");
			h.nameText.setText(items.get(position).getName());
			h.detailText.setText("开放时间:"
					+ items.get(position).getOpenTime());
			// The listener is replaced on every bind, so it always uses the current position.
			h.navLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View arg0) {
					NavPoint temPoint = new NavPoint(Double
							.parseDouble(items.get(
									position).getLatitude()), Double
							.parseDouble(items.get(
									position).getLongitude()), items.get(
							position).getAddress());
					if (startPoint != null && endPoint != null) {
						new NavigationDialog(context, startPoint, temPoint)
								.show();
					}
				}
			});
			return v;
		}

		final class ListItemHolder {
			TextView nameText;
			TextView detailText;
			TextView distanceText;
			LinearLayout navLayout;
		}
	}

	/**
	 * Loads image URLs into the info-window grid through the shared imageLoader. load_default
	 * serves as the loading, failure and empty-URI placeholder, images are cached in memory and on
	 * disk, and they are decoded as RGB_565.
	 */
	final class PicAdapter extends BaseAdapter {
		private Context context;
		private List<String> images;

		public PicAdapter(Context context, List<String> images) {
			this.context = context;
			this.images = images;
		}

		@Override
		public final int getCount() {
			return images.size();
		}

		@Override
		public final Object getItem(int i) {
			return i;
		}

		@Override
		public final long getItemId(int i) {
			return i;
		}

		@Override
		public final View getView(int position, View view, ViewGroup arg2) {
			ImageHolder h;
			View v = view;
			if (view == null) {
				h = new ImageHolder();
				v = LayoutInflater.from(context).inflate(R.layout.item_pic,
						null);
				h.image = (ImageView) v.findViewById(R.id.img_pic);
				v.setTag(h);
			} else {
				h = (ImageHolder) v.getTag();
			}
			// A null or empty URL leaves the ImageView untouched.
			if (images.get(position) == null
					|| "".equals(images.get(position))) {
			} else {
				DisplayImageOptions.Builder cb = new DisplayImageOptions.Builder();
				cb.showImageOnLoading(R.drawable.load_default);
				cb.showImageOnFail(R.drawable.load_default);
				cb.showImageForEmptyUri(R.drawable.load_default);
				cb.cacheInMemory(true);
				cb.cacheOnDisk(true);

				// 加载一张图片并显示在ImageView中
				DisplayImageOptions options = cb
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				imageLoader
						.displayImage(images.get(position), h.image, options);
			}
			return v;
		}

		final class ImageHolder {
			ImageView image;
		}
	}

	/**
	 * Logs the same "moduleOut" record as the back button before the default handling.
	 */
	@Override
	public void onBackPressed() {
		RecordManager.getInstance(FindToiletsTestActivity.this).addRecord(
				"moduleOut", getIntent().getStringExtra("key"), "");
		super.onBackPressed();
	}

	/**
	 * Inflates a fresh view_marker view with the given drawable for each icon swap; unlike
	 * addMarkers, it does not measure or render it here.
	 */
	private View createMarkerView(int drawableId) {
		View view = View.inflate(this, R.layout.view_marker, null);
		((ImageView) view.findViewById(R.id.img_marker))
				.setImageResource(drawableId);
		return view;
	}

}
