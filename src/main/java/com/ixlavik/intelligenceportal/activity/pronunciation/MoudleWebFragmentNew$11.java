/*
 * Click listener that passes four strings, captured when it is built, to a fragment helper and
 * then closes the fragment's option dialog.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;

final class MoudleWebFragmentNew$11 implements View.OnClickListener
{
    final String name;
    final String pwd;
    final String server;
    final String outbound;
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$11(final MoudleWebFragmentNew fragment, final String name, final String pwd, final String server, final String outbound) {
        this.fragment = fragment;
        this.name = name;
        this.pwd = pwd;
        this.server = server;
        this.outbound = outbound;
    }
    
    @Override
    public final void onClick(final View view) {
        // The values are fixed at construction, so every click sends those same four strings.
        MoudleWebFragmentNew.access$14100(this.fragment, this.name, this.pwd, this.server, this.outbound);
        // Dismissal follows the helper call, so optionDialog must be non-null by the time a click
        // arrives.
        this.fragment.optionDialog.dismiss();
    }
}
