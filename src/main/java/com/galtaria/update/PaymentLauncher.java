/*
 * Starts a payment in an external plugin app after first checking whether that plugin has an
 * update. startPayment stores a Runnable that builds a Bundle from the caller's parameters,
 * validates the order amount and launches one of the plugin's activities. It then runs
 * AppUpdater.checkUpdate on a new thread that owns its own Looper. If no newer version is found,
 * the Runnable runs at once; if one is found, a dialog offers to download it or, on cancel, to run
 * the payment. The static pendingAction, appContext and proceedAllowed carry state between these
 * callbacks.
 */
package com.galtaria.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galtaria.util.Trace;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Hashtable;

import org.apache.http.client.ClientProtocolException;

public final class PaymentLauncher {

	public static int lastResult = -1;
	/**
	 * Payment launch built by the latest startPayment call; each call replaces it.
	 */
	static Runnable pendingAction;
	/**
	 * Holds the latest checkUpdate result, where false means the server reported no newer version.
	 */
	public static boolean proceedAllowed = true;
	/**
	 * Shared instance whose dialogBuilder and dialog fields the update callback fills in.
	 */
	static PaymentLauncher instance = new PaymentLauncher();
	AlertDialog.Builder dialogBuilder = null;
	Dialog dialog = null;
	public static Context appContext;

	public final int msgDismiss = 1;
	public final int msgUnused = 5;

	/**
	 * Only msgDismiss is handled; it dismisses the dialog stored by the update callback.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void dispatchMessage(Message msg) {
			if (msg.what == msgDismiss) {
				PaymentLauncher.this.dialog.dismiss();
			}

		}

	};

	/**
	 * Returns at once; the update check and any payment launch happen on the thread started at the
	 * end.
	 */
	public static void startPayment(Context context,
			final Hashtable<String, String> params) {
		appContext = context;
		pendingAction = new Runnable() {

			public final void run() {
				Bundle bundle = new Bundle();
				bundle.putString("MERCHANTID", (String) params.get("MERCHANTID"));
				// Optional fields become empty strings when missing or empty, while the other
				// fields are copied as they are and may be null.
				if (TextUtils.isEmpty(params.get("SUBMERCHANTID"))) {
					bundle.putString("SUBMERCHANTID", "");
				} else {
					bundle.putString("SUBMERCHANTID",
							(String) params.get("SUBMERCHANTID"));
				}
				bundle.putString("BUSITYPE", (String) params.get("BUSITYPE"));
				bundle.putString("MAC", (String) params.get("MAC"));
				bundle.putString("MERCHANTPWD",
						(String) params.get("MERCHANTPWD"));
				bundle.putString("ORDERSEQ", (String) params.get("ORDERSEQ"));
				bundle.putString("ORDERREQTRANSEQ",
						(String) params.get("ORDERREQTRANSEQ"));
				bundle.putString("ORDERTIME", (String) params.get("ORDERTIME"));
				bundle.putString("ORDERVALIDITYTIME",
						(String) params.get("ORDERVALIDITYTIME"));
				bundle.putString("PRODUCTDESC",
						(String) params.get("PRODUCTDESC"));
				bundle.putInt("SDKVERSIONCODE", 1);
				bundle.putString("SESSIONKEY", (String) params.get("SESSIONKEY"));
				if (TextUtils.isEmpty(params.get("CUSTOMERID"))) {
					bundle.putString("CUSTOMERID", "");
				} else {
					bundle.putString("CUSTOMERID", (String) params.get("CUSTOMERID"));

				}

				if (TextUtils.isEmpty(params.get("PRODUCTAMOUNT"))) {
					bundle.putString("PRODUCTAMOUNT", "");
				} else {
					bundle.putString("PRODUCTAMOUNT",
							(String) params.get("PRODUCTAMOUNT"));
				}

				if (TextUtils.isEmpty(params.get("ATTACHAMOUNT"))) {
					bundle.putString("ATTACHAMOUNT", "");
				} else {
					bundle.putString("ATTACHAMOUNT", (String) params.get("ATTACHAMOUNT"));
				}

				bundle.putString("CURTYPE", (String) params.get("CURTYPE"));
				bundle.putString("BACKMERCHANTURL",
						(String) params.get("BACKMERCHANTURL"));
				if (TextUtils.isEmpty(params.get("ATTACH"))) {
					bundle.putString("ATTACH", "");
				} else {
					bundle.putString("ATTACH", (String) params.get("ATTACH"));
				}
				if (TextUtils.isEmpty(params.get("PRODUCTID"))) {
					bundle.putString("PRODUCTID", "");
				} else {
					bundle.putString("PRODUCTID", (String) params.get("PRODUCTID"));

				}

				bundle.putString("USERIP", (String) params.get("USERIP"));

				if (TextUtils.isEmpty(params.get("DIVDETAILS"))) {
					bundle.putString("DIVDETAILS", "");
				} else {
					bundle.putString("DIVDETAILS", (String) params.get("DIVDETAILS"));
				}
				bundle.putString("ACCOUNTID", (String) params.get("ACCOUNTID"));
				bundle.putString("KEY", (String) params.get("KEY"));

				if (TextUtils.isEmpty(params.get("USERACCOUNT"))) {
					bundle.putString("USERACCOUNT", "");
				} else {
					bundle.putString("USERACCOUNT",
							(String) params.get("USERACCOUNT"));
				}
				if (TextUtils.isEmpty(params.get("MERCHANTPHONE"))) {
					bundle.putString("MERCHANTPHONE", "");
				} else {
					bundle.putString("MERCHANTPHONE",
							(String) params.get("MERCHANTPHONE"));
				}

				Intent intent = new Intent();
				String strMoney = (String) params.get("ORDERAMOUNT");
				String payType = (String) params.get("PAYTYPE");
				boolean flag = true;
				double money;
				// A null or unparsable ORDERAMOUNT throws here and marks the amount invalid.
				try {
					money = Double.parseDouble(strMoney);
				} catch (Exception e) {// 不合法
					money = 0.00;
					flag = false;
				}
				if (flag) {// 合法
					// "12.5" passes with one decimal and is later formatted as "12.50", while
					// "12.345" fails with three decimals. "12" has no point and is scaled to
					// "12.00". "0.00" and "-1.5" contain a point but are not positive, so they
					// fail.
					if (money > 0.00 && strMoney.contains(".")) {
						int l = strMoney.lastIndexOf(".") + 1;
						String str = strMoney.substring(l);
						if (str.length() > 2) {
							flag = false;
						}
					} else if (!strMoney.contains(".")) {
						BigDecimal number = new BigDecimal(strMoney);
						number = number.setScale(2, BigDecimal.ROUND_HALF_UP);
						strMoney = number.toString();
						money = Double.parseDouble(strMoney);
					} else {
						flag = false;
					}
				}
				// An invalid amount only shows a short toast; no activity is started.
				if (flag == false) {
					Toast.makeText(context, "金额输入不正确,单位是元,小数点后两位", Toast.LENGTH_SHORT).show();
					return;
				}
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				// PAYTYPE "1" caps the amount at 50: 50.00 goes to BillPayActivity, but 50.01 goes
				// to CheckFailedActivity with only the error field attached.
				if ("1".equals(payType)) {
					if (money > 50) {
						Bundle errorBundle = new Bundle();
						errorBundle.putString("error_feild", "ORDAMOUNT_LIMIT");
						intent.putExtras(errorBundle);
						intent.setComponent(new ComponentName(
								"com.chinatelecom.bestpayplugin",
								"com.chinatelecom.bestpayplugin.widget.CheckFailedActivity"));
					} else {
						bundle.putString("ORDERAMOUNT",
								decimalFormat.format(money));
						intent.putExtras(bundle);
						intent.setComponent(new ComponentName(
								"com.chinatelecom.bestpayplugin",
								"com.chinatelecom.bestpayplugin.BillPayActivity"));
					}

				} else {
					bundle.putString("ORDERAMOUNT", decimalFormat.format(money));
					intent.putExtras(bundle);
					intent.setComponent(new ComponentName(
							"com.chinatelecom.bestpayplugin",
							"com.chinatelecom.bestpayplugin.PaymentActivity"));
				}
				// Request code 1000 identifies the result in the caller's onActivityResult. The
				// context must be an Activity, and any failure here, including a
				// ClassCastException or a missing activity, is swallowed.
				try {
					((Activity) context).startActivityForResult(intent, 1000);
				} catch (Exception localActivityNotFoundException) {
				}
			}

		};

		final PaymentLauncher launcher = PaymentLauncher.instance;
		// Runs the stored payment and reports proceedAllowed; it is used only when the update
		// check returns false.
		final UpdateCallback callback = new UpdateCallback() {

			public final boolean execute() {
				if (PaymentLauncher.pendingAction != null) {
					PaymentLauncher.pendingAction.run();
				}
				return PaymentLauncher.proceedAllowed;
			}
		};

		final AppUpdater updater = new AppUpdater(context);

		(new Thread(new Runnable() {

			@Override
			public final void run() {
				// Gives this thread a message queue, which the dialog built inside the update
				// callback needs; Looper.loop below services it.
				Looper.prepare();
				// The inner callback runs only when the server version is higher, and its return
				// value is ignored by checkUpdate.
				PaymentLauncher.proceedAllowed = updater.checkUpdate(
						context,
						new UpdateCallback() {
							public final boolean execute() {
								
								// Runs the download on another thread so this looper thread stays
								// free to service the dialog.
								final UpdateCallback downloadCallback = new UpdateCallback() {

									public final boolean execute() {

										(new Thread(new Runnable() {

											public final void run() {

												try {
													updater.downloadFile(
															updater.downloadUrl,
															AppUpdater.downloadDir,
															"bestpayplugin.apk");
												} catch (ClientProtocolException localProtocolException2) {
													// On failure, closes the progress dialog opened by
													// AppUpdater's handler.
													updater.progressDialog
															.cancel();
													localProtocolException2
															.printStackTrace();
												} catch (IOException localIOException1) {
													updater.progressDialog
															.cancel();
													localIOException1
															.printStackTrace();
												}

											}
										})).start();
										return false;

									}
								};
								
								// Built with appContext, the context from the latest startPayment
								// call.
								launcher.dialogBuilder = new AlertDialog.Builder(
										PaymentLauncher.appContext);
								launcher.dialogBuilder
										.setTitle("版本更新");
								AlertDialog.Builder dialogBuilder = launcher.dialogBuilder
										.setMessage("发现新版本，是否要更新？");
								// Confirming starts the download only; the payment is not run on
								// this path.
								dialogBuilder.setPositiveButton("确定",
										new DialogInterface.OnClickListener()
										{

											@Override
											public final void onClick(
													DialogInterface dialog,
													int which) {
												try {
													dialog.dismiss();
													downloadCallback.execute();
												} catch (Exception e) {
													e.printStackTrace();
													dialog.dismiss();
												}

											}
										});

								// Cancelling skips the update and runs the payment with the
								// installed plugin.
								launcher.dialogBuilder
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {

													@Override
													public final void onClick(
															DialogInterface dialog,
															int which) {

														dialog.dismiss();
														if (PaymentLauncher.pendingAction != null) {
															PaymentLauncher.pendingAction
																	.run();
														}
													}
												});

								// Stored so that msgDismiss on the handler can close it.
								launcher.dialog = launcher.dialogBuilder
										.show();

								return false;
							}
						});

				// Only a false result runs the payment here; with true, the payment waits on the
				// dialog's cancel button.
				if( PaymentLauncher.proceedAllowed  == false)
				{
					StringBuilder sb = new StringBuilder("bool2:");
					sb.append(PaymentLauncher.proceedAllowed);
				Trace.log();
				callback.execute();
				}
				// Blocks this thread while it processes messages for the dialog and its buttons,
				// which were created on this thread.
				Looper.loop();
				

			}

		})).start();
		return;

	}

}
