package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification CC_MSG_UPDATE_FINISHED.
 */
public class CcMsgUpdateFinishedData extends NotifyData {
}
