/*
 * Holds back loadData until the fragment's view exists and the pager has marked it visible;
 * whichever of onViewCreated and setUserVisibleHint(true) comes second triggers the call.
 * onDestroyView resets both flags, so a rebuilt view waits for visibility again.
 */
package com.gardetia.smartcity.activities.education;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.gardetia.smartcity.framework.BaseFragment;

/**
 * Fragment 懒加载
 * 在fragment适配器ViewPage 如果重叠的区域不为零， 当前fragment.setUserVisibleHint(true)时调用
 * 使用时继承此Fragment与抽象方法loadData()中加载数据即可
 */

public abstract class LazyBaseFragment extends BaseFragment {

    /**
     * fragment是否显示出来了
     */
    private boolean isVisibleToUser = false;

    private boolean isViewCreated = false;// 控件是否已创建

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            loadIfReady(); // 加载数据
        } else {
            this.isVisibleToUser = false;
        }
    }

    /**
     * Loads once per visible hint. After loadData the visibility flag is cleared, so a further
     * load needs another setUserVisibleHint(true), while isViewCreated stays set until
     * onDestroyView.
     */
    private void loadIfReady() {
        if (isViewCreated && isVisibleToUser) {
            loadData();
            isViewCreated = true;
            isVisibleToUser = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isVisibleToUser = false;
    }

    /**
     * 获取数据的抽象方法
     */

    protected abstract void loadData();
}
