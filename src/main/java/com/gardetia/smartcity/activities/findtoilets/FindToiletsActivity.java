/*
 * Shows nearby public toilets on an AMap map, with a summary panel for one toilet and a bottom
 * list of all of them. onCreate requests the toilet list (action 100041) and starts location, and
 * onPostHandle fills toilets from the response. The first usable location fix adds one marker per
 * toilet and queues one driving route search per toilet from the current position. Each route
 * result writes a distance onto the toilet whose stored FromAndTo is the same object, then
 * re-sorts the list; once every search has answered, the panel shows toilets.get(0). If the list
 * is still empty at that first fix, planRoutes re-arms firstLocate so a later fix tries again.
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
import android.view.View.MeasureSpec;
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
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.common.ImageDetailActivity;
import com.gardetia.smartcity.activities.newpark.NavPoint;
import com.gardetia.smartcity.activities.newpark.NavigationDialog;
import com.gardetia.smartcity.activities.newpark.ObjectUtils;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener and map interfaces itself; onCreate passes this instance to the location
 * client, the route search and the map, so the a(...) and b(...) overrides below are called by
 * them.
 */
public class FindToiletsActivity extends BaseActivity implements View.OnClickListener,
		AMapLocationListener, AMap.d_2, AMap.m_2,
		AMap.n, LocationSource, OnRouteSearchListener {

	private ImageView locationButton;
	private LinearLayout addMapButton;
	private LinearLayout lowMapButton;
	private TextView titleText;
	private TextView moreParkButton;
	private TextView locationTextView;
	private TextView distanceText;
	private TextView mapNameText;
	private TextView mapDetailText;
	private TextView numberText;
	private TextView nameText;
	private RelativeLayout nearParkLayout;
	private RelativeLayout parkLayout;
	private RelativeLayout backLayout;
	private LinearLayout navigationLayout;
	private LinearLayout refreshLayout;
	private ApiRequest requestClient;
	private View.OnClickListener clickListener;
	private Gson gson;
	/**
	 * Shared list read by markers, route matching, the bottom list and the summary panel; each
	 * entry also carries its Marker and route FromAndTo once those are made.
	 */
	private List<CommonBean> toilets;
	private ImageLoader imageLoader;
	private RouteSearch routeSearch;
	private AMapLocation currentLocation;
	/**
	 * Marker last chosen by a marker tap, a list pick or the panel click; the touch handler and
	 * the refresh buttons call i() on it.
	 */
	private Marker selectedMarker;
	private double latitude;
    private double longitude;
    private String address;
    /**
     * Set from each usable location fix; every navigation dialog needs both it and toPoint to be
     * non-null.
     */
    private NavPoint fromPoint;
    /**
     * Destination for navigation: toilets.get(0) once all routes have answered, or the toilet
     * picked in the bottom list.
     */
    private NavPoint toPoint;
    private PhotoPickerDialog bottomDialog;
    private ListView listView;
    private TextView locationText;
    private ToiletListAdapter toiletAdapter;
    private int parkLayoutHeight;
    //地图相关
    private AMap aMap;
	private MapView mapView;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private LocationSource.OnLocationChangedListener locationListener = null;
	/**
	 * Gates the marker and route setup in the location callback so it runs on one fix only, unless
	 * planRoutes sets it back.
	 */
	private boolean firstLocate = true;
	private LatLng startLatLng = null;
	private LatLng lastLatLng = null;

	private float touchDownX;// 触屏时x坐标
	private float touchDownY;// 触屏时y坐标
	private Marker lastMarker;
	/**
	 * Static, so shared across instances; rebuilt for each toilet in addMarkers.
	 */
	private static MarkerOptions markerOptions;
	private DriveRouteResult routeResult;
	/**
	 * Row last picked in the bottom list; 0 until then, which after the route sort is the toilet
	 * shown in the panel.
	 */
	private int selectedIndex = 0;
	/**
	 * Coordinates the rel_n_park click builds its camera update from; filled from toilets.get(0)
	 * after all routes answer, then from list picks.
	 */
	private double selectedLatitude;
	private double selectedLongitude;
	/**
	 * Number of route results received, success or not; compared with toilets.size() in the route
	 * callback.
	 */
	private int routeCount;

	/**
	 * 触摸事件是否点击了infowindow以外的事件
	 */
	private boolean moved;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findtiolets);
		// Responses to this client come back through onPostHandle with the action id used in the
		// request below.
		requestClient = new ApiRequest(this, mHandler);
		clickListener = this;
		// Any exception in this setup is only printed, and onCreate goes on to the map and
		// location setup.
		try {
			gson = new Gson();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			toilets = new ArrayList<CommonBean>();
			routeSearch = new RouteSearch(this);
			locationButton = (ImageView) findViewById(R.id.img_refresh_location);
			addMapButton = (LinearLayout) findViewById(R.id.lin_add_map);
			lowMapButton = (LinearLayout) findViewById(R.id.lin_low_map);
			titleText = (TextView) findViewById(R.id.text_title);
			moreParkButton = (TextView) findViewById(R.id.tv_more_park);
			locationTextView = (TextView) findViewById(R.id.tv_location);
			distanceText = (TextView) findViewById(R.id.tv_distance);
			mapNameText = (TextView) findViewById(R.id.tv_map_name);
			mapDetailText = (TextView) findViewById(R.id.tv_map_detail);
			numberText = (TextView) findViewById(R.id.tv_number);
			nameText = (TextView) findViewById(R.id.tv_name);
			navigationLayout = (LinearLayout) findViewById(R.id.lin_navigation);
			refreshLayout = (LinearLayout) findViewById(R.id.lin_refresh);
			nearParkLayout = (RelativeLayout) findViewById(R.id.rel_n_park);
			parkLayout = (RelativeLayout) findViewById(R.id.rel_park);
			backLayout = (RelativeLayout) findViewById(R.id.btn_left);
			mapView = (MapView) findViewById(R.id.mapView);
			locationButton.setOnClickListener(this);
			addMapButton.setOnClickListener(this);
			lowMapButton.setOnClickListener(this);
			routeSearch.a(this);
			refreshLayout.setOnClickListener(this);
			nearParkLayout.setOnClickListener(this);
			backLayout.setOnClickListener(this);
			// Measuring with UNSPECIFIED specs gives the panel's natural height before it has been
			// laid out.
			int w = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			int h = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			parkLayout.measure(w, h);
			parkLayoutHeight = parkLayout.getMeasuredHeight();
			String title = getIntent().getStringExtra("title");
			titleText.setText(title);
			nameText.setText("公厕");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mapView.a(savedInstanceState);
		// The response for action 100041 arrives in onPostHandle; markers and routes wait for the
		// first usable location fix, so the list must be loaded by then to show up.
		Map<String, String> params = new HashMap<String, String>();
		params.put("latitude", "32.124");
		params.put("longitude", "180.234");
		params.put("distType", "1");
		requestClient.request(100041, params);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.d().a(false);
		aMap.d().b(false);
		// Registers this as the LocationSource; the a(OnLocationChangedListener) and a() overrides
		// store and clear the listener that the location callback passes fixes to.
		aMap.a((LocationSource) this);
		aMap.d().a();
		aMap.d().b();

		aMap.b();
		aMap.c();

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.a = BitmapDescriptorFactory.a();
		// Color.argb with alpha 0 makes both of these style colours fully transparent.
		myLocationStyle.e = Color.argb(0, 0, 0, 0);

		myLocationStyle.d = Color.argb(0, 0, 0, 0);
		aMap.a(myLocationStyle);// 设置定位蓝点的Style

		try {
			// This activity is handed to the client as its AMapLocationListener, so
			// a(AMapLocation) below is where its results arrive.
			locationClient = new AMapLocationClient(getApplicationContext());

			locationClient.a((AMapLocationListener) this);
			locationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式
			locationOption.f = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
			locationOption.a(1000L);
			locationOption.e = true;
			locationOption.b();
			locationOption.d = false;
			locationOption.b = 50000L;
			locationOption.e = true;
			locationOption.j = true;
			locationOption.c = false;
			locationClient.a(locationOption);
			locationClient.a();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The activity is passed to the map as each of the three AMap interfaces it implements,
		// which is how the a(Marker), a(MotionEvent) and b(Marker) overrides get called.
		aMap.a((AMap.n) this);
		aMap.a((AMap.d_2) this);
		aMap.a((AMap.m_2) this);
	}
	
	
	/**
     * 定位回调函数
     */
	@Override
	public final void a(AMapLocation aMapLocation) {
		// A null location is ignored; any non-null one is kept as currentLocation, which the
		// refresh buttons and planRoutes read.
		if (aMapLocation != null) {
			currentLocation = aMapLocation;
			locationButton.setVisibility(View.VISIBLE);
			// Only locations passing this check update the coordinates, address and fromPoint.
			if (aMapLocation.m == 0) {
				latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                // Coordinates are also published app-wide as strings by concatenation, e.g. 31.5
                // becomes "31.5".
                IpApplication.getInstance().latitude = latitude + "";
                IpApplication.getInstance().longitude = longitude + "";
                // Three location strings joined with no separator; shown in the header and used as
                // the navigation start label.
                address = aMapLocation.b+aMapLocation.c+aMapLocation.j;
                fromPoint = new NavPoint(latitude, longitude, address);
                locationTextView.setText(address);
				// 设置当前地图显示为当前位置
				if (firstLocate) {
					// Runs once per armed fix: markers come from toilets as loaded at this moment,
					// and planRoutes either queues searches, leaving firstLocate false, or sets it
					// back to true if the list is empty.
					aMap.a(CameraUpdateFactory.a(16f));
					aMap.a(CameraUpdateFactory.a(new LatLng(latitude, longitude)));
					// Passes the fix to the listener the map supplied through
					// a(OnLocationChangedListener).
					locationListener.a(aMapLocation);
					addMarkers(FindToiletsActivity.this, aMap);// 添加图标
					firstLocate = false;
					planRoutes();
				}
			}
		}
	}

	@Override
	public final void a(LocationSource.OnLocationChangedListener listener) {
		// Stores the listener the map hands over; it must be set before the first armed fix, which
		// calls it.
		locationListener = listener;
	}

	@Override
	public final void a() {
		locationListener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each lifecycle step here and below is passed on to mapView.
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
		if (null != mapView) {
			mapView.c();
		}
		if (locationClient != null) {
			locationClient.c();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.b(outState);
	}

	/**
	 * 给所有的公厕添加对应的marker
	 * 
	 * @param activity
	 * @param aMap
	 */
	private void addMarkers(Context activity, AMap aMap) {
		if (aMap != null) {
			// One marker bitmap is made by laying out view_marker offscreen: measure with
			// UNSPECIFIED, lay out at the measured size, then take its drawing cache; the same
			// Bitmap is reused for every toilet.
			final View view = View
					.inflate(activity, R.layout.view_marker, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.img_marker);
			imageView.setImageResource(R.drawable.map_toilet_icon);
			view.measure(MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.buildDrawingCache();
			Bitmap bm = view.getDrawingCache();
			// Latitude and longitude are strings on CommonBean and are parsed here;
			// Double.parseDouble throws NumberFormatException on non-numeric text.
			for (int i = 0; i < toilets.size(); i++) {
				LatLng latLng = new LatLng(Double.parseDouble(toilets.get(i)
						.getLatitude()), Double.parseDouble(toilets.get(i)
						.getLongitude()));
				markerOptions = new MarkerOptions();
				// The whole toilet is stored on the options as JSON; a(Marker) later rebuilds a
				// CommonBean from the marker's string with Gson, and b(Marker) acts only on
				// markers whose string is non-empty.
				markerOptions.b=gson.toJson(toilets.get(i));
				markerOptions = markerOptions.a(latLng);
				markerOptions.f = false;
				markerOptions = markerOptions.a(BitmapDescriptorFactory.a(bm));
				lastMarker = aMap.a(markerOptions);
				com.amap.api.maps.model.a.a_2 animation = new com.amap.api.maps.model.a.b_2();
				animation.b();
				lastMarker.a(animation);
				lastMarker.l();
				// The new marker is written back onto its toilet so list picks and the panel click
				// can reach it by index.
				CommonBean records = toilets.get(i);
				records.setMarker(lastMarker);
				toilets.set(i, records);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left: {
			// Records a moduleOut entry with the intent's key before finishing, as onBackPressed
			// also does.
			RecordManager.getInstance(FindToiletsActivity.this)
					.addRecord("moduleOut",
							getIntent().getStringExtra("key"), "");
			this.finish();
		}
			break;
		case R.id.img_refresh_location:
			if (selectedMarker != null) {
				selectedMarker.i();
			}
			// Builds a camera update from currentLocation's coordinates; lin_refresh below does
			// the same.
			aMap.a(CameraUpdateFactory.a(new LatLng(currentLocation
					.getLatitude(), currentLocation.getLongitude())));
			break;
		case R.id.lin_low_map:
			// Steps aMap.a().b down by one only while it is above 3; e.g. 5 goes to 4, then 3, and
			// at 3 the button does nothing.
			if (aMap.a().b > 3F) {
				aMap.a(CameraUpdateFactory.a(aMap.a().b - 1));
			}
			break;
		case R.id.lin_add_map:
			// Steps it up by one only while below 20, so 19 goes to 20 and then stops.
			if (aMap.a().b < 20) {
				aMap.a(CameraUpdateFactory.a(aMap.a().b + 1));
			}
			break;
		case R.id.lin_navigation:
			// The listener for this view is attached only in onPostHandle, and the dialog opens
			// only after a usable fix and a route result or list pick.
			if (fromPoint != null && toPoint != null) {
				NavigationDialog navigationDialog = new NavigationDialog(FindToiletsActivity.this, fromPoint, toPoint);
				navigationDialog.show();
			}
			break;
		case R.id.lin_refresh:
			if (selectedMarker != null) {
				selectedMarker.i();
			}
			aMap.a(CameraUpdateFactory.a(new LatLng(currentLocation
					.getLatitude(), currentLocation.getLongitude())));
			break;
		case R.id.rel_n_park: {
			// Returns to the toilet at selectedIndex: the previous selectedMarker gets i() only if
			// it is a different marker, then the new one gets h() and becomes selectedMarker.
			aMap.a(CameraUpdateFactory.a(new LatLng(
					selectedLatitude, selectedLongitude)));
			Marker marker = toilets.get(selectedIndex).getMarker();
			if (selectedMarker != null && marker != null
					&& selectedMarker != marker) {
				selectedMarker.i();
			}
			if (marker != null) {
				marker.h();
				selectedMarker = marker;
			}
		}
			break;
		case R.id.tv_more_park:
			// Each tap builds a new bottom dialog and adapter over the shared toilets list, whose
			// rows follow the order left by the last sort.
			bottomDialog = new PhotoPickerDialog(
					FindToiletsActivity.this, R.style.BottomViewTheme_Transparent,
					R.layout.bottom_view);
			bottomDialog.animationRes = R.style.BottomToTopAnim;
		    bottomDialog.show2();
			listView = (ListView) bottomDialog.contentView.findViewById(R.id.lv_list);
			locationText = (TextView) bottomDialog.contentView.findViewById(R.id.tv_lv_location);
			locationText.setText(locationTextView.getText() + "");
			toiletAdapter = new ToiletListAdapter(FindToiletsActivity.this, toilets);
			listView.setAdapter(toiletAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public final void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					// A list pick makes that toilet the selection: panel texts, toPoint and
					// selectedLatitude/Longitude all move to it, so a later rel_n_park click
					// returns here.
					selectedIndex = position;
					Marker marker = toilets.get(
							selectedIndex).getMarker();
					if (selectedMarker != null && marker != null
							&& selectedMarker != marker) {
						selectedMarker.i();
					}
					bottomDialog.dismiss();
					double lat = Double.parseDouble(toilets
							.get(position).getLatitude());
					double lon = Double.parseDouble(toilets
							.get(position).getLongitude());
					selectedLatitude = lat;
					selectedLongitude = lon;
					aMap.a(CameraUpdateFactory.a(new LatLng(
							selectedLatitude, selectedLongitude)));
					// Two fixed decimals; e.g. a distance of 1.236 shows as "1.24km".
					DecimalFormat df = new DecimalFormat("0.00");
					String dis = df.format(toilets
							.get(position).getDistance());
					distanceText.setText(dis + "km");
					mapNameText.setText(toilets.get(position)
							.getName());
					mapDetailText.setText("开放时间:" + toilets.get(position)
							.getOpenTime() + "");
					toPoint = new NavPoint(
							lat,
							lon,
							toilets.get(position)
									.getAddress());
					if (marker != null) {
						marker.h();
						selectedMarker = marker;
					}
				}
			});
			break;
		}
	}

	@Override
	public final void a(DriveRouteResult result, int rCode) {
		// Only code 1000 with a non-empty result updates a distance; every other result still
		// reaches the sort and the count below.
		if (rCode == 1000) {
			if (result != null && result.b != null
					&& result.b.size() > 0) {
				routeResult = result;
				// Reads g from the first entry of result.b as text, parsed back into a double
				// further down.
				String distance = result.b.get(0).g
						+ "";
				result.b.get(0);
				RouteSearch.FromAndTo fromAndTo = result.c.a;
				// The result is matched by reference to the FromAndTo stored in planRoutes, so
				// only the toilet whose query produced it is updated; the value is divided by 1000
				// and shown with a km suffix, e.g. 2350 becomes 2.35.
				for (int i = 0; i < toilets.size(); i++) {
					if (fromAndTo == toilets.get(i).getFromAndTo()) {
						double distances = Double.parseDouble(distance);
						toilets.get(i).setDistance(distances/1000);
					}
				}
			}
		}
			// Re-sorts the shared list on its distance field after every result, so list positions
			// can shift as results arrive.
			ObjectUtils.sortByFields(toilets, new String[]{"distance"});
			// Every result is counted, failed ones too. The summary panel is filled once the count
			// equals the number of toilets, meaning every query has come back.
			routeCount++;
			if(routeCount==toilets.size()){
				// After the last result the panel shows toilets.get(0), and toPoint and
				// selectedLatitude/Longitude are set to that same toilet.
				parkLayout.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat("0.00");
				String dis = df.format(toilets.get(0).getDistance());
				distanceText.setText(dis + "km");
				numberText.setText(toilets.size() + "个");
				moreParkButton.setText("查看附近" + toilets.size() + "个公厕");
				mapNameText.setText(toilets
						.get(0).getName());
				mapDetailText.setText("开放时间:"
						+ toilets.get(0)
								.getOpenTime() + "");
				toPoint = new NavPoint(Double.parseDouble(toilets.get(0)
						.getLatitude()), Double.parseDouble(toilets.get(0)
						.getLongitude()), toilets.get(0).getAddress());
				selectedLatitude = Double.parseDouble(toilets.get(0)
						.getLatitude());
				selectedLongitude = Double.parseDouble(toilets
						.get(0).getLongitude());
			}
	}

	/**
	 * Builds a fresh view for the given marker from layout_toilet, filled from the CommonBean
	 * parsed out of the marker's string; the picture grid and detail button are wired on each
	 * call.
	 */
	@Override
	public final View a(Marker marker) {
		final View view = getLayoutInflater().inflate(
				R.layout.layout_toilet, null);
		MyGridView gridView = (MyGridView) view
				.findViewById(R.id.gv_pic);
		TextView nameTextView = (TextView) view
				.findViewById(R.id.tv_address);
		TextView yearTextView = (TextView) view
				.findViewById(R.id.tv_content);
		TextView feeTextView = (TextView) view
				.findViewById(R.id.tv_feelevel);
		Button detailButton = (Button) view
				.findViewById(R.id.btn_detail);
		Type type = new TypeToken<CommonBean>() {
		}.getType();
		// Pairs with the JSON stored on the marker options in addMarkers.
		final CommonBean bean = gson.fromJson(marker.c(), type);
		gridView.setAdapter(new PicGridAdapter(FindToiletsActivity.this, bean.getImage()));
		nameTextView.setText("名称:" + bean.getName());
		yearTextView.setText("地址:" + bean.getAddress());
		feeTextView.setText("收费标准:" + bean.getCharge());
		detailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View arg0) {
				// Opens navigation to the current fromPoint and toPoint, only when both are set.
				if (fromPoint != null && toPoint != null) {
					NavigationDialog navigationDialog = new NavigationDialog(FindToiletsActivity.this, fromPoint, toPoint);
					navigationDialog.show();
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(
						FindToiletsActivity.this,
						ImageDetailActivity.class);
				// All of this toilet's image URLs are passed, whichever cell was tapped;
				// overridePendingTransition(0, 0) turns off the transition animation.
				intent.putStringArrayListExtra("img_pic", (ArrayList<String>) bean.getImage());
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		return view;
	}

	/**
	 * Tells a tap from a drag on the map: the press point is stored, and on release the offsets
	 * from it decide.
	 */
	@Override
	public final void a(MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		// 按下屏幕
		case MotionEvent.ACTION_DOWN:
			moved = false;
			touchDownX = motionEvent.getX();
			touchDownY = motionEvent.getY();
			break;
		// 移动
		case MotionEvent.ACTION_MOVE:
			break;
		// 离开屏幕
		case MotionEvent.ACTION_UP:
			float touchUpX = motionEvent.getX() - touchDownX;
			float touchUpY = motionEvent.getY() - touchDownY;
			// Counts as moved only if both offsets exceed 8 px; e.g. dx 20 and dy 3 still counts
			// as a tap.
			if (Math.abs(touchUpX) > 8 && Math.abs(touchUpY) > 8) {
				moved = true;
			}
			// On a tap, the selected marker gets i() when its j() check is true.
			if (!moved) {
				if (null != aMap && selectedMarker != null) {
					if (selectedMarker.j()) {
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
	 * Only markers carrying a non-empty string become selectedMarker; the method returns false in
	 * every case.
	 */
	@Override
	public final boolean b(Marker marker) {
		if (marker.c() != null && !"".equals(marker.c())) {
			selectedMarker = marker;
			marker.h();
		}
		return false;
	}

	/**
	 * 多个任务同时查询
	 */
	private void planRoutes() {
		// Queues one drive query per toilet, all starting at currentLocation, so routeCount in the
		// result callback reaches toilets.size() only when all have answered.
		if (toilets != null && toilets.size() > 0) {
			for (int i = 0; i < toilets.size(); i++) {
				LatLonPoint fromPoint = new LatLonPoint(
						currentLocation.getLatitude(),
						currentLocation.getLongitude());
				LatLonPoint toPoint = new LatLonPoint(Double.valueOf(toilets
						.get(i).getLatitude()), Double.valueOf(toilets.get(i)
						.getLongitude()));
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
				RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(
						fromAndTo, 0, null,
						null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
				routeSearch.a(driveRouteQuery);
				// The same FromAndTo object is kept on the toilet so the result callback can match
				// by reference.
				toilets.get(i).setFromAndTo(fromAndTo);
			}
		}else{
			// With no toilets yet, re-arms the first-fix branch so the next usable fix adds
			// markers and queues routes again.
			firstLocate = true;
		}
	}
	
	/**
	 * 接口请求处理的方法
	 * 
	 * @param action
	 * @param rspData
	 * @param code
	 * @param msg
	 */
	@Override
	public void onPostHandle(int action, Object rspData, int code,
			String msg) {
		super.onPostHandle(action, rspData, code, msg);
		// Action 100041 is the toilet list request sent in onCreate; on a failure code for it a
		// short toast is shown instead.
		if (AppNavigator.isSuccessCode(code)) {
			Gson gson = new Gson();
			if (action == 100041) {
				JSONObject resultObject = (JSONObject) ((ApiResponse) rspData).data;
				try {
					JSONArray jsonArray = resultObject.getJSONArray("allWc");
					Type type = new TypeToken<List<CommonBean>>() {
					}.getType();
					// Replaces the toilets list with a new one parsed from the allWc array; the
					// empty list made in onCreate is dropped.
					toilets = gson.fromJson(jsonArray.toString(), type);
					// After this loop lastLatLng holds the coordinates of the last toilet in the
					// response.
					for (int i = 0; i < toilets.size(); i++) {
						toilets.get(i).setLatitude(
								toilets.get(i).getLatitude());
						toilets.get(i).setLongitude(
								toilets.get(i).getLongitude());
						lastLatLng = new LatLng(Double.parseDouble(toilets
								.get(i).getLatitude()), Double
								.parseDouble(toilets.get(i).getLongitude()));
					}
					// These listeners are attached only after a successful parse, so the
					// navigation and more-list controls do nothing before the list has loaded.
					navigationLayout.setOnClickListener(clickListener);
					moreParkButton.setOnClickListener(clickListener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		} else {
			if (action == 100041) {
				Toast.makeText(FindToiletsActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 列表适配器
	 *
	 */
	final class ToiletListAdapter extends BaseAdapter{

		private Context context;
		/**
		 * The same list object as the activity's toilets at the time the adapter is built in
		 * onClick, so it sees later sorts of that list.
		 */
		private List<CommonBean> toilets;
		
		public ToiletListAdapter(Context context, List<CommonBean> toilets){
			this.context = context;
			this.toilets = toilets;
		}
		
		@Override
		public final int getCount() {
			return toilets.size();
		}

		@Override
		public final Object getItem(int arg0) {
			// Returns the position itself, not the CommonBean.
			return arg0;
		}

		@Override
		public final long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup arg2) {
			View view = null;
			ToiletListHolder holder = null;
			// Rows are recycled through the holder tag; only new views inflate
			// item_location_detail.
			if(convertView==null){
				holder = new ToiletListHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);
				holder.title = (TextView) view.findViewById(R.id.tv_park_name);
				holder.detail = (TextView) view.findViewById(R.id.tv_park_detail);
				holder.distance = (TextView) view.findViewById(R.id.tv_park_distance);
				holder.navigationLayout = (LinearLayout) view.findViewById(R.id.lin_navigation);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ToiletListHolder) view.getTag();
			}
			DecimalFormat df = new DecimalFormat("0.00");
			String dis = df.format(toilets.get(position).getDistance());
			holder.distance.setText(dis + "km");
			holder.title.setText(toilets.get(position).getName());
			holder.detail.setText("开放时间:"+toilets.get(position).getOpenTime());
			// The listener is set again on every bind so a recycled row acts on its current
			// position.
			holder.navigationLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public final void onClick(View arg0) {
					NavPoint toPoint = new NavPoint(Double.parseDouble(toilets.get(position)
							.getLatitude()), Double.parseDouble(toilets.get(position)
							.getLongitude()), toilets.get(position).getAddress());
					// Shows the dialog only when the activity's fromPoint and toPoint are both
					// set; the point passed is this row's own toilet.
					if (fromPoint != null && FindToiletsActivity.this.toPoint != null) {
						NavigationDialog navigationDialog = new NavigationDialog(context, fromPoint, toPoint);
						navigationDialog.show();
					}
				}
			});
			return view;
		}
	
		/**
		 * 适配器缓存类
		 *
		 */
		final class ToiletListHolder{
			TextView title;
			TextView detail;
			LinearLayout navigationLayout;
			TextView distance;
		}
	}

	
	/**
	 * 适配器
	 * 
	 */
	final class PicGridAdapter extends BaseAdapter {

		private Context context;
		private List<String> pictures;

		public PicGridAdapter(Context context, List<String> pictureList) {
			this.context = context;
			this.pictures = pictureList;
		}

		@Override
		public final int getCount() {
			return pictures.size();
		}

		@Override
		public final Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public final long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View view = null;
			PicHolder holder = null;
			if (convertView == null) {
				holder = new PicHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_pic,
						null);
				holder.picture = (ImageView) view.findViewById(R.id.img_pic);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PicHolder) view.getTag();
			}
			// Null or empty URLs are not handed to the image loader.
			if (pictures.get(position) != null
					&& !pictures.get(position).equals("")) {
				// load_default covers loading, failure and empty URIs; RGB_565 uses 2 bytes per
				// pixel instead of 4, and images are cached in memory and on disk.
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				builder.showImageOnLoading(R.drawable.load_default);
				builder.showImageOnFail(R.drawable.load_default);
				builder.showImageForEmptyUri(R.drawable.load_default);
				builder.cacheInMemory(true);
				builder.cacheOnDisk(true);
				DisplayImageOptions options = builder
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
				imageLoader.displayImage(pictures.get(position),
						holder.picture, options);
			}
			return view;
		}

		/**
		 * 缓存类
		 * 
		 */
		final class PicHolder {
			ImageView picture;
		}

	}

	@Override
	public void onBackPressed() {
		// Writes the same moduleOut record as the title back button before the default back
		// handling.
		RecordManager.getInstance(FindToiletsActivity.this)
				.addRecord("moduleOut", getIntent().getStringExtra("key"), "");
		super.onBackPressed();
	}
}
