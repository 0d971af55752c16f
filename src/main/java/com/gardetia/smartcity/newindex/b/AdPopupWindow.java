/*
 * Builds a full-window popup with an image and a close button, and shows it over the given
 * activity only after its image has arrived. The constructor inflates the layout and wires the
 * close button to dismiss. It then requests the image from the application's shared Volley
 * ImageLoader and displays the popup from that response callback. The public image field lets a
 * caller such as PopupUtils attach a click action.
 */
package com.gardetia.smartcity.newindex.b;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.smartcity.R;

public final class AdPopupWindow extends PopupWindow {

    private Activity activity;
    private View contentView;
    public ImageView image;
    private ImageView closeButton;

    public AdPopupWindow(final Activity context, String imgurl) {
        super(context);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.lc_newindex_popup, null);
        this.setContentView(this.contentView);
        // Both -1 values equal ViewGroup.LayoutParams.MATCH_PARENT, so the popup covers the whole
        // window.
        this.setWidth(-1);
        this.setHeight(-1);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(-1342177280));
        this.activity = context;
        this.image = (ImageView) this.contentView.findViewById(R.id.popup_image);
        this.closeButton = (ImageView) this.contentView.findViewById(R.id.popup_close);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // The popup is only shown once its image has been loaded
        IpApplication.getInstance().getImageLoader().get(imgurl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley may call back at once with no bitmap when the image is not cached, then
                // again once it loads. Returning here waits for the real bitmap, and if the load
                // fails the popup stays hidden.
                if (response.getBitmap() == null) return;
                image.setBackground(new BitmapDrawable(response.getBitmap()));
                try {
                    showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
