/*
 * Handles a click on one popup entry. It runs fragment helper access$17000 and then dismisses the
 * PopupWindow passed in at construction.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;
import android.widget.PopupWindow;

final class MoudleWebFragmentNew$43 implements View.OnClickListener {
    final PopupWindow val$popupWindow2;
    final MoudleWebFragmentNew val$this$0;

    MoudleWebFragmentNew$43(MoudleWebFragmentNew moudleWebFragmentNew, PopupWindow popupWindow) {
        this.val$this$0 = moudleWebFragmentNew;
        this.val$popupWindow2 = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        MoudleWebFragmentNew.access$17000(this.val$this$0);
        // The popup closes only after the helper call returns.
        this.val$popupWindow2.dismiss();
    }
}
