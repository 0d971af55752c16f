/*
 * Feeds a ListView that shows conference event messages as a vertical timeline. The adapter keeps
 * its own copy of the messages, which setData replaces and clearData empties. getView reuses row
 * views through a ViewHolder kept in the view tag. initViewHolder then binds the time, the dot,
 * the connector lines that depend on row position, and the text. The text is localized from the
 * message's type string, and failed invitations add a reason chosen by the numeric error code.
 */
package com.lanvilio.callscreen.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvilio.callscreen.R;
import com.lanvilio.common.data.ConferenceMessage;
import com.lanvilio.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfMessageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Created in the constructor and afterwards only cleared or refilled, so it is the adapter's
     * own copy rather than the caller's list.
     */
    private List<ConferenceMessage> mMessageDatas;

    public ConfMessageAdapter(Context context) {
        mContext = context;
        mMessageDatas = new ArrayList<>();
    }

    /**
     * A null argument is ignored and leaves the current rows in place. An empty list clears them.
     * The contents are copied, so later changes to the caller's list have no effect until setData
     * is called again.
     */
    public void setData(List<ConferenceMessage> messageList) {
        if (messageList != null) {
            mMessageDatas.clear();
            mMessageDatas.addAll(messageList);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (mMessageDatas != null) {
            mMessageDatas.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (mMessageDatas != null) {
            return mMessageDatas.size();
        } else {
            return 0;
        }
    }

    @Override
    public ConferenceMessage getItem(int position) {
        if (mMessageDatas != null) {
            return mMessageDatas.get(position);
        }
        return null;
    }

    /**
     * The position doubles as the id, so ids are not stable when setData reorders or replaces the
     * rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A new row is inflated only when no recycled view is offered. Its child views are cached
        // in a ViewHolder stored as the tag, so a recycled row skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_adapter_message_alarm, parent, false);
            holder.time = (TextView) view.findViewById(R.id.tv_message_time);
            holder.message = (TextView) view.findViewById(R.id.tv_message_content);
            holder.dot = (TextView) view.findViewById(R.id.tv_time_dot);
            holder.upline = view.findViewById(R.id.up_line);
            holder.downline = view.findViewById(R.id.down_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every field is rebound on each call, including visibilities, because a recycled view
        // still carries the state of the row it last showed.
        initViewHolder(holder, position);

        return view;
    }

    private void initViewHolder(ViewHolder holder, int position) {
        ConferenceMessage message = mMessageDatas.get(position);

        // The time text is always set, and isHeaderTime only decides whether it is shown.
        // INVISIBLE keeps the time's space so message texts stay aligned, while the dot is GONE.
        holder.time.setText(TimeUtils.getTime(message.getBornTime()));
        if (message.isHeaderTime()) {
            holder.time.setVisibility(View.VISIBLE);
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.INVISIBLE);
            holder.dot.setVisibility(View.GONE);
        }
        // The connector lines join rows into one timeline: the first row hides the line above it
        // and the last hides the line below. Example: with 3 rows, row 0 shows only the down line,
        // row 1 shows both and row 2 shows only the up line. With a single row the position 0
        // branch wins, so its down line stays visible.
        if (position == 0) {
            holder.upline.setVisibility(View.INVISIBLE);
            holder.downline.setVisibility(View.VISIBLE);
        } else if (position == mMessageDatas.size() - 1) {
            holder.upline.setVisibility(View.VISIBLE);
            holder.downline.setVisibility(View.INVISIBLE);
        } else {
            holder.upline.setVisibility(View.VISIBLE);
            holder.downline.setVisibility(View.VISIBLE);
        }

        // A type with no matching case leaves this empty, so the row shows no message text at all
        // rather than the raw type.
        String str = "";
        switch (message.getMsgType()) {
            case "allowLobbyToConf":
                str = mContext.getString(R.string.tk_msg_type_allow_lobby_to_conf);
                break;
            case "allowOtherLobbyToConf":
                // Types that describe another participant pass getName() as a format argument to
                // the string resource.
                str = mContext.getString(R.string.tk_msg_type_allow_other_lobby_to_conf, message.getName());
                break;
            case "moveConfToLobby":
                str = mContext.getString(R.string.tk_msg_type_move_conf_to_lobby);
                break;
            case "moveOtherConfToLobby":
                str = mContext.getString(R.string.tk_msg_type_move_other_conf_to_lobby, message.getName());
                break;
            case "selfJoinLobby":
                str = mContext.getString(R.string.tk_msg_type_self_join_lobby);
                break;
            case "joinLobby":
                str = mContext.getString(R.string.tk_msg_type_join_lobby, message.getName());
                break;
            case "removedFromConf":
                str = mContext.getString(R.string.tk_message_type_remove_from_conf);
                break;
            case "confEndedByModerator":
                str = mContext.getString(R.string.tk_message_type_conf_end_by_moderator);
                break;
            case "sendingSpeaking":
                str = mContext.getString(R.string.tk_message_type_sending_speaking);
                break;
            case "cancelledSpeaking":
                str = mContext.getString(R.string.tk_message_type_cancel_speaking);
                break;
            case "speakingBeRefused":
                str = mContext.getString(R.string.tk_message_type_speaking_refused);
                break;
            case "speakingBeAllowed":
                str = mContext.getString(R.string.tk_message_type_speaking_allowed);
                break;
            case "mutedByModerator":
                str = mContext.getString(R.string.tk_message_type_muted_by_moderator);
                break;
            case "unmutedByModerator":
                str = mContext.getString(R.string.tk_message_type_unmuted_by_moderator);
                break;
            case "blockedByModerator":
                str = mContext.getString(R.string.tk_message_type_block_by_moderator);
                break;
            case "unblockedByModerator":
                str = mContext.getString(R.string.tk_message_type_unblock_by_moderator);
                break;
            case "setAsModerator":
                str = mContext.getString(R.string.tk_message_type_set_as_moderator);
                break;
            case "setAsGuest":
                str = mContext.getString(R.string.tk_message_type_set_as_guest);
                break;
            case "setAsLecturer":
                str = mContext.getString(R.string.tk_message_type_set_as_lecturer);
                break;
            case "lecturerBeCancelled":
                str = mContext.getString(R.string.tk_message_type_lecturer_cancel);
                break;
            case "invitedToConf":
                str = mContext.getString(R.string.tk_message_type_invited_to_conf, message.getName());
                break;
            case "inviteFailed":
                // The error code string is parsed as an integer; a non-numeric or null code counts
                // as unknown. Codes with no matching case show only the generic invite-failed text.
                switch (parseErrorCode(message.getErrorCode())) {
                    case 40006:
                        // Each recognised code appends a code-specific reason, also formatted with
                        // the name, after a comma behind the generic invite-failed text.
                        str = mContext.getString(R.string.tk_message_type_invite_failed, message.getName()) + ", " + mContext.getString(R.string.tk_inivite_error_40006, message.getName());
                        break;
                    case 40007:
                        str = mContext.getString(R.string.tk_message_type_invite_failed, message.getName()) + ", " + mContext.getString(R.string.tk_inivite_error_timeout, message.getName());
                        break;

                    case 400091:
                        str = mContext.getString(R.string.tk_message_type_invite_failed, message.getName()) + ", " + mContext.getString(R.string.tk_inivite_error_400091, message.getName());
                        break;
                    case 400092:
                        str = mContext.getString(R.string.tk_message_type_invite_failed, message.getName()) + ", " + mContext.getString(R.string.tk_inivite_error_400092, message.getName());
                        break;
                    case 400093:
                        str = mContext.getString(R.string.tk_message_type_invite_failed, message.getName()) + ", " + mContext.getString(R.string.tk_inivite_error_400093, message.getName());
                        break;
                    case 40001:
                        str = mContext.getString(R.string.tk_message_type_invite_failed, message.getName()) + ", " + mContext.getString(R.string.tk_inivite_error_40001, message.getName());
                        break;
                    case 40004:
                        str = mContext.getString(R.string.tk_message_type_invite_failed, message.getName()) + ", " + mContext.getString(R.string.tk_inivite_error_40004, message.getName());
                        break;
                    default:
                        str = mContext.getString(R.string.tk_message_type_invite_failed, message.getName());
                        break;
                }
                break;
            case "joinConf":
                str = mContext.getString(R.string.tk_message_type_join_conf, message.getName());
                break;
            case "leaveConf":
                str = mContext.getString(R.string.tk_message_type_leave_conf, message.getName());
                break;
            default:
                break;
        }

        holder.message.setText(str);
    }

    /**
     * Integer.parseInt also rejects surrounding spaces and values outside the int range, so those
     * too become 0.
     */
    private static int parseErrorCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Holds the five child views of one row. Instances are created only in getView and travel with
     * the row through setTag.
     */
    static class ViewHolder {
        TextView time;
        TextView message;
        TextView dot;
        View upline;
        View downline;

        private ViewHolder() {
        }
    }

}
