package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification MSG_TALK_CONFERENCE_MUTE_BATCH_RESULT.
 */
public class MsgTalkConferenceMuteBatchResultData extends NotifyData {
}
