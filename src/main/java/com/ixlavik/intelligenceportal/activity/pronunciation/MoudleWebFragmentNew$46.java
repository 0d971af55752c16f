/*
 * Handles the exit button. It logs a "moduleOut" record keyed by the fragment's key and then
 * finishes the hosting activity.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;

import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;

final class MoudleWebFragmentNew$46 implements View.OnClickListener {
    final MoudleWebFragmentNew this$0;

    MoudleWebFragmentNew$46(MoudleWebFragmentNew this$02) {
        this.this$0 = this$02;
    }

    @Override
    public final void onClick(View v) {
        // The record is added before finish, while getActivity still returns the activity.
        RecordManager.getInstance(this.this$0.getActivity()).addRecord("moduleOut", this.this$0.key, "");
        this.this$0.getActivity().finish();
    }
}
