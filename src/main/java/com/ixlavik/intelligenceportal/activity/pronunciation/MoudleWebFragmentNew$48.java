/*
 * Handles the top-right button. It shows the menu when there are menu items, falls back to sharing
 * when sharing is enabled, and otherwise does nothing.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;

final class MoudleWebFragmentNew$48 implements View.OnClickListener {
    final MoudleWebFragmentNew this$0;

    MoudleWebFragmentNew$48(MoudleWebFragmentNew this$02) {
        this.this$0 = this$02;
    }

    @Override
    public final void onClick(View v) {
        if (this.this$0.menuItems.size() > 0) {
            // The clicked view is passed on, so the menu can be placed against it.
            MoudleWebFragmentNew.access$13700(this.this$0, v);
        } else if (this.this$0.shareEnabled) {
            MoudleWebFragmentNew.access$13800(this.this$0);
        }
    }
}
