/*
 * Shows nearby merchants on a map, ranks them by driving distance from the user's position, and
 * shows the nearest one in a bottom panel. The merchant list arrives through request 100039 in
 * onPostHandle and is parsed into businessList, which the rest of the activity shares. On the
 * first successful location fix with a non-empty list, addMarkers gives each entry a marker and
 * searchDriveRoutes sends one route query per entry. Each route callback writes a distance into
 * the matching entry and re-sorts the list; after as many callbacks as entries, the nearest entry
 * fills the panel and becomes the navigation end point. The list dialog, marker taps, touch
 * handling and the search screen all read the same list and the one selected marker.
 */
package com.gardetia.smartcity.activities.businessman;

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
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.MapView;
import com.amap.api.maps.f_2;
import com.amap.api.maps.k;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.i;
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
import com.gardetia.smartcity.activities.newpark.NavigationDialog;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.activities.newpark.ObjectUtils;
import com.gardetia.smartcity.activities.newpark.NavPoint;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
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

/*
 *  便民商家
 */
public class BusinessActivity extends BaseActivity implements View.OnClickListener, com.amap.api.location.b_2,
        com.amap.api.maps.a_2.d_2, com.amap.api.maps.a_2.m_2, com.amap.api.maps.a_2.n, k, RouteSearch.b_2 {
    private MapView mapView;
    private com.amap.api.maps.a_2 aMap;
    private LinearLayout searchLayout;
    private LinearLayout detailLayout;
    private LinearLayout navigationLayout;
    private LinearLayout refreshLayout;
    private LinearLayout addMapLayout;
    private LinearLayout lowMapLayout;
    private RelativeLayout nParkLayout;
    private RelativeLayout parkLayout;
    private RelativeLayout leftButtonLayout;
    private TextView titleText, moreParkText, locationText, distanceText, numberText, mapNameText, mapDetailText,
            nameText;
    private TextView dialogLocationText;
    private ImageView refreshLocationButton;
    private ListView dialogListView;
    private int parkLayoutHeight;
    private double latitude, longitude;
    /**
     * Touch-down coordinates for the map touch handler, which compares them with the coordinates
     * on release.
     */
    private float downX, downY;
    private String address;
    /**
     * Reset on every ACTION_DOWN and set on ACTION_UP only when the finger moved more than 8
     * pixels on both axes.
     */
    private boolean moved;
    /**
     * Last non-null fix, even one whose m is not 0; the refresh click and searchDriveRoutes read
     * its coordinates.
     */
    private AMapLocation currentLocation;
    private PhotoPickerDialog bottomDialog;
    private BusinessListAdapter listAdapter;
    /**
     * addedMarker is the marker most recently created in addMarkers; selectedMarker is the marker
     * last given h(), so i() can be called on it before another marker takes its place.
     */
    private com.amap.api.maps.model.r addedMarker, selectedMarker;
    /**
     * Points at this activity; it is attached to the navigation view and the "more" text only once
     * the merchant list has loaded.
     */
    private View.OnClickListener itemClickListener;
    // 便民商家
    private List<CommonBean> businessList;

    /**
     * Sends numbered requests and hands the results back through onPostHandle.
     */
    private ApiRequest requestHelper;

    // 定位相关
    private com.amap.api.location.a_2 locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Listener received in a(k.a_2) and cleared in a(); the first good fix is handed to it if it
     * is set.
     */
    private k.a_2 locationSource = null;

    /**
     * Stays true until a good fix arrives while the list is non-empty, because searchDriveRoutes
     * sets it back to true when the list is empty.
     */
    private boolean firstLocate = true;

    // 原始坐标点
    private LatLng originLatLng = null;
    private LatLng businessLatLng = null;
    // 起点终点
    private NavPoint startPoint = null;
    /**
     * Navigation destination: set to the nearest merchant once all routes are back, or to the
     * merchant picked in the list dialog.
     */
    private NavPoint endPoint = null;

    // 路径规划相关
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    // 规划路线结果数量
    private int routeResultCount;

    private static MarkerOptions markerOptions;
    // json解析
    private Gson gson;

 // 当前选中地图信息
    private int selectedIndex = 0;

    /**
     * Coordinates of the current destination, which the rel_n_park click brings the map back to.
     */
    private double targetLatitude, targetLongitude;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        // The helper is bound to the inherited mHandler, so replies come back on the UI thread
        // through onPostHandle.
        requestHelper = new ApiRequest(this, mHandler);
        itemClickListener = this;
        // 初始化地图
        try {
            gson = new Gson();
            businessList = new ArrayList<>();
           
            routeSearch = new RouteSearch(this);
           
            refreshLocationButton = (ImageView) findViewById(R.id.img_refresh_location);
            addMapLayout = (LinearLayout) findViewById(R.id.lin_add_map);
            lowMapLayout = (LinearLayout) findViewById(R.id.lin_low_map);
           
            titleText = (TextView) findViewById(R.id.text_title);
            moreParkText = (TextView) findViewById(R.id.tv_more_park);
            locationText = (TextView) findViewById(R.id.tv_location);
            distanceText = (TextView) findViewById(R.id.tv_distance);
            mapNameText = (TextView) findViewById(R.id.tv_map_name);
            mapDetailText = (TextView) findViewById(R.id.tv_map_detail);
            numberText = (TextView) findViewById(R.id.tv_number);
            nameText = (TextView) findViewById(R.id.tv_name);
           
            searchLayout = (LinearLayout) findViewById(R.id.lin_search);
            detailLayout = (LinearLayout) findViewById(R.id.lin_detail);
            navigationLayout = (LinearLayout) findViewById(R.id.lin_navigation);
            refreshLayout = (LinearLayout) findViewById(R.id.lin_refresh);
           
            nParkLayout = (RelativeLayout) findViewById(R.id.rel_n_park);
            parkLayout = (RelativeLayout) findViewById(R.id.rel_park);
            leftButtonLayout = (RelativeLayout) findViewById(R.id.btn_left);
            mapView = (MapView) findViewById(R.id.mapView);
           
            refreshLocationButton.setOnClickListener(this);
            addMapLayout.setOnClickListener(this);
            lowMapLayout.setOnClickListener(this);
           
            // This activity is handed to routeSearch, and its a(DriveRouteResult, int) below is
            // the RouteSearch.b_2 method.
            routeSearch.a(this);
            refreshLayout.setOnClickListener(this);
            nParkLayout.setOnClickListener(this);
            leftButtonLayout.setOnClickListener(this);
            detailLayout.setOnClickListener(this);
            searchLayout.setOnClickListener(this);
           
            // Measuring with UNSPECIFIED in both directions gives the panel's natural height
            // before any layout pass has run.
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int high = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            parkLayout.measure(width, high);
            parkLayoutHeight = parkLayout.getMeasuredHeight();
           
            titleText.setText(getIntent().getStringExtra("title"));
           
            nameText.setText("商家");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The saved Bundle goes to mapView here, and outState goes to it again in
        // onSaveInstanceState.
        mapView.a(savedInstanceState);
        HashMap map = new HashMap<>();
        // The merchant request carries no parameters, and nothing here waits for it, so the list
        // may arrive before or after the first location fix.
        requestHelper.request(100039, map);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.d().a(false);
        aMap.d().b(false);
        // Registers this activity under k, whose two methods a(k.a_2) and a() keep or clear
        // locationSource.
        aMap.a((k) this);
        aMap.d().a();
        aMap.d().b();
        aMap.b();
        aMap.c();
       
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Both colour fields below have alpha 0, so they are fully transparent whatever their RGB
        // values.
        myLocationStyle.a = i.a();
        myLocationStyle.e = Color.argb(0, 0, 0, 0);
        myLocationStyle.d = Color.argb(0, 0, 0, 0);
        aMap.a(myLocationStyle);
        // 声明定位监听事件并激活、开始定位
        // 初始化定位参数
        try {
            locationClient = new com.amap.api.location.a_2(getApplicationContext());
            // The client gets this activity as its b_2 callback, so fixes arrive in
            // a(AMapLocation) below.
            locationClient.a((com.amap.api.location.b_2) this);
            locationOption = new AMapLocationClientOption();
            locationOption.f = AMapLocationClientOption.a_2.Hight_Accuracy;
            locationOption.a(1000L);
            locationOption.e = true;
            locationOption.b();
            locationOption.d = false;
            locationOption.b = 50000;
            locationOption.e = true;
            locationOption.j = true;
            locationOption.c = false;
            locationClient.a(this.locationOption);
            locationClient.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each cast picks a different registration overload on aMap, one for each interface this
        // activity implements.
        aMap.a((com.amap.api.maps.a_2.n) this);
        aMap.a((com.amap.api.maps.a_2.d_2) this);
        aMap.a((com.amap.api.maps.a_2.m_2) this);
    }

    @Override
    public final void a(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            this.currentLocation = aMapLocation;
            refreshLocationButton.setVisibility(View.VISIBLE);
            if (aMapLocation.m == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                // The coordinates are also stored as strings on the application singleton, for
                // example 31.5 becomes "31.5".
                IpApplication.getInstance().latitude = "" + latitude;
                IpApplication.getInstance().longitude = "" + longitude;
                address = aMapLocation.b;
                // The address is b, c and j joined with no separator.
                address = address + aMapLocation.c + aMapLocation.j;
                // Rebuilt on every good fix, so navigation always starts from the latest position.
                startPoint = new NavPoint(latitude, longitude, address);
                locationText.setText(address);
                if (firstLocate) {
                    aMap.a(f_2.a(16));
                    aMap.a(f_2.a(new LatLng(latitude, longitude)));
                    // The first fix is passed on to the listener registered through the k.a_2
                    // callback. This is the only place the listener receives a location; while the
                    // map has no listener registered (null), the fix is not passed on.
                    if (locationSource != null) {
                        locationSource.a(aMapLocation);
                    }
                    // Markers and route queries both read businessList; if it is still empty, no
                    // markers are added and searchDriveRoutes sets firstLocate back to true, so
                    // the next fix tries again.
                    addMarkers(this, aMap);
                    firstLocate = false;
                    searchDriveRoutes();
                }
            }
        }
    }

    @Override
    public final void a(k.a_2 listener) {
        locationSource = listener;
    }

    @Override
    public final void a() {
        locationSource = null;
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
        // Null checks are needed because the setup in onCreate can fail part way and leave these
        // fields unset.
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
     * Draws the view_marker layout into one bitmap and uses it for every merchant. The view is
     * never attached to a window, so it must be measured and laid out by hand before
     * getDrawingCache can return anything.
     */
    private void addMarkers(Context context, com.amap.api.maps.a_2 aMap) {
        if (aMap != null) {
            View markerView = View.inflate(context, R.layout.view_marker, null);
            ImageView markerImg = (ImageView) markerView.findViewById(R.id.img_marker);
                markerImg.setImageResource(R.drawable.map_bussiness_icon);
            markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            markerView.layout(0, 0, markerView.getMeasuredWidth(),
                    markerView.getMeasuredHeight());
            markerView.buildDrawingCache();
            Bitmap bitmap = markerView.getDrawingCache();

            for (int i = 0; i < businessList.size(); i++) {
                // Latitude and longitude are strings; Double.parseDouble throws on null or on text
                // that is not a number, which ends the loop.
                LatLng markerLatLng = new LatLng(Double.parseDouble(businessList.get(i).getLatitude()), Double.parseDouble(businessList
                        .get(i).getLongitude()));
                markerOptions = new MarkerOptions();
                // The merchant is stored as JSON on the options; the marker view builder parses
                // marker.c() back into a CommonBean.
                markerOptions.b = gson.toJson(businessList.get(i));
                markerOptions.a(markerLatLng);
                markerOptions.f = false;
                markerOptions.a(com.amap.api.maps.model.i.a(bitmap));
                addedMarker = aMap.a(markerOptions);

                com.amap.api.maps.model.a.a_2 animation = new com.amap.api.maps.model.a.b_2();
                animation.b();
                addedMarker.a(animation);
                addedMarker.l();
                CommonBean commonBean = businessList.get(i);
                // The entry keeps its marker so that the list dialog and the rel_n_park click can
                // reach it through getMarker().
                commonBean.setMarker(addedMarker);
                businessList.set(i, commonBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both refresh views call i() on the selected marker and then move to the stored fix;
            // refreshLocationButton only becomes visible once a fix has been stored.
            case R.id.img_refresh_location:
            case R.id.lin_refresh:
                if (null != selectedMarker) {
                    selectedMarker.i();
                }
                aMap.a(f_2.a(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())));
                break;
            case R.id.rel_n_park:
                aMap.a(f_2.a(new LatLng(targetLatitude, targetLongitude)));
                // The local selectedMarker hides the field of the same name; i() goes to the old
                // marker only when it differs from the new one, so reselecting a marker does not
                // reset it.
                com.amap.api.maps.model.r selectedMarker = businessList.get(selectedIndex).getMarker();
                if (null != this.selectedMarker && null != selectedMarker && this.selectedMarker != selectedMarker) {
                    this.selectedMarker.i();
                }
                if (null != selectedMarker) {
                    selectedMarker.h();
                    this.selectedMarker = selectedMarker;
                }
                break;
            case R.id.tv_more_park:
                // A new dialog and adapter are built on each click, and the adapter wraps
                // businessList itself, so rows show the current distances and order.
                bottomDialog = new PhotoPickerDialog(this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
                bottomDialog.animationRes = R.style.BottomToTopAnim;
                bottomDialog.show2();
                dialogListView = (ListView) bottomDialog.contentView.findViewById(R.id.lv_list);
                dialogLocationText = (TextView) bottomDialog.contentView.findViewById(R.id.tv_lv_location);
                dialogLocationText.setText(locationText.getText() + "");
                listAdapter = new BusinessListAdapter(this, businessList);
                dialogListView.setAdapter(listAdapter);
                dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View view,
                                                  int position, long id) {
                        // The row position is used directly as a businessList index, because the
                        // adapter holds the same list.
                        selectedIndex = position;
                        com.amap.api.maps.model.r selectedMarker = businessList.get(selectedIndex).getMarker();
                        if (null != BusinessActivity.this.selectedMarker && null != selectedMarker && BusinessActivity.this.selectedMarker != selectedMarker) {
                            BusinessActivity.this.selectedMarker.i();
                        }
                        bottomDialog.dismiss();
                        double latitude = Double.parseDouble(businessList.get(position).getLatitude());
                        double longitude = Double.parseDouble(businessList.get(position)
                                .getLongitude());
                        targetLatitude = latitude;
                        targetLongitude = longitude;
                        aMap.a(f_2.a(new LatLng(targetLatitude, targetLongitude)));
                        // "0.00" keeps two decimals, so a stored 1.236 shows as "1.24km".
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String des = decimalFormat.format(businessList.get(position)
                                .getDistance());
                        distanceText.setText(des + "km");
                        mapNameText.setText(businessList.get(position).getName());
                        mapDetailText.setText("联系电话:" + businessList.get(position).getTel());
                        endPoint = new NavPoint(latitude, longitude, businessList.get(position).getAddress());
                        
                        if (null != selectedMarker) {
                            selectedMarker.h();
                            BusinessActivity.this.selectedMarker = selectedMarker;
                        }
                    }
                });
                break;
            case R.id.btn_left:
                // Logs a "moduleOut" record with the "key" extra before closing; onBackPressed
                // does the same.
                RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                finish();
                break;
            case R.id.lin_search:
                // 搜索

                Bundle bundle = new Bundle();
                // Passes the whole list, in its current sorted order, to the search screen.
                bundle.putParcelableArrayList("businesslist", (ArrayList) businessList);
                Intent intent = new Intent(this, SearchBusinessActivity.class);
                intent.putExtra("title", "便民商家");
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.lin_detail:
                Toast.makeText(this, "详情", Toast.LENGTH_SHORT).show();
                break;
            case R.id.lin_navigation:
                // Needs both the start point from a good fix and an end point from route
                // completion or a dialog pick.
                if (null != startPoint && null != endPoint) {
                    new NavigationDialog(this, startPoint, endPoint).show();
                }
                break;
            case R.id.lin_low_map:
                // b read from aMap.a() is kept between 3 and 20: it is lowered only when above 3
                // and raised only when below 20, so at 20 the add button does nothing.
                if (aMap.a().b > 3) {
                    aMap.a(f_2.a(aMap.a().b - 1));
                }
                break;
            case R.id.lin_add_map:
                if (aMap.a().b < 20) {
                    aMap.a(f_2.a(aMap.a().b + 1));
                }
                break;
            default:
        }
    }

    @Override
    public final void a(DriveRouteResult routeResult, int errorCode) {
        // Only code 1000 updates a distance, but every callback is sorted and counted.
        if (errorCode == 1000) {
            if (null != routeResult && null != routeResult.b && routeResult.b.size() > 0) {
                driveRouteResult = routeResult;
                // The first path's g is turned into text and parsed back, then divided by 1000
                // when stored, so 2345 becomes 2.345 and is shown as "2.35km".
                String distance = routeResult.b.get(0).g + "";
                routeResult.b.get(0);
                // The result is matched with == against the FromAndTo objects stored on each entry
                // in searchDriveRoutes.
                RouteSearch.FromAndTo fromAndTo = routeResult.c.a;

                for (int i = 0; i < businessList.size(); i++) {
                    if (fromAndTo == businessList.get(i).getFromAndTo()) {
                        businessList.get(i).setDistance(Double.parseDouble(distance) / 1000);
                    }
                }
            }
        }
            // The list is re-sorted on every callback, so indexes change while results
            // are still arriving. After the last callback, index 0 is the entry shown in the panel
            // and used as the default destination.
            ObjectUtils.sortByFields(businessList, new String[]{"distance"});
            routeResultCount = routeResultCount + 1;
            // The panel is filled only after one route callback has arrived for every merchant.
            if (routeResultCount == businessList.size()) {
                parkLayout.setVisibility(View.VISIBLE);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // Index 0 is the smallest distance after the sort above, for example 0.8 before
                // 1.5.
                String des = decimalFormat.format(businessList.get(0).getDistance());
                distanceText.setText(des + "km");
                numberText.setText(businessList.size() + "个");
                moreParkText.setText("查看附近" + businessList.size() + "个商家");
                mapNameText.setText(businessList.get(0).getName());
                mapDetailText.setText("联系电话:" + businessList.get(0).getTel());
                // 终点
                endPoint = new NavPoint(Double.parseDouble(businessList.get(0).getLatitude()),
                        Double.parseDouble(businessList.get(0).getLongitude()), businessList.get(0).getAddress());
                targetLatitude = Double.parseDouble(businessList.get(0).getLatitude());
                targetLongitude = Double.parseDouble(businessList.get(0).getLongitude());
            }
    }

    @Override
    public final View a(com.amap.api.maps.model.r marker) {
        View view = getLayoutInflater().inflate(R.layout.layout_business, null);
        TextView address = (TextView) view.findViewById(R.id.tv_address);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView other = (TextView) view.findViewById(R.id.tv_other);
        Button detailButton = (Button) view.findViewById(R.id.btn_detail);

        // The anonymous TypeToken subclass carries the generic type that Gson needs for parsing.
        final CommonBean bean = (CommonBean) gson.fromJson(marker.c(), new TypeToken<CommonBean>() {
        }.getType());
        name.setText("名称:" + bean.getName());
        address.setText("地址:" + bean.getAddress());
        other.setText("联系电话:" + bean.getTel());
        content.setText("经营范围:" + bean.getContent());

        // The detail button opens CommonMapDetailActivity with the bean, a detail list built by
        // DetailListBuilder with 0, and the title "详情".
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("listbean", (Serializable) DetailListBuilder.getInstance().buildDetails(0, bean));
                android.content.Intent intent = new Intent(BusinessActivity.this, CommonMapDetailActivity.class);
                intent.putExtra("commonbean", bean);
                intent.putExtra("title", "详情");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public final boolean b(com.amap.api.maps.model.r marker) {
        if (null != marker.c() && !"".equals(marker.c())) {
            this.selectedMarker = marker;
            marker.h();
        }
        return false;
    }

    @Override
    public final void a(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            moved = false;
            downX = x;
            downY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
            float moveX = x - downX;
            float moveY = y - downY;
            if (Math.abs(moveX) > 8 && Math.abs(moveY) > 8) {
                moved = true;
            }
            if (!moved && null != this.aMap && null != this.selectedMarker && this.selectedMarker.j()) {
                this.selectedMarker.i();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sends one driving-route query per merchant, always from currentLocation, and stores each
     * FromAndTo on its entry so the route callback can match the result. Because the callback
     * counts replies against businessList.size(), the list must not change size while queries are
     * outstanding.
     */
    private void searchDriveRoutes() {
        if (null != businessList && businessList.size() > 0) {
            for (int i = 0; i < businessList.size(); i++) {
                LatLonPoint fromPoint = new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude());
                LatLonPoint toPoint = new LatLonPoint(Double.valueOf(businessList.get(i).getLatitude()),
                        Double.valueOf(businessList.get(i).getLongitude()));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                routeSearch.a(query);
                businessList.get(i).setFromAndTo(fromAndTo);
            }
        } else {
            // An empty list re-arms the first-fix block, so markers and routes are set up on a
            // later fix once the list has arrived.
            firstLocate = true;
        }
    }

    @Override
    public void onPostHandle(int actionId, Object data, int stateCode, String msg) {
        super.onPostHandle(actionId, data, stateCode, msg);
        if (AppNavigator.isSuccessCode(stateCode)) {
            switch (actionId) {
                case 100039:
                    ApiResponse response = (ApiResponse) data;
                    JSONObject buildJSONObject = (JSONObject) response.data;
                    try {
                        JSONArray markerArray = buildJSONObject.getJSONArray("allBusinessMan");
                        // The list is replaced, not updated, so markers and route endpoints
                        // attached to the previous list are not carried over.
                        businessList = (List<CommonBean>) gson.fromJson(markerArray.toString(), new TypeToken<List<CommonBean>>() {
                        }.getType());
                        for (int i = 0; i < businessList.size(); i++) {
                            businessList.get(i).setLatitude(businessList.get(i).getLatitude());
                            businessList.get(i).setLongitude(businessList.get(i).getLongitude());
                            businessLatLng = new LatLng(Double.parseDouble(businessList.get(i).getLatitude()), Double.parseDouble(businessList.get(i).getLongitude()));
                        }
                        // Attached only after a successful load, so neither the list dialog nor
                        // navigation can open before there is data.
                        navigationLayout.setOnClickListener(itemClickListener);
                        moreParkText.setOnClickListener(itemClickListener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            switch (actionId) {
                case 100039:
                    Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }
    /**
     * Caches one row's views in the row's tag so recycled rows skip findViewById.
     */
    final class ViewHolder2 {
        TextView nameText;
        TextView detailText;
        TextView distanceText;
        LinearLayout navigateLayout;
    }
    /**
     * Adapter for the list dialog; it keeps the caller's list reference, so sorting or distance
     * updates show the next time rows are drawn.
     */
    final class BusinessListAdapter extends BaseAdapter {
        private List<CommonBean> items;
        private Context context;

        public BusinessListAdapter(Context context, List<CommonBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            View tempView;
            BusinessActivity.ViewHolder2 viewHolder;
            // A null convertView means a new row, which is inflated and tagged; otherwise the
            // holder is read back from the recycled view's tag.
            if (null == convertView) {
                viewHolder = new BusinessActivity.ViewHolder2();
                tempView = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);
                viewHolder.nameText = (TextView) tempView.findViewById(R.id.tv_park_name);
                viewHolder.detailText = (TextView) tempView.findViewById(R.id.tv_park_detail);
                viewHolder.distanceText = (TextView) tempView.findViewById(R.id.tv_park_distance);
                viewHolder.navigateLayout = (LinearLayout) tempView.findViewById(R.id.lin_navigation);
                tempView.setTag(viewHolder);
            } else {
                tempView = convertView;
                viewHolder = (BusinessActivity.ViewHolder2) tempView.getTag();
            }
            // 保留两位小数
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String des = decimalFormat.format(items.get(position).getDistance());
            viewHolder.distanceText.setText(des + "km");
            viewHolder.nameText.setText(items.get(position).getName());
            viewHolder.detailText.setText("联系电话:" + items.get(position).getTel());
            // A new listener is set on each bind because recycled rows must point at their current
            // position. The dialog opens only when both startPoint and endPoint are set, and its
            // destination is this row's merchant.
            viewHolder.navigateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    NavPoint point = new NavPoint(Double.parseDouble(items.get(position).getLatitude()),
                            Double.parseDouble(items.get(position).getLongitude()), items.get(position).getAddress());
                    if (null != startPoint && null != endPoint) {
                        new NavigationDialog(context, startPoint, point).show();
                    }
                }
            });
            return tempView;
        }
    }
}
