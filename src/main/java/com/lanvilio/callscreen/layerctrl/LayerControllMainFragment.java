/*
 * Shows a layout-control panel on top of the call screen. show() adds the fragment with a
 * back-stack entry. initView then builds a list of three layout choices, attaches the fragment's
 * view directly to the activity's content view, and registers for conference updates and key
 * events. Choosing the 1+N or average entry asks ScheduleManager to change the conference layout.
 * Choosing single-fullscreen opens SelectMemberFragment, which calls back into
 * selectMemberComplete with the chosen member. dismiss and onDestroyView undo the registrations
 * and detach the view.
 */
package com.lanvilio.callscreen.layerctrl;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.listener.ConferenceListener;

import java.util.ArrayList;
import java.util.List;

public class LayerControllMainFragment extends TitleBarFragment implements View.OnClickListener,
        View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener, SelectMemberFragment.SelectMemberListener {

    public static final String TAG = "LayerControll";
    /**
     * Static, so it is shared by every instance. show() sets it and initView clears it, so
     * repeated show() calls made before the new fragment builds its view add only one panel.
     */
    private static boolean mCreate = false;

    private View mBottomLayer;
    private View mView;
    private ViewGroup mRootView;
    private LayerTypeAdapter mLayerTypeAdapter;
    private ListView mListView;

    /**
     * Each global info update rebuilds the three entries so the highlighted one follows the
     * conference's current layout type. The rebuild is posted to the UI thread because it resets
     * the adapter data.
     */
    private ConferenceListener mConferenceListener = new ConferenceListener() {
        @Override
        public void globalInfoUpdate() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadLayerType();
                }
            });
        }
    };

    /**
     * Synchronized on the class, so the check and set of mCreate cannot interleave between two
     * callers.
     */
    public static synchronized void show(FragmentManager fragmentManager) {
        if (mCreate) {
            return;
        }

        mCreate = true;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added with a tag only and no container id. Its view is placed on screen
        // by initView instead.
        transaction.add(new LayerControllMainFragment(), TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns early when the fragment is no longer attached. Otherwise it stops receiving keys
     * from CallActivity first, then pops the back-stack entry made by show() and removes the
     * fragment explicitly.
     */
    private void dismiss() {
        if (getActivity() == null) {
            YLog.i(TAG, "dismiss when activity is null !");
            return;
        }
        if (getFragmentManager() == null) {
            YLog.i(TAG, "dismiss when FragmentManager is null !");
            return;
        }
        ((CallActivity) getActivity()).unregisterKeyListener(this);
        getFragmentManager().popBackStack();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void println(String msg) {
        YLog.i(TAG, msg);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.tk_fragment_layer_controll;
    }

    @Override
    public void initView(View view) {
        mCreate = false;
        // The view consumes clicks (onClick is empty) and touches (onTouch returns true), so taps
        // on the panel do not reach the call screen beneath it.
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        mView = view;
        mBottomLayer = mView.findViewById(R.id.bottom_layer);
        updateBoottomLayer();
        initToolBar();
        mListView = (ListView) findViewById(R.id.listview);
        // The adapter must exist before loadLayerType, which hands it the list, and before the
        // conference listener can fire.
        mLayerTypeAdapter = new LayerTypeAdapter(getActivity());
        NotifyManager.instance().registConferenceLsnr(mConferenceListener);
        loadLayerType();
        mListView.setAdapter(mLayerTypeAdapter);
        mListView.setOnItemClickListener(this);

        // The panel's view is added to the window's content frame, above the call UI.
        // onDestroyView removes it again.
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView()
                .findViewById(android.R.id.content);
        mRootView.addView(mView);
        ((CallActivity) getActivity()).registerKeyListener(this);
    }

    @Override
    public void onDestroyView() {
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
        NotifyManager.instance().unRegistConferenceLsnr(mConferenceListener);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LayerType data = mLayerTypeAdapter.getItem(position);
        // Single-fullscreen needs a member, so it opens the picker and the layout changes later in
        // selectMemberComplete. The other entries change the layout immediately.
        if (data.tag == LayerType.TAG_SINGLE_FULLSCREEN) {
            SelectMemberFragment.show(getFragmentManager(), LayerControllMainFragment.this);
        } else {
            modifyLayerType(data);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a back-key release dismisses the panel. Returning true consumes every key, down
        // events included, while this listener is registered.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * The bottom spacer takes the navigation bar's height on a portrait phone when DisplayUtils
     * reports that the bar is shown. In every other case its height is 0.
     */
    private void updateBoottomLayer() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomLayer
                .getLayoutParams();
        boolean isPortraitPhone = isPortraitPhone();
        if (isPortraitPhone) {
            params.height = DisplayUtils.isNeedShowBottom(getActivity()) ? DisplayUtils.getNavigationBarHeight(
                    getActivity(), isPortraitPhone) : 0;
        } else {
            params.height = 0;
        }
        mBottomLayer.setLayoutParams(params);
    }

    private void initToolBar() {
        setTitle(getString(R.string.tk_layctrl_title));
        // Title-bar slot 1 becomes a Cancel button that dismisses the panel.
        setTitleBarDrawable(1, 0, 0);
        setTitleBarText(1, R.string.tk_cancel);
        setTitleBarOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Rebuilds all three entries on each call. An entry is marked selected when its tag equals the
     * configured layout type string. For example, if getConfLayerType returns TAG_AVERAGE, only
     * the second entry is selected, and the adapter records position 1.
     */
    private void loadLayerType() {
        List<LayerType> list = new ArrayList<>();

        final String layerType = ScheduleManager.getInstance().getConfLayerType();

        LayerType data = new LayerType();
        data.tag = LayerType.TAG_1_AND_N;
        data.iconDrawableRes = R.drawable.tk_layctrl_1_n_icon;
        data.selected = layerType.equals(data.tag);
        data.textRes = R.string.tk_layctrl_1_and_n;
        list.add(data);

        data = new LayerType();
        data.tag = LayerType.TAG_AVERAGE;
        data.iconDrawableRes = R.drawable.tk_layctrl_average_icon;
        data.selected = layerType.equals(data.tag);
        data.textRes = R.string.tk_layctrl_average;
        list.add(data);

        data = new LayerType();
        data.tag = LayerType.TAG_SINGLE_FULLSCREEN;
        data.iconDrawableRes = R.drawable.tk_layctrl_one_fullscreen_icon;
        data.selected = layerType.equals(data.tag);
        // Only this entry shows an arrow, because choosing it leads to the member list.
        data.arrowEnable = true;
        data.textRes = R.string.tk_layctrl_single_fullscreen;
        list.add(data);

        mLayerTypeAdapter.setData(list);
    }

    private void modifyLayerType(LayerType layerType) {
        // The empty second argument passes no member for these layouts. The highlight moves only
        // when the change succeeds; on failure a toast is shown and the selection stays as it was.
        boolean success = ScheduleManager.getInstance().modifyConferenceLayout(layerType.tag, "");
        if (success) {
            mLayerTypeAdapter.selectByLayerTag(layerType.tag);
        } else {
            ToastUtil.toast(getActivity(), R.string.tk_layctrl_set_layer_failed);
        }
    }

    @Override
    public boolean selectMemberComplete(MeetMember meetMember) {
        // The chosen member's uri is sent with the layout. The result is returned so that
        // SelectMemberFragment marks the member row only when the layout actually changed.
        boolean success = ScheduleManager.getInstance().modifyConferenceLayout(LayerType.TAG_SINGLE_FULLSCREEN, meetMember.uri);
        if (success) {
            mLayerTypeAdapter.selectByLayerTag(LayerType.TAG_SINGLE_FULLSCREEN);
        } else {
            ToastUtil.toast(getActivity(), R.string.tk_layctrl_set_layer_failed);
        }
        return success;
    }

    @Override
    public void cancelSelectMember() {

    }

}
