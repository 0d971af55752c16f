package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * Answer to GetOperateResultListRequest; nothing reads it.
 */
public class GetOperateResultListResponse extends Model {
}
