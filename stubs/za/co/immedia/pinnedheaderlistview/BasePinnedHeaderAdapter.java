// Stand-in for za.co.immedia.pinnedheaderlistview.BasePinnedHeaderAdapter (not served): a list
// adapter over sections, each a header H followed by its items I. The list shows each section's
// header row before its items; PinnedHeaderListView keeps the current section's header at the top.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePinnedHeaderAdapter<H, I> extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    protected List<H> mHeaders = new ArrayList<>();
    protected List<List<I>> mItems = new ArrayList<>();

    public void setData(List<H> headers, List<List<I>> items) {
        mHeaders = headers == null ? new ArrayList<H>() : headers;
        mItems = items == null ? new ArrayList<List<I>>() : items;
        notifyDataSetChanged();
    }

    public int getCountForSection(int section) {
        return section < mItems.size() && mItems.get(section) != null ? mItems.get(section).size() : 0;
    }

    public I getItem(int section, int position) {
        return mItems.get(section).get(position);
    }

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /** The section that a list position falls in. */
    public int getSectionForPosition(int position) {
        return locate(position)[0];
    }

    /** The position within its section of a list position; -1 for the section's header row. */
    public int getPositionInSection(int position) {
        return locate(position)[1];
    }

    /** {section, position within it (-1 for the header row)} of a list position. */
    private int[] locate(int position) {
        int start = 0;
        for (int section = 0; section < mHeaders.size(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (position < end) {
                return new int[]{section, position - start - 1};
            }
            start = end;
        }
        return new int[]{mHeaders.size() - 1, -1};
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSection(position) < 0;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < mHeaders.size(); section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? mHeaders.get(at[0]) : getItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                : getItemView(at[0], at[1], convertView, parent);
    }
}
