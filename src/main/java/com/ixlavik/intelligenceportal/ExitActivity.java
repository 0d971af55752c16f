/*
 * Shows a confirm dialog saying the account is not the current one, using the confirm_tip_dialog
 * layout with a message and two buttons. The NFC Tag from the launching intent's "tag" extra is
 * kept. Confirming clears the stored user id, resets AppState.isLoggedIn and starts
 * RegisterNfcActivity with that same tag, while cancelling only finishes this activity.
 */
package com.ixlavik.intelligenceportal;

import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.activity.newregister.RegisterNfcActivity;
import com.ixlavik.intelligenceportal.config.AppState;

/**
 * 提示activity，用来告知用户，账户不是当前账户，是否要退出？
 * 
 */
public class ExitActivity extends BaseActivity implements View.OnClickListener {
	/** 主要内容 */
	private TextView messageView;
	/** 左侧按钮 */
	private Button leftButton;
	/** 右侧按钮 */
	private Button rightButton;

	/**
	 * Read from the starting intent; it is null if the extra is absent and is forwarded unchanged
	 * to RegisterNfcActivity.
	 */
	private Tag nfcTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_tip_dialog);

		messageView = (TextView) findViewById(R.id.dialog_message);
		leftButton = (Button) findViewById(R.id.left_btn);
		rightButton = (Button) findViewById(R.id.right_btn);

		nfcTag = getIntent().getParcelableExtra(
				"tag");

		messageView.setText("不是当前帐户，是否退出？");
		leftButton.setText("确定");
		rightButton.setText("取消");

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_btn: {

			// Logs the current user out locally before the tag is handed to the NFC registration
			// screen.
			IpApplication.getInstance().setUserId("");
			AppState.isLoggedIn = false;
			Intent intent = new Intent(ExitActivity.this,
					RegisterNfcActivity.class);
			intent.putExtra("tag", nfcTag);
			// This activity is not finished here, so it stays on the back stack below
			// RegisterNfcActivity.
			startActivity(intent);

		}
			break;
		case R.id.right_btn: {

			finish();

		}
		// The right_btn case has no break and falls into default, which only breaks, so its sole
		// effect is finish().
		default:
			break;
		}
	}
}
