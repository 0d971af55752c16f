package com.selrotra.bspaymentplaformsdk.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selrotra.bspaymentplaformsdk.activity.ActivityInitializer;
import com.selrotra.bspaymentplaformsdk.activity.BsBaseFragmentActivity;

/**
 * Base of the SDK's fragments: the host screen and the fragment's root view.
 */
public abstract class BsBaseFragment extends Fragment implements ActivityInitializer {

    protected Context context;
    /**
     * None of these fields is assigned in this class. They stay null until a subclass sets them.
     */
    protected BsBaseFragmentActivity fragmentActivity;
    protected View rootView;
}
