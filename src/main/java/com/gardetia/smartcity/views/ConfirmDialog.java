/*
 * Shows a modal confirmation dialog with a title and message and reports the user's choice through
 * the ConfirmListener held in the public callback field. The constructor only stores the texts.
 * onCreate inflates the layout and shows either a single OK button or a confirm/cancel pair,
 * depending on cancelText. It then sizes the window to 70% of the screen width. The callback must
 * be assigned before the user can tap a button, since the click handler calls it directly.
 */
package com.gardetia.smartcity.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;

public final class ConfirmDialog extends Dialog {
	private String confirmText = "";
	private String cancelText = "";
	private int gravity = Gravity.CENTER;
	/**
	 * Public and set by the caller after construction; each button branch in ConfirmClickListener
	 * invokes it.
	 */
	public ConfirmListener callback;
	private String title;
	private String message;
	private Context context;

	public interface ConfirmListener {
		void onConfirm();
		void onCancel();
	}

	public ConfirmDialog(Context context, String title, String message,
			String confirmText, String cancelText) {
		super(context, R.style.MyDialogStyle);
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
				R.layout.dialog_confirm, null);
		setContentView(v);

		// With both flags off, neither the back key nor a tap outside closes the dialog, so it
		// only closes through a button and every close is followed by a callback.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		TextView titleTextView = (TextView) v.findViewById(R.id.tv_title);
		TextView confirmButton = (TextView) v.findViewById(R.id.tv_confirm);
		TextView messageTextView = (TextView) v.findViewById(R.id.tv_msg);
		TextView cancelButton = (TextView) v.findViewById(R.id.tv_cancel);
		TextView btnOk = (TextView)findViewById(R.id.tv_ok);
		LinearLayout linBottom = (LinearLayout)findViewById(R.id.lin_bottom);

		messageTextView.setGravity(this.gravity);
		titleTextView.setText(title);
		messageTextView.setText(message);
		// 没有取消文字时只显示单个确定按钮
		if("".equals(cancelText)){
			linBottom.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);
			btnOk.setText(confirmText);
			btnOk.setOnClickListener(new ConfirmClickListener());
		}else{
			linBottom.setVisibility(View.VISIBLE);
			btnOk.setVisibility(View.GONE);
			confirmButton.setText(confirmText);
			cancelButton.setText(cancelText);
			confirmButton.setOnClickListener(new ConfirmClickListener());
			cancelButton.setOnClickListener(new ConfirmClickListener());
		}
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Example: a 1080-pixel-wide screen gives (int)(1080 * 0.7) = 756 pixels.
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		lp.width = (int) (d.widthPixels * 0.7); // 宽度为屏幕宽度的0.7
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.DialogAnimation); // 添加动画
	}

	final class ConfirmClickListener implements android.view.View.OnClickListener {
		public final void onClick(View v) {
			switch(v.getId()){
			// Every branch dismisses first and then notifies, so the callback runs after this
			// dialog has begun closing.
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
}
