package com.ixlavik.intelligenceportal.activity.updateapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardetia.smartcity.framework.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;
import com.ixlavik.intelligenceportal.services.DownLoadNewAppSer;

/**
 * Offers the new version named by the extras (versionName, remark, url). Updating starts the
 * download; with upgradeFlag "1" the update is required and refusing it leaves the app.
 */
public class UpdDialogActivity extends BaseActivity implements View.OnClickListener {
	private String url;
	private String upgradeFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upd_dialog);
		url = getIntent().getStringExtra("url");
		upgradeFlag = getIntent().getStringExtra("upgradeFlag");
		((TextView) findViewById(R.id.upd_version)).setText(getIntent().getStringExtra("versionName"));
		((TextView) findViewById(R.id.upd_remark)).setText(getIntent().getStringExtra("remark"));
		Button cancel = (Button) findViewById(R.id.upd_cancel);
		// Only "1" makes the update required. A null or any other flag gives the optional label.
		cancel.setText("1".equals(upgradeFlag) ? "退出" : "以后再说");
		cancel.setOnClickListener(this);
		findViewById(R.id.upd_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.upd_ok) {
			// The download runs in the service with the offered url. The progress dialog takes
			// over the screen, so this dialog closes.
			Intent service = new Intent(this, DownLoadNewAppSer.class);
			service.putExtra("url", url);
			startService(service);
			startActivity(new Intent(this, DownloadProgressDialog.class));
			finish();
		} else if ("1".equals(upgradeFlag)) {
			// This dialog is finished before the whole application exits.
			finish();
			IpApplication.getInstance().exitApplication();
		} else {
			finish();
		}
	}
}
