package com.lanvilio.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvilio.base.util.DisplayUtils;

/**
 * Puts the fragment's layout under a spacer as tall as the status bar, in a vertical
 * LinearLayout, so subclasses can insert bars after the first child.
 */
public abstract class StatusBarFragment<D> extends YlCompatFragment<D> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        // If super builds no view, no spacer is added either.
        if (content == null) {
            return null;
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        View statusBar = new View(inflater.getContext());
        root.addView(statusBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getActivity() != null ? DisplayUtils.getStatusBarHeight(getActivity()) : 0));
        // Height 0 with weight 1 gives the content all the space below the spacer. A bar inserted
        // at index 1 pushes the content down.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}
