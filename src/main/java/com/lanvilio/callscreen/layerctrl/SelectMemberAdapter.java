/*
 * Adapter for the member picker list. Each row shows the member's name (with a suffix when the
 * member is the local user), their number, a share-screen icon, a selection mark, and a head icon
 * chosen by role, lecturer flag and talking state. Selection lives on the MeetMember objects
 * themselves. The adapter remembers the member it last selected so the next selection can clear
 * that member.
 */
package com.lanvilio.callscreen.layerctrl;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilio.base.CommonAdapter;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.data.MeetingSession;

import java.util.List;

public class SelectMemberAdapter extends CommonAdapter<MeetMember> {

    /**
     * The member this adapter last marked selected. Members flagged as selected elsewhere are not
     * tracked here.
     */
    private MeetMember mLastSelectItem;


    public SelectMemberAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChildHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_layctrl_member_item,
                    parent, false);
            holder = new ChildHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.member_icon);
            holder.name = (TextView) convertView.findViewById(R.id.member_name);
            holder.depart = (TextView) convertView.findViewById(R.id.member_depart);
            holder.select = (ImageView) convertView.findViewById(R.id.member_select);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        MeetMember member = getItem(position);
        //如果是自己,标(本人)
        if (isMe(member)) {
            String me = mContext.getResources().getString(R.string.tk_layctrl_me);
            // The local user's row gets the tk_layctrl_me string appended directly to the name.
            holder.name.setText(member.name + me);
        } else {
            holder.name.setText(member.name);
        }

        if (!TextUtils.isEmpty(member.number)) {
            holder.depart.setText(member.number);
        }

        // The share-screen drawable is placed at the end of the name only when the member both
        // shares video and is sending. Otherwise the compound drawables are cleared so recycled
        // rows drop the icon.
        if (member.shareVideo && member.shareSend) {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.tk_item_share_screen, 0);
        } else {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        holder.select.setVisibility(member.isSelected() ? View.VISIBLE : View.GONE);
        updateHeadIcon(holder, member);

        return convertView;
    }

    /**
     * Marks the member at position as selected and clears the previously selected member when it
     * is a different object. The list is refreshed even when the item is null.
     */
    public void select(int position) {
        MeetMember data = getItem(position);
        if (data != null) {
            data.setSelected(true);
            if (mLastSelectItem != null && mLastSelectItem != data) {
                mLastSelectItem.setSelected(false);
            }
            mLastSelectItem = data;
        }
        notifyDataSetChanged();
    }

    public void select(MeetMember data) {
        List<MeetMember> list = getDataList();
        for (MeetMember member :
                list) {
            // Members are matched by number, and only the first match is selected. When nothing
            // matches, no flags change but the list is still refreshed.
            if (member != null && member.number.equals(data.number)) {
                member.setSelected(true);
                if (mLastSelectItem != null && mLastSelectItem != member) {
                    mLastSelectItem.setSelected(false);
                }
                mLastSelectItem = member;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The drawable is chosen from four pairs keyed by presenter and lecturer. Talking members get
     * the talking drawable, which is cast to Animatable and started; silent members get the static
     * frame.
     */
    private void updateHeadIcon(ChildHolder holder, MeetMember member) {
        if (member.isPresenter()) {
            if (member.isTalking) {
                holder.icon.setImageResource(member.lecturer ?
                        R.drawable.tk_member_presenter_lecture_talking_bg :
                        R.drawable.tk_member_presenter_talking_bg);
                ((Animatable) holder.icon.getDrawable()).start();
            } else {
                holder.icon.setImageResource(member.lecturer ?
                        R.drawable.tk_member_presenter_lecture_talking_1 :
                        R.drawable.tk_member_presenter_talking_1);
            }
        } else {
            if (member.isTalking) {
                holder.icon.setImageResource(member.lecturer ?
                        R.drawable.tk_member_guest_lecture_talking_bg :
                        R.drawable.tk_member_guest_talking_bg);
                ((Animatable) holder.icon.getDrawable()).start();
            } else {
                holder.icon.setImageResource(member.lecturer ?
                        R.drawable.tk_member_guest_lecture_talking_1 :
                        R.drawable.tk_member_guest_talking_1);
            }
        }
    }

    /**
     * Returns false when there is no cached call session or no meeting info. Otherwise it returns
     * true only when the member's staffId is non-null and equals the local user's staffId.
     */
    private boolean isMe(MeetMember member) {
        if (CallManager.getInstance().getCacheSession() == null) {
            return false;
        }

        MeetingSession meetingInfo = CallManager.getInstance().getMeetingInfo();
        if (meetingInfo == null) {
            return false;
        }

        if (member.staffId != null && member.staffId.equals(meetingInfo.me.staffId)) {
            return true;
        }

        return false;
    }

    protected class ChildHolder {
        ImageView icon;
        TextView name;
        TextView depart;
        ImageView select;
    }


}
