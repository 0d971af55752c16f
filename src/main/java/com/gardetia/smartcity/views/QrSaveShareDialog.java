/*
 * Shows a full-width dialog pinned to the top or bottom of the screen with save, QR-recognise,
 * share and cancel rows, and does the image work behind them. Saving and sharing run on a shared
 * executor: they either decode a png or jpeg base64 data URI into a file or download the URL over
 * HTTP into a temporary file that is then renamed into place. Results go back as Handler messages,
 * to saveHandler for saving and to the caller-supplied resultHandler for sharing. scanQrCode
 * retries decoding on its own thread and reveals the QR row once text is found. showDialog must
 * run before clicks can arrive, and actionListener, resultHandler and errorCallback must be set
 * before the calls that use them.
 */
package com.gardetia.smartcity.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.cropimg.BitmapLuminanceSource;
import com.ixlavik.intelligenceportal.utils.ThreadPools;
import com.ixlavik.intelligenceportal.utils.StorageUtil;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.utils.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 图片保存、识别二维码与分享弹窗
 */
public final class QrSaveShareDialog {

	/**
	 * Used to inflate the layout, to build the Dialog and, in saveHandler, for the content
	 * resolver, the broadcast and the toasts.
	 */
	Context context;
	/* 在Dialog中的内容窗口 */
	private View dialogView;
	private LinearLayout saveLayout;
	LinearLayout qrcodeLayout;
	private LinearLayout shareLayout;
	Dialog dialog;
	/**
	 * Written by the scan thread and read on the handler's thread; decodeQrCode returns null when
	 * nothing is decoded, so this can become null.
	 */
	public String qrResult = "";
    public ErrorCallback errorCallback;
	
	/**
	 * DialogClickListener calls each callback only after dismissing the dialog.
	 */
	public interface ActionListener{
		public void onSave();
		public void onQrCode();
		public void onShare();
	}
	
	/**
	 * Called without a null check, so it must be set before any of the three option rows is
	 * tapped.
	 */
	public ActionListener actionListener;
	
	/** 分享图片结果回调的handler */
	public Handler resultHandler;
	
	public String content;
	
	/** 分享的文件 */
	File shareFile = null;
	/**
	 * False places the window at the bottom, true at the top.
	 */
	private boolean topGravity = false;
	public int animStyle;
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that builds this
	 * object and needs one; worker threads send to it so the media insert and toasts run there.
	 * what 0 carries the saved path in obj, what 1 means the save failed.
	 */
	Handler saveHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				String filePath = (String) msg.obj;
				Context context = QrSaveShareDialog.this.context;
				File file = new File(filePath);
				try {
					MediaStore.Images.Media.insertImage(context
							.getContentResolver(), file.getAbsolutePath(),
							"我的聊城图片", "我的聊城图片");
					// 通知媒体库扫描新图片
					context.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.parse("file://" + file.getAbsolutePath())));
					// Strips the external storage prefix from the path shown, e.g. root
					// "/storage/emulated/0" and file "/storage/emulated/0/x/img.jpg" display
					// "/x/img.jpg".
					Toast.makeText(
							context,
							"图片已保存至"
									+ file.getAbsolutePath().substring(
											StorageUtil.getExternalStoragePath().length()), Toast.LENGTH_LONG)
							.show();
					

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 1) {
				Toast.makeText(context, "保存图片到手机失败", Toast.LENGTH_LONG).show();
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * A value of 0 makes showDialog fall back to the default Dialog theme.
	 */
	private int dialogStyle = R.style.MyDialogStyle;

	/**
	 * The content view is inflated once here; the row lookups and click listeners are attached
	 * later, in showDialog.
	 */
	public QrSaveShareDialog(Context context) {
		this.context = context;
		dialogView = View.inflate(context, R.layout.saveimage_dialog, null);
	}


	/**
	 * Builds a new Dialog on each call and assigns it to the shared field that the click handler
	 * and the scan thread check.
	 */
	public void showDialog() {
		if(dialogStyle == 0)
			dialog = new Dialog(context);
		else
			dialog = new Dialog(context, dialogStyle);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// Android requires requestFeature before the content view is set, which is why it comes
		// ahead of setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		
		Window window = dialog.getWindow();
		Display d = window.getWindowManager().getDefaultDisplay();
		// 为获取屏幕宽、高
		WindowManager.LayoutParams p = window.getAttributes();
		// 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 1);
		// 宽度设置为屏幕宽度
		if (topGravity) 
			p.gravity = 0x30;
		else
			p.gravity = 0x50;
		// Zero leaves the window's default animations in place.
		if(animStyle != 0)
			window.setWindowAnimations(animStyle);
		window.setAttributes(p);
		
		saveLayout = (LinearLayout) dialogView.findViewById(R.id.lin_save);
		qrcodeLayout = (LinearLayout) dialogView.findViewById(R.id.lin_qrcode);
		shareLayout = (LinearLayout) dialogView.findViewById(R.id.lin_share);
		TextView cancelLayout = (TextView) dialogView.findViewById(R.id.tv_cancel);

		saveLayout.setOnClickListener(new DialogClickListener());
		qrcodeLayout.setOnClickListener(new DialogClickListener());
		shareLayout.setOnClickListener(new DialogClickListener());
		cancelLayout.setOnClickListener(new DialogClickListener());

		dialog.show();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				
			}
		});
	}
	
	/**
	 * Every branch dismisses the dialog first; cancel only dismisses, and unknown ids do nothing.
	 */
	final class DialogClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_save:
				if(dialog != null)
					dialog.dismiss();
				actionListener.onSave();
				break;
			case R.id.lin_qrcode:
				if(dialog != null)
					dialog.dismiss();
				actionListener.onQrCode();
				break;
			case R.id.lin_share:
				if(dialog != null)
					dialog.dismiss();
				actionListener.onShare();
				break;
			case R.id.tv_cancel:
				if(dialog != null)
					dialog.dismiss();
				break;

			default:
				break;
			}
		}
		
	}

	// 保存图片
	public void saveImage(final String url){
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				File downloadedFile = null;
				boolean downloadSucc = false;
				// The extension comes from getFileExtension, e.g. "img_123.png"; the millisecond
				// stamp keeps successive saves from reusing a name.
				String imageName = "img_"+System.currentTimeMillis()+"."+getFileExtension(url);
				// mkdir creates only this last directory level, so the parent returned by
				// StorageUtil must already exist.
				File f = new File(StorageUtil.getSmartCityDir(), IpApplication.getInstance().getAppLabel());
				if (!f.exists()) {
					f.mkdir();
				}
				String tempImagePath = f.getAbsolutePath() +File.separator + imageName;
				// 创建要保存的文件：存在delete
				File imageFile = new File(tempImagePath);
				if (imageFile.exists()) {
					imageFile.delete();
				}
				
				// Only png and jpeg data URIs are handled here; the prefix is removed so just the
				// base64 payload is decoded. Any other string goes to the HTTP branch.
				if(url.contains("data:image/png;base64")){
					saveBase64ToFile(url.replace("data:image/png;base64,", ""), tempImagePath);
					downloadSucc = true;
				}else if(url.contains("data:image/jpeg;base64")){
					saveBase64ToFile(url.replace("data:image/jpeg;base64,", ""), tempImagePath);
					downloadSucc = true;
				}else{
					InputStream in = null;
					FileOutputStream fos = null;
					HttpURLConnection conn = null;
					try {
						// Plain GET with a 10 second connect timeout; the body is streamed into a
						// temporary file in 1 KB chunks.
						URL httpUrl = new URL(url);
						conn = (HttpURLConnection) httpUrl.openConnection();
						conn.setDoOutput(false);
						conn.setDoInput(true);
						conn.setRequestMethod("GET");
						conn.setUseCaches(true);
						conn.setConnectTimeout(10000);
						conn.connect();
						conn.getResponseCode();
						in = conn.getInputStream();
						conn.getContentType();
						String fileName = AppConfig.getTempFilePath(imageName + ".tmp");
						File dir = new File(StorageUtil.adImageDir);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						downloadedFile = new File(fileName);
						if (downloadedFile.exists()) {
							downloadedFile.delete();
						}
						fos = new FileOutputStream(downloadedFile);
						byte[] buffer = new byte[1024];
						int readlen = 0;
						while ((readlen = in.read(buffer, 0, buffer.length)) != -1) {
							fos.write(buffer, 0, readlen);
						}
						fos.flush();
						fos.close();
						//下载完成重命名
						downloadedFile.renameTo(imageFile);
						downloadSucc = true;
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (fos != null) {
							try {
								fos.flush();
								fos.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Removes a partial or unrenamed temporary file, whether the transfer
						// succeeded or threw.
						if (downloadedFile != null && downloadedFile.exists()) {
							downloadedFile.delete();
						}
					}
				}
				// Hands the outcome to saveHandler so the media insert and toast happen on its
				// Looper thread rather than on the executor.
				if(downloadSucc){
					Message msg = new Message();
					msg.what = 0;
					msg.obj = tempImagePath;
					saveHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = 1;
					saveHandler.sendMessage(msg);
				}
			}
		};
		ThreadPools.asyncExecutor.execute(runnable);
	}
	
	//获取图片后缀 
    static String getFileExtension(String url) {
        String extension = "jpg";
        try {
            // 获得文件的后缀名
            if (url.length() - url.lastIndexOf(".") < 5) {
                int index = url.lastIndexOf(".");
                extension = url.substring(index + 1);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return extension;
    }
    
    /**
     * Decodes with Base64.DEFAULT and writes the bytes in one call; it returns true only if the
     * write and close succeed, and false on file or I/O errors.
     */
    public static boolean saveBase64ToFile(String base64Image, String saveImagePath){
		boolean flag = false;
		byte[] buff = Base64.decode(base64Image, Base64.DEFAULT);
		for (int i = 0; i < buff.length; ++i) {
		       if (buff[i] < 0) {
		               buff[i] += 256;
		       }
		}
		try {
			OutputStream os = new FileOutputStream(saveImagePath);
			os.write(buff);
			os.flush();
			os.close();
			flag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

    
	/**
	 * Runs up to 100 decode attempts on a new thread, shrinking maxSize by 3 each time (512, 509,
	 * ... 215). It stops early when text is found or when an existing dialog is no longer showing.
	 * The outer while loop runs once because of the trailing break.
	 */
	public void scanQrCode(final Bitmap bmBitmap){
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int maxSize =512;
				int tryCount = 100;
				try {
					while (true) {
						//不断重试解析
						for (int j = 0; j < tryCount; j++) {
							if(dialog !=null && !dialog.isShowing()){
								//弹窗已关闭
								return;
							}
							int imageWidth = bmBitmap.getWidth();
							int imageHeigth = bmBitmap.getHeight();
							
							Bitmap bitmap = bmBitmap;
							//压缩
							float rate = Math.min(
									(float) imageWidth /(float) maxSize,
									(float) imageHeigth/(float) maxSize);
							// Downscales only when both sides exceed maxSize, so the shorter side
							// becomes maxSize: 1024x2048 at 512 gives rate min(2, 4) = 2 and a
							// 512x1024 bitmap.
							if(rate > 1){
								int ivTargetWidth = (int) (imageWidth / rate);
								int ivTargetHeight = (int) (imageHeigth / rate);
								Bitmap bmp = Bitmap.createScaledBitmap(bitmap, ivTargetWidth, ivTargetHeight, true);
								bitmap = bmp;
							}
							qrResult = decodeQrCode(bitmap);
							//每次重试缩小目标尺寸
							maxSize -= 3;
							System.gc();
							if(qrResult != null && !qrResult.equals("")){
								// Posted through saveHandler so the view is changed on its thread;
								// the dialog is checked again because it may close between the
								// decode and the post.
								saveHandler.post(new Runnable() {
									
									@Override
									public void run() {
										if(qrResult != null && dialog !=null && dialog.isShowing() && qrcodeLayout!=null){
											qrcodeLayout.setVisibility(View.VISIBLE);
										}
									}
								});
								
								break;
							}else{
								try {
									Thread.sleep(5);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Restricts ZXing to QR Code and Data Matrix with TRY_HARDER and UTF-8. It returns the decoded
	 * text, or null when building the source or decoding throws.
	 */
	public static String decodeQrCode(Bitmap bmBitmap) {
		MultiFormatReader reader = new MultiFormatReader();
		Hashtable hints = new Hashtable(2);
		Vector decodeFormats = null;
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector();
			decodeFormats.add(BarcodeFormat.QR_CODE);
			decodeFormats.add(BarcodeFormat.DATA_MATRIX);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		String result = null;
		try {
			BitmapLuminanceSource source = new BitmapLuminanceSource(bmBitmap);
			BinaryBitmap bitmap = null;
			try {
				bitmap = new BinaryBitmap(new HybridBinarizer(source));
				Result re = reader.decode(bitmap);
				result = re.getText();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 分享图片
	public void shareImage(final String url){
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				File downloadedFile = null;
				boolean downloadSucc = false;
				String imageName = "shareimg."+getFileExtension(url);
				//分享文件目录
				File f = new File(StorageUtil.getSmartCityDir(), "/share");
				if (!f.exists()) {
					f.mkdir();
				}
				String tempImagePath = f.getAbsolutePath() +File.separator + imageName;
				// 创建要保存的文件：存在delete
				File imageFile = new File(tempImagePath);
				if (imageFile.exists()) {
					imageFile.delete();
				}
				
				// errorCallback is called here and in the HTTP branch's finally block without a
				// null check, so it must be set before shareImage runs.
				if(url.contains("data:image/png;base64")){
					saveBase64ToFile(url.replace("data:image/png;base64,", ""), tempImagePath);
					errorCallback.onFailure();
					downloadSucc = true;
				}else if(url.contains("data:image/jpeg;base64")){
					saveBase64ToFile(url.replace("data:image/jpeg;base64,", ""), tempImagePath);
					errorCallback.onFailure();
					downloadSucc = true;
				}else{
					InputStream in = null;
					FileOutputStream fos = null;
					HttpURLConnection conn = null;
					try {
						URL httpUrl = new URL(url);
						conn = (HttpURLConnection) httpUrl.openConnection();
						conn.setDoOutput(false);
						conn.setDoInput(true);
						conn.setRequestMethod("GET");
						conn.setUseCaches(true);
						conn.setConnectTimeout(10000);
						conn.connect();
						conn.getResponseCode();
						in = conn.getInputStream();
						conn.getContentType();
						String fileName = AppConfig.getTempFilePath(imageName + ".tmp");
						File dir = new File(StorageUtil.adImageDir);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						downloadedFile = new File(fileName);
						if (downloadedFile.exists()) {
							downloadedFile.delete();
						}
						fos = new FileOutputStream(downloadedFile);
						byte[] buffer = new byte[1024];
						int readlen = 0;
						while ((readlen = in.read(buffer, 0, buffer.length)) != -1) {
							fos.write(buffer, 0, readlen);
						}
						fos.flush();
						fos.close();
						//下载完成重命名
						downloadedFile.renameTo(imageFile);
						downloadSucc = true;
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// 下载结束时总会回调，无论成败
						errorCallback.onFailure();
						if (in != null) {
							try {
								in.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (fos != null) {
							try {
								fos.flush();
								fos.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (downloadedFile != null && downloadedFile.exists()) {
							downloadedFile.delete();
						}
					}
				}
				if(downloadSucc){
					// The File sent as obj is built from StoragePaths.getStorageRoot(), not from
					// the directory written above.
					shareFile = new File(StoragePaths.getStorageRoot() + "/share", imageName);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = shareFile;
					resultHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = 1;
					resultHandler.sendMessage(msg);
				}
			}
		};
		ThreadPools.asyncExecutor.execute(runnable);
	}
	
	/**
	 * Invoked on the executor thread that runs shareImage, so implementations must move any view
	 * changes to the main thread themselves.
	 */
	public interface ErrorCallback{
	     void onFailure();
	}

}
