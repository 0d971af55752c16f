/*
 * Binds a RationaleChecker to a fixed context given at construction, which the base class uses to
 * reach the PackageManager.
 */
package com.gardetia.smartcity.utils.permission.rationale;

import android.content.Context;

public final  class ContextRationaleChecker extends RationaleChecker {
    private Context context;

    public ContextRationaleChecker(Context context) {
        this.context = context;
    }

    @Override
    public final  Context getContext() {
        return context;
    }
}
