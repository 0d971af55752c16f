package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification MSG_TALK_CONFERENCE_GLOBAL_INFO_UPDATE.
 */
public class MsgTalkConferenceGlobalInfoUpdateData extends NotifyData {
}
