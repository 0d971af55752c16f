/*
 * Concrete drawer menu filled through chained calls that queue Item objects, including divider
 * rows and a cancel row. The queued list is handed to the adapter in initView, where the render
 * factory and style attributes are set first. Divider rows are inflated from their own layout with
 * nothing bound, and every other row is a centered text button styled from XDrawerMenuAttributes.
 */
package com.lanvilio.base.view.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilio.base.R;

import java.util.ArrayList;
import java.util.List;

public class XDrawerMenu extends AbsDrawerMenu {
    /**
     * Items queued before the view exists; initView hands this list to the adapter.
     */
    private List<Item> mData = new ArrayList<Item>();
    private InnerListView.OnItemClickListener mLisnr;
    private XDrawerMenuAttributes mMenuAttributes;

    public XDrawerMenu setMenuListner(InnerListView.OnItemClickListener lisnr) {
        mLisnr = lisnr;
        return this;
    }

    public synchronized XDrawerMenu addMenu(Item menu) {
        mData.add(menu);
        return this;
    }

    /**
     * A divider item has no text and only its type set.
     */
    public synchronized XDrawerMenu addDeliver() {
        final Item deliver = new Item();
        deliver.type = Item.TYPE_DIVIDER;
        mData.add(deliver);
        return this;
    }

    public synchronized XDrawerMenu addCancelMenu() {
        final Item cancel = new Item();
        // The cancel row carries the tag 10000, which the item click listener receives like any
        // other row.
        final Item item = new Item("取消", 10000);
        item.type = Item.TYPE_CANCEL;
        mData.add(item);
        return this;
    }

    public synchronized XDrawerMenu notifyMenuChange() {
        // mAdapter and mListView are only assigned in initView, so before the fragment is added
        // nothing is refreshed.
        if (isAdded()) {
            mAdapter.notifyDataSetChanged();
            mListView.requestLayout();
        }
        return this;
    }

    @Override
    public void initView(View view) {
        // The attributes and factory are set before super.initView attaches the adapter, so they
        // exist before the list can request any row.
        mMenuAttributes = new XDrawerMenuAttributes(getActivity());
        setRenderFactory(new CommonRenderFactory());
        super.initView(view);


        mListView.setOnItemClickListener(mLisnr);
        mAdapter.setData(mData);
        mListView.requestLayout();

    }

    /**
     * Menu entry; a color of 0 means the row keeps the text color from the attributes.
     */
    public static class Item implements IData {
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_DIVIDER = 1;
        public static final int TYPE_CANCEL = 2;
        public String text;
        public int tag;
        public int type = TYPE_ITEM;
        public int color;

        public Item() {
        }

        public Item(String text, int tag) {
            this.text = text;
            this.tag = tag;
        }

        @Override
        public int getType() {
            return type;
        }
    }

    /**
     * Only dividers get their own render; cancel rows and unknown types are drawn as normal text
     * rows.
     */
    public class CommonRenderFactory implements IRenderFactory {
        public IRender create(IData data) {
            final int type = data.getType();
            switch (type) {
                case Item.TYPE_ITEM:
                    return new DataRender();
                case Item.TYPE_DIVIDER:
                    return new DeliverRender();
                case Item.TYPE_CANCEL:
                    return new DataRender();
                default:
                    return new DataRender();
            }
        }
    }

    public class DeliverRender implements IRender {

        @Override
        public View create(Context context, ViewGroup parent) {
            final View view = LayoutInflater.from(context).inflate(R.layout.bs_drawer_menu_deliver, parent, false);
            return view;
        }

        @Override
        public void setData(MenuAdapter adapter, int position) {

        }
    }

    public class DataRender implements IRender {
        /**
         * Each render belongs to a single row view through the tag, so this field always points at
         * that row's own TextView.
         */
        private TextView button;

        @Override
        public View create(Context context, ViewGroup parent) {
            final View view = LayoutInflater.from(context).inflate(R.layout.bs_drawer_menu_item, parent, false);
            button = (TextView) view.findViewById(R.id.button);
            button.setBackground(mMenuAttributes.itemBackground);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(mMenuAttributes.textColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMenuAttributes.textSize);
            return view;
        }

        @Override
        public void setData(MenuAdapter adapter, int position) {
            final Item msg = (Item) adapter.getItem(position);
            button.setText(msg.text);
            // Only a nonzero color overrides the text color set in create().
            if (msg.color != 0) {
                button.setTextColor(msg.color);
            }
        }
    }
}
