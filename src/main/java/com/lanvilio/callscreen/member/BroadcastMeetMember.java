package com.lanvilio.callscreen.member;

import com.lanvilio.common.data.MeetMember;

/**
 * The one row that stands for the whole broadcast audience in the guest section.
 */
public class BroadcastMeetMember extends MeetMember {
}
