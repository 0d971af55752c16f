/*
 * Shows tax service points on a map around the device's location and picks one for the bottom
 * panel by driving-route distance. onCreate sends request 100040, and onPostHandle replaces
 * taxRunList with the parsed "allTaxRun" entries. The first location fix whose m field is 0 adds
 * one marker per entry and sends one driving query per entry; if the list is still empty then,
 * firstLocate is reset so a later fix tries again. Each route callback stores a distance on its
 * entry and re-sorts the list. Once the callbacks equal the entry count, the panel shows the entry
 * at index 0. Markers, the list dialog and the navigation dialog all read the shared taxRunList
 * and selection fields.
 */
package com.gardetia.smartcity.activities.taxrunmap;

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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.common.CommonMapDetailActivity;
import com.gardetia.smartcity.activities.common.DetailListBuilder;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.activities.newpark.ObjectUtils;
import com.gardetia.smartcity.activities.newpark.NavPoint;
import com.gardetia.smartcity.activities.newpark.NavigationDialog;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.utils.AppNavigator;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxRunMapActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnMapTouchListener, LocationSource, RouteSearch.OnRouteSearchListener {
	/**
	 * Static, so it is shared by every instance; addMarkers overwrites it with the options of each
	 * marker it adds, leaving the last one.
	 */
	private static MarkerOptions markerOptions;
	private AMap aMap;
	private ApiRequest requestManager;
	private LinearLayout refreshLayout;
	private TextView locationText;
	private RelativeLayout nearestParkLayout;
	private RelativeLayout parkLayout;
	private RelativeLayout leftButton;
	private TextView distanceText;
	private TextView numberText;
	private TextView nameText;
	private LinearLayout detailLayout;
	private PhotoPickerDialog bottomDialog;
	private ListView parkListView;
	private TextView bottomLocationText;
	private LatLng currentLatLng = null;// 当前位置latlng
	/**
	 * onPostHandle leaves this at the position of the last entry it parses.
	 */
	private LatLng parkLatLng = null;// 办税点位置latlng
	private float downX;// 记录手指按下时的横坐标。
	private float downY;// 记录手指按下时的纵坐标。
	/**
	 * Reset on each ACTION_DOWN and decided on ACTION_UP in onTouch.
	 */
	private boolean moved;
	/**
	 * startPoint follows each fix that passes the m check; endPoint is the chosen tax point.
	 * Navigation opens only when both are set.
	 */
	private NavPoint startPoint = null;
	private NavPoint endPoint = null;
	private LinearLayout navigationLayout;

	/**
	 * Where the nearest-point button recentres; stays 0.0 until all routes finish or a list row is
	 * picked.
	 */
	private double selectedLat;
	private double selectedLng;
	/**
	 * Created empty in onCreate, then replaced as a whole by onPostHandle. Its beans also carry
	 * their marker, route key and distance.
	 */
	private List<CommonBean> taxRunList;
	private int parkLayoutHeight;
	private TaxRunMapActivity.ParkListAdapter parkAdapter;
	private double latitude;
	private double longitude;
	private TextView moreParkText;
	/**
	 * Position in taxRunList as currently sorted, so a later re-sort can make it point at another
	 * entry.
	 */
	private int selectedIndex = 0;
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;
	/**
	 * Counts every route callback, failed ones included; the panel is filled when it reaches the
	 * list size.
	 */
	private int routeCompleteCount;
	private Gson gson;
	private View.OnClickListener clickListener;
	/**
	 * The marker last chosen. h() is called on a marker when it is chosen, and i() on this one
	 * before another is chosen.
	 */
	private Marker selectedMarker;
	private TextView titleText;
	private TextView mapNameText;
	private TextView mapDetailText;
	private String address;
	private MapView mapView;
	private ImageView refreshLocationButton;
	private LinearLayout addMapView;
	private LinearLayout lowMapView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taxrunmap);
		requestManager = new ApiRequest(this, mHandler);
		if (clickListener == null) {
			clickListener = this;
		}
		// A failure in any step of this block is only logged, so later code may run with null
		// views.
		try {
			gson = new Gson();
			taxRunList = new ArrayList<>();
			routeSearch = new RouteSearch(this);
			refreshLocationButton = (ImageView) findViewById(R.id.img_refresh_location);
			addMapView = (LinearLayout) findViewById(R.id.lin_add_map);
			lowMapView = (LinearLayout) findViewById(R.id.lin_low_map);
			titleText = (TextView) findViewById(R.id.text_title);
			moreParkText = (TextView) findViewById(R.id.tv_more_park);
			navigationLayout = (LinearLayout) findViewById(R.id.lin_navigation);
			locationText = (TextView) findViewById(R.id.tv_location);
			distanceText = (TextView) findViewById(R.id.tv_distance);
			mapNameText = (TextView) findViewById(R.id.tv_map_name);
			mapDetailText = (TextView) findViewById(R.id.tv_map_detail);
			numberText = (TextView) findViewById(R.id.tv_number);
			nameText = (TextView) findViewById(R.id.tv_name);
			detailLayout = (LinearLayout) findViewById(R.id.lin_detail);
			refreshLayout = (LinearLayout) findViewById(R.id.lin_refresh);
			nearestParkLayout = (RelativeLayout) findViewById(R.id.rel_n_park);
			parkLayout = (RelativeLayout) findViewById(R.id.rel_park);
			leftButton = (RelativeLayout) findViewById(R.id.btn_left);
			mapView = (MapView) findViewById(R.id.mapView);

			refreshLocationButton.setOnClickListener(this);
			addMapView.setOnClickListener(this);
			lowMapView.setOnClickListener(this);
			routeSearch.setRouteSearchListener(this);

			refreshLayout.setOnClickListener(this);
			nearestParkLayout.setOnClickListener(this);
			leftButton.setOnClickListener(this);
			detailLayout.setOnClickListener(this);
			//计算视图高度
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// Measured with unspecified specs to get the panel's natural height before it has been
			// laid out.
			parkLayout.measure(w, h);
			parkLayoutHeight = parkLayout.getMeasuredHeight();
			titleText.setText(getIntent().getStringExtra("title"));
			nameText.setText("办税点");

		} catch (Exception e) {
			e.printStackTrace();
		}

		mapView.a(savedInstanceState);
		//请求办税点数据
		HashMap params = new HashMap<>();
		// The reply to type 100040 is handled in onPostHandle. It must fill taxRunList before the
		// first usable fix for markers and routes to be built.
		requestManager.sendRequest(100040, params);
		try {
			//获取地图
			if (aMap == null) {
				aMap = mapView.getMap();
			}
			//地图界面设置
			aMap.d().a(false);
			aMap.d().b(false);

			aMap.setLocationSource(this);
			aMap.d().a();
			aMap.d().b();
			aMap.b();
			aMap.c();
			//获取自定义位置实例
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			//设置自定义定位蓝点
			myLocationStyle.a = BitmapDescriptorFactory.defaultMarker();
			//颜色设为全透明
			myLocationStyle.e = Color.argb(0, 0, 0, 0);
			// Both colours are fully transparent: alpha 0 with zero RGB.
			myLocationStyle.d = Color.argb(0, 0, 0, 0);
			//将自定义的定位蓝点设置给地图
			aMap.setMyLocationStyle(myLocationStyle);
			//初始化定位
			locationClient = new AMapLocationClient(getApplicationContext());
			//设置定位回调监听
			locationClient.a((AMapLocationListener) this);
			//初始化定位参数
			locationOption = new AMapLocationClientOption();
			locationOption.h = true;
			//设置定位模式为Hight_Accuracy高精度模式
			locationOption.f = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
			locationOption.a(1000L);
			locationOption.e = true;
			locationOption.b();
			locationOption.d = false;
			locationOption.b = 50000L;
			locationOption.e = true;
			locationOption.j = true;
			locationOption.c = false;
			// Every option is assigned before being handed to the client, and the client is
			// started only after that.
			locationClient.setLocationOption(locationOption);
			//启动定位
			locationClient.a();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These run outside the try, so they are attached even if the block above stopped early.
		aMap.setOnMapTouchListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);


	}

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Supplied through activate and cleared by deactivate; the first usable fix is forwarded to
	 * it.
	 */
	private LocationSource.OnLocationChangedListener locationListener = null;
	/**
	 * Latest non-null fix, kept even when its m field is not 0; the refresh actions centre on it.
	 */
	private AMapLocation location;
	/**
	 * True until the first fix with m equal to 0 has loaded markers and routes.
	 */
	private boolean firstLocate = true;


	/**
	 * 定位监听
	 */
	@Override
	public final void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Stored before the m check, so refreshing can centre on a fix that fails it.
			location = amapLocation;
			refreshLocationButton.setVisibility(View.VISIBLE);
			// Only a fix whose m is 0 updates the coordinates, the address and startPoint.
			if (amapLocation.m == 0) {
				latitude = amapLocation.getLatitude();
				longitude = amapLocation.getLongitude();
				// Also stored as strings on the shared IpApplication instance.
				IpApplication.getInstance().latitude = String.valueOf(latitude);
				IpApplication.getInstance().longitude = String.valueOf(longitude);
				//地址
				address = amapLocation.b
						+ amapLocation.c
						+ amapLocation.j;
				// The three strings are joined with no separator and used as the start label.
				startPoint = new NavPoint(latitude, longitude, address);
				locationText.setText(address);
				//第一次定位
				if (firstLocate) {
					//设置地图缩放级别为16
					aMap.a(CameraUpdateFactory.a(16.0F));
					//设置地图移动到定位位置
					aMap.a(CameraUpdateFactory.a(new LatLng(latitude, longitude)));
					//通知位置变化监听
					locationListener.onLocationChanged(amapLocation);
					//加载Marker覆盖物
					addMarkers(this, aMap);
					// Cleared before searchAllRoutes so that, with an empty list, searchAllRoutes
					// can set it back to true and the next fix retries.
					firstLocate = false;
					//请求驾车路线
					searchAllRoutes();
				}

			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public final void activate(LocationSource.OnLocationChangedListener listener) {
		locationListener = listener;
	}

	/**
	 * 停止定位
	 */
	@Override
	public final void deactivate() {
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
		// Both are checked because they are assigned inside try blocks in onCreate that may have
		// stopped early.
		if (mapView != null) {
			mapView.c();
		}
		if (null != locationClient) {
			locationClient.c();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.b(outState);
	}

	/**
	 * 添加标记覆盖物
	 */
	private void addMarkers(Context context, AMap aMap) {
		if (aMap != null) {
			// Draws the marker layout once into a bitmap and uses that bitmap as the icon for
			// every entry.
			View view = View.inflate(context, R.layout.view_marker, null);
			ImageView markerImg = (ImageView) view
					.findViewById(R.id.img_marker);
			markerImg.setImageResource(R.drawable.map_taxrunmap_icon);
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// The inflated view is never attached, so it is measured and laid out here before
			// buildDrawingCache renders it.
			view.measure(w, h);
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			view.layout(0, 0, width, height);
			view.buildDrawingCache();
			Bitmap bitmap = view.getDrawingCache();
			for (int i = 0; i < taxRunList.size(); i++) {
				// Coordinates are held as strings and parsed here; a non-numeric value throws
				// NumberFormatException.
				LatLng latLng = new LatLng(Double.parseDouble(taxRunList.get(i).getLatitude()), Double.parseDouble(taxRunList.get(i).getLongitude()));
				MarkerOptions options = new MarkerOptions();
				//标记中保存办税点的json数据
				options.b = gson.toJson(taxRunList.get(i));
				MarkerOptions positionedOptions = options.position(latLng);
				positionedOptions.f = false;
				markerOptions = positionedOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
				Marker marker = aMap.addMarker(markerOptions);
				com.amap.api.maps.model.a.a_2 animation = new com.amap.api.maps.model.a.b_2();
				animation.b();
				marker.a(animation);
				marker.l();
				// The marker is saved on its bean so that the nearest-point button and the list
				// dialog can select it later.
				CommonBean bean = taxRunList.get(i);
				bean.setMarker(marker);
				taxRunList.set(i, bean);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				// Logs a moduleOut record under the intent's "key" extra before closing, as
				// onBackPressed does.
				RecordManager.getInstance(this).addRecord("moduleOut",
						getIntent().getStringExtra("key"), "");
				finish();
				break;
			//定位刷新
			case R.id.img_refresh_location:
				// Deselects the current marker, then recentres on the last stored fix.
				if (selectedMarker != null) {
					selectedMarker.i();
				}
				aMap.a(CameraUpdateFactory.a(new LatLng(location.getLatitude(), location.getLongitude())));
				break;
			//增加地图大小
			case R.id.lin_add_map:
				// Steps up by one only while the value is below 20, so 19 goes to 20 and then
				// stops.
				if (aMap.a().b < 20) {
					aMap.a(CameraUpdateFactory.a(aMap.a().b + 1));
				}
				break;
			//减小地图大小
			case R.id.lin_low_map:
				// Steps down by one only while the value is above 3, so 3 is the lowest reached.
				if (aMap.a().b > 3) {
					aMap.a(CameraUpdateFactory.a(aMap.a().b - 1));
				}
				break;
			//刷新定位
			case R.id.lin_refresh:
				if (selectedMarker != null) {
					selectedMarker.i();
				}
				// Does nothing until a fix has arrived.
				if (location == null) {
					break;
				}
				aMap.a(CameraUpdateFactory.a(new LatLng(location.getLatitude(), location.getLongitude())));
				break;
			// 详情
			case R.id.lin_detail:
				Toast.makeText(this, "详情", Toast.LENGTH_SHORT).show();
				break;
			//导航
			case R.id.lin_navigation:
				// startPoint comes from a fix that passes the m check; endPoint comes from route
				// completion or a list choice.
				if (startPoint != null && endPoint != null) {
					new NavigationDialog(this, startPoint, endPoint).show();
				}
				break;
			//最近办税点
			case R.id.rel_n_park:
				// Uses selectedLat and selectedLng, which stay 0.0 until routes finish or a row is
				// picked.
				aMap.a(CameraUpdateFactory.a(new LatLng(selectedLat, selectedLng)));
				//显示marker标记
				Marker cMarker = taxRunList.get(selectedIndex).getMarker();
				// The previous marker is cleared only when a different marker is about to be
				// chosen.
				if (selectedMarker != null && cMarker != null && selectedMarker != cMarker)
					selectedMarker.i();
				if (cMarker != null) {
					cMarker.h();
					selectedMarker = cMarker;
				}
				break;
			//更多办税点
			case R.id.tv_more_park:
				// A new dialog and adapter are built on each press, using the live taxRunList and
				// the current location text.
				bottomDialog = new PhotoPickerDialog(this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
				//显示动画
				bottomDialog.animationRes = R.style.BottomToTopAnim;
				bottomDialog.show2();
				//办税点列表
				parkListView = (ListView) bottomDialog.contentView.findViewById(R.id.lv_list);
				//当前位置
				bottomLocationText = (TextView) bottomDialog.contentView.findViewById(R.id.tv_lv_location);
				// Appending "" turns the CharSequence into a String.
				bottomLocationText.setText(locationText.getText() + "");
				parkAdapter = new TaxRunMapActivity.ParkListAdapter(this, taxRunList);
				parkListView.setAdapter(parkAdapter);
				parkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public final void onItemClick(AdapterView<?> parent, View view,
												  int position, long id) {
						// The row becomes selectedIndex, so the nearest-point button later returns
						// to this entry.
						selectedIndex = position;
						//显示marker标记
						Marker cMarker = taxRunList.get(selectedIndex).getMarker();
						if (selectedMarker != null && cMarker != null && selectedMarker != cMarker)
							selectedMarker.i();
						bottomDialog.dismiss();
						double latitude = Double.parseDouble(taxRunList.get(position).getLatitude());
						double longitude = Double.parseDouble(taxRunList.get(position).getLongitude());
						selectedLat = latitude;
						selectedLng = longitude;
						aMap.a(CameraUpdateFactory.a(new LatLng(selectedLat, selectedLng)));
						// Two decimals are shown, so a distance of 2.346 displays as "2.35km".
						DecimalFormat df = new DecimalFormat("0.00");
						String distance = df.format(taxRunList.get(position).getDistance());
						distanceText.setText(distance + "km");
						mapNameText.setText(taxRunList.get(position).getName());
						mapDetailText.setText("联系电话:" + taxRunList.get(position).getTel());

						// endPoint now targets this entry, so the navigation button routes here.
						endPoint = new NavPoint(latitude, longitude, taxRunList.get(position).getAddress());
						if (cMarker != null) {
							cMarker.h();
							selectedMarker = cMarker;
						}


					}
				});
				break;
		}

	}

	/**
	 * 计算路线
	 */
	@Override
	public final void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		//搜索成功
		{
			// Only code 1000 with a non-empty result.b updates a distance; the sort and the
			// counter below run on every callback.
			if (errorCode == 1000 && result != null && result.b != null
					&& result.b.size() > 0) {
				driveRouteResult = result;
				String target = String.valueOf(
						result.b.get(0).g);
				result.b.get(0);
				// The FromAndTo taken from the result is compared by reference with the one
				// searchAllRoutes saved on each bean.
				RouteSearch.FromAndTo item = result.c.a;
				for (int i = 0; i < taxRunList.size(); i++) {
					if (item == taxRunList.get(i).getFromAndTo()) {
						double taxRunDistance = Double.parseDouble(target);
						// The value is divided by 1000 before storing, so a target of 2350 becomes
						// 2.35.
						taxRunList.get(i).setDistance(taxRunDistance / 1000);
					}
				}
			}
			// Re-sorts the whole list on each callback, so indexes such as selectedIndex refer to
			// the newest order.
			ObjectUtils.sortByFields(taxRunList, new String[]{"distance"});
			routeCompleteCount++;
			// The panel is filled once, when callbacks equal entries; with 5 entries, the fifth
			// callback shows index 0. An entry whose route failed keeps its earlier distance.
			if (routeCompleteCount == taxRunList.size()) {
				parkLayout.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("0.00");
				String distance = df.format(taxRunList.get(0).getDistance());
				distanceText.setText(distance + "km");
				numberText.setText(taxRunList.size() + "个");
				moreParkText.setText("查看附近" + taxRunList.size() + "个办税点");
				mapNameText.setText(taxRunList.get(0).getName());
				mapDetailText.setText("联系电话:" + taxRunList.get(0).getTel());
				endPoint = new NavPoint(Double.parseDouble(taxRunList.get(0).getLatitude()),
						Double.parseDouble(taxRunList.get(0).getLongitude())
						, taxRunList.get(0).getAddress());

				selectedLat = Double.parseDouble(taxRunList.get(0).getLatitude());
				selectedLng = Double.parseDouble(taxRunList.get(0).getLongitude());
			}


		}

	}

	@Override
	public final View a(Marker marker) {
		// Builds a new view on each call and fills it from the CommonBean that Gson parses out of
		// marker.c().
		View view = getLayoutInflater().inflate(R.layout.layout_taxrunmap, null);
		TextView addressText = (TextView) view.findViewById(R.id.tv_address);
		TextView contentText = (TextView) view.findViewById(R.id.tv_content);
		TextView nameView = (TextView) view.findViewById(R.id.tv_name);
		Button btnDetail = (Button) view.findViewById(R.id.btn_detail);
		String id = marker.c();
		final CommonBean bean = gson.fromJson(id, new
				TypeToken<CommonBean>() {
				}.getType());
		nameView.setText("名称:" + bean.getName());
		addressText.setText("地址:" + bean.getAddress());
		contentText.setText("联系电话:" + bean.getTel());
		/**
		 * 点击跳转到详情页
		 */
		btnDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				//数据构建类
				DetailListBuilder build = DetailListBuilder.getInstance();
				// The detail rows come from DetailListBuilder with 1 as the first argument and are
				// sent together with the bean itself.
				bundle.putSerializable("listbean", (Serializable) build.buildDetails(1, bean));
				Intent intent = new Intent(TaxRunMapActivity.this, CommonMapDetailActivity.class);
				intent.putExtra("commonbean", bean);
				intent.putExtras(bundle);
				intent.putExtra("title", "详情");
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public final boolean onMarkerClick(Marker marker) {
		// A marker whose c() is null or empty is not selected; false is returned in every case.
		if (marker.c() != null && !"".equals(marker.c())) {
			selectedMarker = marker;
			marker.h();
		}
		return false;
	}

	/**
	 * 地图触摸事件
	 */
	@Override
	public final void onTouch(MotionEvent event) {
		float curX = event.getX();
		float curY = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				moved = false;
				downX = curX;
				downY = curY;
				break;
			// Movement is judged only from the down and up positions.
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				// A release counts as a drag only when both the x and y offsets exceed 8; 20
				// across and 3 down is still a tap.
				float within = 8;
				if (Math.abs(curX - downX) > within
						&& Math.abs(curY - downY) > within) {
					moved = true;
				}
				// A tap clears the selected marker when its j() returns true.
				if (!moved) {
					if (aMap != null) {
						if (selectedMarker != null && selectedMarker.j()) {
							selectedMarker.i();
						}
					}
				}
				break;

			default:
				break;
		}

	}

	/**
	 * 搜索路线
	 */
	private void searchAllRoutes() {
		// Sends one driving query per entry from the last fix; each result is handled in
		// onDriveRouteSearched.
		if (taxRunList != null && taxRunList.size() > 0) {
			for (int i = 0; i < taxRunList.size(); i++) {
				LatLonPoint fromPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
				LatLonPoint toPoint = new LatLonPoint(Double.valueOf(taxRunList.get(i).getLatitude()),
						Double.valueOf(taxRunList.get(i).getLongitude()));
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
				RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
				routeSearch.a(query);
				//保存起终点，用于在结果回调中匹配办税点
				taxRunList.get(i).setFromAndTo(fromAndTo);
			}
		} else {
			// An empty list sets firstLocate back to true, so the next usable fix repeats markers
			// and routes.
			firstLocate = true;
		}

	}

	@Override
	public void onPostHandle(int type, Object t, int status, String message) {
		super.onPostHandle(type, t, status, message);
		// Only success codes parse the reply; a failure for type 100040 shows a toast.
		if (AppNavigator.isSuccessCode(status)) {
			Gson gson = new Gson();
			//获取办税点列表
			if (type == 100040) {
				ApiResponse apiResponse = (ApiResponse) t;
				JSONObject obj = (JSONObject) apiResponse.data;
				try {
					JSONArray allPark = obj.getJSONArray("allTaxRun");
					// Replaces the list created in onCreate. Markers and routes use it only if it
					// arrives before the first usable fix.
					taxRunList = gson.fromJson(allPark.toString(), new
							TypeToken<List<CommonBean>>() {
							}.getType());
					for (int i = 0; i < taxRunList.size(); i++) {
						taxRunList.get(i).setLatitude(taxRunList.get(i).getLatitude());
						taxRunList.get(i).setLongitude(taxRunList.get(i).getLongitude());
						// Each entry's coordinates are parsed here, so a non-numeric value throws
						// before the listeners below are attached.
						parkLatLng = new LatLng(Double.parseDouble(taxRunList.get(i).getLatitude()),
								Double.parseDouble(taxRunList.get(i).getLongitude()));

					}
					// The navigation and more-points views respond only after the list has loaded.
					navigationLayout.setOnClickListener(clickListener);
					moreParkText.setOnClickListener(clickListener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {

			if (type == 100040) {
				Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 自定义列表适配器
	 */
	final class ParkListAdapter extends BaseAdapter {

		private Context context;
		/**
		 * Holds the same list object it was given, so a re-sort of taxRunList while the dialog is
		 * open changes the rows.
		 */
		private List<CommonBean> parks;

		public ParkListAdapter(Context context2, List<CommonBean> list) {
			context = context2;
			parks = list;
		}

		@Override
		public final int getCount() {
			return parks.size();
		}

		@Override
		public final Object getItem(int position) {

			// getItem and getItemId both return the position itself.
			return position;
		}

		@Override
		public final long getItemId(int position) {

			return position;
		}

		@Override
		public final View getView(final int position, View convertView,
								   ViewGroup parent) {
			ViewHolder2 holder2;
			// Rows are recycled, and their child views are looked up once and kept in a
			// ViewHolder2 tag.
			if (convertView == null) {
				holder2 = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_location_detail,
						null);
				holder2.nameText = (TextView) convertView.findViewById(R.id.tv_park_name);
				holder2.detailText = (TextView) convertView.findViewById(R.id.tv_park_detail);
				holder2.distanceText = (TextView) convertView.findViewById(R.id.tv_park_distance);
				holder2.navigateLayout = (LinearLayout) convertView.findViewById(R.id.lin_navigation);
				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
			DecimalFormat df = new DecimalFormat("0.00");
			String distance = df.format(parks.get(position).getDistance());
			holder2.distanceText.setText(distance + "km");
			holder2.nameText.setText(parks.get(position).getName());
			holder2.detailText.setText("联系电话:" + parks.get(position).getTel());
			// The listener is replaced on each bind, so a recycled row navigates to the entry at
			// its current position.
			holder2.navigateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					// The destination is built from this row, while the check below reads the
					// activity's startPoint and endPoint fields.
					NavPoint endpoint = new NavPoint(Double.parseDouble(parks.get(position).getLatitude()), Double.parseDouble(parks.get(position).getLongitude()), parks.get(position).getAddress());
					if (startPoint != null && endPoint != null) {
						new NavigationDialog(context, startPoint, endpoint).show();
					}
				}
			});
			return convertView;

		}

		final class ViewHolder2 {
			TextView nameText;
			TextView detailText;
			TextView distanceText;
			LinearLayout navigateLayout;
		}
	}

	@Override
	public void onBackPressed() {
		// Logs the same moduleOut record as the back button before the default back handling.
		RecordManager.getInstance(this).addRecord("moduleOut",
				getIntent().getStringExtra("key"), "");
		super.onBackPressed();
	}
}
