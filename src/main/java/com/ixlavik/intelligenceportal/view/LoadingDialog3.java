package com.ixlavik.intelligenceportal.view;

import android.content.Context;

/** The waiting dialog shown while a card is being read. */
public class LoadingDialog3 extends ReadCardLoadingDialog {
    public LoadingDialog3(Context context) {
        super(context);
    }
}
