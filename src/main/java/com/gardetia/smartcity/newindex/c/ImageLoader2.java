/*
 * Loads an image from a URL into an ImageView through the application's shared Volley ImageLoader,
 * with a fallback drawable for empty URLs and failed requests. The overload that takes a
 * placeholder id writes the result as the view's background. The two-argument overload writes it
 * as the view's image bitmap through ImageLoadListener, and its fallback is always the transparent
 * drawable.
 */
package com.gardetia.smartcity.newindex.c;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.smartcity.R;

public final class ImageLoader2 {
    public static void loadImage(final ImageView imageView, final String url, final int placeholderId) {

        // A null or empty URL skips the network and shows the placeholder at once.
        if (url == null || url.equals("")) {
            imageView.setBackground(ContextCompat.getDrawable(IpApplication.getInstance(),
                    placeholderId));
            return;
        }
        IpApplication.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The first callback for an uncached URL carries no bitmap, so only a non-null
                // bitmap replaces the background.
                if (response.getBitmap() != null) {
                    new StringBuilder("------ImageUtils-----------loadImage---success---").append(url);
                    imageView.setBackground(new BitmapDrawable(IpApplication.getInstance().getResources(), response.getBitmap()));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                new StringBuilder("------ImageUtils-----------loadImage---error---").append(url).append(" msg:")
                        .append(error.getMessage());
                // On failure the caller's placeholder is drawn; ModuleGridAdapter passes the
                // entry's local icon here.
                imageView.setBackground(ContextCompat.getDrawable(IpApplication.getInstance(),
                        placeholderId));
            }
        });
    }

    public static void loadImage(ImageView imageView, String url) {
        if (url == null || url.equals("")) {
            imageView.setImageBitmap(BitmapFactory.decodeResource(IpApplication.getInstance().getResources(), R.drawable.transparent));
            return;
        }
        IpApplication.getInstance().getImageLoader().get(url, new ImageLoadListener(imageView));
    }
}
