/*
 * A single-line search field that shows a search icon on the left and, only while it has focus and
 * holds text, a clear icon on the right. A tap released over the right drawable area empties the
 * text. The keyboard's search key hands the current text to an OnSearchAction listener. Text and
 * focus callbacks share the hasFocus flag to decide whether the clear icon is drawn. A horizontal
 * shake animation can be attached to signal bad input.
 */
package com.lanvilio.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanvilio.base.R;

public class SearchView extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private static final String TAG = "SearchView";

    /**
     * 搜索框的两个按钮
     */
    private Drawable clearDrawable;
    private Drawable searchDrawable;
    /**
     * 搜索框是否得到了焦点
     */
    private boolean hasFocus;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化，设置事件监听等
     */
    public void init() {
        //软键盘的右下角显示成搜索按钮
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        //获取EditText的DrawableRight 假如没有给EditText设置DrawableRight 就使用自己定义的图片
        clearDrawable = getCompoundDrawables()[2];
        // Index 2 of getCompoundDrawables is the right slot; the icon is captured here before
        // setClearIconVisible(false) empties that slot, so the field is the only place it is kept
        // while hidden.
        if (clearDrawable == null) {
            clearDrawable=getResources().getDrawable(R.drawable.bs_icon_clear_selector);
        }
        //获取EditText的DrawableLeft 假如没有给EditText设置DrawableLeft 就使用自己定义的图片
        searchDrawable = getCompoundDrawables()[0];
        if (searchDrawable == null) {
            searchDrawable=getResources().getDrawable(R.drawable.bs_icon_search);
            // Only a default left icon has to be installed; the top, right and bottom slots are
            // passed back unchanged, and the intrinsic-bounds variant gives the new drawable its
            // natural size.
            setCompoundDrawablesWithIntrinsicBounds(searchDrawable, getCompoundDrawables()[1],
                    getCompoundDrawables()[2], getCompoundDrawables()[3]);
        }

        // 默认设置清除图标为不可见
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
        //键盘上的搜索键可用
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setSingleLine(true);
        setOnEditorActionListener(this);
    }

    /**
     * 当手指抬起的位置在clean的图标的区域功能会自动清空
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clearDrawable != null) {
                // The band between the right edge of the text area and the right padding is where
                // the right drawable sits; e.g. width 500, padding 10 and total right padding 60
                // make any release with x between 440 and 490 clear the text.
                if (event.getX() > getWidth() - getTotalPaddingRight() &&
                        (event.getX() < ((getWidth() - getPaddingRight())))) {
                    setText("");
                }
            }
        }
        // The event always reaches the normal EditText handling, so cursor placement and focus
        // still work after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Only the right slot changes; the left, top and bottom drawables are read back and
        // reapplied as they are.
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], getCompoundDrawables()[1],
                right, getCompoundDrawables()[3]);
    }

    /**
     * 当搜索框焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean isFocus) {
        // Kept so onTextChanged can tell focus state; text set while unfocused never brings up the
        // clear icon.
        this.hasFocus = isFocus;
        if (isFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 当输入内容变化时判断是否显示清除图标
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }


    /**
     * 设置晃动动画
     */
    public void setShakeAnimation() {
        this.setAnimation(shakeAnimation(5));
    }


    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     * @return 水平晃动的平移动画
     */
    public Animation shakeAnimation(int counts) {
        // Moves between 0 and 10 pixels on x; CycleInterpolator repeats a sine curve counts times
        // in the 1000 ms duration, so the default of 5 gives five swings either side of the start
        // within one second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the key only when a listener received the text; otherwise false
        // leaves the default editor-action handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (mOnSearchAction != null) {
                mOnSearchAction.onSearch(getText().toString());
                return true;
            }
        }
        return false;
    }

    private OnSearchAction mOnSearchAction;

    public OnSearchAction getOnSearchAction() {
        return mOnSearchAction;
    }

    public void setOnSearchAction(OnSearchAction mOnSearchAction) {
        this.mOnSearchAction = mOnSearchAction;
    }

    public interface OnSearchAction {

        void onSearch(String keyword);
    }
}
