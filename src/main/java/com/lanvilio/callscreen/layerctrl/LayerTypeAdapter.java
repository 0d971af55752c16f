/*
 * Adapter for the layout-choice list that tracks a single highlighted row by index. setData
 * records which row arrives already selected. getView renders selected rows with their icon and
 * content enabled and all other rows disabled. select moves the selected flag from the tracked row
 * to a new one and refreshes the list.
 */
package com.lanvilio.callscreen.layerctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilio.base.CommonAdapter;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;

import java.util.List;

public class LayerTypeAdapter extends CommonAdapter<LayerType> {

    /**
     * Index of the row currently marked selected, or -1 when none is known.
     */
    private int mLastSelectPosition = -1;

    public LayerTypeAdapter(Context context) {
        super(context);
    }

    /**
     * Records the index of the first row already marked selected. If no row is selected, the
     * index is reset to -1.
     */
    @Override
    public void setData(List<LayerType> dataList) {
        mLastSelectPosition = -1;
        for (int i = 0; i < dataList.size(); i++) {
            LayerType layerType = dataList.get(i);
            if (layerType != null && layerType.selected) {
                mLastSelectPosition = i;
                break;
            }
        }
        super.setData(dataList);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // The row is inflated once and its child views are cached in a Holder on the view's
            // tag, so recycled rows skip the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tk_layctrl_item, parent, false);
            holder = new Holder();
            holder.arrow = (ImageView) convertView.findViewById(R.id.layctrl_item_arrow);
            holder.icon = (ImageView) convertView.findViewById(R.id.layctrl_item_icon);
            holder.text = (TextView) convertView.findViewById(R.id.layctrl_item_text);
            holder.content = (ViewGroup) convertView.findViewById(R.id.layctrl_item_content);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        LayerType data = getItem(position);
        if (data != null) {
            holder.arrow.setVisibility(data.arrowEnable ? View.VISIBLE : View.GONE);
            holder.text.setText(data.textRes);
            holder.icon.setBackgroundResource(data.iconDrawableRes);
            // Selection is shown only through the enabled state of the icon and content views; no
            // separate marker view is used.
            if (data.selected) {
                holder.icon.setEnabled(true);
                holder.content.setEnabled(true);
            } else {
                holder.icon.setEnabled(false);
                holder.content.setEnabled(false);
            }
        } else {
            YLog.e(LayerControllMainFragment.TAG, "getItem is null !");
        }

        return convertView;
    }

    /**
     * For example, with the tracked index at 0, select(2) marks item 2 selected, clears item 0 and
     * refreshes the list. Calling select(2) again finds the index unchanged and does nothing.
     */
    public void select(int position) {
        int lastPosition = mLastSelectPosition;
        mLastSelectPosition = position;
        if (mLastSelectPosition != lastPosition) {
            LayerType data = getItem(position);
            data.selected = true;
            if (lastPosition != -1) {
                getItem(lastPosition).selected = false;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Selects only the first row whose tag matches. A null tag or a tag with no match leaves the
     * selection unchanged.
     */
    public void selectByLayerTag(String tag) {
        for (int i = 0; i < getCount(); i++) {
            LayerType data = getItem(i);
            if (tag != null && tag.equals(data.tag)) {
                select(i);
                return;
            }
        }
    }

    class Holder {
        ViewGroup content;
        ImageView arrow;
        ImageView icon;
        TextView text;

        private Holder() {
        }
    }
}
