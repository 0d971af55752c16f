/*
 * Shows the gesture-password unlock screen and checks each drawn pattern against the one
 * passwordView holds. The intent extras isBack, isFromOther and onlyVerify decide what a match
 * does: return a result to the caller, notify the main handler and finish, or enter the main page.
 * Misses are counted in the static failCount, and the third miss exits the application. onStart
 * sends the user to SetGirdPasswordActivity when no pattern has been set. The forget-password and
 * other-account links route to LoginActivity and clear the stored login state.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.utils.CircleImageUtil;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal.utils.StorageUtil;
import com.ixlavik.intelligenceportal_extends.SimiyunInterface;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.activities.LoginActivity;
import com.gardetia.smartcity.cache.TokenRefreshManager;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.List;

/**
 * 手势密码 输入
 * 
 */
public class GridInputActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backLayout;
	private LocusPassWordView passwordView;
	private TextView forgetPasswordView, useOtherView;
	private Toast toast;
	private ImageView headImage;

	/** 是否来自其他页面 */
	private boolean fromOther;
	/** 是否为了验证手势密码才进入的 手势输入界面 */
	private boolean onlyVerify;
	/** 是否返回前一个页面 */
	private String isBack;
	private RelativeLayout bgLayout;
	/** 是否开启前置背景 */
	private String isNeedLoginPre;
	/** 前置背景 */
	private RelativeLayout loginPreBg;

	/**
	 * Static, so the count carries over between instances of this screen. It is reset on a match,
	 * on back, on either link and when it reaches 3.
	 */
	public static int failCount = 0;

	/**
	 * Evaluated when the activity object is created, before onCreate, using the user id at that
	 * moment.
	 */
	String avatarPath = StorageUtil.registerImagesDir + "/" + IpApplication.getInstance().getAppUserId() + "/"
			+ "user.jpg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_activity);

		fromOther = getIntent().getBooleanExtra("isFromOther", false);
		onlyVerify = getIntent().getBooleanExtra("onlyVerify", false);
		isBack = getIntent().getStringExtra("isBack");
		isNeedLoginPre = getIntent().getStringExtra("isNeedLoginPre");
		isNeedLoginPre = "0";

		forgetPasswordView = (TextView) findViewById(R.id.forgetPsw);
		useOtherView = (TextView) findViewById(R.id.useOther);
		headImage = (ImageView) findViewById(R.id.head_image);
		loginPreBg = (RelativeLayout) findViewById(R.id.login_pre_background);
		bgLayout = (RelativeLayout) findViewById(R.id.grid_input_background);
		backLayout = (RelativeLayout) findViewById(R.id.btn_left);

		// 有头像地址则加载头像，加载失败用透明图替换
		final ImageView avatarView = headImage;

		String userPhotoUrl = UserPrefs.getInstance(this).load("user_avatorurl");
		// An empty value or the literal text "null" counts as having no avatar, so the image from
		// the layout is left in place.
		if (userPhotoUrl == null || userPhotoUrl.equals("") || userPhotoUrl.equals("null")) {

		} else {

			ImageLoader.ImageListener avatarImageListener = new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					avatarView.setImageDrawable(getResources().getDrawable(R.drawable.mynj_transparent));
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
					// Volley's ImageLoader may first call onResponse with a null bitmap when the
					// image is not cached, then again once it loads. The null check skips that
					// first call.
					if (container.getBitmap() != null) {
						// 设置圆形头像
						Bitmap toCircle = CircleImageUtil.toCircle(container.getBitmap());
						avatarView.setImageBitmap(toCircle);
					}
				}
			};

			ZjsyApplication.getInstance().getImageLoader().get(userPhotoUrl, avatarImageListener);
		}

		forgetPasswordView.setOnClickListener(this);
		useOtherView.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		// 初始化一个LocusPassWordView
		passwordView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		passwordView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				// A blank or null entry counts as a miss even if the stored pattern is also blank.
				boolean isOk = (mPassword != null && !"".equals(mPassword.trim())) && (mPassword.equals(
						passwordView.getPassword()));
				if (isOk) {
					// 密码输入成功 操作.
					AppState.gestureCheckPending = false;
					IpApplication.isLoggedIn = false;

					// 判断是否为返回 前一个页面.
					if (isBack != null && !"".equals(isBack)) {
						if (!fromOther && (!onlyVerify)) {
							failCount = 0;
							// The message code is the verifyId extra, or 0 when it is absent.
							// VerifyType "1" is then saved to shared preferences.
							IpApplication.getInstance().mainHandler.sendEmptyMessage(
									getIntent().getIntExtra("verifyId", 0));
							SharedPrefsUtil.putSharedPreference(GridInputActivity.this, "VerifyType", (Object) "1");
							try {
								List<Activity>  activitys = IpApplication.getInstance().activityStack;
								
								// Takes this screen's entries out of the application's activity
								// stack before finishing, so the stack no longer lists it.
								for (int i = 0; i < activitys.size(); i++) {
									if (activitys.get(i).getClass().equals(GridInputActivity.class)) {
										IpApplication.getInstance().activityStack.remove(i);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							finish();
							return;
						} else {
							onlyVerify = false;
							failCount = 0;
							fromOther = false;
							// When opened from another page or only to verify, the caller receives
							// RESULT_OK after the flags are cleared.
							setResult(RESULT_OK);
							finish();
							return;
						}
					}

					if (!fromOther && (!onlyVerify)) {
						failCount = 0;
						// On a normal unlock the main page is entered and the application
						// parameters are cleared. This screen does not call finish on this path.
						ZjsyApplication.getInstance().enterMainPage(GridInputActivity.this);
						IpApplication.getInstance().clearParams();
					} else {// 来自其他应用 或者 onlyverify == true
						onlyVerify = false;
						failCount = 0;
						fromOther = false;
						setResult(RESULT_OK);
						finish();
					}
				} else {
					failCount++;
					// 密码输入错误三次后直接退出程序，重新登陆
					if (3 == failCount) {
						// The counter is zeroed before exiting, so the next launch starts a fresh
						// count of three.
						failCount = 0;
						SimiyunInterface.removeAllActivity();
						ZjsyApplication.getInstance().exitApplication();
						finish();
					} else {
						// A single Toast is reused, so repeated misses update its text instead of
						// queuing new toasts.
						if (toast == null) {
							toast = Toast.makeText(GridInputActivity.this, "密码输入错误,请重新输入", Toast.LENGTH_SHORT);
						} else {
							toast.setText("密码输入错误,请重新输入");
						}
						toast.show();
						// 输入完密码之后重置
						passwordView.reset();
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!TextUtils.isEmpty(isNeedLoginPre) && "1".equals(isNeedLoginPre)) {
			loginPreBg.setVisibility(View.VISIBLE);
			bgLayout.setVisibility(View.GONE);

			// Only onFinish acts: after 1.5 seconds the pre-login background is hidden and the
			// normal background is shown.
			CountDownTimer countTimer = new CountDownTimer(1500, 1000) {

				@Override
				public void onTick(long arg0) {
				}

				@Override
				public void onFinish() {
					loginPreBg.setVisibility(View.GONE);
					bgLayout.setVisibility(View.VISIBLE);
				}
			};
			countTimer.start();
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		TextView loginToastView = (TextView) findViewById(R.id.login_toast);
		// 判断是否有设置过手势
		boolean isLockInit = GridNavigator.isBlank(passwordView.getPassword());
		if (isLockInit) {
			// With no pattern set, a normal launch opens SetGirdPasswordActivity with fromLogin
			// "1" and isSet true and finishes this screen. With isBack set, the main page is
			// entered directly.
			if (TextUtils.isEmpty(isBack)) {
				passwordView.setVisibility(View.GONE);
				loginToastView.setText("请先绘制手势密码");

				Intent intent = new Intent(GridInputActivity.this, SetGirdPasswordActivity.class);
				intent.putExtra("fromLogin", "1");
				intent.putExtra("isSet", true);
				startActivity(intent);
				finish();
				return;
			} else {
				ZjsyApplication.getInstance().enterMainPage(this);
				return;
			}

		} else {
			// 还原上次登陆的用户名.
			String accountStr = UserPrefs.getInstance(this).load("user_name");
			if (accountStr != null && !accountStr.equals("")) {
				loginToastView.setText(accountStr);
			}
			passwordView.setVisibility(View.VISIBLE);
		}

	
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Both links open LoginActivity from NewMainActivity when that instance exists, with
		// gridtype "0" for forget-password and "1" for other-account. Both then clear login info,
		// finish every activity except LoginActivity's instance, stop token refresh and clear the
		// application parameters.
		switch (v.getId()) {
		// 忘记密码
		case R.id.forgetPsw:
			failCount = 0;
			if (NewMainActivity.getInstance() != null) {
				Intent reset = new Intent(NewMainActivity.getInstance(), LoginActivity.class);
				reset.putExtra("gridtype", "0");
				NewMainActivity.getInstance().startActivity(reset);
			}
			ZjsyApplication.getInstance().clearLoginInfo();
			ZjsyApplication.getInstance().finishOtherActivities(LoginActivity.getInstance());
			TokenRefreshManager.getInstance().stop();
			IpApplication.getInstance().clearParams();
			break;

		case R.id.btn_left:
			finish();
			break;
		// 使用其他账号
		case R.id.useOther:
			// Switching account also logs out and blanks the saved user_account before routing to
			// login.
			logOut();
			failCount = 0;
			UserPrefs.getInstance(this).save("user_account", "");
			if (NewMainActivity.getInstance() != null) {
				Intent reset = new Intent(NewMainActivity.getInstance(), LoginActivity.class);
				reset.putExtra("gridtype", "1");
				NewMainActivity.getInstance().startActivity(reset);
			}
			ZjsyApplication.getInstance().clearLoginInfo();
			ZjsyApplication.getInstance().finishOtherActivities(LoginActivity.getInstance());
			TokenRefreshManager.getInstance().stop();
			IpApplication.getInstance().clearParams();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		failCount = 0;
		// When only verifying, back returns RESULT_CANCELED to the caller. Otherwise back exits
		// the whole application. Parameters are cleared in both cases.
		if (onlyVerify) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			SimiyunInterface.removeAllActivity();
			ZjsyApplication.getInstance().exitApplication();
		}
		IpApplication.getInstance().clearParams();
	}

	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent() returns it from here on.
		setIntent(intent);
		// Only fromOther is read again from the new intent; onlyVerify and isBack keep their
		// values from the first intent.
		fromOther = getIntent().getBooleanExtra("isFromOther", false);
	}
}
