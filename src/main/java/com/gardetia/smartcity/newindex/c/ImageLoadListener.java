/*
 * Volley image listener that puts a fetched bitmap into an ImageView as its image content. On
 * failure it decodes the fixed transparent drawable into the same view.
 */
package com.gardetia.smartcity.newindex.c;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.smartcity.R;

final class ImageLoadListener implements ImageLoader.ImageListener {

    final ImageView imageView;
    final int placeholderId;

    ImageLoadListener(ImageView imageView) {
        this.imageView = imageView;
        placeholderId = R.drawable.transparent;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // The immediate callback for an uncached image carries no bitmap, so the view stays
        // unchanged until the real bitmap follows.
        if (response.getBitmap() != null) {
            imageView.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Bitmap defaultBitmap = BitmapFactory.decodeResource(IpApplication.getInstance().getResources(), placeholderId);
        imageView.setImageBitmap(defaultBitmap);
    }
}
