package com.lanvilio.callscreen.sheet;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvilio.base.YlCompatFragment;

/**
 * Base of the call screen's bottom sheets: a dimmed mask over the activity's content view with
 * the sheet's own view, built by createView, at the bottom. A tap on the mask cancels the sheet.
 * The fragment is added without a container, so the sheet puts its view into the content view
 * itself and takes it out again in onDestroyView.
 */
public abstract class BaseSheet extends YlCompatFragment implements View.OnClickListener {

    public interface ActionSheetListener {
        void onOtherButtonClick(BaseSheet dialog, int index);

        void onDismiss(BaseSheet dialog, boolean cancel);
    }

    private ActionSheetListener mListener;
    private ViewGroup mGroup;
    private View mRoot;
    /**
     * Passed to onDismiss as cancel; show sets it back to true for every new showing.
     */
    private boolean mIsCancel = true;

    public void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    public void show(FragmentManager manager) {
        // Adding a fragment that is already added throws, so a second show while visible is
        // ignored.
        if (isAdded()) {
            return;
        }
        mIsCancel = true;
        FragmentTransaction ft = manager.beginTransaction();
        // Added without a container id, so the framework places no view; onCreateView attaches the
        // sheet itself.
        ft.add(this, getClass().getSimpleName());
        // On the back stack so the back key pops the sheet like a dialog.
        ft.addToBackStack(null);
        // Allows state loss so the sheet can be shown even after the activity saved its state.
        ft.commitAllowingStateLoss();
    }

    public void dismiss() {
        if (!isAdded() || getFragmentManager() == null) {
            return;
        }
        // Pops the entry pushed by show, then removes the fragment in its own transaction.
        getFragmentManager().popBackStack();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    /**
     * Builds the sheet's view inside container and returns it.
     */
    protected abstract View createView(ViewGroup container);

    @Override
    protected int getLayoutResID() {
        return 0;
    }

    @Override
    protected void initView(View rootView) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        View mask = new View(getActivity());
        // Alpha 136 of 255 is black at about 53 %, so the screen beneath stays visible but dimmed.
        mask.setBackgroundColor(Color.argb(136, 0, 0, 0));
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the mask counts as a cancel: mIsCancel stays true.
                dismiss();
            }
        });
        root.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout content = new FrameLayout(getActivity());
        // Clickable so taps on the sheet itself are consumed here and never reach the mask, which
        // would dismiss it.
        content.setClickable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        root.addView(content, lp);
        createView(content);

        mRoot = root;
        // The activity's content view; the whole sheet is laid over it.
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mGroup.addView(root);
        // Returns null because the view already sits in the content view and there is no container
        // for the framework to use.
        return null;
    }

    @Override
    public void onDestroyView() {
        // The framework never placed this view, so it would not remove it; the sheet must take it
        // out itself.
        if (mGroup != null && mRoot != null) {
            mGroup.removeView(mRoot);
        }
        mGroup = null;
        mRoot = null;
        super.onDestroyView();
        // The listener hears of the dismissal only after the view is gone and super.onDestroyView
        // has run.
        if (mListener != null) {
            mListener.onDismiss(this, mIsCancel);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
