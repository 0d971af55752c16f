/*
 * Shows a loading dialog with a spinning image and an optional message, and no cancel control.
 * onCreate applies the message given to the constructor. show starts a constant-speed rotation
 * after the window appears, and dismiss clears it, each ignoring any exception.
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

public final class ProgressLoadingDialog extends AlertDialog {
    Context context;
    private String message;
    TextView messageText;

    public ProgressLoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * With the one-argument constructor, message stays null and the layout's text is kept.
     */
    public ProgressLoadingDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.progress_dialog);
        this.messageText = (TextView) findViewById(R.id.progress_text);
        if (!(this.message == null || "".equals(this.message))) {
            this.messageText.setText(this.message);
        }
    }

    @Override
    public final void show() {
        try {
            super.show();
            ImageView loadingView = (ImageView) findViewById(R.id.progress_in);
            // The linear interpolator gives a steady rotation speed. With fillAfter false, the
            // image returns to its start pose when the animation ends.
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
            super.dismiss();
            findViewById(R.id.progress_in).clearAnimation();
        } catch (Exception e) {
        }
    }
}
