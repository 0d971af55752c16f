/*
 * Checks a remote server for a newer version of an installed plugin package and can download that
 * package and open it for installation. checkUpdate collects device details and the installed
 * version name, posts them as a form to serverUrl, and runs the caller's callback only when the
 * returned VERSION is higher. downloadFile streams the package to disk and adds to
 * downloadedBytes. A main-looper handler shows a progress dialog, and a timer task refreshes it
 * from that counter every 200 ms. progressMax and downloadedBytes are the state shared between the
 * download thread and the UI side.
 */
package com.galtaria.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.galtaria.util.PackageUtils;
import com.galtaria.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class AppUpdater {

	public final String serverUrl = "https://client.galtaria.com.cn/MEPF_INF2/httppost/";
	public String latestVersion;
	public String currentVersion;
	public String downloadUrl;
	public String phoneModel;
	public String brand;
	public String imsi;
	public String systemVersion;
	/**
	 * Shared by every instance; PaymentLauncher passes it as the target directory for the
	 * downloaded package.
	 */
	public static String downloadDir;
	public UrlEncodedFormEntity requestEntity;
	public ProgressDialog progressDialog;
	public Context context;
	private String optionalFlag;
	private String forceUpgradeFlag;
	static {
		downloadDir = "/sdcard/bestpayplugin/";
	}

	public AppUpdater(Context paramContext) {
		this.context = paramContext;
	}

	// Returns false only when the server reports no newer plugin version.
	public final boolean checkUpdate(Context context, final UpdateCallback t) {

		// Uses the telephonyManager field declared at the end of the class; any failure leaves
		// imsi as an empty string, so the form still gets a value.
		try {
			telephonyManager = (TelephonyManager) context
					.getSystemService("phone");
			this.imsi = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			imsi = "";
		}
		phoneModel = android.os.Build.MODEL;
		brand = android.os.Build.BRAND;
		String sybtemName = android.os.Build.MODEL;
		systemVersion = android.os.Build.VERSION.RELEASE;
		// When the package is absent or has no version name, "0.0.0" is used, so any server
		// version with a positive part, such as "1.0", compares higher.
		try {
			PackageInfo packageInfo = PackageUtils.findPackageInfo(
					context.getPackageManager(),
					"com.chinatelecom.bestpayplugin");
			currentVersion = packageInfo != null ? packageInfo.versionName
					: null;

			if (currentVersion == null) {
				currentVersion = "0.0.0";
			}
		} catch (Exception e) {
			e.printStackTrace();
			currentVersion = "0.0.0";
		}

		// The registry maps https to port 443 with the browser-compatible hostname verifier and
		// http to port 80. The same verifier is also set as the process-wide default for
		// HttpsURLConnection.
		org.apache.http.conn.ssl.X509HostnameVerifier x509HostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		SSLSocketFactory sslsf = SSLSocketFactory.getSocketFactory();
		sslsf.setHostnameVerifier(x509HostnameVerifier);
		schemeRegistry.register(new Scheme("https", sslsf, 443));
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		DefaultHttpClient httpclient = new DefaultHttpClient();

		ClientConnectionManager ccm = new SingleClientConnManager(httpclient
				.getParams(), schemeRegistry);
		DefaultHttpClient client = new DefaultHttpClient(ccm, httpclient.getParams());

		HttpsURLConnection.setDefaultHostnameVerifier(x509HostnameVerifier);

		SimpleDateFormat simpledateformat = new SimpleDateFormat(
				"yyyyMMddhhmmss");
		// Form fields posted to serverUrl, UTF-8 encoded below; several are sent as empty strings.
		List localList = new ArrayList();
		((List) localList).add(new BasicNameValuePair("method",
				"clientupdateAndApplist"));
		((List) localList).add(new BasicNameValuePair("CHANNELID", "000000"));
		((List) localList).add(new BasicNameValuePair("TYPE", "08"));
		((List) localList).add(new BasicNameValuePair("IMSI", this.imsi));
		((List) localList).add(new BasicNameValuePair("CURRENTVERSION",
				this.currentVersion));
		((List) localList).add(new BasicNameValuePair("SYSTEM", "android"));
		((List) localList).add(new BasicNameValuePair("SYSVERSION",
				"4.3"));
		((List) localList).add(new BasicNameValuePair("PHONE",
				this.phoneModel));
		((List) localList).add(new BasicNameValuePair("PRODUCTNO", ""));
		((List) localList).add(new BasicNameValuePair("WIDGETVER", ""));
		((List) localList).add(new BasicNameValuePair("MAXRECORD", ""));
		((List) localList).add(new BasicNameValuePair("STARTRECORD", ""));
		((List) localList).add(new BasicNameValuePair("LOCATION", ""));
		// If encoding fails, requestEntity keeps its previous value, which is null on the first
		// call.
		try {
			this.requestEntity = new UrlEncodedFormEntity((List) localList,
					"UTF-8");
			String.valueOf((List) localList);
			Trace.log();
		} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
			localUnsupportedEncodingException.printStackTrace();
		}
		HttpPost poster = new HttpPost(this.serverUrl);
		poster.setEntity(this.requestEntity);
		boolean success = true;
		try {
			HttpResponse response = client.execute(poster);

			// Any status other than 200 returns true without reading the body.
			if (response.getStatusLine().getStatusCode() != 200) {
				return success;
			}

			String jsonString = EntityUtils.toString(response.getEntity());
			// A "returns:" prefix is removed before JSON parsing. getString throws if ERRORCODE is
			// missing, which lands in the catch and returns true.
			String localObject2 = jsonString.replace("returns:", "");
			JSONObject obj = new JSONObject(localObject2);
			String code = obj.getString("ERRORCODE");
			if ("000000".equals(code)) {

				// If URL or VERSION is null or absent, the method falls through and returns true.
				if (!(obj.isNull("URL")) && !(obj.isNull("VERSION"))) {
					{
						optionalFlag = obj.getString("ISOPTIONAL");
						forceUpgradeFlag = obj.getString("FORCEUPGRADE");
						downloadUrl = obj.getString("URL");

						latestVersion = obj.getString("VERSION");
						// A higher server version runs the callback and returns true, while an
						// equal or lower one sets false. Example: "2.1.0" against an installed
						// "2.0.9" gives 1 > 0 at the second part.
						if (compareVersions(latestVersion, currentVersion) > 0) {

							t.execute();
							return success;

						}
						success = false;

					}
				}

			}

			else {
				// A non-success ERRORCODE posts msgNetworkError, which the main-thread handler
				// turns into a long toast.
				handler.sendEmptyMessage(this.msgNetworkError);
			}
		} catch (Exception e) {
			// Any network, parsing or JSON failure also yields true.
			success = true;
		} finally {
			// shuts down the manager of the first client, not the one used for the request
			httpclient.getConnectionManager().shutdown();
		}

		return success;
	}

	/**
	 * Compares dot-separated versions part by part, padding the shorter with "0", so "1.2" equals
	 * "1.2.0". Numeric parts compare as longs, so "1.10" is above "1.9". If either part is not a
	 * number, that pair compares as strings. The first nonzero comparison is returned, so callers
	 * should rely only on its sign.
	 */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(p).compareTo(Long.valueOf(q));
			} catch (NumberFormatException e) {
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Fetches strPath with a GET and writes it to path/fileName, creating the directory and file
	 * if needed. Returns null and writes nothing when the status is not 200. Both streams are
	 * closed in finally, and an IOException from the request or the copy propagates to the caller.
	 */
	public final File downloadFile(String strPath, String path, String fileName) throws IOException {

		File file = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			StringBuffer sb = new StringBuffer(strPath);
			HttpClient client = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(sb.toString());
			HttpResponse response = client.execute(httpget);
			HttpEntity entity = response.getEntity();
			// getContentLength returns -1 when the server sends no length; this value becomes the
			// dialog's maximum.
			this.progressMax = (int) entity.getContentLength();

			// The progress dialog is requested before the status check, so it also appears for a
			// non-200 response.
			handler.sendEmptyMessage(this.msgProgressStart);
			if (response.getStatusLine().getStatusCode() == 200) {
				inputStream = entity.getContent();

				File mkDir = new File(path);

				if (!mkDir.exists())
					mkDir.mkdirs();

				file = new File(path, fileName);
				if (!file.exists()) {
					file.createNewFile();
				}

				fileOutputStream = new FileOutputStream(file);

				byte[] btArray = new byte[1024];
				int intNumber = 0;

				// Copies in 1 KB chunks and adds each chunk's length to downloadedBytes, which the
				// timer task reads from another thread.
				while ((intNumber = inputStream.read(btArray)) != -1) {
					fileOutputStream.write(btArray, 0, intNumber);
					this.downloadedBytes += intNumber;
				}

				// open the system installer for the downloaded package
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				this.context.startActivity(intent);
			}

		} finally {
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return file;
	}

	/**
	 * progressMax sets the dialog's maximum; downloadedBytes is the running byte count that the
	 * timer copies into the dialog.
	 */
	public int progressMax = 0;
	public int downloadedBytes = 0;

	/**
	 * These are compile-time constants, which is what lets them serve as case labels in the
	 * handler's switch.
	 */
	public final int msgProgressStart = 2;
	public final int msgProgressDone = 3;
	public final int msgNetworkError = 4;
	public final int msgReserved = 5;

	/**
	 * Bound to the main looper, so the dialog and toast are created on the UI thread whichever
	 * thread sends the message.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void dispatchMessage(Message msg) {
			switch (msg.what) {

			case msgProgressStart:
				AppUpdater.this.progressDialog = new ProgressDialog(
						AppUpdater.this.context);
				AppUpdater.this.progressDialog.setTitle("下载进度");

				AppUpdater.this.progressDialog
						.setMax(AppUpdater.this.progressMax);
				AppUpdater.this.progressDialog.setCancelable(true);
				AppUpdater.this.progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				AppUpdater.this.progressDialog.show();
				// After a 200 ms delay, and then every 200 ms, copies downloadedBytes into the
				// dialog. Once progress equals the maximum, for example 5000 of 5000 bytes, it
				// asks the handler to close the dialog and stops itself.
				final Timer timer = new Timer();

				timer.schedule(new java.util.TimerTask() {

					@Override
					public final void run() {

						AppUpdater.this.progressDialog
								.setProgress(AppUpdater.this.downloadedBytes);
						if (AppUpdater.this.progressDialog.getMax() == AppUpdater.this.progressDialog
								.getProgress()) {
							handler.sendEmptyMessage(msgProgressDone);
							timer.cancel();
						}
					}
				}, 200, 200);

				break;

			case msgProgressDone:
				AppUpdater.this.progressDialog.cancel();
				break;

			case msgNetworkError:

				Toast.makeText(AppUpdater.this.context, "获取网络异常，请检查网络连接",
						Toast.LENGTH_LONG).show();
				break;
			case msgReserved:

				break;
			}

			super.handleMessage(msg);
		}

	};
	Runnable idleTask = new Runnable() {
		@Override
		public final void run() {

		}
	};

	/**
	 * Filled in by checkUpdate when it looks up the telephony service.
	 */
	TelephonyManager telephonyManager = null;
}
