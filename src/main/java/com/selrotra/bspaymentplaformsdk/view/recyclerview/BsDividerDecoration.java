package com.selrotra.bspaymentplaformsdk.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A drawable drawn under each item of a vertical list, but the last.
 */
public final class BsDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean visible;

    private BsDividerDecoration(BsDividerBuilder builder) {
        this.divider = ContextCompat.getDrawable(builder.context, builder.drawableRes);
        this.visible = builder.visible;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (visible && divider != null && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!visible || divider == null) return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }

    public static final class BsDividerBuilder {
        private final Context context;
        private int drawableRes;
        private boolean visible = true;

        public BsDividerBuilder(Context context) {
            this.context = context;
        }

        public BsDividerBuilder drawableProvider(int drawableRes) {
            this.drawableRes = drawableRes;
            return this;
        }

        public BsDividerBuilder visibilityProvider(boolean visible) {
            this.visible = visible;
            return this;
        }

        public BsDividerDecoration build() {
            return new BsDividerDecoration(this);
        }
    }
}
