/*
 * Lists hospitals for booking and orders them by distance from the user's position. onCreate
 * requests the hospital list (code 100061) and starts a location client. The response arrives in
 * onPostHandle and each location fix arrives in onLocationChanged; once both the list and non-zero
 * coordinates exist, calculateDistances fills each HospitalBean's distance and refreshes the list.
 * The route callback a can also write driving distances into matching hospitals, counting its
 * calls against the list size. Tapping a row opens that hospital's detail screen, and the header
 * buttons open the patient or booking screens, or a login screen when login mode is "1".
 */
package com.gardetia.smartcity.activities.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.newpark.ObjectUtils;
import com.gardetia.smartcity.activities.newpark.NavPoint;
import com.gardetia.smartcity.adapters.main.reservation.HospitalListAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.reservation.HospitalBean;
import com.gardetia.smartcity.utils.AppNavigator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约挂号
 *
 */
public class ReservationListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AMapLocationListener, LocationSource,
		RouteSearch.b_2 {

	private TextView titleText;
	private RelativeLayout leftButton;
	private LinearLayout addPeopleLayout;
	private ListView reservationList;
	private HospitalListAdapter adapter;
	/**
	 * Backing list for the adapter; it starts empty, is replaced by the parsed response, and its
	 * beans receive distances in place.
	 */
	private ArrayList<HospitalBean> hospitals;
	private LinearLayout noDataLayout;
	private TextView noDataText;
	private ImageView myReservationImage;
	private ApiRequest requester;
	private Gson gson;
	private DriveRouteResult routeResult;
	/**
	 * Both stay 0.0 until a usable fix arrives, and onPostHandle reads a zero pair as "no location
	 * yet".
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	/**
	 * Number of route callbacks received so far, compared with hospitals.size() in a.
	 */
	private int routeCount;
	private com.amap.api.location.AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private LocationSource.OnLocationChangedListener locationSource = null;
	private NavPoint startNode = null;
	private NavPoint endNode = null;
	/**
	 * Writes the straight-line distance in kilometres, rounded to one decimal, into each hospital.
	 * For example, 1234.5 becomes 1.2345, which the "0.0" pattern formats as "1.2" and which is
	 * stored as 1.2. On an empty list nothing happens, so no adapter is created either.
	 */
	private void calculateDistances(double latitude, double longitude) {
		LatLng sourceLatLng = new LatLng(latitude, longitude);

		int size = hospitals.size();
		if (size > 0) {
			float distance;
			for (int i = 0; i < size; i++) {
				try {
					distance = com.amap.api.maps.AMapUtils.calculateLineDistance(sourceLatLng, new LatLng(Double.parseDouble(hospitals.get(i)
							.getHOSPITAL_LAT()), Double.parseDouble(hospitals.get(i).getHOSPITAL_LON())));
					DecimalFormat df = new DecimalFormat("0.0");
					String diss = df.format(distance / 1000);
					hospitals.get(i).setDistance(Double.parseDouble(diss));
				} catch (NumberFormatException e) {
					// hospitals without valid coordinates keep their distance
				}
			}
			// Runs before updateList so the refreshed rows follow the new order.
			ObjectUtils.sortByFields(hospitals, new String[]{"distance"});

			updateList();
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_list);

		// Responses to requests sent through requester come back through mHandler into
		// onPostHandle.
		requester = new ApiRequest(this, mHandler);
		gson = new Gson();
		hospitals = new ArrayList<HospitalBean>();

		noDataText = (TextView) findViewById(R.id.tv_no_data);
		titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText(getIntent().getStringExtra("title"));

		leftButton = (RelativeLayout) findViewById(R.id.btn_left);
		addPeopleLayout = (LinearLayout) findViewById(R.id.lin_add_people);
		noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);
		reservationList = (ListView) findViewById(R.id.lv_reservation);
		myReservationImage = (ImageView) findViewById(R.id.img_my_reservation);

		leftButton.setOnClickListener(this);
		addPeopleLayout.setOnClickListener(this);
		reservationList.setOnItemClickListener(this);
		myReservationImage.setOnClickListener(this);

		Map<String, String> params = new HashMap<String, String>();
		// Hospital list request with no parameters; onPostHandle dismisses the wait dialog shown
		// next, whatever the outcome.
		requester.request(100061, params);

		showWaitDialog(true);
		
		// Location setup errors are only printed; the list still loads and is shown in server
		// order because latitude stays 0.
		try {
			locationClient = new com.amap.api.location.AMapLocationClient(getApplicationContext());
			locationClient.setLocationListener(this);
			locationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式
			locationOption.f = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
			locationOption.a(2000);
			locationOption.e=true;
			locationOption.b(); 
			locationOption.d = false;
			locationOption.b = 50000;
			locationOption.e = true;
			locationOption.j = false;
			locationOption.c = false;
			locationClient.setLocationOption(locationOption);
			locationClient.a();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final  void onLocationChanged(AMapLocation location) {
		// Each accepted fix overwrites the stored coordinates and re-sorts the list, so the order
		// follows the latest position; before the list arrives the loop has nothing to do.
		if (location != null && location.m == 0) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			calculateDistances(latitude, longitude);
		}
	}

	@Override
	public final  void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
		this.locationSource = onLocationChangedListener;
		
	}

	@Override
	public final  void deactivate() {
		this.locationSource=null;
		
	}

	@Override
	public final  void a(DriveRouteResult result, int errorCode) {
		if (errorCode == 1000) {
			if (result != null && result.b != null
					&& result.b.size() > 0) {
				routeResult = result;
				String distance = "" + result.b.get(0).g;
				result.b.get(0);
				RouteSearch.FromAndTo fromAndTo = result.c.a;
				for (int i = 0; i < hospitals.size(); i++) {
					// Reference comparison, so only the FromAndTo instance kept on the bean
					// matches, not an equal copy.
					if (fromAndTo == hospitals.get(i).getFromAndTo()) {
						hospitals.get(i).setDistance(Double.parseDouble(distance) / 1000);
					}
				}
			}
		}
			// The sort runs on every callback, including failed ones.
			ObjectUtils.sortByFields(hospitals, new String[]{"distance"});
			// routeCount counts every callback, whatever its code. Once it reaches the hospital count,
			// straight-line distances are recomputed and overwrite the route values.
			routeCount = routeCount + 1;
			if (routeCount == hospitals.size()) {
				calculateDistances(latitude, longitude);
			}	
	}

	/**
	 * Creates the adapter from the current hospitals list on the first call; later calls only
	 * notify it.
	 */
	private void updateList() {
		if (adapter == null) {
			adapter = new HospitalListAdapter(this, hospitals);
			reservationList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_left:
			// Records "moduleOut" with the launching intent's "key" extra before closing, as
			// onBackPressed does, so both exits are logged.
			RecordManager.getInstance(this).addRecord("moduleOut", this.getIntent().getStringExtra("key"), "");
			finish();
			break;
		case R.id.lin_add_people:
			// In login mode "1", both header actions open ReserToLoginActivity with the intended
			// screen's title instead of that screen.
			if("1".equals(ZjsyApplication.getInstance().getLoginMode())){
				intent = new Intent(ReservationListActivity.this,
						ReserToLoginActivity.class);
				intent.putExtra("title", "就诊人");
				startActivity(intent);
			}else{
			intent = new Intent(ReservationListActivity.this,
					PatientActivity.class);
			intent.putExtra("title", "就诊人");
			startActivity(intent);
			}
			break;
		case R.id.img_my_reservation:
			if("1".equals(ZjsyApplication.getInstance().getLoginMode())){
				intent = new Intent(ReservationListActivity.this,
						ReserToLoginActivity.class);
				intent.putExtra("title", "我的预约");
				startActivity(intent);
			}else{
				intent = new Intent(ReservationListActivity.this,
						MyReserVationActivity.class);
				intent.putExtra("title", "我的预约");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onPostHandle(int requestCode, Object result, int status, String code) {
		super.onPostHandle(requestCode, result, status, code);
		dismissWaitDialog();
		if (AppNavigator.isSuccessCode(status)) {
			switch (requestCode) {
			case 100061:
				ApiResponse response = (ApiResponse) result;
				JSONObject object = (JSONObject) response.data;
				try {
					// An empty "hospitalList" keeps the current list. A missing or non-array key
					// throws JSONException, which is printed and also leaves the list unchanged.
					JSONArray array = object.getJSONArray("hospitalList");
					if (array.length()!=0) {
						hospitals = (ArrayList<HospitalBean>) gson.fromJson(array.toString(), new TypeToken<List<HospitalBean>>() { }.getType());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A non-zero pair means a fix came before the response, so distances are computed
				// now; otherwise rows keep server order until the next fix sorts them.
				if (latitude !=0 && longitude != 0) {
					calculateDistances(latitude, longitude);
				} else {
					updateList();
				}
				break;
			default:
				break;
			}
		} else {
			switch (requestCode) {
			case 100061:
				// The failure text depends on connectivity at the moment the response fails, and
				// the no-data layout is then shown over the list.
				if (NetworkUtils2.isNetworkConnected(this)) {
					noDataText.setText("请求失败，请稍后再试");
				} else {
					noDataText.setText("网络异常，请稍后再试");
				}
				noDataLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent;
		intent = new Intent(ReservationListActivity.this,
				HospitalDetailActivity.class);
		// arg2 is the tapped row position, used directly as the index into hospitals; the image
		// URL is a fixed server prefix joined with HOSPITAL_PIC.
		intent.putExtra("title", hospitals.get(arg2).getHOSPITAL_NAME());
		intent.putExtra("hospitalId", hospitals.get(arg2).getHOSPITAL_ID());
		intent.putExtra("img_pic", "http://203.0.113.10:8000/"
				+ hospitals.get(arg2).getHOSPITAL_PIC());
		startActivity(intent);

	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when construction in onCreate threw, so the client is only called when it was
		// created.
		if (locationClient != null) {
			locationClient.c();
		}
	}

	@Override
	public void onBackPressed() {
		RecordManager.getInstance(this).addRecord("moduleOut", this.getIntent().getStringExtra("key"), "");
		super.onBackPressed();
	}

}
