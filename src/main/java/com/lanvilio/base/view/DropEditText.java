package com.lanvilio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

/**
 * Text field with a drop-down list: a tap opens the list under the field, and the chosen row is
 * kept as the selected item and handed to the DropEditListener.
 */
public class DropEditText extends EditText {

    public interface DropEditListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        void onTextChange(CharSequence s, int start, int before, int count);

        void onWindowShow();
    }

    private ListAdapter mAdapter;
    private DropEditListener mListener;
    /**
     * The first row of the adapter until the user picks one; null for no adapter or an empty one.
     */
    private Object mSelectItem;
    private ListPopupWindow mPopup;

    public DropEditText(Context context) {
        super(context);
        init();
    }

    public DropEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The listener is looked up on each change, so changes made before setDropEditListener are
        // not reported.
        addTextChangedListener(new TextChange() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    mListener.onTextChange(s, start, before, count);
                }
            }
        });
        // While the field is focusable in touch mode, the first tap only focuses it; after
        // setEditable(false) every tap opens the list.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // A new adapter resets the selection to its first row, even if a row was picked before.
        mSelectItem = adapter != null && adapter.getCount() > 0 ? adapter.getItem(0) : null;
    }

    public void setEditable(boolean editable) {
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
    }

    public void setDropEditListener(DropEditListener listener) {
        mListener = listener;
    }

    /**
     * The row chosen last, or the first row until one is chosen.
     */
    public Object getSelectItem() {
        return mSelectItem;
    }

    private void showDropDown() {
        // With no rows, no list opens and onWindowShow is not called.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // The popup is built once and reused. Its adapter is set on each show, so a later
        // setAdapter takes effect.
        if (mPopup == null) {
            mPopup = new ListPopupWindow(getContext());
            mPopup.setAnchorView(this);
            // Modal, so a tap outside closes the list and does not reach the views below.
            mPopup.setModal(true);
            mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mSelectItem = parent.getAdapter().getItem(position);
                    mPopup.dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(parent, view, position, id);
                    }
                }
            });
        }
        mPopup.setAdapter(mAdapter);
        mPopup.show();
        if (mListener != null) {
            mListener.onWindowShow();
        }
    }
}
