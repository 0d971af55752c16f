package com.lanvilio.base.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * List of the drawer menu; it takes the height of all its rows, so the menu grows with its items.
 */
public class InnerListView extends ListView {

    public interface OnItemClickListener extends AdapterView.OnItemClickListener {
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, since the top two bits
        // carry the mode. AT_MOST with it lets every row be measured, whatever height the parent
        // offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
