package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.NotifyData;

/**
 * Content of the engine notification CC_MSG_NODE_CHANGED.
 */
public class CcMsgNodeChangedData extends NotifyData {
}
