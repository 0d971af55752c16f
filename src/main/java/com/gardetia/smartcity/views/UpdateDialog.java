package com.gardetia.smartcity.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.ixlavik.intelligenceportal.IpApplication;

/**
 * Offers a new app version: its name and upgrade hints, "update now" and "later". With force "1"
 * the update is required: the dialog can't be dismissed and refusing it leaves the app.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	public interface OnUpdateConfirmListener {
		void onConfirm();
	}

	/** Called when the user accepts the update; set by the caller after show(). */
	public OnUpdateConfirmListener confirmListener;

	private final String force;
	private final String versionName;
	private final String upgradeHints;

	public UpdateDialog(Context context, String force, String versionName, String upgradeHints) {
		super(context, R.style.MyDialogStyle);
		this.force = force;
		this.versionName = versionName;
		this.upgradeHints = upgradeHints;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upd_dialog);
		// Only the exact string "1" forces the update; null or any other value gives an optional
		// one.
		boolean forced = "1".equals(force);
		// A forced dialog ignores the back key. Touches outside never close it, forced or not.
		setCancelable(!forced);
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.upd_version)).setText(versionName);
		((TextView) findViewById(R.id.upd_remark)).setText(upgradeHints);
		Button cancel = (Button) findViewById(R.id.upd_cancel);
		cancel.setText(forced ? "退出" : "以后再说");
		cancel.setOnClickListener(this);
		findViewById(R.id.upd_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the dialog first. Without a confirmListener, "update now" only closes
		// it.
		dismiss();
		if (v.getId() == R.id.upd_ok) {
			if (confirmListener != null) {
				confirmListener.onConfirm();
			}
		} else if ("1".equals(force)) {
			// Refusing a forced update leaves the app.
			IpApplication.getInstance().exitApplication();
		}
	}
}
