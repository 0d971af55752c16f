package com.ixlavik.intelligenceportal.components;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.listener.ConfirmCallback;

/**
 * A tip with a cancel button (left) and a confirm button (right); confirming runs
 * confirmCallback, cancelling only closes the tip.
 */
public class ConfirmTipDialog extends DialogFragment {
	public ConfirmCallback confirmCallback;

	/**
	 * The texts go in the arguments so they survive the fragment being recreated; a null text
	 * leaves its view blank.
	 */
	public static ConfirmTipDialog newInstance(String title, String message, String cancelText, String okText) {
		ConfirmTipDialog dialog = new ConfirmTipDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("cancel", cancelText);
		args.putString("ok", okText);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		// A touch outside does not close the tip.
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_tip_dialog, null);
		dialog.setTitle(getArguments().getString("title"));
		((TextView) view.findViewById(R.id.dialog_message)).setText(getArguments().getString("message"));
		Button cancel = (Button) view.findViewById(R.id.left_btn);
		Button ok = (Button) view.findViewById(R.id.right_btn);
		cancel.setText(getArguments().getString("cancel"));
		ok.setText(getArguments().getString("ok"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming leaves the tip open; closing it is left to confirmCallback.
				if (confirmCallback != null) {
					confirmCallback.onResult();
				}
			}
		});
		dialog.setContentView(view);
		return dialog;
	}
}
