/*
 * Builds the real-name verification type picker. onCreate lays the options from
 * VerifyItem.buildItems() out in two-item rows, and createTypeItem inflates each option with a
 * click handler keyed on the item's stepId. That handler starts a registration activity. Many
 * routes first check the network, then call checkAlertAndShow, which reads switch and alert text
 * entries from IpApplication.moduleCache and may show a centered popup instead of navigating.
 * checkAlertAndShow assigns the popup field and dismissListener closes it. Most routes store a
 * register mode in AppState and pass a register_type extra before starting the next screen.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.newregister.verify.VerifyItem;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal.utils.popup.AlertPopupHelper;

import java.util.List;

/**
 * 
 * 实名认证类型选择
 * 
 */
public class RegisterTypeNewActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Receives one inflated row view per pair of items.
	 */
	private LinearLayout typeContainer;
	private TextView titleText;
	private RelativeLayout leftButton;
	private Resources resources;
	/**
	 * Holds the popup most recently created by checkAlertAndShow; dismissListener closes whatever
	 * this field holds when it fires, so a newer alert replaces the reference.
	 */
	private PopupWindow popup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_type_new);
		// Cached for the dimension lookups used in the row spacer and item layout params.
		resources = getResources();
		titleText = (TextView) this.findViewById(R.id.text_title);
		leftButton = (RelativeLayout) findViewById(R.id.btn_left);
		typeContainer = (LinearLayout) this.findViewById(R.id.linearType);
		titleText.setText("用户注册");
		leftButton.setOnClickListener(this);
		List<VerifyItem> items = VerifyItem.buildItems();
		// 初始化实名认证选项（每两项一行创建）
		int size = 0;
		// Row count is the ceiling of items / 2: 5 items give 5/2+1 = 3 rows, 4 items give 2 rows,
		// and 0 items give 0 rows, so nothing is added.
		if (items.size() % 2 == 0) {
			size = items.size() / 2;
		} else {
			size = items.size() / 2 + 1;
		}
		for (int count = 0; count < size; count++) {
			View parent = LayoutInflater.from(this).inflate(
					R.layout.register_type_linear_two, null);
			LinearLayout linearTwo = (LinearLayout) parent
					.findViewById(R.id.linearTwo);
			// Left slot of the row; row 2 takes position 4.
			int i = count * 2;
			linearTwo.addView(createTypeItem(i));
			// Empty view of width R.dimen.itemspace acts as the gap between the two slots.
			RelativeLayout relate = new RelativeLayout(this);
			relate.setLayoutParams(new LinearLayout.LayoutParams(resources
					.getDimensionPixelOffset(R.dimen.itemspace),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			linearTwo.addView(relate);
			// Only the last row of an odd-sized list lacks a right item; a blank view with the
			// item height and weight 1 fills that slot so the lone item keeps the same share of
			// the row as paired items.
			if (count == size - 1 && items.size() % 2 != 0) { // 最后一行
				View blankView = LayoutInflater.from(this).inflate(
						R.layout.register_type_blank, null);
				blankView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, resources
								.getDimensionPixelOffset(R.dimen.register_item_height),
						1));
				linearTwo.addView(blankView);
			} else {
				// Right slot; with 5 items, rows 0 and 1 take positions 1 and 3.
				int position = i + 1;
				linearTwo.addView(createTypeItem(position));
			}
			typeContainer.addView(parent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		// Follows the same flow as stepId 7 in createTypeItem: network check, the is_gjj_alert
		// gate, then register mode "0" and register_type 1.
		case R.id.relatefund: // 公积金方式
			if (!NetworkUtils2.isNetworkAvailable(this)) {
				Toast.makeText(this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// A true result means the switch gated this route, so navigation is skipped whether or
			// not a popup was shown.
			if (!checkAlertAndShow("is_gjj_alert", "gjj_alert_content")) {
				AppState.getInstance(this).setRegisterMode("0");
				Intent intent = new Intent(this,
						RegisterOnLineSecondActivity.class);
				intent.putExtra("register_type", 1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 创建一个认证类型选项
	 */
	private View createTypeItem(int position) {
		View parent = LayoutInflater.from(this).inflate(
				R.layout.registertypeitem, null);
		RelativeLayout relateWhole = (RelativeLayout) parent
				.findViewById(R.id.relateWhole);
		ImageView imgBackground = (ImageView) parent
				.findViewById(R.id.imgBackground);
		ImageView imgRecommend = (ImageView) parent
				.findViewById(R.id.imgRecommend);
		TextView textType = (TextView) parent.findViewById(R.id.textType);
		TextView textDescribe = (TextView) parent
				.findViewById(R.id.textDescribe);
		// One params object serves both the card and its root: full width, fixed height
		// R.dimen.register_item_height, and weight 1 so two items in a row split its width.
		LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, resources
						.getDimensionPixelOffset(R.dimen.register_item_height),
				1);
		relateWhole.setLayoutParams(parentParam);
		parent.setLayoutParams(parentParam);
		// Final so the anonymous listener can capture it; routing depends on the item's stepId,
		// not on its grid position.
		final int stepId;
		// position indexes a freshly built list, so buildItems must give the same size and order
		// as the list onCreate used to count rows.
		List<VerifyItem> items = VerifyItem.buildItems();
		VerifyItem item = items.get(position);
		stepId = item.stepId;
		// authType "0" shows the recommend badge, "2" shows the new badge, and any other value
		// hides the badge.
		if ("0".equals(item.authType)) { // 推荐
			imgRecommend.setVisibility(View.VISIBLE);
			imgRecommend
					.setBackgroundResource(R.drawable.register_recommend);
		} else if ("2".equals(item.authType)) { // 新开通
			imgRecommend.setVisibility(View.VISIBLE);
			imgRecommend.setBackgroundResource(R.drawable.register_new);
		} else {
			imgRecommend.setVisibility(View.GONE);
		}
		imgBackground.setBackgroundResource(item.iconRes);
		textType.setText(item.title);
		// An empty subtitle hides the description line so the title shows alone.
		if ("".equals(item.subtitle)) {
			textDescribe.setVisibility(View.GONE);
		} else {
			textDescribe.setVisibility(View.VISIBLE);
			textDescribe.setText(item.subtitle);
		}
		relateWhole.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Offline taps show a toast and stop before the throttle or any routing runs.
				if (!NetworkUtils2.isNetworkAvailable(RegisterTypeNewActivity.this)) {
					Toast.makeText(RegisterTypeNewActivity.this,
							"网络无法连接，请检查网络！", Toast.LENGTH_LONG)
							.show();
					return;
				}
				// When ClickThrottle.isFastPost() reports true the tap is dropped, which keeps
				// rapid repeat taps from opening several screens.
				if (ClickThrottle.isFastPost()) {
					return;
				}
				switch (stepId) {
				case 0: // 银行认证
					if (!NetworkUtils2
							.isNetworkAvailable(RegisterTypeNewActivity.this)) {
						Toast.makeText(RegisterTypeNewActivity.this,
								"网络无法连接，请检查网络！",
								Toast.LENGTH_LONG).show();
						return;
					}
					// Alert-gated routes pair a switch key with an alert text key; when not gated
					// they set register mode "0" and open RegisterOnLineSecondActivity with that
					// route's register_type.
					if (!checkAlertAndShow("is_bank_alert",
							"bank_alert_content")) {
						AppState.getInstance(RegisterTypeNewActivity.this).setRegisterMode(
								"0");
						Intent intent1 = new Intent(
								RegisterTypeNewActivity.this,
								RegisterOnLineSecondActivity.class);
						intent1.putExtra("register_type", 13);
						startActivity(intent1);
					}
					break;
				case 1:
					if (!NetworkUtils2
							.isNetworkAvailable(RegisterTypeNewActivity.this)) {
						Toast.makeText(RegisterTypeNewActivity.this,
								"网络无法连接，请检查网络！",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!checkAlertAndShow("is_mobile_alert",
							"mobile_alert_content")) {
						AppState.getInstance(RegisterTypeNewActivity.this).setRegisterMode(
								"0");
						Intent intent1 = new Intent(
								RegisterTypeNewActivity.this,
								RegisterOnLineSecondActivity.class);
						intent1.putExtra("register_type", 14);
						startActivity(intent1);
					}
					break;
				// stepIds 2 and 3 skip the network and alert checks, setting mode "2" and "1"
				// respectively; RegisterNfcActivity receives no register_type extra.
				case 2: // 线下渠道认证
					AppState.getInstance(RegisterTypeNewActivity.this).setRegisterMode("2");
					Intent intent2 = new Intent(
							RegisterTypeNewActivity.this,
							RegisterUnderlineActivity.class);
					intent2.putExtra("register_type", 8);
					startActivity(intent2);
					break;
				case 3: // NFC认证
					AppState.getInstance(RegisterTypeNewActivity.this).setRegisterMode("1");
					Intent intent3 = new Intent(
							RegisterTypeNewActivity.this,
							RegisterNfcActivity.class);
					startActivity(intent3);
					break;
				// Checks the network but has no alert switch and leaves the register mode
				// unchanged.
				case 4:
					if (!NetworkUtils2
							.isNetworkAvailable(RegisterTypeNewActivity.this)) {
						Toast.makeText(RegisterTypeNewActivity.this,
								"网络无法连接，请检查网络！",
								Toast.LENGTH_LONG).show();
						return;
					}
					Intent intent4 = new Intent(
							RegisterTypeNewActivity.this,
							RegisterOnLineSecondActivity.class);
					intent4.putExtra("register_type", 10);
					startActivity(intent4);
					break;
				// Opens OffLineWebActivity with no checks, no extra and no register mode change.
				case 5: // 线下网点认证
					Intent intent5 = new Intent(
							RegisterTypeNewActivity.this,
							OffLineWebActivity.class);
					startActivity(intent5);
					break;
				// Sets mode "0" and sends register_type 0 without a network or alert check.
				case 6:
					AppState.getInstance(RegisterTypeNewActivity.this).setRegisterMode("0");
					Intent intent6 = new Intent(
							RegisterTypeNewActivity.this,
							RegisterOnLineSecondActivity.class);
					intent6.putExtra("register_type", 0);
					startActivity(intent6);
					break;
				case 7:// 公积金
					if (!NetworkUtils2
							.isNetworkAvailable(RegisterTypeNewActivity.this)) {
						Toast.makeText(RegisterTypeNewActivity.this,
								"网络无法连接，请检查网络！",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!checkAlertAndShow("is_gjj_alert",
							"gjj_alert_content")) {
						AppState.getInstance(RegisterTypeNewActivity.this).setRegisterMode(
								"0");
						Intent intent7 = new Intent(
								RegisterTypeNewActivity.this,
								RegisterOnLineSecondActivity.class);
						intent7.putExtra("register_type", 1);
						startActivity(intent7);
					}
					break;
				// The braces only scope this case's locals; the break still leaves the switch.
				case 8: {// 电信认证
					if (!NetworkUtils2
							.isNetworkAvailable(RegisterTypeNewActivity.this)) {
						Toast.makeText(RegisterTypeNewActivity.this,
								"网络无法连接，请检查网络！",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!checkAlertAndShow(
							"is_dianxin_mobile_alert",
							"dianxin_mobile_alert_content")) {
						AppState.getInstance(RegisterTypeNewActivity.this).setRegisterMode(
								"0");
						Intent intent8 = new Intent(
								RegisterTypeNewActivity.this,
								RegisterOnLineSecondActivity.class);
						intent8.putExtra("register_type", 15);
						startActivity(intent8);
					}
					break;
				}
				case 9: // 支付宝认证
					if (!NetworkUtils2
							.isNetworkAvailable(RegisterTypeNewActivity.this)) {
						Toast.makeText(RegisterTypeNewActivity.this,
								"网络无法连接，请检查网络！",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!checkAlertAndShow("is_alipay_alert",
							"alipay_alert_content")) {
						AppState.getInstance(RegisterTypeNewActivity.this).setRegisterMode(
								"0");
						Intent intent = new Intent(
								RegisterTypeNewActivity.this,
								RegisterOnLineSecondActivity.class);
						intent.putExtra("register_type", 16);
						startActivity(intent);
					}
					break;
				case 10: // 移动运营商认证
					if (!NetworkUtils2
							.isNetworkAvailable(RegisterTypeNewActivity.this)) {
						Toast.makeText(RegisterTypeNewActivity.this,
								"网络无法连接，请检查网络！",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!checkAlertAndShow("is_yidong_alert",
							"yidong_alert_content")) {
						AppState.getInstance(RegisterTypeNewActivity.this).setRegisterMode(
								"0");
						Intent intent10 = new Intent(
								RegisterTypeNewActivity.this,
								RegisterOnLineSecondActivity.class);
						intent10.putExtra("register_type", 17);
						startActivity(intent10);
					}
					break;
				case 11: // 人脸识别认证
					if (!NetworkUtils2
							.isNetworkAvailable(RegisterTypeNewActivity.this)) {
						Toast.makeText(RegisterTypeNewActivity.this,
								"网络无法连接，请检查网络！",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!checkAlertAndShow("is_faceRec_alert",
							"faceRec_alert_content")) {
						AppState.getInstance(RegisterTypeNewActivity.this).setRegisterMode(
								"0");
						Intent intent11 = new Intent(
								RegisterTypeNewActivity.this,
								RegisterOnLineSecondActivity.class);
						intent11.putExtra("register_type", 18);
						startActivity(intent11);
					}
					break;
				case 12:
					if (!NetworkUtils2
							.isNetworkAvailable(RegisterTypeNewActivity.this)) {
						Toast.makeText(RegisterTypeNewActivity.this,
								"网络无法连接，请检查网络！",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!checkAlertAndShow("is_mobileReg_alert",
							"mobileReg_alert_content")) {
						AppState.getInstance(RegisterTypeNewActivity.this).setRegisterMode(
								"0");
						Intent i = new Intent(RegisterTypeNewActivity.this,
								RegisterOnLineSecondActivity.class);
						i.putExtra("register_type", 100);
						startActivity(i);
					}
					break;
				// stepIds outside 0 to 12 do nothing.
				default:
					break;
				}
			}
		});
		return parent;
	}

	/**
	 * 根据开关控制弹框显示，开关打开时返回true
	 */
	private boolean checkAlertAndShow(String switchCode, String alertCode) {
		// The gate is on only when the switch key is present with value exactly "0"; a missing key
		// or any other value returns false and the caller navigates. For example, is_bank_alert
		// "0" with non-empty bank_alert_content shows the popup and returns true, while
		// is_bank_alert "0" with empty content shows nothing and still returns true.
		if (IpApplication.moduleCache.containsKey(switchCode)
				&& "0".equals(IpApplication.moduleCache.get(switchCode).value)) {
			if (IpApplication.moduleCache.containsKey(alertCode)
					&& IpApplication.moduleCache.get(alertCode).value != null
					&& !"".equals(IpApplication.moduleCache.get(alertCode).value)) {
				popup = AlertPopupHelper.getInstance().createAlertPopup(
						RegisterTypeNewActivity.this,
						IpApplication.moduleCache.get(alertCode).value,
						dismissListener);
				// The popup is attached through the window of the R.id.linear view and centered
				// with zero offset.
				popup.showAtLocation(
						(View) RegisterTypeNewActivity.this
								.findViewById(R.id.linear), Gravity.CENTER, 0,
						0);
			}
			return true;
		}
		return false;
	}

	/**
	 * Field initializers run before onCreate, so this listener exists before any alert is built;
	 * it is handed to createAlertPopup and closes the popup stored in the field.
	 */
	View.OnClickListener dismissListener = new View.OnClickListener() {

		@Override
		public final void onClick(View v) {
			popup.dismiss();
		}
	};

}
