package com.lanvilio.base.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sheet of buttons that rises from the bottom of the activity, over a dimmed mask: an optional
 * message, the other buttons in order (index 0, 1, ...) and a cancel button. It is a fragment
 * without a container; its view is put into the activity's content view while it is added.
 */
public class ActionSheet extends Fragment implements View.OnClickListener {
    /**
     * CANCEL_ID must stay below BUTTON_BASE_ID, so no other button gets the cancel id.
     */
    private static final int CANCEL_ID = 100;
    private static final int BUTTON_BASE_ID = 101;
    /**
     * Milliseconds, shared by the mask fade and the panel slide; there is no exit animation.
     */
    private static final int DURATION = 200;

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private String mCancelButtonTitle;
    private String mMsgText;
    private List<String> mOtherButtonTitles = new ArrayList<String>();
    private boolean mCancelableOnTouchOutside;
    private boolean mAnimationEnable = true;
    private ActionSheetListener mListener;

    /**
     * Starts true so that a new sheet can be shown. show sets it false; dismiss and onDestroyView
     * set it true again.
     */
    private boolean mDismissed = true;
    /**
     * Set true on each show. Only a click on another button sets it false, and onDestroyView
     * reports it.
     */
    private boolean mIsCancel = true;
    private ViewGroup mGroup;
    private View mRoot;

    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * The sheet sits in the activity's content view, above the navigation bar, so this changes
     * nothing.
     */
    public void setNavigationTransparent(boolean transparent) {
    }

    public void show(FragmentManager manager) {
        // A second show while the sheet is up does nothing.
        if (!mDismissed || isAdded()) {
            return;
        }
        mDismissed = false;
        mIsCancel = true;
        FragmentTransaction ft = manager.beginTransaction();
        // Added without a container, so onCreateView puts the view into the activity itself.
        ft.add(this, "ActionSheet");
        // The back-stack entry lets the back key pop the sheet. onDestroyView then reports it as a
        // cancel.
        ft.addToBackStack(null);
        // Commits even after the activity's state is saved, instead of throwing.
        ft.commitAllowingStateLoss();
    }

    public void dismiss() {
        // getFragmentManager is null when the sheet is not added, so dismiss is then a no-op.
        if (mDismissed || getFragmentManager() == null) {
            return;
        }
        mDismissed = true;
        // The pop and the remove are both queued, not run at once, so the view stays until the
        // main loop reaches them.
        getFragmentManager().popBackStack();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        View mask = new View(context);
        // Black at 136 of 255 alpha, about 53 percent.
        mask.setBackgroundColor(Color.argb(136, 0, 0, 0));
        // The mask has its own listener, so the click handler below never sees it. Because it is
        // clickable, taps never reach the views under it, even when they do not dismiss.
        mask.setId(CANCEL_ID);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelableOnTouchOutside) {
                    dismiss();
                }
            }
        });
        root.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        if (mMsgText != null) {
            TextView msg = new TextView(context);
            msg.setText(mMsgText);
            msg.setGravity(Gravity.CENTER);
            // Padding is in pixels, not dp.
            msg.setPadding(0, 24, 0, 24);
            panel.addView(msg);
        }
        for (int i = 0; i < mOtherButtonTitles.size(); i++) {
            Button button = new Button(context);
            // Button i gets the id 101 + i, and onClick turns it back into i. For example, the
            // third button has id 103 and reports index 2.
            button.setId(BUTTON_BASE_ID + i);
            button.setText(mOtherButtonTitles.get(i));
            button.setOnClickListener(this);
            panel.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Without a title there is no cancel button. The sheet then closes only through the back
        // key, the mask (if cancelable), or another button.
        if (mCancelButtonTitle != null) {
            Button cancel = new Button(context);
            cancel.setId(CANCEL_ID);
            cancel.setText(mCancelButtonTitle);
            cancel.setOnClickListener(this);
            panel.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        root.addView(panel, lp);

        mRoot = root;
        // The activity's content view, so the sheet covers the whole layout of the activity.
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mGroup.addView(root);
        if (mAnimationEnable) {
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(DURATION);
            mask.startAnimation(alpha);
            // Y goes from 100 percent of the panel's own height to 0, so the panel rises from just
            // below its final place.
            TranslateAnimation up = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            up.setDuration(DURATION);
            panel.startAnimation(up);
        }
        // The sheet lives in the activity's content view; the fragment keeps no view of its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Both fields are null if onCreateView never ran.
        if (mGroup != null && mRoot != null) {
            mGroup.removeView(mRoot);
        }
        mGroup = null;
        mRoot = null;
        super.onDestroyView();
        // Also reached through the back key, so show works again after that.
        mDismissed = true;
        // Called on every view teardown, including back key and activity destruction. isCancel
        // stays true unless another button was clicked.
        if (mListener != null) {
            mListener.onDismiss(this, mIsCancel);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so that its back-stack pop is queued before any screen that the listener
        // opens (with its own back-stack entry) and takes the sheet's entry, not that one.
        dismiss();
        // dismiss only queues the transaction, so mIsCancel is already false when onDestroyView
        // reports it.
        if (v.getId() != CANCEL_ID) {
            mIsCancel = false;
            if (mListener != null) {
                mListener.onOtherButtonClick(this, v.getId() - BUTTON_BASE_ID);
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private String mCancelButtonTitle;
        private String mMsgText;
        private List<String> mOtherButtonTitles = new ArrayList<String>();
        private boolean mCancelableOnTouchOutside;
        private boolean mAnimationEnable = true;
        private ActionSheetListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelButtonTitle(int resId) {
            // The string is resolved now, with the builder's context.
            mCancelButtonTitle = mContext.getString(resId);
            return this;
        }

        public Builder setMsgText(String text) {
            mMsgText = text;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            // Copied, so later writes to the caller's array do not change the buttons.
            mOtherButtonTitles = new ArrayList<String>(Arrays.asList(titles));
            return this;
        }

        public Builder setOtherButtonTitles(List<String> titles) {
            mOtherButtonTitles = new ArrayList<String>(titles);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setAnimationEnable(boolean enable) {
            mAnimationEnable = enable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet create() {
            ActionSheet sheet = new ActionSheet();
            sheet.mCancelButtonTitle = mCancelButtonTitle;
            sheet.mMsgText = mMsgText;
            sheet.mOtherButtonTitles = mOtherButtonTitles;
            sheet.mCancelableOnTouchOutside = mCancelableOnTouchOutside;
            sheet.mAnimationEnable = mAnimationEnable;
            sheet.mListener = mListener;
            return sheet;
        }
    }
}
