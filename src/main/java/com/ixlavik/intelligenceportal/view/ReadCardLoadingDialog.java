/*
 * Shows a loading dialog built from its own layout with a spinning image. onCreate inflates the
 * layout and looks up the message view. show starts a linear rotation once the window exists, and
 * dismiss clears it, each ignoring any exception.
 */
package com.ixlavik.intelligenceportal.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

public final class ReadCardLoadingDialog extends AlertDialog {
    Context context;
    private String message;
    TextView messageText;

    public ReadCardLoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_readcard);
        this.messageText = (TextView) findViewById(R.id.progress_text);
        if (!(this.message == null || "".equals(this.message))) {
            this.messageText.setText(this.message);
        }
    }

    @Override
    public final void show() {
        try {
            super.show();
            // This lookup follows super.show() because onCreate, which sets the content view, runs
            // during the first show.
            ImageView loadingView = (ImageView) findViewById(R.id.progress_in);
            Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.progress_in);
            animation.setFillAfter(false);
            animation.setInterpolator(new LinearInterpolator());
            loadingView.startAnimation(animation);
        } catch (Exception e) {
        }
    }

    @Override
    public final void dismiss() {
        try {
            // The window is removed first and the animation is cleared after; an error in either
            // step is ignored.
            super.dismiss();
            findViewById(R.id.progress_in).clearAnimation();
        } catch (Exception e) {
        }
    }
}
