package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification MSG_TALK_CONFERENCE_MESSAGE_LIST_UPDATE.
 */
public class MsgTalkConferenceMessageListUpdateData extends NotifyData {
}
