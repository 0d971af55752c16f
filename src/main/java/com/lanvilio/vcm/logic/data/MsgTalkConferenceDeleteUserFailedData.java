package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification MSG_TALK_CONFERENCE_DELETE_USER_FAILED.
 */
public class MsgTalkConferenceDeleteUserFailedData extends NotifyData {
}
