/*
 * Shows nearby free Wi-Fi spots on an AMap map around the user's current position. onCreate sets
 * up the map and starts the location client. The first successful location fix moves the camera
 * and sends request 100098 with the coordinates. onPostHandle turns the "allWifiLocation" array
 * into CommonBean objects, filters them by the chosen radius into nearbyList, fills the info panel
 * from the first entry and adds one marker per entry. Marker clicks, list picks, panel taps and
 * plain map taps all share selectedMarker, swapping its icon between plain and selected.
 * startPoint and endPoint feed NavigationDialog.
 */
package com.gardetia.smartcity.activities.indoorwifi;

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
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.newpark.NavPoint;
import com.gardetia.smartcity.activities.newpark.NavigationDialog;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.views.wheelview.LoopView;
import com.gardetia.smartcity.views.wheelview.WheelSelectListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three AMap listener types plus LocationSource, so the same instance receives location
 * fixes, map touches, marker clicks and the view built for a marker.
 */
public class InDoorWifiActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, AMap.d_2, AMap.m_2, AMap.n, LocationSource {

    private AMap aMap;
    private ImageView refreshButton;
    private LinearLayout addMapLayout;
    private LinearLayout lowMapLayout;
    private TextView titleText;
    private MapView mapView;
    private TextView addressText;
    private String address;
    private double latitude;
    private double longitude;

    /**
     * Sends the request and receives it back through onPostHandle, using the request number 100098
     * to match the two.
     */
    private ApiRequest presenter;
    /**
     * Holds this activity so that listeners attached in onPostHandle route every click into
     * onClick.
     */
    private View.OnClickListener clickListener;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private LocationSource.OnLocationChangedListener locationListener = null;
    /**
     * The latest location callback, stored even when its m field is nonzero; the recentre buttons
     * move the camera to it.
     */
    private AMapLocation location;
    /**
     * True until the first fix whose m is 0; that fix alone moves the camera and triggers the
     * Wi-Fi request.
     */
    private boolean firstLocate = true;
    private Gson gson;
    private ImageLoader imageLoader;
    //地点信息部分
    private TextView distanceText;
    private TextView mapNameText;
    private TextView mapDetailText;
    private TextView numberText;
    private TextView nameText;
    private LinearLayout navigationLayout;
    private LinearLayout refreshLayout;
    private RelativeLayout nParkLayout;
    private RelativeLayout parkLayout;
    private RelativeLayout leftButton;
    private LinearLayout rangeLayout;
    private ListView listView;
    private TextView unitText;
    private TextView rangeText;
    private TextView listMoreText;
    private LinearLayout listMoreLayout;
    private LinearLayout noDataLayout;
    private ImageView imgView;
    private TextView listLocationText;
    /**
     * Static, so it is shared across instances of this activity and keeps only the options of the
     * marker added last.
     */
    private static MarkerOptions markerOptions;
    private Marker currentMarker;
    private WifiListAdapter adapter;
    /**
     * Replaced by the parsed server list in onPostHandle; each bean later carries its own Marker
     * through setMarker.
     */
    private List<CommonBean> locationList;
    /**
     * Holds the same bean objects as locationList, not copies, so markers attached afterwards in
     * addMarkers are visible through it as well.
     */
    private List<CommonBean> nearbyList;
    /**
     * The one marker currently drawn with the selected icon, or null; every selection path resets
     * the previous marker to the plain icon before replacing it.
     */
    private Marker selectedMarker;
    private PhotoPickerDialog bottomDialog;
    //导航
    private NavPoint startPoint = null;
    private NavPoint endPoint = null;
    /**
     * Row position from the last list pick; the rel_n_park click reads locationList at this index.
     */
    private int selectedIndex = 0;
    /**
     * Destination coordinates for the rel_n_park recentre, set from the first bean on load and
     * from each list pick.
     */
    private double destLatitude;
    private double destLongitude;
    //地图上按下的屏幕坐标
    private float downX;
    private float downY;
    /**
     * Set only on ACTION_UP when the finger travelled far enough; it separates a drag from a tap.
     */
    private boolean moved;
    private List<String> rangeItems;
    /**
     * Radius in kilometres as text, taken from rangeItems and passed to filterByRange.
     */
    private String selectedRange = "";

    /**
     * Builds the screen, configures the map and the location client, and registers the map
     * listeners. It sends no request itself; the data load waits for the first successful fix in
     * onLocationChanged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indoorwifi);
        presenter = new ApiRequest(this, mHandler);
        clickListener = this;
        gson = new Gson();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        locationList = new ArrayList<>();
        nearbyList = new ArrayList<>();
        rangeItems = new ArrayList<>();

        refreshButton = (ImageView) findViewById(R.id.img_refresh_location);
        addMapLayout = (LinearLayout) findViewById(R.id.lin_add_map);
        lowMapLayout = (LinearLayout) findViewById(R.id.lin_low_map);
        titleText = (TextView) findViewById(R.id.text_title);
        addressText = (TextView) findViewById(R.id.tv_location);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        mapNameText = (TextView) findViewById(R.id.tv_map_name);
        mapDetailText = (TextView) findViewById(R.id.tv_map_detail);
        numberText = (TextView) findViewById(R.id.tv_number);
        nameText = (TextView) findViewById(R.id.tv_name);
        navigationLayout = (LinearLayout) findViewById(R.id.lin_navigation);
        refreshLayout = (LinearLayout) findViewById(R.id.lin_refresh);
        nParkLayout = (RelativeLayout) findViewById(R.id.rel_n_park);
        parkLayout = (RelativeLayout) findViewById(R.id.rel_park);
        leftButton = (RelativeLayout) findViewById(R.id.btn_left);
        mapView = (MapView) findViewById(R.id.mapView);
        imgView = (ImageView) findViewById(R.id.img_view);
        unitText = (TextView) findViewById(R.id.tv_unit);
        rangeText = (TextView) findViewById(R.id.tv_range);
        listMoreText = (TextView) findViewById(R.id.tv_list_more);
        listMoreLayout = (LinearLayout) findViewById(R.id.lin_list_more);
        rangeLayout = (LinearLayout) findViewById(R.id.lin_range);
        noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);
        refreshButton.setOnClickListener(this);
        addMapLayout.setOnClickListener(this);
        lowMapLayout.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        nParkLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        // Measures parkLayout at its natural size with no width or height limit.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        parkLayout.measure(w, h);
        titleText.setText(getIntent().getStringExtra("title"));
        nameText.setText("免费WIFI");
        // Radius choices are 1 to 5 km; the first item is the default filter used both here and
        // after loading.
        rangeItems.add("1");
        rangeItems.add("2");
        rangeItems.add("3");
        rangeItems.add("4");
        rangeItems.add("5");
        selectedRange = rangeItems.get(0);
        rangeText.setText(selectedRange);
        mapView.a(savedInstanceState);
        // The map and location setup runs inside a try, so any exception there is only printed and
        // onCreate goes on to register the listeners.
        try {
            if (aMap == null) {
                aMap = mapView.getMap();
            }
            aMap.d().a(false);
            aMap.d().b(false);
            aMap.setLocationSource(this);
            aMap.d().a();
            aMap.d().b();
            aMap.b();
            aMap.c();
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.a = BitmapDescriptorFactory.a();
            myLocationStyle.e = Color.argb(0, 0, 0, 0);
            myLocationStyle.d = Color.argb(0, 0, 0, 0);
            aMap.setMyLocationStyle(myLocationStyle);
            //初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            locationClient.setLocationListener(this);
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式
            locationOption.f = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
            locationOption.a(1000L);
            locationOption.e = true;
            locationOption.b();
            locationOption.d = true;
            locationOption.b = 50000L;
            locationOption.e = true;
            locationOption.j = true;
            locationOption.c = false;
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The casts pick which overload of a receives this; the activity implements all three
        // listener types, so a call without a cast could not be resolved.
        aMap.a((AMap.n) this);
        aMap.a((AMap.d_2) this);
        aMap.a((AMap.m_2) this);
    }

    /**
     * Rebuilds nearbyList from locationList with the beans whose distance is strictly below the
     * radius times 1000. It then shows either the count or the no-data state. An empty string
     * leaves both the list and the views unchanged. Example: "3" gives 3000, so a bean at 2500 is
     * kept and one at 3000 is dropped.
     */
    private void filterByRange(String distance) {
        if (!"".equals(distance)) {
            int nearbyCount;
            int count = locationList.size();
            nearbyList.clear();
            for (int i = 0; i < count; i++) {
                // The threshold is parsed again for each bean; a text value that is not a number
                // throws NumberFormatException here.
                if (locationList.get(i).getDistance() < Double.parseDouble(distance) * 1000) {
                    nearbyList.add(locationList.get(i));
                }
            }
            nearbyCount = nearbyList.size();
            if (nearbyCount > 0) {
                nParkLayout.setVisibility(View.VISIBLE);
                unitText.setVisibility(View.VISIBLE);
                // The "more" link appears only when at least two spots fall inside the radius.
                if (nearbyCount > 1) {
                    listMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    listMoreLayout.setVisibility(View.GONE);
                }
                noDataLayout.setVisibility(View.GONE);
                numberText.setText(String.valueOf(nearbyCount));
                numberText.setTextColor(Color.parseColor("#0084ec"));
            } else {
                //显示暂无信息，前面三个控件均隐藏
                noDataLayout.setVisibility(View.VISIBLE);
                // The count text switches to a placeholder in grey instead of a number.
                nParkLayout.setVisibility(View.GONE);
                unitText.setVisibility(View.GONE);
                listMoreLayout.setVisibility(View.GONE);
                numberText.setText("暂无");
                numberText.setTextColor(Color.parseColor("#333333"));
            }
        }
    }


    /**
     * Handles each location callback. Every non-null callback is stored and shows the recentre
     * button. Callbacks whose m is 0 also update the coordinates, the shared IpApplication
     * strings, startPoint and the address label.
     */
    @Override
    public final void onLocationChanged(AMapLocation amapLocation) {
        double amapLat;
        double amapLng;
        if (null != amapLocation) {
            location = amapLocation;
            refreshButton.setVisibility(View.VISIBLE);
            if (amapLocation.m == 0) {
                //定位成功回调信息，设置相关消息
                amapLat = amapLocation.getLatitude();//获取纬度
                amapLng = amapLocation.getLongitude();//获取经度
                latitude = amapLat;
                longitude = amapLng;
                // Stored as strings on the application object so other screens can read the last
                // position.
                IpApplication.getInstance().latitude = "" + amapLat;
                IpApplication.getInstance().longitude = "" + amapLng;
                // Three fields of the location are joined with no separator to form the address.
                address = amapLocation.b + amapLocation.c + amapLocation.j;
                startPoint = new NavPoint(amapLat, amapLng, address);
                addressText.setText(address + "附近");
                if (firstLocate) {
                    //设置中心点和地图放大级别
                    aMap.a(CameraUpdateFactory.a(16f));
                    aMap.a(CameraUpdateFactory.a(new LatLng(amapLat, amapLng)));
                    // locationListener is the one passed to activate; the map sets it when it uses
                    // this activity as its location source.
                    locationListener.onLocationChanged(amapLocation);
                    firstLocate = false;
                    // Request parameters are the fix coordinates plus distType "1"; the reply
                    // arrives in onPostHandle as request 100098.
                    Map params = new HashMap<>();
                    params.put("latitude", amapLat);
                    params.put("longitude", amapLng);
                    params.put("distType", "1");
                    presenter.request(100098, params);
                }
            }
        }
    }

    /**
     * The map hands over its listener here and clears it in deactivate; onLocationChanged uses it
     * only for the first successful fix.
     */
    @Override
    public final void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
    }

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

    /**
     * locationClient stays null if the try in onCreate failed before it was built, hence the null
     * check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.c();
        }
        if (locationClient != null) {
            locationClient.c();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存地图当前的状态
        mapView.b(outState);
    }

    /**
     * Adds one marker for each bean in locationList and links each bean to its marker. Returns at
     * once when no map is given.
     */
    private void addMarkers(Context context, AMap aMap) {
        if (aMap == null) {
            return;
        }
        //将view铺设成marker所要展示的样子
        View view = View.inflate(context, R.layout.view_marker, null);
        // The marker view is measured, laid out and rendered to a bitmap once, and that bitmap is
        // shared by every marker added below.
        ImageView imageView = (ImageView) view.findViewById(R.id.img_marker);
        imageView.setImageResource(R.drawable.map_wifi_icon);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        for (int i = 0; i < locationList.size(); i++) {
            // Latitude and longitude arrive as strings and are parsed here; a value that is not a
            // number throws and stops adding the rest.
            LatLng latLng = new LatLng(Double.parseDouble(locationList.get(i).getLatitude()), Double.parseDouble(locationList.get(i).getLongitude()));
            MarkerOptions options = new MarkerOptions();
            //marker的相关信息需保存
            options.b = gson.toJson(locationList.get(i));
            MarkerOptions positionedOptions = options.position(latLng);
            positionedOptions.f = false;
            markerOptions = positionedOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            currentMarker = aMap.addMarker(markerOptions);
            //设置marker动画
            com.amap.api.maps.model.a.a_2 animation = new com.amap.api.maps.model.a.b_2();
            animation.b();
            currentMarker.a(animation);
            currentMarker.l();
            //建立marker的信息关联
            CommonBean commonBean = locationList.get(i);
            // setMarker changes the bean object itself, so the set call stores the same reference
            // back and nearbyList sees the marker too.
            commonBean.setMarker(currentMarker);
            locationList.set(i, commonBean);
        }
    }

    /**
     * Dispatches every click routed here. Only the buttons registered in onCreate work before data
     * loads; the navigation, list, range and view-toggle buttons get this listener only after a
     * successful load in onPostHandle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Logs a "moduleOut" record with the intent's "key" extra before closing, as
                // onBackPressed does, so both ways out are recorded.
                RecordManager.getInstance(this).addRecord(
                        "moduleOut",
                        getIntent().getStringExtra("key"), "");
                finish();
                break;
            // Toggles the info panel and swaps the toggle image to match, then redraws the
            // selected marker with the selected icon if its j() is true.
            case R.id.img_view:
                if (parkLayout.getVisibility() == View.GONE) {
                    parkLayout.setVisibility(View.VISIBLE);
                    imgView.setBackgroundResource(R.drawable.map_view_gone);
                } else {
                    parkLayout.setVisibility(View.GONE);
                    imgView.setBackgroundResource(R.drawable.map_view_visiable);
                }
                if (selectedMarker != null) {
                    if (selectedMarker.j()) {
                        selectedMarker.h();
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_wifi_icon_selected)));
                    }
                }
                break;
            // This case and lin_refresh do the same thing: drop the selection back to the plain
            // icon and centre on the last stored location, if any.
            case R.id.img_refresh_location:
                if (selectedMarker != null) {
                    selectedMarker.i();
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_wifi_icon)));
                }
                if (location != null) {
                    aMap.a(CameraUpdateFactory.a(new LatLng(location.getLatitude(), location.getLongitude())));
                }
                break;
            case R.id.lin_refresh:
                if (selectedMarker != null) {
                    selectedMarker.i();
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_wifi_icon)));
                }
                if (location != null) {
                    aMap.a(CameraUpdateFactory.a(new LatLng(location.getLatitude(), location.getLongitude())));
                }
                break;
            // Opens the navigation chooser only once both ends exist: startPoint after a good fix,
            // endPoint after the data loads or a row is picked.
            case R.id.lin_navigation:
                if (startPoint != null && endPoint != null) {
                    new NavigationDialog(this, startPoint, endPoint).show();
                }
                break;
            case R.id.lin_low_map:
                // Lowers the value aMap.a().b by 1 only while it is above 3, so from 5 it steps to
                // 4 and then 3 and no lower.
                if (aMap.a().b > 3f) {
                    aMap.a(CameraUpdateFactory.a(aMap.a().b - 1f));
                }
                break;
            case R.id.lin_add_map:
                // Raises the same value by 1 only while it is below 20, so from 18 it reaches 19
                // and then 20.
                if (aMap.a().b < 20f) {
                    aMap.a(CameraUpdateFactory.a(aMap.a().b + 1f));
                }
                break;
            // The layout opens only the spots inside the radius, while the text link below opens
            // the full list.
            case R.id.lin_list_more:
                showListDialog(nearbyList);
                break;
            case R.id.tv_list_more:
                showListDialog(locationList);
                break;
            case R.id.lin_range:
                // Reset to the first item because the wheel always opens at position 0, so
                // confirming without scrolling applies "1".
                selectedRange = rangeItems.get(0);
                bottomDialog = new PhotoPickerDialog(this, R.style.BottomViewTheme_Defalut, R.layout.maplist_bottom_view);
                bottomDialog.animationRes = R.style.BottomToTopAnim;
                bottomDialog.heightRatio = 0.4f;
                bottomDialog.show2();
                LoopView rangeLoopView = (LoopView) bottomDialog.contentView.findViewById(R.id.loopView);
                TextView rangeCancel = (TextView) bottomDialog.contentView.findViewById(R.id.tv_cancel);
                TextView rangeConfirm = (TextView) bottomDialog.contentView.findViewById(R.id.tv_confirm);
                rangeLoopView.setLast("km");
                rangeLoopView.setItems(rangeItems);
                rangeLoopView.setInitPosition(0);
                // Each scroll overwrites selectedRange, so cancelling keeps the old label and
                // filter while selectedRange may already hold the scrolled value.
                rangeLoopView.setListener(new WheelSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        selectedRange = rangeItems.get(position);
                    }
                });
                rangeCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                    }
                });
                // Confirm updates the label and reruns filterByRange with the chosen kilometres.
                rangeConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        rangeText.setText(selectedRange);
                        filterByRange(selectedRange);
                    }
                });
                break;
            // Centres on the stored destination and selects the marker of locationList at
            // selectedIndex. The previous selection is reset to the plain icon, the new marker
            // gets the selected icon, and h() is called on it.
            case R.id.rel_n_park:
                aMap.a(CameraUpdateFactory.a(new LatLng(destLatitude, destLongitude)));
                // The bean's marker is null until addMarkers has run for it, and then the
                // selection part is skipped.
                Marker marker = locationList.get(selectedIndex).getMarker();
                if (selectedMarker != null && marker != null && selectedMarker != marker) {
                    selectedMarker.i();
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_wifi_icon)));
                }
                if (marker != null) {
                    if (selectedMarker != null) {
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_wifi_icon)));
                    }
                    selectedMarker = marker;
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_wifi_icon_selected)));
                    marker.h();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a bottom sheet listing the given beans under the current address text. A row pick
     * moves the camera, fills the info panel, sets endPoint and selects that bean's marker. The
     * list passed in is captured, so positions refer to it and not always to locationList.
     */
    private void showListDialog(final List<CommonBean> list) {
        //底部弹出列表
        bottomDialog = new PhotoPickerDialog(this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
        bottomDialog.animationRes = R.style.BottomToTopAnim;
        bottomDialog.show2();
        listView = (ListView) bottomDialog.contentView.findViewById(R.id.lv_list);
        listLocationText = (TextView) bottomDialog.contentView.findViewById(R.id.tv_lv_location);
        listLocationText.setText(addressText.getText() + "");
        // A new adapter and click listener are built on each opening, so the sheet always shows
        // the list's current contents.
        adapter = new WifiListAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position,
                                          long id) {
                selectedIndex = position;
                Marker marker = list.get(selectedIndex).getMarker();
                // The old marker is reset only when a different marker is about to be selected;
                // picking the selected spot again keeps it as it is.
                if (selectedMarker != null && marker != null && selectedMarker != marker) {
                    selectedMarker.i();
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_wifi_icon)));
                }
                bottomDialog.dismiss();
                double d1 = Double.parseDouble(list.get(position).getLatitude());//获取纬度
                double d2 = Double.parseDouble(list.get(position).getLongitude());//获取经度
                destLatitude = d1;
                destLongitude = d2;
                aMap.a(CameraUpdateFactory.a(new LatLng(destLatitude, destLongitude)));
                DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                // Distance is divided by 1000 and shown with two decimals, so 1234 shows as
                // "1.23km" and 800 as "0.80km".
                String p = decimalFormat.format(list.get(position).getDistance() / 1000.0);
                distanceText.setText(p + "km");
                mapNameText.setText(list.get(position).getName());
                mapDetailText.setText(list.get(position).getRemark());
                // The picked row becomes the navigation destination even when its bean has no
                // marker yet.
                endPoint = new NavPoint(d1, d2, list.get(position).getAddress());
                if (marker != null) {
                    if (selectedMarker != null) {
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_wifi_icon)));
                    }
                    selectedMarker = marker;
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_wifi_icon_selected)));
                    marker.h();
                }
            }
        });
    }

    /**
     * Builds a new view from layout_indoor for a marker, filled with the name and remark of the
     * CommonBean parsed from the marker's c() string.
     */
    @Override
    public final View a(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.layout_indoor, null);
        TextView mName = (TextView) view.findViewById(R.id.tv_name);
        TextView mRemarks = (TextView) view.findViewById(R.id.tv_remarks);
        CommonBean mainBean = (CommonBean) gson.fromJson(marker.c(), new TypeToken<CommonBean>() {
        }.getType());
        mName.setText("名称:" + mainBean.getName());
        mRemarks.setText("范围:" + mainBean.getRemark());
        return view;
    }

    /**
     * Tells a tap from a drag on the map. A tap clears the current selection when that marker's
     * j() is true, by calling i() and restoring the plain icon.
     */
    @Override
    public final void a(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Each new touch clears moved and records where it started.
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float offsetX = x - downX;
                float offsetY = y - downY;
                // Both axes must move more than 8 pixels to count as moved. A release at dx 20, dy
                // 3 still counts as a tap and clears the selection.
                if (Math.abs(offsetX) > 8 && Math.abs(offsetY) > 8) {
                    //手指移动了
                    moved = true;
                }
                if (!moved) {
                    if (aMap != null) {
                        if (selectedMarker != null) {
                            if (selectedMarker.j()) {
                                selectedMarker.i();
                                selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_wifi_icon)));
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Marker click handler. Markers with a null or empty c() string are ignored; any other marker
     * becomes the selected one. It returns false in every case.
     */
    @Override
    public final boolean b(Marker marker) {
        if (marker.c() != null) {
            if (!"".equals(marker.c())) {
                //选中marker处理
                if (selectedMarker != null) {
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_wifi_icon)));
                }
                // The old selection goes back to the plain icon before the new marker takes the
                // selected icon.
                selectedMarker = marker;
                selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerIcon(R.drawable.map_wifi_icon_selected)));
                marker.h();
            }
        }
        return false;
    }

    /**
     * Handles API replies after the base class has handled them. A success for request 100098
     * loads the Wi-Fi list, fills the map and then enables the remaining buttons. A failure of
     * that request only shows a short toast.
     */
    @Override
    public void onPostHandle(int requestType, Object params, int rspState, String wholeRes) {
        super.onPostHandle(requestType, params, rspState, wholeRes);
        if (AppNavigator.isSuccessCode(rspState)) {
            if (requestType == 100098) {
                JSONObject response = (JSONObject) ((ApiResponse) params).data;
                try {
                    // A missing "allWifiLocation" key throws JSONException, which is only printed;
                    // the buttons below then stay without listeners.
                    JSONArray data = response.getJSONArray("allWifiLocation");
                    // Replaces locationList with a new list from Gson; nearbyList is filled again
                    // from it by the filter call below.
                    locationList = (List) gson.fromJson(data.toString(), new TypeToken<List<CommonBean>>() {
                    }.getType());
                    // An empty or null result skips the panel and markers, but the buttons below
                    // are still enabled.
                    if (locationList != null && locationList.size() > 0) {
                        // Always filters with the first radius, which matches the label set in
                        // onCreate.
                        filterByRange(rangeItems.get(0));
                        imgView.setVisibility(View.VISIBLE);
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                        String p = decimalFormat.format(locationList.get(0).getDistance() / 1000.0);
                        distanceText.setText(p + "km");
                        mapNameText.setText(locationList.get(0).getName());
                        mapDetailText.setText(locationList.get(0).getRemark());
                        // The nearest-listed entry, at index 0, is the default destination until
                        // the user picks another row.
                        endPoint = new NavPoint(Double.parseDouble(locationList.get(0).getLatitude()), Double.parseDouble(locationList.get(0).getLongitude()), locationList.get(0).getAddress());
                        destLatitude = Double.parseDouble(locationList.get(0).getLatitude());
                        destLongitude = Double.parseDouble(locationList.get(0).getLongitude());
                        // Markers are added last, after the filter call, and nearbyList's shared
                        // beans still receive them.
                        addMarkers(this, aMap);
                    }
                    navigationLayout.setOnClickListener(clickListener);
                    listMoreLayout.setOnClickListener(clickListener);
                    rangeLayout.setOnClickListener(clickListener);
                    listMoreText.setOnClickListener(clickListener);
                    imgView.setOnClickListener(clickListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Only request 100098 failures are reported here; other failures are left to the base
            // class.
            if (requestType == 100098) {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        RecordManager.getInstance(this).addRecord(
                "moduleOut",
                getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }

    /**
     * 动态创建一个标注
     */
    private View createMarkerIcon(int iconRes) {
        // Inflates a new view_marker view on every call and leaves it unmeasured for
        // BitmapDescriptorFactory.fromView.
        View marker = null;
        View view = View.inflate(this, R.layout.view_marker, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_marker);
        imageView.setImageResource(iconRes);
        marker = view;
        return marker;
    }

    /**
     * Adapter for the bottom sheet list; each row shows a bean's name, remark and distance in km,
     * and has its own navigation button.
     */
    final class WifiListAdapter extends BaseAdapter {
        private Context context;
        private List<CommonBean> items;

        public WifiListAdapter(Context context, List<CommonBean> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Row count equals the size of the list passed in, which is either nearbyList or
         * locationList.
         */
        @Override
        public final int getCount() {
            return items.size();
        }

        /**
         * Returns the position itself rather than the bean; the click handler in showListDialog
         * reads beans from its own list.
         */
        @Override
        public final Object getItem(int i) {
            return i;
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        @Override
        public final View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder2 holder2 = null;
            // Views are recycled through the ViewHolder2 tag, so findViewById runs only for newly
            // inflated rows.
            if (view == null) {
                holder2 = new ViewHolder2();
                view = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);
                holder2.nameView = (TextView) view.findViewById(R.id.tv_park_name);
                holder2.detailView = (TextView) view.findViewById(R.id.tv_park_detail);
                holder2.distanceView = (TextView) view.findViewById(R.id.tv_park_distance);
                holder2.navigationButton = (LinearLayout) view.findViewById(R.id.lin_navigation);
                view.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) view.getTag();
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            String p = decimalFormat.format(items.get(position).getDistance() / 1000.0);
            holder2.distanceView.setText(p + "km");
            holder2.nameView.setText(items.get(position).getName());
            holder2.detailView.setText(items.get(position).getRemark());
            // A new listener is set on every bind so that a recycled row navigates to its current
            // bean.
            holder2.navigationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    NavPoint endPoint1 = new NavPoint(Double.parseDouble(items.get(position).getLatitude()), Double.parseDouble(items.get(position).getLongitude()), items.get(position).getAddress());
                    // Opens only when startPoint and the activity's endPoint field are both set,
                    // and passes this row's point endPoint1 as the destination.
                    if (startPoint != null && endPoint != null) {
                        new NavigationDialog(context, startPoint, endPoint1).show();
                    }
                }
            });
            return view;
        }

        /**
         * Caches the four row views so that rebinding a recycled row skips the lookups.
         */
        final class ViewHolder2 {
            TextView nameView;
            TextView detailView;
            TextView distanceView;
            LinearLayout navigationButton;
        }
    }
}
