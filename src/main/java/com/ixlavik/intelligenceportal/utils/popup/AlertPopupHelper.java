package com.ixlavik.intelligenceportal.utils.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardetia.smartcity.R;

/** Builds the full-screen tip popups of the portal and closes them on a tap beside the tip. */
public final class AlertPopupHelper {
	/**
	 * Created on the first call and shared after that.
	 */
	private static AlertPopupHelper instance;

	public static AlertPopupHelper getInstance() {
		if (instance == null) {
			instance = new AlertPopupHelper();
		}
		return instance;
	}

	/** A tip with one button; the button runs the given listener. */
	public PopupWindow createAlertPopup(Context context, String text, View.OnClickListener okListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.swipe_tip_dialog_one, null);
		TextView tips = (TextView) view.findViewById(R.id.textTips);
		Button btnOk = (Button) view.findViewById(R.id.btnOk);
		tips.setText(text);
		btnOk.setOnClickListener(okListener);
		// Full-screen popup, so the dim background covers everything and every tap reaches the
		// root view.
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 0xB0000000 is black at alpha 0xB0, about 69%, which dims the screen behind the tip.
		popup.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		view.setOnTouchListener(new OnPopListener(view, popup));
		return popup;
	}

	/** Closes the popup when a touch ends outside the tip's content. */
	public final class OnPopListener implements View.OnTouchListener {
		private final View view;
		private final PopupWindow popup;

		public OnPopListener(View view, PopupWindow popup) {
			this.view = view;
			this.popup = popup;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The tip is the root's first child; if the root has no children, every tap closes
				// the popup.
				View content = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
						? ((ViewGroup) view).getChildAt(0) : view;
				int y = (int) event.getY();
				// Only the vertical position is tested. A tap to the left or right of the tip, but
				// within its height, keeps the popup open.
				if (content == view || y < content.getTop() || y > content.getBottom()) {
					popup.dismiss();
				}
			}
			// Returning true on ACTION_DOWN as well is what makes the later ACTION_UP arrive here.
			return true;
		}
	}
}
