/*
 * Click listener whose only action is a call to a static fragment helper that takes no arguments,
 * so neither the clicked view nor the stored fragment affects the result.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;

final class MoudleWebFragmentNew$2 implements View.OnClickListener
{
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$2(final MoudleWebFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        MoudleWebFragmentNew.access$17200();
    }
}
