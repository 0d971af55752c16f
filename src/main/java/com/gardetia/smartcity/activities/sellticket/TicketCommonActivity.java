/*
 * Shows ticket outlets from a requested list as markers on a map around the user's position, and
 * fills a bottom panel and a list dialog with their driving distances. onCreate asks ApiRequest
 * for the list and starts location updates. onPostHandle fills ticketList. The first successful
 * location fix that finds the list non-empty adds one marker per entry and sends one driving-route
 * query per entry. Each route callback stores a distance on the matching CommonBean and reorders
 * the list; once the callback count reaches the list size, entry 0 fills the panel and becomes
 * endPoint. Clicks, marker taps and list picks then move the selection, the target coordinates and
 * endPoint, which the navigation dialog reads together with startPoint.
 */
package com.gardetia.smartcity.activities.sellticket;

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
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.b_2;
import com.amap.api.maps.MapView;
import com.amap.api.maps.f_2;
import com.amap.api.maps.k;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.i;
import com.amap.api.maps.model.r;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.activities.newpark.ObjectUtils;
import com.gardetia.smartcity.activities.newpark.NavPoint;
import com.gardetia.smartcity.activities.newpark.NavigationDialog;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.utils.AppNavigator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements the listener interfaces itself, and onCreate registers this instance with
 * routeSearch, the location client and aMap, so the a and b overrides below are reached through
 * those registrations.
 */
public class TicketCommonActivity extends BaseActivity implements View.OnClickListener, b_2, com.amap.api.maps.a_2.d_2,
        com.amap.api.maps.a_2.m_2, com.amap.api.maps.a_2.n, k, RouteSearch.b_2 {
    private MapView mapView;
    private com.amap.api.maps.a_2 aMap;
    private View.OnClickListener clickListener;
    /**
     * Static, so one value is shared by every instance of the activity; it holds the options of
     * the last marker built by addTicketMarkers.
     */
    private static MarkerOptions markerOptions;
    private r addedMarker;
    /**
     * The marker last picked by a marker tap, a list row or the rel_n_park panel; the refresh
     * buttons and map taps call i() on it.
     */
    private r selectedMarker;
    private AMapLocation currentLocation;
    private ImageView refreshButton;
    private LinearLayout addMapButton, lowMapButton, refreshLayout, navigationLayout;
    private TextView titleText, locationText, distanceText, mapNameText, mapDetailText, numberText, nameText, moreParkText;
    private TextView bottomLocationText;
    private RelativeLayout leftButton, nearParkLayout, parkLayout;
    private String address, type;
    private double latitude, longitude;
    /**
     * Coordinates the rel_n_park panel moves to; set to entry 0 once every route callback has
     * arrived, then to whichever row is picked in the list dialog.
     */
    private double targetLatitude, targetLongitude;
    private PhotoPickerDialog bottomDialog;
    private int navHeight;
    private ApiRequest requestHelper;
    private ListView parkListView;

    private com.amap.api.location.a_2 locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private k.a_2 locationSource = null;

    /**
     * Stays true until a first successful fix runs addTicketMarkers and planRoutes; planRoutes
     * sets it back to true when the list is null or empty, so a later fix tries again.
     */
    private boolean firstLocate = true;
    private LatLng startLatLng = null;
    private LatLng lastLatLng = null;
    private NavPoint startPoint = null;
    private NavPoint endPoint = null;
    private TicketAdapter ticketAdapter;
    /**
     * Index into ticketList of the row last picked in the list dialog; starts at 0 and is read by
     * the rel_n_park case.
     */
    private int selectedIndex = 0;

    /**
     * Counts route callbacks of every result code and is never reset.
     */
    private int routeCount;

    private Gson gson;
    private List<CommonBean> ticketList;
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    /**
     * Position of the last ACTION_DOWN, kept between touch events so ACTION_UP can measure the
     * movement.
     */
    private float touchDownX, touchDownY;
    private boolean isDragging;
    /**
     * Read from the "code" intent extra with default 0; it picks the marker icon.
     */
    private int ticketType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketcommon);
        // Responses to requests made through this helper come back in onPostHandle.
        requestHelper = new ApiRequest(this, mHandler);
        clickListener = this;

        try {
            gson = new Gson();
            ticketType = getIntent().getIntExtra("code", 0);
            type = getIntent().getStringExtra("type");
            ticketList = new ArrayList<>();
            // planRoutes sends its queries through this instance, and routeSearch.a(this) below
            // registers this activity on it.
            routeSearch = new RouteSearch(this);

            refreshButton = (ImageView) findViewById(R.id.img_refresh_location);
            addMapButton = (LinearLayout) findViewById(R.id.lin_add_map);
            lowMapButton = (LinearLayout) findViewById(R.id.lin_low_map);
            titleText = (TextView) findViewById(R.id.text_title);
            moreParkText = (TextView) findViewById(R.id.tv_more_park);
            locationText = (TextView) findViewById(R.id.tv_location);
            distanceText = (TextView) findViewById(R.id.tv_distance);
            mapNameText = (TextView) findViewById(R.id.tv_map_name);
            mapDetailText = (TextView) findViewById(R.id.tv_map_detail);
            numberText = (TextView) findViewById(R.id.tv_number);
            nameText = (TextView) findViewById(R.id.tv_name);
            navigationLayout = (LinearLayout) findViewById(R.id.lin_navigation);
            refreshLayout = (LinearLayout) findViewById(R.id.lin_refresh);
            nearParkLayout = (RelativeLayout) findViewById(R.id.rel_n_park);
            parkLayout = (RelativeLayout) findViewById(R.id.rel_park);
            leftButton = (RelativeLayout) findViewById(R.id.btn_left);

            mapView = (MapView) findViewById(R.id.mapView);

            refreshButton.setOnClickListener(this);
            addMapButton.setOnClickListener(this);
            lowMapButton.setOnClickListener(this);
            routeSearch.a(this);
            refreshLayout.setOnClickListener(this);
            nearParkLayout.setOnClickListener(this);
            leftButton.setOnClickListener(this);

            // Both specs are UNSPECIFIED with size 0, so the panel is measured at its natural size
            // before any layout pass, and navHeight keeps that height.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            parkLayout.measure(w, h);
            navHeight = parkLayout.getMeasuredHeight();
            titleText.setText(getIntent().getStringExtra("title"));
            nameText.setText("售票点");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapView.a(savedInstanceState);
        Map<String, Object> param = new HashMap<>();
        param.put("type", type);
        // Request type 100068 carries the intent's "type" extra. The answer arrives later in
        // onPostHandle and replaces ticketList, so markers and routes wait for a location fix that
        // finds the list non-empty.
        requestHelper.sendRequest(100068, param);

        try {
            if (aMap == null) {
                aMap = mapView.getMap();
            }

            aMap.d().a(false);
            aMap.d().b(false);

            aMap.a((k) this);
            aMap.d().a();
            aMap.d().b();
            aMap.b();
            aMap.c();

            MyLocationStyle style = new MyLocationStyle();
            style.a = i.a();
            // Both colours are argb(0, 0, 0, 0), which has alpha zero.
            style.e = Color.argb(0, 0, 0, 0);
            style.d = Color.argb(0, 0, 0, 0);
            aMap.a(style);

            // The location client gets the application context rather than the activity, and this
            // activity is registered as its b_2 listener.
            locationClient = new com.amap.api.location.a_2(this.getApplicationContext());
            locationClient.a((b_2) this);

            //定位参数
            locationOption = new AMapLocationClientOption();
            locationOption.f = AMapLocationClientOption.a_2.Hight_Accuracy;//高精度模式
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

        // These three registrations sit outside the try block and use the aMap obtained inside it.
        aMap.a((com.amap.api.maps.a_2.n) this);
        aMap.a((com.amap.api.maps.a_2.d_2) this);
        aMap.a((com.amap.api.maps.a_2.m_2) this);
    }

    @Override
    public final void a(AMapLocation amapLocation) {
        if (amapLocation != null) {
            currentLocation = amapLocation;
            refreshButton.setVisibility(View.VISIBLE);
            if (amapLocation.m == 0) {//定位成功回调信息，设置相关消息
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                String province = amapLocation.b;
                String city = amapLocation.c;
                String region = amapLocation.j;
                // The parts are joined with no separator, so "A", "B" and "C" give "ABC".
                address = province + city + region;//地区详细地址
                startPoint = new NavPoint(latitude, longitude, address);
                locationText.setText(address);

                // Only the first successful fix moves the map, adds markers and plans routes;
                // later fixes only refresh the coordinates, startPoint and the location text.
                if (firstLocate) {
                    //设置缩放级别
                    aMap.a(f_2.a(16.0F));
                    //将地图移动到定位点
                    aMap.a(f_2.a(new LatLng(latitude, longitude)));
                    //通知定位图层显示当前位置
                    if (locationSource != null) {
                        locationSource.a(amapLocation);
                    }
                    //添加Marker
                    addTicketMarkers(this, aMap);
                    firstLocate = false;

                    // Runs after currentLocation was updated, since every query starts at
                    // currentLocation.
                    planRoutes();
                }
            }
        }
    }


    @Override
    public final void a(k.a_2 locationSource) {
        this.locationSource = locationSource;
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
        // mapView and locationClient are assigned inside try blocks in onCreate, so each is
        // checked before c() is called.
        if (mapView != null)
            mapView.c();
        if (locationClient != null)
            locationClient.c();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.b(outState);
    }

    /**
     * Builds one icon bitmap and adds a marker for each ticketList entry, then stores each marker
     * on its CommonBean so the list dialog and the rel_n_park panel can reach it.
     */
    private void addTicketMarkers(Context context, com.amap.api.maps.a_2 aMap) {
        if (aMap != null) {
            View viewTicket = View.inflate(context, R.layout.view_marker, null);
            ImageView imgTicket = (ImageView) viewTicket.findViewById(R.id.img_marker);
            // Code 1 gives the bus icon and 2 the train icon; any other code, the default 0
            // included, gives the airplane icon.
            if (ticketType == 1) {
                imgTicket.setImageResource(R.drawable.map_bus_icon);
            } else if (ticketType == 2) {
                imgTicket.setImageResource(R.drawable.map_train_icon);
            } else {
                imgTicket.setImageResource(R.drawable.map_airplane_icon);
            }

            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // The inflated view is never attached to a window, so it is measured and laid out by
            // hand before its drawing cache is read; the resulting single bitmap is reused for
            // every marker.
            viewTicket.measure(w, h);
            viewTicket.layout(0, 0, viewTicket.getMeasuredWidth(), viewTicket.getMeasuredHeight());
            viewTicket.buildDrawingCache();
            Bitmap bitmap = viewTicket.getDrawingCache();

            for (int i = 0; i < ticketList.size(); i++) {
                // Latitude and longitude are kept as strings on the bean and parsed here with
                // Double.parseDouble.
                LatLng latLng = new LatLng(Double.parseDouble(ticketList.get(i).getLatitude()), Double.parseDouble(ticketList.get(i).getLongitude()));
                MarkerOptions options = new MarkerOptions();
                // The whole bean is stored as JSON; a(r) later parses marker.c() as a CommonBean
                // JSON string.
                options.b = gson.toJson(ticketList.get(i));
                MarkerOptions options1 = options.a(latLng);
                options1.f = false;
                markerOptions = options1.a(com.amap.api.maps.model.i.a(bitmap));
                addedMarker = aMap.a(markerOptions);
                com.amap.api.maps.model.a.a_2 animation = new com.amap.api.maps.model.a.b_2();
                animation.b();
                addedMarker.a(animation);
                addedMarker.l();

                CommonBean commonBean = ticketList.get(i);
                commonBean.setMarker(addedMarker);
                // setMarker has already changed the bean held in the list, so set(i, ...) writes
                // the same object back.
                ticketList.set(i, commonBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.img_refresh_location:
                if (selectedMarker != null) {
                    selectedMarker.i();
                }
                // Reads currentLocation, which stays null until the first non-null location result
                // arrives.
                aMap.a(f_2.a(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())));

                break;
            case R.id.lin_add_map:
                // The value aMap.a().b is stepped up by one only while it is below 20, so 19.5
                // becomes 20.5 and 20 stays; return ends onClick just as break would.
                if (aMap.a().b < 20.0F) {
                    aMap.a(f_2.a(aMap.a().b + 1.0F));
                    return;
                }
                break;
            case R.id.lin_low_map:
                // Stepped down by one only while above 3, so 3.5 becomes 2.5 and 3 stays.
                if (aMap.a().b > 3.0F) {
                    aMap.a(f_2.a(aMap.a().b - 1.0F));
                    return;
                }
                break;
            case R.id.lin_navigation:
                // Needs both a successful fix for startPoint and a destination for endPoint, which
                // is set when all route callbacks have arrived or when a list row is picked.
                if (startPoint != null && endPoint != null) {
                    NavigationDialog dialog = new NavigationDialog(this, startPoint, endPoint);
                    dialog.show();
                    return;
                }
                break;
            case R.id.lin_refresh:
                if (selectedMarker != null) {
                    selectedMarker.i();
                }
                aMap.a(f_2.a(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())));

                break;
            case R.id.rel_n_park:
                // Moves to the target coordinates and takes the marker of the entry at
                // selectedIndex. The old selected marker gets i() only when a different marker
                // replaces it, and the new one gets h().
                aMap.a(f_2.a(new LatLng(targetLatitude, targetLongitude)));
                r marker = ticketList.get(selectedIndex).getMarker();
                if (selectedMarker != null && marker != null && selectedMarker != marker) {
                    selectedMarker.i();
                }
                if (marker != null) {
                    marker.h();
                    selectedMarker = marker;
                }
                break;
            case R.id.tv_more_park:
                // Each tap builds a new dialog and adapter over the current ticketList, so the
                // rows show the order and distances the route callbacks have left.
                bottomDialog = new PhotoPickerDialog(this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
                //设置弹出动画
                bottomDialog.animationRes = R.style.BottomToTopAnim;
                bottomDialog.show2();

                parkListView = (ListView) bottomDialog.contentView.findViewById(R.id.lv_list);
                bottomLocationText = (TextView) bottomDialog.contentView.findViewById(R.id.tv_lv_location);
                // Appending "" turns the CharSequence into a String.
                bottomLocationText.setText(locationText.getText() + "");
                ticketAdapter = new TicketAdapter(this, ticketList);
                parkListView.setAdapter(ticketAdapter);

                parkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedIndex = position;
                        // The old selection gets i() only when the picked row has a different,
                        // non-null marker.
                        r marker1 = ticketList.get(selectedIndex).getMarker();
                        if (selectedMarker != null && marker1 != null && selectedMarker != marker1) {
                            selectedMarker.i();
                        }
                        bottomDialog.dismiss();

                        // The picked entry supplies the target coordinates, the panel text and
                        // endPoint, so the navigation button and rel_n_park then use it.
                        double latitude = Double.parseDouble(ticketList.get(position).getLatitude());
                        double longitude = Double.parseDouble(ticketList.get(position).getLongitude());
                        targetLatitude = latitude;
                        targetLongitude = longitude;
                        aMap.a(f_2.a(new LatLng(targetLatitude, targetLongitude)));
                        // The 0.00 pattern keeps two decimals, so a distance of 1.234 shows as
                        // 1.23km.
                        DecimalFormat df = new DecimalFormat("0.00");
                        String status = df.format(ticketList.get(position).getDistance());
                        distanceText.setText(status + "km");
                        mapNameText.setText(ticketList.get(position).getName());
                        mapDetailText.setText(ticketList.get(position).getAddress());
                        endPoint = new NavPoint(latitude, longitude, ticketList.get(position).getAddress());
                        if (marker1 != null) {
                            marker1.h();
                            selectedMarker = marker1;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Called once per driving-route query. Only results with code 1000 store a distance; every
     * result updates the count and can fill the panel.
     */
    @Override
    public final void a(DriveRouteResult result, int i) {
        if (i == 1000) {
            if (result != null) {
                if (result.b != null) {
                    if (result.b.size() > 0) {
                        driveRouteResult = result;
                        // Field g of the first entry in result.b is turned into a String and
                        // parsed back below, then divided by 1000, so 2350 becomes 2.35.
                        String distance = "" + result.b.get(0).g;
                        result.b.get(0);
                        RouteSearch.FromAndTo fromAndTo = result.c.a;
                        for (int j = 0; j < ticketList.size(); j++) {
                            // == compares object identity with the FromAndTo that planRoutes
                            // stored on each bean, so a match needs that same object, not equal
                            // coordinates.
                            if (fromAndTo == ticketList.get(j).getFromAndTo()) {
                                double d = Double.parseDouble(distance) / 1000;
                                ticketList.get(j).setDistance(d);
                            }
                        }
                    }
                }
            }
        }
            // Runs for every callback, failed ones too, and reorders ticketList by its distance
            // field; the panel below reads entry 0 after this.
            ObjectUtils.sortByFields(ticketList, new String[]{"distance"});
            routeCount++;
            // The panel is filled only when the number of callbacks, failed ones too, equals the
            // list size.
            if (routeCount == ticketList.size()) {
                parkLayout.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("0.00");
                String status = df.format(ticketList.get(0).getDistance());
                distanceText.setText(status + "km");
                numberText.setText(ticketList.size() + "个");
                moreParkText.setText("查看附近" + ticketList.size() + "个售票点");
                mapNameText.setText(ticketList.get(0).getName());
                mapDetailText.setText(ticketList.get(0).getAddress());
                // endPoint and the target coordinates default to entry 0, so the navigation button
                // and rel_n_park point there until a list row is picked.
                endPoint = new NavPoint(Double.parseDouble(ticketList.get(0).getLatitude()), Double.parseDouble(ticketList.get(0).getLongitude()), ticketList.get(0).getAddress());
                targetLatitude = Double.parseDouble(ticketList.get(0).getLatitude());
                targetLongitude = Double.parseDouble(ticketList.get(0).getLongitude());
            }
    }

    @Override
    public final View a(r marker) {
        View view = getLayoutInflater().inflate(R.layout.layout_ticket, null);
        TextView address = (TextView) view.findViewById(R.id.tv_address);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView tel = (TextView) view.findViewById(R.id.tv_tel);
        CommonBean bean = (CommonBean) gson.fromJson(marker.c(), new TypeToken<CommonBean>() {
        }.getType());
        name.setText("名称:" + bean.getName());
        address.setText("地址:" + bean.getAddress());
        tel.setText("联系电话:" + bean.getTel());
        return view;
    }

    @Override
    public final boolean b(r marker) {
        if (marker.c() != null) {
            if (!"".equals(marker.c())) {
                selectedMarker = marker;
                marker.h();
            }
        }
        return false;
    }

    @Override
    public final void a(MotionEvent motionEvent) {
        // downX and downY hold the current event's position whatever its action, so at ACTION_UP
        // they are the release point.
        float downX = motionEvent.getX(), upX;
        float downY = motionEvent.getY(), upY;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                touchDownX = downX;
                touchDownY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                upX = downX;
                upY = downY;
                float xDifference = upX - touchDownX;
                float yDifference = upY - touchDownY;

                // A drag needs more than 8 on both axes, so moving 20 in x and 3 in y still counts
                // as a tap.
                if (Math.abs(xDifference) > 8 && Math.abs(yDifference) > 8) {
                    isDragging = true;
                }
                // A tap calls i() on the selected marker, but only when its j() returns true.
                if (!isDragging) {
                    if (aMap != null) {
                        if (selectedMarker != null) {
                            if (selectedMarker.j()) {
                                selectedMarker.i();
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
     * Sends one DriveRouteQuery per entry, starting at currentLocation, and stores each FromAndTo
     * on its bean so the route callback can match results back by identity.
     */
    private void planRoutes() {
        if (ticketList != null) {
            if (ticketList.size() > 0) {
                for (int i = 0; i < ticketList.size(); i++) {
                    LatLonPoint start = new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude());
                    LatLonPoint end = new LatLonPoint(Double.valueOf(ticketList.get(i).getLatitude()), Double.valueOf(ticketList.get(i).getLongitude()));
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                    routeSearch.a(query);
                    ticketList.get(i).setFromAndTo(fromAndTo);
                }
                return;
            }
        }
        // Reached when ticketList is null or empty. Resetting firstLocate lets the next successful
        // fix retry markers and routes, for example when the list arrives after the first fix.
        firstLocate = true;
    }

    @Override
    public void onPostHandle(int requestType, Object response, int status, String msg) {
        super.onPostHandle(requestType, response, status, msg);
        if (AppNavigator.isSuccessCode(status)) {
            if (requestType == 100068) {
                ApiResponse ar = (ApiResponse) response;
                JSONObject datas = (JSONObject) ar.data;
                try {
                    String result = datas.getJSONArray("ticketList").toString();
                    // Replaces ticketList with a new list object; an adapter built before this
                    // keeps the old one.
                    ticketList = gson.fromJson(result, new TypeToken<List<CommonBean>>() {
                    }.getType());

                    for (int i = 0; i < ticketList.size(); i++) {
                        ticketList.get(i).setLatitude(ticketList.get(i).getLatitude());
                        ticketList.get(i).setLongitude(ticketList.get(i).getLongitude());
                        // lastLatLng ends up holding the coordinates of the last entry.
                        lastLatLng = new LatLng(Double.parseDouble(ticketList.get(i).getLatitude()), Double.parseDouble(ticketList.get(i).getLongitude()));
                    }
                    // These two views are wired to onClick only after a successful load of the
                    // list.
                    navigationLayout.setOnClickListener(clickListener);
                    moreParkText.setOnClickListener(clickListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // On a failed status only request 100068 shows a toast; ticketList keeps its previous
            // contents.
            if (requestType == 100068) {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //自定义售票点adapter
    final class TicketAdapter extends BaseAdapter {
        /**
         * Holds the list it was given and does not follow later replacements of ticketList.
         */
        private Context context;
        private List<CommonBean> list;

        public TicketAdapter(Context context, List<CommonBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public final int getCount() {
            return list.size();
        }

        @Override
        public final Object getItem(int position) {
            // Returns the position boxed as an Integer, not the CommonBean.
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            // Only a new row is inflated and searched for its views; a recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_park_name);
                holder.addressView = (TextView) convertView.findViewById(R.id.tv_park_detail);
                holder.distanceView = (TextView) convertView.findViewById(R.id.tv_park_distance);
                holder.navLayout = (LinearLayout) convertView.findViewById(R.id.lin_navigation);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            DecimalFormat df = new DecimalFormat("0.00");
            String status = df.format(list.get(position).getDistance());
            holder.distanceView.setText(status + "km");
            holder.nameView.setText(list.get(position).getName());
            holder.addressView.setText(list.get(position).getAddress());
            // A new listener is set on every bind, so a recycled row's button always uses the
            // position it was last bound to.
            holder.navLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            NavPoint navPoint = new NavPoint(Double.parseDouble(list.get(position).getLatitude()), Double.parseDouble(list.get(position).getLongitude()), list.get(position).getAddress());
                            // The dialog opens only when both startPoint and endPoint are set,
                            // though its destination is this row's point, not endPoint.
                            if (startPoint != null && endPoint != null) {
                                NavigationDialog dialog = new NavigationDialog(context, startPoint, navPoint);
                                dialog.show();
                            }

                        }
                    }
            );
            return convertView;
        }

        /**
         * Keeps a row's four child views in the row's tag, so rebinding a recycled row skips
         * findViewById.
         */
        final class ViewHolder2 {

            TextView nameView;
            TextView addressView;
            TextView distanceView;
            LinearLayout navLayout;
        }
    }


}
