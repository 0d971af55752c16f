/*
 * Shows a list popup by adding its view, plus a dimmed full-screen backdrop, straight into the
 * activity's content frame, rather than drawing it as a dialog window. show adds the fragment with
 * a back-stack entry, and the fragment then calls initView. initView loads the MenuItem list from
 * the arguments, builds the adapter, sizes the popup and places it above the anchor view. A tap on
 * an item or on the backdrop calls dismiss, which pops and removes the fragment, and onDestroyView
 * takes both views out of the content frame. Callers can change an item's selected state by tag,
 * and the adapter then draws that item's selected text and icon.
 */
package com.lanvilio.callscreen.sheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvilio.base.SimpleAdapter;
import com.lanvilio.base.YlCompatFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.ViewHolder;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;

import java.util.ArrayList;

public class PopMenuSheet extends YlCompatFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "MoreMenuDialogFragment";
    /**
     * The popup is never taller than this many rows plus padding. A longer list keeps that height
     * and its extra rows stay inside the ListView.
     */
    protected final int MAX_SHOW_COUNT = 5;
    protected static final String KEY_ITEM_SOURCE = "KEY_ITEM_SOURCE";
    protected View mView;
    protected ListView mListView;
    protected int mArrowRightMargin = 0;
    protected View mAnchorView;
    protected View mBg;
    protected Context mContext;
    protected int mWidth;
    protected int mHeight;
    protected PopmenuListAdapter mAdapter;
    protected ArrayList<MenuItem> mItemList;
    protected OnSubMenuClickListener mOnSubMenuClick;
    protected OnMoreMenuDialogDismissListener mOnMoreMenuDialogDismiss;
    protected ViewGroup mGroup;
    /**
     * mShow is true from initView until onDestroyView. mCreating is true from the commit in show
     * until initView runs, which blocks a second add in between.
     */
    protected boolean mShow = false;
    protected boolean mCreating = false;


    public static PopMenuSheet newInstance(ArrayList<MenuItem> menuItems) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_ITEM_SOURCE, menuItems);
        PopMenuSheet moreMenuDialogFragment = new PopMenuSheet();
        moreMenuDialogFragment.setArguments(args);
        return moreMenuDialogFragment;
    }

    /**
     * If the sheet is already added, this only moves it back over its anchor. The anchor set here
     * must be non-null, because setLocation reads it.
     */
    public synchronized void show(FragmentManager manager, View anchorView) {
        if (isAdded()) {
            setLocation();
            return;
        }
        if (mCreating) {
            return;
        }

        this.mAnchorView = anchorView;

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, TAG);
        ft.addToBackStack(null);

        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        ft.commitAllowingStateLoss();
        mCreating = true;
    }

    /**
     * popBackStack undoes the entry that show added, and the explicit remove makes sure the
     * fragment goes. The dismiss listener fires even when the sheet was never added.
     */
    public void dismiss() {
        if (isAdded()) {
            try {
                if (getActivity() == null) {
                    YLog.i(TAG, "dismiss when activity is null !");
                    return;
                }
                if (getFragmentManager() == null) {
                    YLog.i(TAG, "dismiss when FragmentManager is null !");
                    return;
                }
                getFragmentManager().popBackStack();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(this);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (mOnMoreMenuDialogDismiss != null) {
            mOnMoreMenuDialogDismiss.onMoreMenuDialogDismiss(this);
        }
    }

    @Override
    public void println(String log) {
        TalkManager.getInstance().print(2, TAG, log);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.tk_pop_menu;
    }

    @Override
    public void initView(View view) {
        mShow = true;
        mCreating = false;
        // Hides any open soft keyboard so that it does not cover the popup.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View childActivity = getActivity().getCurrentFocus();
            if (childActivity != null) {
                imm.hideSoftInputFromWindow(childActivity.getWindowToken(), 0);
            }
        }

        mView = view;
        mContext = view.getContext();
        // Keeps a list that is already set and reads the arguments only when none is present.
        if (mItemList == null) {
            mItemList = getArguments().getParcelableArrayList(KEY_ITEM_SOURCE);
        }

        int subItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tk_menu_subitem_height);
        int topMarginHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tk_sub_menu_top_padding);
        int bottomMarginHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tk_sub_menu_bottom_padding);
        mArrowRightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.tk_pop_arrow_right_margin);

        // The width is 47 percent of the screen width. For example, a 1080-pixel screen gives
        // round(507.6), which is 508.
        mWidth = (int) Math.round((DisplayUtils.getScreenSize(mContext).x * 0.47));
        mListView = (ListView) view.findViewById(R.id.submenu);
        mAdapter = createAdapter();

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
        if (mAdapter.getCount() < MAX_SHOW_COUNT) {
            int totalHeight = subItemHeight * mAdapter.getCount() + bottomMarginHeight + topMarginHeight;
            setSize(mWidth, totalHeight);
        } else {
            int totalHeight = subItemHeight * MAX_SHOW_COUNT + bottomMarginHeight + topMarginHeight;
            setSize(mWidth, totalHeight);
        }

        // The backdrop is black at alpha 136 over the whole content area, and tapping it dismisses
        // the menu through onClick.
        mBg = new View(getActivity());
        mBg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBg.setBackgroundColor(Color.argb(136, 0, 0, 0));
        mBg.setOnClickListener(this);
        // The backdrop is added before the menu view, so the menu draws on top of it.
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mGroup.addView(mBg);
        mGroup.addView(mView);
        setLocation();
    }

    /**
     * Puts the popup's bottom edge at the anchor's top and lines up a point mArrowRightMargin in
     * from its right edge with the anchor's centre. For example, with an anchor x of 900, anchor
     * width 100, mWidth 500 and margin 40, the result is 900 - 500 + 40 + 50 = 490.
     */
    protected void setLocation() {
        int anchorWidth = mAnchorView.getWidth();
        int[] location = new int[2];
        mAnchorView.getLocationInWindow(location);
        int translationX = location[0] - mWidth + mArrowRightMargin + anchorWidth / 2;
        int translationY = location[1] - mHeight;
        mView.setTranslationX(translationX);
        mView.setTranslationY(translationY);
    }

    /**
     * Stores the size so that setLocation can use mHeight, then applies it to the view's existing
     * layout params or to new ones.
     */
    protected void setSize(int width, int Height) {
        mHeight = Height;
        mWidth = width;

        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, Height);
        } else {
            params.width = width;
            params.height = Height;

        }
        mView.setLayoutParams(params);
    }


    @Override
    public void onDestroyView() {
        mShow = false;

        // Removes only what initView added. The null checks cover a view destroyed before initView
        // ran.
        if (mGroup != null && mBg != null && mView != null) {
            mGroup.removeView(mBg);
            mGroup.removeView(mView);
        }

        super.onDestroyView();
    }

    public boolean isShowing() {
        return mShow;
    }

    public PopmenuListAdapter getAdapter() {

        return mAdapter;
    }

    /**
     * Returns the first item whose tag matches, or null when no item matches.
     */
    public MenuItem getItem(int tag) {
        for (MenuItem item : mItemList) {
            if (item.tag == tag) {
                return item;
            }

        }
        return null;
    }

    public void updateItem(MenuItem menuItem) {
        // indexOf matches by MenuItem's own equals, and the stored item is then updated in place
        // from the argument.
        int index = mItemList.indexOf(menuItem);
        MenuItem menuItem1 = mItemList.get(index);
        menuItem1.update(menuItem);
        mAdapter.notifyDataSetChanged();
    }

    public void selectItem(int tag) {
        getItem(tag).select = true;
        mAdapter.notifyDataSetChanged();
    }

    public void unSelectItem(int tag) {
        getItem(tag).select = false;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Flips the flag that getView reads to choose between the selected and normal text and icon.
     */
    public void toggleItemSelect(int tag) {
        getItem(tag).select = !getItem(tag).select;
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Draws each row from the item's select flag, choosing the selected text and left icon or the
     * normal ones.
     */
    public static class PopmenuListAdapter extends SimpleAdapter<MenuItem> {

        public PopmenuListAdapter(Context context) {
            super(context, R.layout.tk_more_subitem, new ArrayList<MenuItem>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.tk_more_subitem, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.menu_text);
            MenuItem item = getItem(position);
            if (item.select) {
                textView.setText(item.selectedText);
                textView.setCompoundDrawablesWithIntrinsicBounds(item.selectedIconRes, 0, 0, 0);

            } else {
                textView.setText(item.normalText);
                textView.setCompoundDrawablesWithIntrinsicBounds(item.normalIconRes, 0, 0, 0);

            }

            return convertView;

        }

        /**
         * Left empty because getView is overridden and does all the binding.
         */
        @Override
        public void convert(ViewHolder holder, MenuItem menuItem) {

        }
    }


    /**
     * The sheet dismisses first, then passes the item from the list's own adapter to the listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (mOnSubMenuClick != null) {
            MenuItem item = (MenuItem) parent.getAdapter().getItem(position);
            mOnSubMenuClick.onSubMenuClick(item);
        }
    }

    private PopmenuListAdapter createAdapter() {
        PopmenuListAdapter adapter = new PopmenuListAdapter(mContext);
        adapter.setData(mItemList);
        return adapter;
    }


    public void setOnSubMenuClickLsnr(OnSubMenuClickListener l) {
        mOnSubMenuClick = l;
    }

    public void setOnMoreMenuDialogDismiss(OnMoreMenuDialogDismissListener l) {
        mOnMoreMenuDialogDismiss = l;
    }

    public interface OnSubMenuClickListener {
        void onSubMenuClick(MenuItem item);
    }

    public interface OnMoreMenuDialogDismissListener {
        void onMoreMenuDialogDismiss(PopMenuSheet dialog);
    }

    /**
     * Only the backdrop registers this listener, so any click here means a tap outside the menu.
     */
    @Override
    public void onClick(View v) {
        dismiss();

    }
}
