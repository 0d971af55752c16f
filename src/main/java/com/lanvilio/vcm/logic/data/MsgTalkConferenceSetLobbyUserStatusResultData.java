package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification MSG_TALK_CONFERENCE_SET_LOBBY_USER_STATUS_RESULT.
 */
public class MsgTalkConferenceSetLobbyUserStatusResultData extends NotifyData {
}
