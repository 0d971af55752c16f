/*
 * Shows nearby sports venues on a map around the device's current position. onCreate wires the
 * views, sends request 100038 for the venue list and starts location updates, and onPostHandle
 * fills parks from the reply. On the first usable fix, onLocationChanged centres the camera,
 * places one marker per venue and sends one driving-route query per venue. Each route callback
 * writes a distance onto the matching venue, and once the callback count equals the venue count
 * the summary panel shows the venue at index 0. The parks list is the shared state: markers, route
 * endpoints and distances live on its beans, and the click, marker and list handlers find them by
 * index.
 */
package com.gardetia.smartcity.activities.gymnasium;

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
import com.amap.api.maps.model.animation.Animation;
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
import com.gardetia.smartcity.activities.newpark.NavPoint;
import com.gardetia.smartcity.activities.newpark.NavigationDialog;
import com.gardetia.smartcity.activities.newpark.ObjectUtils;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.utils.AppNavigator;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself for its own clicks, location fixes, map callbacks and route
 * results, so every handler below reads and writes the same fields.
 */
public class GymnasiumActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, AMap.d_2, AMap.m_2, AMap.n,
        LocationSource, RouteSearch.b_2 {
    private LinearLayout navigationLayout;
    private LinearLayout addMapButton;
    private LinearLayout lowMapButton;
    private LinearLayout refreshLayout;
    private MapView mapView;
    private RelativeLayout nearParkLayout;
    private RelativeLayout parkLayout;
    private RelativeLayout leftButtonLayout;
    private AMap aMap;
    /**
     * Holds the latest fix whatever its error code, because it is assigned before the code check,
     * so the recentre buttons can use a fix that onLocationChanged otherwise ignored.
     */
    private AMapLocation location;
    private TextView titleText;
    private ImageView refreshImage;
    // 定位服务类
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged hands only the first usable fix
     * to it.
     */
    private LocationSource.OnLocationChangedListener cacheListener = null;
    private Gson gson;
    /**
     * Gates the one-time setup in onLocationChanged; searchRoutes sets it back to true when no
     * venues are loaded yet, so the next fix retries the setup.
     */
    private boolean firstLocate = true;
    private TextView addressText;
    private TextView distanceText;
    private TextView nameText;
    private TextView detailText;
    private TextView countText;
    private TextView typeText;
    /**
     * latitude and longitude hold the last fix whose code was 0 and are also published as strings
     * on IpApplication.
     */
    private double latitude;
    private double longitude;
    /**
     * Natural height of parkLayout, measured in onCreate before the panel is ever shown.
     */
    private int panelHeight;
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    private static MarkerOptions markerOptions;
    /**
     * Counts route callbacks, successful or not; it is never reset, and the panel appears when it
     * equals parks.size().
     */
    private int routeCount;
    private String address;
    private LatLng startLatLng = null;
    /**
     * After the venue list loads, this holds the position of the last venue in the list.
     */
    private LatLng lastLatLng = null;
    private ApiRequest apiRequest;
    private View.OnClickListener clickListener;
    /**
     * fromPoint is the current position once a usable fix arrives; toPoint is the venue shown in
     * the panel and is set when the panel appears or when a venue is picked from the list.
     */
    private NavPoint fromPoint = null;
    private NavPoint toPoint = null;
    /**
     * Venue beans shared by every handler; markers, route endpoints and distances are stored on
     * them, and they are reordered after each route callback.
     */
    private List<CommonBean> parks;
    private Marker parkMarker;
    private Marker selectedMarker;
    private ListView listView;
    private ParkAdapter parkAdapter;
    /**
     * Index into parks used by the nearest-venue panel click; it stays 0 until a row is picked
     * from the list, so by default it refers to the venue the panel shows.
     */
    private int selectedIndex = 0;
    private PhotoPickerDialog bottomDialog;
    /**
     * moved, downX and downY track one touch gesture so that a(MotionEvent) can tell a tap from a
     * drag.
     */
    private boolean moved;
    private float downX, downY;
    /**
     * Position the nearest-venue panel click moves the camera to; first set from parks index 0
     * when the panel appears, then replaced by each list pick.
     */
    private double selectedLatitude;
    private double selectedLongitude;
    private TextView moreParkText;
    private TextView bottomLocationText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gymnasium);
        // Replies come back through onPostHandle, which handles request code 100038.
        apiRequest = new ApiRequest(this, mHandler);
        // Kept so onPostHandle can attach this activity as the click listener once the venue list
        // has loaded.
        clickListener = this;
        try {
            gson = new Gson();
            parks = new ArrayList<>();
            routeSearch = new RouteSearch(this);
            refreshImage = ((ImageView) findViewById(R.id.img_refresh_location));
            addMapButton = ((LinearLayout) findViewById(R.id.lin_add_map));
            lowMapButton = ((LinearLayout) findViewById(R.id.lin_low_map));
            titleText = (TextView) findViewById(R.id.text_title);
            moreParkText = (TextView) findViewById(R.id.tv_more_park);

            addressText = (TextView) findViewById(R.id.tv_location);
            distanceText = (TextView) findViewById(R.id.tv_distance);
            nameText = (TextView) findViewById(R.id.tv_map_name);
            detailText = (TextView) findViewById(R.id.tv_map_detail);
            countText = (TextView) findViewById(R.id.tv_number);
            typeText = (TextView) findViewById(R.id.tv_name);
            navigationLayout = (LinearLayout) findViewById(R.id.lin_navigation);
            refreshLayout = (LinearLayout) findViewById(R.id.lin_refresh);
            nearParkLayout = (RelativeLayout) findViewById(R.id.rel_n_park);
            parkLayout = (RelativeLayout) findViewById(R.id.rel_park);
            leftButtonLayout = (RelativeLayout) findViewById(R.id.btn_left);
            mapView = (MapView) findViewById(R.id.mapView);

            refreshImage.setOnClickListener(this);
            addMapButton.setOnClickListener(this);
            lowMapButton.setOnClickListener(this);
            routeSearch.a(this);
            refreshLayout.setOnClickListener(this);
            nearParkLayout.setOnClickListener(this);
            leftButtonLayout.setOnClickListener(this);

            // UNSPECIFIED specs let parkLayout report its natural size even though it is not laid
            // out or visible yet.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            parkLayout.measure(w, h);
            panelHeight = parkLayout.getMeasuredHeight();// 得到原始的高度

            titleText.setText(getIntent().getStringExtra("title"));
            typeText.setText("体育馆");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView.a(savedInstanceState);
        // The map is serialized while it is still empty, so the body value sent is the JSON text
        // {} stored under the key body.
        Map<String, Object> map = new HashMap<String, Object>();
        String bodyJson = gson.toJson(map);
        map.put("body", bodyJson);
        apiRequest.request(100038, map);

        try {
            // The map instance is fetched only once; later code, including the listener
            // registration after this try block, depends on it being non-null.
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
            // The location style gets a custom icon and two fully transparent colours (alpha 0).
            MyLocationStyle locationStyle = new MyLocationStyle();
            locationStyle.a = BitmapDescriptorFactory.a();
            locationStyle.e = Color.argb(0, 0, 0, 0);
            locationStyle.d = Color.argb(0, 0, 0, 0);
            aMap.setMyLocationStyle(locationStyle);
            locationClient = new AMapLocationClient(
                    getApplicationContext());
            locationClient.a(this);
            // Options use high-accuracy mode and are all set before setLocationOption, after which
            // locationClient.a() is called.
            locationOption = new AMapLocationClientOption();
            locationOption.f = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
            locationOption.a(1000L);
            locationOption.e = true;
            locationOption.b();
            locationOption.d = false;
            locationOption.b = 50000L;
            locationOption.e = true;
            locationOption.j = true;
            locationOption.c = false;
            locationClient.setLocationOption(locationOption);
            locationClient.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listener registration sits outside the try, so it still runs if location setup threw
        // part way.
        aMap.a((AMap.n) this);
        aMap.a((AMap.d_2) this);
        aMap.a((AMap.m_2) this);
    }


    @Override
    public final void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Stored before the code check, so a failed fix still enables the refresh icon and
            // becomes the recentre target.
            location = amapLocation;
            refreshImage.setVisibility(View.VISIBLE);
            // Only a fix whose code is 0 updates coordinates, the address and fromPoint.
            if (amapLocation.m == 0) {
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                // Published as plain string concatenations, so a latitude of 31.25 is stored as
                // "31.25".
                IpApplication.getInstance().latitude = latitude + "";
                IpApplication.getInstance().longitude = longitude + "";
                // The address text is three string fields of the fix joined with no separator.
                address = amapLocation.b + amapLocation.c
                        + amapLocation.j;
                fromPoint = new NavPoint(latitude, longitude, address);
                addressText.setText(address);
                // The first usable fix sets the zoom to 16, centres on the fix, hands the fix to
                // cacheListener, adds the markers and starts route searches; firstLocate is
                // cleared before searchRoutes so that searchRoutes can set it back when no venues
                // exist yet.
                if (firstLocate) {
                    aMap.a(CameraUpdateFactory.a(16.0F));
                    aMap.a(CameraUpdateFactory
                            .a(new LatLng(latitude, longitude)));
                    cacheListener.onLocationChanged(amapLocation);
                    addMarkers(this, aMap);
                    firstLocate = false;
                    searchRoutes();
                }
            }
        }
    }

    @Override
    public final void activate(LocationSource.OnLocationChangedListener listener) {
        cacheListener = listener;
    }

    @Override
    public final void deactivate() {
        cacheListener = null;
    }

    /***************************************** 生命周期方法 ********************************************/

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
        if (locationClient != null) {
            locationClient.c();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.b(outState);
    }

    private void addMarkers(Context context, AMap aMap) {
        if (aMap != null) {
            // The marker layout is inflated, measured without limits, laid out at that size and
            // captured from its drawing cache, so one bitmap is reused for every venue marker.
            View mapLayout = View.inflate(context, R.layout.view_marker, null);
            ((ImageView) mapLayout.findViewById(R.id.img_marker))
                    .setImageResource(R.drawable.map_gymnasium_icon);
            mapLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            mapLayout.layout(0, 0, mapLayout.getMeasuredWidth(),
                    mapLayout.getMeasuredHeight());
            mapLayout.buildDrawingCache();
            Bitmap parkMapIcon = mapLayout.getDrawingCache();

            // Coordinates arrive as strings; a value Double.parseDouble cannot read throws
            // NumberFormatException and ends the loop, leaving later venues without markers.
            for (int i = 0; i < parks.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(parks.get(i)
                        .getLatitude()), Double.parseDouble(parks.get(i)
                        .getLongitude()));
                markerOptions = new MarkerOptions();
                // Each bean is stored as JSON on its marker options; a(Marker) parses the string
                // from marker.c() back into a CommonBean for the info view.
                markerOptions.b = gson.toJson(parks.get(i));
                markerOptions = markerOptions.position(latLng);
                markerOptions.f = false;
                markerOptions = markerOptions.icon(BitmapDescriptorFactory.fromBitmap(parkMapIcon));
                parkMarker = aMap.addMarker(markerOptions);

                // Each marker gets its own animation object, which is started right after it is
                // attached.
                Animation mAnimation = new com.amap.api.maps.model.a.b_2();
                mAnimation.b();
                parkMarker.setAnimation(mAnimation);
                parkMarker.l();

                CommonBean parkBean = parks
                        .get(i);
                // The marker is kept on the bean so the panel and list handlers can reach a
                // venue's marker by its index in parks.
                parkBean.setMarker(parkMarker);
                parks.set(i, parkBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_add_map:
                // Steps by one only while the value is below 20, so 19.5 still passes and becomes
                // 20.5; the zoom-out branch below mirrors this with a floor of 3.
                if (aMap.a().b < 20.0F) {
                    aMap.a(CameraUpdateFactory.a(aMap.a().b + 1.0F));
                }
                break;
            case R.id.lin_low_map:
                if (aMap.a().b > 3.0F) {
                    aMap.a(CameraUpdateFactory.a(aMap.a().b - 1.0F));
                }
                break;
            // Calls i() on the selected marker, then recentres on the last fix if one exists; the
            // refresh icon case below does the same.
            case R.id.lin_refresh:
                if (selectedMarker != null) {
                    selectedMarker.i();
                }
                // The camera moves only once a fix has arrived.
                if (location != null) {
                    aMap.a(CameraUpdateFactory.a(new LatLng(location
                            .getLatitude(), location.getLongitude())));
                }
                break;
            case R.id.img_refresh_location:
                if (selectedMarker != null) {
                    selectedMarker.i();
                }
                if (location != null) {
                    aMap.a(CameraUpdateFactory.a(new LatLng(location
                            .getLatitude(), location.getLongitude())));
                }
                break;
            case R.id.lin_navigation:
                // fromPoint exists after the first usable fix and toPoint after the panel appears
                // or a list pick, so before both the button does nothing.
                if (fromPoint != null && toPoint != null) {
                    NavigationDialog dialog = new NavigationDialog(
                            GymnasiumActivity.this, fromPoint,
                            toPoint);
                    dialog.show();
                }
                break;
            case R.id.rel_n_park:
                // Moves to the stored venue position, then calls i() on the previously selected
                // marker if it differs and h() on the marker of parks[selectedIndex], making that
                // marker the selected one.
                aMap.a(CameraUpdateFactory.a(new LatLng(selectedLatitude,
                        selectedLongitude)));
                Marker marker = parks.get(selectedIndex).getMarker();
                if (selectedMarker != null && marker != null
                        && selectedMarker != marker) {
                    selectedMarker.i();
                }
                if (marker != null) {
                    marker.h();
                    selectedMarker = marker;
                }
                break;
            case R.id.btn_left:
                // 记录模块退出日志
                RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                GymnasiumActivity.this.finish();
                break;
            case R.id.tv_more_park:
                bottomDialog = new PhotoPickerDialog(this,
                        R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
                bottomDialog.animationRes = R.style.BottomToTopAnim;
                bottomDialog.show2();
                listView = (ListView) bottomDialog.contentView.findViewById(R.id.lv_list);
                bottomLocationText = (TextView) bottomDialog.contentView.findViewById(R.id.tv_lv_location);
                // Copies the address currently shown on the map screen into the list header.
                bottomLocationText.setText(addressText.getText() + "");
                // The adapter gets the activity's current parks reference, so each row position
                // matches an index in parks.
                parkAdapter = new ParkAdapter(this, parks);
                listView.setAdapter(parkAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Records the pick so a later tap on the nearest-venue panel returns to
                        // this venue rather than to index 0.
                        selectedIndex = position;
                        Marker marker = parks.get(selectedIndex)
                                .getMarker();
                        if (selectedMarker != null && marker != null
                                && selectedMarker != marker) {
                            selectedMarker.i();
                        }
                        bottomDialog.dismiss();
                        double latitude = Double.parseDouble(parks.get(position).getLatitude());
                        double longitude = Double.parseDouble(parks.get(position).getLongitude());
                        selectedLatitude = latitude;
                        selectedLongitude = longitude;
                        aMap.a(CameraUpdateFactory.a(new LatLng(selectedLatitude,
                                selectedLongitude)));

                        // Distance is in kilometres with two decimals; a stored 2.3456 shows as
                        // "2.35km".
                        Double distance = parks.get(position).getDistance();
                        DecimalFormat decimali = new DecimalFormat("0.00");
                        String result = decimali.format(distance);
                        distanceText.setText(result + "km");

                        nameText.setText(parks.get(position).getName());
                        detailText.setText("开馆时间:"
                                + parks.get(position).getOpenTime());
                        // From here on, the navigation button routes to the picked venue.
                        toPoint = new NavPoint(latitude,
                                longitude, parks.get(position).getAddress());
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
    public final void a(final DriveRouteResult rResult,
                        int rCode) {
        // A venue gets a distance only when rCode is 1000 and the result holds at least one
        // element in b.
        if (rCode == 1000) {
            if (rResult != null && rResult.b != null
                    && rResult.b.size() > 0) {
                driveRouteResult = rResult;
                // The value is read as text and divided by 1000; for example 2350 becomes 2.35 and
                // is later shown as "2.35km".
                String distance = rResult.b.get(0).g + "";
                rResult.b.get(0);
                RouteSearch.FromAndTo fromAndTo = rResult.c.a;
                for (int i = 0; i < parks.size(); i++) {
                    // Matches by reference, not by value, so a venue gets a distance only when
                    // rResult.c.a is the very FromAndTo instance that searchRoutes stored on it.
                    if (fromAndTo == parks.get(i).getFromAndTo()) {
                        parks.get(i).setDistance(
                                Double.parseDouble(distance) / 1000);
                    }
                }
            }
        }
            // Runs on every callback, so parks is passed to ObjectUtils.sortByFields with the
            // distance field even after a failed query.
            ObjectUtils.sortByFields(parks,
                    new String[]{"distance"});
            // Every callback counts, including failed or empty ones. The
            // summary panel appears only when the count equals the number of venues, so one result
            // that never arrives keeps the panel hidden.
            routeCount++;
            // The panel always describes the venue at index 0, and its position becomes both the
            // navigation target and the panel click target.
            if (routeCount == parks.size()) {
                parkLayout.setVisibility(View.VISIBLE);
                Double distance = parks.get(0).getDistance();
                DecimalFormat decimali = new DecimalFormat("0.00");
                String result = decimali.format(distance);
                distanceText.setText(result + "km");
                countText.setText(parks.size() + "个");
                moreParkText.setText("查看附近" + parks.size() + "个体育馆");
                nameText.setText(parks.get(0).getName());
                detailText.setText("开馆时间:"
                        + parks.get(0).getOpenTime());
                toPoint = new NavPoint(Double.parseDouble(parks
                        .get(0).getLatitude()), Double
                        .parseDouble(parks.get(0).getLongitude()),
                        parks.get(0).getAddress());
                selectedLatitude = Double.parseDouble(parks
                        .get(0).getLatitude());
                selectedLongitude = Double.parseDouble(parks
                        .get(0).getLongitude());
            }
    }

    /**
     * Builds a fresh view for each marker from the JSON stored on it in addMarkers, showing name,
     * address, operating scope and phone number.
     */
    @Override
    public final View a(Marker marker) {
        View convertView = getLayoutInflater().inflate(R.layout.layout_gymnasium, null);
        final TextView view_address = (TextView) convertView.findViewById(R.id.tv_address);
        TextView view_content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView view_other = (TextView) convertView.findViewById(R.id.tv_other);
        TextView view_name = (TextView) convertView.findViewById(R.id.tv_name);
        Button btn_detail = (Button) convertView.findViewById(R.id.btn_detail);
        final CommonBean bean = gson.fromJson(marker
                .c(), new TypeToken<CommonBean>() {
        }.getType());
        view_name.setText("名称:" + bean.getName());
        view_address.setText("地址:" + bean.getAddress());
        view_content.setText("经营范围:" + bean.getOperatingProject());
        view_other.setText("联系电话:" + bean.getTel());

        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                // The detail screen receives the list from DetailListBuilder.buildDetails(2,
                // bean), the bean itself under commonbean, and the title 详情.
                mBundle.putSerializable("listbean", (Serializable) DetailListBuilder.getInstance().buildDetails(2, bean));
                Intent mIntent = new Intent(GymnasiumActivity.this, CommonMapDetailActivity.class);
                mIntent.putExtra("commonbean", bean);
                mIntent.putExtras(mBundle);
                mIntent.putExtra("title", "详情");
                startActivity(mIntent);
            }
        });
        return convertView;
    }

    @Override
    public final boolean b(Marker marker) {
        // Only markers that carry a non-empty string, as the venue markers from addMarkers do,
        // become selected and get h().
        if (marker.c() != null && !"".equals(marker.c())) {
            selectedMarker = marker;
            marker.h();
        }
        return false;
    }

    /**
     * Tracks one gesture from down to up; a gesture that does not count as moved calls i() on the
     * selected marker when its j() returns true.
     */
    @Override
    public final void a(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = currentX;
                downY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float xmove = currentX - downX;
                float ymove = currentY - downY;
                // Both axes must exceed 8 pixels, so a drag of 30 by 3 still counts as a tap and
                // goes on to the selected-marker check below.
                if (Math.abs(xmove) > 8 && Math.abs(ymove) > 8) {
                    moved = true;
                }
                if (!moved) {
                    if (aMap != null && selectedMarker != null) {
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
     * Sends one driving query per venue from the stored fix; the FromAndTo set on each bean is the
     * same instance the route callback compares against.
     */
    private void searchRoutes() {
        if (parks != null && parks.size() > 0) {
            for (int i = 0; i < parks.size(); i++) {
                LatLonPoint start = new LatLonPoint(location.getLatitude(),
                        location.getLongitude());
                LatLonPoint end = new LatLonPoint(Double.valueOf(
                        parks.get(i).getLatitude()), Double.valueOf(parks
                        .get(i).getLongitude()));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                        fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                routeSearch.a(query);
                parks.get(i).setFromAndTo(fromAndTo);
            }
        } else {
            // With no venues loaded yet, the one-time setup runs again on the next fix.
            firstLocate = true;
        }
    }
    /**
     * 后台返回结果执行结果反馈
     *
     * @param requestCode
     * @param jsStr
     * @param resultCode
     * @param resultDesc
     */
    @Override
    public void onPostHandle(int requestCode, Object jsStr, int resultCode, String resultDesc) {
        super.onPostHandle(requestCode, jsStr, resultCode, resultDesc);
        // Only a success code is parsed; any other code for 100038 shows a connection failure
        // toast.
        if (AppNavigator.isSuccessCode(resultCode)) {
            Gson gson = new Gson();
            switch (requestCode) {
                case 100038:
                    JSONObject jsonObject = (JSONObject) ((ApiResponse) jsStr).data;
                    try {
                        // Venues are read from the allSportsPark array of the response data.
                        JSONArray jBeans = jsonObject.getJSONArray("allSportsPark");
                        // Replaces the parks list entirely, so anything built from it later, such
                        // as markers and the list adapter, uses the new beans.
                        parks = gson.fromJson(jBeans.toString(), new TypeToken<List<CommonBean>>() {
                        }.getType());
                        for (int i = 0; i < parks.size(); i++) {
                            parks.get(i).setLatitude(parks.get(i).getLatitude());
                            parks.get(i).setLongitude(parks.get(i).getLongitude());
                            lastLatLng = new LatLng(Double.parseDouble(parks.get(i).getLatitude()),
                                    Double.parseDouble(parks.get(i).getLongitude()));
                        }
                        // These two listeners are attached only after a successful parse, so the
                        // navigation button and the more-venues text ignore taps until then.
                        navigationLayout.setOnClickListener(clickListener);
                        moreParkText.setOnClickListener(clickListener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            switch (requestCode) {
                case 100038:
                    Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * List adapter for the more-venues dialog, reading the same bean list the activity holds.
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
        public final Object getItem(int position) {
            // Returns the position itself, not a bean; callers look up parks by that position.
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder2 tag
            // only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_park_name);
                holder.detailText = (TextView) convertView.findViewById(R.id.tv_park_detail);
                holder.distanceText = (TextView) convertView.findViewById(R.id.tv_park_distance);
                holder.navigationLayout = (LinearLayout) convertView.findViewById(R.id.lin_navigation);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            Double distance = parks.get(position).getDistance();
            NumberFormat format = new DecimalFormat("0.00");
            String result = format.format(distance);
            holder.distanceText.setText(result + "km");
            holder.nameText.setText(parks.get(position).getName());
            holder.detailText.setText("开馆时间:"
                    + parks.get(position).getOpenTime());
            // Each row builds its own target from that venue; the dialog opens only when fromPoint
            // and the activity's toPoint are both set, and it navigates to this row's venue.
            holder.navigationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavPoint toPoint = new NavPoint(Double.parseDouble(parks.get(position)
                            .getLatitude()), Double.parseDouble(parks
                            .get(position).getLongitude()),
                            parks.get(position).getAddress());
                    if (fromPoint != null && GymnasiumActivity.this.toPoint != null) {
                        NavigationDialog dialog = new NavigationDialog(
                                context, fromPoint, toPoint);
                        dialog.show();
                    }
                }
            });
            return convertView;
        }
        /**
         * Caches one row's views so recycled rows skip the findViewById calls.
         */
        final class ViewHolder2 {
            TextView nameText;
            TextView detailText;
            TextView distanceText;
            LinearLayout navigationLayout;
        }
    }

    @Override
    public void onBackPressed() {
        // 记录模块退出日志
        RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }
}
