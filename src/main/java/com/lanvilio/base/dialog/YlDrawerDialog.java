package com.lanvilio.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvilio.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that slides up from the bottom: an optional message, one button per DialogItem and a
 * cancel button. The cancel button and the back key ask OnCancelEvent first; when it returns true
 * the dialog stays open.
 */
public class YlDrawerDialog extends Dialog {

    public interface OnCancelEvent {
        boolean onCancel(View view);
    }

    private final List<DialogItem> mItems = new ArrayList<DialogItem>();
    private CharSequence mMessage;
    private OnCancelEvent mOnCancelEvent;

    public YlDrawerDialog(Context context) {
        super(context);
        // Must run before any content is set, which is why it is in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setMessage(int resId) {
        // The string is resolved at once, not when the dialog is shown.
        mMessage = getContext().getString(resId);
    }

    public void addViewItem(DialogItem item) {
        mItems.add(item);
    }

    public void setOnCancelEvent(OnCancelEvent event) {
        mOnCancelEvent = event;
    }

    @Override
    public void show() {
        // The view tree is rebuilt on every show, so a message or items added after an earlier
        // show appear the next time.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (mMessage != null) {
            TextView message = new TextView(getContext());
            message.setText(mMessage);
            message.setGravity(Gravity.CENTER);
            // Padding is in pixels, not dp.
            message.setPadding(24, 24, 24, 24);
            root.addView(message);
        }
        // Item buttons appear in the order added, above the cancel button.
        for (final DialogItem item : mItems) {
            Button button = new Button(getContext());
            button.setText(item.getText());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onClick(v);
                }
            });
            root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Button cancel = new Button(getContext());
        cancel.setText(R.string.tk_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBy(v);
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A transparent window background removes the default frame, so the white content
            // reaches the screen edges.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Set after setContentView so the bottom sheet spans the full width and is only as
            // tall as its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    @Override
    public void onBackPressed() {
        // The back key passes null as the view, so OnCancelEvent can tell it from the cancel
        // button.
        cancelBy(null);
    }

    private void cancelBy(View view) {
        // true from OnCancelEvent keeps the dialog open.
        if (mOnCancelEvent != null && mOnCancelEvent.onCancel(view)) {
            return;
        }
        dismiss();
    }
}
