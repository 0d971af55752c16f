/*
 * Retry handler that reloads the fragment's WebView when clicked, for example from the error tip.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;

final class MoudleWebFragmentNew$47 implements View.OnClickListener {
    final MoudleWebFragmentNew this$0;

    MoudleWebFragmentNew$47(MoudleWebFragmentNew this$02) {
        this.this$0 = this$02;
    }

    @Override
    public final void onClick(View v) {
        this.this$0.webView.reload();
    }
}
