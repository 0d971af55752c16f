// Stand-in for za.co.immedia.pinnedheaderlistview.PinnedHeaderListView (not served): a ListView of
// sections from a BasePinnedHeaderAdapter that draws the header of the section at the top of the
// list over the rows, pushed up by the next section's header as it arrives.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    private BasePinnedHeaderAdapter<?, ?> sectionAdapter;
    private View pinnedHeader;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionAdapter = adapter instanceof BasePinnedHeaderAdapter ? (BasePinnedHeaderAdapter<?, ?>) adapter : null;
        pinnedHeader = null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sectionAdapter == null || sectionAdapter.getCount() == 0 || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0) {
            return;
        }
        int section = sectionAdapter.getSectionForPosition(first);
        pinnedHeader = sectionAdapter.getSectionHeaderView(section, pinnedHeader, this);
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedHeader.measure(widthSpec, heightSpec);
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());

        // The next section's header row pushes the pinned one up as it reaches the top.
        int offset = 0;
        if (first + 1 < sectionAdapter.getCount() && sectionAdapter.isSectionHeader(first + 1)
                && getChildCount() > 1) {
            int nextTop = getChildAt(1).getTop();
            offset = Math.min(0, nextTop - pinnedHeader.getMeasuredHeight());
        }
        int saved = canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        canvas.clipRect(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
