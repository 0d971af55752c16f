/*
 * Shows nearby parking lots on a map: onCreate asks the backend for the park list (action 100037)
 * and starts location updates, and onPostHandle stores the reply in parkList. The first usable
 * location fix adds one marker per park and sends one driving-route query per park.
 * onDriveRouteSearched writes each route's length onto its park and, once every park has a result,
 * fills the bottom panel and sets endPoint and the target coordinates. Clicks, list picks, marker
 * taps and map touches then move the camera, switch the selected marker or open navigation, all
 * through fields shared across these callbacks.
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.utils.AppNavigator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own listener for clicks, location fixes, map callbacks, the location source
 * and route search, so every callback reads and writes the same fields below.
 */
public class ParkingActivity extends BaseActivity
        implements View.OnClickListener, AMapLocationListener,
        AMap.d_2, AMap.m_2, AMap.n, LocationSource, RouteSearch.OnRouteSearchListener {
    private static MarkerOptions markerOptions;
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private LocationSource.OnLocationChangedListener locationSource = null;
    /**
     * Stays true until a fix arrives while parkList is non-empty; searchRoutes sets it back to
     * true on an empty list, so the next fix retries placing markers and querying routes.
     */
    private boolean firstLocate = true;
    private LatLng startLatLng = null;
    private LatLng endLatLng = null;
    private ImageView refreshImage;
    private AMapLocation lastLocation;
    private String address;
    private double longitude;
    private double latitude;
    private LinearLayout zoomOutLayout, zoomInLayout;
    private TextView titleView;
    private TextView moreView;
    private View.OnClickListener clickListener;
    /**
     * Set from every successful fix in onLocationChanged; navigation opens only once this and
     * endPoint are both non-null.
     */
    private NavPoint startPoint = null;
    /**
     * Chosen park for navigation: set to the first list element when all route results are in, and
     * replaced when a row is picked in the bottom list.
     */
    private NavPoint endPoint = null;
    private TextView locationView;
    private TextView distanceView;
    private TextView nameView;
    private TextView detailView;
    private TextView underView;
    private LinearLayout navigationButton;
    private RelativeLayout nearbyParkLayout;
    private RelativeLayout parkLayout;
    private RelativeLayout leftButton;
    private LinearLayout detailLayout;
    private PhotoPickerDialog bottomDialog;
    private ListView parkListView;
    private TextView locationTextView;
    private ParkingAdapter parkAdapter;
    private LinearLayout refreshLayout;
    private Marker currentMarker;
    /**
     * 运行时请求后台回调
     */
    private ApiRequest requestHelper;
    /**
     * gson
     */
    private Gson gson;
    /**
     * 附近停车场集合
     */
    private List<CommonBean> parkList;
    /**
     * Touch-down coordinates kept from ACTION_DOWN so ACTION_UP can measure how far the finger
     * travelled.
     */
    private float touchDownX;
    private float touchDownY;
    private boolean moved;
    /**
     * Marker currently raised by marker tap, list pick or the nearby-park button; each of those
     * paths calls i() on the old one before switching, and taps on the bare map or a return to the
     * user's position call i() on it as well.
     */
    private Marker selectedMarker;
    private TextView numberView;
    private RouteSearch routeSearch;
    /**
     * Counts drive-route callbacks of any error code; compared against parkList.size() to detect
     * that every park's query has answered.
     */
    private int routeResultCount;
    /**
     * Position in parkList of the park the nearby-park button jumps to; it starts at 0, matching
     * the park the panel first shows.
     */
    private int selectedIndex = 0;
    private DriveRouteResult driveRouteResult;
    /**
     * Camera target for the nearby-park button, filled when all routes are in and again on each
     * list pick; both stay 0.0 until then.
     */
    private double targetLatitude;
    private double targetLongitude;
    /**
     * Natural height of the park panel, measured once in onCreate with unspecified constraints so
     * it does not depend on the parent's size.
     */
    private int parkLayoutHeight;

    /**
     * Normalises an optional text: null and "" both give "无", any other value, even a single
     * space, comes back unchanged; e.g. an above-ground count of "12" shows as "地上停车位:12", a
     * missing one as "地上停车位:无".
     */
    private static String valueOrNone(String param) {
        if (param == null) {
            return "无";
        } else if ("".equals(param)) {
            return "无";
        }
        return param;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park);

        // Responses to requestHelper.request arrive in onPostHandle with the same action id.
        requestHelper = new ApiRequest(this, mHandler);
        // Kept so onPostHandle can attach this activity as listener to the navigation and
        // more-parks views only after park data has arrived.
        clickListener = this;
        try {
            gson = new Gson();
            parkList = new ArrayList<>();
            routeSearch = new RouteSearch(this);
            refreshImage = (ImageView) findViewById(R.id.img_refresh_location);
            zoomInLayout = (LinearLayout) findViewById(R.id.lin_add_map);
            zoomOutLayout = (LinearLayout) findViewById(R.id.lin_low_map);
            titleView = (TextView) findViewById(R.id.text_title);
            moreView = (TextView) findViewById(R.id.tv_more_park);
            locationView = (TextView) findViewById(R.id.tv_location);
            distanceView = (TextView) findViewById(R.id.tv_distance);
            nameView = (TextView) findViewById(R.id.tv_map_name);
            detailView = (TextView) findViewById(R.id.tv_map_detail);
            underView = (TextView) findViewById(R.id.tv_map_under);
            numberView = (TextView) findViewById(R.id.tv_number);
            detailLayout = (LinearLayout) findViewById(R.id.lin_detail);
            navigationButton = (LinearLayout) findViewById(R.id.lin_navigation);
            refreshLayout = (LinearLayout) findViewById(R.id.lin_refresh);
            nearbyParkLayout = (RelativeLayout) findViewById(R.id.rel_n_park);
            parkLayout = (RelativeLayout) findViewById(R.id.rel_park);
            leftButton = (RelativeLayout) findViewById(R.id.btn_left);
            mapView = (MapView) findViewById(R.id.mapView);
            refreshImage.setOnClickListener(this);
            zoomInLayout.setOnClickListener(this);
            zoomOutLayout.setOnClickListener(this);
            routeSearch.setRouteSearchListener(this);
            refreshLayout.setOnClickListener(this);
            nearbyParkLayout.setOnClickListener(this);
            leftButton.setOnClickListener(this);
            detailLayout.setOnClickListener(this);

            // A zero size with UNSPECIFIED mode lets the panel measure to its content size before
            // it has been laid out.
            int width = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            parkLayout.measure(width, height);

            parkLayoutHeight = parkLayout.getMeasuredHeight();

            // Title comes from the launching intent's "title" extra; a missing extra gives null.
            titleView.setText(getIntent().getStringExtra("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //必须要写
        mapView.a(savedInstanceState);
        // Empty parameter map: action 100037 is sent with no arguments, and its result lands in
        // onPostHandle.
        HashMap<String, String> postSoapDataMap = new HashMap<>();
        requestHelper.request(100037, postSoapDataMap);
        //初始化
        // 初始化地图
        try {
            // Only fetched when still null, so a second run of this block keeps the same map
            // object.
            if (aMap == null) {
                aMap = mapView.getMap();
            }
            // 自定义系统定位蓝点
            aMap.d().a(false);
            aMap.d().b(false);
            aMap.setLocationSource(this);
            aMap.d().a();
            aMap.d().b();
            aMap.b();
            aMap.c();
            MyLocationStyle myLocationStyle;
            myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            // Both colours are argb(0,0,0,0), fully transparent.
            myLocationStyle.a = BitmapDescriptorFactory.a();
            myLocationStyle.e = Color.argb(0, 0, 0, 0);
            myLocationStyle.d = Color.argb(0, 0, 0, 0);
            aMap.setMyLocationStyle(myLocationStyle);// 将自定义的 myLocationStyle 对象添加到地图上
            // 初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            // 设置定位回调监听
            locationClient.setLocationListener(this);

            //初始化AMapLocationClientOption对象
            locationOption = new AMapLocationClientOption();
            // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            locationOption.f = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
            locationOption.a(1000L);
            locationOption.e = true;
            locationOption.b();
            locationOption.d = false;
            locationOption.b = 50000;
            // e is assigned true a second time here; the value is the same as two lines above.
            locationOption.e = true;
            locationOption.j = true;
            locationOption.c = false;
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.a();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each cast selects the overload of a that matches one of the map callback interfaces this
        // activity implements, registering it once per interface.
        aMap.a((AMap.n) this);
        aMap.a((AMap.d_2) this);
        aMap.a((AMap.m_2) this);
    }

    @Override
    public final void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            lastLocation = aMapLocation;
            refreshImage.setVisibility(View.VISIBLE);
            if (aMapLocation.m == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                // Stored as strings on the application object, e.g. 31.2 becomes "31.2".
                IpApplication.getInstance().latitude = latitude + "";
                IpApplication.getInstance().longitude = longitude + "";

                // Address text is the plain concatenation of b, c and j with no separator.
                address = aMapLocation.b + aMapLocation.c
                        + aMapLocation.j;

                startPoint = new NavPoint(latitude, longitude, address);
                locationView.setText(address);
                // Runs once per successful first fix: centres the camera, reports the fix to the
                // map's location listener, then places markers before route queries so both use
                // the same parkList.
                if (firstLocate) {
                    aMap.a(CameraUpdateFactory.a(16.0F));
                    aMap.a(CameraUpdateFactory.a(new LatLng(latitude,
                            longitude)));
                    // locationSource is the listener handed to activate and is set to null by
                    // deactivate.
                    locationSource.onLocationChanged(aMapLocation);
                    // 标记位置
                    addMarkers(this, aMap);
                    firstLocate = false;
                    searchRoutes();
                }
            }
        }
    }

    @Override
    public final void activate(LocationSource.OnLocationChangedListener listener) {
        this.locationSource = listener;
    }

    @Override
    public final void deactivate() {
        locationSource = null;
    }

    @Override    //必须要写
    public void onResume() {
        super.onResume();
        mapView.a(); //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
    }

    @Override    //必须要写
    public void onPause() {
        super.onPause();
        mapView.b();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
    }

    @Override    //必须要写
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.c();
        if (null != locationClient) {
            locationClient.c();
        }
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
    }

    @Override    //必须要写
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mapView.b(savedInstanceState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (savedInstanceState)，实现地图生命周期管理
    }

    /**
     * 停车场标记
     */
    private void addMarkers(Context context, AMap aMap) {

        if (null != aMap) {
            View markerView = View.inflate(context, R.layout.view_marker, null);
            ImageView markerImg = (ImageView) markerView.findViewById(R.id.img_marker);
            markerImg.setImageResource(R.drawable.map_mark_icon);

            markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // layout must run after measure so the drawing cache has a non-zero size to draw into.
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            markerView.buildDrawingCache();
            Bitmap bitmap = markerView.getDrawingCache();
            for (int i = 0; i < parkList.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(parkList.get(i).getLatitude()),
                        Double.parseDouble(parkList.get(i).getLongitude()));
                MarkerOptions options = new MarkerOptions();
                // 停车场数据以 json 形式保存在标记上
                options.b = gson.toJson(parkList.get(i));
                MarkerOptions positioned = options.position(latLng);
                positioned.f = false;
                markerOptions = positioned.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                currentMarker = aMap.addMarker(markerOptions);

                com.amap.api.maps.model.a.a_2 animation = new com.amap.api.maps.model.a.b_2();
                animation.b();
                currentMarker.a(animation);
                currentMarker.l();
                CommonBean commonBean = parkList.get(i);
                // setMarker on the list element links the bean to its map marker; the later set
                // call puts back that same object.
                commonBean.setMarker(currentMarker);
                parkList.set(i, commonBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch on the clicked view's id; the navigation and more-parks views only reach here
        // after onPostHandle has attached this listener.
        switch (v.getId()) {
            case R.id.lin_add_map:
                // Steps the value read from aMap.a().b by one only while it is below 20, e.g. 19
                // becomes 20 and a further tap at 20 does nothing; the case below mirrors this
                // with a floor of 3.
                if (aMap.a().b < 20) {
                    aMap.a(CameraUpdateFactory.a(aMap.a().b + 1));
                }
                break;
            case R.id.lin_low_map:
                if (aMap.a().b > 3) {
                    aMap.a(CameraUpdateFactory.a(aMap.a().b - 1));
                }
                break;
            case R.id.lin_refresh:
                // Calls i() on the previously selected marker before the camera returns to the
                // user's last fix; unlike the next case, this one does nothing to the camera until
                // a fix exists.
                if (selectedMarker != null) {
                    selectedMarker.i();
                }
                if (lastLocation != null) {
                    aMap.a(CameraUpdateFactory.a(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
                }
                break;
            case R.id.img_refresh_location:
                if (selectedMarker != null) {
                    selectedMarker.i();
                }
                // refreshImage is made visible only in onLocationChanged right after lastLocation
                // is set, so a tap here comes after a fix.
                aMap.a(CameraUpdateFactory.a(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
                break;
            case R.id.rel_n_park:
                // Targets are set only when all route results are in or a row is picked; before
                // that this moves to 0.0, 0.0.
                aMap.a(CameraUpdateFactory.a(new LatLng(targetLatitude, targetLongitude)));
                // Looks up the marker by selectedIndex in parkList's current order; i() is called
                // on the old selection only when it is a different marker, so tapping twice keeps
                // the same one raised.
                Marker marker = parkList.get(selectedIndex).getMarker();
                if (selectedMarker != null) {
                    if (marker != null) {
                        if (selectedMarker != marker) {
                            selectedMarker.i();
                        }
                    }
                }

                if (marker != null) {
                    marker.h();
                    selectedMarker = marker;
                }

                break;
            case R.id.btn_left:
                // Logs leaving the module under the intent's "key" extra before closing;
                // onBackPressed records the same entry.
                RecordManager.getInstance(this).addRecord("moduleOut",
                        this.getIntent().getStringExtra("key"), "");
                this.finish();
                break;
            case R.id.tv_more_park:
                // A fresh dialog and adapter are built on each tap; the adapter wraps parkList
                // itself, so it shows the list in its current order with the distances set so far.
                bottomDialog = new PhotoPickerDialog(this, R.style.BottomViewTheme_Transparent,
                        R.layout.bottom_view);
                bottomDialog.animationRes = R.style.BottomToTopAnim;
                bottomDialog.show2();

                parkListView = (ListView) bottomDialog.contentView.findViewById(R.id.lv_list);
                locationTextView = (TextView) bottomDialog.contentView.findViewById(R.id.tv_lv_location);
                // Appending "" turns the CharSequence into a String copy of the location text.
                locationTextView.setText(locationView.getText() + "");
                parkAdapter = new ParkingAdapter(this, parkList);
                parkListView.setAdapter(parkAdapter);

                parkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Remembers the pick so the nearby-park button later jumps to this same
                        // park.
                        selectedIndex = position;
                        Marker marker = parkList.get(selectedIndex).getMarker();
                        if (selectedMarker != null) {
                            if (marker != null) {
                                if (selectedMarker != marker) {
                                    selectedMarker.i();
                                }
                            }
                        }
                        bottomDialog.dismiss();

                        double lat = Double.parseDouble(parkList.get(position).getLatitude());
                        double lng = Double.parseDouble(parkList.get(position).getLongitude());

                        targetLatitude = lat;
                        targetLongitude = lng;
                        aMap.a(CameraUpdateFactory.a(new LatLng(targetLatitude, targetLongitude)));

                        // Distances are kilometres with two decimals, e.g. 1.5 is shown as
                        // "1.50km".
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String distance = decimalFormat.format(parkList.get(position).getDistance());
                        distanceView.setText(distance + "km");
                        nameView.setText(parkList.get(position).getName());
                        detailView.setText("地上停车位:" + valueOrNone(parkList.get(position).getAboveSpace()));
                        underView.setText("地下停车位:" + valueOrNone(parkList.get(position).getUnderSpace()));

                        // Replaces the navigation destination with the picked park; startPoint is
                        // left as the last location fix.
                        endPoint = new NavPoint(lat, lng, parkList.get(position).getAddress());

                        if (marker != null) {
                            marker.h();
                            selectedMarker = marker;
                        }

                    }
                });
                break;
            case R.id.lin_navigation:
                if (startPoint != null && endPoint != null) {
                    new NavigationDialog(ParkingActivity.this, startPoint, endPoint).show();
                }
                break;
            case R.id.lin_detail:
                Toast.makeText(this, "详情", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        // Only results with code 1000 update a distance, but every result is counted toward
        // routeResultCount.
        if (errorCode == 1000) {
            if (null != driveRouteResult) {
                if (driveRouteResult != null && driveRouteResult.b != null
                        && driveRouteResult.b.size() > 0) {
                    this.driveRouteResult = driveRouteResult;
                    String dis = driveRouteResult.b.get(0).g
                            + "";
                    // The returned element is not used.
                    driveRouteResult.b.get(0);
                    RouteSearch.FromAndTo fromAndTo = driveRouteResult.c.a;
                    for (int i = 0; i < parkList.size(); i++) {
                        if (fromAndTo == parkList.get(i).getFromAndTo()) {
                            parkList.get(i).setDistance(Double.parseDouble(dis) / 1000);
                        }
                    }
                }
            }
        }
            // Runs after every callback, so the list order can change while results are still
            // arriving; the code reads index 0 below only after this call.
            ObjectUtils.sortByFields(parkList, new String[]{"distance"});
            routeResultCount++;
            // The panel is filled only once the count of results equals the number of
            // parks, and then it shows the nearest park.
            if (routeResultCount == parkList.size()) {
                // Before the last result arrives the panel keeps the visibility it has in the
                // layout.
                parkLayout.setVisibility(View.VISIBLE);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String distance = decimalFormat.format(parkList.get(0).getDistance());
                distanceView.setText(distance + "km");
                numberView.setText(parkList.size() + "个");
                moreView.setText("查看附近" + parkList.size() + "个停车场");
                nameView.setText(parkList.get(0).getName());
                detailView.setText("地上停车位:" + valueOrNone(parkList.get(0).getAboveSpace()));
                underView.setText("地下停车位:" + valueOrNone(parkList.get(0).getUnderSpace()));

                // Coordinates are parsed again from the element read at index 0; a non-numeric
                // string throws NumberFormatException here.
                endPoint = new NavPoint(Double.parseDouble(parkList.get(0).getLatitude()),
                        Double.parseDouble(parkList.get(0).getLongitude()),
                        parkList.get(0).getAddress());

                targetLatitude = Double.parseDouble(parkList.get(0).getLatitude());
                targetLongitude = Double.parseDouble(parkList.get(0).getLongitude());

            }
    }

    @Override
    public final View a(Marker marker) {
        View dcView = getLayoutInflater().inflate(R.layout.layout_park, null);

        TextView nameTextView = (TextView) dcView.findViewById(R.id.tv_name);
        TextView addressTextView = (TextView) dcView.findViewById(R.id.tv_address);
        CommonBean commonBean = gson.fromJson(marker.c(), new TypeToken<CommonBean>() {
        }.getType());
        nameTextView.setText("名称:" + commonBean.getName());
        addressTextView.setText("地址:" + commonBean.getAddress());
        return dcView;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        if (marker.c() != null) {
            if (!"".equals(marker.c())) {
                selectedMarker = marker;
                marker.h();
            }
        }
        return false;
    }

    /**
     * 调动模式touch事件
     */
    @Override
    public final void onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on every touch-down so a previous drag does not carry over.
                moved = false;
                touchDownX = x;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float dX = x - touchDownX;
                float dY = y - touchDownY;
                if (Math.abs(dX) > 8 &&
                        Math.abs(dY) > 8) {
                    moved = true;
                }
                if (moved) {
                } else {
                    if (null != aMap) {
                        if (null != selectedMarker) {
                            if (selectedMarker.j()) {
                                selectedMarker.i();

                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 计算当前位置到各停车场的驾车路线，无停车场数据时等待下次定位
     */
    private void searchRoutes() {
        // Issues one asynchronous driving query per park from the last location fix; each answer
        // comes back in onDriveRouteSearched.
        if (parkList != null && parkList.size() > 0) {
            for (int i = 0; i < parkList.size(); i++) {
                LatLonPoint fromPoint = new LatLonPoint(lastLocation.getLatitude(),
                        lastLocation.getLongitude());
                LatLonPoint toPoint = new LatLonPoint(Double.valueOf(parkList.get(i).getLatitude()),
                        Double.valueOf(parkList.get(i).getLongitude()));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
                RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
                        0, null, null, "");
                routeSearch.a(driveRouteQuery);
                // The same FromAndTo object sent in the query is stored on the park;
                // onDriveRouteSearched matches results to parks by comparing against it with ==.
                parkList.get(i).setFromAndTo(fromAndTo);
            }
        } else {
            // With no park data yet, the next location fix runs the first-fix path again, markers
            // and route queries included.
            firstLocate = true;
        }
    }

    @Override
    public void onPostHandle(int actionId, Object result, int status, String msg) {
        super.onPostHandle(actionId, result, status, msg);
        if (AppNavigator.isSuccessCode(status)) {
            JSONObject object;
            new Gson();
            switch (actionId) {
                case 100037:
                    object = (JSONObject) ((ApiResponse) result).data;
                    try {

                        JSONArray array = object.getJSONArray("allParking");
                        // parkList now points to a new list, so markers and FromAndTo objects set
                        // on the beans of any earlier list are not carried over.
                        parkList = gson.fromJson(array.toString(),
                                new TypeToken<List<CommonBean>>() {
                                }.getType());
                        for (int i = 0; i<parkList.size();i++) {
                            parkList.get(i).setLatitude(parkList.get(i).getLatitude());
                            parkList.get(i).setLongitude(parkList.get(i).getLongitude());
                            // endLatLng is overwritten on every pass and ends as the last park's
                            // position; an empty array leaves it unchanged. Non-numeric
                            // coordinates throw NumberFormatException, which the JSONException
                            // handler does not catch.
                            endLatLng = new LatLng(Double.parseDouble(parkList.get(i).getLatitude()),
                                    Double.parseDouble(parkList.get(i).getLongitude()));
                        }
                        // The navigation and more-parks views only respond once park data has
                        // loaded successfully.
                        navigationButton.setOnClickListener(clickListener);
                        moreView.setOnClickListener(clickListener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (actionId == 100037) {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        RecordManager.getInstance(this).addRecord("moduleOut",
                this.getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }

    /**
     * List adapter for the bottom dialog, reading the same list object it is given, so changes to
     * that list show on the next getView.
     */
    final class ParkingAdapter extends BaseAdapter {

        private List<CommonBean> parks;
        private Context context;

        public ParkingAdapter(Context context, List<CommonBean> list) {
            this.context = context;
            this.parks = list;
        }

        @Override
        public final int getCount() {
            return parks.size();
        }

        @Override
        public final Object getItem(int position) {
            // Returns the position as an Integer, not the CommonBean at that position.
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_park_detail, null);

                holder.nameView = (TextView) convertView.findViewById(R.id.tv_park_name);

                holder.detailView = (TextView) convertView.findViewById(R.id.tv_park_detail);

                holder.distanceView = (TextView) convertView.findViewById(R.id.tv_park_distance);

                holder.navigationLayout = (LinearLayout) convertView.findViewById(R.id.lin_navigation);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder2) convertView.getTag();
            }

            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String distance = decimalFormat.format(parks.get(position).getDistance());
            holder.distanceView.setText(distance + "km");
            holder.nameView.setText(parks.get(position).getName());
            holder.detailView.setText("地上停车位:" + valueOrNone(parks.get(position).getAboveSpace()));
            holder.navigationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The row's own park becomes the destination, but the dialog still opens only
                    // when the activity's startPoint and endPoint are both set.
                    NavPoint parkPoint = new NavPoint(Double.parseDouble(parks.get(position).getLatitude()),
                            Double.parseDouble(parks.get(position).getLongitude()),
                            parks.get(position).getAddress());
                    if (startPoint != null && endPoint != null) {
                        new NavigationDialog(context, startPoint, parkPoint).show();
                    }
                }
            });

            return convertView;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        final class ViewHolder2 {
            TextView nameView;
            TextView detailView;
            TextView distanceView;
            LinearLayout navigationLayout;
        }
    }
}
