package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification MSG_TALK_CONFERENCE_MEMBER_REQUEST_SPEAKER.
 */
public class MsgTalkConferenceMemberRequestSpeakerData extends NotifyData {
}
