/*
 * Item-click handler for the menu popup list. It maps the clicked row either to the header action
 * access$13200 or to an entry of menuItems, which it passes to access$13700, then closes
 * menuPopWindow.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.view.View;
import android.widget.AdapterView;

final class MoudleWebActivity_bak$15 implements AdapterView.OnItemClickListener {
    final MoudleWebActivity_bak activity;
    MoudleWebActivity_bak$15(MoudleWebActivity_bak activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MoudleWebActivity_bak.MenuItem2 item;
        // When hasHeaderItem is true, row 0 is the header, so entries shift down by one: position
        // 3 reads menuItems.get(2). Without a header, position 3 reads menuItems.get(3).
        if (activity.hasHeaderItem) {
            if (position == 0) {
                MoudleWebActivity_bak.access$13200(activity);
            } else {
                MoudleWebActivity_bak.access$13700(activity, activity.menuItems.get(position - 1));
            }
        } else {
            item = activity.menuItems.get(position);
            MoudleWebActivity_bak.access$13700(activity, item);
        }
        // The popup is dismissed after every row, whether header or entry.
        activity.menuPopWindow.dismiss();
    }
}
