/*
 * Shows a progress dialog with a custom layout and a rotating image that starts on show and is
 * cleared on dismiss. Exceptions from either step are caught and dropped. Message text is applied
 * in onCreate only when it is non-empty.
 */
package com.gardetia.smartcity.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.smartcity.R;

public final class ProgressDialog2 extends AlertDialog {
	Context context;
	TextView messageView;
	private String text;

	public ProgressDialog2(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.zjsy_progress_dialog);
		messageView = (TextView) findViewById(R.id.zjsy_progress_text);
		// When text is null or empty, the layout's own text stays.
		if (text != null && !"".equals(text)) {
			messageView.setText(text);
		}
	}

	@Override
	public final void show() {

		try {
			// super.show runs onCreate on first show, so the image view exists before the lookup
			// below.
			super.show();
			ImageView img = (ImageView) findViewById(R.id.zjsy_progress_in);

			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.zjsy_progress_in);
			anim.setFillAfter(false);// 动画结束后不保持最后一帧
			anim.setInterpolator(new LinearInterpolator());
			img.startAnimation(anim);

		} catch (Exception ex) {

		}

	}

	@Override
	public final void dismiss() {

		try {
			// The animation is cleared after dismissing so the image stops spinning. Any exception
			// is swallowed like in show.
			super.dismiss();
			findViewById(R.id.zjsy_progress_in).clearAnimation();
		} catch (Exception ex) {

		}

	}
}
