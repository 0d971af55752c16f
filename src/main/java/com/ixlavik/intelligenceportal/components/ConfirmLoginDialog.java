package com.ixlavik.intelligenceportal.components;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.e.Callback2;

/**
 * Asks the logged-in user (shown by name) for the login password again before a protected
 * action; the left button runs leftListener, which reads the password with getPassword().
 */
public class ConfirmLoginDialog extends DialogFragment {
	public Callback2 leftListener;
	private EditText passwordEdit;

	/**
	 * The name goes in the arguments so it survives the fragment being recreated.
	 */
	public static ConfirmLoginDialog newInstance(String userName) {
		ConfirmLoginDialog dialog = new ConfirmLoginDialog();
		Bundle args = new Bundle();
		args.putString("userName", userName);
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Null until onCreateDialog has built the field.
	 */
	public String getPassword() {
		return passwordEdit == null ? null : passwordEdit.getText().toString();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		// A touch outside does not close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.personcenter_dialog, null);
		((TextView) view.findViewById(R.id.dialogTitle)).setText(getArguments().getString("userName"));
		passwordEdit = (EditText) view.findViewById(R.id.editContent);
		// Masks the typed characters.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		((Button) view.findViewById(R.id.left_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so getPassword still reads the typed text
				// while it runs.
				if (leftListener != null) {
					leftListener.onResult();
				}
				dialog.dismiss();
			}
		});
		((Button) view.findViewById(R.id.right_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		return dialog;
	}
}
