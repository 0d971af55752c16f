/*
 * Runs the main screen: a ViewPager of tab pages under a bottom bar. Page swipes and tab taps both
 * go through the selectXxxTab methods, which record tabIndex, move the pager and recolor the
 * labels. In develop mode the page list starts with the work page, and addCustomTab later appends
 * the maker page from the module cache. onNewIntent stores a requested tab that onResume applies
 * before refreshing the badge dots. A scan result from onActivityResult is sent as request 2989,
 * and onPostHandle either opens the returned page or shows its message.
 */
package com.ixlavik.intelligenceportal_demo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebFragment;
import com.ixlavik.intelligenceportal.f.a.e.ClinicInfo;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.step.UserPresentReceiver;
import com.ixlavik.intelligenceportal.utils.CrashLogger;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.utils.plugin.PackageScanner;
import com.ixlavik.intelligenceportal.utils.viewpage.CustomViewPager;
import com.ixlavik.intelligenceportal.view.ProgressLoadingDialog;
import com.ixlavik.intelligenceportal_demo.adapter.NewMainFragmentAdapter;
import com.ixlavik.intelligenceportal_extends.GzqInterface;
import com.gardetia.smartcity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主页面，包含底部tab和ViewPager
 *
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener {

	private NewMainFragmentAdapter pagerAdapter;

	private CustomViewPager pager;

	private RelativeLayout bottomBar;

	private RelativeLayout cityTab;

	private ImageView cityIcon;

	private TextView cityLabel;

	private RelativeLayout myTab;

	private ImageView myIcon;

	private TextView myLabel;

	private RelativeLayout workTab;

	private ImageView workIcon;

	private TextView workLabel;

	private RelativeLayout makerTab;

	private ImageView makerIcon;

	private TextView makerLabel;

	private ImageView centerButton;

	private int grayColor;

	private int greenColor;

	private ImageView workDot;

	private ImageView cityDot;

	private ImageView myDot;

	private ImageView markerDot;
	/** 当前显示的tab索引 */
	private int tabIndex = 0;
	/** fragmentManager */
	private FragmentManager fragmentManager;

	private PowerManager.WakeLock mWakeLock;

	private ArrayList<Fragment> mFragmentList;

	/**
	 * Assigned in onCreate, so getInstance returns null until the first instance is created.
	 */
	private static NewMainActivity mActivity;

	UserPresentReceiver mUserPresentReceiver;

	/** 安卓手机上装载的应用的个数 */
	private int installedPackageCount;

	private boolean resumed = false;// 是否已加载过
	public static NewMainActivity getInstance() {
		return mActivity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_main);
		workDot = (ImageView) findViewById(R.id.workdot);
		myDot = (ImageView) findViewById(R.id.mydot);
		cityDot = (ImageView) findViewById(R.id.citydot);
		markerDot = (ImageView) findViewById(R.id.markerdot);
		mActivity = this;
		fragmentManager = getSupportFragmentManager();
		grayColor = getResources().getColor(R.color.new_main_bottom_gray);
		greenColor = getResources().getColor(R.color.new_main_bottom_green);
		cityTab = (RelativeLayout) findViewById(R.id.relateNewCity);
		cityIcon = (ImageView) findViewById(R.id.imgNewCity);
		cityLabel = (TextView) findViewById(R.id.textCity);
		myTab = (RelativeLayout) findViewById(R.id.relateNewMy);
		myIcon = (ImageView) findViewById(R.id.imgNewMy);
		myLabel = (TextView) findViewById(R.id.textMy);
		workTab = (RelativeLayout) findViewById(R.id.relateNewWork);
		workIcon = (ImageView) findViewById(R.id.imgNewWork);
		workLabel = (TextView) findViewById(R.id.textWork);
		makerTab = (RelativeLayout) findViewById(R.id.relateNewMaker);
		makerIcon = (ImageView) findViewById(R.id.imgNewMaker);
		makerLabel = (TextView) findViewById(R.id.textMaker);
		centerButton = (ImageView) findViewById(R.id.newMainCenter);
		bottomBar = (RelativeLayout) findViewById(R.id.relateBottom);
		pager = (CustomViewPager) findViewById(R.id.viewpagerMain);
		// With the limit at 3, every page in this small list stays alive instead of being
		// destroyed when it goes off screen.
		pager.setOffscreenPageLimit(3);
		pager.setCurrentItem(1, false);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Each selectXxxTab also calls setCurrentItem, but ViewPager fires onPageSelected
				// only when the item actually changes, so this does not loop. Only position 2
				// tells GzqInterface its page is active.
				switch (arg0) {
				case 0:
					selectCityTab();
					GzqInterface.gzqMainActivitySwitchTab(false);
					break;
				case 1:
					selectMyTab();
					GzqInterface.gzqMainActivitySwitchTab(false);
					break;
				case 2:
					selectWorkTab();
					GzqInterface.gzqMainActivitySwitchTab(true);
					break;
				case 3:
					selectMakerTab();
					GzqInterface.gzqMainActivitySwitchTab(false);
					break;
				default:
					break;
				}
			}
		});
		mFragmentList = new ArrayList<Fragment>();
		// 开发者模式下添加工作圈页面
		if (IpApplication.getInstance().isDevelopMode()) {
			mFragmentList.add(GzqInterface.gzqMainActivityGetFragment());
		}
		// 底部bar创客空间的显示状态
		addCustomTab();
		pagerAdapter = new NewMainFragmentAdapter(fragmentManager, mFragmentList);
		pager.setAdapter(pagerAdapter);
		cityTab.setOnClickListener(this);
		myTab.setOnClickListener(this);
		// The work and maker tabs respond to taps only in develop mode.
		if (IpApplication.getInstance().isDevelopMode()) {
			workTab.setOnClickListener(this);
			makerTab.setOnClickListener(this);
		}
		centerButton.setOnClickListener(this);
		// The count also serves as a marker in onResume: any nonzero value makes every resume
		// rescan installed apps.
		installedPackageCount = IpApplication.packageManager.getInstalledPackages(0).size();
		// 获取并持有PowerManager.WakeLock对象,最后的参数是LogCat里用的Tag
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "main");
			mWakeLock.acquire();
		}

		// onResume repeats this same check, so a fresh start reaches openUpdateDialog from both
		// places.
		if (IpApplication.getInstance().loginJson != null) {
			openUpdateDialog(this, IpApplication.getInstance().loginJson);
		}
		// Listens for screen on and off broadcasts; onDestroy unregisters it.
		mUserPresentReceiver = new UserPresentReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mUserPresentReceiver, filter);
		// 实例化mPopupDialog
		mPopupDialog = new ProgressLoadingDialog(this);
		mPopupDialog.setCancelable(true);
		mPopupDialog.setCanceledOnTouchOutside(false);
		// Outside touches do not cancel the dialog, so only an explicit cancel, such as the back
		// key, stops the running task.
		mPopupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				LogUtil.debug("BaseActivity", "mPopupDialog.setOnCancelListener");
				if (currentTask != null) {
					currentTask.cancel(true);
				}
			}
		});
		GzqInterface.gzqMainActivityOnCreate();
	}

	/**
	 * 选择城市tab
	 */
	 final void selectCityTab() {
		tabIndex = 0;
		pager.setCurrentItem(0, false);
		cityLabel.setTextColor(greenColor);
		myLabel.setTextColor(grayColor);
		// The work and maker labels are recolored only in develop mode, matching the tabs that are
		// wired up there.
		if (IpApplication.getInstance().isDevelopMode()) {
			workLabel.setTextColor(grayColor);
			makerLabel.setTextColor(grayColor);
		}
	}

	/**
	 * 选择我的tab
	 */
	 final void selectMyTab() {
		tabIndex = 1;
		pager.setCurrentItem(1, false);
		cityLabel.setTextColor(grayColor);
		myLabel.setTextColor(greenColor);
		if (IpApplication.getInstance().isDevelopMode()) {
			workLabel.setTextColor(grayColor);
			makerLabel.setTextColor(grayColor);
		}
	}

	/**
	 * 工作按钮开关
	 */
	 final void selectWorkTab() {
		tabIndex = 2;
		pager.setCurrentItem(2, false);
		cityLabel.setTextColor(grayColor);
		myLabel.setTextColor(grayColor);
		workLabel.setTextColor(greenColor);
		makerLabel.setTextColor(grayColor);
	}
	/**
	 * 创客空间
	 */
	 final void selectMakerTab(){
		// Needs the adapter to report more than three pages; otherwise tabIndex and the label
		// colors stay as they were.
		if(pagerAdapter.getCount() > 3){
			tabIndex = 3;
			pager.setCurrentItem(3,false);
			cityLabel.setTextColor(grayColor);
			myLabel.setTextColor(grayColor);
			workLabel.setTextColor(grayColor);
			makerLabel.setTextColor(greenColor);
		}
	}

	@Override
	public void onDestroy() {
		// Each resource is nulled after release, so a repeated call skips the unregister and
		// release steps.
		GzqInterface.gzqMainActivityOnDestroy();
		if (mUserPresentReceiver != null) {
			unregisterReceiver(mUserPresentReceiver);
			mUserPresentReceiver = null;
		}
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Runs after this click has been handled, giving the maker page another chance to be added
		// once the module config has arrived.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				addCustomTab();
			}
		});
		switch (v.getId()) {
		case R.id.relateNewCity:
			// The tabIndex guard skips reselecting the tab that is already shown.
			if (tabIndex != 0) {
				selectCityTab();
			}
			break;
		case R.id.relateNewMy:
			if (tabIndex != 1) {
				selectMyTab();
			}
			break;
		case R.id.relateNewWork:
			// For user type 2, tapping the work tab logs out. It stores loginout=1 in the "spName"
			// preferences, clears the app parameters, finishes other activities while passing the
			// login instance, and opens LoginActivity. The earlier finish() only schedules
			// closing, so the rest of this branch still runs.
			if ("2".equals(IpApplication.getInstance().getUserType())) {// 注销并跳转到登录页面
				IpApplication.getInstance().lastPageName = "cs_gzq";
				AppState.loggedIn = false;
				finish();
				// 标记已注销
				final SharedPreferences sharedPreferences = getApplication().getSharedPreferences("spName",
						Context.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putInt("loginout", 1);
				editor.commit();
				IpApplication.getInstance().clearParams();
				IpApplication.getInstance().finishOtherActivities(LoginActivity.getInstance());
				startActivity(new Intent(NewMainActivity.this, LoginActivity.class));
			} else {
				// Other user types switch to the work tab with no tabIndex guard.
				selectWorkTab();
			}
			break;
		case R.id.relateNewMaker:
			if (tabIndex != 3) {
				selectMakerTab();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加界面底部tab
	 */
	private void addCustomTab() {
		//开发者模式
		if (!IpApplication.getInstance().isDevelopMode()) {
			return;
		}
		//查询配置接口没有数据的情况，再次调用接口查询
		if (IpApplication.getInstance().moduleCache.isEmpty()) {
			checkUpdateAppByAllQueryConfig();
		}
		// The list holds only the work page until the maker page is added, so it is added once.
		if (mFragmentList.size() > 1) {
			return;
		}
		//如果缓存内有chuangke_key则将模块页面加入mFragmentList
		if (IpApplication.getInstance().moduleCache.containsKey("chuangke_key")
				&& IpApplication.getInstance().moduleCache.get("chuangke_key") != null) {
			String id = IpApplication.getInstance().moduleCache.get("chuangke_key").id;
			ClinicInfo item = IpApplication.getInstance().getModule(id);
			if (item != null) {
				mFragmentList.add(MoudleWebFragment.newInstance(item.url, item.id, id));
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent in onResume see the extras of this new intent.
		setIntent(intent);
		// 设置默认显示tab
		String tabName = getIntent().getStringExtra("tabid");
		// The tab id is kept in prevPageName and applied and cleared in onResume.
		if (tabName != null && !tabName.equals("")) {
			IpApplication.getInstance().prevPageName = tabName;
		}
	}

	public final void refreshBadges() {
		// 底部tab角标:办事角标
		if (IpApplication.getInstance().isDevelopMode()) {
			// INVISIBLE hides a dot but keeps its layout space. The maker dot is left untouched
			// when the cache has no chuangke_key entry.
			if (IpApplication.getInstance().getBadgeCount("cs_gzq") > 0) {
				workDot.setVisibility(View.VISIBLE);
			} else {
				workDot.setVisibility(View.INVISIBLE);
			}
			// 底部tab角标:创客角标
			if (IpApplication.getInstance().moduleCache.containsKey("chuangke_key")
					&& IpApplication.getInstance().moduleCache.get("chuangke_key") != null) {
				String id = IpApplication.getInstance().moduleCache.get("chuangke_key").id;
				if (IpApplication.getInstance().getBadgeCount(id) > 0) {
					markerDot.setVisibility(View.VISIBLE);
				} else {
					markerDot.setVisibility(View.INVISIBLE);
				}
			}
		}
		// 底部tab角标:城市角标
		if (IpApplication.getInstance().getBadgeCount("city") > 0) {
			cityDot.setVisibility(View.VISIBLE);
		} else {
			cityDot.setVisibility(View.INVISIBLE);
		}
		// 底部tab角标:首页角标
		if (IpApplication.getInstance().getBadgeCount("home") > 0) {
			myDot.setVisibility(View.VISIBLE);
		} else {
			myDot.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		GzqInterface.gzqMainActivityOnResume();
		if (IpApplication.getInstance().loginJson != null) {
			openUpdateDialog(this, IpApplication.getInstance().loginJson);
		}
		//非首次进入时扫描已安装应用
		if (installedPackageCount != 0) {
			PackageScanner.scanInstalledApps(IpApplication.packageManager);
		} else {
			installedPackageCount = installedPackageCount+1;
		}
		if (!resumed) {
			resumed = true;
		}
		// keepResumeState is cleared on both branches. AppState.resumeFlag is cleared only when
		// keepResumeState was unset and the intent lacks the INPUT_PAS_WRONG extra.
		if (IpApplication.getInstance().keepResumeState || "INPUT_PAS_WRONG".equals(getIntent().getStringExtra("INPUT_PAS_WRONG"))) {
			IpApplication.getInstance().keepResumeState = false;
		} else {
			IpApplication.getInstance().keepResumeState = false;
			AppState.resumeFlag = false;
		}
		String prevPageId = IpApplication.getInstance().prevPageName;
		// Values "1" to "4" select pages 0 to 3. With one page in the list, "2" passes (2 <= 2)
		// and shows page 1, while "3" fails and stays stored for a later resume.
		if (prevPageId != null && !prevPageId.equals("") && pager != null && Integer.parseInt(prevPageId) <= (mFragmentList.size() + 1)) {
			IpApplication.getInstance().prevPageName = "";
			if ("1".equals(prevPageId)) {
				pager.setCurrentItem(0, false);
			} else if ("2".equals(prevPageId)) {
				pager.setCurrentItem(1, false);
			} else if ("3".equals(prevPageId)) {
				pager.setCurrentItem(2, false);
			} else if ("4".equals(prevPageId)) {
				pager.setCurrentItem(3, false);
			}
		}
		refreshBadges();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so leaving this screen is left entirely to the
		// GzqInterface hook.
		GzqInterface.gzqMainActivtyOnkeyDown(this);
		// 退出动画
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The phone number is saved here and restored in onRestoreInstanceState, so it survives
		// the activity being recreated.
		outState.putString("telPhone", IpApplication.getInstance().getTelPhone());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			IpApplication.getInstance().setTelPhone(savedInstanceState.getString("telPhone", null));
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			CrashLogger.logError(e, NewMainActivity.class, "ParkingActivity on Restore SavedInstanceState");
		}
	}

	@Override
	public void onStart() {
		// Registration here and unregistration in onStop are paired, so events arrive only while
		// the screen is started.
		EventBus.getDefault().register(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1234 carries a scan result. Its "result" extra is sent as qrContent under
		// request 2989, and the loading dialog stays up until onPostHandle dismisses it.
		if (resultCode == RESULT_OK && requestCode == 1234) {
			String qrContent = intent.getStringExtra("result");
			ApiRequest apiRequest = new ApiRequest(NewMainActivity.this, mHandler);
			Map<String, String> parames = new HashMap<String, String>();
			parames.put("qrContent", qrContent);
			apiRequest.send(2989, parames);
			if (mPopupDialog != null && !mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
		}
	}

	@Override
	public void onPostHandle(int requestId, Object result, boolean status, int result_id) {
		super.onPostHandle(requestId, result, status, result_id);
		// The dismissal runs 500 ms later, whether the request succeeded or not.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPopupDialog != null && mPopupDialog.isShowing()) {
					mPopupDialog.dismiss();
				}
			}
		}, 500);
		if (status) {
			switch (requestId) {
			// 扫码结果
			case 2919:
			// Requests 2919 and 2989 share this handling. respCode "0" opens the returned url in
			// MoudleWebActivity and returns; any other code shows respMsg as a toast.
			case 2989:
				JSONObject json = (JSONObject) result;
				JSONObject respJson = json.optJSONObject("resp");
				String msg = respJson.optString("respMsg");
				String respCode = respJson.optString("respCode");
				String url = respJson.optString("url");// 要打开的链接
				if ("0".equals(respCode)) {
					Intent intent = new Intent(NewMainActivity.this, MoudleWebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "扫一扫");
					intent.putExtra("key", "gjshao");
					intent.putExtra("fromqrcode", true);
					startActivity(intent);
					return;
				}
				Toast.makeText(NewMainActivity.this, msg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPause(){
		GzqInterface.gzqMainActivityOnPause();
		super.onPause();
	}
}
