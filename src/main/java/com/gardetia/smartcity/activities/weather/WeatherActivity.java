/*
 * Shows current conditions, air quality, water level, warnings, a 24-hour strip and a seven-day
 * forecast, first from JSON cached in shared preferences and then from fresh server replies. A
 * location fix starts three requests. The reply that carries current conditions supplies an obtid
 * for a fourth request, which returns the hourly forecast. Every reply reaches onPostHandle, which
 * stops the pull-to-refresh spinner, fills the views and writes the raw JSON back under the
 * preference keys that loadLocalData reads on the next start. Pulling to refresh rebuilds the
 * location client, so the whole chain runs again from a new fix, and warning text is wrapped to
 * the banner width only after layout, through a one-shot global layout listener.
 */
package com.gardetia.smartcity.activities.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.WeatherIconUtils;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.weather.HourForecastBean;
import com.gardetia.smartcity.model.main.city.weather.SevenDaysBean;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.views.refresh.SwipeRefreshView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own refresh listener, click listener and location listener. A cached start,
 * a location fix and a pull gesture all end in the same request object and the same drawing code
 * in onPostHandle.
 */
public class WeatherActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AMapLocationListener {

	private RelativeLayout topLayout;

	private RelativeLayout backLayout;

	private TextView titleText;

	/**
	 * Sends every weather request. Replies come back through mHandler into onPostHandle, told
	 * apart by the request id passed to sendRequest.
	 */
	private ApiRequest weatherRequester;
	private Gson gson;

	/**
	 * Replaced on every initLocation call. The old instance has c() called on it before it is
	 * dropped, and onDestroy calls c() on whichever instance is current.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private SwipeRefreshView swipeRefreshView;


	private ImageView weatherIcon;

	private LinearLayout weatherBgLayout;

	private RelativeLayout warnLayout;

	private RelativeLayout waterLevelLayout;

	private TextView aqiText;
	private TextView waterLevelText;

	private TextView weatherText;
	private TextView temperatureText;
	private TextView humidityText;
	private TextView windSpeedText;
	private TextView windDirectionText;
	private TextView rainfallText;
	private TextView visibilityText;

	/**
	 * Receives todayHourView and the hourly list through bindData, in both the live reply path and
	 * the cache path.
	 */
	private IndexHorizontalScrollView hourScrollView;
	private Today24HourView todayHourView;
	/**
	 * Each Gson parse of the 24-hour array replaces this list rather than refilling it, so the
	 * reference changes on every reply or cache load.
	 */
	private List<HourForecastBean> hourForecasts;

	//七日天气控件
	private TextView lastUpdateText;
	private TextView weekLabel1, weekLabel2,weekLabel3, weekLabel4,weekLabel5, weekLabel6,weekLabel7;
	private TextView dateLabel1, dateLabel2,dateLabel3, dateLabel4,dateLabel5, dateLabel6,dateLabel7;
	private ImageView dayWeatherIcon1, dayWeatherIcon2,dayWeatherIcon3, dayWeatherIcon4,dayWeatherIcon5, dayWeatherIcon6, dayWeatherIcon7;
	private ImageView nightWeatherIcon1, nightWeatherIcon2,nightWeatherIcon3, nightWeatherIcon4,nightWeatherIcon5, nightWeatherIcon6, nightWeatherIcon7;
	private TextView nightWeatherText1, nightWeatherText2, nightWeatherText3, nightWeatherText4, nightWeatherText5, nightWeatherText6, nightWeatherText7;
	private TextView windDirection1, windDirection2, windDirection3, windDirection4, windDirection5, windDirection6, windDirection7;
	private TextView windPower1, windPower2, windPower3, windPower4, windPower5, windPower6, windPower7;
	/**
	 * Replaced the same way as hourForecasts. bindSevenDays reads fixed indexes 0 to 6, so it is
	 * only bound when the list holds at least seven entries.
	 */
	private List<SevenDaysBean> sevenDayForecasts;
	/**
	 * Gets seven daily highs and seven daily lows as int arrays from bindSevenDays.
	 */
	private LineChartViewDouble tempLineChart;

	private ScrollTextView warnScrollText;

	/**
	 * Warning banner text built from warnList. It is kept in a field because ScrollLayoutListener
	 * reads it later, once the banner has been laid out and has a width.
	 */
	private String warnText = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		// Must exist before initLocation starts the client, since each location fix sends its
		// requests through it.
		weatherRequester = new ApiRequest(this, mHandler);
		gson = new Gson();
		initLocation();
		hourForecasts = new ArrayList<HourForecastBean>();
		sevenDayForecasts = new ArrayList<SevenDaysBean>();
		topLayout = (RelativeLayout)findViewById(R.id.item_top);
		// Gives the top bar focus at start, so initial focus does not land on another child of the
		// layout.
		topLayout.setFocusable(true);
		topLayout.setFocusableInTouchMode(true);
		topLayout.requestFocus();
		backLayout = (RelativeLayout) findViewById(R.id.btn_left);
		titleText = (TextView) findViewById(R.id.text_title);
		warnLayout = (RelativeLayout) findViewById(R.id.rel_warn);
		waterLevelLayout = (RelativeLayout) findViewById(R.id.rel_shuiwei);
		warnScrollText = (ScrollTextView)findViewById(R.id.tv_content);
		warnScrollText.setSelected(true);

		weatherBgLayout = (LinearLayout) findViewById(R.id.lin_wether_bg);
		weatherIcon = (ImageView) findViewById(R.id.img_weather);
		//aqi
		lastUpdateText = (TextView) findViewById(R.id.tv_lastupdateT);
		aqiText = (TextView) findViewById(R.id.tv_aqi);
		waterLevelText = (TextView)findViewById(R.id.tv_shuiwei);
		// 返回实况
		weatherText = (TextView) findViewById(R.id.tv_weather);
		temperatureText = (TextView) findViewById(R.id.tv_temperature);
		humidityText = (TextView) findViewById(R.id.tv_shidu);
		windSpeedText = (TextView) findViewById(R.id.tv_fengsu);
		windDirectionText = (TextView) findViewById(R.id.tv_fengxiang);
		rainfallText = (TextView) findViewById(R.id.tv_jiangyu);
		visibilityText = (TextView) findViewById(R.id.tv_eye);

		// Top padding equals the status bar height, so the title bar content starts below the
		// status bar.
		topLayout.setPadding(0, StatusBarUtils2.getStatusBarHeight(this), 0, 0);
		swipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipe_layout);
		tempLineChart = (LineChartViewDouble) findViewById(R.id.line_char);

		//最新24小时预报
		hourScrollView = (IndexHorizontalScrollView)findViewById(R.id.indexHorizontalScrollView);
		todayHourView = (Today24HourView)findViewById(R.id.today24HourView);
		//最新七日预报
		weekLabel1 = (TextView) findViewById(R.id.wea_days_forecast_week1);
		weekLabel2 = (TextView) findViewById(R.id.wea_days_forecast_week2);
		weekLabel3 = (TextView) findViewById(R.id.wea_days_forecast_week3);
		weekLabel4 = (TextView) findViewById(R.id.wea_days_forecast_week4);
		weekLabel5 = (TextView) findViewById(R.id.wea_days_forecast_week5);
		weekLabel6 = (TextView) findViewById(R.id.wea_days_forecast_week6);
		weekLabel7 = (TextView) findViewById(R.id.wea_days_forecast_week7);

		dateLabel1 = (TextView) findViewById(R.id.wea_days_forecast_day1);
		dateLabel2 = (TextView) findViewById(R.id.wea_days_forecast_day2);
		dateLabel3 = (TextView) findViewById(R.id.wea_days_forecast_day3);
		dateLabel4 = (TextView) findViewById(R.id.wea_days_forecast_day4);
		dateLabel5 = (TextView) findViewById(R.id.wea_days_forecast_day5);
		dateLabel6 = (TextView) findViewById(R.id.wea_days_forecast_day6);
		dateLabel7 = (TextView) findViewById(R.id.wea_days_forecast_day7);

		//天气图标
		dayWeatherIcon1 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv1);
		dayWeatherIcon2 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv2);
		dayWeatherIcon3 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv3);
		dayWeatherIcon4 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv4);
		dayWeatherIcon5 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv5);
		dayWeatherIcon6 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv6);
		dayWeatherIcon7 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv7);

		nightWeatherIcon1 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv1);
		nightWeatherIcon2 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv2);
		nightWeatherIcon3 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv3);
		nightWeatherIcon4 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv4);
		nightWeatherIcon5 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv5);
		nightWeatherIcon6 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv6);
		nightWeatherIcon7 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv7);

		//天气
		nightWeatherText1 = (TextView)findViewById(R.id.wea_days_forecast_weather_night_tv1);
		nightWeatherText2 = (TextView)findViewById(R.id.wea_days_forecast_weather_night_tv2);
		nightWeatherText3 = (TextView)findViewById(R.id.wea_days_forecast_weather_night_tv3);
		nightWeatherText4 = (TextView)findViewById(R.id.wea_days_forecast_weather_night_tv4);
		nightWeatherText5 = (TextView)findViewById(R.id.wea_days_forecast_weather_night_tv5);
		nightWeatherText6 = (TextView)findViewById(R.id.wea_days_forecast_weather_night_tv6);
		nightWeatherText7 = (TextView)findViewById(R.id.wea_days_forecast_weather_night_tv7);
		//风向
		windDirection1 = (TextView)findViewById(R.id.wea_days_forecast_wind_direction_tv1);
		windDirection2 = (TextView)findViewById(R.id.wea_days_forecast_wind_direction_tv2);
		windDirection3 = (TextView)findViewById(R.id.wea_days_forecast_wind_direction_tv3);
		windDirection4 = (TextView)findViewById(R.id.wea_days_forecast_wind_direction_tv4);
		windDirection5 = (TextView)findViewById(R.id.wea_days_forecast_wind_direction_tv5);
		windDirection6 = (TextView)findViewById(R.id.wea_days_forecast_wind_direction_tv6);
		windDirection7 = (TextView)findViewById(R.id.wea_days_forecast_wind_direction_tv7);
		//风力
		windPower1 = (TextView)findViewById(R.id.wea_days_forecast_wind_power_tv1);
		windPower2 = (TextView)findViewById(R.id.wea_days_forecast_wind_power_tv2);
		windPower3 = (TextView)findViewById(R.id.wea_days_forecast_wind_power_tv3);
		windPower4 = (TextView)findViewById(R.id.wea_days_forecast_wind_power_tv4);
		windPower5 = (TextView)findViewById(R.id.wea_days_forecast_wind_power_tv5);
		windPower6 = (TextView)findViewById(R.id.wea_days_forecast_wind_power_tv6);
		windPower7 = (TextView)findViewById(R.id.wea_days_forecast_wind_power_tv7);


		//下拉刷新
		swipeRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
		swipeRefreshView.setColorSchemeResources(R.color.color_red, android.R.color.holo_blue_bright,
				R.color.color_blue, android.R.color.holo_orange_dark,
				android.R.color.holo_red_dark, android.R.color.holo_purple);
		// The view is measured with zero specs before refreshing is switched on, so it already has
		// a measured size when the spinner is first shown.
		swipeRefreshView.measure(0, 0);
		// The spinner stays on from start until onPostHandle receives the first reply for any
		// request, whether it succeeded or not.
		swipeRefreshView.setRefreshing(true);

		// The title is a fixed city name and is not derived from the location fix.
		titleText.setText("聊城");
		// Cached values are drawn at once, so the screen is filled while the fresh requests are in
		// flight. loadLocalData also sends the hourly request for the cached obtid.
		loadLocalData();
		backLayout.setOnClickListener(this);
		swipeRefreshView.setOnRefreshListener(this);

		//清空通知栏
		JPushInterface.clearAllNotifications(this);
	}

	@Override
	public void setStatusBar() {
		// Status bar styling comes from StatusBarUtils2, the same helper whose height sets the top
		// padding in onCreate.
		StatusBarUtils2.applyStatusBar(this);
	}

	/**
	 * Builds a new location client each time it runs, both from onCreate and from every pull to
	 * refresh. It registers this activity as the listener, applies the option values and starts
	 * the client. Any exception is printed and not rethrown.
	 */
	private void initLocation(){
		try {
			//初始化定位
			if (locationClient != null) {
				// A client left from an earlier run has c() called on it before the field is
				// overwritten.
				locationClient.c();
			}
			locationClient = new AMapLocationClient(getApplicationContext());
			//设置定位回调监听
			locationClient.setLocationListener((AMapLocationListener) this);
			//初始化AMapLocationClientOption对象
			locationOption = new AMapLocationClientOption();
			// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
			locationOption.f = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
			locationOption.a(2000L);
			locationOption.e = true;
			locationOption.b();

			locationOption.d = false;
			locationOption.b = 50000;
			locationOption.e = true;
			locationOption.j = false;
			locationOption.c = false;
			//给定位客户端对象设置定位参数
			locationClient.setLocationOption(locationOption);
			//启动定位
			locationClient.a();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 定位回调
	 * @param amapLocation
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Requests start only for a non-null fix that passes the m check. Anything else is
		// ignored, and the spinner keeps running until some reply arrives.
		if(null != amapLocation && amapLocation.m == 0){
			// The coordinates are also published as strings on the shared IpApplication instance,
			// where other code can read them.
			IpApplication.getInstance().latitude = "" + amapLocation.getLatitude();
			IpApplication.getInstance().longitude = "" + amapLocation.getLongitude();

			double latitude = amapLocation.getLatitude();
			double longitude = amapLocation.getLongitude();

			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("lat",String.valueOf(latitude));
			reqParams.put("lon",String.valueOf(longitude));
			// The first two requests carry the same lat and lon text, which String.valueOf(double)
			// produces in a form such as "36.5". The reply to this id fills the air quality line.
			weatherRequester.sendRequest(100042, reqParams);
			double latitude1 = amapLocation.getLatitude();
			double longitude1 = amapLocation.getLongitude();

			Map<String, String> reqParams1 = new HashMap<String, String>();
			reqParams1.put("lat",String.valueOf(latitude1));
			reqParams1.put("lon",String.valueOf(longitude1));
			// The reply to this id carries current conditions, warnings and water level, and it
			// triggers the hourly request.
			weatherRequester.sendRequest(100043, reqParams1);

			//获取七日天气数据
			Map<String,String> params = new HashMap<String, String>();
			// The seven-day request goes out with an empty parameter map, so its parameters do not
			// depend on the fix.
			weatherRequester.sendRequest(100045,params);
		}
	}

	@SuppressWarnings("unchecked")
	private void requestObservationData(String obtId) {

		Map<String,String> params = new HashMap<String, String>();
		params.put("obtid", obtId);
		weatherRequester.sendRequest(100044,params);
	}




	@Override
	public void onClick(View v) {
		// Only the back button is handled. It logs a moduleOut record with the key extra from the
		// launching intent and then closes the screen, the same as onBackPressed.
		switch (v.getId()) {
			case R.id.btn_left:
				RecordManager.getInstance(WeatherActivity.this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
				finish();
				break;
			default:
				break;
		}
	}



	@Override
	public void onRefresh() {
		// A pull gesture does not resend requests directly. It restarts location, and the requests
		// follow from the next fix that arrives.
		initLocation();
	}


	@Override
	public void onDestroy() {
		// Clears pushed notifications again on the way out, as onCreate did, then calls c() on the
		// current location client.
		JPushInterface.clearAllNotifications(this);
		super.onDestroy();
		locationClient.c();
	}

	/**
	 * One-shot listener that removes itself on the first layout callback. Each add in the warning
	 * code therefore wraps warnText once, at a point when the banner has a real width.
	 */
	private class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public final void onGlobalLayout() {
			// Removing the listener first keeps later layout passes from reformatting and
			// resetting the scroll text again.
			warnScrollText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			// onGlobalLayout already runs on the main thread, and from there runOnUiThread runs
			// the task at once.
			runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					// 在这里绘制文字内容
					String formattedText = _ptomatL(warnScrollText, warnText);
					// An empty result, which _ptomatL returns for a zero width, leaves the
					// previous scroll text in place.
					if (!TextUtils.isEmpty(formattedText)) {
						warnScrollText.setScrollText(formattedText);
					}

				}
			});
		}
	}

	/**
	 * 自动横向滚动的textView的直排换行排版算法
	 * @param textView
	 * @param lateralText
	 * @return
	 */
	private String _ptomatL(TextView textView, String lateralText) {
		// 获得画笔对象
		Paint paint = textView.getPaint();
		// 获得绘制区域宽度
		float bounds = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
		// The usable width is the view width minus left and right padding. Before layout this is
		// 0, which returns an empty string instead of wrapping. With a width of 300 and padding of
		// 10 on each side, text wraps at 280 pixels.
		return bounds == 0f ? "" : _textFormat(lateralText, bounds, paint);
	}


	/**
	 * 文字片段直排化，原始文字将以多行的方式独立持有每个段落
	 *
	 * @param bounds
	 *            直排宽度
	 * @param paint
	 *            直排画笔
	 * @return 返回横排化的文本内容
	 */
	private String _textFormat(String clipText, float bounds, Paint paint) {
		// A zero width yields an empty string here too, the same result _ptomatL gives.
		if (bounds == 0) {
			return "";
		}
		// 每一列的内容
		String[] lines = clipText.replaceAll("\r", "").split("\n");
		//builder用来返回横纵内容
		StringBuilder builder = new StringBuilder();
		// 依次判断每个段落的内容行列数
		for (String line : lines) {
			// 此段内容的宽度未超过临界宽度，直接填充到列中
			if (paint.measureText(line) <= bounds) {
				// A paragraph that fits is copied whole. Every carriage return was removed before
				// the split, so paragraphs come only from newlines, and split drops trailing empty
				// ones.
				builder.append(line);
			} else {
				// 此段内容的宽度超过了临界宽度，需要在此填入换行符
				float sum = 0f;
				// Lines that are too wide are wrapped one character at a time by adding up
				// character widths. With bounds of 100 and characters 30 wide, "abcd" sums to 30,
				// 60 and 90 for a, b and c. Adding d brings it to 120, so a newline is written,
				// and d starts the next row at 30, giving "abc\nd".
				for (int i = 0; i != line.length(); i++) {
					char c = line.charAt(i);
					sum += paint.measureText(String.valueOf(c));
					if (sum <= bounds) {
						builder.append(c);
					} else {
						builder.append("\n");
						// Stepping back makes the loop read the overflowing character again, so it
						// opens the new row instead of being dropped. sum is reset so it counts
						// only that row.
						i--;
						sum = 0f;
					}
				}
			}
			// 每一段落都提前填入一个换行符
			builder.append("\n");
		}
		// 如果原始数据的最后没有换行符，尝试删除最后一个
		if (!clipText.endsWith("\n")) {
			// Removes the newline added after the last paragraph when the input did not end in
			// one. Empty input becomes one empty paragraph, the builder holds a lone newline, and
			// this deletion returns empty text. Input "a\n" keeps its trailing newline.
			builder.deleteCharAt(builder.length() - 1);
		}

		return builder.toString();
	}

	@Override
	public void onPostHandle(int requestId, Object data, int code, String message) {
		// super runs first, so the base activity sees every reply before any view is touched.
		super.onPostHandle(requestId,data,code,message);
		// The spinner is stopped on any reply, success or not, so whichever of the four replies
		// arrives first ends it.
		if (swipeRefreshView.isRefreshing()) {
			swipeRefreshView.setRefreshing(false);
		}
		if (AppNavigator.isSuccessCode(code)) {
			JSONObject result;
			String type;
			Gson mGson = new Gson();
			switch (requestId) {
				case 100042:
					ApiResponse result1=(ApiResponse)data;
					try {
						result = ((JSONObject)result1.data).getJSONObject("result");
						// optInt returns 0 when type is absent, which gives "0". Such a reply is
						// ignored, like any type other than 1.
						type = result.optInt("type") + "";
						//type   1 Normal
						if ("1".equals(type)) {
							JSONObject results = result.getJSONObject("sysdata");
							JSONObject aqi = results.getJSONObject("aqi");
							// Shown as stationName:aqi, so a station "S" with aqi 75 reads "S:75".
							// loadLocalData reads the same format back from the cache.
							aqiText.setText(aqi.optString("stationName") + ":" + aqi.optString("aqi"));

							if (aqi!=null && !"".equals(aqi)) {
								//保存数据到本地
								ZjsyApplication application = ZjsyApplication.getInstance();
								SharedPreferences.Editor editor = application.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
								// Stored under the aqi key in the data preferences file. commit
								// writes synchronously before the method continues.
								editor.putString("aqi", aqi.toString());
								editor.commit();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 100043:
					ApiResponse results=(ApiResponse)data;
					try {
						result = ((JSONObject)results.data).getJSONObject("result");
						type = result.optInt("type") + "";
						//type   1 Normal
						if ("1".equals(type)) {
							JSONObject weatherResult = result.getJSONObject("sysdata");
							// aws and warnList are both required. getJSONObject and getJSONArray
							// throw when either is missing, which skips the cache write and every
							// view update below.
							JSONObject aws = weatherResult.getJSONObject("aws");

							JSONArray warnArray = weatherResult.getJSONArray("warnList");
							if (weatherResult!=null && !"".equals(weatherResult)) {
								//保存数据到本地
								ZjsyApplication application = ZjsyApplication.getInstance();
								SharedPreferences.Editor editor = application.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
								// The whole sysdata object is cached under shuiwei, so
								// loadLocalData can redraw warnings, current readings, background
								// and water level from it.
								editor.putString("shuiwei", weatherResult.toString());
								editor.commit();
							}
							//预警信息
							if(warnArray.length() != 0){
								// The text is rebuilt from scratch for each non-empty list. An
								// empty list hides the banner and leaves warnText as it was.
								warnText = "";
								// Each entry contributes ISSUECONTENT and DEFENSEGUIDE. With two
								// entries C1/G1 and C2/G2 the result is "C1\rG1\rC2\rG2". With a
								// single entry it is "C1G1\r".
								for (int i = 0;i < warnArray.length();i++) {
									if (i != warnArray.length()-1) {
										warnText += warnArray.getJSONObject(i).optString("ISSUECONTENT")+"\r" + warnArray.getJSONObject(i).optString("DEFENSEGUIDE")+ "\r";
									}else {
										if (warnArray.length()==1) {
											warnText +=  warnArray.getJSONObject(i).optString("ISSUECONTENT")+ warnArray.getJSONObject(i).optString("DEFENSEGUIDE")+ "\r";
										}else {
											warnText +=  warnArray.getJSONObject(i).optString("ISSUECONTENT")+"\r"+ warnArray.getJSONObject(i).optString("DEFENSEGUIDE");
										}
									}
								}
								warnLayout.setVisibility(View.VISIBLE);
								// Wrapping needs the banner width, which is only known after
								// layout, so formatting is deferred to ScrollLayoutListener. Every
								// non-empty reply adds one more such listener.
								warnScrollText.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollLayoutListener());
							} else {
								warnLayout.setVisibility(View.GONE);
							}

							//返回实况
							requestObservationData(aws.optString("obtid"));

							// Current readings are copied as raw strings, with no units added and
							// no number parsing. A missing key shows as empty text.
							temperatureText.setText(aws.optString("t"));
							humidityText.setText(aws.optString("humidity"));
							windSpeedText.setText(aws.optString("ws"));
							windDirectionText.setText(aws.optString("wd"));
							rainfallText.setText(aws.optString("hour24r"));
							visibilityText.setText(aws.optString("vis"));

							// The bg code drives three lookups in WeatherIconUtils: the
							// description text, the icon and the page background.
							String weather = weatherResult.optString("bg");
							weatherText.setText(WeatherIconUtils.getInstance().getWeatherDescription(weather));
							weatherIcon.setImageResource(WeatherIconUtils.getInstance().getWeatherIcon(weather));
							weatherBgLayout.setBackgroundResource(WeatherIconUtils.getInstance().getBackgroundIcon(weather));

							// isNull is true both when waterStation is absent and when it is JSON
							// null. Either case hides the water level row.
							if (weatherResult.isNull("waterStation")){
								//没有水位数据,隐藏水位layout
								waterLevelLayout.setVisibility(View.GONE);
							}else {
								waterLevelLayout.setVisibility(View.VISIBLE);
								JSONObject waterStation = weatherResult.getJSONObject("waterStation");
								// Shown as stationName:nowWater, the same pattern as the air
								// quality line.
								waterLevelText.setText(waterStation.optString("stationName") + ":" + waterStation.optString("nowWater"));
							}
						}
					} catch (JSONException e) {
						if (swipeRefreshView.isRefreshing()) {
							swipeRefreshView.setRefreshing(false);
						}
						e.printStackTrace();
					}
					break;

				case 100044:
					ApiResponse results1=(ApiResponse)data;
					try {
						result = ((JSONObject)results1.data).getJSONObject("result");
						type = result.optInt("type") + "";
						//type   1 Normal
						if ("1".equals(type)) {
							JSONObject sysData = result.getJSONObject("sysdata");
							JSONObject hourForecast24Result = sysData.getJSONObject("forecast24Hour");
							// forecast24Hour and its data array are required. A missing key throws
							// and skips this whole case.
							JSONArray hourForecast24JsonArray = hourForecast24Result.getJSONArray("data");

							// Only a non-empty array is cached, so an empty reply keeps the last
							// stored 24-hour data for the next start.
							if (hourForecast24JsonArray!=null && hourForecast24JsonArray.length()!=0) {

								//保存数据到本地
								ZjsyApplication application = ZjsyApplication.getInstance();
								SharedPreferences.Editor editor = application.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
								editor.putString("24hour", hourForecast24JsonArray.toString());
								editor.commit();
							}
							hourForecasts.clear();
							// Gson maps each array element to a HourForecastBean. The list is
							// bound to the scroll view, together with todayHourView, only when it
							// has entries.
							hourForecasts = mGson.fromJson(hourForecast24JsonArray.toString(), new TypeToken<List<HourForecastBean>>(){}.getType());
							if (hourForecasts.size()!=0) {
								hourScrollView.bindData(todayHourView,hourForecasts);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 100045:
					ApiResponse response = (ApiResponse) data;
					try {
						result = ((JSONObject) response.data).getJSONObject("result");
						type = result.optInt("type") + "";
						//type   1 Normal
						if ("1".equals(type)) {
							JSONObject sysData = result.getJSONObject("sysdata");
							JSONObject hourForecast24Result = sysData.getJSONObject("next7day");
							// next7day and its data array are required. A missing key throws and
							// skips the case, so the views and the cache stay as they were.
							JSONArray sevenDayJsonArray = hourForecast24Result.getJSONArray("data");

							// As with the hourly data, only a non-empty array replaces the cached
							// copy under sevenday.
							if (sevenDayJsonArray.length()!=0) {

								//保存数据到本地
								ZjsyApplication application = ZjsyApplication.getInstance();
								SharedPreferences.Editor editor = application.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
								editor.putString("sevenday", sevenDayJsonArray.toString());
								editor.commit();
							}
							sevenDayForecasts.clear();
							sevenDayForecasts = mGson.fromJson(sevenDayJsonArray.toString(), new TypeToken<List<SevenDaysBean>>(){}.getType());

							//时间格式转换
							String broatcastTime = "";
							SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							SimpleDateFormat simpleDateFormat2 =new  SimpleDateFormat("yyyy-MM-dd HH:mm");
							Date date1 = null;
							try {
								// The update time is taken from the first day's lastDateTime, e.g.
								// "2020-01-02 08:30:00" becomes "2020-01-02 08:30". An empty list
								// skips the parse; an unparsable value
								// leaves the label as just "更新".
								if (sevenDayForecasts.size() != 0) {
									date1 = simpleDateFormat1.parse(sevenDayForecasts.get(0).getLastDateTime());
									broatcastTime = simpleDateFormat2.format(date1);
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							lastUpdateText.setText(broatcastTime + "更新");
							// Fewer than seven entries leave the seven-day views and the chart
							// untouched, since bindSevenDays reads fixed indexes 0 to 6.
							if (sevenDayForecasts.size() >= 7) {
								bindSevenDays(sevenDayForecasts);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
		}else {
			// On failure only the spinner is handled. Each of the four weather ids ends it, other
			// ids do nothing, and the views keep their cached or earlier values.
			switch (requestId){
				case 100042:
				case 100043:
				case 100044:
				case 100045:
					if (swipeRefreshView.isRefreshing()) {
						swipeRefreshView.setRefreshing(false);
					}
					break;
				default:
					break;
			}
		}
	}



	/**
	 * 绑定7日预报数据
	 * @param sevenDayForecasts
	 */
	private void bindSevenDays(List<SevenDaysBean> sevenDayForecasts) {

		// Requires at least seven entries, and both callers check size >= 7 first. The first
		// column is labelled 今天 whatever its weekday field says. Columns 2 to 7 shorten the
		// weekday, so 星期三 becomes 周三.
		weekLabel1.setText("今天");
		weekLabel2.setText(sevenDayForecasts.get(1).getWeekday().replace("星期","周"));
		weekLabel3.setText(sevenDayForecasts.get(2).getWeekday().replace("星期","周"));
		weekLabel4.setText(sevenDayForecasts.get(3).getWeekday().replace("星期","周"));
		weekLabel5.setText(sevenDayForecasts.get(4).getWeekday().replace("星期","周"));
		weekLabel6.setText(sevenDayForecasts.get(5).getWeekday().replace("星期","周"));
		weekLabel7.setText(sevenDayForecasts.get(6).getWeekday().replace("星期","周"));

		// Column n+1 always shows entry n, in every row below.
		dateLabel1.setText(sevenDayForecasts.get(0).getMonthday());
		dateLabel2.setText(sevenDayForecasts.get(1).getMonthday());
		dateLabel3.setText(sevenDayForecasts.get(2).getMonthday());
		dateLabel4.setText(sevenDayForecasts.get(3).getMonthday());
		dateLabel5.setText(sevenDayForecasts.get(4).getMonthday());
		dateLabel6.setText(sevenDayForecasts.get(5).getMonthday());
		dateLabel7.setText(sevenDayForecasts.get(6).getMonthday());

		// 天气图标
		dayWeatherIcon1.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(0).getWeatherICON(), "12"));
		dayWeatherIcon2.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(1).getWeatherICON(), "12"));
		dayWeatherIcon3.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(2).getWeatherICON(), "12"));
		dayWeatherIcon4.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(3).getWeatherICON(), "12"));
		dayWeatherIcon5.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(4).getWeatherICON(), "12"));
		dayWeatherIcon6.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(5).getWeatherICON(), "12"));
		dayWeatherIcon7.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(6).getWeatherICON(), "12"));

		nightWeatherIcon1.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(0).getWeatherNICON(), "23"));
		nightWeatherIcon2.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(1).getWeatherNICON(), "23"));
		nightWeatherIcon3.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(2).getWeatherNICON(), "23"));
		nightWeatherIcon4.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(3).getWeatherNICON(), "23"));
		nightWeatherIcon5.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(4).getWeatherNICON(), "23"));
		nightWeatherIcon6.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(5).getWeatherNICON(), "23"));
		nightWeatherIcon7.setImageResource(WeatherIconUtils.getInstance().getDayNightIcon("" + sevenDayForecasts.get(6).getWeatherNICON(), "23"));

		//天气
		nightWeatherText1.setText(sevenDayForecasts.get(0).getWeather());
		nightWeatherText2.setText(sevenDayForecasts.get(1).getWeather());
		nightWeatherText3.setText(sevenDayForecasts.get(2).getWeather());
		nightWeatherText4.setText(sevenDayForecasts.get(3).getWeather());
		nightWeatherText5.setText(sevenDayForecasts.get(4).getWeather());
		nightWeatherText6.setText(sevenDayForecasts.get(5).getWeather());
		nightWeatherText7.setText(sevenDayForecasts.get(6).getWeather());

		//风向
		windDirection1.setText(sevenDayForecasts.get(0).getWindA());
		windDirection2.setText(sevenDayForecasts.get(1).getWindA());
		windDirection3.setText(sevenDayForecasts.get(2).getWindA());
		windDirection4.setText(sevenDayForecasts.get(3).getWindA());
		windDirection5.setText(sevenDayForecasts.get(4).getWindA());
		windDirection6.setText(sevenDayForecasts.get(5).getWindA());
		windDirection7.setText(sevenDayForecasts.get(6).getWindA());

		//风力
		windPower1.setText(sevenDayForecasts.get(0).getWind());
		windPower2.setText(sevenDayForecasts.get(1).getWind());
		windPower3.setText(sevenDayForecasts.get(2).getWind());
		windPower4.setText(sevenDayForecasts.get(3).getWind());
		windPower5.setText(sevenDayForecasts.get(4).getWind());
		windPower6.setText(sevenDayForecasts.get(5).getWind());
		windPower7.setText(sevenDayForecasts.get(6).getWind());

		// 最高气温
		try {
		if (sevenDayForecasts != null) {
			// Max and min temperatures must be plain integer strings; a value such as "12.5" or an
			// empty string makes parseInt throw, which is caught and skips the rest of the chart update. The null checks
			// cannot fail, since the list was already indexed above.
			int[] mTempDaysStr = { Integer.parseInt(sevenDayForecasts.get(0).getTempMax()),Integer.parseInt(sevenDayForecasts.get(1).getTempMax()),
					Integer.parseInt(sevenDayForecasts.get(2).getTempMax()),Integer.parseInt(sevenDayForecasts.get(3).getTempMax()),
					Integer.parseInt(sevenDayForecasts.get(4).getTempMax()),Integer.parseInt(sevenDayForecasts.get(5).getTempMax()),Integer.parseInt(sevenDayForecasts.get(6).getTempMax()) };
			// Highs go to setTempDay and lows to setTempNight, seven values each in forecast
			// order.
			tempLineChart.setTempDay(mTempDaysStr);
		}

		// 最低气温
		if (sevenDayForecasts != null) {
			int[] mTempDaysStr = { Integer.parseInt(sevenDayForecasts.get(0).getTempMin()),Integer.parseInt(sevenDayForecasts.get(1).getTempMin()),
					Integer.parseInt(sevenDayForecasts.get(2).getTempMin()),Integer.parseInt(sevenDayForecasts.get(3).getTempMin()),
					Integer.parseInt(sevenDayForecasts.get(4).getTempMin()),Integer.parseInt(sevenDayForecasts.get(5).getTempMin()),Integer.parseInt(sevenDayForecasts.get(6).getTempMin()) };
			tempLineChart.setTempNight(mTempDaysStr);
		}
		// Reached only when both arrays parsed. It asks the chart to redraw with the new values.
		tempLineChart.invalidate();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Logs the same moduleOut record as the back button, so leaving by either path records the
		// exit.
		RecordManager.getInstance(WeatherActivity.this).addRecord("moduleOut", getIntent().getStringExtra("key"),"");
		super.onBackPressed();
	}


	/**
	 * Redraws the screen from the four cached JSON strings that onPostHandle saved. It uses four
	 * independent try blocks, so an absent or broken entry skips only its own section. Each string
	 * is also stored on a ZjsyApplication field (aqiCache, waterLevelCache, hourForecastCache,
	 * sevenDayCache) as it is read.
	 */
	private void loadLocalData() {
		//读取本地数据
		JSONArray hourForecast24JsonArray;
		JSONArray siftJsonArray;

		JSONObject aws;
		JSONArray warnArray;
		Gson mGson = new Gson();
		//空气质量
		JSONObject aqi;
		String aqiString;

		try {
			ZjsyApplication application = ZjsyApplication.getInstance();
			application.aqiCache = application.getSharedPreferences("data", Context.MODE_PRIVATE).getString("aqi","");
			aqiString = application.aqiCache;

			// If nothing is cached or the text is not a JSON object, JSONException is thrown and
			// the air quality line is left as it is.
			aqi = new JSONObject(aqiString);
			aqiText.setText(aqi.optString("stationName") + ":" + aqi.optString("aqi"));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JSONObject weatherResult;
		String weatherResultString;
		//水位监控
		try {
			ZjsyApplication application = ZjsyApplication.getInstance();
			application.waterLevelCache = application.getSharedPreferences("data", Context.MODE_PRIVATE).getString("shuiwei","");
			weatherResultString = application.waterLevelCache;

			// Parses the full sysdata saved under shuiwei. It has the same required aws and
			// warnList keys as the live reply.
			weatherResult = new JSONObject(weatherResultString);
			aws = weatherResult.getJSONObject("aws");

			warnArray = weatherResult.getJSONArray("warnList");
			if (warnArray.length() !=0){
				warnText = "";
				// From the cache, a single entry C1/G1 is joined as "C1\rG1". Two entries give
				// "C1\rG1\rC2\rG2".
				for (int i = 0;i < warnArray.length();i++) {
					if (i != warnArray.length()-1) {
						warnText += warnArray.getJSONObject(i).optString("ISSUECONTENT")+"\r" + warnArray.getJSONObject(i).optString("DEFENSEGUIDE")+ "\r";
					}else {
						if (warnArray.length()==1) {
							warnText +=  warnArray.getJSONObject(i).optString("ISSUECONTENT")+"\r"+ warnArray.getJSONObject(i).optString("DEFENSEGUIDE");
						}else {
							warnText +=  warnArray.getJSONObject(i).optString("ISSUECONTENT")+"\r"+ warnArray.getJSONObject(i).optString("DEFENSEGUIDE");
						}
					}
				}
				warnLayout.setVisibility(View.VISIBLE);
				warnScrollText.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollLayoutListener());
			} else {
				warnLayout.setVisibility(View.GONE);
			}

			//返回实况
			requestObservationData(aws.optString("obtid"));

			temperatureText.setText(aws.optString("t"));
			humidityText.setText(aws.optString("humidity"));
			windSpeedText.setText(aws.optString("ws"));
			windDirectionText.setText(aws.optString("wd"));
			rainfallText.setText(aws.optString("hour24r"));
			visibilityText.setText(aws.optString("vis"));

			String weather = weatherResult.optString("bg");
			weatherText.setText(WeatherIconUtils.getInstance().getWeatherDescription(weather));
			weatherIcon.setImageResource(WeatherIconUtils.getInstance().getWeatherIcon(weather));
			weatherBgLayout.setBackgroundResource(WeatherIconUtils.getInstance().getBackgroundIcon(weather));

			if (weatherResult.isNull("waterStation")){
				//没有水位数据,隐藏水位layout
				waterLevelLayout.setVisibility(View.GONE);
			}else {
				waterLevelLayout.setVisibility(View.VISIBLE);
				JSONObject waterStation = weatherResult.getJSONObject("waterStation");
				waterLevelText.setText(waterStation.optString("stationName") + ":" + waterStation.optString("nowWater"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		//本地24小时数据
		try {
			ZjsyApplication application = ZjsyApplication.getInstance();
			application.hourForecastCache = application.getSharedPreferences("data", Context.MODE_PRIVATE).getString("24hour", "");

			String hourForecast24String = application.hourForecastCache;



			// Parsing through JSONArray first checks that the cached text is a JSON array before
			// Gson maps it. Bad text throws JSONException and skips this block.
			hourForecast24JsonArray = new JSONArray(hourForecast24String);
			// Assigns a new list to hourForecasts, the same field the live reply replaces later.
			hourForecasts = mGson.fromJson(hourForecast24JsonArray.toString(), new TypeToken<List<HourForecastBean>>(){}.getType());

			if (hourForecasts.size() !=0) {
				hourScrollView.bindData(todayHourView, hourForecasts);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		//本地七天数据
		try {
			ZjsyApplication application = ZjsyApplication.getInstance();
			application.sevenDayCache = application.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sevenday","");
			String sevenDayForecastString = application.sevenDayCache;
			siftJsonArray = new JSONArray(sevenDayForecastString);
			// Fills sevenDayForecasts from the cache. The live 100045 reply replaces it later.
			sevenDayForecasts = mGson.fromJson(siftJsonArray.toString(), new TypeToken<List<SevenDaysBean>>(){}.getType());

			//时间格式转换
		    String broatcastTime = "";
			SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat simpleDateFormat2 =new  SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date1 = null;
			try {
				// The same conversion as in the live reply: lastDateTime of the first entry,
				// shortened from seconds to minutes.
				date1 = simpleDateFormat1.parse(sevenDayForecasts.get(0).getLastDateTime());
				broatcastTime = simpleDateFormat2.format(date1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			lastUpdateText.setText(broatcastTime + "更新");
			// Fewer than seven cached entries leave the seven-day section as laid out.
			if (sevenDayForecasts.size() >= 7) {
				// 绑定七日图表天气
				bindSevenDays(sevenDayForecasts);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
