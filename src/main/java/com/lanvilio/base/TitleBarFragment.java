/*
 * Adds a title bar to the fragment's view and lets subclasses set up its left, center, right and
 * close slots by passing one of the LOC_* constants. In onCreateView the bar is inflated, given
 * the theme's actionBarSize height, inserted as the second child of the superclass's root
 * ViewGroup, and then its views are stored in fields by initTitleView. Those fields stay null
 * until then, so the setters must run after onCreateView, and most of them do nothing while a
 * field is null. The left and right slots react to D-pad key-ups: center clicks the slot, and left
 * or right moves focus between the two slots. The close button starts hidden, and its default
 * listener finishes the host activity.
 */
package com.lanvilio.base;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class TitleBarFragment<D> extends StatusBarFragment<D> implements
        View.OnFocusChangeListener {
    /**
     * Slot selectors for the setter methods below; each setter handles only the slots listed in
     * its own switch and ignores any other value.
     */
    public final static int LOC_TOTAL = 0;
    public final static int LOC_LEFT = 1;
    public final static int LOC_RIGHT = 2;
    public final static int LOC_CENTER = 3;
    public final static int LOC_CLOSE = 4;

    /**
     * Hidden in initTitleView; once shown, a click finishes the activity unless
     * setTitleBarOnClickListener(LOC_CLOSE, ...) replaces the listener.
     */
    private TextView mBtnClose;// 放返回按钮
    private TextView mTextViewTitle;
    private RelativeLayout mLayoutLeft;
    private RelativeLayout mLayoutCenter;
    private RelativeLayout mLayoutRight;
    private TextView mTextViewRight;
    private TextView mTextViewLeft;
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass view must be a ViewGroup, because the title bar is inserted into it at
        // index 1 and so needs at least one existing child.
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            View titleView = View.inflate(view.getContext(), R.layout.bs_layout_title_bar, null);
            TypedValue typedValue = new TypedValue();
            // Resolves the theme's actionBarSize, following references, and getDimension turns it
            // into pixels: 56dp at density 2.0 gives 112 px.
            getContext().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
            int titleHeight = (int) typedValue.getDimension(getResources().getDisplayMetrics());
            // The bar fills the width and uses LinearLayout params with the resolved height,
            // placing it right after the first existing child.
            view.addView(titleView, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));
            // All title-bar fields are assigned only here, so any setter called before this point
            // sees null views.
            initTitleView(titleView);
        }
        return view;
    }

    /**
     * 初始化TitleView
     *
     * @param view
     */
    private void initTitleView(View view) {
        // Looks up each slot in the inflated bar; a missing id would leave that field null and
        // cause an exception when it is used below.
        mTextViewTitle = (TextView) view.findViewById(R.id.title);
        mLayoutCenter = (RelativeLayout) view.findViewById(R.id.title_rl_center);

        // 关闭按钮
        mBtnClose = (TextView) view.findViewById(R.id.btn_close);
        // Starts hidden; setTitleBarVisibility(LOC_CLOSE, View.VISIBLE) makes it appear.
        mBtnClose.setVisibility(View.GONE);
        mBtnClose.setOnClickListener(defaultClickListener);// 设置默认返回按钮点击事件

        mLayoutLeft = (RelativeLayout) view.findViewById(R.id.title_rl_left);
        mLayoutLeft.setOnFocusChangeListener(this);
        // The left slot is focusable from the start and takes focus at the end of its setup, so
        // D-pad navigation begins on it.
        mLayoutLeft.setFocusable(true);
        // D-pad handling acts only on ACTION_UP. Every key-up except Back is consumed, so a center
        // press clicks exactly once here. Key-down events return false and pass through.
        mLayoutLeft.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            mLayoutLeft.performClick();
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // requestFocus has no effect while the right slot is still
                            // non-focusable, so focus stays on the left slot until a right click
                            // listener is set.
                            mLayoutRight.requestFocus();
                            break;
                    }
                    return keyCode != KeyEvent.KEYCODE_BACK;
                }
                return false;
            }
        });
        // Gives initial D-pad focus to the left slot.
        mLayoutLeft.requestFocus();

        mTextViewLeft = (TextView) view.findViewById(R.id.left_tv);
        mImageViewLeft = (ImageView) view.findViewById(R.id.left_btn);

        mLayoutRight = (RelativeLayout) view.findViewById(R.id.title_rl_right);
        mLayoutRight.setOnFocusChangeListener(this);
        // The right slot cannot take focus until setTitleBarOnClickListener(LOC_RIGHT, ...) makes
        // it focusable.
        mLayoutRight.setFocusable(false);
        // Mirrors the left handler: center clicks this slot, left sends focus back to the left
        // slot, and every key-up except Back is consumed.
        mLayoutRight.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            mLayoutRight.performClick();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            mLayoutLeft.requestFocus();
                            break;
                    }
                    return keyCode != KeyEvent.KEYCODE_BACK;
                }
                return false;
            }
        });
        mTextViewRight = (TextView) view.findViewById(R.id.right_tv);
        mImageViewRight = (ImageView) view.findViewById(R.id.right_btn);
    }

    /**
     * Does nothing until initTitleView has bound the title view.
     */
    public void setTitle(CharSequence title) {
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(title);
        }
    }

    public void setTitle(int titleId) {
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(titleId);
        }
    }

    /**
     * LEFT and RIGHT also make their layout focusable so the D-pad can reach it, and these two
     * cases use the fields without a null check, so call this after onCreateView. CENTER attaches
     * to the title text, and CLOSE replaces the default finishing listener.
     */
    public void setTitleBarOnClickListener(int location, View.OnClickListener onClickListener) {
        View titleView = null;
        switch (location) {
            case LOC_LEFT:
                titleView = mLayoutLeft;
                mLayoutLeft.setFocusable(true);
                break;
            case LOC_CENTER:
                titleView = mTextViewTitle;

                break;
            case LOC_RIGHT:
                titleView = mLayoutRight;
                mLayoutRight.setFocusable(true);
                break;
            case LOC_CLOSE:
                titleView = mBtnClose;
                break;
        }
        // titleView stays null for any location not in the switch, for example LOC_TOTAL, so the
        // call then does nothing.
        if (titleView != null) {
            titleView.setOnClickListener(onClickListener);
        }
    }

    public void setTitleBarText(int location, @StringRes int textId) {
        // Resolves the string resource first and passes the text to the CharSequence overload.
        setTitleBarText(location, getString(textId));
    }

    public void setTitleBarText(int location, CharSequence text) {
        switch (location) {
            case LOC_LEFT:
                if (mTextViewLeft != null) {
                    mTextViewLeft.setText(text);
                }
                break;
            case LOC_CENTER:
                // CENTER goes through setTitle, which has its own null check.
                setTitle(text);
                break;
            case LOC_RIGHT:
                if (mTextViewRight != null) {
                    mTextViewRight.setText(text);
                }
                break;
            case LOC_CLOSE:
                if (mBtnClose != null) {
                    mBtnClose.setText(text);
                }
                break;
        }
    }

    /**
     * Replaces all children of the left, center or right layout with the given view, sized to fill
     * it; LOC_CLOSE is not handled here.
     */
    public void setTitleBarView(int location, @NonNull View view) {
        // A single MATCH_PARENT by MATCH_PARENT params object, used by whichever branch runs.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        switch (location) {
            case LOC_LEFT:
                if (mLayoutLeft != null) {
                    mLayoutLeft.removeAllViews();
                    mLayoutLeft.addView(view, layoutParams);

                }
                break;
            case LOC_CENTER:
                if (mLayoutCenter != null) {
                    mLayoutCenter.removeAllViews();
                    mLayoutCenter.addView(view, layoutParams);
                }
                break;
            case LOC_RIGHT:
                if (mLayoutRight != null) {
                    mLayoutRight.removeAllViews();
                    mLayoutRight.addView(view, layoutParams);
                }
                break;
        }
    }

    public void setTitleBarVisibility(int location, int visibility) {
        View titleView = null;
        switch (location) {
            case LOC_LEFT:
                titleView = mLayoutLeft;
                break;
            case LOC_CENTER:
                // CENTER here is the title text, not mLayoutCenter, so hiding it leaves any custom
                // center view from setTitleBarView visible.
                titleView = mTextViewTitle;
                break;
            case LOC_RIGHT:
                titleView = mLayoutRight;
                break;
            case LOC_CLOSE:
                titleView = mBtnClose;
                break;
        }
        // Skips the call when the view already has the requested visibility.
        if (titleView != null && visibility != titleView.getVisibility()) {
            titleView.setVisibility(visibility);
        }
    }

    /**
     * CENTER again targets the title text, and LEFT and RIGHT target the whole slot layouts.
     */
    public void setTitleBarEnabled(int location, boolean isEnabled) {
        View titleView = null;
        switch (location) {
            case LOC_LEFT:
                titleView = mLayoutLeft;
                break;
            case LOC_CENTER:
                titleView = mTextViewTitle;
                break;
            case LOC_RIGHT:
                titleView = mLayoutRight;
                break;
            case LOC_CLOSE:
                titleView = mBtnClose;
                break;
        }
        if (titleView != null) {
            titleView.setEnabled(isEnabled);
        }
    }

    /**
     * Takes a resolved ARGB color such as 0xFFFFFFFF, not a color resource id; the ColorStateList
     * overload accepts resource ids.
     */
    public void setTitleBarTextColor(int location, int color) {
        switch (location) {
            case LOC_LEFT:
                if (mTextViewLeft != null) {
                    mTextViewLeft.setTextColor(color);
                }
                break;
            case LOC_CENTER:
                if (mTextViewTitle != null) {
                    mTextViewTitle.setTextColor(color);
                }
                break;
            case LOC_RIGHT:
                if (mTextViewRight != null) {
                    mTextViewRight.setTextColor(color);
                }
                break;
            case LOC_CLOSE:
                if (mBtnClose != null) {
                    mBtnClose.setTextColor(color);
                }
                break;
        }
    }

    public void setTitleBarTextColorStateList(int location, @ColorRes int color) {
        // Resolves the color resource to a ColorStateList, so state-dependent colors such as
        // pressed or focused apply, then delegates.
        setTitleBarTextColorStateList(location, getResources().getColorStateList(color));
    }

    public void setTitleBarTextColorStateList(int location, ColorStateList colors) {
        switch (location) {
            case LOC_LEFT:
                if (mTextViewLeft != null) {
                    mTextViewLeft.setTextColor(colors);
                }
                break;
            case LOC_CENTER:
                if (mTextViewTitle != null) {
                    mTextViewTitle.setTextColor(colors);
                }
                break;
            case LOC_RIGHT:
                if (mTextViewRight != null) {
                    mTextViewRight.setTextColor(colors);
                }
                break;
            case LOC_CLOSE:
                if (mBtnClose != null) {
                    mBtnClose.setTextColor(colors);
                }
                break;
        }
    }

    public void setTitleBarDrawable(int location, int drawableId, int backgroundDrawbleId) {
        // An id of 0 or less becomes null, which clears that layer. For example, (LOC_LEFT,
        // R.drawable.x, 0) sets the icon and removes the background.
        setTitleBarDrawable(location, drawableId > 0 ? getResources().getDrawable(drawableId) : null,
                backgroundDrawbleId > 0 ? getResources().getDrawable(backgroundDrawbleId) : null);
    }

    /**
     * Only the left and right image views are handled. The image and the background are set
     * together, so a null argument clears that layer.
     */
    public void setTitleBarDrawable(int location, Drawable drawable, Drawable backgroundDrawble) {
        switch (location) {
            case LOC_LEFT:
                if (mImageViewLeft != null) {
                    mImageViewLeft.setImageDrawable(drawable);
                    mImageViewLeft.setBackgroundDrawable(backgroundDrawble);
                }
                break;
            case LOC_RIGHT:
                if (mImageViewRight != null) {
                    mImageViewRight.setImageDrawable(drawable);
                    mImageViewRight.setBackgroundDrawable(backgroundDrawble);
                }
                break;
        }
    }

    /**
     * Attached only to the close button in initTitleView. The id check keeps it from finishing the
     * activity if it is reused on another view.
     */
    private View.OnClickListener defaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_close) {
                getActivity().finish();
            }
        }
    };

    /**
     * Registered on both slot layouts in initTitleView but does nothing here; subclasses may
     * override it to style the focused slot.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

}
