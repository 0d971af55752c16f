/*
 * Shows a map with points returned by the server for the device's location, a panel for one chosen
 * point and a list dialog of all of them. Startup finds the views, hands the saved state to the
 * map view, registers this activity as a callback for the map and a location client, and starts
 * that client. The first usable location result centres the camera and sends request 100089 with
 * its coordinates. onPostHandle turns the "allTaxRun" array into parkList, fills the panel from
 * entry 0 and adds one marker per entry; each marker carries its entry as JSON and each entry
 * keeps its marker. Marker taps, list picks, the next-park panel and map taps all update the
 * shared selectedMarker, swapping its icon between the selected and plain drawables.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.common.CommonMapDetailActivity;
import com.gardetia.smartcity.activities.common.DetailListBuilder;
import com.gardetia.smartcity.activities.newpark.NavPoint;
import com.gardetia.smartcity.activities.newpark.NavigationDialog;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.utils.AppNavigator;

import java.io.Serializable;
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
 * The one-letter interfaces are each registered in initMapView, and the a/b overrides below are
 * their methods; all shared state lives in the fields of this activity.
 */
public class TaxRunMapTestActivity extends BaseActivity implements View.OnClickListener, b_2,
        com.amap.api.maps.a_2.d_2, com.amap.api.maps.a_2.m_2
        , com.amap.api.maps.a_2.n, k {

    /**
     * Built with the base class handler; replies to sendRequest come back through onPostHandle
     * with the same request type, 100089 here.
     */
    private ApiRequest requestHelper;
    //View listener
    private View.OnClickListener clickListener;
    /**
     * Shared converter: addMarkers writes each park as JSON onto its marker options, and the info
     * window parses marker.c() with this same Gson into a CommonBean, so both sides expect the
     * same CommonBean shape.
     */
    private Gson gson;
    //Handle the motion event correspondingly while the map has intented to move.
    private float downX;
    private float downY;
    /**
     * Set in the ACTION_UP branch of the touch callback and reset on every ACTION_DOWN, so it only
     * describes the latest gesture.
     */
    private boolean isDragging;

    ////////////////////////////////////////////////////////////////////////////////////////////
    //TitleBar
    private RelativeLayout leftButtonLayout;
    private TextView titleText;
    //title bar
    ////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////
    //Map View
    private MapView mapView;
    // Toggle single/more park mode
    private ImageView viewToggleImage;
    private ImageView refreshLocationButton;
    private LinearLayout zoomInLayout;
    private LinearLayout zoomOutLayout;
    //Top Park
    private TextView nameText;
    private TextView detailText;
    private LinearLayout navigationLayout;
    //Single/Multiple Park Mode
    private RelativeLayout parkLayout;
    private LinearLayout refreshLayout;
    private RelativeLayout nextParkLayout;
    private TextView moreParkText;
    private TextView locationText;
    private TextView distanceText;
    private TextView nameHeaderText;
    private TextView countText;
    //Map
    private com.amap.api.maps.a_2 aMap;
    /**
     * Latest non-null location result, stored even when its m field is non-zero; both recentre
     * buttons read its coordinates.
     */
    private AMapLocation currentLocation;
    //map view
    ////////////////////////////////////////////////////////////////////////////////////////////

    private static MarkerOptions markerOptions;

    /**
     * Starts empty so addMarkers and the adapter see size 0 before any reply; onPostHandle
     * replaces the reference, so anything holding the old list keeps the old one.
     */
    private List<CommonBean> parkList;
    /**
     * Rebuilt each time the more-park text is tapped; the item listener dismisses it.
     */
    private PhotoPickerDialog moreParkDialog;
    private ListView parkListView;
    private TextView parkLocationText;
    /**
     * A new adapter is built on each dialog open, bound to whatever parkList holds at that moment.
     */
    private ParkListAdapter parkAdapter;
    // Control the refresh of location
    private k.a_2 locationListener = null;
    private com.amap.api.location.a_2 locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Guards the one-time work on the first usable result: moving the camera and sending request
     * 100089. Later results only refresh the coordinates, startPoint and the location text.
     */
    private boolean firstLocation = true;
    private LatLng latLng = null;
    private LatLng startLatLng = null;
    private double latitude;
    private double longitude;

    /**
     * Origin for navigation, rebuilt on every usable result; the navigation panel opens a dialog
     * only once both this and endPoint are set.
     */
    private NavPoint startPoint = null;
    /**
     * Destination for the panel's navigation: park 0 after a reply, then whichever park is picked
     * from the list.
     */
    private NavPoint endPoint = null;
    /**
     * Marker most recently added in addMarkers; each one is also stored on its CommonBean.
     */
    private r lastMarker;
    /**
     * Index into parkList of the park picked in the list dialog; the next-park panel reads the
     * marker at this index.
     */
    private int selectedIndex = 0;
    /**
     * Camera target for the next-park panel, first set from park 0 in onPostHandle and then from
     * each list pick.
     */
    private double selectedLatitude;
    private double selectedLongitude;
    /**
     * Built from three fields of the location result; used as the start point label and, with a
     * suffix, as the location line.
     */
    private String locationDesc;
    //Control the clicking of maker
    private r selectedMarker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxrunmap);
        // Replies to this helper arrive via mHandler and are delivered to onPostHandle.
        requestHelper = new ApiRequest(TaxRunMapTestActivity.this, mHandler);
        clickListener = TaxRunMapTestActivity.this;
        gson = new Gson();
        parkList = new ArrayList<CommonBean>();
        // initCommonView must run before mapView.a(savedInstanceState) because it is what assigns
        // mapView; initMapView comes last because it calls mapView.getMap().
        initCommonView();
        mapView.a(savedInstanceState);
        initMapView();
    }

    //Init Common View
    private void initCommonView() {
        // Every view given this listener here dispatches to onClick by view id.
        refreshLocationButton = (ImageView) findViewById(R.id.img_refresh_location);
        zoomInLayout = (LinearLayout) findViewById(R.id.lin_add_map);
        zoomOutLayout = (LinearLayout) findViewById(R.id.lin_low_map);
        refreshLocationButton.setOnClickListener(this);
        zoomInLayout.setOnClickListener(this);
        zoomOutLayout.setOnClickListener(this);

        //TitleBar
        titleText = (TextView) findViewById(R.id.text_title);
        //More Park
        moreParkText = (TextView) findViewById(R.id.tv_more_park);
        locationText = (TextView) findViewById(R.id.tv_location);
        distanceText = (TextView) findViewById(R.id.tv_distance);

        //Top Park
        nameText = (TextView) findViewById(R.id.tv_map_name);
        detailText = (TextView) findViewById(R.id.tv_map_detail);

        //Single Park
        countText = (TextView) findViewById(R.id.tv_number);
        nameHeaderText = (TextView) findViewById(R.id.tv_name);

        navigationLayout = (LinearLayout) findViewById(R.id.lin_navigation);

        //One and All Park Mode
        refreshLayout = (LinearLayout) findViewById(R.id.lin_refresh);
        // parkLayout is the panel the toggle shows or hides; nextParkLayout returns the camera to
        // the picked park.
        nextParkLayout = (RelativeLayout) findViewById(R.id.rel_n_park);
        parkLayout = (RelativeLayout) findViewById(R.id.rel_park);

        //TitleBar Back
        leftButtonLayout = (RelativeLayout) findViewById(R.id.btn_left);
        refreshLayout.setOnClickListener(this);
        nextParkLayout.setOnClickListener(this);
        leftButtonLayout.setOnClickListener(this);

        // Measure the park panel before it is laid out
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        parkLayout.measure(w, h);

        //map View
        mapView = (MapView) findViewById(R.id.mapView);
        viewToggleImage = (ImageView) findViewById(R.id.img_view);

        // The title comes from the launching intent's "title" extra.
        titleText.setText(getIntent().getStringExtra("title"));
        nameHeaderText.setText("办税点");
    }

    /**
     * Init AMap
     */
    private void initMapView() {
        try {
            // getMap is only called while aMap is still null, so later calls reuse the same
            // object.
            if (aMap == null) {
                aMap = mapView.getMap();
            }
            aMap.d().a(false);
            aMap.d().b(false);
            // Registers this activity through interface k; its a(k.a_2) override stores the
            // listener that the first usable location result later calls.
            aMap.a((k) TaxRunMapTestActivity.this);
            aMap.d().a();

            aMap.d().b();
            aMap.b();
            aMap.c();

            // Both colour values below are argb(0, 0, 0, 0), which is fully transparent.
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.a = i.a();
            //圆圈边框的颜色
            myLocationStyle.e = Color.argb(0, 0, 0, 0);
            //圆圈的填充颜色
            myLocationStyle.d = Color.argb(0, 0, 0, 0);
            aMap.a(myLocationStyle);
            // The client gets this activity as its callback; its a(AMapLocation) override receives
            // the location results.
            locationClient = new com.amap.api.location.a_2(getApplicationContext());
            locationClient.a(TaxRunMapTestActivity.this);
            locationOption = new AMapLocationClientOption();
            locationOption.f = AMapLocationClientOption.a_2.Hight_Accuracy;//设置定位模式为高精度模混合模式。
            locationOption.a(1000L);//设置定位间隔,单位毫秒
            locationOption.e = true;
            locationOption.b();
            locationOption.d = true;
            locationOption.b = 50000l;//设置网络请求超时时间，单位毫秒
            locationOption.e = true;
            locationOption.j = true;
            locationOption.c = false;
            locationClient.a(locationOption);// 设置定位参数
            locationClient.a();// 启动定位
        } catch (Exception e) {
            // A failure anywhere above is only logged; the registrations below still run and need
            // aMap to be non-null.
            e.printStackTrace();
        }
        // Registers this activity under the three remaining interfaces it implements.
        aMap.a((com.amap.api.maps.a_2.n) TaxRunMapTestActivity.this);
        aMap.a((com.amap.api.maps.a_2.d_2) TaxRunMapTestActivity.this);
        aMap.a((com.amap.api.maps.a_2.m_2) TaxRunMapTestActivity.this);

    }

    /**
     * Location Change Listener
     *
     * @param amapLocation
     */
    @Override
    public final void a(AMapLocation amapLocation) {
        // Every non-null result is stored and reveals the refresh button, but only one whose m
        // field is 0 updates coordinates, labels and the application-wide latitude and longitude
        // strings.
        if (amapLocation != null) {
            currentLocation = amapLocation;
            refreshLocationButton.setVisibility(View.VISIBLE);
            if (amapLocation.m == 0) {
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                //save your location data to the global variable.
                IpApplication.getInstance().latitude = latitude + "";
                IpApplication.getInstance().longitude = longitude + "";
                // A null String field in this concatenation is written as the text "null".
                locationDesc = amapLocation.b + amapLocation.c + amapLocation.j;
                startPoint = new NavPoint(latitude, longitude, locationDesc);
                locationText.setText(locationDesc + "附近");
                // First usable result only: two camera updates, the listener saved by a(k.a_2)
                // gets the result, and request 100089 is sent; firstLocation is cleared before the
                // request, so later results never resend it.
                if (firstLocation) {
                    aMap.a(f_2.a(16f));
                    aMap.a(f_2.a(new LatLng(latitude, longitude)));
                    // locationListener must already have been set through a(k.a_2) by this point;
                    // a() sets it back to null.
                    locationListener.a(amapLocation);// 显示系统小蓝点
                    firstLocation = false;
                    // Request parameters: latitude and longitude as doubles and distType as the
                    // string "1".
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("latitude", latitude);
                    params.put("longitude", longitude);
                    params.put("distType", "1");
                    requestHelper.sendRequest(
                            100089, params);
                }
            }
        }
    }

    /**
     * start location
     */
    @Override
    public final void a(k.a_2 listener) {
        // Keeps the listener handed over through interface k; the first usable location result is
        // passed to it.
        locationListener = listener;
    }

    /**
     * destroy location
     */
    @Override
    public final void a() {
        // Drops the stored listener, so it is null again until a(k.a_2) runs.
        locationListener = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback calls the matching map view method right after the superclass.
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
        // locationClient stays null when initMapView throws before creating it, hence the check.
        if (locationClient != null) {
            locationClient.c();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same bundle comes back to onCreate, which hands it to mapView.a.
        mapView.b(outState);
    }

    /***
     * Add Marks
     */
    private void addMarkers(Context context, com.amap.api.maps.a_2 aMap) {
        // Draws the marker layout once into a bitmap and reuses that bitmap for every park, so all
        // markers start with the same plain icon; with an empty list no marker is added.
        if (aMap != null) {
            View view = View.inflate(context, R.layout.view_marker, null);
            ImageView markImg = (ImageView) view.findViewById(R.id.img_marker);
            markImg.setImageResource(R.drawable.map_taxrunmap_icon);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // Measured unconstrained and laid out at its own measured size before the drawing
            // cache is built, so the cache gets the view's natural size.
            view.measure(w, h);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            Bitmap b = view.getDrawingCache();
            for (int index = 0; index < parkList.size(); index++) {
                // Each park's latitude and longitude strings must parse as doubles, or parseDouble
                // throws and the remaining parks get no marker.
                LatLng latLng = new LatLng(Double.parseDouble(parkList.get(index).getLatitude()), Double.parseDouble(parkList.get(index).getLongitude()));
                MarkerOptions options = new MarkerOptions();
                options.b = gson.toJson(parkList.get(index));
                options = options.a(latLng);
                options.f = false;
                // markerOptions is a static field overwritten on each pass, so only the last
                // park's options remain in it.
                markerOptions = options.a(i.a(b));
                lastMarker = aMap.a(markerOptions);

                //set marker animation
                com.amap.api.maps.model.a.a_2 animation = new
                        com.amap.api.maps.model.a.b_2();
                animation.b();
                lastMarker.a(animation);
                lastMarker.l();

                //save the marker to the object
                //Using to determine which marker has been clicking.
                CommonBean bean = parkList.get(index);
                bean.setMarker(lastMarker);

                parkList.set(index, bean);

            }
        }
    }

    /**
     * Dispatches by view id; the views that reach here are those registered in initCommonView plus
     * the three wired in onPostHandle after a successful reply.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //TitleBar Back
            case R.id.btn_left:
                // Logs a "moduleOut" record with the launching intent's "key" extra before
                // finishing, the same record onBackPressed writes, so both exit paths are logged
                // alike.
                RecordManager.getInstance(TaxRunMapTestActivity.this).addRecord(
                        "moduleOut",
                        getIntent().getStringExtra("key"), "");
                finish();
                break;
            //Back to the current location
            case R.id.img_refresh_location:
                // Clears any selection first: i() and the plain icon undo the h() and selected
                // icon set when that marker was chosen.
                if (selectedMarker != null) {
                    selectedMarker.i();
                    TaxRunMapTestActivity.this.selectedMarker.a(i.a(
                            createMarkerIcon(R.drawable.map_taxrunmap_icon)));
                }
                // currentLocation is set by the first non-null fix. Before any fix the refresh
                // button stays hidden, and the lin_refresh panel checks for it before moving.
                aMap.a(f_2.a(new LatLng(currentLocation.getLatitude()
                        , currentLocation.getLongitude())));
                break;
            //Toggle the park panel
            case R.id.img_view:
                // Flips the panel between VISIBLE and GONE; a panel in the INVISIBLE state counts
                // as not GONE and is set to GONE.
                if (parkLayout.getVisibility() == View.GONE) {
                    parkLayout.setVisibility(View.VISIBLE);
                    viewToggleImage.setBackgroundResource(R.drawable.map_view_gone);
                } else {
                    parkLayout.setVisibility(View.GONE);
                    viewToggleImage.setBackgroundResource(R.drawable.map_view_visiable);
                }
                // When j() reports true for the current selection, h() is called again and the
                // selected icon is reapplied.
                if (selectedMarker != null) {
                    if (selectedMarker.j()) {
                        selectedMarker.h();
                        TaxRunMapTestActivity.this.selectedMarker.a(i.a(
                                createMarkerIcon(R.drawable.map_taxrunmap_icon_selected)));
                    }
                }
                break;
            // Zoom In
            case R.id.lin_add_map:
                // Steps aMap.a().b by one only while it is below 20, e.g. 19 becomes 20 and a
                // further tap does nothing; the next case mirrors this with a floor of 3.
                if (aMap.a().b < 20) {
                    aMap.a(f_2.a(
                            aMap.a().b + 1));
                }
                break;
            // Zoom Out
            case R.id.lin_low_map:
                if (aMap.a().b > 3) {
                    aMap.a(f_2.a(
                            aMap.a().b - 1));
                }
                break;
            // Navigation
            case R.id.lin_navigation:
                // Does nothing until both a usable location result and a successful reply have set
                // the two points.
                if (startPoint != null && endPoint != null) {
                    NavigationDialog dialog = new NavigationDialog(TaxRunMapTestActivity.this,
                            startPoint, endPoint);
                    dialog.show();
                }

                break;
            case R.id.lin_refresh:
                if (selectedMarker != null) {
                    selectedMarker.i();
                    TaxRunMapTestActivity.this.selectedMarker.a(i.a(
                            createMarkerIcon(R.drawable.map_taxrunmap_icon)));
                }
                // Unlike the refresh image, this path checks for a location result before moving
                // the camera.
                if (currentLocation != null) {
                    aMap.a(f_2.a(new LatLng(currentLocation.getLatitude()
                            , currentLocation.getLongitude())));
                }
                break;
            // Next Park's Info
            case R.id.rel_n_park:
                if (parkList == null || selectedIndex >= parkList.size()) {
                    break;
                }
                // The camera moves before the marker handling; if no row was ever picked these are
                // park 0's coordinates from onPostHandle.
                aMap.a(f_2.a(new LatLng(selectedLatitude, selectedLongitude)));
                // selectedIndex is 0 until a row is picked in the list. The panel does nothing
                // while parkList has no entry at that index.
                r m = parkList.get(selectedIndex).getMarker();
                //See if the marker has been clicked
                if (selectedMarker != null && m != null && selectedMarker != m) {
                    selectedMarker.i();
                    TaxRunMapTestActivity.this.selectedMarker.a(i.a(
                            createMarkerIcon(R.drawable.map_taxrunmap_icon)));
                }

                //Only the marker displays the Infowindow, it can be handled.
                if (m != null) {
                    if (selectedMarker != null) {
                        TaxRunMapTestActivity.this.selectedMarker.a(i.a(
                                createMarkerIcon(R.drawable.map_taxrunmap_icon)));
                    }
                    selectedMarker = m;
                    TaxRunMapTestActivity.this.selectedMarker.a(i.a(
                            createMarkerIcon(R.drawable.map_taxrunmap_icon_selected)));
                    m.h();
                }
                break;
            // Select other park info
            case R.id.tv_more_park:
                // A new dialog and adapter are made on every tap, so the list shows the parkList
                // held at that moment.
                moreParkDialog = new PhotoPickerDialog(TaxRunMapTestActivity.this,
                        R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
                moreParkDialog.animationRes = R.style.BottomToTopAnim;
                moreParkDialog.show();
                parkListView = (ListView) moreParkDialog.contentView.findViewById(R.id.lv_list);
                parkLocationText = (TextView) moreParkDialog.contentView.findViewById(R.id.tv_lv_location);
                // Copies the on-screen location line, suffix included, into the dialog header.
                parkLocationText.setText(locationText.getText() + "");
                parkAdapter = new ParkListAdapter(TaxRunMapTestActivity.this, parkList);
                parkListView.setAdapter(parkAdapter);
                parkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The picked row sets selectedIndex and the selected coordinates, so the
                        // next-park panel later returns to this park.
                        selectedIndex = position;
                        //Get the marker object corrspondingly by the index.
                        r park = parkList.get(selectedIndex).getMarker();
                        //See if this marker has been opened and show its info. window.
                        if (selectedMarker != null && park != null && selectedMarker != park) {
                            selectedMarker.i();
                            TaxRunMapTestActivity.this.selectedMarker.a(i.a(
                                    createMarkerIcon(R.drawable.map_taxrunmap_icon)));
                        }
                        // The dialog closes before the camera and panel texts are updated.
                        moreParkDialog.dismiss();
                        double latitude = Double.parseDouble(parkList.get(position).getLatitude());
                        double longitude = Double.parseDouble(parkList.get(position).getLongitude());
                        selectedLatitude = latitude;
                        selectedLongitude = longitude;
                        aMap.a(f_2.a(new LatLng(selectedLatitude, selectedLongitude)));
                        DecimalFormat df = new DecimalFormat("0.00");
                        // getDistance is divided by 1000 and shown with two decimals, e.g. 1234
                        // gives "1.23km".
                        String distance = df.format(parkList.get(position).getDistance() / 1000.0);
                        distanceText.setText(distance + "km");
                        nameText.setText(parkList.get(position).getName());
                        detailText.setText("联系电话:" + parkList.get(position).getTel());
                        // The picked park becomes the navigation destination, replacing park 0
                        // from the reply.
                        endPoint = new NavPoint(latitude, longitude, parkList.get(position).getAddress());
                        //Only the marker displays the Info window, It can be handled.
                        if (park != null) {
                            if (selectedMarker != null) {
                                TaxRunMapTestActivity.this.selectedMarker.a(i.a(
                                        createMarkerIcon(R.drawable.map_taxrunmap_icon)));
                            }
                            selectedMarker = park;
                            TaxRunMapTestActivity.this.selectedMarker.a(i.a(
                                    createMarkerIcon(R.drawable.map_taxrunmap_icon_selected)));
                            park.h();

                        }
                    }
                });
        }
    }

    /**
     * Custom info window of a marker
     */
    @Override
    public final View a(final r marker) {
        // 自定义InfoWindow样式
        View view = getLayoutInflater().inflate(R.layout.layout_taxrunmap, null);
        // Inflates a fresh layout on every call and fills name, address and phone from the
        // CommonBean parsed out of marker.c().
        TextView addressText = (TextView) view.findViewById(R.id.tv_address);
        TextView telText = (TextView) view.findViewById(R.id.tv_content);
        TextView nameText = (TextView) view.findViewById(R.id.tv_name);
        Button btn_detail = (Button) view.findViewById(R.id.btn_detail);
        // If marker.c() is not valid JSON for CommonBean, fromJson throws.
        final CommonBean bean = gson.fromJson(marker.c(), new TypeToken<CommonBean>() {
        }.getType());
        nameText.setText("名称:" + bean.getName());
        addressText.setText("地址:" + bean.getAddress());
        telText.setText("联系电话:" + bean.getTel());
        // The detail button sends the bean two ways: as the "commonbean" extra and, in a bundle,
        // as the "listbean" value built by DetailListBuilder with the argument 1; the next
        // screen's title goes in as an extra.
        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("listbean", (Serializable) DetailListBuilder.getInstance().buildDetails(1, bean));
                Intent intent = new Intent(TaxRunMapTestActivity.this, CommonMapDetailActivity.class);
                intent.putExtra("commonbean", bean);
                intent.putExtras(bundle);
                intent.putExtra("title", "详情");
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public final void a(MotionEvent motionEvent) {
        // Only ACTION_DOWN and ACTION_UP do work: the down point is remembered, and on release the
        // total offset decides whether the gesture was a tap.
        final float moveX = motionEvent.getX();
        final float moveY = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downX = moveX;
                downY = moveY;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float dx = moveX - downX;
                float dy = moveY - downY;
                //Handle the motion event correspondingly while the map has intented to move.
                if (Math.abs(dx) > 8 && Math.abs(dy) > 8) {
                    isDragging = true;
                }
                // A tap clears the current selection only when j() reports true for it, undoing it
                // with i() and the plain icon.
                if (!isDragging) {
                    if (aMap != null) {
                        if (selectedMarker != null &&
                                selectedMarker.j()) {
                            selectedMarker.i();
                            TaxRunMapTestActivity.this.selectedMarker.a(i.a(
                                    createMarkerIcon(R.drawable.map_taxrunmap_icon)));
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
    }

    /**
     * Click Marker
     */
    @Override
    public final boolean b(r marker) {
        // Markers whose c() is null or empty are left alone. Otherwise the previous selection gets
        // the plain icon and this marker becomes selectedMarker with the selected icon and h();
        // false is returned in both cases.
        if (marker.c() == null || "".equals(marker.c())) {
            return false;
        }
        if (selectedMarker != null) {
            TaxRunMapTestActivity.this.selectedMarker.a(i.a(
                    createMarkerIcon(R.drawable.map_taxrunmap_icon)));
        }
        selectedMarker = marker;
        TaxRunMapTestActivity.this.selectedMarker.a(i.a(
                createMarkerIcon(R.drawable.map_taxrunmap_icon_selected)));
        marker.h();
        return false;
    }

    /**
     * @param requestType  请求类型
     * @param responseData 返回对象
     * @param errorCode    错误码
     * @param errorMessage 错误消息
     */
    @Override
    public void onPostHandle(int requestType, Object responseData, int errorCode, String errorMessage) {
        // Only request type 100089 is handled; its reply data must be a JSONObject holding an
        // "allTaxRun" array, and a JSONException is only logged.
        super.onPostHandle(requestType, responseData, errorCode, errorMessage);
        if (AppNavigator.isSuccessCode(errorCode)) {
            if (requestType == 100089) {
                ApiResponse resp = (ApiResponse) responseData;
                JSONObject jsonObject = (JSONObject) resp.data;
                try {
                    JSONArray object = jsonObject.getJSONArray("allTaxRun");
                    Type type = new TypeToken<List<CommonBean>>() {
                    }.getType();
                    // Replaces the parkList reference; the panel defaults to entry 0 below.
                    parkList = gson.fromJson(object.toString(), type);
                    // With an empty array the panel, endPoint and markers stay untouched and the
                    // toggle is not made visible, but the three listeners below are still wired.
                    if (parkList != null && parkList.size() > 0) {
                        viewToggleImage.setVisibility(View.VISIBLE);
                        DecimalFormat df = new DecimalFormat("0.00");
                        // Park 0 fills the distance, count texts, name and phone, the navigation
                        // destination and the next-park target before markers are drawn.
                        String distance = df.format(parkList.get(0).getDistance() / 1000.0);
                        distanceText.setText(distance + "km");
                        countText.setText(parkList.size() + "");
                        moreParkText.setText("查看总共" + parkList.size() + "个办税点");
                        nameText.setText(parkList.get(0).getName());
                        detailText.setText("联系电话:" + parkList.get(0).getTel());
                        endPoint = new NavPoint(Double.parseDouble(parkList.get(0).getLatitude()),
                                Double.parseDouble(parkList.get(0).getLongitude()),
                                parkList.get(0).getAddress());
                        selectedLatitude = Double.parseDouble(parkList.get(0).getLatitude());
                        selectedLongitude = Double.parseDouble(parkList.get(0).getLongitude());
                        // Runs after selectedLatitude and selectedLongitude are set, and reads the
                        // new parkList.
                        addMarkers(TaxRunMapTestActivity.this, aMap);
                    }
                    // clickListener is this activity, so these three views reach onClick only
                    // after a successful reply, even when the list is empty.
                    navigationLayout.setOnClickListener(clickListener);
                    moreParkText.setOnClickListener(clickListener);
                    viewToggleImage.setOnClickListener(clickListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A failed 100089 shows a short toast and leaves parkList and the panel as they were.
            if (requestType == 100089) {
                Toast.makeText(TaxRunMapTestActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Writes the same "moduleOut" record as the title-bar back button before the default back
        // handling.
        RecordManager.getInstance(TaxRunMapTestActivity.this).addRecord(
                "moduleOut",
                getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }

    /**
     * Lists the parks handed in at construction and keeps that list reference, so a later
     * reassignment of parkList does not reach an open dialog.
     */
    class ParkListAdapter extends BaseAdapter {
        private Context context;
        private List<CommonBean> parks;

        public ParkListAdapter(Context context, List<CommonBean> parks) {
            this.context = context;
            this.parks = parks;
        }

        @Override
        public final int getCount() {
            return parks.size();
        }

        @Override
        public final Object getItem(int i) {
            // Returns the position itself; onItemClick ignores the item and reads parkList by
            // position.
            return i;
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row through its ViewHolder2 tag, inflating and tagging a new one only
         * when view is null; every bind rewrites all three texts and the navigation listener, so
         * recycled rows keep no old values.
         */
        @Override
        public final View getView(final int position, View view, ViewGroup
                viewGroup) {
            ViewHolder2 holder = null;
            if (view == null) {
                holder = new ViewHolder2();
                view = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);
                holder.nameView = (TextView) view.findViewById(R.id.tv_park_name);
                holder.detailView = (TextView) view.findViewById(R.id.tv_park_detail);
                holder.distanceView = (TextView) view.findViewById(R.id.tv_park_distance);
                holder.navigationView = (LinearLayout) view.findViewById(R.id.lin_navigation);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }
            DecimalFormat df = new DecimalFormat("0.00");
            String distance = df.format(parks.get(position).getDistance() / 1000.0);
            holder.distanceView.setText(distance + "km");
            holder.nameView.setText(parks.get(position).getName());
            holder.detailView.setText("联系电话:" + parks.get(position).getTel());
            holder.navigationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The row's own park is the goal; the dialog opens only when startPoint and
                    // endPoint are both set, and endPoint is set once a reply contains at least
                    // one park.
                    NavPoint goalPoint = new NavPoint(Double.parseDouble(
                            parks.get(position).getLatitude()),
                            Double.parseDouble(parks.get(position).getLongitude())
                            , parks.get(position).getAddress());
                    if (startPoint != null && endPoint != null) {
                        NavigationDialog dialog = new NavigationDialog(context, startPoint, goalPoint);
                        dialog.show();
                    }
                }
            });

            return view;
        }

        /**
         * Holds the four row views found once at inflation, so rebinding skips findViewById.
         */
        final class ViewHolder2 {
            TextView nameView;
            TextView detailView;
            TextView distanceView;
            LinearLayout navigationView;
        }
    }

    /**
     * Inflates a new marker layout showing the given drawable on each call; callers wrap it with
     * i.a before passing it to the marker's a().
     */
    private View createMarkerIcon(int resource) {
        View view = View.inflate(TaxRunMapTestActivity.this, R.layout.view_marker, null);
        ImageView markImg = (ImageView) view.findViewById(R.id.img_marker);
        markImg.setImageResource(resource);
        return view;
    }

}
