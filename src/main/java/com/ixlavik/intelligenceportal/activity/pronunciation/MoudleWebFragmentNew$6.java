/*
 * Bridge passed to JsWebViewManager. It declares no methods of its own and only keeps a reference
 * to the fragment.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import com.ixlavik.intelligenceportal.utils.JsWebViewManager;

final class MoudleWebFragmentNew$6 implements JsWebViewManager.Bridge {
    final MoudleWebFragmentNew this$0;

    MoudleWebFragmentNew$6(MoudleWebFragmentNew moudleWebFragmentNew) {
        this.this$0 = moudleWebFragmentNew;
    }
}
