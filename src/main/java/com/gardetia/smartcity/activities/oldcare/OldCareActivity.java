/*
 * Loads a list of care institutions with request 100081, puts one marker per entry on an AMap map,
 * and ranks the entries by driving-route distance from the user's position. onCreate sends the
 * request and starts location updates. onPostHandle fills parkList, and the first successful fix
 * in onLocationChanged adds the markers and calls searchRoutes, which sends one drive query per
 * entry. onDriveRouteSearched writes each distance back onto its entry and re-sorts parkList, and
 * once every query has answered it fills the bottom panel from entry 0. The click handlers, the
 * list dialog and the route callbacks all share parkList, selectedMarker, selectedIndex, the
 * selected coordinates and endPoint.
 */
package com.gardetia.smartcity.activities.oldcare;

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
import com.gardetia.smartcity.activities.newpark.NavPoint;
import com.gardetia.smartcity.activities.newpark.NavigationDialog;
import com.gardetia.smartcity.activities.newpark.ObjectUtils;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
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
 * Description: 养老机构
 */
public class OldCareActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener,
        AMap.InfoWindowAdapter,AMap.OnMarkerClickListener,AMap.OnMapTouchListener,LocationSource,RouteSearch.OnRouteSearchListener{

    private ImageView refreshLocationButton;
    private LinearLayout zoomInLayout;
    private LinearLayout zoomOutLayout;
    private MapView mapView;
    private AMap aMap;
    private LinearLayout navigationLayout;//去这里按钮
    private  TextView addressText;//当前位置
    private  TextView distanceText;//离当前位置距离
    private  TextView parkNameText;//养老机构名称
    private  TextView parkDetailText;//养老机构联系人
    private TextView numberText;
    private TextView nameText;
    private LinearLayout detailLayout;//详情界面

    // 声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    private LocationSource.OnLocationChangedListener locationChangedListener = null;
    private AMapLocation location;
    /**
     * Lets only the first successful fix center the camera, add markers and start route queries.
     * searchRoutes sets it back to true when parkList is still empty, so a later fix tries again.
     */
    private boolean firstLocate = true;
    private double currentLatitude;
    private double currentLongitude;
    private String currentAddress;
    private LatLng startLatLng = null;
    /**
     * Built from the latest successful fix. Navigation dialogs need it as their start.
     */
    private NavPoint startPoint = null;
    private ListView listView;
    private PhotoPickerDialog bottomView;
    private List<CommonBean> parkList;
    private TextView listLocationText;
    private RouteSearch routeSearch;
    /**
     * Index into parkList of the entry last picked in the list dialog. The rel_n_park click reads
     * the marker at this index.
     */
    private int selectedIndex = 0;
    private TextView moreParkText;
    private LatLng parkLatLng = null;
    /**
     * Destination for the lin_navigation button. It is set from entry 0 once all route answers
     * arrive, and again on each list selection.
     */
    private NavPoint endPoint = null;
    private Gson gson;
    /**
     * Where the last ACTION_DOWN landed. onTouch compares the ACTION_UP position with it.
     */
    private float downX, downY;//touch按下的位置
    /**
     * Reset on each ACTION_DOWN and set on ACTION_UP when the finger travelled far enough. When it
     * stays false, the touch counts as a tap that clears the marker selection.
     */
    private boolean moved;//判断地图是否移动
    private LinearLayout refreshLayout;
    private ParkListAdapter adapter;
    private RelativeLayout nearParkLayout;
    /**
     * Coordinates the rel_n_park button centers on: entry 0 after ranking, or the last entry
     * picked in the list dialog.
     */
    private double selectedLatitude;
    private double selectedLongitude;
    private RelativeLayout parkLayout;
    private RelativeLayout backLayout;
    private TextView titleText;
    private static MarkerOptions markerOptions;
    /**
     * Marker currently highlighted. Taps on the map, other marker or list selections, and the
     * recenter buttons all call i() on it before a different marker is handled.
     */
    private Marker selectedMarker;
    private int parkLayoutHeight;
    /**
     * Holds the last route result that had at least one path.
     */
    private DriveRouteResult driveRouteResult;
    /**
     * Counts answers from onDriveRouteSearched, including failed ones. The panel is filled when it
     * reaches parkList.size().
     */
    private int routeResultCount;
    /**
     * Kept so onPostHandle can attach this activity as listener to the navigation and "more"
     * buttons only after data has loaded.
     */
    private View.OnClickListener clickListener;
    private ApiRequest requestManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldcare);
        // Responses to requests sent through requestManager come back in onPostHandle.
        requestManager = new ApiRequest(this,mHandler);
        clickListener = this;
        try {
            gson = new Gson();
            parkList = new ArrayList<CommonBean>();
            routeSearch = new RouteSearch(this);
            refreshLocationButton = (ImageView)findViewById(R.id.img_refresh_location);
            zoomInLayout = (LinearLayout)findViewById(R.id.lin_add_map);
            zoomOutLayout = (LinearLayout)findViewById(R.id.lin_low_map);
            titleText = (TextView)findViewById(R.id.text_title);
            moreParkText = (TextView)findViewById(R.id.tv_more_park);
            addressText = (TextView)findViewById(R.id.tv_location);
            distanceText = (TextView)findViewById(R.id.tv_distance);
            parkNameText = (TextView)findViewById(R.id.tv_map_name);
            parkDetailText = (TextView)findViewById(R.id.tv_map_detail);
            numberText = (TextView)findViewById(R.id.tv_number);
            nameText = (TextView)findViewById(R.id.tv_name);
            detailLayout = (LinearLayout)findViewById(R.id.lin_detail);
            navigationLayout = (LinearLayout)findViewById(R.id.lin_navigation);
            refreshLayout = (LinearLayout)findViewById(R.id.lin_refresh);
            nearParkLayout = (RelativeLayout)findViewById(R.id.rel_n_park);
            parkLayout = (RelativeLayout)findViewById(R.id.rel_park);
            backLayout = (RelativeLayout)findViewById(R.id.btn_left);
            mapView = (MapView) findViewById(R.id.mapView);
            refreshLocationButton.setOnClickListener(this);
            zoomInLayout.setOnClickListener(this);
            zoomOutLayout.setOnClickListener(this);
            routeSearch.setRouteSearchListener(this);
            refreshLayout.setOnClickListener(this);
            nearParkLayout.setOnClickListener(this);
            backLayout.setOnClickListener(this);
            detailLayout.setOnClickListener(this);
            // Measuring with UNSPECIFIED specs gives the panel's natural height before it has been
            // laid out.
            int width = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            parkLayout.measure(width,height);
            parkLayoutHeight = parkLayout.getMeasuredHeight();
            // The screen title comes from the "title" intent extra.
            titleText.setText(getIntent().getStringExtra("title"));
            nameText.setText("养老机构");
        }catch (Exception e){
            e.printStackTrace();
        }
        mapView.a(savedInstanceState);
        // Sends request 100081 with no parameters. The reply is handled in onPostHandle, which
        // fills parkList.
        HashMap map1 = new HashMap();
        requestManager.request(100081,map1);
        //初始化地图控制器对象
        try {
            // The map controller is fetched only once and reused by every handler below.
            if (aMap == null) {
                aMap = mapView.getMap();
            }
            aMap.d().a(false);
            aMap.d().b(false);
            // Registering this activity as location source makes the map call activate, which
            // hands over the listener that onLocationChanged uses on the first fix.
            aMap.setLocationSource(this);
            aMap.d().a();
            aMap.d().b();
            aMap.b();
            aMap.c();
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.a = BitmapDescriptorFactory.a();
            // Both style colors are ARGB with alpha 0, so they are fully transparent.
            myLocationStyle.e = Color.argb(0,0,0,0);
            myLocationStyle.d = Color.argb(0,0,0,0);
            aMap.setMyLocationStyle(myLocationStyle);
            //初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            //设置定位监听
            locationClient.setLocationListener(this);
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            locationOption.f = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
            locationOption.a(1000L);
            locationOption.e = true;
            locationOption.b();
            locationOption.d = false;
            locationOption.b = 50000;
            locationOption.e = true;
            locationOption.j = true;
            locationOption.c = false;
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            // From this point on, fixes arrive in onLocationChanged. The map listeners below are
            // registered after the try block.
            locationClient.a();
        }catch (Exception e){
            e.printStackTrace();
        }
        //注册监听函数
        aMap.setOnMapTouchListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
    }
    @Override
    public final void onLocationChanged(AMapLocation aMapLocation) {

        // Null callbacks are ignored. Any non-null one still records location and shows the
        // refresh button, even if the fix itself failed.
        if (aMapLocation != null) {
            location = aMapLocation;
            refreshLocationButton.setVisibility(View.VISIBLE);
            // Only a location whose m field is 0 updates the coordinates, the address and
            // startPoint.
            if (aMapLocation.m == 0) {
                currentLatitude = aMapLocation.getLatitude();//获取纬度
                currentLongitude = aMapLocation.getLongitude();//获取经度
                // The coordinates are also published as strings on the application object for
                // other screens.
                IpApplication.getInstance().latitude = currentLatitude + "";
                IpApplication.getInstance().longitude = currentLongitude + "";
                // The displayed address joins three fields of the fix with no separator.
                currentAddress = aMapLocation.b + aMapLocation.c + aMapLocation.j;
                startPoint = new NavPoint(currentLatitude,currentLongitude,currentAddress);
                addressText.setText(currentAddress);
                // Markers and route queries both depend on parkList. If the list has not loaded
                // yet, addMarkers adds nothing and searchRoutes sets firstLocate back to true, so
                // this block runs again on a later fix.
                if (firstLocate) {
                    aMap.a(CameraUpdateFactory.a(16.0F));
                    aMap.a(CameraUpdateFactory.a(new LatLng(currentLatitude,currentLongitude)));
                    locationChangedListener.onLocationChanged(aMapLocation);// 显示地图定位结果
                    addMarkers(this,aMap);
                    firstLocate = false;
                    searchRoutes();
                }
            }
        }

    }

    @Override
    public final void activate(LocationSource.OnLocationChangedListener listener) {
        // The map supplies this listener after setLocationSource. It becomes null again on
        // deactivate.
        locationChangedListener = listener;
    }

    @Override
    public final void deactivate() {
        locationChangedListener = null;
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
        // mapView and locationClient stay null if onCreate threw before assigning them, so both
        // are checked.
        if(mapView!=null){
            mapView.c();
        }
        if(locationClient!=null){
            locationClient.c();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.b(outState);
    }
    /**
     * Inflates the view_marker layout once, renders it to a bitmap, and uses that same icon for
     * every entry in parkList.
     */
    private void addMarkers(Context context, AMap aMap) {
        if(aMap!= null){
            View view = View.inflate(context, R.layout.view_marker,null);
            ImageView imgMarker = (ImageView)view.findViewById(R.id.img_marker);
            imgMarker.setImageResource(R.drawable.map_oldcare_icon);
            int width = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            // The view must be measured and laid out before buildDrawingCache can produce a bitmap
            // of its natural size.
            view.measure(width,height);
            view.layout(0,0,view.getMeasuredWidth(),view.getMeasuredHeight());
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            for (int i = 0; i < parkList.size();i++){
                // Latitude and longitude are stored as strings on the entry. A non-numeric value
                // makes parseDouble throw here.
                LatLng latLng = new LatLng(Double.parseDouble(parkList.get(i).getLatitude()),Double.parseDouble(parkList.get(i).getLongitude()));
                MarkerOptions options = new MarkerOptions();
                // The entry's JSON goes into options.b. The info-window method a(Marker) later
                // parses marker.c() with Gson back into a CommonBean to fill its texts.
                options.b = gson.toJson(parkList.get(i));
                MarkerOptions positionedOptions = options.position(latLng);
                positionedOptions.f = false;
                markerOptions = positionedOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                Marker marker = aMap.addMarker(markerOptions);
                com.amap.api.maps.model.a.a_2 animation = new com.amap.api.maps.model.a.b_2();
                animation.b();
                marker.a(animation);
                marker.l();
                CommonBean bean = parkList.get(i);
                // The marker is stored on its entry, so the list dialog and the rel_n_park button
                // can find it through getMarker.
                bean.setMarker(marker);
                parkList.set(i,bean);

            }
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_refresh_location:
                if (selectedMarker != null){
                    selectedMarker.i();
                }
                // Recenters on the last fix without changing the zoom.
                aMap.a(CameraUpdateFactory.a(new LatLng(location.getLatitude(),location.getLongitude())));
                break;
            case R.id.lin_add_map:
                // The value read from aMap.a().b steps by one, but only within 3 to 20. For
                // example, 19 becomes 20, while 20 stays as it is.
                if (aMap.a().b < 20){
                    aMap.a(CameraUpdateFactory.a(aMap.a().b + 1));
                }
                break;
            case R.id.lin_low_map:
                if (aMap.a().b > 3){
                    aMap.a(CameraUpdateFactory.a(aMap.a().b - 1));
                }
                break;
            case R.id.lin_refresh:
                // Unlike img_refresh_location, this button does nothing until a location callback
                // has arrived.
                if (location == null){
                    break;
                }
                if (selectedMarker != null){
                    selectedMarker.i();
                }
                aMap.a(CameraUpdateFactory.a(new LatLng(location.getLatitude()
                ,location.getLongitude())));
                break;
            case R.id.lin_detail:
                Toast.makeText(this,"详情",Toast.LENGTH_SHORT).show();
                break;
            case R.id.rel_n_park:
                // Centers on the stored selection. Before any route answers or list pick, both
                // coordinates are still 0.0.
                aMap.a(CameraUpdateFactory.a(new LatLng(selectedLatitude,selectedLongitude)));
                Marker clickedMarker = parkList.get(selectedIndex).getMarker();
                // i() is called on the previous marker only when it differs from the entry's
                // marker. h() is then called on the entry's marker, which becomes selectedMarker.
                if (selectedMarker != null && clickedMarker != null){
                    if (selectedMarker != clickedMarker){
                        selectedMarker.i();
                    }
                }
                if (clickedMarker != null){
                    clickedMarker.h();
                    selectedMarker = clickedMarker;
                }
                break;
            case R.id.tv_more_park:
                // Opens a bottom dialog listing parkList. This listener is attached only in
                // onPostHandle, so the list always comes from loaded data.
                bottomView = new PhotoPickerDialog(OldCareActivity.this,
                        R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
                bottomView.animationRes = R.style.BottomToTopAnim;
                bottomView.show2();
                listView = (ListView) bottomView.contentView.findViewById(R.id.lv_list);
                listLocationText = (TextView)bottomView.contentView.findViewById(R.id.tv_lv_location);
                // Copies the current address shown on the map screen into the dialog header.
                listLocationText.setText(""+addressText.getText());
                adapter = new ParkListAdapter(this,parkList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Recorded so that a later rel_n_park click targets the same entry.
                        selectedIndex = position;
                        // This local selectedMarker shadows the field. The field is reached as
                        // OldCareActivity.this.selectedMarker.
                        Marker selectedMarker = parkList.get(selectedIndex).getMarker();
                        if (OldCareActivity.this.selectedMarker != null && selectedMarker != null){
                            if (OldCareActivity.this.selectedMarker != selectedMarker){
                                OldCareActivity.this.selectedMarker.i();
                            }
                        }
                        bottomView.dismiss();
                        double latitude = Double.parseDouble(parkList.get(position).getLatitude());
                        double longitude = Double.parseDouble(parkList.get(position).getLongitude());
                        selectedLatitude = latitude;
                        selectedLongitude = longitude;
                        aMap.a(CameraUpdateFactory.a(new LatLng(selectedLatitude,selectedLongitude)));
                        // Distances are shown with two decimals. For example, 1.5 is shown as
                        // "1.50km".
                        DecimalFormat df=new DecimalFormat("0.00");
                        String distance = df.format(parkList.get(position).getDistance());
                        distanceText.setText(distance + "km");
                        parkNameText.setText(parkList.get(position).getName());
                        parkDetailText.setText("联系人:"+parkList.get(position).getContact());
                        // Makes the picked entry the destination of the lin_navigation button.
                        endPoint = new NavPoint(latitude,longitude,parkList.get(position).getAddress());
                        if (selectedMarker != null){
                            selectedMarker.h();
                            OldCareActivity.this.selectedMarker = selectedMarker;
                        }
                    }
                });
                break;
            case R.id.btn_left:
                // Logs a "moduleOut" record keyed by the "key" intent extra before closing.
                // onBackPressed does the same.
                RecordManager.getInstance(this).addRecord("moduleOut",
                        getIntent().getStringExtra("key"), "");
                finish();
                break;
            case R.id.lin_navigation:
                // startPoint exists only after a successful fix. endPoint exists only after all
                // route answers arrive or a list entry is picked.
                if (startPoint != null && endPoint != null){
                    new NavigationDialog(OldCareActivity.this,startPoint,endPoint).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Called once per query sent by searchRoutes. Every answer counts toward routeResultCount,
     * even one without paths or with an error code.
     */
    @Override
    public final void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Only an rCode of 1000 with at least one path updates a distance. Every other answer
        // still falls through to the counting below.
        if (rCode == 1000){
            if (result != null && result.b != null
                    && result.b.size() > 0) {
                driveRouteResult = result;

                // The first path's g value is converted through a string into a double.
                String distanceStr = result.b.get(0).g+"";
                result.b.get(0);
                RouteSearch.FromAndTo fromAndTo = result.c.a;
                for (int i = 0;i < parkList.size();i++){
                    // Entries are matched by reference (==) against the FromAndTo object that
                    // searchRoutes stored on each entry.
                    if (fromAndTo == parkList.get(i).getFromAndTo()){
                        // The value is divided by 1000 and shown with "km". For example, 2350
                        // becomes 2.35, shown as "2.35km".
                        parkList.get(i).setDistance(Double.parseDouble(distanceStr)/1000);
                    }
                }
            }
        }
            // The list is re-sorted by its "distance" field after every answer, so the index order
            // can change while answers are still arriving.
            ObjectUtils.sortByFields(parkList,new String[]{"distance"});
            routeResultCount++;
            // With 5 entries, the panel appears only after the fifth answer, whether that answer
            // succeeded or not.
            if (routeResultCount == parkList.size()){
                parkLayout.setVisibility(View.VISIBLE);
               DecimalFormat df=new DecimalFormat("0.00");
                // The panel, the destination and the selected coordinates all come from entry 0 of
                // the sorted list.
                String distance = df.format(parkList.get(0).getDistance());
                distanceText.setText(distance + "km");
                numberText.setText(parkList.size()+"个");
                moreParkText.setText("查看附近"+parkList.size()+"个养老机构");
                parkNameText.setText(parkList.get(0).getName());
                parkDetailText.setText("联系人:"+parkList.get(0).getContact());
                endPoint = new NavPoint(Double.parseDouble(parkList.get(0).getLatitude())
                ,Double.parseDouble(parkList.get(0).getLongitude()),parkList.get(0).getAddress());
                selectedLatitude = Double.parseDouble(parkList.get(0).getLatitude());
                selectedLongitude = Double.parseDouble(parkList.get(0).getLongitude());
            }
    }


    @Override
    public final View a(Marker marker) {
        // A new info view is inflated for each call and filled from the marker's stored entry.
        View infoContent = getLayoutInflater().inflate(R.layout.layout_oldcare, null);
        TextView addressText = (TextView) infoContent.findViewById(R.id.tv_address);
        TextView contentText = (TextView) infoContent.findViewById(R.id.tv_content);
        TextView nameText = (TextView) infoContent.findViewById(R.id.tv_name);
        TextView phoneText = (TextView) infoContent.findViewById(R.id.tv_tel);
        CommonBean recommedBean = gson.fromJson(marker.c(),new TypeToken<CommonBean>(){}.getType());
        nameText.setText("名称:"+recommedBean.getName());
        addressText.setText("地址:"+recommedBean.getAddress());
        contentText.setText("服务内容:"+recommedBean.getContent());
        phoneText.setText("联系电话:"+recommedBean.getTel());
        return infoContent;
    }



    /**
     * Wraps the same list object the activity passed in, so changes made by the route callbacks
     * show up on the next refresh.
     */
    final class ParkListAdapter extends BaseAdapter {

        private List<CommonBean> parkList;
        private Context context;

        public ParkListAdapter(Context context, List<CommonBean> parkList){
            this.context = context;
            this.parkList = parkList;
        }

        @Override
        public final int getCount() {
            return parkList.size();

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
            // Rows are recycled. The holder saved in the tag avoids calling findViewById again
            // when convertView is reused.
            ViewHolder2 holder = null;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);
                holder.nameView = (TextView)convertView.findViewById(R.id.tv_park_name);
                holder.detailView = (TextView)convertView.findViewById(R.id.tv_park_detail);
                holder.distanceView = (TextView)convertView.findViewById(R.id.tv_park_distance);
                holder.navigationButton =(LinearLayout) convertView.findViewById(R.id.lin_navigation);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder2)convertView.getTag();
            }
            DecimalFormat df=new DecimalFormat("0.00");
            String distance = df.format(parkList.get(position).getDistance());
            holder.distanceView.setText(distance + "km");
            holder.nameView.setText(parkList.get(position).getName());
            holder.detailView.setText("联系人:"+parkList.get(position).getContact());
            // A new listener is attached on every bind, capturing this row's position.
            holder.navigationButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {

                    // Builds the destination from this row's own coordinates. The dialog opens
                    // only when startPoint and the activity's endPoint are both set.
                    NavPoint endPoint = new NavPoint(Double.parseDouble(parkList.get(position).getLatitude())
                            ,Double.parseDouble(parkList.get(position).getLongitude()),parkList.get(position).getAddress());
                    if (startPoint != null && OldCareActivity.this.endPoint != null){
                        new NavigationDialog(context,startPoint,endPoint).show();
                    }
                }
            });
            return convertView;
        }

        final class ViewHolder2 {
            TextView nameView;
            TextView detailView;
            TextView distanceView;
            LinearLayout navigationButton;
        }
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Only markers with a non-null, non-empty c() value, such as those from addMarkers, become
        // selectedMarker.
        if(marker.c()!=null&&!"".equals(marker.c())){
           selectedMarker = marker;
            marker.h();
        }
        return false;
    }

    @Override
    public final void onTouch(MotionEvent motionEvent) {
       float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_MOVE:
                break;
            // Records the start point and clears moved for the gesture that follows.
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                float l = x - downX;
                float l1 = y - downY;
                // Both offsets must exceed 8. For example, a 12 by 15 drag sets moved, while 20 by
                // 3 does not.
                if (Math.abs(l) > 8 && Math.abs(l1) > 8){
                    moved = true;
                }
                if (moved == false){
                    // On a tap, i() is called on the selected marker only when its j() returns
                    // true.
                    if (aMap!= null && selectedMarker != null && selectedMarker.j()) {
                       selectedMarker.i();
                    }
                }

                break;
            default:break;
        }
    }

    private void searchRoutes() {
        if (parkList != null && parkList.size() > 0){
            for (int i = 0;i < parkList.size();i++){
                // Every query starts from the current fix. location is non-null here because only
                // onLocationChanged calls this method.
                LatLonPoint fromAndTo = new LatLonPoint(location.getLatitude(),location.getLongitude());
                LatLonPoint fromAndTo1 = new LatLonPoint(Double.valueOf(parkList.get(i).getLatitude()),Double.valueOf(parkList.get(i).getLongitude()));
                RouteSearch.FromAndTo fromAndTo2 = new RouteSearch.FromAndTo(fromAndTo,fromAndTo1);
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo2,0,null,null,"");
                // Each query's answer arrives in onDriveRouteSearched, because this activity was
                // registered as the route listener in onCreate.
                routeSearch.a(query);
                // The same FromAndTo instance is kept on the entry so the answer can be matched
                // back to it by reference.
                parkList.get(i).setFromAndTo(fromAndTo2);
            }
        }else {
            // With no entries, no queries are sent. Resetting firstLocate lets the next successful
            // fix retry marker placement and routing.
            firstLocate = true;
        }
    }

    @Override
    public void onPostHandle(int requestType, Object resultData, int errorType, String errorMessage) {
        super.onPostHandle(requestType, resultData, errorType, errorMessage);
       // Only replies whose error type passes AppNavigator.isSuccessCode are parsed. A failed
       // request 100081 shows a "连接失败" toast instead.
       if (AppNavigator.isSuccessCode(errorType)){
            new Gson();
            if (requestType == 100081){
                ApiResponse oldCare = (ApiResponse)resultData;
                JSONObject jsonData = (JSONObject)oldCare.data;
                JSONArray pension;
                try {
                    // The entries are read from the "allPension" array. A JSONException is caught,
                    // leaving parkList and the button listeners unchanged.
                    pension = jsonData.getJSONArray("allPension");
                    List<CommonBean> list1 = gson.fromJson(pension.toString(),new TypeToken<List<CommonBean>>(){}.getType());
                // parkList is replaced by a new list object. Markers and route queries use it from
                // the next qualifying fix onward.
                parkList = list1;
                for (int i = 0; i < parkList.size();i++){
                    parkList.get(i).setLatitude(parkList.get(i).getLatitude());
                    parkList.get(i).setLongitude(parkList.get(i).getLongitude());
                    parkLatLng = new LatLng(Double.parseDouble(parkList.get(i).getLatitude()),Double.parseDouble(parkList.get(i).getLongitude()));
                }
                // The navigation and "more" buttons respond only after the data has loaded, so
                // their handlers never see the initial empty list.
                navigationLayout.setOnClickListener(clickListener);
                moreParkText.setOnClickListener(clickListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else {
           if (requestType == 100081){
               Toast.makeText(this,"连接失败",Toast.LENGTH_SHORT).show();
           }
       }
    }

    @Override
    public void onBackPressed() {
        RecordManager.getInstance(this).addRecord("moduleOut",
                getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }
}
