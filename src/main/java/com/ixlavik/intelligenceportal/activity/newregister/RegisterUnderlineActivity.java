/*
 * Collects and uploads the photo of the user holding an ID card during offline registration. A
 * picture arrives either from TakePhotoActivity (request code 4) or from the system picker
 * (request code 1), and onActivityResult handles both. That method rotates the picture by its EXIF
 * angle plus a fixed angle. It shows a copy scaled to the template, saves the full-size copy to
 * newPicPath and saves a JPEG-recompressed copy to uploadPicPath. The upload button checks the
 * network, hasPicture, picBitmap and a minimum file size, then sends signed request 100012.
 * onPostHandle receives its reply and opens RegisterOnLineSecondActivity with the returned body.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.cropimg.ExifRotation;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.flow.FlowSteps;
import com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory;
import com.ixlavik.intelligenceportal.utils.clippic.ClipImageView;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal.utils.StorageUtil;
import com.ixlavik.intelligenceportal.view.LoadingDialog;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.AddressPrefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下线注册选择图片
 */
public class RegisterUnderlineActivity extends BaseActivity implements
		OnClickListener {
	private Button uploadButton;
	private RelativeLayout leftLayout;
	private RelativeLayout relateLayout;
	/**
	 * Set to true for any successful activity result, before the request code is examined. Upload
	 * also requires picBitmap to be non-null.
	 */
	private boolean hasPicture;
	private TextView titleView;
	/**
	 * The display copy, rotated and scaled to the template size. The uploaded bytes come from the
	 * file at uploadPicPath, not from this bitmap.
	 */
	private Bitmap picBitmap;
	// 上传加载框
	private LoadingDialog loadingDialog;
	//下线注册Id
	private String underLinePicId;
	private ClipImageView clipImageView;
	private TextView tipText;
	private String picPath;
	private Button takePhotoButton;
	private Button albumButton;
	private TextView mattersText;
	/**
	 * Rotated, unscaled, uncompressed copy of the latest picture, rewritten on every successful
	 * pick.
	 */
	String newPicPath = StorageUtil.underlineDir + "/picPathNew"+".jpg";
	/**
	 * Recompressed copy written by compressBitmap. The upload button reads it back for the size
	 * check and sends this path as filePath.
	 */
	String uploadPicPath = StorageUtil.underlineDir + "/picUplaodNew"+".jpg";

	//loading点击监听，不关闭加载框
	private final View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (loadingDialog != null) {
				loadingDialog.isShowing();
			}
		}
	};

	Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on msg.what: 0 opens the picture popup, 10000 parses body.underLinePicId
			// and moves to the next step, and 10001 to 10003 dismiss the loading dialog, some of
			// them also showing an error toast.
			switch (msg.what) {
			case 0:
				createPopupWindow().showAtLocation((View) findViewById(R.id.linear),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case 10000:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					underLinePicId = object.optJSONObject("body").optString("underLinePicId");
					Intent intent = new Intent(RegisterUnderlineActivity.this, RegisterOnLineSecondActivity.class);
					intent.putExtra("register_type", 8);
					intent.putExtra("underLinePicId", underLinePicId);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 10001:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(RegisterUnderlineActivity.this, "图片上传失败,请重新上传", Toast.LENGTH_LONG).show();
				break;
			case 10002:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case 10003:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(RegisterUnderlineActivity.this, "亲，网络不给力，请再试一次！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_underline_third);
		// The dialog cannot be cancelled by back or by an outside touch, so it stays up until
		// onPostHandle dismisses it for request 100012.
		loadingDialog = new LoadingDialog(this, "上传中", dismissListener);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.message = "";
		if (loadingDialog.messageText != null) {
			loadingDialog.messageText.setText("");
		}
		titleView = (TextView) findViewById(R.id.text_title);
		leftLayout = (RelativeLayout) findViewById(R.id.btn_left);
		uploadButton = (Button) findViewById(R.id.btn_upload);
		relateLayout = (RelativeLayout) findViewById(R.id.relate);
		takePhotoButton = (Button) findViewById(R.id.btn_takephoto);
		albumButton = (Button) findViewById(R.id.btn_albumpic);
		tipText = (TextView) findViewById(R.id.text_tip);
		mattersText = (TextView) findViewById(R.id.textMatters);
		clipImageView = (ClipImageView) findViewById(R.id.clipImg);

		// 显示流程提示view
		FlowSteps.getInstance();
		// Adds the step-progress view built from the upload step list above the content.
		relateLayout.addView(FlowViewFactory.createView(this, 1,
				FlowSteps.getUploadSteps()));
		titleView.setText("手持身份证照片认证");
		leftLayout.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		hasPicture = false;
		// Starts with the template image. hasPicture is false, so upload is refused until a real
		// photo arrives.
		showBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_under));
		// Only the camera and upload buttons are visible at first. The album is reached through
		// the popup's album option.
		albumButton.setVisibility(View.GONE);
		takePhotoButton.setVisibility(View.VISIBLE);
		uploadButton.setVisibility(View.VISIBLE);

		// 超链接
		SpannableString str = new SpannableString("如何一次注册成功？");
		// The clickable span opens the guide page only when AddressPrefs holds a "regist_guide"
		// value. Otherwise a tap does nothing.
		str.setSpan(new ListenerClickSpan(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AddressPrefs.hasValue(RegisterUnderlineActivity.this, "regist_guide")) {
					AppNavigator.openWebPage(RegisterUnderlineActivity.this,
							"regist_guide", "注意事项",
							AddressPrefs.getValue(RegisterUnderlineActivity.this, "regist_guide"));
				}
			}
		}), 0, "如何一次注册成功？".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.bind_orange)), 0, "如何一次注册成功？".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the TextView would not forward taps to the ClickableSpan.
		mattersText.setMovementMethod(LinkMovementMethod.getInstance());
		mattersText.setText(str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Each branch first asks ClickThrottle so that rapid repeated taps are ignored.
			if (ClickThrottle.isFastClick()) {return;}
			this.finish();
			break;
		case R.id.btn_takephoto:
			if (ClickThrottle.isFastClick()) {return;}
			// Request code 4 selects the camera branch in onActivityResult.
			startActivityForResult(
					new Intent(RegisterUnderlineActivity.this,
							TakePhotoActivity.class), 4);
			break;
		case R.id.clipImg:
			if (ClickThrottle.isFastClick()) {return;}
			createPopupWindow().showAtLocation((View) findViewById(R.id.linear),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_albumpic:
			if (ClickThrottle.isFastClick()) {return;}
			// 取消清空相册缓存

			SharedPrefsUtil.putSharedPreference(this, "isGrid", (Object) "0");

			openAlbum();
			break;
		case R.id.btn_upload:

			if (ClickThrottle.isFastClick()) {return;}
			if (!NetworkUtils2.isNetworkConnected(this)) {
				Toast.makeText(this, "亲，网络不给力，请再试一次！", Toast.LENGTH_LONG).show();
				return;
			}
			if (hasPicture&&picBitmap!=null) {

//				取缓存中图片大小控制信息
				float picMindSize;
				// The minimum size comes from moduleCache key "pic_minsize" and is read as
				// kilobytes, with a default of 50. A non-numeric value makes Float.parseFloat
				// throw.
				if(IpApplication.moduleCache.containsKey("pic_minsize")){
					String picMinSizeStr = IpApplication.moduleCache.get("pic_minsize").value;
					picMindSize = Float.parseFloat(picMinSizeStr);

				}else{
					picMindSize = 50;
				}
				boolean flag = true;
				// Re-encodes the saved upload file at JPEG quality 100 and measures it in whole KB
				// by integer division. For example, 51,199 bytes gives 49 KB, which is under 50,
				// so the upload is refused as blurry.
				Bitmap uploadPicBitmap = BitmapFactory.decodeFile(uploadPicPath);
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				uploadPicBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
				byte[] uploadFileArray = output.toByteArray();
				int uploadFileSize = uploadFileArray.length/1024;
				if(uploadFileSize<picMindSize){
					flag = false;
					Toast.makeText(this, "您的照片过于模糊，请使用后置摄像头或其他手机进行拍照认证", Toast.LENGTH_LONG).show();
				}

				if(flag){
					if(loadingDialog!=null&&!loadingDialog.isShowing()){
						loadingDialog.show();
					}
					// The request number 100012 passed to send is the one onPostHandle switches
					// on.
					ApiRequest request = new ApiRequest(this, mHandler);

					Map<String, String> params = new HashMap<String, String>();
					// 文件的索引和保存文件名
					params.put("fileName", "regist"+ UUID.randomUUID().toString());
					params.put("filePath", uploadPicPath);
					params.put("t", TimeUtil.getTimestamp());
					params.put("sign_type", "md5");
					// The sign is computed while the map holds only fileName, filePath, t and
					// sign_type, so the sign entry itself is not part of the signed query.
					params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
					request.send(100012, params);
				}

			} else {// 还没有拍照或者从相册选取照片
				Toast.makeText(this, "请先拍照或者从相册选取照片", Toast.LENGTH_LONG).show();

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed result leaves the picture, the saved files and hasPicture
		// unchanged.
		if (resultCode == RESULT_OK) {
			hasPicture = true;
			switch (requestCode) {
			// 返回拍照照片
			case 4: {
				// TakePhotoActivity returns the photo path under the extra "picPathUplaod".
				String stringExtra = data.getStringExtra("picPathUplaod");
				data.getBooleanExtra("isPreCamera", true);
				// 文件路径
				ensureAppDir();
				// 处理图片，旋转90
				picBitmap = loadRotatedBitmap(stringExtra,90);
				Bitmap picPathNew =loadRotatedBitmapRaw(stringExtra,90);

				// 显示图片
				showBitmap(picBitmap);

				// 用于上传的文件保存
				StorageUtil.getInstance();
				// The full-size copy is saved first. The compressed upload copy is then derived
				// from that same bitmap.
				StorageUtil
						.saveBitmap(this, picPathNew, newPicPath);
				StorageUtil.getInstance();
				Bitmap uploadBitmap = compressBitmap(picPathNew);
				StorageUtil.saveBitmap(this, uploadBitmap, uploadPicPath);

				// Switches the prompt and the button label to the retake state, since a picture
				// now exists.
				tipText.setText("拖动或缩放照片确认人像与身份证是否清晰");
				takePhotoButton.setText("重新拍照");
				albumButton.setVisibility(View.GONE);
				takePhotoButton.setVisibility(View.VISIBLE);
				uploadButton.setVisibility(View.VISIBLE);
				break; }
			// 返回相册照片
			case 1:
				if (data == null) {
					// 未选择图片
					return;
				}
				if (data == null) {
					return;
				}
				ensureAppDir();
				Uri uri = data.getData();
				String authority = uri.getAuthority();
				// A content URI with an authority is resolved to a file path through the
				// MediaStore DATA column. A URI without an authority is treated as a plain file
				// path.
				if (!TextUtils.isEmpty(authority)) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					// Only the first row is read. An empty cursor, a missing DATA value or an
					// undecodable file shows a toast and returns.
					int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					String imgPath = cursor.moveToFirst() && dataIndex >= 0
							? cursor.getString(dataIndex) : null;
					BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
					boundsOptions.inJustDecodeBounds = true;
					if (imgPath != null) {
						// inJustDecodeBounds reads only the dimensions. An outWidth of zero or
						// less means the file could not be decoded, which is checked before the
						// full decode.
						BitmapFactory.decodeFile(imgPath, boundsOptions);
					}
					if (imgPath == null || boundsOptions.outWidth <= 0) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}

					// 旋转
					picBitmap = loadRotatedBitmap(imgPath, 0);

					showBitmap(picBitmap);

					// 用于上传的文件保存
					Bitmap picPathNew =loadRotatedBitmapRaw(imgPath,0);
					StorageUtil.getInstance();
					StorageUtil
							.saveBitmap(this, picPathNew, newPicPath);

					StorageUtil.getInstance();
					Bitmap compressBitmap = compressBitmap(picPathNew);
					StorageUtil.saveBitmap(this, compressBitmap,
							uploadPicPath);

				} else {

					// This path has no existence check, so the file must be readable for
					// loadRotatedBitmap to succeed.
					picPath = uri.getPath();
					picBitmap = loadRotatedBitmap(picPath, 0);

					// 显示图片
					showBitmap(picBitmap);

					Bitmap picPathNew =loadRotatedBitmapRaw(picPath,0);

					StorageUtil.getInstance();
					StorageUtil
							.saveBitmap(this, picPathNew, newPicPath);

					StorageUtil.getInstance();
					Bitmap compressBitmap = compressBitmap(picPathNew);
					StorageUtil.saveBitmap(this, compressBitmap,
							uploadPicPath);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Builds the picture-source popup with close, camera and album options. Each option dismisses
	 * the popup before acting, and both source options write "isGrid" as "0" first.
	 */
	private PopupWindow createPopupWindow() {
		View view = LayoutInflater.from(RegisterUnderlineActivity.this)
				.inflate(R.layout.popuwindow_pic, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		// 获取弹窗上的控件
		View closeView = view.findViewById(R.id.img_close);
		LinearLayout photographLayout = (LinearLayout) view
				.findViewById(R.id.linear_photograph);
		LinearLayout albumLayout = (LinearLayout) view
				.findViewById(R.id.linear_album);
		// 控件添加OnClickListener
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		photographLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// 取消清空相册缓存

				SharedPrefsUtil.putSharedPreference(RegisterUnderlineActivity.this,
						"isGrid", (Object) "0");

				startActivityForResult(new Intent(
						RegisterUnderlineActivity.this, TakePhotoActivity.class),
						4);
			}
		});
		albumLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// 取消清空相册缓存

				SharedPrefsUtil.putSharedPreference(RegisterUnderlineActivity.this,
						"isGrid", (Object) "0");
				openAlbum();
			}
		});
		popupWindow.setContentView(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.mystyle);
		// A semi-transparent black background dims the screen behind the popup.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation((View) findViewById(R.id.linear), Gravity.CENTER,
				0, 0);
		// Releasing a touch above the top of pop_layout closes the popup. For example, with top at
		// 800 and a release at y 300, the popup closes. Returning true consumes every touch on the
		// popup's root view.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 产生触屏位置的坐标x,y
				int top = view.findViewById(R.id.pop_layout).getTop(); // 弹出布局的顶部位置
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {// 在弹出布局上方松开时关闭
					if (y < top) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
		return popupWindow;
	}

	private void openAlbum() {
		// AppState.isPickingPhoto is set before the picker starts. Request code 1 selects the
		// album branch in onActivityResult.
		AppState.isPickingPhoto = true;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * 在控件上显示bitmap
	 * 
	 * @param bitmap
	 */
	private void showBitmap(Bitmap bitmap) {
		clipImageView.setImageBitmap(bitmap);
	}

	@Override
	public void onPostHandle(int reqno, Object result, int statuscode,
			String description) {
		super.onPostHandle(reqno, result, statuscode, description);
		// Only request 100012 is handled. Both success and failure dismiss the loading dialog
		// first.
		if (AppNavigator.isSuccessCode(statuscode)) {
			switch (reqno) {
			case 100012:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				ApiResponse response = (ApiResponse)result;
				// The "body" string is passed to the next screen as both "id" and
				// "underLinePicId", together with register_type 8.
				String message = response.json.optString("body");

				Intent intent = new Intent(this, RegisterOnLineSecondActivity.class);
				intent.putExtra("id",message);
				intent.putExtra("register_type", 8);
				intent.putExtra("underLinePicId", message);
				startActivity(intent);
				break;
			default:
				break;
			}
		} else {
			switch (reqno) {
			case 100012:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// On a failed status, AppNavigator.showLoginError is called with the request
				// number, the status code and the description.
				AppNavigator.showLoginError(this, reqno, statuscode, description);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Estimates a JPEG quality from the size at quality 100 and a target size from "pic_maxsize",
	 * which defaults to 600 KB. For example, 1,500 KB gives a quality of 600 / 1500 * 100 = 40,
	 * and the bitmap is re-encoded at 40 and decoded back. A picture of 400 KB gives 150, which is
	 * not below 100, so the original bitmap is returned unchanged. This single estimate does not
	 * guarantee the result is under the target.
	 */
	private static Bitmap compressBitmap(Bitmap b) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 压缩图片
		float desSize;

		if(IpApplication.moduleCache.containsKey("pic_maxsize")){
			String picMaxSizeStr = IpApplication.moduleCache.get("pic_maxsize").value;
			desSize = Float.parseFloat(picMaxSizeStr);

		}else{
			desSize = 600;
		}
		float filesize = (float) baos.toByteArray().length / 1024;// 单位为k
		float scale = desSize / filesize;
		int compressSize = (int)(scale * 100);
		if (compressSize < 100) {
			baos.reset();
			b.compress(Bitmap.CompressFormat.JPEG, compressSize, baos);// 压缩图片
			ByteArrayInputStream isBm = new ByteArrayInputStream(
					baos.toByteArray());
			return BitmapFactory.decodeStream(isBm, null, null);
		} else {
			return b;
		}
	}

	/**
	 * 保证app存储文件夹存在
	 */
	private static void ensureAppDir() {
		// mkdirs also creates any missing parent directories. Exceptions thrown here are ignored.
		File file = new File(StorageUtil.underlineDir);
		if (!file.exists()) {
			try {
				file.mkdirs();

			} catch (Exception e) {
			}
		}

	}

	/** 缩放位图至模板大小 */
	private Bitmap scaleToTemplate(Bitmap bitmap) {
		// 模板尺寸
		Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_under);
		float tempWdith = tempBitmap.getWidth();
		float tempHeight = tempBitmap.getHeight();
		// 原位图尺寸
		float picWidth = bitmap.getWidth();
		float picHeight = bitmap.getHeight();
		// 计算宽高缩放率，如果位图为竖向，以模板宽度为标准
		// 缩放对应，如果为横向，以模板高度为标准缩放对应
		float scale;
		// A portrait picture is matched to the template width, and a landscape or square one to
		// the template height. One factor is applied to both axes, so the aspect ratio is kept.
		// For example, a 600×800 template and a 1200×1600 picture give a scale of 0.5 and a
		// 600×800 result.
		if (picWidth < picHeight) {

			scale = tempWdith / picWidth;
		} else {
			scale = tempHeight / picHeight;
		}
		// 缩放位图
		Matrix matrix_ = new Matrix();
		matrix_.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, (int) picWidth,
				(int) picHeight, matrix_, true);

	}

	/** Bitmap并旋转，旋转角度自动识别exif */
	private Bitmap loadRotatedBitmap(String uriStr, int rotateAngle) {
		// Decodes the whole file at full resolution, rotates it by the EXIF degree plus
		// rotateAngle, then scales the result to the template for display.
		Bitmap bm = BitmapFactory.decodeFile(uriStr);
		// 图片对象
		Matrix matrix = new Matrix();
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 以固定数字旋转
		int rotate = 0;
		rotate = rotateAngle;
		// 如果exif有其他角度，调整exif角度
		int degree = ExifRotation.getRotationDegree(new File(uriStr));
		matrix.setRotate(degree + rotate);
		return scaleToTemplate(Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true));
	}

	/** Bitmap并旋转，旋转角度自动识别exif */
	private static Bitmap loadRotatedBitmapRaw(String uriStr, int rotateAngle) {
		// Applies the same decode and rotation as loadRotatedBitmap but without scaling. This
		// full-size result is what gets saved and compressed for upload.
		Bitmap bm = BitmapFactory.decodeFile(uriStr);
		// 图片对象
		Matrix matrix = new Matrix();
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 以固定数字旋转
		int rotate = 0;
		rotate = rotateAngle;
		// 如果exif有其他角度，调整exif角度
		int degree = ExifRotation.getRotationDegree(new File(uriStr));
		matrix.setRotate(degree + rotate);
		return Bitmap
				.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	/**
	 * ClickableSpan that forwards span clicks to the OnClickListener given at construction, so an
	 * anonymous listener can serve as a text link.
	 */
	public final class ListenerClickSpan extends ClickableSpan {

		private final OnClickListener listener;

		public ListenerClickSpan(OnClickListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		public final void onClick(View v) {
			listener.onClick(v);

		}

	}

}
