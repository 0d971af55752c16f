package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification MSG_TALK_SWITCH_AUDIO_AND_VIDEO_RESULT.
 */
public class MsgTalkSwitchAudioAndVideoResultData extends NotifyData {
}
