/*
 * A popup that shows one block of text and dismisses itself when either its background area or its
 * close button is tapped. The constructor inflates the layout, sets the text and wires both
 * listeners, so a caller only builds it and calls showAtLocation.
 */
package com.gardetia.smartcity.activities.permissionsetting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;

public final class PermissionDetailPopup extends PopupWindow {
	private Context context;

    View contentView = null;

    private boolean visibleFlag = false;
    private boolean dismissedFlag = false;
    
	private Handler messageHandler = new Handler() {
		public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
        }
	};

    public PermissionDetailPopup(final Context context, String content) {
        super(context);
        this.context = context;
        contentView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
                R.layout.lc_permissionsetting_infopopup, null);
        setContentView(this.contentView);
        // Width and height of -1 make the popup match its parent in both directions, so the
        // background layout covers the whole area and can catch taps around the text.
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        setTouchable(true);
        // Colour 0 gives a fully transparent background. Outside touches are turned off, so
        // closing relies on the two click listeners below.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(false);
        TextView detailText   = (TextView) contentView.findViewById(R.id.permission_detail_content);
        detailText.setText(content);
        RelativeLayout backgroundButton = (RelativeLayout) contentView.findViewById(R.id.permission_detail_background);
        // Tapping the background region dismisses the popup exactly as the close button does.
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                dismiss();
            }
        });
        RelativeLayout closeButton = (RelativeLayout) contentView.findViewById(R.id.permissionsetting_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                dismiss();
            }
        });
    }

    public final void showAtLocation(final View parent, final int gravity, final int x, final int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
