/*
 * Contract BasePopupWindow calls during construction: layout id, then view binding.
 */
package com.selrotra.bspaymentplaformsdk.view.popup;

import android.view.View;

/**
 * 这个interface封装了初始化操作
 */

interface PopupLayout {
    int getLayoutId();

    void initViews(View view);
}
