/*
 * Forwards the three standard view constructors to RecyclerView and adds nothing else, so it can
 * be declared in layout XML like a plain RecyclerView.
 */
package com.gardetia.smartcity.recycleview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AutoFitRecycleView extends RecyclerView {
    public AutoFitRecycleView(@NonNull Context context) {
        super(context);
    }

    public AutoFitRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
