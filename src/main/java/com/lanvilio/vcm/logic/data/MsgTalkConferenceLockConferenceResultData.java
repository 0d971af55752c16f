package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification MSG_TALK_CONFERENCE_LOCK_CONFERENCE_RESULT.
 */
public class MsgTalkConferenceLockConferenceResultData extends NotifyData {
}
