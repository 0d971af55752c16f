/*
 * Maps a tap in the fragment's popup list to an action. The tap runs either the handler for the
 * optional header entry or the handler for the chosen menu item, and then the popup closes.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;
import android.widget.AdapterView;

final class MoudleWebFragmentNew$15 implements AdapterView.OnItemClickListener
{
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$15(final MoudleWebFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // With a header entry, position 0 is that entry and the menu items start at 1
        if (this.fragment.hasHeaderItem) {
            if (position == 0) {
                MoudleWebFragmentNew.access$13800(this.fragment);
            }
            else {
                // Example: with a header, position 3 reads menuItems index 2. menuItems must
                // therefore hold at least position entries, or get throws.
                final MoudleWebFragmentNew.MenuItem2 menuItem = this.fragment.menuItems.get(position - 1);
                MoudleWebFragmentNew.access$14200(this.fragment, menuItem);
            }
        }
        else {
            // Without a header, list positions match menuItems indexes one to one.
            final MoudleWebFragmentNew.MenuItem2 menuItem = this.fragment.menuItems.get(position);
            MoudleWebFragmentNew.access$14200(this.fragment, menuItem);
        }
        // The popup closes after every tap, whichever branch ran.
        this.fragment.menuPopup.dismiss();
    }
}
