/*
 * Handles a click on one popup entry. It runs fragment helper access$16900 and then dismisses the
 * popup it was built with.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;
import android.widget.PopupWindow;

final class MoudleWebFragmentNew$42 implements View.OnClickListener {
    final PopupWindow val$popupWindow2;
    final MoudleWebFragmentNew val$this$0;

    MoudleWebFragmentNew$42(MoudleWebFragmentNew moudleWebFragmentNew, PopupWindow popupWindow) {
        this.val$this$0 = moudleWebFragmentNew;
        this.val$popupWindow2 = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        MoudleWebFragmentNew.access$16900(this.val$this$0);
        // Dismissal comes after the helper, so the popup is still showing while the helper runs.
        this.val$popupWindow2.dismiss();
    }
}
