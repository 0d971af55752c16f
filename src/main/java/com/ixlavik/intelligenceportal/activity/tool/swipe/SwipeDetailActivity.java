/*
 * Shows the contents of a transit card presented over NFC and, on request, the card's online
 * account balance. A tag passed in the launching intent is read at once, and later tags arrive
 * through reader mode, which onResume enables. Each read runs on a worker thread that stores the
 * card number, offline balance and records in fields, then posts message 1 to handler, which
 * updates the views on the main thread. The account link opens a password popup whose confirm
 * listener queries the balance on another thread and reports back through messages 2 to 5. A
 * separate API request fetches the cardholder name, which arrives in onPostHandle.
 */
package com.ixlavik.intelligenceportal.activity.tool.swipe;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.swipe.adapter.SwipeDetailAdapter;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.f.CiticardUser;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal.view.ReadCardLoadingDialog;

import app.transit.TransitCardReader;
import app.transit.TransitRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SwipeDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The readTag worker thread writes this field and the next two, and handler reads them after
	 * message 1.
	 */
	String cardNumber;
	Double offlineBalance;
	ArrayList<TransitRecord> records;
	/**
	 * Each readTag call replaces this field. The balance query uses the latest one; if none exists
	 * yet, the query's NullPointerException becomes message 5.
	 */
	TransitCardReader reader;
	private TextView yuanView;
	private TextView nameView;
	private TextView cardNumView;
	private TextView moneyView;
	private ListView listView;
	private RelativeLayout leftButton;
	private TextView titleView;
	private TextView accountView;
	private Intent intent;
	private PopupWindow popupWindow;
	private LinearLayout accountLayout;
	private TextView accountMoneyView;
	/**
	 * The read thread sets this before posting message 1. It decides whether handler shows the
	 * offline balance or the no-data state.
	 */
	private boolean readSuccess;
	private LinearLayout bottomLine;
	private ReadCardLoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe_detail_new);

		intent = this.getIntent();

		titleView = (TextView) findViewById(R.id.text_title);
		leftButton = (RelativeLayout) findViewById(R.id.btn_left);
		nameView = (TextView) findViewById(R.id.textName);
		cardNumView = (TextView) findViewById(R.id.textCardNum);
		moneyView = (TextView) findViewById(R.id.textMoney);
		listView = (ListView) findViewById(R.id.listView);
		accountView = (TextView) findViewById(R.id.textAccount);
		accountLayout = (LinearLayout) findViewById(R.id.linearAccount);
		accountMoneyView = (TextView) findViewById(R.id.textAccountmoney);
		yuanView = (TextView) findViewById(R.id.textYuan);
		bottomLine = (LinearLayout) findViewById(R.id.linearBottomLine);

		titleView.setText("刷一刷");
		titleView.setTextColor(getResources()
				.getColor(R.color.color_new_tool));
		leftButton.setOnClickListener(this);
		accountView.setOnClickListener(this);

		readSuccess = false;

		// The dialog stays up until handler receives message 1 or 2.
		loadingDialog = new ReadCardLoadingDialog(SwipeDetailActivity.this);
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		// Request code 1000003 carries the stored city card number. Its reply comes back through
		// onPostHandle, independent of the card read.
		ApiRequest request = new ApiRequest(this, this.mHandler, this);
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("citycardNumber", AppState.getInstance(this)
				.getCityCardNumber());
		request.send(1000003, parameters);
		// Reads the tag that launched this screen, so a first result appears without a second tap.
		readTag((Tag)intent.getParcelableExtra("tag"));
	}

	/**
	 * Created on the main thread, so every message, including those posted by worker threads, runs
	 * its view updates there. Codes: 1 means the card read finished, 2 means the account balance
	 * is ready, 3 and 4 are query errors, and 5 means the query failed before any answer.
	 */
	final Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				accountLayout.setVisibility(View.GONE);
				// On a failed read the screen shows no data plus a toast: a network hint when
				// offline, otherwise the configured failure text from moduleCache, or a default
				// asking the user to swipe again.
				if (readSuccess != true) {
					yuanView.setVisibility(View.GONE);
					moneyView.setText("暂无数据");
					bottomLine.setVisibility(View.GONE);
					accountView.setVisibility(View.VISIBLE);
					if (!NetworkUtils2.isNetworkAvailable(SwipeDetailActivity.this)) {
						Toast.makeText(SwipeDetailActivity.this, "网络无法连接，请检查网络后再试!", 1).show();
					}else {
						if (IpApplication.moduleCache.containsKey("shua_fail_words") && 
								IpApplication.moduleCache.get("shua_fail_words").words != null){
							Toast.makeText(SwipeDetailActivity.this, IpApplication.moduleCache.get("shua_fail_words").words, 1).show();
						}else {
							Toast.makeText(SwipeDetailActivity.this, "刷卡太快，请重新刷卡!", 1)
							.show();
						}
					}

				} else {
					accountView.setVisibility(View.VISIBLE);
					yuanView.setVisibility(View.VISIBLE);
					moneyView.setText(String.valueOf(offlineBalance));
					bottomLine.setVisibility(View.VISIBLE);
				}
				cardNumView.setText(cardNumber);
				// Records can be present even after a failed read, because the read thread copies
				// them in both branches. An empty list hides the bottom line again.
				if (records != null) {
					if (records.size() == 0) {
						bottomLine.setVisibility(View.GONE);
					} else {
						bottomLine.setVisibility(View.VISIBLE);
					}
					SwipeDetailAdapter adapter = new SwipeDetailAdapter(
							SwipeDetailActivity.this, records);
					listView.setAdapter(adapter);
				}
				break;
			case 2:
				popupWindow.dismiss();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// accountBalance is in hundredths, so 1234 is shown as 12.34.
				accountMoneyView.setText(accountBalance / 100.0 + "");
				accountLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				Toast.makeText(SwipeDetailActivity.this, "访问网络发生异常，请检查网络！", 1).show();
				break;
			case 4:
				Toast.makeText(SwipeDetailActivity.this, "获取数据失败，此卡可能不存在后台账户！", 1)
						.show();
				break;
			case 5:
				popupWindow.dismiss();
				Toast.makeText(SwipeDetailActivity.this, "刷卡太快，请重新刷卡！", 1).show();
				break;
			}
		}
	};
	/**
	 * The balance query thread sets this before posting message 2. Negative values are error codes
	 * that the query maps to messages 3 and 4.
	 */
	int accountBalance;

	@Override
	public void onResume() {
		super.onResume();

		// Reader mode is used only when the device lacks the com.nxp.mifare system feature and
		// runs API 19 or later. Returning right after enabling it keeps the fallback tip from
		// showing.
		PackageManager pm = this.getPackageManager();
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
		boolean useNxp = pm.hasSystemFeature("com.nxp.mifare");
		if (!useNxp) {
			if (Build.VERSION.SDK_INT >= 19) {
				Bundle options = new Bundle();
				// Work around for some broken Nfc firmware implementations that
				// poll the card too fast
				options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY,
						15000);

				// Enable ReaderMode for NFC-A cards and skip the NDEF check
				adapter.enableReaderMode(
						this,
						new NfcAdapter.ReaderCallback() {
							@Override
							public final void onTagDiscovered(final Tag tag) {
								readTag(tag);
							}
						}, NfcAdapter.FLAG_READER_NFC_A
								| NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, options);
				showToast("已启动 ReaderMode，ReaderMode 每隔 15 秒检查一次卡片是否存在，所以刷卡间隔需要大于 15 秒");
				return;
			}

			// showTip is static, so this fallback toast appears at most once per process, not once
			// per screen.
			if (showTip) {
				showTip = false;
				if (!useNxp) {
					showToast("此版本安卓系统无法启用ReaderMode, 且可能使用了非 NXP 的 NFC 控制器，可能无法正常使用圈存功能");
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Turns off the NFC modes enabled while resumed, so each pause undoes what the matching
		// onResume set up.
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
		if (adapter != null) {
			adapter.disableForegroundDispatch(this);
		}

		if (Build.VERSION.SDK_INT >= 19) {
			NfcAdapter.getDefaultAdapter(this).disableReaderMode(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private static boolean showTip = true;

	// 读区卡内信息并返回结果
	private void readTag(final Tag tag) {
		// Keeps card access off the main thread. Results reach the UI only through message 1.
		new Thread(new Runnable() {

			@Override
			public void run() {
				reader = new TransitCardReader(tag);
				// 设置超时时间
				reader.timeout = 60;

				// 判断读区操作是否成功
				String str;
				if (reader.success) {
					readSuccess = true;
					str = String
							.format("读卡完成，卡号: %s,  卡内余额: %.02f, 卡内交易明细有 %d 条，正在查询在线账户余额。。。",
									reader.cardNumber, reader.balance,
									reader.records.size());
					cardNumber = reader.cardNumber;
					offlineBalance = reader.balance;
					records = reader.records;
				} else {
					readSuccess = false;
					str = String.format(
							"读卡失败，失败原因: %s, 卡号: %s, 卡内交易明细有 %d 条",
							reader.errorMessage, reader.cardNumber,
							reader.records.size());
					cardNumber = reader.cardNumber;
					records = reader.records;

				}
				// msg.obj carries the summary text, but case 1 of handler reads the fields, not
				// obj.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = str;
				handler.sendMessage(msg);
				if (reader.success) {
				} else {
					return;
				}
			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.textAccount:
			// The confirm listener reads pwd.password only when clicked, so it picks up whatever
			// the popup set up by initPwd collected.
			final AccountPassword pwd = AccountPassword.getInstance();
			final View.OnClickListener qrListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String password = pwd.password;
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Result mapping: -9999 gives message 3, -9998 or any other
								// negative value gives 4, and zero or above gives 2.
								accountBalance = reader
										.queryBalance(password);
								String str = String.format("卡片在线账户余额: %d",
										accountBalance);
								Message msg = handler.obtainMessage();
								if (accountBalance == -9999) {
									str = reader.errorMessage;
									msg.what = 3;
									LogUtil.debug("readCard", str);
								} else if (accountBalance == -9998) {
									str = reader.errorMessage;
									msg.what = 4;
									LogUtil.debug("readCard", str);
								} else if (accountBalance < 0) {
									str = reader.errorMessage;
									msg.what = 4;
									LogUtil.debug("readCard", str);
								} else {
									msg.what = 2;
								}
								msg.obj = str;
								handler.sendMessage(msg);
							} catch (NullPointerException e) {
								Message msg = handler.obtainMessage();
								msg.what = 5;
								handler.sendMessage(msg);
							}
						}
					}).start();
				}
			};

			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.swipe_account_password,
					null);
			// A size of -1 is MATCH_PARENT and 17 is Gravity.CENTER, so the popup fills the
			// screen, centred on the root layout. The true flag makes it focusable for password
			// input.
			popupWindow = new PopupWindow(layout, -1, -1, true);
			pwd.initPwd(layout, popupWindow, qrListener);
			popupWindow.showAtLocation((View) findViewById(R.id.linear), 17, 0, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPostHandle(final int requestCode, final Object result,
			final boolean isSuccess, final int responseCode) {
		super.onPostHandle(requestCode, result, isSuccess, responseCode);
		// Only request 1000003 is handled. An empty userName hides the name row instead of showing
		// a blank.
		if (isSuccess) {
			if (requestCode == 1000003) {
				String name = ((CiticardUser) result).userName;
				if ("".equals(name)) {
					nameView.setVisibility(View.GONE);
				} else {
					nameView.setVisibility(View.VISIBLE);
					nameView.setText(name);
				}
			}
		}
	}
}
