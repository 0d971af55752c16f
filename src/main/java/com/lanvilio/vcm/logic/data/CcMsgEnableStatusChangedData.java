package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification CC_MSG_ENABLE_STATUS_CHANGED.
 */
public class CcMsgEnableStatusChangedData extends NotifyData {
}
