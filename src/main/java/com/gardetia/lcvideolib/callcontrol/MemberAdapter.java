/*
 * Renders one row per meeting member and turns taps on its audio, video and more buttons into
 * schedule manager requests or action sheets. Whether a row can be controlled depends on
 * canControl, which combines the presenter flag with meeting-creator status. The presenter flag is
 * refreshed on each setData and by role change callbacks, which the constructor registers on a
 * handler bound to the constructing thread. Action sheet choices go to SpeakRequestListener or
 * MemberMoreListener, which read this adapter's package-private managers, handler, context and
 * dialog fields. The owner must unregister callListener when the list is torn down.
 */
package com.gardetia.lcvideolib.callcontrol;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilio.base.CommonAdapter;
import com.lanvilio.base.dialog.YDialogSheet;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.data.MeetingSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 安卓组成员管理适配器
 */
public final class MemberAdapter extends CommonAdapter<MeetMember> implements View.OnClickListener {

    CallManager callManager;
    /**
     * Registered with callManager in the constructor; MeetingMemberDelegate unregisters it in
     * onDestoryView.
     */
    CallManager.CallAdapter callListener;

    ScheduleManager scheduleManager;
    FragmentManager fragmentManager;
    /**
     * Created on the constructing thread; it delivers the call callbacks and the delayed kick
     * dialog.
     */
    Handler handler;
    /**
     * The last more sheet and speak-request sheet are kept so that a new tap can dismiss one that
     * is still showing.
     */
    ActionSheet moreSheet;
    ActionSheet speakRequestSheet;
    YDialogSheet kickDialog;
    Context context;
    /**
     * True when the local role is presenter; a role change code of 1 sets it and any other code
     * clears it.
     */
    private boolean presenter;
    /**
     * Read once at construction; it adds the lecturer entry to the more sheet and shifts
     * MemberMoreListener's indexes.
     */
    boolean demonstrator;
    /**
     * Empty when there is no cached session or meeting info; isOrganizer uses it to limit the more
     * button and menu entries.
     */
    private String organizerStaffId;

    public MemberAdapter(Context context, FragmentManager fragmentManager) {
        super(context);
        this.callListener = new CallManager.CallAdapter() {
            @Override
            public void onConferenceRoleChange(int role) {
                super.onConferenceRoleChange(role);
                presenter = (role == 1);
                // Rows are redrawn because canControl, and with it every button's state, depends
                // on this flag.
                notifyDataSetChanged();
            }
        };
        this.context = context;
        this.fragmentManager = fragmentManager;
        handler = new Handler();
        callManager = CallManager.getInstance();
        scheduleManager = ScheduleManager.getInstance();
        callManager.registerCallListener(callListener, handler);
        presenter = callManager.isPresenter();
        demonstrator = callManager.isDemonstrator();
        String organizerStaffId = "";
        if (callManager.getCacheSession() != null) {
            MeetingSession meetingInfo = callManager.getMeetingInfo();
            if (meetingInfo != null) {
                organizerStaffId = TextUtils.isEmpty(meetingInfo.organizerStaffId) ? "" : meetingInfo.organizerStaffId;
            }
        }
        this.organizerStaffId = organizerStaffId;
    }

    @Override
    public final void setData(List<MeetMember> data) {
        // Re-read from the call manager before the base class stores the data, so the rebuilt rows
        // reflect the current role.
        presenter = callManager.isPresenter();
        super.setData(data);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: new views get a ViewHolder stored as their tag and reused views fetch
        // it back, so every branch below must set each child view fully.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tk_member_item, parent, false);

            holder.icon = (ImageView) convertView.findViewById(R.id.member_icon);
            holder.name = (TextView) convertView.findViewById(R.id.member_name);
            holder.department = (TextView) convertView.findViewById(R.id.member_depart);
            holder.audioMuteButton = (ImageButton) convertView.findViewById(R.id.member_audio_mute);
            holder.videoMuteButton = (ImageButton) convertView.findViewById(R.id.member_video_mute);
            holder.moreButton = (ImageButton) convertView.findViewById(R.id.member_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MeetMember member = getItem(position);
        holder.name.setText(member.name);
        // The department text is only set when a department exists; otherwise it is cleared so a
        // recycled row doesn't keep its previous text.
        if (member.depart != null && member.depart.size() > 0) {
            String departName = ContactManager.localizeDepartName(
                    member.depart.get(0).name, member.depart.get(0).i18nKey);
            holder.department.setText(departName);
        } else {
            holder.department.setText("");
        }

        // The share-screen icon appears only when the member both shares video and is sending.
        if (member.shareVideo && member.shareSend) {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tk_item_share_screen, 0);
        } else {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Speaking hints
        if (member.isPresenter()) {
            // Presenter and lecturer flags together pick one of four icon families; a talking
            // member gets an animated drawable that is started, and a silent member gets a static
            // frame.
            if (member.isTalking) {
                holder.icon.setImageResource(member.lecturer
                        ? R.drawable.tk_member_presenter_lecture_talking_bg
                        : R.drawable.tk_member_presenter_talking_bg);
                ((Animatable) holder.icon.getDrawable()).start();
            } else {
                holder.icon.setImageResource(member.lecturer
                        ? R.drawable.tk_member_presenter_lecture_talking_1
                        : R.drawable.tk_member_presenter_talking_1);
            }
        } else {
            if (member.isTalking) {
                holder.icon.setImageResource(member.lecturer
                        ? R.drawable.tk_member_guest_lecture_talking_bg
                        : R.drawable.tk_member_guest_talking_bg);
                ((Animatable) holder.icon.getDrawable()).start();
            } else {
                holder.icon.setImageResource(member.lecturer
                        ? R.drawable.tk_member_guest_lecture_talking_1
                        : R.drawable.tk_member_guest_talking_1);
            }
        }

        // Server mute takes priority: a server-muted member shows a hand-up icon when asking to
        // speak and the mute icon otherwise. For self-muted or unmuted members, the icon style
        // depends on whether the local user can control them.
        if (member.audioMuteByServer) {
            if (member.requestSpeak) {
                holder.audioMuteButton.setImageResource(R.drawable.tk_item_handsup_bg);
            } else {
                holder.audioMuteButton.setImageResource(R.drawable.tk_item_mute_bg);
            }
        } else if (member.audioMute) {
            if (canControl()) {
                holder.audioMuteButton.setImageResource(R.drawable.tk_item_mute_bg);
            } else {
                holder.audioMuteButton.setImageResource(R.drawable.tk_item_speaker_off_nor);
            }
        } else {
            if (canControl()) {
                holder.audioMuteButton.setImageResource(R.drawable.tk_item_unmute_bg);
            } else {
                holder.audioMuteButton.setImageResource(R.drawable.tk_item_speaker_nor);
            }
        }
        // Controllable rows carry the member as a tag for onClick, and setting a click listener
        // makes a recycled button clickable again; other rows drop the listener and clickability.
        if (canControl()) {
            holder.audioMuteButton.setTag(member);
            holder.audioMuteButton.setOnClickListener(this);
        } else {
            holder.audioMuteButton.setClickable(false);
            holder.audioMuteButton.setFocusable(false);
            holder.audioMuteButton.setOnClickListener(null);
        }
        // The video column appears only when isUsingYmsAccount is true. When the user can control
        // the row or the server muted the member's video, it uses the selectable mute icon,
        // selected for a server mute.
        if (!CloudManager.getInstance().isUsingYmsAccount()) {
            holder.videoMuteButton.setVisibility(View.GONE);
        } else {
            if (canControl() || member.muteVideoByServer) {
                holder.videoMuteButton.setImageResource(R.drawable.tk_item_videomute_bg);
                if (member.muteVideoByServer) {
                    holder.videoMuteButton.setSelected(true);
                } else {
                    holder.videoMuteButton.setSelected(false);
                }
            } else {
                holder.videoMuteButton.setImageResource(R.drawable.tk_item_camera_nor);
            }
            if (canControl()) {
                holder.videoMuteButton.setTag(member);
                holder.videoMuteButton.setOnClickListener(this);
            } else {
                holder.videoMuteButton.setClickable(false);
                holder.videoMuteButton.setFocusable(false);
                holder.videoMuteButton.setOnClickListener(null);
            }
        }

        // && binds tighter than ||, so the more button can show on any row for a demonstrator, or
        // for anyone on a row that is neither the organizer's nor the local user's; canControl
        // must also hold. For example, a non-demonstrator sees no more button on their own row.
        if (demonstrator || !isOrganizer(member) && !member.dataMe) {
            if (canControl()) {
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.moreButton.setTag(member);
                holder.moreButton.setOnClickListener(this);
            } else {
                holder.moreButton.setVisibility(View.GONE);
            }
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.member_audio_mute) {
            MeetMember member = (MeetMember) v.getTag();
            // A pending speak request turns the tap into an allow or refuse sheet instead of a
            // mute toggle.
            if (member.requestSpeak) {
                MeetMember tag = (MeetMember) v.getTag();

                // Only one speak-request sheet is shown at a time; one that is still added is
                // dismissed first.
                if (speakRequestSheet != null && speakRequestSheet.isAdded()) {
                    speakRequestSheet.dismiss();
                }
                ActionSheet.Builder builder = ActionSheet.createBuilder(context)
                        .setCancelButtonTitle(R.string.tk_cancel)
                        .setAnimationEnable(false)
                        .setCancelableOnTouchOutside(true);
                List<String> buttons = new ArrayList<>();
                buttons.add(context.getResources().getString(R.string.tk_member_allow_speak));
                buttons.add(context.getResources().getString(R.string.tk_member_refuse_speak));
                builder.setOtherButtonTitles(buttons).setListener(new SpeakRequestListener(this, tag));
                speakRequestSheet = builder.create();
                speakRequestSheet.setNavigationTransparent(true);
                speakRequestSheet.show(fragmentManager);
            } else if (member.audioMuteByServer || member.audioMute) {
                if (!scheduleManager.disableMemberSpeaker(member.id, false)) {
                    ToastUtil.toast(context, R.string.tk_result_mute_audio_failed);
                }
            } else {
                if (!scheduleManager.disableMemberSpeaker(member.id, true)) {
                    ToastUtil.toast(context, R.string.tk_result_unmute_audio_failed);
                }
            }
        } else if (id == R.id.member_video_mute) {
            MeetMember member = (MeetMember) v.getTag();
            // The listener is set only on rows that also set the tag, but a missing tag is still
            // logged and ignored.
            if (member == null) {
                YLog.e("MemberAdapter", "onClickVideoMute : MeetMember is null ");
                return;
            }
            // A server-muted video is requested with false and any other with true; a false return
            // shows a toast.
            if (member.muteVideoByServer) {
                if (!scheduleManager.muteMemberVideo(member.id, false)) {
                    ToastUtil.toast(context, R.string.tk_result_video_egress_failed);
                }
            } else {
                if (!scheduleManager.muteMemberVideo(member.id, true)) {
                    ToastUtil.toast(context, R.string.tk_result_video_cancel_egress_failed);
                }
            }
        } else if (id == R.id.member_more) {
            MeetMember tag = (MeetMember) v.getTag();
            if (moreSheet != null && moreSheet.isAdded()) {
                moreSheet.dismiss();
            }
            ActionSheet.Builder builder = ActionSheet.createBuilder(context)
                    .setCancelButtonTitle(R.string.tk_cancel)
                    .setAnimationEnable(false)
                    .setCancelableOnTouchOutside(true);
            // Entries are added in a fixed order: the lecturer toggle (demonstrator only), the
            // role toggle, then remove. MemberMoreListener relies on this order when it maps the
            // tapped index.
            List<String> buttons = new ArrayList<>();
            // 添加演讲嘉宾ButtonTitle
            if (demonstrator) {
                if (tag.lecturer) {
                    buttons.add(context.getResources().getString(R.string.tk_member_cancel_speaker));
                } else {
                    buttons.add(context.getResources().getString(R.string.tk_member_set_speaker));
                }
            }

            // The role and remove entries are left out for the local user and the organizer, so a
            // demonstrator on those rows sees only the lecturer entry.
            if (!tag.dataMe && !isOrganizer(tag)) {
                // 添加演讲者/观众ButtonTitle
                if ("CUR_PRESENTER".equals(tag.role)) {
                    buttons.add(context.getResources().getString(R.string.tk_member_set_guest));
                } else {
                    buttons.add(context.getResources().getString(R.string.tk_member_set_presenter));
                }
                // 添加踢出ButtonTitle
                buttons.add(context.getResources().getString(R.string.tk_member_remove));
            }
            builder.setOtherButtonTitles(buttons).setListener(new MemberMoreListener(this, tag));

            moreSheet = builder.create();
            moreSheet.setNavigationTransparent(true);
            moreSheet.show(fragmentManager);
        }
    }

    private boolean canControl() {
        // The meeting creator can control rows even without presenter status.
        return presenter || callManager.isMeetingCreator();
    }

    private boolean isOrganizer(MeetMember member) {
        // Compares the member's staffId with the organizer id captured in the constructor; a null
        // staffId on the member never matches.
        return organizerStaffId.equals(member.staffId);
    }


    /**
     * Caches one row's child views so that getView skips findViewById on recycled rows.
     */
    protected final class ViewHolder {
        ImageView icon;
        TextView name;
        TextView department;
        ImageButton audioMuteButton;
        ImageButton videoMuteButton;
        ImageButton moreButton;
    }
}
