package com.ixlavik.intelligenceportal.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;
import com.ixlavik.intelligenceportal.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version of the app from the "url" extra into the tool folder, shows the
 * progress on the download screen and then hands the package to the installer.
 */
public class DownLoadNewAppSer extends Service {
	/**
	 * Posts to the main thread, where the progress screen is updated and the installer is started.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		// Without a url, this start ends at once.
		if (url == null || url.length() == 0) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// stopSelf with this start's id stops the service only if no later start has come in, so a
		// download started later is not cut short.
		final int id = startId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = download(url);
				finished(file, id);
			}
		}).start();
		return START_NOT_STICKY;
	}

	File download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// -1 when the server sends no length; the progress screen then shows 0%.
			final int total = connection.getContentLength();
			File dir = new File(StorageUtil.toolApkDir);
			dir.mkdirs();
			String name = url.substring(url.lastIndexOf('/') + 1);
			// The name is the last path part of the url; an empty part, or one carrying a query,
			// becomes update.apk.
			if (name.length() == 0 || name.contains("?")) {
				name = "update.apk";
			}
			// An existing file with that name is overwritten.
			File file = new File(dir, name);
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int done = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				final int progress = done;
				// One post per read, each read being at most 8192 bytes.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (DownloadProgressDialog.getInstance() != null) {
							DownloadProgressDialog.getInstance().updateProgress(progress, total);
						}
					}
				});
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void finished(final File file, final int startId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (DownloadProgressDialog.getInstance() != null) {
					// The progress screen closes whether or not the download worked.
					DownloadProgressDialog.getInstance().finish();
				}
				// A failed download (null) never reaches the installer.
				if (file != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(install);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				stopSelf(startId);
			}
		});
	}
}
