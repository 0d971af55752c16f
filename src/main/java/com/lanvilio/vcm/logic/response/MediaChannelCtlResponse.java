package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * Answer to MediaChannelCtlRequest; nothing reads it.
 */
public class MediaChannelCtlResponse extends Model {
}
