/*
 * Shows a loading dialog with a spinning image, an optional message and a tappable cancel label.
 * The constructor only stores the message and listener. onCreate inflates the layout and binds
 * them, so they must be set before the first show. show starts the rotation once the window is up,
 * and dismiss clears it.
 */
package com.ixlavik.intelligenceportal.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

public final class LoadingDialog extends AlertDialog {
    /**
     * onCreate applies this only when it is non-null. Null keeps the layout's own label, while the
     * default empty string blanks it.
     */
    public String cancelButtonText = "";
    public TextView cancelText;
    private View.OnClickListener cancelListener;
    Context context;
    public String message;
    public TextView messageText;

    public LoadingDialog(Context context, String message, View.OnClickListener cancelListener) {
        super(context);
        this.context = context;
        this.message = message;
        this.cancelListener = cancelListener;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.loading_cancel_dialog);
        this.messageText = (TextView) findViewById(R.id.progress_text);
        this.cancelText = (TextView) findViewById(R.id.textcancel);
        // A null or empty message leaves the layout's default text.
        if (!(this.message == null || "".equals(this.message))) {
            this.messageText.setText(this.message);
        }
        if (this.cancelButtonText != null) {
            this.cancelText.setText(this.cancelButtonText);
        }
        this.cancelText.setOnClickListener(this.cancelListener);
    }

    @Override
    public final void show() {
        try {
            super.show();
            // The view exists only after super.show() has run onCreate, which is why the lookup
            // follows it. Any exception in this block is ignored.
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
            super.dismiss();
            findViewById(R.id.progress_in).clearAnimation();
        } catch (Exception e) {
        }
    }
}
