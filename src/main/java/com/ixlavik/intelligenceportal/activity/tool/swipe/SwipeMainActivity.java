/*
 * Entry screen for the swipe tool, which checks NFC availability each time it resumes. With no
 * adapter it shows a one-button dialog that closes the screen. With NFC disabled and the stored
 * NFC_TIP_SHOW value at 0, it offers system settings or cancel; otherwise it reveals the open
 * prompt. Leaving through the back button or the title bar's left button records a module exit
 * before finishing.
 */
package com.ixlavik.intelligenceportal.activity.tool.swipe;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;

public class SwipeMainActivity extends BaseActivity implements View.OnClickListener {
	NfcAdapter nfcAdapter;
	private RelativeLayout leftButton;
	private TextView titleView;
	private TextView openView;
	private TextView funTipsView;

	private int tipShown;
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipemain_new);

		// NFC_TIP_SHOW is read only once, here. A nonzero value suppresses the disabled-NFC dialog
		// in onResume.
		prefs = this.getSharedPreferences("spName", Context.MODE_PRIVATE);
		titleView = (TextView) findViewById(R.id.text_title);
		openView = (TextView) findViewById(R.id.textOpen);
		leftButton = (RelativeLayout) findViewById(R.id.btn_left);
		funTipsView = (TextView) findViewById(R.id.textFunTips);
		titleView.setText("刷一刷");
		titleView.setTextColor(getResources()
				.getColor(R.color.color_new_tool));
		leftButton.setOnClickListener(this);

		tipShown = prefs.getInt("NFC_TIP_SHOW", 0);
		// nfcAdapter stays null on devices without NFC, and onResume treats that as unsupported.
		NfcManager nfcManager = (NfcManager) getSystemService(NFC_SERVICE);
		nfcAdapter = nfcManager.getDefaultAdapter();
		// The configured tip text replaces the layout's default only when the cache entry exists
		// and has words.
		if (IpApplication.moduleCache.containsKey("shua_words") && 
				IpApplication.moduleCache.get("shua_words").words != null){
			funTipsView.setText(IpApplication.moduleCache.get("shua_words").words);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from settings re-checks the adapter state.
		if (null == nfcAdapter) {
			final Dialog dialogone = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialogone.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(this).inflate(
					R.layout.swipe_tip_dialog_one, null);
			dialogone.setContentView(view);
			Button btnOk = (Button) view.findViewById(R.id.btnOk);
			TextView tips = (TextView) view.findViewById(R.id.textTips);

			btnOk.setText("确定");
			tips.setText("您的手机不支持NFC功能");

			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogone.dismiss();
					finish();
				}
			});
			dialogone.show();
			// The open prompt stays hidden while either dialog is shown.
			openView.setVisibility(View.GONE);
		} else {
			// 手机虽然有NFC功能，但是该功能被disabled了
			if (tipShown == 0 && !nfcAdapter.isEnabled()) {
				final Dialog dialogTwo = new Dialog(this,
						android.R.style.Theme_Translucent_NoTitleBar);
				dialogTwo.setCanceledOnTouchOutside(false);
				View view = LayoutInflater.from(this).inflate(
						R.layout.swipe_tip_dialog_two, null);
				dialogTwo.setContentView(view);
				Button btnOk = (Button) view.findViewById(R.id.btnOk);
				Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
				TextView tips = (TextView) view.findViewById(R.id.textTips);

				btnOk.setText("设置");
				btnCancel.setText("取消");
				tips.setText("您还没有开启NFC功能，请先到“设置”中设置");

				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialogTwo.dismiss();
						// Opens the general settings page. This screen stays open, and onResume
						// checks again once the user returns.
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
				});
				
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialogTwo.dismiss();
						finish();
					}
				});
				
				dialogTwo.show();
				openView.setVisibility(View.GONE);
			} else
				openView.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			// Records leaving module gjsha. onBackPressed does the same, so both exits are logged.
			RecordManager.getInstance(this).addModuleInOrOut(false, "gjsha", "", "");
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		RecordManager.getInstance(this).addModuleInOrOut(false, "gjsha", "", "");
		super.onBackPressed();
	}
}
