package com.ixlavik.intelligenceportal_extends.authority;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.config.ConfigLoader;
import com.ixlavik.intelligenceportal.config.ConfigStore;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.CredentialHasher;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.popup.AlertPopupHelper;
import com.ixlavik.intelligenceportal.view.ProgressLoadingDialog;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthorityNetActivity extends BaseActivity implements OnClickListener{

	// 第三方调起的Scheme
	public static String SchemeName="";
	 static{
		 // The build variant picks the scheme prefix that getAppInfo splits the incoming data on.
		 if(IpApplication.getInstance().isGaochunBuild()){//高淳版
			 SchemeName="";
		 }else if(IpApplication.getInstance().isPukouBuild()){//浦口版
			 SchemeName="";
		 }else{
			 SchemeName="";
		 } 
	 }

	/**
	 * Key used both to decrypt the incoming request and to encrypt the callback payload, so the
	 * calling app must use the same key.
	 */
	public static final String AESPAS = "";
	/**
	 * Parameter keys that getAppInfo matches by substring within each "&"-separated pair.
	 */
	public static final String APPNAME = "appName";
	public static final String CallBackScheme = "callBackScheme";

	public static final String MynjNameStatus = "mynjNameStatus";
	public static final String MynjMobileStatus = "mynjMobileStatus";
	public static final String MynjIdNumberStatus = "mynjIdNumberStatus";
	// 信息设置状态 1：必须提供，2：可选提供，3：无需提供
	public static final String VALUE_NECESSARY = "1";
	public static final String VALUE_NOTNECESSARY = "3";
	public static final String VALUE_OPTIONAL = "2";

	// 头部控件
	private RelativeLayout btn_left;
	private TextView text_title;
	// 登录
	private RelativeLayout unloginXml;
	private AutoCompleteTextView edit_name;
	private ImageButton btn_clearusername;
	private EditText edit_password;
	private ImageButton btn_clearpassword;
	private Button btn_login;
	// 登录之后
	private LinearLayout loginXml;
	private TextView textName;

	// 用户信息
	private String name, mobile, idNumber;
	/**
	 * Holds the popup made by showConfirmDialog so its button listeners can dismiss it.
	 */
	private PopupWindow serviceTipWindow;
	// 从scheme中获取的Intent信息
	private String schemeName, dataInfo;
	/**
	 * Filled by getAppInfo; each stays null when its key is absent or parsing stops early.
	 */
	private String appName, callBackScheme, mynjNameStatus, mynjMobileStatus,
			mynjIdNumberStatus;

	/**
	 * Progress dialog shown by sendLogin and dismissed in onPostHandle.
	 */
	private Dialog loginDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authoritynet);
		initRes();
		setLinstener();
		// Must run before the record call below, which reads appName; if the whitelist check
		// fails, callback has already finished the activity, yet the rest of onCreate still runs.
		getAppInfo();
		RecordManager.getInstance(this).add3PartLogin(appName);
		// Logged in means user type "0" with a non-empty name, so the stored profile can be shown
		// at once without the login form.
		if (booleanLogin()) {
			name = IpApplication.getInstance().getUserName();
			mobile = IpApplication.getInstance().getTelPhone();
			idNumber = IpApplication.getInstance().getIdNumber();
			setAuthorityType(true);
		} else {
			setAuthorityType(false);
		}
		// Config and update-check failures are only logged, so the authorization screen still
		// shows.
		try {
			ConfigStore.init(this);
			ConfigLoader.getInstance();
			ConfigStore.apply(ConfigLoader.load(this));
			checkUpdateAppByAllQueryConfig();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Descripton 设置授权时界面类型；
	 * @param type
	 * @return void
	 */
	private void setAuthorityType(boolean type) {
		// true shows the confirmation view with the user's name; false shows the login form with
		// an empty title.
		if (type) {
			text_title.setText("我的南京授权");
			unloginXml.setVisibility(View.GONE);
			loginXml.setVisibility(View.VISIBLE);
			textName.setText(name);
		} else {
			text_title.setText("");
			unloginXml.setVisibility(View.VISIBLE);
			loginXml.setVisibility(View.GONE);
		}
	}

	private void initRes() {
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title = (TextView) findViewById(R.id.text_title);

		unloginXml = (RelativeLayout) findViewById(R.id.unloginXml);
		loginXml = (LinearLayout) findViewById(R.id.loginXml);

		edit_name = (AutoCompleteTextView) findViewById(R.id.edit_name);
		btn_clearusername = (ImageButton) findViewById(R.id.btn_clearusername);
		edit_password = (EditText) findViewById(R.id.edit_password);
		btn_clearpassword = (ImageButton) findViewById(R.id.btn_clearpassword);
		btn_login = (Button) findViewById(R.id.btn_login);
		textName = (TextView) findViewById(R.id.textName);
	}

	private void setLinstener() {
		btn_left.setOnClickListener(this);
		btn_clearusername.setOnClickListener(this);
		btn_clearpassword.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		// 用户名输入框
		edit_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The clear button shows only when the field has text and has focus.
				if (arg0 != null && arg0.length() != 0) {
					if (edit_name.isFocused()) {
						btn_clearusername.setVisibility(View.VISIBLE);
					} else {
						btn_clearusername.setVisibility(View.GONE);
					}
				} else {
					btn_clearusername.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		// 密码输入框
		edit_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (arg0 != null && arg0.length() != 0) {
					if (edit_password.isFocused()) {
						btn_clearpassword.setVisibility(View.VISIBLE);
					} else {
						btn_clearpassword.setVisibility(View.GONE);
					}
				} else {
					btn_clearpassword.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		edit_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			  // Mirrors the text watcher on focus changes: gaining focus shows the clear button
			  // only when there is text, and losing focus always hides it.
			  if (hasFocus) {
				  Editable e=edit_name.getText();
				  if(e==null||e.length()==0){
					  btn_clearusername.setVisibility(View.GONE);
				  }else{
					  btn_clearusername.setVisibility(View.VISIBLE);
				  } 
				} else {
					btn_clearusername.setVisibility(View.GONE);
				}
			}
		});
		edit_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
				  Editable e=edit_password.getText();
				  if(e==null||e.length()==0){
					  btn_clearpassword.setVisibility(View.GONE);
				  }else{
					  btn_clearpassword.setVisibility(View.VISIBLE);
				  } 
				} else {
					btn_clearpassword.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clearpassword:
			edit_password.setText("");
			break;
		case R.id.btn_clearusername:
			edit_name.setText("");
			break;
		case R.id.btn_login:
			// Checks the name first, then the password, with a toast for whichever is empty; the
			// name is hashed and the password salted and MD5-hashed before sending.
			if (edit_name.getText() != null
					&& !"".equals(edit_name.getText().toString())) {
				if (edit_password.getText() != null
						&& !"".equals(edit_password.getText().toString())) {
					sendLogin(CredentialHasher.hash(edit_name.getText()
							.toString()),
							Md5Util.md5WithSalt(edit_password.getText()
									.toString()));
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.login_password_notnull),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.login_name_notnull),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_left:
			// The title-bar left button cancels the request.
			callback(true, "", "", "");
			break;
		default:
			break;
		}
	}

	/**
	 * @Descripton 回调原方法；
	 * @param flag
	 * @param name
	 * @param mobile
	 * @param idNumber
	 * @return void
	 */
	private void callback(boolean flag, String name, String mobile,
			String idNumber) {
		try {
			// The cancel payload carries no user fields, only the encrypted, encoded form sent to
			// the callback scheme.
			if (flag) {// 取消
				String text =callBackScheme
						+ "://"
						+ AesUtil
								.encryptAes(
										URLEncoder.encode(
												"", "utf-8"),
										AESPAS);
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(text));

				// BROUGHT_TO_FRONT with CLEAR_TOP aims to return to the calling app's existing
				// screen.
				i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {// 授权
				String text = callBackScheme
						+ "://"
						+ AesUtil
								.encryptAes(
										URLEncoder.encode("" + name
												+ "&mynjMobile=" + mobile
												+ "" + idNumber, "utf-8"),
										AESPAS);
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(text));

				i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		} catch (Exception e) {
			// Errors are only logged, so finish and exitApplication still run and every call to
			// callback ends this screen.
			e.printStackTrace();
		}
		finish();
		IpApplication.getInstance().exitApplication();
	}

	/**
	 * @Descripton 显示获取权限时，调用电话；
	 * @param content
	 * @return void
	 */
	private void showConfirmDialog(String content) {
		// Builds a full-screen tip popup: OK dismisses it, sets AppState.callPending and starts a
		// CALL intent with the number from resources, and Cancel only dismisses it.
		AlertPopupHelper alertHelper = AlertPopupHelper.getInstance();
		OnClickListener buttonAciton = null;
		OnClickListener backgroundAction = null;
		buttonAciton = new OnClickListener() {
			public void onClick(View v) {
				serviceTipWindow.dismiss();
				AppState.callPending = true;
				Intent in = new Intent(
						"android.intent.action.CALL",
						Uri.parse("" + getResources().getString(R.string.service_call_num)));
				startActivity(in);
			}
		};
		backgroundAction = new OnClickListener() {
			@Override
			public void onClick(View v) {
				serviceTipWindow.dismiss();
			}
		};

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.app_tip_dialog_two, null);
		PopupWindow popupWindow = new PopupWindow(view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		TextView textView = (TextView) view.findViewById(R.id.textTips);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		Button btnOk = (Button) view.findViewById(R.id.btnOk);

		btnCancel.setText("");
		btnOk.setText("");
		textView.setText(content);

		btnCancel.setOnClickListener(backgroundAction);
		btnOk.setOnClickListener(buttonAciton);

		popupWindow.setContentView(view);
		popupWindow.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// Semi-transparent dark backdrop (alpha 0xB0) behind the tip.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		view.setOnTouchListener(alertHelper.new OnPopListener(view,
				popupWindow));
		serviceTipWindow = popupWindow;
		// Anchored to the root view with id whole and centered.
		serviceTipWindow.showAtLocation((View) findViewById(R.id.whole), Gravity.CENTER,
				0, 0);
	}

	/***
	 * @Description 判断是否已经登陆
	 * **/
	private boolean booleanLogin() {
		return "0".equals(IpApplication.getInstance().getUserType())
				&& (IpApplication.getInstance().getUserName() != null && !"".equals(IpApplication
						.getInstance().getUserName()));

	}

	/**
	 * @Descripton 获取第三方调起的appName，callBackScheme等
	 * @return void
	 */
	private void getAppInfo() {
		// A "reopen" extra replaces both scheme and data with AppState's lastError.
		schemeName = getIntent().getScheme();
		dataInfo = getIntent().getDataString();
		if (getIntent().getBooleanExtra("reopen", false)) {
			schemeName = AppState.getInstance(this).lastError;
			dataInfo = AppState.getInstance(this).lastError;
		}
		try {
			String subs = dataInfo.split(SchemeName+"://")[1];
			String pareString = AesUtil.decryptAes(subs, AESPAS);
			pareString = URLDecoder.decode(pareString, "utf-8");
			// Each pair keeps only the text between its first and second "=", e.g.
			// "appName=foo&callBackScheme=bar" yields appName "foo" and callBackScheme "bar"; a
			// pair with no "=" throws and leaves later keys unparsed.
			String[] strings = pareString.split("&");
			for (int i = 0; i < strings.length; i++) {
				if (strings[i].contains(APPNAME)) {
					appName = strings[i].split("=")[1];
				} else if (strings[i].contains(CallBackScheme)) {
					callBackScheme = strings[i].split("=")[1];
				} else if (strings[i].contains(MynjNameStatus)) {
					mynjNameStatus = strings[i].split("=")[1];
				} else if (strings[i].contains(MynjMobileStatus)) {
					mynjMobileStatus = strings[i].split("=")[1];
				} else if (strings[i].contains(MynjIdNumberStatus)) {
					mynjIdNumberStatus = strings[i].split("=")[1];
				}
			}
			// A callback scheme missing from the whitelist cancels the request at once.
			if(!checkSchemeAuthority(callBackScheme)){
				callback(true, "", "", "");
			}
		} catch (Exception e) {
			// Cancels only if callBackScheme was parsed before the failure; when it is null
			// nothing happens and the screen stays open.
			if (callBackScheme != null && !checkSchemeAuthority(callBackScheme)) {
				callback(true, "", "", "");
			}
		}
	}
	/**
	 * 检测URL Scheme，是否存在授权列表中
	 * @param callbackscheme
	 * @return
	 */
	private boolean checkSchemeAuthority(String callbackscheme){
		// Null or empty input, or an empty whitelist, is never authorized.
		if(callbackscheme == null || callbackscheme.equals(""))
			return false;
		String str=PreferenceStore.getInstance(this).getString("authLoginKey");
		if(str == null || str.equals(""))
			return false;
		// The pipe is escaped because split takes a regex; matching is exact and case-sensitive,
		// e.g. "a|b" accepts "b" but not "B".
		String[] str_list = str.split("\\|");
		for(int i=0;i<str_list.length;i++)
		{
			if(callbackscheme.equals(str_list[i])){
				return true;
			}
		}
		return false;
	}

	/**
	 * @Descripton 发送登陆信息；
	 * @param loginName
	 * @param password
	 * @return void
	 */
	private void sendLogin(String loginName, String password) {
		// Sends request 37 with loginType "7" through ApiRequest using the inherited mHandler; the
		// reply arrives in onPostHandle.
		loginDialog = new ProgressLoadingDialog(this,"");
		loginDialog.show();
		Map<String,String> map = new HashMap<String, String>();
		map.put("loginName", loginName);
		map.put("password", password);
		map.put("loginType", "7");
		new ApiRequest(this,mHandler, this).send(37, map);
	}
	
	/**
	 * @Description 处理登陆
	 * **/
	@Override
	public void onPostHandle(int requestID, Object response, boolean isSuccess, int updateFlag) {
		super.onPostHandle(requestID, response, isSuccess, updateFlag);
		
		// The progress dialog is closed whatever the outcome, before isSuccess is checked.
		if(loginDialog!=null&& loginDialog.isShowing()){
			loginDialog.dismiss();
		}
		if (isSuccess) {
			if (requestID == 37) {
				JSONObject userInfo = (JSONObject) response;
				String mynjUserName = "";
				String mynjMobile = "";
				String mynjIdNumber = "";
				String resultFlag;
				String retMessage = userInfo.optString("retMessage");

				IpApplication.getInstance();
				// When isFeatureEnabled is true, a response with data_type_cache 2 is ignored.
				if(IpApplication.isFeatureEnabled() && userInfo.optInt("data_type_cache",-1)==2){
					return;
				}

				IpApplication.getInstance().lastMessage = IpApplication.getInstance().getAppUserId();
				// optInt gives 0 when resultFlag is missing, which falls to the last branch: the
				// server's retMessage if any, else a generic message.
				resultFlag = userInfo.optInt("resultFlag") + "";
				if ("2".equals(resultFlag)) {
					Toast.makeText(this, getResources().getString(R.string.login_user_not),
							Toast.LENGTH_LONG).show();
				} else if ("3".equals(resultFlag)) {
					Toast.makeText(this, getResources().getString(R.string.login_password_not),
							Toast.LENGTH_LONG).show();
				} else if ("4".equals(resultFlag)) {
					Toast.makeText(this, getResources().getString(R.string.login_not_activated),
							Toast.LENGTH_LONG).show();
				} else if ("5".equals(resultFlag)) {
					Toast.makeText(this, getResources().getString(R.string.login_system_error),
							Toast.LENGTH_LONG).show();
				} else if ("1".equals(resultFlag)) {
					// optString yields "" for absent fields, so the callback can still be built
					// with empty values.
					mynjUserName = userInfo.optString("userName");
					mynjMobile = userInfo.optString("mobile");
					mynjIdNumber = userInfo.optString("idNumber");
					intentAuthorityWebView(mynjUserName, mynjMobile,
							mynjIdNumber);
				} else {
					if (retMessage != null && !retMessage.equals("")) {
						Toast.makeText(this, retMessage, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, getResources().getString(R.string.login_other),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	

	/**
	 * @Descripton 展示页面；
	 * @param mynjUserName
	 * @param mynjMobile
	 * @param mynjIdNumber
	 * @return void
	 */
	private void intentAuthorityWebView(String mynjUserName, String mynjMobile,
			String mynjIdNumber) {
		// Stores the returned profile and switches to the confirmation view, then calls callback,
		// which finishes the activity and exits the app.
		this.name = mynjUserName;
		this.mobile = mynjMobile;
		this.idNumber = mynjIdNumber;
		setAuthorityType(true);
		callback(false, mynjUserName, mynjMobile, mynjIdNumber);
	}
	
	@Override
	public void onBackPressed() {
		// Back is handled as a cancel, so the calling app always gets a reply.
		callback(true, "", "", "");
	}
}
