/*
 * Click listener that passes the constant code "00003" to a fragment helper and then dismisses the
 * fragment's option dialog.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;

final class MoudleWebFragmentNew$13 implements View.OnClickListener
{
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$13(final MoudleWebFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        // The code is a literal, so every click sends the same value.
        MoudleWebFragmentNew.access$13600(this.fragment, "00003");
        this.fragment.optionDialog.dismiss();
    }
}
