/*
 * Acts as the shared base for the app's screens. Each subclass gets a title-less window, a tinted
 * status bar, a loading dialog whose cancel stops the registered AsyncTask, and an ApiRequest that
 * posts replies to mHandler. mHandler routes each reply by its request code, either to the
 * four-argument onPostHandle hook or to the boolean hooks followed by onPostHandleBase, which
 * handles the update-check, login-check and configuration replies itself. NFC tags arriving
 * through onNewIntent are read as IsoDep cards and routed to swipe, registration or exit screens
 * according to static AppState flags and the user type. onStop marks the app as backgrounded and
 * restarts the main service when location modules are configured.
 */
package com.ixlavik.intelligenceportal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.activity.login.LoginConfirmActivity;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterNfcActivity;
import com.ixlavik.intelligenceportal.activity.tool.swipe.SwipeDetailActivity;
import com.ixlavik.intelligenceportal.activity.tool.swipe.SwipeMainActivity;
import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.config.ConfigLoader;
import com.ixlavik.intelligenceportal.config.ConfigStore;
import com.ixlavik.intelligenceportal.listener.ConfirmCallback;
import com.ixlavik.intelligenceportal.e.ResponseMarker;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.services.DownLoadNewAppSer;
import com.ixlavik.intelligenceportal.services.MainReceivers;
import com.ixlavik.intelligenceportal.services.MainService;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.utils.plugin.AppInfoCache;
import com.ixlavik.intelligenceportal.view.ProgressLoadingDialog;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.ixlavik.intelligenceportal_extends.authority.AuthorityNetActivity;
import com.ixlavik.intelligenceportal_extends.authority.AuthorityWebView;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.SplashActivity;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.views.UpdateDialog;

import app.transit.CardInfoReader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity implements ResponseMarker {
	
	
	/**
	 * Loading dialog built in onCreate; cancelling it cancels currentTask, and onBackPressed and
	 * onDestroy cancel it if it is still showing.
	 */
	public Dialog mPopupDialog;

	/**
	 * 当前正在执行耗时操作的task,考虑到多数页面只有一个耗时操作,所以用如下简单的方法，切勿滥用
	 */
	public AsyncTask currentTask;

	/**
	 * 为Activity设置与取消控制耗时操作的Task的方法
	 * @param task 耗时操作的Task
	 */
	public void getControlcurrentThread(final AsyncTask task) {
		// Only one task is tracked, so a later call replaces the earlier task, and the loading
		// dialog's cancel then reaches only the newest one.
		this.currentTask = task;
	}
	
    /**
     * 长点击Handler
     */
    protected Handler longClickHandler = new Handler() {
    	// Drops every message it receives; a subclass that wants long-click handling has to
    	// replace this handler or its method.
    	@Override
    	public final void handleMessage(Message message) { 
    		
    	}
    };
    /**
     * Kept so openUpdateDialog shows at most one update dialog at a time: a new one is built only
     * when none exists or the last one is no longer showing.
     */
    private UpdateDialog dialog;
	/**
	 * Holds the activity whose onCreate ran most recently.
	 */
	public static BaseActivity sInstance;

	/**
	 * Request sender bound to mHandler and created in onCreate; logOut and logUse rebuild it if it
	 * is null, while checkLogin, checkUpdateApp and checkUpdateAppByAllQueryConfig use it directly
	 * and so need onCreate to have run.
	 */
	private ApiRequest http;
	/**
	 * <p> 服务端响应后，消息处理Handler </p>.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public final void handleMessage(Message oMessage)
		{
			int iWhat = oMessage.what;
			// A message whose obj is not an ApiResponse, including a null obj, is dropped without
			// calling any hook.
			if (!(oMessage.obj instanceof ApiResponse))
				return;
			ApiResponse oResponse = (ApiResponse) oMessage.obj;
			// Replies to the smart-city API's requests (the six-digit codes 100001 to 200019) go
			// to the four-argument overload with status code and message.
			if (iWhat >= 100000 && iWhat < 1000000) {
				// Example: what 200019 satisfies 100000 <= what < 1000000 and stops here, while
				// what 2981 is below 100000 and falls through to the boolean hooks.
				onPostHandle(oMessage.what, oResponse, oResponse.code,
						oResponse.message);
				return;
			}
			// Replies to the portal's own requests go to the boolean overloads and to
			// onPostHandleBase with the success flag and the reply's data; their status is the
			// portal's return status, 0 for a success (retStatus 0 is 10000 here), else the code.
			boolean isSuccess = AppNavigator.isSuccessCode(oResponse.code);
			int iStatus = isSuccess ? 0 : oResponse.code;
			// Every such reply reaches all three calls in this order, so subclass overrides run
			// before onPostHandleBase handles the update and configuration codes.
			onPostHandle(iWhat, oResponse.data, isSuccess, iStatus);
			onPostHandle(iWhat, oResponse.data, isSuccess, iStatus, oResponse.message);
			onPostHandleBase(iWhat, oResponse.data, isSuccess, iStatus);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, which is why it comes
		// right after super.onCreate and before subclasses call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setStatusBar();
		sInstance = this;
		// This constructor also passes the activity as the ResponseMarker, unlike the two-argument
		// form used in logOut.
		http = new ApiRequest(BaseActivity.this, mHandler,this);
		// The exact name test keeps a plain BaseActivity out of the application's activity list
		// while registering every subclass; onDestroy removes the entry again.
		if (!"com.ixlavik.intelligenceportal.BaseActivity".equals(getClass()
				.getName())) {
				IpApplication.getInstance().addActivity(this);
		}
		// 加载等待对话框
		mPopupDialog = new ProgressLoadingDialog(this);
		// Back presses and outside touches do not close the dialog on their own; onBackPressed
		// calls cancel explicitly, which fires the listener below.
		mPopupDialog.setCancelable(false);
		mPopupDialog.setCanceledOnTouchOutside(false);
		mPopupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public  void onCancel(DialogInterface dialogInterface) {
				LogUtil.debug("BaseActivity", "mPopupDialog.setOnCancelListener");
				if (null != currentTask) {
					// cancel(true) also interrupts the task's thread when the task is already
					// running.
					currentTask.cancel(true);
				}
			}
		});	
		test();
		// The launching intent goes through onNewIntent, so an activity started by a tag discovery
		// reads the tag at once.
		onNewIntent(getIntent());
	}
	public void logOut() {

		HashMap<String, Object> oParameters = new HashMap<String, Object>();
		if (http == null) {
			http = new ApiRequest(BaseActivity.this, mHandler);
		}
		// Request 2300 carries no parameters; its reply code is below 100000, so it reaches the
		// boolean hooks.
		http.send(2300, oParameters);

	}

	public void logUse(String visitPath) {
		HashMap<String, Object> mParameters = new HashMap<String, Object>();
		// loginStatus below is "1" only when the user type equals "2", and "0" for any other type.
		mParameters.put("visitPath", visitPath);// 必填，访问功能对应Id
		mParameters.put("loginStatus",
						IpApplication.getInstance().getUserType()
										.equals("2") ? "1" : "0");// 必填，用户登录或未登录状态，已登录填1 未登录填0			
		if (null == http) {
			http = new ApiRequest(this, mHandler, this);
		}
		http.send(157, mParameters);
	}

	/**
	 * Hook for replies whose what lies from 100000 to 999999; the base version does nothing.
	 */
	protected void onPostHandle(int requestCode, Object obj,
			int statusCode, String msg) {
	}

	/**
	 * Hook for all other replies, called before the five-argument form; isJson carries the success
	 * flag computed in mHandler, not a check of the data's format.
	 */
	protected void onPostHandle(int requestCode, Object obj,
			boolean isJson, int statusCode) {
	}

	protected void onPostHandle(int requestCode, Object obj,
			boolean isJson, int statusCode, String msg) {
	}

	/**
	 * Acts only on successful replies and only on codes 2911, 2906 and 2981; each branch casts obj
	 * to JSONObject, and a failed cast is caught only inside the 2981 branch.
	 */
	private void onPostHandleBase(int requestCode, Object obj,
			boolean isJson, int statusCode) {
		if (isJson) {
			 switch (requestCode) {
			case 2911:		// 检测更新
				checkVersion(obj);
				break;
			case 2906:		// 检测登录
				final JSONObject json = (JSONObject) obj;
				// optString yields an empty string when isMatch is absent, so only an explicit "1"
				// opens the login confirmation screen.
				String isLogin = json.optString("isMatch");
                // 跳转到自动登录界面
				if (!isLogin.equals("0") && isLogin.equals("1")) {
					Intent intent = new Intent(this, LoginConfirmActivity.class);
                    startActivity(intent);
				}
            	break;
            case 2981:
				// Each section below compares the server's update id with the one saved in
				// PreferenceStore and overwrites the saved id and list only when they differ.
				ConfigStore oStore = ConfigStore.getInstance(this);
				try {
					JSONObject joResult = (JSONObject) obj;
					
					PreferenceStore oPs = PreferenceStore.getInstance(oStore.context);
					// 拉取新配置表
					if (joResult.has("configUpId")
							&& joResult.has("ConfigList")) {
						
						// When both keys are present, the module cache is rebuilt only for a new
						// configUpId; when either key is missing, bundled defaults are loaded only
						// if the module cache is still empty.
						if (!joResult
								.optString("configUpId")
								.equals(oPs.getValue("configUpId"))) {
							oPs.putValue("configUpId",
									joResult.optString("configUpId"));
							oPs.putValue("ConfigList",
									joResult.optString("ConfigList"));
							ConfigStore.cacheModules(joResult.optJSONArray("ConfigList"));
						}
					} else {
						// 本地缓存为空时加载本地默认配置
						if (IpApplication.moduleCache.isEmpty()) {
							try {
								ConfigLoader.getInstance();
								ConfigStore.cacheModules(ConfigLoader
										.loadModules(oStore.context));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
						//引导页更新
					if(joResult.has("guideUpId") && joResult.has("guideList")){
						{
							// Unlike the other sections, updateGuides runs even when guideUpId is
							// unchanged, receiving the list from this reply.
							if (!joResult.optString("guideUpId").equals(oPs.getValue("guideUpId"))) {
								oPs.putValue(	"guideUpId", joResult.optString("guideUpId"));
								oPs.putValue(	"guideList", joResult.optString("guideList")	);
							}
							oStore.updateGuides(joResult.optString("guideList"));
						}
					}
					
					if(joResult.has("versionUpId") && joResult.has("versionCt")){
						{
							// Version data is only saved here; the dialog check after the try
							// block reads version data from ConfigLoader instead.
							if (!joResult.optString("versionUpId").equals(oPs.getValue("versionUpId"))) {
								oPs.putValue(	"versionUpId", joResult.optString("versionUpId"));
								oPs.putValue(	"versionCt", joResult.optString("versionCt")	);
							} 
						}
					}
					
					//插件配置更新
					if(joResult.has("plugUpId") && joResult.has("plugList")){
						{
							// Plugin entries are recached only for a new plugUpId; without both
							// plugin keys, bundled plugins load only into an empty AppInfoCache.
							if (!joResult.optString("plugUpId").equals(oPs.getValue("plugUpId"))) {
								oPs.putValue(	"plugUpId", joResult.optString("plugUpId"));
								oPs.putValue(	"plugList", joResult.optString("plugList")	);
								ConfigStore.cachePlugins(joResult.optJSONArray("plugList"));
							}
						}
					}else {
						// 如果本地缓存没有，则加载本地默认
						if (AppInfoCache.entries.isEmpty()) {
							try {
								ConfigLoader.getInstance();
								ConfigStore.cachePlugins(ConfigLoader
										.loadPlugins(oStore.context));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} 
					}
					
					
					
				} catch (Exception e) {
					// An exception skips the remaining sections but still falls through to the
					// version check below.
					e.printStackTrace();
				}
				
				ConfigLoader.getInstance();
				// Runs for every successful 2981 reply, whatever the configuration sections above
				// did.
				checkVersion(ConfigLoader.loadVersion(this));
				break;

			default:
				break;
			}
		}
	}

	private void checkVersion(Object obj){
		// Stores curVersion in IpApplication.distance and opens the update dialog when
		// IpApplication.requestCount is below it; for example curVersion 3.0 with requestCount 2
		// opens it, while a missing curVersion gives NaN, so the comparison is false and nothing
		// opens.
		final JSONObject json = (JSONObject) obj;
		String downloadurl = json.optString("downloadpath");
		double distance = json.optDouble("curVersion");
		String versionName = json.optString("versionName");
		IpApplication.distance = distance;
		final String versionCode = json.optString("remark");
		String upgradeFlag = json.optString("upgradeFlag");
		if (IpApplication.requestCount < distance) {
			openUpdateDialog(this, json);
		}
	}
	
 
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Each focus gain installs a fresh click listener on the root child, so tapping the
			// empty content area hides the soft keyboard.
			hideKeyBoard();
		}
	}	
	private void hideKeyBoard() {
		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
		if (contentView == null)
			return;
		View childView = contentView.getChildAt(0);
		if (childView == null) {
			return;
		}
		childView.setFocusable(false);
		// This replaces any click listener a subclass set on its root content view.
		childView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The hide call runs only with an active input method and a focused view; the
					// catch covers the service or focus being missing.
					if (imm.isActive() && getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}				
				}catch(NullPointerException e){
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first and normally finishes the activity; the dialog is then
		// cancelled so its listener stops currentTask.
		super.onBackPressed();
		if (null != mPopupDialog && mPopupDialog.isShowing()) {
			mPopupDialog.cancel();
		}
	}

	@Override
	public void onDestroy() {
		// 在destroy时取消正在运行的耗时操作线程
		if (null != mPopupDialog && mPopupDialog.isShowing()) {
			mPopupDialog.cancel();
			mPopupDialog.dismiss();
		}

		IpApplication oApp = IpApplication.getInstance();
		if (oApp.activityStack != null && oApp.activityStack.contains(this)) {
			// Removing the entry keeps the application's activity list, which the NFC routing
			// reads, limited to screens that have not been destroyed.
			oApp.activityStack.remove(this);
		}
		

		super.onDestroy();
	}

	/**
	 * Returns false while the splash screen is on top or when an exception occurs, otherwise true
	 * after clearing loginJson; the dialog appears only when DownloadProgressDialog has an
	 * instance that is not the top activity.
	 */
	public boolean openUpdateDialog(final Context context, JSONObject json){
        try {
            ActivityManager manager = ((ActivityManager) IpApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(Integer.MAX_VALUE);
            // Index 0 is the most recently active task, and its top activity is compared with the
            // splash screen.
            ComponentName cn = runningTaskInfo.get(0).topActivity;
            if (cn.getClassName().equals(SplashActivity.class.getName())) {
                return false;
            }
            if (DownloadProgressDialog.getInstance() != null &&
                    !DownloadProgressDialog.getInstance().isTopActivity()) {
                // This JSON is read with different keys from checkVersion: downloadUrl,
                // versionNum, force and upgradeHints.
                final String downloadUrl = json.optString("downloadUrl");
                ZjsyApplication.latestVersion = json.optString("versionNum");
                String versionName = json.optString("versionName");
                final String versionCode = json.optString("force"); //是否强制升级
                String upgradeFlag = json.optString("upgradeHints"); //升级提示
                if (dialog == null || !dialog.isShowing()) {
                    dialog = new UpdateDialog(this, versionCode, versionName, upgradeFlag);
                    dialog.show();
                    dialog.confirmListener = new UpdateDialog.OnUpdateConfirmListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                Intent intent = new Intent(BaseActivity.this, DownLoadNewAppSer.class);
                                intent.putExtra("url", downloadUrl);
                                startService(intent);
                                Intent intent2 = new Intent(BaseActivity.this, DownloadProgressDialog.class);
                                startActivity(intent2);
                                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
				}
			}

			// Cleared on every path that returns true, whether or not a dialog was shown.
			IpApplication.getInstance().loginJson = null;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
        }

	// 检测登录状态
	public void checkLogin() {
		HashMap<String, Object> oParameters = new HashMap<String, Object>();
		// The reply is handled by the 2906 case in onPostHandleBase.
		http.send(2906, oParameters);
	}
	
	//检测更新
	public void checkUpdateApp()
	{
		HashMap<String, Object> oParameters = new HashMap<String, Object>();
		// The reply is handled by the 2911 case, which passes its data straight to checkVersion.
		http.send(2911, oParameters);
	}
	// 拉取新配置表
	public void checkUpdateAppByAllQueryConfig() {
		HashMap<String, Object> oParameters = new HashMap<String, Object>();
		// Sends the four saved update ids; the 2981 reply is compared against these same
		// PreferenceStore values before anything is overwritten.
		oParameters.put("guideUpId",
				PreferenceStore.getInstance(this).getValue("guideUpId"));
		oParameters.put("configUpId",
				PreferenceStore.getInstance(this).getValue("configUpId"));
		oParameters.put("versionUpId",
				PreferenceStore.getInstance(this).getValue("versionUpId"));
		oParameters.put("plugUpId",
				PreferenceStore.getInstance(this).getValue("plugUpId"));
		http.send(2981,
				oParameters);
	}

	/**
	 * 设置状态栏颜色
	 */
	protected  void setStatusBar() {
		// Subclasses can override this method to pick another color or skip tinting.
		int color = getResources().getColor(com.gardetia.smartcity.R.color.zjsy_maincolor_blue);
		StatusBarUtils2.setColor(this, color);
	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Both tech and tag discovery actions start a card read; any other action, including a
		// normal launch, is ignored.
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())
				|| NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			getNFCInfo(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	private NfcAdapter mAdapter;
	private PendingIntent mPendingIntent;
	/**
	 * Holds a single filter matching ACTION_TECH_DISCOVERED with any MIME type.
	 */
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	//NFC
	private void test() {
		/**
		 * 获取本地NFC适配器
		 */
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		/**
		 * 待触发的意图，指向本类
		 */
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		/**
		 * 配置intent筛选器：NfcAdapter.ACTION_TECH_DISCOVERED
		 */
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			// addDataType throws only for a malformed type, which turns into a RuntimeException
			// during onCreate.
			tech.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		mFilters = new IntentFilter[] { tech, };
		/**
		 * 技术列表：IsoDep、NfcV、NfcF
		 */
		mTechLists = new String[][] {
				new String[] { IsoDep.class.getName() },
				new String[] { NfcV.class.getName() },
				new String[] { NfcF.class.getName() } };
	}


    //检查当前栈内是否有刷卡相关的Activity
    private boolean checkSwipeClass(){
        List<Activity> list = IpApplication.getInstance().activityStack;
        for (int i =0; i< list.size(); i++){
            // A match sends tag reads to the swipe detail screen before any registration logic
            // runs.
            if(list.get(i) instanceof SwipeMainActivity || list.get(i) instanceof SwipeDetailActivity){
                return true;
            }
        }
        return false;
    }
    //获得NFCID
    private void getNFCInfo(Intent intent) {
        try {
            Tag oTag = ((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));

            IsoDep mifare = IsoDep.get(oTag);
            // A MIFARE Classic tag is rejected with a toast even if it also exposes IsoDep; only
            // IsoDep tags are read.
            MifareClassic mifareClassicTag = MifareClassic.get(oTag);
            if (mifareClassicTag != null) {
                Toast.makeText(this, "暂不支持该类型卡片", Toast.LENGTH_LONG).show();
                return;
            }
            if (mifare != null) {
                CardInfoReader cardInfoReader = new CardInfoReader(mifare);
                // readCard runs only when the reader has no card number after construction.
                if (cardInfoReader.cardNumber == null) {
                    cardInfoReader.readCard();
                }
                String id = cardInfoReader.cardNumber;
                SharedPreferences sp = AppState.getInstance(this).context.getSharedPreferences("data", Context.MODE_PRIVATE);
                SharedPreferences.Editor localEditor = sp.edit();
                // The number is saved under Register_NfcCard before the null check below, so a
                // failed read saves null.
                localEditor.putString("Register_NfcCard",id);
                localEditor.commit();
                if (id != null) {
                    LogUtil.debug("NFCCardNum", IpApplication.getInstance().getNfcCardNum());
                    // Checks run in order: swipe screens first, then an NFC state that is not
                    // registered, then user type "2", then a comparison with the saved card
                    // number.
                    if (checkSwipeClass()){
                        Intent intent1 = new Intent(this, SwipeDetailActivity.class);
                        intent1.putExtra("tag", oTag);
                        startActivity(intent1);
                        // When this activity is itself the swipe detail screen, it finishes so the
                        // newly started instance replaces it.
                        if (this instanceof SwipeDetailActivity) {
                            this.finish();
                        }
                        return;
                    }
                    if (!AppState.nfcRegistered) {//没在注册呢
                        Intent intent1 = new Intent(this, RegisterNfcActivity.class);
                        intent1.putExtra("tag",oTag);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(intent1);
                        // Each registration route finishes this activity only when the app is not
                        // in the background.
                        if (!AppState.inBackground) {
                            this.finish();
                        }
                        return;
                    }
					//注册者
					if ("2".equals(IpApplication.getInstance().getUserType())) {
						Intent intent1 = new Intent(this, RegisterNfcActivity.class);
						intent1.putExtra("tag", oTag);
						intent1.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.startActivity(intent1);
						if (!AppState.inBackground) {
							this.finish();
						}
						return;
					}
					//读到了是不是 当前卡
                    if (!id.equals(IpApplication.getInstance().getNfcCardNum())) {
                        //现在账号已注册  读的不是自己的卡
                        if ("0".equals(IpApplication.getInstance().getUserType())) {
                            if (AppState.inBackground) {
                                List<Activity> list = IpApplication.getInstance().activityStack;
                                // In the background, the last activity in the list is started
                                // again and ExitActivity is launched from it instead of the
                                // dialog; this needs a non-empty list.
                                Intent intent1 = new Intent(this, list.get(list.size() - 1).getClass());
                                this.startActivity(intent1);
								AppState.inBackground = false;
								Intent intent2 = new Intent(this, ExitActivity.class);
								intent2.putExtra("tag", oTag);
								list.get(list.size() - 1).startActivity(intent2);

                            } else {
                                exitDialog(oTag);
                            }
                        } else if ("1".equals(IpApplication.getInstance().getUserType())) {//快速注册者
                            if (AppState.cardJustScanned) {//刚扫描了NFC卡
                                Intent intent1 = new Intent(this, RegisterNfcActivity.class);
                                intent1.putExtra("tag", oTag);
                                this.startActivity(intent1);
                                if (!AppState.inBackground) {
                                    this.finish();
                                }
                                return;
                            }
							// The background case only brings the last screen forward; the exit
							// prompt is then shown from this activity in both cases.
							if (AppState.inBackground) {
								List<Activity> list = IpApplication.getInstance().activityStack;
								Intent intent1 = new Intent(this, list.get(list.size() - 1).getClass());
								this.startActivity(intent1);
								AppState.inBackground = false;
							}
                                exitDialog(oTag);
                        } else {
							Intent intent1 = new Intent(this, RegisterNfcActivity.class);
							intent1.putExtra("tag",oTag);
							intent1.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							this.startActivity(intent1);
							if (!AppState.inBackground) {
								this.finish();
							}
                        }
                    } else {
						//读的是自己的卡 返回正常结果
						if (AppState.inBackground) {
							List<Activity> list = IpApplication.getInstance().activityStack;
							Intent intent1 = new Intent(this, list.get(list.size() - 1).getClass());
							this.startActivity(intent1);
							AppState.inBackground = false;
						}
					}
                } else {
                    Toast.makeText(this, "读卡失败，请重新读卡", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "读卡失败，请重新读卡", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Any exception during reading ends in the same read-failure toast as a missing number
            // or a tag without IsoDep.
            e.printStackTrace();
            Toast.makeText(this, "读卡失败，请重新读卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Confirming clears the user id, resets AppState.nfcRegistered and opens registration with the
     * same tag; the cancel button has no callback here.
     */
    private void exitDialog(final Tag tag) {
        final ConfirmTipDialog confirmDialog = ConfirmTipDialog.newInstance("提示",
                "不是当前帐户，是否退出？","取 消",getResources().getString(R.string.exit_ok));
        confirmDialog.show(getSupportFragmentManager(), "");
        confirmDialog.confirmCallback = new ConfirmCallback() {
            //confirm_ok
            @Override
            public void onResult() {
                IpApplication.getInstance().setUserId("");
                AppState.nfcRegistered = false;
                Intent intent1 = new Intent(BaseActivity.this, RegisterNfcActivity.class);
                intent1.putExtra("tag", tag);
                startActivity(intent1);
                confirmDialog.dismiss();
            }
        };
    }
	@Override
	public void onStop() {
		super.onStop();
		// Runs whenever a screen stops, but acts only when no process of this package is in the
		// foreground, meaning the whole app went to the background.
		if (!isAppOnForeground()) { // app 切到后台运行
			{
				Context context = IpApplication.getInstance();
				try {
					// The main service is stopped and started again only when either location-rate
					// module is in the module cache.
					if (IpApplication.moduleCache
							.containsKey("reg_user_loc_rate")
							|| IpApplication.moduleCache
									.containsKey("reg_user_loc_rate_foreground")) {
						IpApplication.moduleCache.get("reg_user_loc_rate");
						IpApplication.moduleCache.get("reg_user_loc_rate_foreground");
						context.stopService(new Intent(context, MainService.class));

						MainReceivers.startMainService(context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			// 收集退出时用户操作
			RecordManager.getInstance(getApplicationContext()).addRecord("toBack", "", "");
			// 设置退出到后台
			AppState.inBackground = true;
			// isLoggedIn is set to true on each backgrounding unless suppressBackgroundFlag is
			// set.
			if (!AppState.suppressBackgroundFlag) {
				IpApplication.isLoggedIn = true;
			}
		}
	}
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list counts as not being in the foreground.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    private boolean isNotAuthorityActivity(){
    	// True unless this activity is one of the two authority screens.
    	return !(this instanceof AuthorityNetActivity) && !(this instanceof AuthorityWebView);
    }
}
