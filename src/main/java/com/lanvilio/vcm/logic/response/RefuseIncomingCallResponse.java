package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * Answer to RefuseIncomingCallRequest; nothing reads it.
 */
public class RefuseIncomingCallResponse extends Model {
}
