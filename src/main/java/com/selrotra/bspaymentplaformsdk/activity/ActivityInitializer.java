package com.selrotra.bspaymentplaformsdk.activity;

/**
 * The steps a screen (or fragment) of the SDK runs, in this order, when it is created.
 */
public interface ActivityInitializer {

    int getLayoutId();

    /**
     * This step runs before any view is set up, so the later steps can use the parameters it
     * reads.
     */
    void initParams();

    void initStatusBar();

    void initViews();

    void initListeners();

    void initData();
}
