// Stand-in for com.facebook.drawee.view.SimpleDraweeView, Fresco's image view: an ImageView that
// shows the image at the URI it is given (http, https, file, content, assets or drawable), loaded
// through the served universal-image-loader.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        ImageLoader loader = ImageLoader.getInstance();
        // The loader starts on first use. Fresco's view instead needs Fresco.initialize before it
        // is built, or it throws.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        loader.displayImage(uri == null ? null : uri.toString(), this);
    }
}
