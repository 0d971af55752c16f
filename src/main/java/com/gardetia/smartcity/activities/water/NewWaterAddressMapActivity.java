/*
 * Shows a map screen whose title comes from the launching intent, with one marker drawn from an
 * inflated view and two buttons that step the zoom. onCreate reads the extras, wires the back and
 * zoom buttons to onClick, forwards creation to the MapView, then sets up the map and places the
 * marker at a fixed coordinate. The lifecycle overrides pass pause, resume and destroy on to the
 * MapView, and onClick relies on the map field that onCreate assigned.
 */
package com.gardetia.smartcity.activities.water;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.a.b_2;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.utils.ContactUtil;
import com.gardetia.smartcity.R;

/**
 * <p/>
 * 欠费缴费 -- 营业网点地图界面
 *
 */
public class NewWaterAddressMapActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 向左退出按钮
     */
    private RelativeLayout leftButton;

    /**
     * 标题textview
     */
    private TextView titleView;

    /**
     * 标题内容String
     */
    private String titleText;

    /**
     * 地图视图
     */
    private MapView mapView;

    /**
     * 地图管理类
     */
    private AMap map;

    /**
     * 放大地图按钮
     */
    private LinearLayout zoomInLayout;

    /**
     * 缩小地图按钮
     */
    private LinearLayout zoomOutLayout;

    /**
     * Holds the marker returned by addMarker, so the calls after its creation all act on that same
     * instance.
     */
    private Marker marker;

    /**
     * 定位的纬度
     */
    private double latitude;
    /**
     * 定位的经度
     */
    private double longitude;
    /**
     * Static, so one value is shared by every instance of this activity; each onCreate replaces it
     * with the options for its own marker.
     */
    private static MarkerOptions markerOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_address_map);
        Intent intent = getIntent();
        //获取映射数据
        latitude = intent.getDoubleExtra("Latitude", 0.0);
        longitude = intent.getDoubleExtra("Longitude", 0.0);
        // Title text read from the "strTilte" extra, spelled exactly as the launching code must
        // put it.
        titleText = intent.getStringExtra("strTilte");

        leftButton = (RelativeLayout) findViewById(R.id.btn_left);
        titleView = (TextView) findViewById(R.id.text_title);
        mapView = (MapView) findViewById(R.id.mapView);
        zoomInLayout = (LinearLayout) findViewById(R.id.lin_add_map);
        zoomOutLayout = (LinearLayout) findViewById(R.id.lin_low_map);
        titleView.setText(titleText);
        leftButton.setOnClickListener(this);
        zoomInLayout.setOnClickListener(this);
        zoomOutLayout.setOnClickListener(this);
        // Forwards onCreate to the MapView before its map is fetched. onPause, onResume and
        // onDestroy forward the matching callbacks too, and the map needs all of them.
        mapView.onCreate(savedInstanceState);
        // The map is fetched only while the field is still null, so one instance keeps one map
        // object.
        if (map == null) {
            map = mapView.getMap();
        }

        map.d().a(false);
        map.d().b(false);
        map.d().a();
        //设置初始化地图级别
        map.a(CameraUpdateFactory.zoomTo(17));
        if (map != null) {
            //设置初始化经纬度（固定位置）
            map.a(CameraUpdateFactory.a(new LatLng(32.526893, 120.458006)));
            // Inflates the marker layout and renders it to a Bitmap. An inflated view with no
            // parent has no size, so it is measured with UNSPECIFIED specs (its natural size),
            // laid out at that size and then drawn into its drawing cache.
            View marker = View.inflate(this, R.layout.view_marker, null);
            ImageView imgView = (ImageView) marker.findViewById(R.id.img_marker);
            imgView.setImageResource(R.drawable.water_map_icon);
            marker.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            marker.layout(0, 0, marker.getMeasuredWidth(),
                    marker.getMeasuredHeight());
            marker.buildDrawingCache();
            Bitmap bitmap = marker.getDrawingCache();
            //创建覆盖物选项
            LatLng latlng = new LatLng(32.526893, 120.458006);
            // The marker sits on the same fixed coordinate that the camera was pointed at just
            // above.
            markerOptions = new MarkerOptions().position(latlng);
            markerOptions.f = false;
            markerOptions = markerOptions
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            this.marker = map.addMarker(markerOptions);
            // 启动定位标记动画
            b_2 bouce = new b_2();
            bouce.b();
            this.marker.a(bouce);

            this.marker.l();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.lin_add_map:
                // Steps the zoom by one only while the value read from map.a().b is below 20, so
                // 17 becomes 18; at 20 the tap does nothing.
                if (map.a().b < 20) {
                    map.a(CameraUpdateFactory.zoomTo(map.a().b + 1));
                }
                break;
            case R.id.lin_low_map:
                // Mirrors zoom-in with a lower bound: 17 becomes 16, and at 3 or below the tap is
                // ignored.
                if (map.a().b > 3) {
                    map.a(CameraUpdateFactory.zoomTo(map.a().b - 1));
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls ContactUtil.enable() before the MapView is destroyed, as the other two screens in
        // this package also do on destroy.
        ContactUtil.enable();
        mapView.onDestroy();
    }

}
