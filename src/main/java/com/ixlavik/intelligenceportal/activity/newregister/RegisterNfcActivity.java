/*
 * Runs the card NFC verification screen. On creation it checks the device's NFC adapter. With no
 * adapter it shows a dialog that closes the screen. With the adapter turned off, and unless the
 * user opted out, it offers to open settings. When launched with a "tag" extra it sends request
 * 504 with the stored card number, and onPostHandle turns the outcome into navigation. The
 * navigation depends on resultFlag on success and errorFlag on failure. The title-bar back button
 * and system back share one stack check: they either return to RegisterTypeNewActivity or log the
 * user out to LoginActivity. The shared flag AppState.reVerify is cleared along these paths.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.login.LoginSaver;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.LoadingHelper;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;
import com.gardetia.smartcity.activities.NewMainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RegisterNfcActivity extends BaseActivity implements
		OnClickListener {
	private TextView titleView;
	private RelativeLayout backButton;
	private Context context;
	private Intent intent;
	/**
	 * Same "spName" store that the logout paths below write "loginout" into.
	 */
	SharedPreferences preferences ;	
	/**
	 * 0 means the enable-NFC tip is shown. It becomes 1 only when the user ticks the checkbox and
	 * presses OK. It is read once per onCreate.
	 */
	int nfcTipShow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_nfc);
		// Set on entry and cleared only when request 504 succeeds with resultFlag 1.
		IpApplication.isInGrid=true;
		preferences=getSharedPreferences("spName", MODE_PRIVATE);
		context = RegisterNfcActivity.this;
		titleView = (TextView) findViewById(R.id.text_title);
		backButton = (RelativeLayout) findViewById(R.id.btn_left);
		titleView.setText("市民卡NFC认证");
		titleView.setTextColor(getResources().getColor(R.color.title_color));
		backButton.setOnClickListener(this);
		nfcTipShow = preferences.getInt("NFC_TIP_SHOW", 0);
		NfcManager manager = (NfcManager)context.getSystemService(Context.NFC_SERVICE);
		// If the NFC manager is null, both dialogs are skipped and only the tag handling below
		// runs.
		if(manager!=null)
		{
			NfcAdapter adapter = manager.getDefaultAdapter();
			if(adapter != null)
			{
				// The tip appears only when the user has not opted out and the adapter exists but
				// is disabled.
				if(nfcTipShow==0){
					if(!adapter.isEnabled()){
						final Dialog dialog=new Dialog(RegisterNfcActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
						dialog.setCanceledOnTouchOutside(false);
						View view=LayoutInflater.from(context).inflate(R.layout.nfc_open_tips, null);
						dialog.setContentView(view);
						Button ok=(Button) view.findViewById(R.id.ok);
						Button cancel=(Button) view.findViewById(R.id.cancel);
						final CheckBox check=(CheckBox) view.findViewById(R.id.check_show);
						ok.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Ticked stores 1, so later launches skip the tip. Unticked stores
								// 0, so it keeps appearing.
								if(check.isChecked()){
									nfcTipShow=1;
								}
								else nfcTipShow=0;
								preferences.edit().putInt("NFC_TIP_SHOW", nfcTipShow).commit();
								dialog.dismiss();
								// Opens the general settings screen rather than a specific NFC
								// page, after the dialog is dismissed.
								Intent nfcIntent=new Intent("android.settings.SETTINGS");	
								startActivity(nfcIntent);
							}
						});
						cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}
			}
			else{
				// No adapter means the device cannot read the card. OK dismisses the dialog and
				// finishes the screen, though onCreate still goes on to the tag handling below.
				final Dialog dialog=new Dialog(RegisterNfcActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setCanceledOnTouchOutside(false);
				View view=LayoutInflater.from(this).inflate(R.layout.nfc_unuserful, null);
				dialog.setContentView(view);
				Button ok=(Button) view.findViewById(R.id.ok);
				ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.show();
			}
		}
		intent = getIntent();
		// Without a tag nothing is sent, and the screen only shows its dialogs.
		Tag tag = intent.getParcelableExtra("tag");
		if(tag!=null){
			// Shows the progress popup only when it exists and isn't already visible. onPostHandle
			// dismisses it for every outcome.
			if(mPopupDialog != null && !mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
			ApiRequest apiRequest = new ApiRequest(RegisterNfcActivity.this,
					mHandler, this);
			Map<String, String> params = new HashMap<String, String>();
			// Request 504 carries the card number from AppState, an empty password and
			// realnameType "0". Both branches below send the same code and parameters.
			params.put("smkh", AppState.getInstance(this).getCardNumber());
			params.put("password", "");
			params.put("realnameType", "0");
			if(IpApplication.getInstance().isFeatureEnabled()){
				 
				apiRequest.send(504,params);
			}
			else apiRequest.send(504,params);
		}

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_left) {
			// Repeated quick taps are ignored, so the logout below cannot start twice from double
			// taps.
			if (ClickThrottle.isFastPost()) {
				return;
			}
			AppState.reVerify = false;
			List<Activity> activities = IpApplication.getInstance()
					.activityStack;
			// For example, with a stack of [Login, RegisterTypeNew, RegisterNfc], the entry before
			// last is RegisterTypeNewActivity, so this screen just finishes and returns there.
			if (activities.size() >= 2
					&& RegisterTypeNewActivity.class.getName().equals(
							activities.get(activities.size() - 2).getClass()
									.getName())) {

				finish();

			} else {
				// Otherwise it looks for the first entry whose exact class is BaseActivity or
				// RegisterNfcActivity. Subclasses of BaseActivity do not match. On a match it logs
				// out by clearing loggedIn, writing loginout=1 and clearing badge counts. It then
				// closes every activity but the LoginActivity instance and opens LoginActivity.
				for (int i = 0; i < activities.size(); i++) {
					if (BaseActivity.class.getName().equals(
							activities.get(i).getClass().getName())
							|| RegisterNfcActivity.class.getName().equals(
									activities.get(i).getClass().getName())) {

						AppState.loggedIn = false;
						SharedPreferences sharePreferences = this
								.getSharedPreferences("spName",
										Context.MODE_PRIVATE);
						Editor editor = sharePreferences.edit();

						editor.putInt("loginout", 1);

						editor.commit();
						IpApplication.getInstance().clearBadgeCounts();
						IpApplication.getInstance().finishOtherActivities(
								LoginActivity.getInstance());
						Intent login = new Intent(RegisterNfcActivity.this,
								LoginActivity.class);
						startActivity(login);
						this.finish();
						break;
					} 

				}
				// Runs whether or not the loop found a match.
				this.finish();
			}

		}
	}

	@Override
	public void onPostHandle(int requestCode, Object object,
				boolean isSuccess, int errorFlag, String respMsg) {
		super.onPostHandle(requestCode, object, isSuccess, errorFlag);
		// Dismissed before any branching so the popup never outlives the response.
		if (mPopupDialog!=null&&mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (requestCode) {
			case 504:
				JSONObject json = (JSONObject) object;
				if(IpApplication.getInstance().isFeatureEnabled()){
					
					// With the feature enabled, a response marked data_type_cache 2 is ignored,
					// with no navigation and no saved login.
					if(json.optInt("data_type_cache",-1)==2){
						return ;
					}
				}
				int resultFlag = json.optInt("resultFlag");
				//如果是重新认证，
				if(AppState.reVerify){
					AppState.reVerify = false;
					Toast.makeText(RegisterNfcActivity.this, "你已实名注册过", 1).show();
					return;
				}
				// 验证成功
				if (resultFlag == 1) {
					IpApplication.isInGrid=false;
					// 保存登录信息
					LoginSaver.saveLoginInfo(this, object);
					IpApplication.lastKnownTag = json.optString("userName");
					IpApplication.getInstance()
							.setUserName(IpApplication.lastKnownTag);
					IpApplication.getInstance().setUserId(json.optString("userId"));
					// A non-empty gridCode forces VerifyType to "1", which makes the check below
					// pick NewMainActivity.
					if (((IpApplication.getInstance().gridCode != null && !""
							.equals(IpApplication.getInstance().gridCode)))) {

						SharedPrefsUtil.putSharedPreference(RegisterNfcActivity.this,
								"VerifyType", "1");
					}
					Intent register;
					// A stored, non-empty VerifyType leads to NewMainActivity. A missing or empty
					// one sends the user to VerifyTypeActivity to choose it first.
					if (SharedPrefsUtil.getSharedPreference(
							RegisterNfcActivity.this, "String",
							"VerifyType") != null
							&& !""
									.equals(SharedPrefsUtil
											.getSharedPreference(
													RegisterNfcActivity.this,
													"String",
													"VerifyType"))) {

						register = new Intent(this, NewMainActivity.class);
					} else {

						register = new Intent(this, VerifyTypeActivity.class);
					}

					startActivity(register);
					this.finish();
		            // Although the activity is finishing, it still starts loading and sends
		            // request 544 with null parameters on this activity's handler.
		            LoadingHelper.init();
		            LoadingHelper.load(RegisterNfcActivity.this, mHandler);
		            new ApiRequest(RegisterNfcActivity.this,
		                    mHandler).send(544, null);
					// squredFlag "0" stores isGrid "1". Any other value, including a missing one
					// (optString gives ""), stores "0".
					if ("0".equals((json.optString("squredFlag")))) {
						SharedPrefsUtil.putSharedPreference(RegisterNfcActivity.this,
								"isGrid", "1");
					}
					else SharedPrefsUtil.putSharedPreference(RegisterNfcActivity.this,
							"isGrid", "0");
					
				} 
				
				else if (resultFlag == 7) {
					// resultFlag 7 opens the online registration screen with register_type 10.
					// Other result flags take no action.
					Toast.makeText(RegisterNfcActivity.this, "您未通过邀请码认证，请先认证", 1).show();
					Intent creditLocked = new Intent(this,
							RegisterOnLineSecondActivity.class);
					creditLocked.putExtra("register_type", 10);
					startActivity(creditLocked);
				} 

				break;

			}
		} else {
			switch (requestCode) {
			case 504:
				// errorFlag 2, outside re-verification, sets the register flag to "1" and opens
				// online registration with register_type 7 and nfctype 0.
				if (errorFlag==2){
					if(!AppState.reVerify){
						AppState.getInstance(this).setRegisterFlag("1");
						Intent intent=new Intent(this,RegisterOnLineSecondActivity.class);
						intent.putExtra("register_type", 7);
						intent.putExtra("nfctype", 0);
						startActivity(intent);
					}
				}
				else if (errorFlag==3){
					// errorFlag 3 in re-verification only shows the toast and closes. Otherwise it
					// opens RegisterNFCPassActivity with the userName from the response body.
					if(AppState.reVerify){
						AppState.reVerify = false;
						Toast.makeText(RegisterNfcActivity.this, "你已实名注册过", 1).show();
						finish();
						return;
					}
					JSONObject json=(JSONObject) object;
					Intent intent=new Intent(this,RegisterNFCPassActivity.class);
					intent.putExtra("nfcname", json.optString("userName"));
					startActivity(intent);
				}
				else if (errorFlag==1)
				{
					// errorFlag 1 ends any re-verification and reports that the card has no data.
					AppState.reVerify = false;
					Toast.makeText(RegisterNfcActivity.this, "该市民卡数据不存在", 1).show();
				}
				else if (!"".equals(respMsg)) {
					// Any other error flag shows the server's message, unless that message is
					// empty.
					Toast.makeText(RegisterNfcActivity.this, respMsg, 1)
							.show();
				}
				break;
			}
		}

	}
	  @Override
	  public void onBackPressed() {
	    // The default back action runs first, then the same stack check as the title-bar back
	    // button, without the throttle or the final finish.
	    super.onBackPressed();
		  AppState.reVerify = false;
		  List<Activity> activities = IpApplication.getInstance()
				  .activityStack;
		  if (activities.size() >= 2
				  && RegisterTypeNewActivity.class.getName().equals(
				  activities.get(activities.size() - 2).getClass()
						  .getName())) {

			  finish();

		  } else {
			  for (int i = 0; i < activities.size(); i++) {
				  if (BaseActivity.class.getName().equals(
						  activities.get(i).getClass().getName())
						  || RegisterNfcActivity.class.getName().equals(
						  activities.get(i).getClass().getName())) {

					  AppState.loggedIn = false;
					  SharedPreferences sharePreferences = this
							  .getSharedPreferences("spName",
									  Context.MODE_PRIVATE);
					  Editor editor = sharePreferences.edit();

					  editor.putInt("loginout", 1);

					  editor.commit();
					  IpApplication.getInstance().clearBadgeCounts();
					  IpApplication.getInstance().finishOtherActivities(
							  LoginActivity.getInstance());
					  Intent login = new Intent(RegisterNfcActivity.this,
							  LoginActivity.class);
					  startActivity(login);
					  this.finish();
					  break;
				  }

			  }

		  }
	  }
	  
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if(data != null) {
	      // Only a result for request code 0 with data is handled. Its isSuccess extra is passed
	      // up as result code 0 and the screen closes. Null data is ignored.
	      if (requestCode == 0) {
	        String isSuccess = data.getStringExtra("isSuccess");
	          Intent intent = new Intent();
	         intent.putExtra("isSuccess", isSuccess);
	        setResult(0,intent);
	        RegisterNfcActivity.this.finish();
	      }
	    } 
	  }
	  @Override
	  public void onNewIntent(Intent intent) {
		  // Only delegates, so a tag delivered while the screen is open triggers no request, since
		  // the tag is read only in onCreate.
		  super.onNewIntent(intent);
	  }
}
