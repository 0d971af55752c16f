package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * Answer to IsMajorMeetingShceduleRequest; nothing reads it.
 */
public class IsMajorMeetingShceduleResponse extends Model {
}
