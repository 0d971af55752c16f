package com.lanvilio.callscreen.member;

import com.lanvilio.base.YlCompatFragment;
import com.lanvilio.common.data.MeetMember;

import java.util.List;

/**
 * A page of the meeting control: it is given its part of the member list and refreshes its
 * bottom bar on request.
 */
public abstract class ConfTabFragment extends YlCompatFragment {

    /**
     * Gives the page its part of the member list; the page shows only these members.
     */
    public abstract void notifyTabData(List<MeetMember> list);

    public abstract void updateBottom();
}
