/*
 * Captures an identity photo with the legacy Camera API and returns it to the calling screen. When
 * the preview surface is created, surfaceCreated measures the on-screen mask, stores the surface
 * and crop rectangles and their ratios in CameraBitmapUtils static fields, and opens a camera. The
 * shutter button focuses and then takes a picture. The picture callback writes two JPEGs to the
 * cache directory and finishes with RESULT_OK and their paths. A switch button swaps cameras, and
 * a two-finger pinch on the preview steps the zoom up or down.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.utils.CameraBitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Deprecation warnings are suppressed because the screen is built on the android.hardware.Camera
 * and SurfaceHolder APIs.
 */
@SuppressWarnings("deprecation")
public class TakePhotoActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnTouchListener {
	SurfaceView surfaceView;
	/**
	 * The open camera; openCamera replaces it, and the switch button and surfaceDestroyed release
	 * it.
	 */
	Camera camera;
	SurfaceHolder surfaceHolder;
	/** 相机前后置 true 前置*/
	private boolean frontCamera = true;
	ImageButton takePhotoButton;
	Button openCameraButton;
	private ImageView cameraMask, moveImage;
	/**
	 * Current zoom step, kept between 0 and maxZoom by adjustZoom and reset to 0 whenever a camera
	 * is opened.
	 */
	private int zoom = 0;
	/** 最大缩放大小 */
	private int maxZoom;
	private RelativeLayout bottomLayout, previewLayout;
	/** 相机信息 */
	Camera.CameraInfo info;

	/**
	 * Builds the JPEG callback, which derives two bitmaps from the same frame: a display copy
	 * rotated left for the front camera or right for the back one, and an upload copy left
	 * unrotated and, for the front camera, mirrored.
	 */
	Camera.PictureCallback createCallBack() {
		Camera.PictureCallback callback = new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
                File pictureFile = new File(getCacheDir()+File.separator+ "cameraBitmap.jpg");
                File pictureFileUpload = new File(getCacheDir()+File.separator+ "cameraBitmapUpload.jpg");
                // Earlier files are deleted first so createNewFile starts from empty files.
                if(pictureFile.exists()){
                	pictureFile.delete();
                }
                if(pictureFileUpload.exists()){
                	pictureFileUpload.delete();
                }
				try {
					Bitmap bitmap = null;
					Bitmap upLoadBitmap= null;
					/** 判断后置 或者 前置然后做不同处理*/
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						Bitmap uploadTempBitmap = BitmapFactory
								.decodeByteArray(data, 0, data.length,
										options);
						bitmap = CameraBitmapUtils
								.rotateBitmapLeft(uploadTempBitmap);
						
						// Mirrors the unrotated front-camera frame with an x-scale of -1; the
						// display copy above was rotated from the unmirrored frame.
						int w = uploadTempBitmap.getWidth();
						int h = uploadTempBitmap.getHeight();
						// Setup matrix for flip
						Matrix matrix = new Matrix();

						// Flip horizontal
						matrix.postScale(-1f, 1f);

						// Apply matrix to create flipped Bitmap from source
						upLoadBitmap = Bitmap.createBitmap(uploadTempBitmap,
								0, 0, w, h, matrix, true);
					} else {
						upLoadBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
								options);
						bitmap = CameraBitmapUtils
								.rotateBitmapRight(upLoadBitmap);
					}

					// Scales the display copy to the pic_under drawable's size; e.g. a 1200×1600
					// bitmap and a 600×400 drawable give scales 0.5 and 0.25 and a 600×400 result.
					Bitmap bitDecode = BitmapFactory.decodeResource(
	                 getResources(), R.drawable.pic_under);
	                    float scaleWidht = bitDecode.getWidth()
	                     / (float) bitmap.getWidth();
	                    float scaleHeight = bitDecode.getHeight()
	                     / (float) bitmap.getHeight();
	                    Matrix dMatrix = new Matrix();
	                   dMatrix.postScale(scaleWidht, scaleHeight);
	                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
	                      bitmap.getWidth(),  bitmap.getHeight(), dMatrix, true);
					
					pictureFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(pictureFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					
					pictureFileUpload.createNewFile();
					FileOutputStream fos2 = new FileOutputStream(pictureFileUpload);
					upLoadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos2);
					// The result carries both absolute paths and the frontCamera flag as
					// isPreCamera.
					Intent intent = new Intent();

					intent.putExtra("picPath", pictureFile.getAbsolutePath());
					intent.putExtra("picPathUplaod", pictureFileUpload.getAbsolutePath());
					intent.putExtra("isPreCamera", frontCamera);
					TakePhotoActivity.this.setResult(Activity.RESULT_OK,
							intent);

					TakePhotoActivity.this.finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		return callback;
	}

	/**
	 * Created once with the activity; the callback reads info when a picture arrives, so it
	 * follows whichever camera is open at that time.
	 */
	Camera.PictureCallback pictureCallback = createCallBack();

	/**
	 * Display size in pixels, read in onCreate and passed to the preview and picture size choice
	 * in openCamera.
	 */
	int screenWidth;
	int screenHeight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takephoto);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
		previewLayout = (RelativeLayout) findViewById(R.id.layout1);
		// Keeps the button bar drawn above the preview surface.
		bottomLayout.bringToFront();
		previewLayout.measure(android.view.View.MeasureSpec.UNSPECIFIED,
				android.view.View.MeasureSpec.UNSPECIFIED);

		surfaceHolder = surfaceView.getHolder();
		cameraMask = (ImageView) findViewById(R.id.camera_mask);
		// The push-buffer type is needed for camera preview on older Android versions and is
		// ignored on newer ones.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setKeepScreenOn(true);
		screenWidth = TakePhotoActivity.this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = TakePhotoActivity.this.getWindowManager()
				.getDefaultDisplay().getHeight();
		// The camera is opened only from surfaceCreated, once the preview surface exists.
		surfaceHolder.addCallback(this); // 管理这个holder
		takePhotoButton = (ImageButton) findViewById(R.id.takephoto);
		frontCamera = true;
		openCameraButton = (Button) findViewById(R.id.btn_open);

		moveImage = (ImageView) findViewById(R.id.img_move);
		maskRect = new Rect();
		surfaceView.setOnTouchListener(this);
		cameraMask.setOnTouchListener(this);
		moveImage.setOnTouchListener(this);

		takePhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Takes the picture from the focus callback whether or not focus succeeded;
					// any exception, including no open camera, shows a toast and closes the
					// screen.
					camera.autoFocus(new Camera.AutoFocusCallback() {
						public void onAutoFocus(boolean success, Camera camera) {

							try {
								camera.takePicture(null, null, pictureCallback);
							} catch (Exception e) {
								Toast.makeText(TakePhotoActivity.this,
										"拍照发生异常请选用其他方式注册或重新尝试！", Toast.LENGTH_LONG).show();
								TakePhotoActivity.this.finish();
							}
						}
					});
				} catch (Exception e) {
					Toast.makeText(TakePhotoActivity.this, "拍照发生异常请选用其他方式注册或重新尝试！",
							Toast.LENGTH_LONG).show();
					TakePhotoActivity.this.finish();
				}
			}
		});

		openCameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {

					 // Releases the current camera before opening the one facing the other way,
					 // chosen from frontCamera, which is then flipped.
					 camera.stopPreview();
	                  camera.release();
	                  camera = null;
	                  if (frontCamera) {
					openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                      } else {
	                   openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                      }
                	frontCamera =!frontCamera;
					// openCamera has already started the preview; if it failed, camera is null,
					// this line throws and the catch only logs, while openCamera's dialog closes
					// the screen.
					camera.setPreviewDisplay(surfaceHolder);
					  camera.startPreview();
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Mask area with its top given relative to the surface, set in surfaceCreated.
	 */
	private Rect maskRect;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		/**** 以下是获取遮罩所在区域的参数 ****/
		int[] location = new int[2];
		int[] operate = new int[2];

		surfaceWidth = surfaceView.getWidth();
		surfaceHeight = surfaceView.getHeight();
		/** 得到cameramask 的左上角xy */
		cameraMask.getLocationOnScreen(location);
		/** 得到 surfaceView的左上角xy */
		surfaceView.getLocationOnScreen(operate);

		// Whole-surface rectangle, the reference for the crop ratios.
		Rect rect = new Rect(0, 0, surfaceWidth, surfaceHeight);

		// The mask rectangle keeps the mask's screen x but subtracts the surface's screen y from
		// its top; e.g. mask at (40, 300), surface top at 100 and mask size 400×250 give Rect(40,
		// 200, 440, 450).
		int maskWidth = cameraMask.getWidth();
		int maskHeight = cameraMask.getHeight();
		/** 遮罩区域在活动区域中的 左 上 右 下 的坐标 */
		maskRect = new Rect(location[0], location[1] - operate[1], location[0]
				+ maskWidth, location[1] - operate[1] + maskHeight);

		// Exactly two cameras makes the switch button visible and starts on the front camera; any
		// other count opens the back camera.
		if (Camera.getNumberOfCameras() == 2) {
			openCameraButton.setVisibility(View.VISIBLE);
			openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
		} else {
			openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
		}
		

		/** 初始化截图设置参数 */
		Rect r = maskRect;
		CameraBitmapUtils.screenRect = rect;
		CameraBitmapUtils.cropRect = r;
		// Crop-to-surface ratios; e.g. a 400-wide mask on a 1080-wide surface gives about 0.37.
		CameraBitmapUtils.widthRatio = r.width() / (double) rect.width();
		CameraBitmapUtils.heightRatio = r.height() / (double) rect.height();
	}

	private int surfaceWidth;
	private int surfaceHeight;

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// Exceptions here, such as camera being null after a failed open, are only logged.
			camera.stopPreview();
			camera.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启摄像头
	 */
	private void openCamera(int cameraId) {
		try {
			 // Any failure from here on, including Camera.open refusing access, shows the error
			 // dialog, which finishes the activity when dismissed.
			 camera = Camera.open(cameraId);
             info = new Camera.CameraInfo();  
             Camera.getCameraInfo(cameraId, info);
             
			Camera.Parameters parameters = camera.getParameters();
			maxZoom = parameters.getMaxZoom();
			// The preview is rotated 90°, and the screen sizes below are passed height first.
			camera.setDisplayOrientation(90);
			parameters.setPictureFormat(PixelFormat.JPEG);
			Camera.Size size = CameraBitmapUtils.getOptimalPreviewSize(
					parameters.getSupportedPreviewSizes(), screenHeight, screenWidth);
			// The surface buffer and the preview use the same chosen size.
			surfaceHolder.setFixedSize(size.width, size.height);
			parameters.setPreviewSize(size.width, size.height);
			// The picture size comes from the same helper, applied to the supported picture sizes.
			Camera.Size size1 = CameraBitmapUtils.getOptimalPreviewSize(
					parameters.getSupportedPictureSizes(), screenHeight, screenWidth);
			parameters.setPictureSize(size1.width, size1.height);
			zoom = 0;
			parameters.setZoom(zoom);

			camera.setParameters(parameters);

			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			 showErrorDialog("相机无法启动，请到系统设置或者360安全卫士等管理软件开启相机权限，或重启手机。");
			e.printStackTrace();
		}
	}

	/**
	 * Translucent full-screen dialog that ignores touches outside it; every dismissal, including
	 * the button, finishes the activity.
	 */
	private void showErrorDialog(String message) {
		final Dialog exitDialog = new Dialog(TakePhotoActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		exitDialog.setCanceledOnTouchOutside(false);
		
		LayoutInflater in = LayoutInflater.from(TakePhotoActivity.this);
		View view = in.inflate(R.layout.uncompleteddialog, null);
		exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				TakePhotoActivity.this.finish();
			}
		});
		TextView dialog_title = (TextView) view
				.findViewById(R.id.dialog_title);
		exitDialog.setContentView(view);
		Button btn = (Button) view.findViewById(R.id.btn);
		TextView dialog_message = (TextView) view
				.findViewById(R.id.dialog_message);
		dialog_message.setText(message);
		dialog_title.setText(R.string.app_name);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				exitDialog.dismiss();

			}
		});
		exitDialog.show();
	}

	
	/**
	 * Finger spread recorded when the second finger went down; each move is compared with it.
	 */
	private float originalDistance = 1.0f;

	/** 触屏模式 */
	private int touchMode = 0;
	/**
	 * Moves zoom by data and clamps it to 0..maxZoom; e.g. zoom 10, maxZoom 11 and data 2 give 11.
	 * Cameras without zoom support are left unchanged.
	 */
	private void adjustZoom(int data) {
		try {
			Camera.Parameters params = camera.getParameters();
			if (params.isZoomSupported()) {
				params = camera.getParameters();
				zoom += data;
				if (zoom <= 0) {
					params.setZoom(0);
					zoom = 0;
				} else if (zoom > maxZoom) {
					zoom = maxZoom;
					params.setZoom(zoom);
				} else {
					params.setZoom(zoom);
				}

				camera.setParameters(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/** 在surfaceview上的 触屏事件监听 */
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// touchMode 0 means no gesture, 1 one finger and 2 a pinch; lifting any finger ends the
		// pinch.
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
			break;
		case MotionEvent.ACTION_UP:
			touchMode = 0;
			break;
		case MotionEvent.ACTION_DOWN:
			touchMode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			originalDistance = getFingerDistance(event);
			touchMode = 2;
			break;
		case MotionEvent.ACTION_MOVE:
			// The baseline is not updated, so each move event steps zoom by 2 while the spread
			// differs from it; e.g. baseline 200 px and current 250 px zoom in on every move.
			if (touchMode == 2) {
				/** 单点触摸结束，双点触摸开始后 */
				float dis = getFingerDistance(event);
				if (dis - originalDistance > 0) {
					adjustZoom(2);
				} else if (dis - originalDistance < 0) {
					adjustZoom(-2);
				}
			}
			break;

		default:
			break;
		}
		// Consumes every touch so the rest of the pinch sequence keeps arriving.
		return true;
	}

	/**
	 * 获取 两指之间的距离
	 */
	private static float getFingerDistance(MotionEvent event) {

		// Needs at least two pointers; returns the straight-line distance between pointers 0 and
		// 1, e.g. offsets 3 and 4 give 5.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
