/*
 * Shows a map of medical insurance points, centres it on the device's position, and ranks the
 * points by driving distance from there. The first successful location fix moves the camera, adds
 * one marker per entry in medicalInfoList, and starts one driving-route query per entry. Each
 * route reply writes a distance back onto the matching entry and re-sorts the list. Once the
 * replies equal the list size, the summary panel and the navigation end point come from the first
 * entry. Click, marker and touch callbacks share mUsualMarker, the one currently highlighted
 * marker, and move the camera or open search, list, detail and navigation screens.
 */
package com.gardetia.smartcity.activities.medicalinsurance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.newpark.NavigationDialog;
import com.gardetia.smartcity.activities.newpark.ObjectUtils;
import com.gardetia.smartcity.activities.newpark.NavPoint;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CommonBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself every listener it registers: clicks, location updates, the three map
 * callbacks, the location source and route-search replies, so all state lives in the fields below.
 */
public class MedicalinsuranceActivity extends BaseActivity implements
        View.OnClickListener, AMapLocationListener, AMap.d_2,
        AMap.m_2, AMap.n, LocationSource, RouteSearch.OnRouteSearchListener {

    private ListView bottomListView;
    private TextView bottomLocationText;
    private PhotoPickerDialog bottomDialog;
    private String address;
    private double targetLongitude;
    private ImageView refreshButton;
    private LinearLayout addMapLayout, lowMapLayout;
    private LinearLayout bottomView, refreshLayout, searchLayout;
    private RelativeLayout mNearParkLayout;
    private RelativeLayout mParkLayout;
    private RelativeLayout backButton;
    private MapView mapView;
    private AMap aMap;
    private Gson gson;
    private ApiRequest dialogHelper;
    /**
     * Shared by reference with the bottom-sheet MedicalAdapter, so sorting or updating entries
     * here is what the list rows show; each entry also carries its map marker and its route query.
     */
    private List<CommonBean> medicalInfoList;
    private MedicalAdapter listAdapter;
    private TextView titleText, addressText, distanceText, numberText, mapNameText, mapDetailText, moreParkText, nameText;

    private AMapLocationClientOption mLocationOption = null;
    /**
     * Static, so one instance is shared by every activity instance; it only holds the options for
     * the marker currently being added.
     */
    private static MarkerOptions markerOptions;
    private LocationSource.OnLocationChangedListener mListener = null;
    private View.OnClickListener mClickListener;

    /**
     * Stays true until a fix with m equal to 0 arrives and markers and route queries are issued;
     * searchRoutes sets it back to true when the list is empty, so the next fix retries the whole
     * first-fix step.
     */
    private boolean isFirstLoc = true;
    private AMapLocationClient mlocationClient = null;
    private double myLatitude, myLongtitude, targetLatitude;

    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    /**
     * Counts route replies of any result code and is never reset; the summary panel is filled only
     * when it equals the list size.
     */
    private int routeCount;

    private AMapLocation myLocation;

    private LatLng mLatLng = null;

    /**
     * The single marker treated as highlighted; the click handlers call i() on it before switching
     * to another and h() on the new one.
     */
    private Marker mUsualMarker;
    /**
     * The start point comes from the latest good fix and the end point from the chosen or nearest
     * entry; both must exist before the navigation dialog opens.
     */
    private NavPoint mstartPoint = null, mendPoint = null;

    /**
     * Index into medicalInfoList of the row last picked in the bottom sheet; it is 0 until a row
     * is picked.
     */
    private int curPosition = 0;
    private int parkHeight;
    private Marker marker;

    /**
     * Wires views and listeners, then sets up the map and the location client; the first fix then
     * drives everything in onLocationChanged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical);
        dialogHelper = new ApiRequest(this, mHandler);
        mClickListener = this;

        // Any exception while finding views is printed and swallowed, so later code can meet null
        // view fields.
        try {
            gson = new Gson();
            medicalInfoList = new ArrayList<CommonBean>();
            mRouteSearch = new RouteSearch(this);

            refreshButton = (ImageView) findViewById(R.id.img_refresh_location);//图片刷新按钮
            addMapLayout = (LinearLayout) findViewById(R.id.lin_add_map);//放大图片按钮
            lowMapLayout = (LinearLayout) findViewById(R.id.lin_low_map);//缩小图片按钮

            titleText = (TextView) findViewById(R.id.text_title);//标题
            moreParkText = (TextView) findViewById(R.id.tv_more_park);//更多停车场文字
            addressText = (TextView) findViewById(R.id.tv_location);//当前位置文字
            distanceText = (TextView) findViewById(R.id.tv_distance);//距离文字
            mapNameText = (TextView) findViewById(R.id.tv_map_name);//名称
            mapDetailText = (TextView) findViewById(R.id.tv_map_detail);//详情文字
            numberText = (TextView) findViewById(R.id.tv_number);//个数文字
            nameText = (TextView) findViewById(R.id.tv_name);//标题名称

            bottomView = (LinearLayout) findViewById(R.id.lin_navigation);//详情
            refreshLayout = (LinearLayout) findViewById(R.id.lin_refresh);
            searchLayout = (LinearLayout) findViewById(R.id.lin_search);

            mNearParkLayout = (RelativeLayout) findViewById(R.id.rel_n_park);
            mParkLayout = (RelativeLayout) findViewById(R.id.rel_park);
            backButton = (RelativeLayout) findViewById(R.id.btn_left);//返回按钮

            mapView = (MapView) findViewById(R.id.mapView);

            refreshButton.setOnClickListener(this);
            addMapLayout.setOnClickListener(this);
            lowMapLayout.setOnClickListener(this);

            mRouteSearch.setRouteSearchListener(this);

            refreshLayout.setOnClickListener(this);
            mNearParkLayout.setOnClickListener(this);
            backButton.setOnClickListener(this);
            searchLayout.setOnClickListener(this);

            // Measuring with unconstrained specs gives the panel's natural height before any
            // layout pass has run.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            mParkLayout.measure(w, h);
            parkHeight = mParkLayout.getMeasuredHeight();
            titleText.setText(getIntent().getStringExtra("title"));
            nameText.setText("医保点");

        } catch (Exception e) {
            e.printStackTrace();
        }

        mapView.a(savedInstanceState);// 此方法必须重写

        try {
            if (aMap == null) {
                aMap = mapView.getMap();
            }

            aMap.d().a(false);
            aMap.d().b(false);


            // 设置定位监听
            aMap.setLocationSource((LocationSource) this);
            aMap.d().a();
            aMap.d().b();

            aMap.b();

            aMap.c();

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.a = BitmapDescriptorFactory.a();
            myLocationStyle.e = Color.argb(0, 0, 0, 0);
            myLocationStyle.d = Color.argb(0, 0, 0, 0);
            aMap.setMyLocationStyle(myLocationStyle);


            // 初始化定位
            mlocationClient = new AMapLocationClient(getApplicationContext());
            // 设置定位回调监听
            mlocationClient.a((AMapLocationListener) this);
            // 初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式
            mLocationOption.f = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
            mLocationOption.a(1000L);

            mLocationOption.e = true;
            mLocationOption.b();

            mLocationOption.d = false;

            mLocationOption.b = 50000;
            mLocationOption.e= true;

            mLocationOption.j = true;

            mLocationOption.c = false;

            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.a();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These registrations sit outside the try, so they run even when the setup above threw.
        aMap.a((AMap.n) this);
        aMap.a((AMap.d_2) this);
        aMap.a((AMap.m_2) this);
    }

    /**
     * Every non-null fix is stored and shows the refresh button, so the refresh handlers can read
     * myLocation; only a fix whose m is 0 updates coordinates, address and the navigation start
     * point.
     */
    @Override
    public final void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            myLocation = amapLocation;
            refreshButton.setVisibility(View.VISIBLE);
            if (amapLocation.m == 0) {
                myLatitude = amapLocation.getLatitude();
                myLongtitude = amapLocation.getLongitude();
                // The address is three location fields joined with no separator; it is used both
                // as the on-screen text and as the navigation start label.
                address = amapLocation.b + amapLocation.c + amapLocation.j;//地址
                mstartPoint = new NavPoint(myLatitude, myLongtitude, address);
                addressText.setText(address);

                // Only the first good fix moves the camera to zoom 16 at the position and builds
                // markers and routes; later fixes only refresh the coordinates, the address and
                // mstartPoint.
                if (isFirstLoc) {
                    // 设置缩放级别
                    aMap.a(CameraUpdateFactory.a(16f));
                    // 将地图移动到定位点
                    aMap.a(CameraUpdateFactory.a(new LatLng(
                            myLatitude,
                            myLongtitude)));
                    // mListener is null before activate and after deactivate; the fix is then not
                    // passed on.
                    if (mListener != null) {
                        mListener.onLocationChanged(amapLocation);
                    }
                    // Markers must exist before the route queries, because the result handlers
                    // later read the marker stored on each entry.
                    addMarkers(this, aMap);
                    isFirstLoc = false;

                    // This reads myLocation, which was assigned above from this same fix.
                    searchRoutes();
                }

            }
        }
    }

    /**
     * 定位回调监听
     * 设置定位监听
     */
    @Override
    public final void activate(LocationSource.OnLocationChangedListener listener) {
        // The map hands in its listener here, and onLocationChanged forwards the first good fix to
        // it.
        mListener = listener;
    }

    /**
     * 取消定位回调监听
     */
    @Override
    public final void deactivate() {
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.a();//此方法必须重写
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.b();//此方法必须重写
    }

    /**
     * The map view and location client are released only if onCreate got far enough to create
     * them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.c();//销毁地图
        }
        if (mlocationClient != null) {
            mlocationClient.c();//停止定位
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.b(outState);//此方法必须重写
    }

    /**
     * 添加想要标记的地点
     */
    private void addMarkers(Context context, AMap aMap) {
        // Builds one bitmap from the inflated marker layout through the drawing cache and reuses
        // it as the icon of every marker.
        if (aMap != null) {
            View view = View.inflate(context, R.layout.view_marker, null);
            ((ImageView) view.findViewById(R.id.img_marker)).setImageResource(R.drawable.map_ybdd_icon);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            for (int i = 0; i < medicalInfoList.size(); i++) {
                // Coordinates are stored as strings; a value Double.parseDouble cannot read throws
                // NumberFormatException, which no code in this call path catches.
                mLatLng = new LatLng(Double.parseDouble(medicalInfoList.get(i).getLatitude()), Double.parseDouble(medicalInfoList.get(i).getLongitude()));
                markerOptions = new MarkerOptions();
                // The whole entry is serialised to JSON and attached to the marker, so the
                // info-window builder a(Marker) can rebuild the CommonBean from the marker alone.
                String parkInfoJson = gson.toJson(medicalInfoList.get(i));
                markerOptions.b = parkInfoJson;
                markerOptions.position(mLatLng).f = false;
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                marker = aMap.addMarker(markerOptions);

                com.amap.api.maps.model.a.a_2 markerAnimation;
                markerAnimation = new com.amap.api.maps.model.a.b_2();
                markerAnimation.b();
                marker.a(markerAnimation);
                marker.l();//开启动画

                // Storing the marker on its entry lets the list and nearest-point handlers find
                // the marker for an index; the marker stays with its bean after sorting reorders
                // the list.
                CommonBean commonBean = medicalInfoList.get(i);
                commonBean.setMarker(marker);
                medicalInfoList.set(i, commonBean);
            }
        }
    }

    /**
     * Dispatches by view id; several branches share the highlight rule of calling i() on the old
     * mUsualMarker and h() on the new one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No null check on myLocation here: this button is only made visible in
            // onLocationChanged, right after myLocation is set.
            case R.id.img_refresh_location://刷新当前位置按钮
                if (mUsualMarker != null) {
                    mUsualMarker.i();
                }
                aMap.a(CameraUpdateFactory.a(new LatLng(
                        myLocation.getLatitude(),
                        myLocation.getLongitude())));
                break;
            case R.id.lin_low_map://缩小图片按钮
                // Steps the value down by one only while it is above 3, e.g. 4 becomes 3 and
                // further presses do nothing.
                if (aMap.a().b > 3) {
                    aMap.a(CameraUpdateFactory.a(aMap.a().b - 1));
                }
                break;
            case R.id.lin_add_map://放大图片按钮
                // Steps the value up by one only while it is below 20, e.g. 19 becomes 20 and then
                // stops.
                if (aMap.a().b < 20) {
                    aMap.a(CameraUpdateFactory.a(aMap.a().b + 1));
                }
                break;
            case R.id.btn_left://返回按钮
                finish();
                break;
            case R.id.lin_refresh://刷新当前位置按钮
                if (mUsualMarker != null) {
                    mUsualMarker.i();
                }
                if (myLocation != null) {
                    aMap.a(CameraUpdateFactory.a(new LatLng(
                            myLocation.getLatitude(),
                            myLocation.getLongitude())));
                }
                break;
            case R.id.lin_search://搜索按钮
                Bundle bundle = new Bundle();
                // The cast needs the list to be an ArrayList, which onCreate creates; CommonBean
                // must be Parcelable, as putParcelable below also requires.
                bundle.putParcelableArrayList("medicalInfoList", (ArrayList<? extends Parcelable>) medicalInfoList);
                Intent intent = new Intent(this, SearchMedicalActivity.class);
                intent.putExtra("title", "医保定点查询");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rel_n_park://最近的医保点
                // Moves the camera to the current target, which route completion sets to the first
                // sorted entry and a bottom-sheet pick sets to that row, and highlights the marker
                // of the entry at curPosition.
                aMap.a(CameraUpdateFactory.a(new LatLng(targetLatitude, targetLongitude)));
                Marker nearClick = medicalInfoList.get(curPosition).getMarker();
                if (mUsualMarker != null && nearClick != null && mUsualMarker != nearClick) {
                    mUsualMarker.i();
                }
                if (nearClick != null) {
                    nearClick.h();
                    mUsualMarker = nearClick;
                }
                break;
            case R.id.lin_navigation://导航按钮
                // Both ends must be known: the start from a good fix and the end from route
                // completion or a row pick.
                if (mstartPoint != null && mendPoint != null) {
                    NavigationDialog mNavigation = new NavigationDialog(this, mstartPoint, mendPoint);
                    mNavigation.show();
                }
                break;
            case R.id.tv_more_park://更多停车点
                // Each press builds a new dialog and a new adapter over the shared list, showing
                // the current address text on top.
                bottomDialog = new PhotoPickerDialog(this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
                bottomDialog.animationRes = R.style.BottomToTopAnim;
                bottomDialog.show2();
                bottomListView = (ListView) bottomDialog.contentView.findViewById(R.id.lv_list);
                bottomLocationText = (TextView) bottomDialog.contentView.findViewById(R.id.tv_lv_location);
                bottomLocationText.setText("" + addressText.getText());
                listAdapter = new MedicalAdapter(this, medicalInfoList);
                bottomListView.setAdapter(listAdapter);
                bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // The row position is used directly as an index into medicalInfoList,
                        // because the adapter wraps that same list.
                        curPosition = position;
                        // 高亮多个Marker中当前选中的一个
                        Marker curClick = null;
                        curClick = medicalInfoList.get(curPosition).getMarker();
                        if (mUsualMarker != null && curClick != null && mUsualMarker != curClick) {
                            mUsualMarker.i();
                        }
                        if (curClick != null) {
                            curClick.h();
                            mUsualMarker = curClick;
                        }

                        bottomDialog.dismiss();
                        // Picking a row makes it the target: the camera, distance, name, phone and
                        // navigation end point are all taken from this entry.
                        double latitude = Double.parseDouble(medicalInfoList.get(position).getLatitude());
                        double longitude = Double.parseDouble(medicalInfoList.get(position).getLongitude());
                        targetLatitude = latitude;
                        targetLongitude = longitude;
                        aMap.a(CameraUpdateFactory.a(new LatLng(targetLatitude, targetLongitude)));//移动位置

                        // The pattern "0.00" always gives two decimals, e.g. a distance of 2.5
                        // shows as "2.50km" and 0.3 as "0.30km".
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String startString = decimalFormat.format(medicalInfoList.get(position).getDistance());
                        distanceText.setText(startString + "km");//距离
                        mapNameText.setText(medicalInfoList.get(position).getName());//名称
                        mapDetailText.setText("联系电话:" + medicalInfoList.get(position).getTel());
                        mendPoint = new NavPoint(latitude, longitude, medicalInfoList.get(position).getAddress());//设置终点
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Called once per query issued in searchRoutes; the replies may arrive in any order, so each
     * one re-sorts the list and only the last one fills the summary panel.
     */
    @Override
    public final void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // The distance is written only when rCode is 1000 and at least one path came back; other
        // replies still sort and count below.
        if (rCode == 1000) {
            if (result != null && result.b != null
                    && result.b.size() > 0) {
                mDriveRouteResult = result;
                DrivePath drivePath = mDriveRouteResult.b.get(0);
                RouteSearch.FromAndTo fromAndTo = result.c.a;
                String startString = "" + drivePath.g;
                for (int i = 0; i < medicalInfoList.size(); i++) {
                    // The comparison is by reference against the object stored on each entry by
                    // searchRoutes, so only an entry holding that very FromAndTo instance receives
                    // the distance.
                    if (fromAndTo == medicalInfoList.get(i).getFromAndTo()) {
                        medicalInfoList.get(i).setDistance(Double.parseDouble(startString) / 1000);
                    }
                }
            }
        }
            // 按距离字段排序
            ObjectUtils.sortByFields(medicalInfoList, new String[]{"distance"});
            // The increment runs for every reply, failed ones included, so the panel still appears
            // when some searches fail.
            routeCount++;
            // When the count reaches the size, every query has answered; e.g. with 5 entries the
            // fifth reply fills the panel.
            if (routeCount == medicalInfoList.size()) {
                mParkLayout.setVisibility(View.VISIBLE);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // The first entry after sortByFields by distance supplies the panel text, the
                // default navigation end point and the camera target used by the nearest-point
                // button.
                String startDistance = decimalFormat.format(medicalInfoList.get(0).getDistance());//距离
                distanceText.setText(startDistance + "km");
                numberText.setText(medicalInfoList.size() + "个");
                moreParkText.setText("查看附近" + medicalInfoList.size() + "个医保点");
                mapNameText.setText(medicalInfoList.get(0).getName());
                mapDetailText.setText("联系电话:" + medicalInfoList.get(0).getTel());
                mendPoint = new NavPoint(
                        Double.parseDouble(medicalInfoList.get(0).getLatitude()),
                        Double.parseDouble(medicalInfoList.get(0).getLongitude()),
                        medicalInfoList.get(0).getAddress());//设置终点

                targetLatitude = Double.parseDouble(medicalInfoList.get(0).getLatitude());
                targetLongitude = Double.parseDouble(medicalInfoList.get(0).getLongitude());
            }
    }

    /**
     * Builds a new info view on every call from the JSON attached to the marker, and wires its
     * detail button to open the detail screen with that bean.
     */
    @Override
    public final View a(Marker marker) {
        View infoContent = getLayoutInflater()
                .inflate(R.layout.layout_medical, null);
        TextView addressText = (TextView) infoContent
                .findViewById(R.id.tv_address);
        TextView contentText = (TextView) infoContent
                .findViewById(R.id.tv_content);
        TextView nameText = (TextView) infoContent
                .findViewById(R.id.tv_name);
        Button detailButton = (Button) infoContent
                .findViewById(R.id.btn_detail);
        // The marker's c() value must be CommonBean JSON; the TypeToken gives Gson the target
        // type.
        final CommonBean bean = (CommonBean) gson.fromJson(marker.c(), new TypeToken<CommonBean>() {
        }.getType());

        nameText.setText("名称:" + bean.getName());//设置名称
        addressText.setText("地址:" + bean.getAddress());//设置地址
        contentText.setText("联系电话:" + bean.getTel());//设置描述

        // The bean is final so the listener can pass it to the detail screen as a Parcelable, with
        // its name as the title.
        detailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(
                        MedicalinsuranceActivity.this,
                        MedicalInfoDetailActivity.class);
                final Bundle bundle = new Bundle();
                intent.putExtra("title", bean.getName());
                bundle.putParcelable("medicalInfo", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return infoContent;
    }

    /**
     * Only markers with a non-empty c() value become mUsualMarker and get h(); any other marker
     * leaves the tracked marker unchanged.
     */
    @Override
    public final boolean onMarkerClick(Marker marker) {
        if (marker.c() != null && !"".equals(marker.c())) {
            mUsualMarker = marker;
            marker.h();
        }
        return false;
    }

    @Override
    public final void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE://移动时
                break;
            case MotionEvent.ACTION_DOWN://按下时
                break;
            case MotionEvent.ACTION_UP://手放开时
                // On finger release the tracked marker gets i() only when its j() is true, so a
                // tap on the map clears the highlight.
                if (aMap != null && mUsualMarker != null) {
                    boolean infoWindowShown = mUsualMarker.j();
                    if (infoWindowShown) {
                        mUsualMarker.i();
                    }
                }
                break;
        }
    }

    /**
     * 路线搜索
     */
    private void searchRoutes() {
        // Issues one driving query per entry, each from the current fix to that entry; an empty or
        // null list re-arms isFirstLoc instead.
        if (medicalInfoList != null && medicalInfoList.size() > 0) {
            for (int i = 0; i < medicalInfoList.size(); i++) {
                // myLocation was set by the fix that triggered this call, so each query starts at
                // the same point.
                LatLonPoint mStartPoint = new LatLonPoint(myLocation.getLatitude(),
                        myLocation.getLongitude());//起点，
                LatLonPoint mEndPoint = new LatLonPoint(Double.valueOf(medicalInfoList.get(i).getLatitude()),
                        Double.valueOf(medicalInfoList.get(i).getLongitude()));//终点，
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        mStartPoint, mEndPoint);
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0,
                        null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                mRouteSearch.a(query);
                // The FromAndTo object is kept on the entry so onDriveRouteSearched can find the
                // entry by reference when the reply comes back.
                medicalInfoList.get(i).setFromAndTo(fromAndTo);
            }
        } else {
            isFirstLoc = true;
        }
    }

    /**
     * Renders the shared list as rows of name, phone and distance, each with its own navigation
     * button.
     */
    final class MedicalAdapter extends BaseAdapter {
        private Context context;
        private List<CommonBean> items;

        /**
         * 填数据
         */
        public MedicalAdapter(Context context, List<CommonBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            // Returns the position itself rather than the entry; callers read entries from
            // medicalInfoList by index instead.
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        final class ViewHolder2 {
            TextView nameText, detailText, distanceText;
            LinearLayout navigationLayout;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder = null;
            View view = null;

            // A recycled row reuses the holder kept in its tag, so views are looked up only when a
            // row is first inflated.
            if (null == convertView) {
                viewHolder = new ViewHolder2();
                view = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);

                viewHolder.nameText = (TextView) view.findViewById(R.id.tv_park_name);
                viewHolder.detailText = (TextView) view.findViewById(R.id.tv_park_detail);
                viewHolder.distanceText = (TextView) view.findViewById(R.id.tv_park_distance);
                viewHolder.navigationLayout = (LinearLayout) view.findViewById(R.id.lin_navigation);
                view.setTag(viewHolder);

            } else {
                view = convertView;
                viewHolder = (ViewHolder2) view.getTag();
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String startString = decimalFormat.format(items.get(position).getDistance());
            viewHolder.distanceText.setText(startString + "km");
            viewHolder.nameText.setText(items.get(position).getName());
            viewHolder.detailText.setText("联系电话:" + items.get(position).getTel());
            // The listener is set again on every bind, so a recycled row navigates to its current
            // position, not an older one.
            viewHolder.navigationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavPoint navPoint2 = new NavPoint(
                            Double.parseDouble(items.get(position).getLatitude()),
                            Double.parseDouble(items.get(position).getLongitude()),
                            items.get(position).getAddress());//设置终点
                    // The dialog goes to this row's point, yet it opens only when both mstartPoint
                    // and mendPoint exist, so it stays closed until route completion or a row pick
                    // has set mendPoint.
                    if (mstartPoint != null && mendPoint != null) {
                        NavigationDialog mNavigation = new NavigationDialog(context, mstartPoint, navPoint2);
                        mNavigation.show();
                    }
                }
            });
            return view;
        }
    }
}
