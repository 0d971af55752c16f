/*
 * Shows a full-screen overlay for inviting a participant by address during a call, with a
 * drop-down to choose the invite type (H.323, SIP, RTMP or an external cloud user). The inflated
 * view is attached directly to the activity's content view, and it swallows all touches and key
 * events while shown. The chosen item's tag sets the address hint and whether the RTMP dual-stream
 * controls appear. On Invite, the tag picks the path: ScheduleManager.inviteIp/inviteRtmp when a
 * meeting is in progress, otherwise CallManager.upgradeTalkToConference. The listener then gets
 * success or error, and the overlay dismisses itself.
 */
package com.lanvilio.callscreen.invite;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvilio.base.SimpleAdapter;
import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.ClearEditText;
import com.lanvilio.base.view.DropEditText;
import com.lanvilio.base.view.ViewHolder;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.ServicePropertiesInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MeetingInviteIpFragment extends TitleBarFragment implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Tags stored on each drop-down item to pick the hint and the invite path; TAG_CLOUD_USER is
     * sent through the same path as TAG_SIP.
     */
    public static final int TAG_SIP = 0;
    public static final int TAG_H323 = 1;
    public static final int TAG_RMTP = 2;
    public static final int TAG_CLOUD_USER = 3;
    private static final String TAG = "MeetingInviteIpFragment";
    /**
     * Static guard shared by all instances: show() sets it and initView() clears it, so a second
     * show() is ignored until the first fragment has built its view.
     */
    private static boolean mCreate = false;
    private View mView;
    private ViewGroup mRootView;
    private ClearEditText mEdIp;
    private DropEditText mEdIpType;
    private OnInviteListener mLsnr;
    private List<DropEditItem> mIpTypeList;
    private SimpleAdapter<DropEditItem> mAdapter;
    private ViewGroup mRTMPContainer;
    private SwitchCompat mDualStreamSwitch;
    private ClearEditText mEdDualStream;
    /**
     * Loaded lazily by loadServiceProperties() and reused afterwards; it stays null while no
     * cached session exists.
     */
    private ServicePropertiesInfo mServicePropertiesInfo;
    private View mBottomLayer;
    /**
     * Updates the hint and the RTMP controls whenever the user picks an invite type from the
     * drop-down.
     */
    private DropEditText.DropEditListener mDropEditListener = new DropEditText.DropEditListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DropEditItem item = (DropEditItem) parent.getAdapter().getItem(position);
            if (mEdIpType != null) {
                mEdIpType.setText(item.getValue());
            }
            if (item.getTag() == TAG_H323) {
                mEdIp.setHint(getResources().getString(R.string.tk_meeting_invite_h323_hint));
                // Unchecking the switch fires onCheckedChanged, which hides the dual-stream field,
                // so leftover dual-stream state does not carry over to another type.
                mDualStreamSwitch.setChecked(false);
                mRTMPContainer.setVisibility(View.GONE);
            } else if (item.getTag() == TAG_SIP) {
                mEdIp.setHint(getResources().getString(R.string.tk_meeting_invite_sip_hint));
                mDualStreamSwitch.setChecked(false);
                mRTMPContainer.setVisibility(View.GONE);
            } else if (item.getTag() == TAG_RMTP) {
                mEdIp.setHint(getResources().getString(R.string.tk_invite_rtmp_hint));
                // Only RTMP shows the dual-stream container, though its switch still starts
                // unchecked.
                mRTMPContainer.setVisibility(View.VISIBLE);
                mDualStreamSwitch.setChecked(false);
            } else if (item.getTag() == TAG_CLOUD_USER) {
                mEdIp.setHint(getResources().getString(R.string.tk_invite_extranet_user));
                mDualStreamSwitch.setChecked(false);
                mRTMPContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChange(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onWindowShow() {

        }
    };


    /**
     * Adds the fragment without a container view and pushes a back-stack entry;
     * commitAllowingStateLoss lets this run after the activity has saved its state.
     */
    public static synchronized void show(FragmentManager manager, OnInviteListener lsnr) {
        if (mCreate) {
            return;
        }
        mCreate = true;
        FragmentTransaction transaction = manager.beginTransaction();
        MeetingInviteIpFragment meetingInviteIpFragment = new MeetingInviteIpFragment();
        meetingInviteIpFragment.setLsnr(lsnr);
        transaction.add(meetingInviteIpFragment, TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void println(String msg) {
        TalkManager.getInstance().print(Log.DEBUG, TAG, msg);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.tk_activity_meeting_ip_invite;
    }


    @Override
    public void onDestroyView() {
        // The view was added to the activity's content view by hand in initView, so it must be
        // removed by hand here, or it would stay on screen after the fragment is gone.
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
        super.onDestroyView();
    }

    @Override
    public void initView(View view) {
        // Clearing the guard here lets a later show() create a new instance once this one is
        // built.
        mCreate = false;
        mView = view;
        mView.setOnClickListener(this);
        // The view is clickable and consumes touches (see onTouch), so taps do not reach the call
        // screen underneath.
        mView.setOnTouchListener(this);
        mBottomLayer = mView.findViewById(R.id.bottom_layer);
        updateBoottomLayer();
        initToolBar();
        mEdIp = (ClearEditText) findViewById(R.id.ed_ip);
        mEdIpType = (DropEditText) findViewById(R.id.ed_type);
        mRTMPContainer = (ViewGroup) findViewById(R.id.rtmp_container);
        mDualStreamSwitch = (SwitchCompat) findViewById(R.id.dual_steam_switch);
        mEdDualStream = (ClearEditText) findViewById(R.id.ed_dual_steam);
        mDualStreamSwitch.setOnCheckedChangeListener(this);
        mDualStreamSwitch.setChecked(false);
        mEdDualStream.setVisibility(View.GONE);
        mRTMPContainer.setVisibility(View.GONE);
        initIpType();
        // The fragment is added without a container, so its view is placed over the activity
        // content through android.R.id.content.
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R
                .id.content);
        mRootView.addView(mView);
        ((CallActivity) getActivity()).registerKeyListener(this);
    }

    private void initToolBar() {
        setTitle(getString(R.string.tk_invite_ip));
        setTitleBarDrawable(1, 0, 0);
        setTitleBarText(2, R.string.tk_meeting_invite);
        setTitleBarText(1, R.string.tk_cancel);
        setTitleBarOnClickListener(2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invite();
            }
        });
        setTitleBarOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLsnr != null){
                    mLsnr.onInviteCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Sizes the bottom spacer to the navigation bar height only on a phone in portrait when the
     * bar is shown; for example, a landscape screen always gets a height of 0.
     */
    private void updateBoottomLayer(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomLayer.getLayoutParams();
        boolean isPortraitPhone = isPortraitPhone();
        params.height = (isPortraitPhone ? (DisplayUtils.isNeedShowBottom(getActivity()) ?
                DisplayUtils.getNavigationBarHeight(getActivity(),isPortraitPhone) : 0) : 0);
        mBottomLayer.setLayoutParams(params);
    }

    @Override
    public void onScreenOrientationChanged(int currentOrientation) {
        updateBoottomLayer();
    }

    /**
     * Does nothing while the address field is empty. Otherwise it dispatches on the selected
     * item's tag, and both the success and failure outcomes notify the listener and close the
     * overlay.
     */
    private void invite() {
        if (TextUtils.isEmpty(mEdIp.getText())) {
            return;
        }
        CallSession session = CallManager.getInstance().updateSession();
        // A null session dismisses the screen and stops here.
        if (session == null) {
            dismiss();
            return;
        }
        DropEditItem item = (DropEditItem) mEdIpType.getSelectItem();
        // With no selected item it returns without dismissing, so the overlay stays open.
        if (item == null) {
            return;
        }
        boolean result = false;
        // An unmatched tag leaves result false and is reported as an invite error.
        switch (item.getTag()) {
            case TAG_H323:
                result = inviteH323(session);
                break;
            case TAG_SIP:
            case TAG_CLOUD_USER:
                result = invitSip(session);
                break;
            case TAG_RMTP:
                result = inviteRtmp(session);
                break;
        }
        if (result) {
            if (mLsnr != null) {
                mLsnr.onInviteSuccess();
            }
            dismiss();
        } else {
            if (mLsnr != null) {
                mLsnr.onInviteError();
            }
            dismiss();
        }
    }

    private boolean inviteH323(CallSession session) {
        String url = "h323:" + mEdIp.getText().toString();
        YLog.i(TAG, "invite H323 : h323:"+url);
        if (CallManager.getInstance().isMeeting()) {
            return ScheduleManager.getInstance().inviteIp(session.getId(), mEdIp.getText().toString(), "h323:", false);
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add("h323:" + mEdIp.getText().toString());
            return CallManager.getInstance().upgradeTalkToConference(list, true);
        }
    }

    private boolean invitSip(CallSession session) {
        String prefix = "";
        Pattern pattern = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}"
                + "(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))");
        if (pattern.matcher(mEdIp.getText().toString()).matches()) {
            prefix = "sip:";
        }
        String url = prefix + mEdIp.getText().toString();
        YLog.i(TAG, "invite Sip : "+prefix+url);
        if (CallManager.getInstance().isMeeting()) {
            return ScheduleManager.getInstance().inviteIp(session.getId(), mEdIp.getText().toString(), prefix, false);
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add(prefix + mEdIp.getText().toString());
            return CallManager.getInstance().upgradeTalkToConference(list, true);
        }
    }

    /**
     * Sends the main stream URI and the dual-stream field's text as read. Outside a meeting, both
     * are passed as two entries to upgradeTalkToConference.
     */
    private boolean inviteRtmp(CallSession session) {
        String firstStreamUri = mEdIp.getText().toString();
        String secondStreamUri = mEdDualStream.getText().toString();
        YLog.i(TAG, "invite rtmp firstStreamUri : "+firstStreamUri);
        YLog.i(TAG, "invite rtmp secondStreamUri : "+secondStreamUri);
        if (CallManager.getInstance().isMeeting()) {
            return ScheduleManager.getInstance().inviteRtmp(session.getId(), firstStreamUri, secondStreamUri, false);
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add(firstStreamUri);
            list.add(secondStreamUri);
            return CallManager.getInstance().upgradeTalkToConference(list, true);
        }
    }

    /**
     * Builds the type list in a fixed order based on the account kind. A YMS account gets H.323,
     * SIP, and RTMP only if the service allows it. Other accounts get an external-user entry
     * first, then the same three types.
     */
    private void initIpType() {
        mIpTypeList = new ArrayList<>();
        if (CloudManager.getInstance().isUsingYmsAccount()) {
            if (enableH323Invite()) {
                mIpTypeList.add(DropEditItem.create().setValue(getString(R.string.tk_meet_invite_type_h323)).setTag(TAG_H323));
            }
            mIpTypeList.add(DropEditItem.create().setValue(getString(R.string.tk_meet_invite_type_sip)).setTag(TAG_SIP));
            if (enableRtmpInvite()) {
                mIpTypeList.add(DropEditItem.create().setValue(getString(R.string.tk_meet_invite_type_rmtp)).setTag(TAG_RMTP));
            }
            // The initial hint matches the first list item, which is what the drop-down displays
            // at start.
            mEdIp.setHint(getResources().getString(R.string.tk_meeting_invite_h323_hint));
        } else {
            mIpTypeList.add(DropEditItem.create().setValue(getString(R.string.tk_meet_invite_type_extra_user)).setTag(TAG_CLOUD_USER));
            if (enableH323Invite()) {
                mIpTypeList.add(DropEditItem.create().setValue(getString(R.string.tk_meet_invite_type_h323)).setTag(TAG_H323));
            }
            mIpTypeList.add(DropEditItem.create().setValue(getString(R.string.tk_meet_invite_type_sip)).setTag(TAG_SIP));
            if (enableRtmpInvite()) {
                mIpTypeList.add(DropEditItem.create().setValue(getString(R.string.tk_meet_invite_type_rmtp)).setTag(TAG_RMTP));
            }
            mEdIp.setHint(getResources().getString(R.string.tk_invite_extranet_user));
        }
        mAdapter = new SimpleAdapter<DropEditItem>(getActivity(), R.layout.tk_setting_account_item) {
            @Override
            public void convert(ViewHolder holder, DropEditItem item) {
                holder.setText(R.id.account_text, item.getValue());
                ImageView delImg = (ImageView) holder.getView(R.id.account_del_img);
                delImg.setVisibility(View.GONE);
            }

        };
        mAdapter.setData(mIpTypeList);
        mEdIpType.setAdapter(mAdapter);
        // Shows the first type as selected; the list is never empty because SIP is always added.
        mEdIpType.setText(mIpTypeList.get(0).getValue());
        // Not editable, so the type can only be changed by picking from the list.
        mEdIpType.setEditable(false);
        mEdIpType.setDropEditListener(mDropEditListener);
    }

    /**
     * Fetches the service properties for the cached session only once. If no session is cached, it
     * returns and leaves the field null, so the next call tries again.
     */
    private void loadServiceProperties() {
        if (mServicePropertiesInfo == null) {
            CallSession session = CallManager.getInstance().getCacheSession();
            if (session == null) {
                return;
            }
            mServicePropertiesInfo = ScheduleManager.getInstance().getServicePropertiesInfo(session.getId());
        }
    }

    /**
     * RTMP is offered only when the service properties exist and allow adding RTMP users.
     */
    private boolean enableRtmpInvite() {
        loadServiceProperties();
        if (mServicePropertiesInfo != null) {
            return mServicePropertiesInfo.isEnableAddRtmpUser();
        }
        return false;
    }

    /**
     * Loads the properties as a side effect but returns true regardless of them, so the H.323
     * entry is always added.
     */
    private boolean enableH323Invite() {
        loadServiceProperties();
        return true;
    }

    /**
     * If the activity or fragment manager is already gone, it only logs and returns. Otherwise it
     * unregisters the key listener and pops the back-stack entry pushed by show(), then also
     * removes this fragment directly.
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

    public void setLsnr(OnInviteListener lsnr) {
        mLsnr = lsnr;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returning true consumes every touch on the overlay.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Consumes every key so none reaches the call screen; Back closes the overlay only on key-up,
     * which prevents closing it once on down and again on up.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                return true;
            }
            return true;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mDualStreamSwitch) {
            if (isChecked) {
                mEdDualStream.setVisibility(View.VISIBLE);
            } else {
                mEdDualStream.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drop-down entry pairing display text with one of the TAG_* constants; the setters return
     * this so entries are built in one chained expression.
     */
    static class DropEditItem {
        private String value;
        private int tag;

        public static DropEditItem create() {
            return new DropEditItem();
        }

        public DropEditItem setTag(int tag) {
            this.tag = tag;
            return this;
        }

        public DropEditItem setValue(String value) {
            this.value = value;
            return this;
        }

        public String getValue() {
            return this.value;
        }

        public int getTag() {
            return this.tag;
        }
    }
}
