package com.lanvilio.callscreen.member;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilio.base.CommonAdapter;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.data.MeetMember;

/**
 * Rows of the members waiting in the hall: name and number.
 */
public class ConfHallAdapter extends CommonAdapter<MeetMember> {

    public ConfHallAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The icons are hidden only when a row is inflated. That is enough because recycled rows
        // come from this adapter and stay hidden.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tk_member_item, parent, false);
            convertView.findViewById(R.id.member_audio_mute).setVisibility(View.GONE);
            convertView.findViewById(R.id.member_video_mute).setVisibility(View.GONE);
            convertView.findViewById(R.id.member_more).setVisibility(View.GONE);
        }
        // Name and number are set on every call, since a recycled row still shows the previous
        // member.
        MeetMember member = getItem(position);
        ((TextView) convertView.findViewById(R.id.member_name)).setText(member.name);
        TextView depart = (TextView) convertView.findViewById(R.id.member_depart);
        depart.setText(member.number);
        // A null or empty number hides the line, so no blank line is left under the name.
        depart.setVisibility(TextUtils.isEmpty(member.number) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
