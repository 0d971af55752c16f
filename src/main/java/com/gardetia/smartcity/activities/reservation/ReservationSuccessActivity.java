/*
 * Shows one booked appointment passed in as a serialized ResSuccessInfo extra: department,
 * hospital, time range, check-in code, and a QR image of that code, plus the hospital picture
 * loaded from the "img_pic" URL. When the "is_finish" extra is true, cancelling is disabled.
 * Otherwise, confirming the cancel dialog sends request 100056, and onPostHandle reads its
 * "result" field. The caller gets result code 3 after a successful cancel and 2 when the user
 * leaves through either back path.
 */
package com.gardetia.smartcity.activities.reservation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.reservation.ResSuccessInfo;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.views.ConfirmDialog;
import com.ixlavik.intelligenceportal.utils.QrCodeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约成功
 * 
 */
public class ReservationSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleText, sectionText, hospitalText, timeText, codeText;
	private ImageView headImage, qcodeImage, qrImage;
	private Button cancelButton;
	private RelativeLayout leftButton;
	ResSuccessInfo successInfo;

	private ImageLoader imageLoader;
	ApiRequest requester;
	private Gson gson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_success);

		requester = new ApiRequest(this, mHandler);
		gson = new Gson();
		// The screen requires this extra, since every displayed field and the cancel parameters
		// are read from it.
		successInfo = (ResSuccessInfo) getIntent().getSerializableExtra(
				"resSuccessInfo");
		titleText = (TextView) findViewById(R.id.text_title);
		sectionText = (TextView) findViewById(R.id.tv_section);
		hospitalText = (TextView) findViewById(R.id.tv_hospital);
		timeText = (TextView) findViewById(R.id.tv_time);
		codeText = (TextView) findViewById(R.id.tv_code);
		headImage = (ImageView) findViewById(R.id.img_head);
		qcodeImage = (ImageView) findViewById(R.id.img_qcode);
		qrImage = (ImageView) findViewById(R.id.img_qr);

		cancelButton = (Button) findViewById(R.id.btn_cancel);
		leftButton = (RelativeLayout) findViewById(R.id.btn_left);

		imageLoader = ImageLoader.getInstance();
		imageLoader
				.init(ImageLoaderConfiguration.createDefault(this));
		titleText.setText(getIntent().getStringExtra("title"));
		sectionText.setText(successInfo.getSection());
		hospitalText.setText(successInfo.getHospital());
		String originCodeStr = successInfo.getCodeImg();
		codeText.setText(String.valueOf(originCodeStr));
		/*
		 * 此处获取签到码并生成二维码
		 */
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		// A null or empty code is replaced by a fixed text so the QR generator always receives
		// content; the text view above still shows the original value.
		String codeStr = originCodeStr;
		if(codeStr == null || "".equals(codeStr) || codeStr.length() <= 0){
			codeStr = "测试1234";
		}
		Bitmap bitmap = QrCodeUtil.createQrCode(String.valueOf(codeStr));
		qrImage.setImageBitmap(bitmap);
		timeText.setText(formatTimeRange(successInfo.getStartTime(),successInfo.getEndTime()));
		
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.reservation_list_icon);
		builder.showImageOnFail(R.drawable.reservation_list_icon);
		builder.showImageForEmptyUri(R.drawable.reservation_list_icon);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		// The same local drawable appears while loading, on failure and for an empty URL; images
		// are cached in memory and on disk and decoded as RGB_565.
		DisplayImageOptions options = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(getIntent().getStringExtra("img_pic"),
				headImage, options);
		// A finished booking shows the qcode image and makes cancel invisible and unclickable;
		// false or a missing extra keeps cancel available.
		if (getIntent().getBooleanExtra("is_finish", false)) {
			qcodeImage.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
			cancelButton.setClickable(false);
		} else {
			qcodeImage.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
		}

		leftButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	/**
	 * Shared formats: sdf parses the stored "yyyy-MM-dd HH:mm" times, sdf1 prints the date with
	 * weekday and AM/PM marker followed by a space, and sdfs prints the unpadded hour and minutes.
	 */
	static  final  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    static  final  SimpleDateFormat sdf1= new SimpleDateFormat("yyyy-MM-dd E a ");
    static  final  SimpleDateFormat sdfs= new SimpleDateFormat("H:mm");
	/**
	 * Builds the date part and then "start~end" from the same day's times; a start of 08:30 and an
	 * end of 09:00 give the date text followed by "8:30~9:00". A parse failure is printed, and
	 * each part not yet computed stays empty, so an unparsable start returns just "~".
	 */
	private static String formatTimeRange(String startTime, String endTime) {
		String time= "";
		String time1="";
		String time2="";
		try {
			time = sdf1.format(sdf.parse(startTime));
			time1 =sdfs.format(sdf.parse(startTime));
			time2 =sdfs.format(sdf.parse(endTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time+time1+"~"+time2;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Code 2 tells the caller the screen was left without cancelling; onBackPressed
			// returns the same code.
			setResult(2, new Intent());
			finish();
			break;
		case R.id.btn_cancel:
			// The request is sent only from onConfirm; choosing cancel in the dialog leaves the
			// booking untouched.
			ConfirmDialog cancelDialog = new ConfirmDialog(this, "提示", "是否取消预约？", "确定", "取消");
			cancelDialog.show();
			cancelDialog.callback = new ConfirmDialog.ConfirmListener() {

				@Override
				public void onConfirm() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("hospitalId", successInfo.getHospitalId());
					params.put("hospitalName", successInfo.getHospital());
					params.put("sectionId", successInfo.getSectionId());
					params.put("sectionName", successInfo.getSection());
					// Doctor fields are always sent empty; every other value comes from the same
					// ResSuccessInfo shown on screen.
					params.put("doctorId", "");
					params.put("doctorName", "");
					params.put("patientCard", successInfo.getPatientCard());
					params.put("patientName", successInfo.getPatientName());
					params.put("startTime", successInfo.getStartTime());
					params.put("endTime", successInfo.getEndTime());
					requester.request(100056, params);
					showWaitDialog(true);
				}

				@Override
				public void onCancel() {

				}
			};
			break;
		default:
			break;
		}
	}

	@Override
	public void onPostHandle(int requestCode, Object result, int status,
			String code) {
		super.onPostHandle(requestCode, result, status, code);
		dismissWaitDialog();
		if (AppNavigator.isSuccessCode(status)) {
			switch (requestCode) {
			case 100056:
				ApiResponse response = (ApiResponse) result;
				JSONObject object = (JSONObject) response.data;
				String str = object.optString("result");
				// Only a "result" of "1" counts as cancelled; optString gives an empty string for
				// a missing field, which is reported as a failure.
				if ("1".equals(str)) {
					Toast.makeText(this, "已取消预约", Toast.LENGTH_SHORT).show();
					// Code 3 lets the caller tell a cancelled booking from a plain exit, which
					// uses code 2.
					setResult(3, new Intent());
					finish();
				} else {
					Toast.makeText(this, "取消预约失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		} else {
			switch (requestCode) {
			case 100056:
				Toast.makeText(this, "取消预约失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		setResult(2, new Intent());
		super.onBackPressed();
	}
	
}
