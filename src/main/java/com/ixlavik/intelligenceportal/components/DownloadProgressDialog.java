package com.ixlavik.intelligenceportal.components;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

import java.util.List;

/** Screen that shows how far the download of a new version or a plug-in has got. */
public class DownloadProgressDialog extends Activity {
	/**
	 * The screen last created, so the download service can reach it; cleared in onDestroy, and
	 * null while none is open.
	 */
	private static DownloadProgressDialog instance;
	private ProgressBar progressBar;
	private TextView progressText;

	public static DownloadProgressDialog getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.download_progress_dialog);
		progressBar = (ProgressBar) findViewById(R.id.download_progress);
		progressText = (TextView) findViewById(R.id.download_text);
		setFinishOnTouchOutside(false);
	}

	/** done and total are byte counts; total may be unknown (0 or less). */
	public void updateProgress(int done, int total) {
		// Does nothing if called before onCreate has found the views.
		if (progressBar == null) {
			return;
		}
		// 100L keeps done * 100 from overflowing int: 30,000,000 of 60,000,000 bytes gives 50.
		int percent = total > 0 ? (int) (done * 100L / total) : 0;
		progressBar.setProgress(percent);
		progressText.setText(percent + "%");
	}

	/** Whether this screen is the one in front. */
	public boolean isTopActivity() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top != null && getClass().getName().equals(top.getClassName());
	}

	@Override
	protected void onDestroy() {
		// A newer copy may already hold the slot; clear it only while it is still this one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
