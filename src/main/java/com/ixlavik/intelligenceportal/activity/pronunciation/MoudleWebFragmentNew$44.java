/*
 * Handles a click on a popup entry in the same way as the handler that also calls access$16900. It
 * runs that helper and then dismisses its own popup.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;
import android.widget.PopupWindow;

final class MoudleWebFragmentNew$44 implements View.OnClickListener {
    final PopupWindow val$popupWindow;
    final MoudleWebFragmentNew val$this$0;

    MoudleWebFragmentNew$44(MoudleWebFragmentNew moudleWebFragmentNew, PopupWindow popupWindow) {
        this.val$this$0 = moudleWebFragmentNew;
        this.val$popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        MoudleWebFragmentNew.access$16900(this.val$this$0);
        // The helper runs before the popup is dismissed.
        this.val$popupWindow.dismiss();
    }
}
