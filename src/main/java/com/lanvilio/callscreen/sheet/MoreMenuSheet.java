/*
 * Shows a call-screen popup menu whose entries depend on a mode and on live call and conference
 * state read from CallManager and TipUtil. newInstance builds the first item list from that state
 * and stores it in the arguments for the base sheet to show. While the view exists, a call
 * listener and a conference listener rebuild the list on the UI thread through updateMenu, and the
 * call callbacks can switch the sheet into a meeting mode first. updateMenu then resizes the popup
 * and moves it back over its anchor.
 */
package com.lanvilio.callscreen.sheet;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.utils.TipUtil;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.listener.ConferenceListener;

import java.util.ArrayList;

public class MoreMenuSheet extends PopMenuSheet {

    public static final int TAG_DTMF = 0;

    public static final int TAG_MINIMIZE = 1;

    public static final int TAG_MEMBERS = 2;

    public static final int TAG_FEEDBACK = 3;

    public static final int TAG_LAYERCTRL = 4;
    public static final int TAG_SWITCH_AUDIO = 5;

    /**
     * Modes choose which entries getMenuItem builds. MODE_AUDIO_NORMAL has no case in that switch,
     * so it yields an empty list.
     */
    public static final int MODE_VIDEO_NORMAL = 0;
    public static final int MODE_AUDIO_NORMAL = 1;
    public static final int MODE_VIDEO_MEETING = 2;
    public static final int MODE_AUDIO_MEETING = 3;

    /**
     * Read by every updateMenu call. It is set by newInstance and changed by the call callbacks
     * when a call becomes a meeting.
     */
    private int mMode;


    /**
     * Each callback posts its work to the UI thread because updateMenu replaces adapter data and
     * changes view layout.
     */
    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {
        @Override
        public void onConferenceRoleChange(final int memberRole) {
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    updateMenu();

                }
            });
        }

        // When a call turns into a conference, the video flag picks which meeting mode to use
        // before the menu is rebuilt.
        @Override
        public void onCallUpdateToConference() {

            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    if (CallManager.getInstance().isVideo()) {
                        setMode(MODE_VIDEO_MEETING);
                    } else {
                        setMode(MODE_AUDIO_MEETING);
                    }

                    updateMenu();
                }
            });
        }

        @Override
        public void onVideoStreamEnable(boolean enable) {

            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    // Outside a meeting, video changes are ignored so that a normal-mode menu is
                    // not switched into a meeting mode.
                    if (!CallManager.getInstance().isMeeting()) {
                        return;
                    }
                    if (CallManager.getInstance().isVideo()) {
                        setMode(MODE_VIDEO_MEETING);
                    } else {
                        setMode(MODE_AUDIO_MEETING);
                    }

                    updateMenu();
                }
            });

        }

    };

    /**
     * The list is computed from call state at creation time and passed as a parcelable list under
     * KEY_ITEM_SOURCE, which the base initView reads. The mode is set on the instance and not in
     * the bundle.
     */
    public static MoreMenuSheet newInstance(int mode, Resources resources) {
        Bundle args = new Bundle();
        ArrayList<MenuItem> itemList = getMenuItem(mode, resources);
        args.putParcelableArrayList(KEY_ITEM_SOURCE, itemList);
        MoreMenuSheet moreMenuDialogFragment = new MoreMenuSheet();
        moreMenuDialogFragment.setArguments(args);
        moreMenuDialogFragment.setMode(mode);
        return moreMenuDialogFragment;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is paired with the unregister calls in onDestroyView, so callbacks
        // arrive only while the view exists.
        CallManager.getInstance().registerCallListener(mCallAdapter);

        NotifyManager.instance().registConferenceLsnr(mConfLsnr);
        // Rebuilds the menu at once, so state that changed between newInstance and view creation
        // is reflected.
        updateMenu();



    }

    private ConferenceListener mConfLsnr = new ConferenceListener() {
        @Override public void confLobbyUserChangeNtf(int type, String userName, boolean isEntering) {
            if (isEntering) {

                // Only an entering user of type 1 or 2 triggers a rebuild. Other types and users
                // who leave are ignored.
                if (type == 2 || type == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override public void run() {
                            updateMenu();
                        }
                    });
                }
            }
        }
    };

    @Override public void onDestroyView() {
        // Unregisters before super.onDestroyView so no callback rebuilds a menu whose views are
        // being removed.
        CallManager.getInstance().unregisterCallListener(mCallAdapter);
        NotifyManager.instance().unRegistConferenceLsnr(mConfLsnr);
        super.onDestroyView();
    }

    public void setMode(int mode) {
        YLog.i("TalkingFragment", "set PopMenu mode " + mode);
        this.mMode = mode;
    }

    public void updateMenu() {

        // Fragment.getResources fails when the fragment is not attached, so an unattached sheet
        // only logs.
        if (isAdded()) {
            getAdapter().setData(getMenuItem(mMode, getResources()));

            int subItemHeight = getResources().getDimensionPixelSize(R.dimen.tk_menu_subitem_height);
            int topMarginHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tk_sub_menu_top_padding);
            int bottomMarginHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tk_sub_menu_bottom_padding);

            // Height is rows times row height plus both paddings, capped at MAX_SHOW_COUNT rows.
            // For example, 3 items give 3 rows and 7 items give 5 rows.
            if (mAdapter.getCount() < MAX_SHOW_COUNT) {
                int totalHeight = subItemHeight * mAdapter.getCount() + bottomMarginHeight + topMarginHeight;
                setSize(mWidth, totalHeight);
            }else{
                int totalHeight = subItemHeight * MAX_SHOW_COUNT + bottomMarginHeight + topMarginHeight;
                setSize(mWidth, totalHeight);
            }
            // Needed after resizing because setLocation subtracts mHeight from the anchor's top,
            // so a stale height would misplace the popup.
            setLocation();
            return;
        }


        YLog.e("CallManager", "updateMenu is not added!");
    }

    /**
     * In the three handled modes, DTMF is always the first entry, and the optional entries follow
     * in a fixed order.
     */
    private static ArrayList<MenuItem> getMenuItem(int mode, Resources resources) {
        ArrayList<MenuItem> list1 = new ArrayList<>();
        switch (mode) {
            case MODE_VIDEO_NORMAL:
                list1.add(new MenuItem().setTag(TAG_DTMF)
                        .setNormalRes(resources.getString(R.string.tk_submenu_txt_dtmf), R.drawable.tk_submenu_dtmf));
                // The switch-audio entry appears only when getProtocol returns 2.
                if(CallManager.getInstance().getProtocol()== 2) {
                    list1.add(new MenuItem().setTag(TAG_SWITCH_AUDIO)
                            .setNormalRes(resources.getString(R.string.tk_submenu_txt_switch_audio), R.drawable.tk_submenu_media_change));
                }
                break;
            case MODE_VIDEO_MEETING:
                list1.add(new MenuItem().setTag(TAG_DTMF)
                        .setNormalRes(resources.getString(R.string.tk_submenu_txt_dtmf), R.drawable.tk_submenu_dtmf));
                // Members is offered only when the user is not a cast viewer, not waiting in the
                // lobby, no ICE restart is running, and the talk is not about to finish.
                if (!CallManager.getInstance().isCastviewer() && !CallManager.getInstance().isWaitingInLobby()
                        && !TipUtil.getInstance().isIceRestarting() && !TipUtil.getInstance().isTalkWillFinish()) {
                    list1.add(new MenuItem().setTag(TAG_MEMBERS)
                            .setNormalRes(resources.getString(R.string.tk_submenu_txt_members), R.drawable.tk_submenu_member));
                }

                // Layer control needs presenter or creator rights, excludes demonstrators, and is
                // hidden during an ICE restart or an ending talk.
                if ((CallManager.getInstance().isPresenter() || CallManager.getInstance().isMeetingCreator())
                        && !CallManager.getInstance().isDemonstrator()
                        && !TipUtil.getInstance().isIceRestarting() && !TipUtil.getInstance().isTalkWillFinish()) {
                    list1.add(new MenuItem().setTag(TAG_LAYERCTRL)
                            .setNormalRes(resources.getString(R.string.tk_submenu_layerctrl), R.drawable.tk_submenu_layerctrl));
                }
                if(CallManager.getInstance().getProtocol()== 2) {
                    list1.add(new MenuItem().setTag(TAG_SWITCH_AUDIO)
                            .setNormalRes(resources.getString(R.string.tk_submenu_txt_switch_audio), R.drawable.tk_submenu_media_change));
                }
                break;
            case MODE_AUDIO_MEETING:
                list1.add(new MenuItem().setTag(TAG_DTMF)
                        .setNormalRes(resources.getString(R.string.tk_submenu_txt_dtmf), R.drawable.tk_submenu_dtmf));
                if (!CallManager.getInstance().isCastviewer() && !CallManager.getInstance().isWaitingInLobby()
                        && !TipUtil.getInstance().isIceRestarting() && !TipUtil.getInstance().isTalkWillFinish()) {
                    list1.add(new MenuItem().setTag(TAG_MEMBERS)
                            .setNormalRes(resources.getString(R.string.tk_submenu_txt_members), R.drawable.tk_submenu_member));
                }
                break;
        }
        return list1;
    }

}
