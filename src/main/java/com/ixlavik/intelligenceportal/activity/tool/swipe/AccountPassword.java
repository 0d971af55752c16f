package com.ixlavik.intelligenceportal.activity.tool.swipe;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixlavik.intelligenceportal.R;

/**
 * The password of the card's online account, typed in the swipe screen's popup; confirming
 * keeps it in password and runs the query listener.
 */
public final class AccountPassword {
	private static AccountPassword instance;
	public String password = "";

	/**
	 * This is created lazily without synchronization, so it should be called from one thread. The
	 * password outlives the popup and stays for the process.
	 */
	public static AccountPassword getInstance() {
		if (instance == null) {
			instance = new AccountPassword();
		}
		return instance;
	}

	public void initPwd(View layout, final PopupWindow popupWindow, final View.OnClickListener queryListener) {
		final EditText passwordEdit = (EditText) layout.findViewById(R.id.edit_account_password);
		layout.findViewById(R.id.btn_account_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password is stored before the listener runs so the query reads the new
				// value. Cancel keeps the previous one.
				password = passwordEdit.getText().toString();
				popupWindow.dismiss();
				queryListener.onClick(v);
			}
		});
		layout.findViewById(R.id.btn_account_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
}
