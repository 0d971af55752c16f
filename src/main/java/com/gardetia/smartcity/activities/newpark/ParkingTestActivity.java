/*
 * Shows a map centred on the device's position, loads parking lots once the first location fix
 * arrives, and lets the user pick, filter and navigate to them. onCreate wires views and
 * listeners, then initMap makes this activity the map's location source and starts the location
 * client. On the first successful fix, onLocationChanged moves the camera and sends request
 * 100088, whose reply onPostHandle turns into parkList, the nearest-lot panel and one marker per
 * lot. Marker clicks, list picks, the park panel and map taps all share selectedMarker, swapping
 * its icon between plain and selected and showing or hiding its info window. The range, list,
 * toggle and navigation buttons get their listeners only in a successful onPostHandle.
 */
package com.gardetia.smartcity.activities.newpark;

import android.content.Context;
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
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.utils.AppNavigator;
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

/**
 * 停车服务
 *
 */
public class ParkingTestActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnMapTouchListener, LocationSource {
	/**
	 * 接口请求
	 */
	private ApiRequest apiRequest;
	// JSON工具类
	private Gson gson;
	// 点击事件
	private View.OnClickListener clickListener;
	// 刷新地图位置、放大地图、缩小地图按钮
	private ImageView refreshButton;
	private LinearLayout zoomInLayout;
	private LinearLayout zoomOutLayout;
	// 顶部标题
	private TextView titleText;
	// 检索范围、当前定位地址、停车位、单位
	private TextView rangeText;
	private TextView locationText;
	private TextView numberText;
	private TextView unitText;
	// 查看更多
	private LinearLayout listMoreLayout;
	private TextView listMoreText;
	// 展示距离、名称、描述信息
	private TextView distanceText;
	private TextView nameText;
	private TextView detailText;
	// 搜索范围、导航、回到当前位置
	private LinearLayout rangeLayout;
	private LinearLayout navigationLayout;
	private LinearLayout refreshLayout;
	// 停车位部分
	private RelativeLayout parkItemLayout;
	// 停车场部分
	private RelativeLayout parkLayout;
	/**
	 * Touch state for onTouch: the point recorded on ACTION_DOWN and whether the release counts as
	 * a drag.
	 */
	private boolean moved;
	private float downX;
	private float downY;
	// 底部对话框
	private PhotoPickerDialog bottomDialog;
	private TextView listLocationText;
	private ListView listView;
	private ParkAdapter adapter;
	// 停车场列表数据、根据检索范围过滤后的数据
	private List<CommonBean> parkList;
	/**
	 * filterByRange clears and refills this same list object, so a list dialog opened on it keeps
	 * referring to it.
	 */
	private List<CommonBean> filteredList;
	// 检索范围
	private List<String> rangeOptions;
	private LinearLayout noDataLayout;

	// 显示/隐藏停车场信息按钮
	private ImageView viewToggleButton;

	/**
	 * Clicks here go through clickListener, which is this activity, to the btn_left case of
	 * onClick.
	 */
	private RelativeLayout leftButtonLayout;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Order matters: initParameter creates the lists and ApiRequest used later, uiInitialize
		// must run before dataInitialize and listener touch the views, and mapView, found in
		// uiInitialize, must get onCreate before initMap asks it for the map.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_park);
		initParameter();
		uiInitialize();
		dataInitialize();
		listener();
		// 创建地图
		mapView.onCreate(savedInstanceState);
		// 初始化地图和定位
		initMap();
	}



	/**
	 * 点击事件监听
	 */
	private void listener() {
		// 返回按钮
		leftButtonLayout.setOnClickListener(clickListener);
		// 刷新图标、放大地图、缩小地图
		refreshButton.setOnClickListener(this);
		// Zoom buttons step the camera one level at a time; onClick keeps zoom from going past 20
		// in or 3 out.
		zoomInLayout.setOnClickListener(this);
		zoomOutLayout.setOnClickListener(this);
		// 回到当前位置、选中的停车场
		refreshLayout.setOnClickListener(this);
		parkItemLayout.setOnClickListener(this);
	}


	/**
	 * 基本参数初始化
	 */
	private void initParameter() {
		// Replies to apiRequest.request arrive in onPostHandle, which matches them by the request
		// code sent.
		apiRequest = new ApiRequest(ParkingTestActivity.this, mHandler);
		// Every listener set from clickListener lands in this activity's onClick.
		clickListener = this;
		// 初始化json
		gson = new Gson();
		// 初始化停车场数据
		parkList = new ArrayList<>();
		filteredList = new ArrayList<>();
		rangeOptions = new ArrayList<>();
	}

	/**
	 * UI组件初始化
	 */
	private void uiInitialize() {
		// 刷新地图位置、放大地图、缩小地图按钮
		refreshButton = (ImageView) findViewById(R.id.img_refresh_location);
		zoomInLayout = (LinearLayout) findViewById(R.id.lin_add_map);
		zoomOutLayout = (LinearLayout) findViewById(R.id.lin_low_map);
		// 顶部标题
		titleText = (TextView) findViewById(R.id.text_title);
		// 检索范围、当前定位地址、距离
		rangeText = (TextView) findViewById(R.id.tv_range);
		locationText = (TextView) findViewById(R.id.tv_location);
		distanceText = (TextView) findViewById(R.id.tv_distance);
		// 最近停车场信息
		nameText = (TextView) findViewById(R.id.tv_map_name);
		detailText = (TextView) findViewById(R.id.tv_map_detail);
		// 停车场数量
		numberText = (TextView) findViewById(R.id.tv_number);
		// 数量单位
		unitText = (TextView) findViewById(R.id.tv_unit);
		// 查看全部
		listMoreText = (TextView) findViewById(R.id.tv_list_more);
		// 导航箭头、回到当前位置、停车位部分
		navigationLayout = (LinearLayout) findViewById(R.id.lin_navigation);
		refreshLayout = (LinearLayout) findViewById(R.id.lin_refresh);
		parkItemLayout = (RelativeLayout) findViewById(R.id.rel_n_park);
		// 最近停车场部分
		parkLayout = (RelativeLayout) findViewById(R.id.rel_park);
		// 返回按钮
		leftButtonLayout = (RelativeLayout) findViewById(R.id.btn_left);

		// 地图控件
		mapView = (MapView) findViewById(R.id.mapView);
		// 查看更多
		listMoreLayout = (LinearLayout) findViewById(R.id.lin_list_more);
		// 搜索范围
		rangeLayout = (LinearLayout) findViewById(R.id.lin_range);
		// 暂无数据布局文件
		noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);
		// 显示/隐藏最近停车场信息
		viewToggleButton = (ImageView) findViewById(R.id.img_view);

	}

	/**
	 * 数据设置
	 */
	private void dataInitialize() {
		// 测量控件大小
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED specs let parkLayout report its natural size before it is laid out.
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// 测量最近停车场部分
		parkLayout.measure(widthMeasureSpec, heightMeasureSpec);
		// 从上一级activity获取名称传递到标题
		titleText.setText(getIntent().getStringExtra("title"));
		// Range options are kilometre values as strings; the wheel shows them with a km suffix and
		// filterByRange multiplies them by 1000 to compare with the metre distances.
		rangeOptions.add("1");
		rangeOptions.add("2");
		rangeOptions.add("3");
		rangeOptions.add("4");
		rangeOptions.add("5");
		// The first option, 1 km, is the default until the user confirms another.
		selectedRange = rangeOptions.get(0);
		rangeText.setText(selectedRange);
	}

	/**
	 * 地图初始化
	 */
	private void initMap() {
		// Anything thrown while setting up the map or the location client is only logged; the
		// three listener registrations after the try still run.
		try {
			// 获取地图对象
			if (aMap == null) {
				// The map object is fetched once and reused on later calls.
				aMap = mapView.getMap();
			}
			aMap.d().a(false);
			aMap.d().b(false);
			// 设置定位源
			aMap.setLocationSource(this);
			aMap.d().a();
			aMap.d().b();
			aMap.b();
			aMap.c();
			// 定位点样式
			MyLocationStyle locationStyle = new MyLocationStyle();
			locationStyle.a = BitmapDescriptorFactory.a();
			// 圆形区域颜色设为透明
			locationStyle.e = Color.argb(0, 0, 0, 0);
			locationStyle.d = Color.argb(0, 0, 0, 0);
			// 将自定义的 myLocationStyle 对象添加到地图上
			aMap.setMyLocationStyle(locationStyle);
			// 初始化定位
			initLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registered after the setup so map taps, info windows and marker clicks reach onTouch,
		// a(Marker) and onMarkerClick.
		aMap.setOnMapTouchListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);

	}


	// 定位客户端
	private AMapLocationClient locationClient = null;
	// 定位参数
	private AMapLocationClientOption locationOption = null;
	// 定位回调监听器
	private LocationSource.OnLocationChangedListener locationListener = null;
	/**
	 * Makes onLocationChanged move the camera and query parking once only; cleared after the first
	 * successful fix.
	 */
	private boolean firstLocation = true;
	// 我的地点、终点
	private NavPoint myLocation = null;
	private NavPoint destination = null;
	// 当前定位经纬度及地址
	private double longitude;
	private double latitude;
	private String address;
	// 地图控制器
	private AMap aMap;
	// 地图视图
	private MapView mapView;
	// 最后一次定位结果
	private AMapLocation lastLocation;
	// 标记
	private static MarkerOptions markerOptions;
	/**
	 * Holds only the most recently added marker; each lot keeps its own marker in its CommonBean.
	 */
	private Marker mapMarker;
	/**
	 * Index into parkList of the lot last picked from a list dialog; the rel_n_park case reads it
	 * and it stays 0 until a pick.
	 */
	private int selectedIndex = 0;
	/**
	 * Target of the park panel; set to the first lot by onPostHandle and to the picked lot by the
	 * list dialog.
	 */
	private double selectedLatitude;
	private double selectedLongitude;
	/**
	 * The one marker currently drawn as selected, or null; each path that selects another first
	 * resets this one's icon.
	 */
	private Marker selectedMarker;
	/**
	 * Holds the wheel's current choice; reset to the first option whenever the range dialog opens
	 * and applied only on confirm.
	 */
	private String selectedRange = "";

	/**
	 * Creates the location client with this activity as its listener, so fixes arrive in
	 * onLocationChanged.
	 */
	private void initLocation() {
		try {
			// 初始化定位客户端
			locationClient = new AMapLocationClient(getApplicationContext());
			// 设置定位回调监听
			locationClient.setLocationListener(this);

			locationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式
			locationOption.f = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
			locationOption.a(1000);
			locationOption.e = true;
			locationOption.b();
			locationOption.d = true;
			locationOption.b = 50000L;
			locationOption.e = true;
			locationOption.j = true;
			locationOption.c = false;
			// 给定位客户端对象设置定位参数
			locationClient.setLocationOption(locationOption);
			locationClient.a();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据定位信息执行逻辑
	 */
	@Override
	public final void onLocationChanged(AMapLocation amapLocation) {
		// A null fix is ignored; any other fix is kept in lastLocation and shows refreshButton,
		// but the fields below change only when its m is 0.
		if (amapLocation != null) {
			this.lastLocation = amapLocation;
			refreshButton.setVisibility(View.VISIBLE);
			if (amapLocation.m == 0) {
				latitude = amapLocation.getLatitude();
				longitude = amapLocation.getLongitude();
				// The coordinates are also stored as strings on the IpApplication singleton.
				IpApplication.getInstance().latitude = "" + latitude;
				IpApplication.getInstance().longitude = "" + longitude;
				address = amapLocation.b + amapLocation.c + amapLocation.j;
				// 获取当前位置，作为导航起点
				myLocation = new NavPoint(latitude, longitude, address);
				// 显示当前位置
				locationText.setText(address + "附近");
				// 首次定位时移动地图并查询停车场
				if (firstLocation) {
					// Zoom to 16 and recentre on the fix, then pass the fix to the listener the
					// map supplied through activate.
					aMap.a(CameraUpdateFactory.zoomTo(16));
					aMap.a(CameraUpdateFactory.a(new LatLng(latitude, longitude)));
					locationListener.onLocationChanged(amapLocation);
					// Cleared before the request, so later fixes only refresh myLocation and the
					// address text.
					firstLocation = false;
					// Request 100088 carries the fix plus fixed distType and range values;
					// onPostHandle handles its reply under the same code.
					Map<String, Object> dataMap = new HashMap<>();
					dataMap.put("latitude", latitude);
					dataMap.put("longitude", longitude);
					dataMap.put("distType", "1");
					dataMap.put("range", "4000000");
					apiRequest.request(100088, dataMap);
				}
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public final void activate(LocationSource.OnLocationChangedListener listener) {
		// The stored listener is what onLocationChanged forwards the first fix to.
		this.locationListener = listener;
	}


	/**
	 * 停止定位
	 */
	@Override
	public final void deactivate() {
		locationListener = null;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		// MapView needs each lifecycle callback forwarded to keep its state in step with the
		// activity.
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null checks let teardown run even when setup ended early.
		if (mapView != null) {
			mapView.onDestroy();
		}
		if (locationClient != null) {
			locationClient.c();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);

	}


	// 添加marker
	private void addMarkers(Context context, AMap aMap) {
		// One bitmap, rendered from view_marker with the plain icon, is shared by every marker
		// added below.
		if (aMap != null) {
			View markerView = View.inflate(context, R.layout.view_marker, null);
			ImageView imgMarker = (ImageView) markerView.findViewById(R.id.img_marker);
			imgMarker.setImageResource(R.drawable.map_mark_icon);
			// The view is never attached to a window, so it is measured and laid out by hand
			// before its drawing cache can hold a bitmap.
			markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
			markerView.buildDrawingCache();
			Bitmap btmap = markerView.getDrawingCache();
			for (int i = 0; i < parkList.size(); i++) {
				// Coordinates are parsed from strings; Double.parseDouble throws on a null or
				// non-numeric value.
				LatLng mapLocation = new LatLng(Double.parseDouble(parkList.get(i).getLatitude()), Double.parseDouble(parkList.get(i).getLongitude()));
				markerOptions = new MarkerOptions();
				// The lot is stored as JSON on the options; a(Marker) later parses marker.c() into
				// a CommonBean, and onMarkerClick selects only markers whose c() is non-empty.
				markerOptions.b = gson.toJson(parkList.get(i));
				markerOptions = markerOptions.position(mapLocation);
				markerOptions.f = false;
				markerOptions = markerOptions.icon(BitmapDescriptorFactory.fromBitmap(btmap));
				mapMarker = aMap.addMarker(markerOptions);
				com.amap.api.maps.model.a.a_2 bounceAnimation = new com.amap.api.maps.model.a.b_2();
				bounceAnimation.b();
				mapMarker.a(bounceAnimation);
				mapMarker.l();
				// Storing the marker on its bean lets list picks and the park panel find a lot's
				// marker by index.
				CommonBean searchBean = parkList.get(i);
				searchBean.setMarker(mapMarker);
				parkList.set(i, searchBean);
			}
		}
	}

	/**
	 * Handles the back button, map controls and the buttons enabled after the parking reply.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.btn_left:
				// Records a moduleOut event with the key passed in by the caller before closing;
				// onBackPressed records the same event.
				RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
				finish();
				break;

			// 刷新地图位置
			case R.id.img_refresh_location:
				// Deselects the current marker, then recentres on the last fix.
				if (selectedMarker != null) {
					selectedMarker.hideInfoWindow();
					selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_mark_icon)));
				}
				aMap.a(CameraUpdateFactory.a(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
				break;
			// 显示/隐藏最近停车场信息
			case R.id.img_view:
					// Toggles the nearest-lot panel and swaps the button image to the opposite
					// action.
					if (parkLayout.getVisibility() == View.GONE) {
						parkLayout.setVisibility(View.VISIBLE);
						viewToggleButton.setBackgroundResource(R.drawable.map_view_gone);
					} else {
						parkLayout.setVisibility(View.GONE);
						viewToggleButton.setBackgroundResource(R.drawable.map_view_visiable);
					}
					// If the selected marker's info window is open, it is shown again and the
					// selected icon reapplied.
					if (selectedMarker != null) {
						if (selectedMarker.isInfoWindowShown()) {
							selectedMarker.showInfoWindow();
							selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_mark_icon_selected)));
						}
					}
				break;
			// 导航箭头
			case R.id.lin_navigation:
				// Navigation needs both a fix and a chosen lot; otherwise the tap does nothing.
				if (myLocation != null && destination != null) {
					new NavigationDialog(ParkingTestActivity.this, myLocation, destination).show();
				}
				break;
			// 搜索范围
			case R.id.lin_range:
				// The pending choice restarts at the first option, matching the wheel's start
				// position 0, so confirming without scrolling applies 1 km.
				selectedRange = rangeOptions.get(0);
				bottomDialog = new PhotoPickerDialog(ParkingTestActivity.this, R.style.BottomViewTheme_Defalut, R.layout.maplist_bottom_view);
				bottomDialog.animationRes = R.style.BottomToTopAnim;
				bottomDialog.heightRatio = 0.4f;
				bottomDialog.show2();
				LoopView loopView = (LoopView) bottomDialog.contentView.findViewById(R.id.loopView);
				TextView cancelText = (TextView) bottomDialog.contentView.findViewById(R.id.tv_cancel);
				TextView confirmText = (TextView) bottomDialog.contentView.findViewById(R.id.tv_confirm);
				loopView.setLast("km");
				loopView.setItems(rangeOptions);
				loopView.setInitPosition(0);
				// The wheel only updates selectedRange; rangeText and the filter change on
				// confirm, and cancel leaves both as they were.
				loopView.setListener(new WheelSelectListener() {
					@Override
					public final void onItemSelected(int index) {
						selectedRange = rangeOptions.get(index);
					}
				});
				cancelText.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						bottomDialog.dismiss();
					}
				});
				confirmText.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						bottomDialog.dismiss();
						rangeText.setText(selectedRange);
						// For example, choosing 3 keeps lots closer than 3000 metres.
						filterByRange(selectedRange);
					}
				});
				break;
			// 回到当前位置
			case R.id.lin_refresh:
				// Same deselect as img_refresh_location, but recentring happens only when a fix
				// exists.
				if (selectedMarker != null) {
					selectedMarker.hideInfoWindow();
					selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_mark_icon)));
				}
				if (lastLocation != null) {
					aMap.a(CameraUpdateFactory.a(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
				}
				break;
			// 移动到选中的停车场
			case R.id.rel_n_park:
					// Moves to the panel's lot and selects parkList's marker at selectedIndex,
					// which stays 0 until a list pick, matching the first lot onPostHandle put in
					// the panel.
					aMap.a(CameraUpdateFactory.a(new LatLng(selectedLatitude, selectedLongitude)));
					Marker marker = parkList.get(selectedIndex).getMarker();
					// The old marker's info window is hidden only when it differs from the new
					// one, so tapping the panel again keeps the same window open.
					if (selectedMarker != null && marker != null && selectedMarker != marker) {
						selectedMarker.hideInfoWindow();
						selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_mark_icon)));
					}
					if (marker != null) {
						if (selectedMarker != null) {
							selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_mark_icon)));
						}
						selectedMarker = marker;
						selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_mark_icon_selected)));
						marker.showInfoWindow();
					}
				break;
			// 范围内的停车场列表
			case R.id.lin_list_more:
				// lin_list_more lists only lots within the range; tv_list_more lists all of
				// parkList.
				showParkList(filteredList);
				break;
			// 全部停车场列表
			case R.id.tv_list_more:
				showParkList(parkList);

				break;
			// 放大地图
			case R.id.lin_add_map:
				// The bound is checked before adding, so at 19.5 a tap still goes to 20.5.
				if (aMap.getCameraPosition().zoom < 20) {
					aMap.a(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + 1));
				}
				break;
			// 缩小地图
			case R.id.lin_low_map:
				if (aMap.getCameraPosition().zoom > 3) {
					aMap.a(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom - 1));
				}
				break;

			default:
				break;

		}
	}

	/**
	 * 停车场列表展示
	 */
	private void showParkList(List<CommonBean> parks) {
		// Each call builds a new dialog and adapter; the list header copies the current address
		// text.
		bottomDialog = new PhotoPickerDialog(ParkingTestActivity.this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
		bottomDialog.animationRes = R.style.BottomToTopAnim;
		bottomDialog.show2();
		listView = (ListView) bottomDialog.contentView.findViewById(R.id.lv_list);
		listLocationText = (TextView) bottomDialog.contentView.findViewById(R.id.tv_lv_location);
		listLocationText.setText("" + locationText.getText());
		adapter = new ParkAdapter(ParkingTestActivity.this, parks);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, final int position, long l) {
				// The position is kept in selectedIndex so the park panel can reselect this marker
				// later.
				selectedIndex = position;
				Marker marker = parkList.get(selectedIndex).getMarker();
				// 之前有选中事件，首先取消之前的选中，选中当前点击marker
				if (selectedMarker != null && marker != null && selectedMarker != marker) {
					selectedMarker.hideInfoWindow();
					selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_mark_icon)));
				}
				// The dialog closes before the camera moves and the panel is refilled with this
				// lot.
				bottomDialog.dismiss();
				double latitude = Double.parseDouble(parkList.get(position).getLatitude());
				double longitude = Double.parseDouble(parkList.get(position).getLongitude());
				selectedLatitude = latitude;
				selectedLongitude = longitude;
				aMap.a(CameraUpdateFactory.a(new LatLng(selectedLatitude, selectedLongitude)));
				// Distances are metres shown as km to two decimals, e.g. 1234 becomes 1.23km.
				DecimalFormat df = new DecimalFormat("0.00");
				String distance = df.format(parkList.get(position).getDistance() / 1000.0);
				distanceText.setText(distance + "km");
				nameText.setText(parkList.get(position).getName());
				detailText.setText("可用泊位:" + formatCarSeats(parkList.get(position).getCarseatsum()));
				// This lot becomes the target of the panel's navigation arrow.
				destination = new NavPoint(latitude, longitude, parkList.get(position).getAddress());

				// A lot without a marker still updates the panel but leaves the previous selection
				// as it was.
				if (marker != null) {
					if (selectedMarker != null) {
						selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_mark_icon)));
					}
					selectedMarker = marker;
					selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_mark_icon_selected)));
					marker.showInfoWindow();
				}
			}
		});
	}


	/**
	 * 根据检索范围过滤停车场
	 */
	private void filterByRange(String range) {
		// An empty range is ignored, leaving filteredList and the panel unchanged.
		if (!"".equals(range)) {
			int size = parkList.size();
			filteredList.clear();
			for (int i = 0; i < size; i++) {
				// The test is strict: with range 2, a lot exactly 2000 m away is excluded.
				if (parkList.get(i).getDistance() < Double.parseDouble(range) * 1000) {
					filteredList.add(parkList.get(i));
				}
			}
			int count = filteredList.size();
			// With matches the count shows in blue with the park panel; the more link appears only
			// for two or more matches.
			if (count > 0) {
				parkItemLayout.setVisibility(View.VISIBLE);
				unitText.setVisibility(View.VISIBLE);
				if (count > 1) {
					listMoreLayout.setVisibility(View.VISIBLE);
				} else {
					listMoreLayout.setVisibility(View.GONE);
				}
				noDataLayout.setVisibility(View.GONE);
				numberText.setText(String.valueOf(count));
				numberText.setTextColor(Color.parseColor("#0084ec"));
			} else {
				// With none, the no-data layout and a grey placeholder replace the count.
				noDataLayout.setVisibility(View.VISIBLE);
				parkItemLayout.setVisibility(View.GONE);
				unitText.setVisibility(View.GONE);
				listMoreLayout.setVisibility(View.GONE);
				numberText.setText("暂无");
				numberText.setTextColor(Color.parseColor("#333333"));
			}
		}
	}

	// 接口返回处理
	@Override
	public void onPostHandle(int requestCode, Object responseObj,
							 int resultCode, String errorMsg) {
		super.onPostHandle(requestCode, responseObj, resultCode, errorMsg);
		// Success is judged by AppNavigator.isSuccessCode; only request 100088 is acted on in
		// either branch.
		if (AppNavigator.isSuccessCode(resultCode)) {
			if (requestCode == 100088) {
				// The reply data is cast to JSONObject and its allParking array decoded by Gson
				// into CommonBean objects.
				JSONObject json = (JSONObject) (((ApiResponse) responseObj).data);
				try {
					JSONArray array = json.getJSONArray("allParking");
					// parkList now points to a new list, so the null and empty checks below guard
					// everything that reads entry 0.
					parkList = gson.fromJson(array.toString(), new TypeToken<List<CommonBean>>() {
					}.getType());
					if (parkList != null && parkList.size() > 0) {
							// The default range is applied first, then the panel and navigation
							// target are filled from entry 0.
							filterByRange(rangeOptions.get(0));

							// 显示切换按钮
							viewToggleButton.setVisibility(View.VISIBLE);
							DecimalFormat df = new DecimalFormat("0.00");
							String distance = df.format(parkList.get(0).getDistance() / 1000.0);
							distanceText.setText(distance + "km");
							nameText.setText(parkList.get(0).getName());
							detailText.setText("可用泊位:" + formatCarSeats(parkList.get(0).getCarseatsum()));
							// 导航终点
							destination = new NavPoint(Double.parseDouble(parkList.get(0).getLatitude()), Double.parseDouble(parkList.get(0).getLongitude()), parkList.get(0).getAddress());
							// 默认选中第一个停车场的位置
							selectedLatitude = Double.parseDouble(parkList.get(0).getLatitude());
							selectedLongitude = Double.parseDouble(parkList.get(0).getLongitude());
							// 在地图上添加停车场marker
							addMarkers(ParkingTestActivity.this, aMap);
						}
					// These listeners are set even when the list is empty, so the range and list
					// buttons then work on empty data.
					navigationLayout.setOnClickListener(clickListener);
					listMoreLayout.setOnClickListener(clickListener);
					rangeLayout.setOnClickListener(clickListener);
					listMoreText.setOnClickListener(clickListener);
					viewToggleButton.setOnClickListener(clickListener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return;
		} else {
			if (requestCode == 100088) {
				// The toast reports no data when a network is available, otherwise a network
				// error.
				Toast.makeText(this, NetworkUtils2.isNetworkAvailable(this) ? "暂无数据" : "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Binds each lot to a row; it keeps the list it was given, so it shows whichever of parkList
	 * or filteredList the dialog was opened with.
	 */
	final class ParkAdapter extends BaseAdapter {
		private Context context;
		private List<CommonBean> parks;

		public ParkAdapter(Context context, List<CommonBean> parks) {
			this.context = context;
			this.parks = parks;
		}

		@Override
		public final int getCount() {
			return parks.size();
		}

		@Override
		public final Object getItem(int arg0) {
			// Returns the position itself rather than the lot.
			return arg0;
		}

		@Override
		public final long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public final View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a view and holder are made only when none is passed in, otherwise
			// the holder comes from the tag.
			if (view == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.item_park_detail, null);
				holder.nameText = (TextView) view.findViewById(R.id.tv_park_name);
				holder.detailText = (TextView) view.findViewById(R.id.tv_park_detail);
				holder.distanceText = (TextView) view.findViewById(R.id.tv_park_distance);
				holder.navigationLayout = (LinearLayout) view.findViewById(R.id.lin_navigation);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			DecimalFormat df = new DecimalFormat("0.00");
			String distance = df.format(parks.get(position).getDistance() / 1000.0);
			holder.distanceText.setText(distance + "km");
			holder.nameText.setText(parks.get(position).getName());
			holder.detailText.setText("可用泊位:" + formatCarSeats(parks.get(position).getCarseatsum()));
			// A new listener is set on every bind so a recycled row navigates to the lot at its
			// current position.
			holder.navigationLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					double latitude = Double.parseDouble(parks.get(position).getLatitude());
					double longitude = Double.parseDouble(parks.get(position).getLongitude());
					// 该停车场作为导航终点
					final NavPoint destination = new NavPoint(latitude, longitude, parks.get(position).getAddress());
					// The guard reads the activity's destination field, set by onPostHandle or a
					// list pick, while the dialog gets this row's lot.
					if (myLocation != null && ParkingTestActivity.this.destination != null) {
						new NavigationDialog(context, myLocation, destination).show();
					}

				}
			});
			return view;
		}

		/**
		 * Caches a row's views so findViewById runs only when the row is first inflated.
		 */
		final class ViewHolder {
			TextView distanceText;
			TextView nameText;
			TextView detailText;
			LinearLayout navigationLayout;
		}
	}


	/**
	 * Returns 无 for a null or empty seat count and the value unchanged otherwise.
	 */
	private static String formatCarSeats(String carSeats) {
		if (carSeats == null || "".equals(carSeats)) {
			return "无";
		}
		return carSeats;
	}

	/**
	 * Builds the info-window view for a marker by parsing its c() text back into a CommonBean and
	 * showing name, address and seat count.
	 */
	@Override
	public final View a(Marker marker) {
		View view = getLayoutInflater().inflate(R.layout.layout_park, null);
		TextView nameText = (TextView) view.findViewById(R.id.tv_name);
		TextView addressText = (TextView) view.findViewById(R.id.tv_address);
		TextView allText = (TextView) view.findViewById(R.id.tv_carseatsum);
		CommonBean commonBean = gson.fromJson(marker.c(), new TypeToken<CommonBean>() {
		}.getType());
		nameText.setText("名称:" + commonBean.getName());
		addressText.setText("地址:" + commonBean.getAddress());
		allText.setText("可用泊位:" + commonBean.getCarseatsum());
		return view;
	}

	// 点击地图上面的其他地方
	@Override
	public final void onTouch(MotionEvent motionEvent) {
		// A tap, not a drag, on the map deselects the marker whose info window is open.
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		switch (motionEvent.getAction()) {
			// 按下
			case MotionEvent.ACTION_DOWN:
				moved = false;
				downX = x;
				downY = y;
				break;
			// 松开
			case MotionEvent.ACTION_UP:
				float subX = x - downX;
				float subY = y - downY;
				// A release counts as a drag only when both axes moved more than 8 pixels; moving
				// 20 across and 3 down still counts as a tap.
				if (Math.abs(subX) > 8 && Math.abs(subY) > 8) {
					moved = true;
				}
				if (!moved) {
					if (aMap != null) {
						if (selectedMarker != null) {
							// The icon is reset only when the info window is open.
							if (selectedMarker.isInfoWindowShown()) {
								selectedMarker.hideInfoWindow();
								selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_mark_icon)));
							}
						}
					}
				}
				break;
			default:
				break;
		}
	}




	/**
	 * Markers with no JSON are left alone; returning false leaves the event to the map's default
	 * marker handling.
	 */
	@Override
	public final boolean onMarkerClick(Marker marker) {
		if (marker.c() != null && !"".equals(marker.c())) {
			if (selectedMarker != null) {
				selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_mark_icon)));
			}
			selectedMarker = marker;
			selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_mark_icon_selected)));
			marker.showInfoWindow();
		}
		return false;
	}


	@Override
	public void onBackPressed() {
		// Records the same moduleOut event as the back button before the normal back handling.
		RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
		super.onBackPressed();
	}

	// 生成marker图标视图
	private View createMarkerIcon(int drawable) {
		// Inflates a fresh view_marker with the given drawable for
		// BitmapDescriptorFactory.fromView; a new view is made on every icon swap.
		View markerIcon;
		markerIcon = View.inflate(this, R.layout.view_marker, null);
		ImageView imgMarker = (ImageView) markerIcon.findViewById(R.id.img_marker);
		imgMarker.setImageResource(drawable);
		return markerIcon;
	}
}
