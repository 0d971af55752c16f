/*
 * Shows the conference message history as a dimmed overlay above the call screen. show adds the
 * fragment through a back-stacked transaction, and initView then attaches the inflated view
 * straight to the activity's content root. initView also starts a background load of the messages
 * and registers for update notifications. Each notification goes through a Handler and reloads the
 * list, and every reload cancels the load before it. onDestroyView detaches the view from the root
 * and unregisters the listener, and dismiss pops the back stack and removes the fragment.
 */
package com.lanvilio.callscreen.member;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.BaseCallFragment;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.ConferenceMessage;
import com.lanvilio.common.listener.ConferenceListener;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class ConfMessageFragment extends BaseCallFragment implements Handler.Callback, View.OnClickListener {
    private static final String TAG = "ConfMessageFragment";
    private static final int MSG_LOAD_DATA = 301;
    /**
     * Set in show and cleared in initView, so show calls made before the pending instance builds
     * its view add nothing. It is static and so shared by all instances.
     */
    private static boolean mCreate = false;
    private View mView;
    private ViewGroup mRootView;
    private ListView mListView;
    private View mRllyListView;
    private ImageView mIvClosed;
    private ScheduleManager mConfManager;
    private Handler mHandler;
    private ConfMessageAdapter mAlarmAdapter;
    private AsyncTask mMessageListLoader;
    public List<ConferenceMessage> mMessageList;

    /**
     * The method is synchronized on the class, so two callers cannot both pass the mCreate check.
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state,
     * at the cost of that change not being saved.
     */
    public static synchronized void show(FragmentManager fragmentManager) {
        if (mCreate) {
            return;
        }
        mCreate = true;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(new ConfMessageFragment(), TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Does nothing while detached. Otherwise it pops the back-stack entry that show added and also
     * removes this fragment in its own transaction.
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
        getFragmentManager().popBackStack();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void println(String s) {
        YLog.e(TAG, s);
    }

    @Override
    public void onDestroyView() {
        // initView added the view to the activity's content root, outside the fragment's own
        // container, so it has to be removed from there by hand.
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
        // Pairs with the registration in initView, so update callbacks stop before the list views
        // are gone.
        NotifyManager.instance().unRegistConferenceLsnr(mMessageListListener);
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        dismiss();
        // Dismisses first, then lets the base class decide the returned value.
        return super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Hides any open soft keyboard before the overlay appears. It calls getActivity() before
        // super.onCreate, so the fragment must already be attached.
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View v = getActivity().getCurrentFocus();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.tk_item_message_alarm_dialog;
    }

    @Override
    public void initView(View view) {
        // Clearing the flag here lets show add a new instance once this one has its view.
        mCreate = false;
        mView = view;
        mHandler = new Handler(this);
        // Alpha 136 of 255, about 53%, makes a translucent black backdrop over the call screen.
        mView.setBackgroundColor(Color.argb(136, 0x00, 0x00, 0x00));
        mConfManager = ScheduleManager.getInstance();
        initListView();
        initCloseBtn();
        // initListView must come first, because the load's finish callback writes into
        // mAlarmAdapter and mListView.
        requestData();
        NotifyManager.instance().registConferenceLsnr(mMessageListListener);

        // android.R.id.content is the activity's content frame, so the overlay covers the whole
        // screen instead of a fragment slot.
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView);
        // This needs mRllyListView, which initListView sets.
        updateRllyListViewHeight();
    }

    private void initListView() {
        mRllyListView = mView.findViewById(R.id.rlly_alarm_list);
        mListView = (ListView) mView.findViewById(R.id.alarm_list);
        mAlarmAdapter = new ConfMessageAdapter(getContext());
        mListView.setAdapter(mAlarmAdapter);
    }

    private void initCloseBtn() {
        mIvClosed = (ImageView) mView.findViewById(R.id.iv_close);
        mIvClosed.setOnClickListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_LOAD_DATA triggers work, and returning true marks every message as handled.
        switch (msg.what) {
            case MSG_LOAD_DATA:
                requestData();
                break;
        }

        return true;
    }

    private void requestData() {
        // Any earlier load is cancelled before a new one starts, so that repeated update
        // notifications do not pile up loaders.
        if (mMessageListLoader != null) {
            mMessageListLoader.cancel(true);
        }
        mMessageListLoader = ThreadPool.post(new Job<List<ConferenceMessage>>("loadConferenceMessageList") {
            @Override
            public List<ConferenceMessage> run() {
                List<ConferenceMessage> msgList = mConfManager.getConferenceMsgList(-1);
                // A new list is built on every run and is also the result handed to finish.
                mMessageList = new ArrayList<>();
                for (ConferenceMessage msg : msgList) {
                    // Messages with a null type are dropped, because the adapter switches on that
                    // string and a switch on a null String throws NullPointerException.
                    if (msg.getMsgType() != null) {
                        mMessageList.add(msg);
                    }
                }
                return mMessageList;
            }

            @Override
            public void finish(List<ConferenceMessage> result) {
                mAlarmAdapter.setData(result);
                // The empty view is attached only when a load returns nothing; from then on the
                // ListView shows it whenever the adapter count is zero.
                if (result.size() == 0) {
                    mListView.setEmptyView(findViewById(R.id.layout_empty));
                }
            }
        });
    }

    private ConferenceListener mMessageListListener = new ConferenceListener() {

        @Override
        public void messageListUpdate() {
            // The callback only posts a message, so the reload runs on the thread whose looper
            // backs mHandler, which was created in initView.
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }
    };

    @Override
    public void onScreenOrientationChanged(int screenOrientation) {
        super.onScreenOrientationChanged(screenOrientation);
        updateRllyListViewHeight();
    }

    /**
     * Picks the list height from a dimension resource by orientation. getDimension returns pixels
     * as a float, which the cast truncates, and the existing layout params are changed in place.
     */
    private void updateRllyListViewHeight() {
        if (isPortraitPhone()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRllyListView.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.tk_message_dialog_list_portrait_height);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRllyListView.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.tk_message_dialog_list_landscape_height);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        }
    }
}
