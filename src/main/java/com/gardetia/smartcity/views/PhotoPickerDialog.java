package com.gardetia.smartcity.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;

/**
 * Bottom sheet offering "take photo", "choose from album" and "cancel". Choosing a source
 * closes it and calls onCamera or onAlbum; cancelling it (button, back key or a touch outside)
 * calls onCancel.
 */
public class PhotoPickerDialog extends Dialog {

    public interface PickerListener {
        void onCamera();

        void onAlbum();

        void onCancel();
    }

    private final PickerListener listener;

    public PhotoPickerDialog(Context context, PickerListener listener) {
        super(context, R.style.MyDialogStyle);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(option("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() rather than cancel(), so the OnCancelListener does not fire and a
                // chosen source never also reports onCancel.
                dismiss();
                listener.onCamera();
            }
        }));
        layout.addView(option("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the camera option: the dialog is dismissed, so onCancel is not called.
                dismiss();
                listener.onAlbum();
            }
        }));
        layout.addView(option("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs the OnCancelListener, so this button reports onCancel the same way
                // as the back key and a touch outside.
                cancel();
            }
        }));
        setContentView(layout);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        // Bottom gravity and full width make the dialog sit as a sheet along the bottom edge.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView option(String text, View.OnClickListener onClick) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#333333"));
        // Size in sp.
        view.setTextSize(16);
        // 14dp in pixels, truncated; at density 2 this gives 28 px above and below the text.
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setOnClickListener(onClick);
        return view;
    }
}
