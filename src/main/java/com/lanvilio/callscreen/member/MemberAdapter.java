/*
 * Backs a pinned-header list of meeting members, one section per header, where each row shows an
 * avatar, name, number and audio, video and "more" buttons. Each active button carries its row's
 * MeetMember as its view tag, and the single onClick routes taps by view id to a handler that
 * calls ScheduleManager and shows a toast when the call returns false. The buttons are active only
 * while the local user is presenter or meeting creator, a flag cached in mIsPresent. The
 * constructor registers a call listener that keeps that flag current, so release() must be called
 * when the adapter is discarded.
 */
package com.lanvilio.callscreen.member;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilio.base.dialog.YDialogSheet;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.data.MeetingSession;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.BasePinnedHeaderAdapter;

/**
 * Section headers are format patterns, and the items in each section are MeetMember rows. The
 * adapter is also the click listener for the three row buttons.
 */
public class MemberAdapter extends BasePinnedHeaderAdapter<String, MeetMember> implements View.OnClickListener {

    private static final String TAG = "MemberAdapter";
    private Context mContext;
    private FragmentManager mFragmentManager;
    private CallManager mCallManager;
    private ScheduleManager mConfManager;
    private ActionSheet mAllowSpeakerWindow;
    private ActionSheet mMoreWindow;
    private YDialogSheet mKickConfirmSheet;
    /**
     * Never null: it is "" when there is no session or no organizer id, so isCreator can call
     * equals on it directly.
     */
    private String mOrganizerStaffId;
    /**
     * Cached presenter flag for the local user. It is refreshed in setData and on each role-change
     * callback, and isClickAble reads it.
     */
    private boolean mIsPresent;
    /**
     * Assigned only in the constructor. It decides whether the lecturer entry leads the more sheet
     * and whether the creator and self rows get a more button.
     */
    private boolean mIsDemonstrator;
    /**
     * Created on the constructing thread. Listener callbacks and the delayed kick sheet run on
     * this Handler.
     */
    private Handler mHandler;

    public MemberAdapter(Context context, FragmentManager fgManager) {
        mContext = context;
        mFragmentManager = fgManager;
        mHandler = new Handler();
        mCallManager = CallManager.getInstance();
        mConfManager = ScheduleManager.getInstance();
        // This registration stays in place until release() unregisters the same listener object.
        mCallManager.registerCallListener(mCallLsnr, mHandler);
        mIsPresent = mCallManager.isPresenter();
        mIsDemonstrator= mCallManager.isDemonstrator();
        // Set to a default before the session lookup, so a missing session leaves an empty id
        // rather than null.
        mOrganizerStaffId = "";
        MeetingSession session = mCallManager.getMeetingInfo();
        if ( session != null) {
            mOrganizerStaffId = TextUtils.isEmpty(session.organizerStaffId) ? "" : session.organizerStaffId;
        }
    }

    @Override
    public void setData(List<String> headers, List<List<MeetMember>> items) {
        // Re-reads the presenter state before super.setData, so rows built from the new data use
        // the current role.
        mIsPresent = mCallManager.isPresenter();
        super.setData(headers, items);
    }

    /**
     * Pairs with the registration in the constructor. The adapter gets no role-change updates
     * after this call.
     */
    public void release() {
        mCallManager.unregisterCallListener(mCallLsnr);
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // View-holder recycling: the row is inflated once and its child lookups are cached in the
        // tag. A reused view can come from either row kind, so both branches below set every
        // visibility explicitly.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_member_item, parent, false);
            childHolder = new ChildHolder();
            childHolder.icon = (ImageView)convertView.findViewById(R.id.member_icon);
            childHolder.name =(TextView)convertView.findViewById(R.id.member_name);
            childHolder.depart =(TextView) convertView.findViewById(R.id.member_depart);
            childHolder.audioMute = (ImageButton)convertView.findViewById(R.id.member_audio_mute);
            childHolder.videoMute = (ImageButton)convertView.findViewById(R.id.member_video_mute);
            childHolder.more = (ImageButton)convertView.findViewById(R.id.member_more);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder)convertView.getTag();
        }

        MeetMember itemData = getItem(section, position);

        // Broadcast entries show only the name, with the department and all three buttons hidden.
        if (itemData instanceof BroadcastMeetMember) {
            childHolder.name.setVisibility(View.VISIBLE);
            childHolder.depart.setVisibility(View.GONE);
            childHolder.audioMute.setVisibility(View.GONE);
            childHolder.more.setVisibility(View.GONE);
            childHolder.videoMute.setVisibility(View.GONE);
            childHolder.name.setText(itemData.name);
        } else {
            childHolder.name.setVisibility(View.VISIBLE);
            childHolder.depart.setVisibility(View.VISIBLE);
            childHolder.name.setText(itemData.name);
            childHolder.depart.setText(itemData.number);
            childHolder.audioMute.setVisibility(View.VISIBLE);
            childHolder.more.setVisibility(View.VISIBLE);
            childHolder.videoMute.setVisibility(View.VISIBLE);
            // The share-screen marker is drawn right of the name only when shareVideo and
            // shareSend are both true. Otherwise it is cleared, so a recycled row does not keep an
            // old marker.
            if (itemData.shareVideo && itemData.shareSend){
                childHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tk_item_share_screen, 0);
            }else {
                childHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            updateHeadIcon(childHolder, itemData);
            updateAudioMute(childHolder, itemData);
            updateVideoMute(childHolder, itemData);
            updateMore(childHolder, itemData);
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_member_header, parent, false);
            holder.header = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        // The header text is used as a format pattern with the section's item count. For example,
        // a pattern "Attendees (%d)" with 3 items gives "Attendees (3)".
        String title = String.format(mHeaders.get(section), getCountForSection(section));
        holder.header.setText(title);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Only buttons wired by updateAudioMute, updateVideoMute or updateMore reach here, each
        // tagged with its row's MeetMember.
        int viewId = view.getId();

        if (viewId == R.id.member_audio_mute) {
            onClickAudioMute(view);
        } else if (viewId == R.id.member_video_mute) {
            onClickVideoMute(view);
        } else if (viewId == R.id.member_more) {
            onClickMore(view);
        }
    }

    protected class Holder {
        TextView header;
    }

    protected class ChildHolder {
        ImageView icon;
        TextView name;
        TextView depart;
        ImageButton audioMute;
        ImageButton videoMute;
        ImageButton more;
    }

    /**
     * Role 1 sets the local user as presenter, and any other value clears it. notifyDataSetChanged
     * then redraws every row so the buttons show the new clickability.
     */
    private CallManager.CallAdapter mCallLsnr = new CallManager.CallAdapter() {

        @Override
        public void onConferenceRoleChange(int role) {
            super.onConferenceRoleChange(role);
            mIsPresent = ( role == 1 );
            notifyDataSetChanged();
        }
    };
    /**
     * Picks one of four icon sets from presenter × lecturer. A talking member gets the "_bg"
     * drawable, which is cast to Animatable and started, so those resources must be animated
     * drawables. A silent member gets the static "_1" frame.
     */
    private void updateHeadIcon(ChildHolder holder, MeetMember data) {
        if (data.isPresenter()) {
            if (data.isTalking) {
                holder.icon.setImageResource(data.lecturer ? R.drawable.tk_member_presenter_lecture_talking_bg
                        : R.drawable.tk_member_presenter_talking_bg);
                Drawable d= holder.icon.getDrawable() ;
                ((Animatable) d).start();
            }else {
                holder.icon.setImageResource(data.lecturer ? R.drawable.tk_member_presenter_lecture_talking_1
                        : R.drawable.tk_member_presenter_talking_1);
            }
        } else {
            if (data.isTalking) {
                holder.icon.setImageResource(data.lecturer ? R.drawable.tk_member_guest_lecture_talking_bg
                        : R.drawable.tk_member_guest_talking_bg);
                ((Animatable) holder.icon.getDrawable()).start();
            }
            else {
                holder.icon.setImageResource(data.lecturer ? R.drawable.tk_member_guest_lecture_talking_1
                        : R.drawable.tk_member_guest_talking_1);
            }
        }
    }

    /**
     * A server mute takes precedence: it shows a raised hand if the member asked to speak,
     * otherwise the mute icon. The local mute state then chooses between actionable and static
     * icons. For example, with audioMuteByServer false, audioMute true and the local user neither
     * presenter nor creator, the row shows tk_item_speaker_off_nor.
     */
    private void updateAudioMute(ChildHolder holder, MeetMember itemData) {
        if (itemData.audioMuteByServer) {
            if (itemData.requestSpeak) {
                holder.audioMute.setImageResource(R.drawable.tk_item_handsup_bg);
            } else {
                holder.audioMute.setImageResource(R.drawable.tk_item_mute_bg);
            }
        } else {
            if (itemData.audioMute) {
                if (isClickAble()) {
                    holder.audioMute.setImageResource(R.drawable.tk_item_mute_bg);
                } else {
                    holder.audioMute.setImageResource(R.drawable.tk_item_speaker_off_nor);
                }
            } else {
                if (isClickAble()) {
                    holder.audioMute.setImageResource(R.drawable.tk_item_unmute_bg);
                } else {
                    holder.audioMute.setImageResource(R.drawable.tk_item_speaker_nor);
                }
            }
        }

        // In the clickable branch, setOnClickListener makes the view clickable again, which undoes
        // the disabling done on a recycled row.
        if (isClickAble()) {
            holder.audioMute.setTag(itemData);
            holder.audioMute.setOnClickListener(this);
        } else {
            holder.audioMute.setClickable(false);
            holder.audioMute.setFocusable(false);
            holder.audioMute.setOnClickListener(null);
        }
    }

    /**
     * A pending hand raise comes first and opens the allow/refuse sheet. Otherwise a member muted
     * by either the server or themselves gets disableMemberSpeaker(id, false), and an unmuted
     * member gets (id, true).
     */
    private void onClickAudioMute(View view) {
        MeetMember itemData = (MeetMember)view.getTag();
        if (itemData.requestSpeak) {
            onClickAllowSpeaker(view);
        } else if (itemData.audioMuteByServer || itemData.audioMute) {
            if (!mConfManager.disableMemberSpeaker(itemData.id, false)) {
                ToastUtil.toast(mContext, R.string.tk_result_mute_audio_failed);
            }
        } else {
            if (!mConfManager.disableMemberSpeaker(itemData.id, true)) {
                ToastUtil.toast(mContext, R.string.tk_result_unmute_audio_failed);
            }
        }
    }

    private void onClickAllowSpeaker(View view) {
        final MeetMember itemData = (MeetMember)view.getTag();
        // Dismisses a sheet that is still showing before the field is replaced, so only one
        // allow/refuse sheet is on screen.
        if (mAllowSpeakerWindow != null && mAllowSpeakerWindow.isAdded()) {
            mAllowSpeakerWindow.dismiss();
        }
        ActionSheet.Builder builder = ActionSheet.createBuilder(mContext)
                .setCancelButtonTitle(R.string.tk_cancel)
                .setAnimationEnable(false)
                .setCancelableOnTouchOutside(true);

        List<String> otherLists = new ArrayList<String>();
        otherLists.add(mContext.getResources().getString(R.string.tk_member_allow_speak));
        otherLists.add(mContext.getResources().getString(R.string.tk_member_refuse_speak));

        builder.setOtherButtonTitles(otherLists).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Index 0 and 1 follow the order otherLists was filled in: allow, then refuse.
                if (index == 0) {
                    if (!mConfManager.allowSpeakerRequest(itemData.id, true)) {
                        ToastUtil.toast(mContext, R.string.tk_result_allow_speak_failed);
                    }
                } else if (index == 1) {
                    if (!mConfManager.allowSpeakerRequest(itemData.id, false)) {
                        ToastUtil.toast(mContext, R.string.tk_result_refuse_speak_failed);
                    }
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }
        });

        mAllowSpeakerWindow = builder.create();
        mAllowSpeakerWindow.setNavigationTransparent(true);
        mAllowSpeakerWindow.show(mFragmentManager);
    }

    private void updateVideoMute(ChildHolder holder, MeetMember itemData) {

        // Without a YMS account the video button is hidden and the method returns before any tag
        // or listener is set.
        if(!CloudManager.getInstance().isUsingYmsAccount()){
            holder.videoMute.setVisibility(View.GONE);
            return;
        }

        // The toggle icon is shown when the local user can act or the member is server-muted, and
        // its selected state mirrors muteVideoByServer. Any other case gets the static camera
        // icon.
        if(isClickAble() || itemData.muteVideoByServer) {
            holder.videoMute.setImageResource(R.drawable.tk_item_videomute_bg);

            if(itemData.muteVideoByServer) {
                holder.videoMute.setSelected(true);
            }  else {
                holder.videoMute.setSelected(false);
            }
        }else {
            holder.videoMute.setImageResource(R.drawable.tk_item_camera_nor);
        }

        if (isClickAble() ) {
            holder.videoMute.setTag(itemData);
            holder.videoMute.setOnClickListener(this);
        } else {
            holder.videoMute.setClickable(false);
            holder.videoMute.setFocusable(false);
            holder.videoMute.setOnClickListener(null);
        }
    }

    private void onClickVideoMute(View view) {
        MeetMember itemData = (MeetMember)view.getTag();

        // Guards a button whose tag was never set.
        if (itemData == null){
            YLog.e(TAG,"onClickVideoMute : MeetMember is null ");
            return;
        }

        // Toggles the server video state: a server-muted member gets muteMemberVideo(id, false),
        // any other member gets (id, true).
        if (itemData.muteVideoByServer) {
            if (!mConfManager.muteMemberVideo(itemData.id, false)) {
                ToastUtil.toast(mContext, R.string.tk_result_video_egress_failed);
            }
        } else {
            if (!mConfManager.muteMemberVideo(itemData.id, true)) {
                ToastUtil.toast(mContext, R.string.tk_result_video_cancel_egress_failed);
            }
        }
    }

    private void updateMore(ChildHolder holder, MeetMember itemData) {
        // The creator and the local user get no more button unless the local user is a
        // demonstrator. Every other row shows it only when isClickAble() is true.
        if (!mIsDemonstrator && (isCreator(itemData) || itemData.dataMe)) {
            holder.more.setVisibility(View.GONE);
        } else if (isClickAble()) {
            holder.more.setVisibility(View.VISIBLE);
            holder.more.setTag(itemData);
            holder.more.setOnClickListener(this);
        } else {
            holder.more.setVisibility(View.GONE);
        }
    }

    private void onClickMore(View view) {
        final MeetMember itemData = (MeetMember)view.getTag();
        if (mMoreWindow != null && mMoreWindow.isAdded()) {
            mMoreWindow.dismiss();
        }
        ActionSheet.Builder builder = ActionSheet.createBuilder(mContext)
                .setCancelButtonTitle(R.string.tk_cancel)
                .setAnimationEnable(false).setCancelableOnTouchOutside(true);

        List<String> otherLists = new ArrayList<String>();

        // Entries are added in a fixed order: lecturer toggle (demonstrators only), then role
        // toggle and remove (not for self or creator), then on-hold (non-presenters only). The
        // click handler below relies on this order.
        if (mIsDemonstrator) {
            if ( itemData.lecturer) {
                otherLists.add(mContext.getResources().getString(R.string.tk_member_cancel_speaker));
            } else {
                otherLists.add(mContext.getResources().getString(R.string.tk_member_set_speaker));
            }
        }

        if (!itemData.dataMe && !isCreator(itemData)) {
            if("CUR_PRESENTER".equals(itemData.role)) {
                otherLists.add(mContext.getResources().getString(R.string.tk_member_set_guest));
            } else {
                otherLists.add(mContext.getResources().getString(R.string.tk_member_set_presenter));
            }
            otherLists.add(mContext.getResources().getString(R.string.tk_member_remove));
        }

        if ( !itemData.isPresenter()) {
            otherLists.add(mContext.getResources().getString(R.string.tk_member_set_as_on_hold));
        }

        builder.setOtherButtonTitles(otherLists).setListener(new ActionSheet.ActionSheetListener() {
            private boolean mClicked = false;
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Maps the tapped position back to a logical slot 0 to 3 by adding the entries
                // that were left out. For example, a non-demonstrator viewing themselves as a
                // non-presenter sees only "on hold": tap 0 becomes 1, then +2 gives 3, which is
                // lobbyWaitUser. The same user viewing another non-presenter sees role, remove,
                // hold, so tapping remove (1) becomes 2.
                if (! mIsDemonstrator){
                    index++;
                }
                // the role and remove entries are not listed for oneself or the creator
                if (index >= 1 && (itemData.dataMe || isCreator(itemData))) {
                    index += 2;
                }
                if (index == 0){
                    // Passes the inverse of the member's current lecturer flag, toggling their
                    // lecturer status.
                    if ( itemData.lecturer){
                        if( !mConfManager.setMemberLecturer(itemData.uri,false)) {
                            ToastUtil.toast(mContext, R.string.tk_result_setdemo_failed);
                        }
                    }else {
                        if( !mConfManager.setMemberLecturer(itemData.uri,true)) {
                            ToastUtil.toast(mContext, R.string.tk_result_cancel_demo_failed);
                        }
                    }
                } else if(index == 1) {
                    // The role toggle tests the exact string "CUR_PRESENTER", while the on-hold
                    // entry above was chosen with isPresenter().
                    if("CUR_PRESENTER".equals(itemData.role)) {
                        if(!mConfManager.modifyConfRole(itemData.uri, "CUR_ATTENDEE")) {
                            ToastUtil.toast(mContext, R.string.tk_result_role_change_failed);
                        }
                    } else {
                        if(!mConfManager.modifyConfRole(itemData.uri, "CUR_PRESENTER")) {
                            ToastUtil.toast(mContext, R.string.tk_result_role_change_failed);
                        }
                    }
                } else if (index == 2) {
                    // mClicked belongs to this listener instance, so one sheet can schedule the
                    // kick confirmation only once. The confirmation appears 500 ms after the tap.
                    if (mClicked)
                        return;
                    mClicked = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            createKickSheet(itemData);
                        }
                    }, 500);
                } else if (index == 3) {
                    if(!mConfManager.lobbyWaitUser(itemData.id)) {
                        ToastUtil.toast(mContext, R.string.tk_lobby_wait_failed);
                    }
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }
        });

        mMoreWindow = builder.create();
        mMoreWindow.setNavigationTransparent(true);
        mMoreWindow.show(mFragmentManager);
    }

    /**
     * Builds and shows a confirmation dialog, using an empty name when the member's name is null
     * or empty. On confirm it calls removeConfMember with the member's uri and dismisses the
     * dialog whether or not the removal succeeded.
     */
    private void createKickSheet(MeetMember itemData) {
        mKickConfirmSheet = new YDialogSheet();
        String name = TextUtils.isEmpty(itemData.name) ? "" : itemData.name;
        mKickConfirmSheet.setMessage(mContext.getResources().getString(R.string.tk_alert_kick_member, name));
        mKickConfirmSheet.setOnDialogListener(new YDialogSheet.OnDialogListener() {

            @Override
            public void onClickConfirm(YDialogSheet dialog) {
                if (!mConfManager.removeConfMember(itemData.uri)) {
                    ToastUtil.toast(MemberAdapter.this.mContext,
                            R.string.tk_result_kick_failed);
                }
                dialog.dismiss();
            }
        });
        mKickConfirmSheet.show(mFragmentManager);
    }

    /**
     * Returns the most recently built more sheet, which is null until one has been opened.
     */
    public ActionSheet getMoreWindow() {
        return mMoreWindow;
    }

    /**
     * Combines the cached presenter flag with a live creator query on CallManager.
     */
    private boolean isClickAble() {
        return mIsPresent || mCallManager.isMeetingCreator();
    }

    /**
     * A member counts as creator when their staffId equals the organizer id. A null staffId gives
     * false.
     */
    private boolean isCreator(MeetMember member) {
        return mOrganizerStaffId.equals(member.staffId);
    }
}
