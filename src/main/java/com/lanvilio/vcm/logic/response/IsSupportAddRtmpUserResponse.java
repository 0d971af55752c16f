package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * Answer to IsSupportAddRtmpUserRequest; nothing reads it.
 */
public class IsSupportAddRtmpUserResponse extends Model {
}
