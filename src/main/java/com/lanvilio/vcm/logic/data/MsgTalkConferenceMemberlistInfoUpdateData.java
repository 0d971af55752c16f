package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification MSG_TALK_CONFERENCE_MEMBERLIST_INFO_UPDATE.
 */
public class MsgTalkConferenceMemberlistInfoUpdateData extends NotifyData {
}
