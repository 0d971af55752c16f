/*
 * Bottom sheet dialog built as a fragment that places its own layout and a dim full-screen layer
 * directly into the activity's content frame. show commits the fragment to the back stack, and
 * onDestroyView detaches the views again. initView receives the layout, hides the keyboard, wires
 * clicks, applies the message stored earlier by setMessage, and attaches both views. Taps on the
 * dim layer call dismiss, which pops and removes the fragment and notifies the listener. The
 * buttons go to OnDialogListener, whose cancel default also dismisses.
 */
package com.lanvilio.base.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvilio.base.R;
import com.lanvilio.base.YlCompatFragment;

/**
 * 底部弹出窗口
 */
public class YDialogSheet extends YlCompatFragment implements View.OnClickListener {

    private static final String TAG = "YDialogSheet";
    private TextView mMessage;
    private TextView mBtnCancel;
    private TextView mBtnOk;
    private String mPreMsgString;
    private int mPreMsgResId;
    protected View mBg;
    private OnDialogListener mOnDialogListener;
    protected ListView mListView;
    protected Context mContext;
    protected View mView;
    protected ViewGroup mGroup;
    protected boolean mShow = false;
    protected boolean mCreating = false;

    public YDialogSheet() {
    }

    public synchronized void show(FragmentManager manager) {
        // mCreating blocks repeat calls from the moment the add is committed until initView clears
        // it, so fast double taps add the sheet once.
        if (mCreating) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, TAG);
        ft.addToBackStack(null);
        // Allows the commit even after the activity saved its state, at the cost of the
        // transaction not being restored.
        ft.commitAllowingStateLoss();
        mCreating = true;

    }


    public void dismiss() {
        if (isAdded()) {
            // Pops the entry that show pushed and removes the fragment; the listener below is told
            // even when the sheet was not attached.
            getFragmentManager().popBackStack();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
        }
        if (mOnDialogListener != null) {
            mOnDialogListener.onDialogDismiss(this);
        }

    }


    @Override
    public void onDestroyView() {
        mShow = false;
        // The sheet and dim layer were added to the content frame by hand, so they are removed by
        // hand when the view goes.
        if (mGroup != null && mBg != null && mView != null) {
            mGroup.removeView(mBg);
            mGroup.removeView(mView);
        }
        super.onDestroyView();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bs_dialog_sheet;
    }

    @Override
    public void initView(View view) {
        mShow = true;
        mCreating = false;

        // Hides the soft keyboard of whichever view currently has focus, if an input method is
        // active.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            final View v = getActivity().getCurrentFocus();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        mView = view;
        mContext = mView.getContext();

        mMessage = (TextView) mView.findViewById(R.id.message);
        mBtnCancel = (TextView) mView.findViewById(R.id.button_cancel);
        mBtnOk = (TextView) mView.findViewById(R.id.button_ok);


        //添加点击事件
        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        //实例化消息
        initMsg();

        //实例化背景色,主要设置为全屏,半透明的灰色
        mBg = new View(getActivity());
        mBg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Alpha 136 of 255 gives black at about 53% opacity.
        mBg.setBackgroundColor(Color.argb(136, 0, 0, 0));
        mBg.setOnClickListener(this);

        //添加到根View中
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        // The background is added before the sheet so the sheet draws on top of the dim layer.
        mGroup.addView(mBg);
        mGroup.addView(mView);
    }

    private void initMsg() {
        // A resource id set by setMessage wins over a string; both are read only here, so
        // setMessage must come before the view is built to take effect.
        if (mPreMsgResId != 0) {
            mMessage.setText(mPreMsgResId);
        } else if (!TextUtils.isEmpty(mPreMsgString)) {
            mMessage.setText(mPreMsgString);
        }
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
    }


    public YDialogSheet setMessage(String message) {
        mPreMsgString = message;
        return this;
    }

    public YDialogSheet setMessage(int resId) {
        mPreMsgResId = resId;
        return this;
    }


    @Override
    public void onClick(View v) {
        // The dim layer has no id, so it is matched by reference; tapping it dismisses.
        if (v == mBg) {//底部全屏灰背景
            dismiss();
        } else if (v.getId() == R.id.button_cancel) {//取消
            if (mOnDialogListener != null) {
                mOnDialogListener.onClickCancel(this);
            }

        } else if (v.getId() == R.id.button_ok) {//确定
            if (mOnDialogListener != null) {
                mOnDialogListener.onClickConfirm(this);
            }
        }
    }

    /**
     * Defaults: confirm does nothing and cancel dismisses the sheet, so an override of
     * onClickCancel that skips super leaves it open.
     */
    public static abstract class OnDialogListener {
        public void onClickConfirm(YDialogSheet sheet) {
        }

        public void onClickCancel(YDialogSheet sheet) {
            sheet.dismiss();
        }

        public void onDialogDismiss(YDialogSheet sheet) {

        }


    }

    @Override
    public void println(String s) {

    }
}
