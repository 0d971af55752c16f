/*
 * Base fragment whose onCreateView fixes the setup order for its subclasses: it records the host
 * activity, inflates the subclass's layout, runs initParams, initStatusBar and initViews, binds
 * the shared exception views, then runs initListeners and initData before returning the root view.
 * Every subclass layout must contain the exception views by their ids.
 */
package com.selrotra.bspaymentplaformsdk.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.activity.BsBaseFragmentActivity;

public abstract class BsQrcodeBaseFragment extends BsBaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // The host must be a BsBaseFragmentActivity, or this cast throws ClassCastException.
        fragmentActivity = (BsBaseFragmentActivity) getActivity();
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);

        //初始化参数
        initParams();

        //状态栏
        initStatusBar();

        //初始化控件
        initViews();

        //异常按钮
        exceptionLayout = (LinearLayout) rootView.findViewById(R.id.ly_bs_exception);
        exceptionImage = (ImageView) rootView.findViewById(R.id.img_bs_exception);
        exceptionTitle = (TextView) rootView.findViewById(R.id.tv_bs_exception_title);
        exceptionMessage = (TextView) rootView.findViewById(R.id.tv_bs_exception_message);
        // A layout lacking bt_bs_exception makes findViewById return null and the next call throw
        // NullPointerException.
        exceptionButton = (Button) rootView.findViewById(R.id.bt_bs_exception);
        exceptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = pendingCode;
            }
        });

        //监听器
        initListeners();

        //数据
        initData();
        return rootView;
    }

    private LinearLayout exceptionLayout;
    private TextView exceptionTitle;
    private ImageView exceptionImage;
    private TextView exceptionMessage;
    private Button exceptionButton;
    String pendingCode;
}
