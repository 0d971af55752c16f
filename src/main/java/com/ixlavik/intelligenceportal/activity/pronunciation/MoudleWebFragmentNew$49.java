/*
 * Back button handler that passes the click to the fragment's goBack.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;

final class MoudleWebFragmentNew$49 implements View.OnClickListener {
    final MoudleWebFragmentNew this$0;

    MoudleWebFragmentNew$49(MoudleWebFragmentNew this$02) {
        this.this$0 = this$02;
    }

    @Override
    public final void onClick(View v) {
        this.this$0.goBack();
    }
}
