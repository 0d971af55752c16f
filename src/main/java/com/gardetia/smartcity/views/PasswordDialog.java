/*
 * Shows a modal dialog with a title, a message, a password field and confirm/cancel buttons, and
 * reports the choice through the PasswordListener in callback. The caller reads the typed text
 * with getPassword. passwordInput is only assigned in onCreate, so getPassword works once the
 * dialog has been shown. Like the confirmation dialog, it can only be closed through its buttons,
 * and the window is sized to 70% of the screen width.
 */
package com.gardetia.smartcity.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gardetia.smartcity.R;

/**
 * 输入账户密码，弹出框
 */
public final class PasswordDialog extends Dialog {
	private String confirmText = "";
	private String cancelText = "";
	/**
	 * Null until onCreate runs; getPassword reads from it.
	 */
	private EditText passwordInput;
	public PasswordListener callback;
	private String title;
	private String message;
	private Context context;

	public PasswordDialog(Context context, String title, String message,
			String confirmText, String cancelText) {
		super(context, R.style.PswDialogStyle);
		this.context = context;
		this.title = title;
		this.message = message;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_psw, null);
		setContentView(v);

		// Back key and outside taps are ignored, so each close goes through a button and its
		// callback.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		TextView titleTextView = (TextView) v.findViewById(R.id.tv_title);
		TextView confirmButton = (TextView) v.findViewById(R.id.tv_confirm);
		TextView messageTextView = (TextView) v.findViewById(R.id.tv_msg);
		TextView cancelButton = (TextView) v.findViewById(R.id.tv_cancel);
		passwordInput = (EditText) findViewById(R.id.login_psw);
		titleTextView.setText(title);
		messageTextView.setText(message);
		confirmButton.setText(confirmText);
		cancelButton.setText(cancelText);
		confirmButton.setOnClickListener(new PasswordClickListener());
		cancelButton.setOnClickListener(new PasswordClickListener());
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		// Example: 720 pixels wide gives (int)(720 * 0.7) = 504.
		lp.width = (int) (d.widthPixels * 0.7); // 宽度为屏幕宽度的0.7
		dialogWindow.setAttributes(lp);
	}

	final class PasswordClickListener implements android.view.View.OnClickListener {
		public final void onClick(View v) {
			switch(v.getId()){
			// Dismiss comes before the callback, so onConfirm can still call getPassword, which
			// reads the field without touching the dialog's showing state.
			case R.id.tv_confirm:
				dismiss();
				callback.onConfirm();
				break;
			case R.id.tv_ok:
				dismiss();
				callback.onConfirm();
				break;
			case R.id.tv_cancel:
				dismiss();
				callback.onCancel();
				break;
			default:break;
			}
		}
	}

	/**
	 * Returns the field's current text as a new String, which is empty if nothing was typed.
	 */
	public final String getPassword() {
		return passwordInput.getText().toString();
	}

	public interface PasswordListener {
		void onConfirm();
		void onCancel();
	}
}
